/*
 * Shows a retailer's invoice history in a RecyclerView. Each RetailerHistoryDTO becomes one row of
 * the adapter_retailer_history layout, showing the name, invoice id, amount with an "Rs" prefix,
 * invoice date, status text and a profile image loaded through Glide. onCreateViewHolder creates
 * the rows, MyViewHolder caches their views, and onBindViewHolder fills them for each position.
 */
package com.welriTia.btmarket.retailer.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.welriTia.btmarket.R;
import com.welriTia.btmarket.models.RetailerHistoryDTO;
import com.welriTia.btmarket.retailer.RetailerHistory;
import com.welriTia.btmarket.view.CustomTextView;

import java.util.ArrayList;

public class AdapterRetailerHistory  extends RecyclerView.Adapter<AdapterRetailerHistory.MyViewHolder> {

    private ArrayList<RetailerHistoryDTO> retailerHistoryDTOSList;
    /**
     * The screen that owns this adapter. Here it is used only as Glide's lifecycle owner, so image
     * loads are tied to that screen.
     */
    private RetailerHistory history;
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public CustomTextView tvName, tvInvoiceId, tvProductAm, tvDate, tvStatus;
        public ImageView ivUserImg;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName=(CustomTextView) itemView.findViewById(R.id.tvName);
            tvInvoiceId=(CustomTextView) itemView.findViewById(R.id.tvInvoiceId);
            tvProductAm=(CustomTextView) itemView.findViewById(R.id.tvProductAm);
            tvDate=(CustomTextView) itemView.findViewById(R.id.tvDate);
            ivUserImg=(ImageView) itemView.findViewById(R.id.ivUserImg);
            tvStatus=(CustomTextView) itemView.findViewById(R.id.tvStatus);
        }
    }
    public AdapterRetailerHistory(RetailerHistory history, ArrayList<RetailerHistoryDTO> retailerHistoryDTOSList){
        this.history = history;
        this.retailerHistoryDTOSList = retailerHistoryDTOSList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates from the parent's own context, so the row picks up the theme of the list it
        // sits in.
        View itemview = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_retailer_history,parent,false);
        return new MyViewHolder(itemview);

    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        holder.tvName.setText(retailerHistoryDTOSList.get(position).getName());
        // The amount is appended after the prefix without any number formatting, so an amount of
        // 250.5 shows as Rs250.5.
        holder.tvProductAm.setText("Rs"+retailerHistoryDTOSList.get(position).getAmount());
        holder.tvDate.setText(retailerHistoryDTOSList.get(position).getInvoice_date());
        holder.tvInvoiceId.setText(retailerHistoryDTOSList.get(position).getInvoice_id());
        holder.tvStatus.setText(retailerHistoryDTOSList.get(position).getStatus());

        // Starting a new load into the same ImageView replaces the earlier request. A recycled row
        // therefore shows the dummy drawable and then this position's picture, never the previous
        // retailer's.
        Glide.with(history).load(retailerHistoryDTOSList.get(position).getProfile_pic()).placeholder(R.drawable.dummy).dontAnimate().
                diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.ivUserImg);
    }

    @Override
    public int getItemCount() {
        return retailerHistoryDTOSList.size();
    }
}
