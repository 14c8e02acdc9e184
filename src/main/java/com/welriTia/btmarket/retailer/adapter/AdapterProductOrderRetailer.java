/*
 * Binds the product lines of a retailer order into RecyclerView rows. The caller supplies the
 * list, the context used for image loading and the inflater. onCreateViewHolder inflates the
 * adapter_product_order layout for each new row, and MyViewHolder caches that row's views.
 * onBindViewHolder fills in the quantity, price, name and image for the item at the given
 * position. The adapter reads the caller's list directly, so the caller must call a notify method
 * after changing it.
 */
package com.welriTia.btmarket.retailer.adapter;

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
import com.welriTia.btmarket.models.RetailerOrderDTO;
import com.welriTia.btmarket.view.CustomTextView;

import java.util.ArrayList;

public class AdapterProductOrderRetailer extends RecyclerView.Adapter<AdapterProductOrderRetailer.MyViewHolder> {
    private ArrayList<RetailerOrderDTO.Products> productDTOList;
    private LayoutInflater inflater;
    private Context mContext;


    /**
     * Looks up each row view once, when the row is created, so binding does not repeat
     * findViewById on every scroll.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public CustomTextView tvItemCode, tvQuantity, tvProductName, tvPrice;
        public RatingBar ratingbar;
        public ImageView ivProductImg;

        public MyViewHolder(View view) {
            super(view);
            tvItemCode = (CustomTextView) view.findViewById(R.id.tvItemCode);
            tvQuantity = (CustomTextView) view.findViewById(R.id.tvQuantity);
            tvProductName = (CustomTextView) view.findViewById(R.id.tvProductName);
            tvPrice = (CustomTextView) view.findViewById(R.id.tvPrice);
            ivProductImg = (ImageView) view.findViewById(R.id.ivProductImg);
            ratingbar = (RatingBar) view.findViewById(R.id.ratingbar);
        }
    }

    /**
     * AdapterProductOrderRetailer constructor
     *
     * @param productDTOList
     * @param inflater
     */
    public AdapterProductOrderRetailer(Context mContext, ArrayList<RetailerOrderDTO.Products> productDTOList,
                                       LayoutInflater inflater) {
        this.mContext = mContext;
        this.productDTOList = productDTOList;
        this.inflater = inflater;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row its layout parameters from the
        // RecyclerView but leaves attaching the row to the RecyclerView.
        View itemView = inflater.inflate(R.layout.adapter_product_order, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        RetailerOrderDTO.Products productDTO = productDTOList.get(position);
        holder.tvQuantity.setText(productDTO.getProduct_qty());
        holder.tvPrice.setText(productDTO.getProduct_price());
        holder.tvProductName.setText(productDTO.getItem_name());
        // Glide shows the dummy drawable until the image arrives and skips the fade so recycled
        // rows do not flash. It caches both the source and the transformed image on disk.
        Glide.with(mContext).load(productDTO.getImage()).placeholder(R.drawable.dummy).dontAnimate().
                diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.ivProductImg);

    }

    @Override
    public int getItemCount() {
        // The row count follows the current size of the shared list, so removals must be followed
        // by a notify call before the next layout.
        return productDTOList.size();
    }
}
