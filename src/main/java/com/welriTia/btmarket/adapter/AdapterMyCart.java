/*
 * Lists the cart items inside the CartFrag fragment and keeps three things in step on each edit:
 * the row's quantity text, the cart table reached through DbHelper, and the fragment's running
 * price total. Increment and decrement parse the quantity currently shown in the row, write the
 * new value to the database, and tell the fragment to add or subtract one unit price. Removal,
 * either by the remove icon or by decrementing to zero, deletes the database row, asks the
 * fragment to refresh its cart views, and then drops the entry from the shared list.
 */
package com.welriTia.btmarket.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.welriTia.btmarket.R;
import com.welriTia.btmarket.databasehelper.DbHelper;
import com.welriTia.btmarket.fragments.CartFrag;
import com.welriTia.btmarket.models.MyCartDTO;
import com.welriTia.btmarket.view.CustomTextView;

import java.util.ArrayList;

public class AdapterMyCart extends RecyclerView.Adapter<AdapterMyCart.MyCartHolder> {

    /**
     * Holds the position of the row most recently removed; it is set just before the list entry at
     * that index is removed.
     */
    int lastPosition = -1;

    DbHelper dbHelper;
    private ArrayList<MyCartDTO> listMyCart = null;
    CartFrag mContext;


    /**
     * The DbHelper is built from the fragment's activity, so the fragment must already be attached
     * when this adapter is created.
     */
    public AdapterMyCart(CartFrag context, ArrayList<MyCartDTO> list1) {
        mContext = context;
        this.listMyCart = list1;
        dbHelper = new DbHelper(mContext.getActivity());

    }




    @Override
    public MyCartHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_my_cart, parent, false);
        return new AdapterMyCart.MyCartHolder(view);
    }

    @Override
    public void onBindViewHolder(MyCartHolder holder, int position) {

        holder.tvPackName.setText(listMyCart.get(position).getProduct_name());
        holder.tvPrice.setText("Rs " + listMyCart.get(position).getRs());
        // The quantity is set as text and later read back by the click handlers, so the shown
        // text, not the DTO, is the count those handlers use.
        holder.txtQuantityProduct.setText(listMyCart.get(position).getQuantity());

        // Glide is bound to the fragment, shows the dummy drawable until the image loads, skips
        // the fade-in, and keeps images in its disk cache.
        Glide.with(mContext)
                .load(listMyCart.get(position).getImg())
                .placeholder(R.drawable.dummy)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.ivFoodImage);


        // The database row is removed before the fragment's cartview and showcartlistdata run;
        // only then does the entry leave this list and every row rebind.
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
                // Adds one to the shown count, for example "3" becomes 4, saves "4" for this
                // product, and adds one unit price to the fragment total; non-numeric text or
                // price would make the parse throw.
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
                // The floor is the product's min_qty string parsed as an int; like the shown
                // quantity, it must be numeric or the parse throws.
                int quantity = Integer.parseInt(holder.txtQuantityProduct.getText().toString());
                int min_qty=Integer.parseInt(listMyCart.get(position).getMin_qty());

                // A decrement happens only above the minimum: with min_qty 1, a shown 3 becomes 2
                // and one unit price is subtracted, while a shown 1 gives the toast.
                if(quantity>min_qty) {
                    if (quantity > 0) {
                        quantity = quantity - 1;

                        mContext.cardpricemethodMinus(Float.parseFloat(listMyCart.get(position).getRs()));


                        // This removal branch is reached only when min_qty is below 1, for example
                        // min_qty 0 and a shown quantity of 1; the price was already subtracted
                        // above.
                        if (quantity == 0) {
                            lastPosition = position;
                            holder.layoutIncDecProductItem.setVisibility(View.GONE);
                            dbHelper.removefromCart(listMyCart.get(position).getProductID());
                            mContext.cartview();

                            mContext.showcartlistdata();
                            listMyCart.remove(lastPosition);
                            notifyDataSetChanged();

                        } else {
                            holder.txtQuantityProduct.setText("" + quantity);
                            dbHelper.updateCart(listMyCart.get(position).getProductID(), String.valueOf(quantity));
                            mContext.cartview();

                        }

                    }
                }
                else {
                    // At or below the minimum, nothing is changed in the view, the database or the
                    // total.
                    Toast.makeText(mContext.getContext(),"Minimum quantity is " + min_qty, Toast.LENGTH_SHORT).show();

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
