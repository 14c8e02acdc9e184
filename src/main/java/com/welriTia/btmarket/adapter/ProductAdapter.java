/*
 * Binds product rows showing prices, discount, rating, item code and image, with an add button
 * that turns into a quantity stepper. The cart lives in DbHelper. Every bind reads the whole cart
 * to choose which control a row shows, and the add, increment and decrement handlers write each
 * change straight back to it. Between binds, the stepper text holds the working quantity that the
 * handlers parse and update. Tapping the row body opens the product's detail screen.
 */
package com.welriTia.btmarket.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.welriTia.btmarket.R;
import com.welriTia.btmarket.activity.ProductDetails;
import com.welriTia.btmarket.databasehelper.DbHelper;
import com.welriTia.btmarket.fragments.HomeFrag;
import com.welriTia.btmarket.models.MyCartDTO;
import com.welriTia.btmarket.models.ProductDTO;
import com.welriTia.btmarket.utils.ProjectUtils;
import com.welriTia.btmarket.view.CustomTextView;

import java.util.ArrayList;
import java.util.HashMap;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.MyViewHolder> {
    private LayoutInflater inflater;
    private HomeFrag home;
    private ArrayList<ProductDTO> productDTOList;
    private Context mContext;

    /**
     * All cart reads and writes from every row go through this one DbHelper, built from the
     * fragment's context.
     */
    private DbHelper dbHelper;
    /**
     * These three fields are scratch space refilled on each bind: the cart rows, their product
     * ids, and each id's stored quantity as text. If the cart held one product id twice, the map
     * keeps the quantity of the later row.
     */
    private ArrayList<MyCartDTO> myCartDTO;
    private ArrayList<String> mycardstring;
    private HashMap<String, String> carthashmap;

    public ProductAdapter(ArrayList<ProductDTO> productDTOList, HomeFrag home, LayoutInflater inflater) {
        this.productDTOList = productDTOList;
        this.home = home;
        this.inflater = inflater;
        // The context is taken from the fragment once here. It is then reused for Glide, toasts,
        // the database and starting activities.
        mContext = home.getContext();
        dbHelper = new DbHelper(mContext);
        mycardstring = new ArrayList<>();
        carthashmap = new HashMap<>();
        myCartDTO = new ArrayList<>();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public CustomTextView tvItemCode, txtIncrement, txtDecrement, txtQuantityProduct, txtRs1, tvAdd,tvPriceDis, tvPrice, tvProName, tvDiscountPer;
        public ImageView ivFav, ivImg;
        public RelativeLayout llClick;
        public RatingBar ratingbar;
        public RelativeLayout layoutIncDecProductItem;

        public MyViewHolder(View view) {
            super(view);
            tvItemCode = (CustomTextView) view.findViewById(R.id.tvItemCode);
            txtIncrement = (CustomTextView) view.findViewById(R.id.txtIncrement);
            txtDecrement = (CustomTextView) view.findViewById(R.id.txtDecrement);
            txtQuantityProduct = (CustomTextView) view.findViewById(R.id.txtQuantityProduct);
            txtRs1 = (CustomTextView) view.findViewById(R.id.txtRs1);
            tvAdd = (CustomTextView) view.findViewById(R.id.tvAdd);
            tvPriceDis = (CustomTextView) view.findViewById(R.id.tvPriceDis);
            tvPrice = (CustomTextView) view.findViewById(R.id.tvPrice);
            tvProName = (CustomTextView) view.findViewById(R.id.tvProName);
            tvDiscountPer = (CustomTextView) view.findViewById(R.id.tvDiscountPer);
            ivFav = (ImageView) view.findViewById(R.id.ivFav);
            ivImg = (ImageView) view.findViewById(R.id.ivImg);
            llClick = (RelativeLayout) view.findViewById(R.id.llClick);
            ratingbar = (RatingBar) view.findViewById(R.id.ratingbar);
            layoutIncDecProductItem = (RelativeLayout) view.findViewById(R.id.layoutIncDecProductItem);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.adapter_product, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // OR-ing the strike-through flag into the current flags keeps the others, so repeating it
        // on every rebind changes nothing.
        holder.txtRs1.setPaintFlags(holder.txtRs1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        holder.tvPrice.setPaintFlags(holder.tvPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        final ProductDTO productDTO = productDTOList.get(position);
        // Each price is joined to the unit weight by one space, for example a discounted price of
        // 90 with weight kg reads "90 kg".
        holder.tvPriceDis.setText(productDTO.getDiscounted_price() + " " + productDTO.getUnit_weight());
        holder.tvPrice.setText(productDTO.getPrice() + " " + productDTO.getUnit_weight());
        holder.tvProName.setText(productDTO.getProduct_name());
        holder.tvDiscountPer.setText(productDTO.getDiscount_in_percentage());
        // The rating arrives as a string. A null or non-numeric rating leaves the bar unset and
        // the rest of the row still binds.
        try {
            holder.ratingbar.setRating(Float.parseFloat(productDTO.getRating()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.tvItemCode.setText("Item Code " + productDTO.getItem_code());


        Glide.with(mContext).load(productDTO.getImage())
                .placeholder(R.drawable.dummy)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.ivImg);

        // Reading the cart again on every bind lets a row show quantities saved by other rows or
        // screens since it was last bound. Clearing both collections first drops ids left over
        // from the previous read.
        myCartDTO = dbHelper.getAllCart();
        mycardstring.clear();
        carthashmap.clear();

        for (int i = 0; i < myCartDTO.size(); i++) {
            mycardstring.add(myCartDTO.get(i).getProductID());
            carthashmap.put(myCartDTO.get(i).getProductID(), myCartDTO.get(i).getQuantity());
        }
        // If the product is already in the cart, the row shows the stepper with the stored
        // quantity instead of the add button; otherwise a recycled row gets its add button back.
        if (mycardstring.contains(productDTO.getProduct_id())) {
            holder.tvAdd.setVisibility(View.GONE);
            holder.layoutIncDecProductItem.setVisibility(View.VISIBLE);
            // The stored quantity text goes straight into the stepper, and the increment and
            // decrement handlers later parse it as an int, so it must be a whole number.
            holder.txtQuantityProduct.setText(carthashmap.get(productDTO.getProduct_id()));
        } else {
            holder.tvAdd.setVisibility(View.VISIBLE);
            holder.layoutIncDecProductItem.setVisibility(View.GONE);
        }


        holder.tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a stock value equal to INSTOCK, ignoring case, lets the product be added. A
                // null stock value throws here.
                if (productDTO.getStock().equalsIgnoreCase("INSTOCK")) {
                    holder.tvAdd.setVisibility(View.GONE);
                    holder.layoutIncDecProductItem.setVisibility(View.VISIBLE);
                    // The starting quantity is one unit pack. That same text is then read back
                    // from the view and saved as the cart quantity alongside the pack size.
                    holder.txtQuantityProduct.setText(productDTO.getQuantity_per_unit() + "");

                    // If the insert throws, the error is only printed, and the row keeps showing
                    // the stepper whatever the insert did.
                    try {
                        dbHelper.insertCart(productDTO.getProduct_id(),productDTO.getDiscounted_price(),
                                holder.txtQuantityProduct.getText().toString().trim(),
                                productDTO.getQuantity_per_unit().toString().trim(),holder.tvProName.getText().toString().trim(),
                                productDTO.getImage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ProjectUtils.showToast(mContext, "Product out of stock");
                }
            }
        });

        holder.txtIncrement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both the shown quantity and unit_in_stock must parse as integers. With stock
                // "5", a shown 4 becomes 5 and is saved. A shown 5 would become 6, which exceeds
                // stock, so only the toast "Only 5 available" appears.
                int qty = Integer.parseInt(holder.txtQuantityProduct.getText().toString());
                int newQty = qty + 1;
                if (Integer.parseInt(productDTO.getUnit_in_stock()) >= newQty) {
                    holder.txtQuantityProduct.setText(newQty + "");
                    //update DB
                    dbHelper.updateCart(productDTO.getProduct_id(), String.valueOf(newQty));
                } else {
                    ProjectUtils.showToast(mContext, "Only " + productDTO.getUnit_in_stock() + " available");
                }
            }
        });

        holder.txtDecrement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example with quantity_per_unit "1": a shown 3 drops to 2 and is saved. A shown 1
                // is not above 1, so the else branch runs. The qty == 0 branch is reached only
                // when quantity_per_unit is below 1.
                int qty = Integer.parseInt(holder.txtQuantityProduct.getText().toString());
                if (qty > Integer.parseInt(productDTO.getQuantity_per_unit())) {
                    if (qty > 0) {
                        qty = qty - 1;
                        if (qty == 0 ) {
                            holder.tvAdd.setVisibility(View.VISIBLE);
                            holder.layoutIncDecProductItem.setVisibility(View.GONE);
                            dbHelper.removefromCart(productDTO.getProduct_id());
                        } else {
                            holder.txtQuantityProduct.setText(qty + "");
                            dbHelper.updateCart(productDTO.getProduct_id(), String.valueOf(qty));
                        }
                    }
                }
                else{
                    // At or below one unit pack, the product leaves the cart entirely and the row
                    // shows its add button again. The text is reset to the pack size.
                    holder.tvAdd.setVisibility(View.VISIBLE);
                    holder.layoutIncDecProductItem.setVisibility(View.GONE);
                    dbHelper.removefromCart(productDTO.getProduct_id());
                    holder.txtQuantityProduct.setText(productDTO.getQuantity_per_unit()+"");
                }
            }
        });

        holder.llClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ProductDTO must be Serializable or Parcelable for this putExtra overload, and
                // the details screen reads it under "product_dto".
                Intent intentDetails = new Intent(mContext, ProductDetails.class);
                // position is the one captured at bind time.
                intentDetails.putExtra("product_dto", productDTOList.get(position));
                mContext.startActivity(intentDetails);
            }
        });
    }

    @Override
    public int getItemCount() {
        return productDTOList.size();
    }
}
