/*
 * Shows the products of one user order as rows. Each row has the quantity, price and item name
 * from a UserOrderDetailsDTO.Products entry, plus its image loaded by Glide. The list, context and
 * inflater are all supplied by the caller. The context is used only for Glide.
 */
package com.welriTia.btmarket.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.welriTia.btmarket.R;
import com.welriTia.btmarket.models.UserOrderDetailsDTO;
import com.welriTia.btmarket.view.CustomTextView;

import java.util.ArrayList;

public class AdapterProductOrder extends RecyclerView.Adapter<AdapterProductOrder.MyViewHolder> {

    private ArrayList<UserOrderDetailsDTO.Products> productDTOList;
    private LayoutInflater inflater;
    private Context mContext;

    /**
     * The inflater passed in creates every row, and the context is what Glide attaches image
     * requests to.
     */
    public AdapterProductOrder(ArrayList<UserOrderDetailsDTO.Products> productDTOList,  Context context, LayoutInflater inflater) {
        this.productDTOList = productDTOList;
        this.inflater = inflater;
        this.mContext = context;
    }


    @Override
    public AdapterProductOrder.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The row is inflated against the parent with attachToRoot false, so its layout params
        // come from the RecyclerView while the RecyclerView still adds the view itself.
        View view = inflater.inflate(R.layout.adapter_product_order, parent, false);
        return new AdapterProductOrder.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AdapterProductOrder.MyViewHolder holder, final int position) {

        // The quantity, price and name are set as the getter values stand, with no prefix or
        // formatting, so the shown text is exactly what the order details hold.
        UserOrderDetailsDTO.Products products=productDTOList.get(position);

        holder.tvQuantity.setText(products.getProduct_qty());
        holder.tvPrice.setText(products.getProduct_price());
        holder.tvProductName.setText(products.getItem_name());


        // Shows the dummy drawable until the product image loads, with no fade-in and with Glide's
        // disk cache enabled.
        Glide.with(mContext)
                .load(products.getImage())
                .placeholder(R.drawable.dummy)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.ivProductImg);

    }

    @Override
    public int getItemCount() {
        return productDTOList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public CustomTextView tvItemCode, tvQuantity, tvProductName, tvPrice;
        public ImageView ivProductImg;
        public RatingBar ratingbar ;

        public MyViewHolder(View view) {
            super(view);

            tvItemCode = view.findViewById(R.id.tvItemCode);
            tvQuantity = view.findViewById(R.id.tvQuantity);
            tvProductName = view.findViewById(R.id.tvProductName);
            tvPrice = view.findViewById(R.id.tvPrice);
            ivProductImg = view.findViewById(R.id.ivProductImg);
            ratingbar = view.findViewById(R.id.ratingbar);
        }
    }
}
