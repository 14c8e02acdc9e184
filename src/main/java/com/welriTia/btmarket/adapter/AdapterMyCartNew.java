/*
 * Lists the cart items for the Cart activity and keeps the row's quantity text, the DbHelper cart
 * table and the activity's price total in step. Increment and decrement read the count shown in
 * the row, store the new count, and ask the activity to add or subtract one unit price. When the
 * remove icon is tapped, or a decrement reaches zero, the database row is deleted and the activity
 * refreshes its cart views. Only after that is the entry removed from the shared list and every
 * row rebound. Unlike a minimum-quantity check, any count above zero can be lowered here.
 */
package com.welriTia.btmarket.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.welriTia.btmarket.R;
import com.welriTia.btmarket.activity.Cart;
import com.welriTia.btmarket.databasehelper.DbHelper;
import com.welriTia.btmarket.models.MyCartDTO;
import com.welriTia.btmarket.view.CustomTextView;

import java.util.ArrayList;

public class AdapterMyCartNew extends RecyclerView.Adapter<AdapterMyCartNew.MyCartHolder> {

    int lastPosition = -1;

    DbHelper dbHelper;
    private ArrayList<MyCartDTO> listMyCart = null;
    Cart mContext;


    public  AdapterMyCartNew(Cart context, ArrayList<MyCartDTO> list1) {
        mContext = context;
        this.listMyCart = list1;
        // The activity itself is the DbHelper context and the Glide lifecycle owner.
        dbHelper = new DbHelper(mContext);

    }




    @Override
    public MyCartHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_my_cart, parent, false);
        return new MyCartHolder(view);
    }

    @Override
    public void onBindViewHolder(MyCartHolder holder, int position) {

        holder.tvPackName.setText(listMyCart.get(position).getProduct_name());
        holder.tvPrice.setText("Rs " + listMyCart.get(position).getRs());
        holder.txtQuantityProduct.setText(listMyCart.get(position).getQuantity());

        // Shows the dummy drawable until the product image arrives, with no fade and with Glide's
        // disk cache enabled.
        Glide.with(mContext)
                .load(listMyCart.get(position).getImg())
                .placeholder(R.drawable.dummy)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.ivFoodImage);


        // The order of steps is fixed: delete from the database, let the activity run cartview and
        // showcartlistdata, then drop the list entry and rebind all rows.
        holder.ivRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lastPosition = position;
                dbHelper.removefromCart(listMyCart.get(position).getProductID());
                mContext.cartview();

                mContext.showcartlistdata();
                listMyCart.remove(lastPosition);
                notifyDataSetChanged();

            }
        });

        //setting on product increment click event
        holder.txtIncrement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new count comes from the row's text, not the DTO: a shown "2" becomes 3, "3"
                // is stored for the product, and one unit price is added to the total.
                int quantity = Integer.parseInt(holder.txtQuantityProduct.getText().toString()) + 1;
                holder.txtQuantityProduct.setText(""+quantity);
                dbHelper.updateCart(listMyCart.get(position).getProductID(), String.valueOf(quantity));
                mContext.cardpricemethodPlus(Float.parseFloat(listMyCart.get(position).getRs()));
            }
        });

        //setting on product decrement click event
        holder.txtDecrement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text must parse as an int or this throws NumberFormatException.
                final int quantity = Integer.parseInt(holder.txtQuantityProduct.getText().toString());
                // A shown 0 does nothing. Otherwise one unit price is subtracted before the branch
                // on the new count, so it applies to both the update and the removal.
                if (quantity > 0) {
                    int quantity1 = quantity - 1;

                    mContext.cardpricemethodMinus(Float.parseFloat(listMyCart.get(position).getRs()));

                    // Going from 1 to 0 hides the quantity controls, deletes the product from the
                    // cart table and removes its list entry.
                    if (quantity1 == 0) {
                        lastPosition = position;
                        holder.layoutIncDecProductItem.setVisibility(View.GONE);
                        dbHelper.removefromCart(listMyCart.get(position).getProductID());
                        mContext.cartview();

                        mContext.showcartlistdata();
                        listMyCart.remove(lastPosition);
                        notifyDataSetChanged();

                    } else {
                        // For example, 3 becomes 2: the text and the stored quantity both become
                        // 2, and the activity's cartview runs.
                        holder.txtQuantityProduct.setText("" + quantity1);
                        dbHelper.updateCart(listMyCart.get(position).getProductID(), String.valueOf(quantity1));
                        mContext.cartview();

                    }


                }
            }
        });
    }


    public MyCartDTO getItem(int position)
    {
        return listMyCart.get(position);

    }

    @Override
    public int getItemCount() {
        return listMyCart.size();
    }

    public class MyCartHolder extends RecyclerView.ViewHolder {
        private ImageView ivFoodImage, ivRemove;
        private CustomTextView tvPackName, tvDishDetail, txtDecrement, txtQuantityProduct, txtIncrement, tvPrice;
        private RelativeLayout layoutIncDecProductItem;

        public MyCartHolder(View view) {
            super(view);
            ivFoodImage = (ImageView) view.findViewById(R.id.iv_food_image);
            tvPackName = (CustomTextView) view.findViewById(R.id.tv_pack_name);
            tvDishDetail = (CustomTextView) view.findViewById(R.id.tv_dish_detail);
            txtDecrement = (CustomTextView) view.findViewById(R.id.txtDecrement);
            txtQuantityProduct = (CustomTextView) view.findViewById(R.id.txtQuantityProduct);
            txtIncrement = (CustomTextView) view.findViewById(R.id.txtIncrement);
            tvPrice = (CustomTextView) view.findViewById(R.id.tv_price);
            layoutIncDecProductItem = (RelativeLayout) view.findViewById(R.id.layoutIncDecProductItem);
            ivRemove = (ImageView) view.findViewById(R.id.ivRemove);
        }
    }
}
