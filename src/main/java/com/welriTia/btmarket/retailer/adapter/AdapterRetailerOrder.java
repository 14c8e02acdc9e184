/*
 * Shows a retailer's orders as RecyclerView rows and opens the order detail screen when a row is
 * tapped. Each row shows the customer's picture, name, order id, price, date and a coloured status
 * label. The fragment that owns the list passes in both the list and itself. The fragment supplies
 * Glide's lifecycle, the colour resources and the activity that starts the detail screen. Each
 * bind reads the DTO at its position straight from that list, so getItemCount and the bound rows
 * always agree on the same data.
 */
package com.welriTia.btmarket.retailer.adapter;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.welriTia.btmarket.R;
import com.welriTia.btmarket.models.RetailerOrderDTO;
import com.welriTia.btmarket.retailer.RetailerOrderDetails;
import com.welriTia.btmarket.retailer.fragment.RetailerOrder;
import com.welriTia.btmarket.utils.ProjectUtils;
import com.welriTia.btmarket.view.CustomTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class AdapterRetailerOrder extends RecyclerView.Adapter<AdapterRetailerOrder.MyHolder> {
    /**
     * Held by reference, not copied, so this adapter reads whatever the fragment's list holds when
     * it binds a row.
     */
    private ArrayList<RetailerOrderDTO> retailerOrderDTOList;
    /**
     * Serves three roles: Glide's lifecycle owner, the source of colour resources, and the starter
     * of the detail activity. It must be attached to an activity when a row is tapped, because
     * getActivity builds the Intent.
     */
    private RetailerOrder retailerOrder;

    public AdapterRetailerOrder(ArrayList<RetailerOrderDTO> retailerOrderDTOList, RetailerOrder retailerOrder) {

        this.retailerOrderDTOList = retailerOrderDTOList;
        this.retailerOrder = retailerOrder;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Passing false for attachToRoot lets the RecyclerView add the row itself while still
        // applying the parent's layout parameters.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_retailer_order, viewGroup, false);
        return new AdapterRetailerOrder.MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder myHolder, final int position) {
        // Tying Glide to the fragment stops the load when the fragment goes away. The dummy
        // drawable shows while the picture loads, and DiskCacheStrategy.ALL keeps both the source
        // and the resized image on disk.
        Glide.with(retailerOrder).load(retailerOrderDTOList.get(position).getProfile_pic()).
                placeholder(R.drawable.dummy).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).into(myHolder.ivUserImg);
        myHolder.tvName.setText(retailerOrderDTOList.get(position).getName());
        myHolder.tvOrderId.setText(retailerOrderDTOList.get(position).getOrder_id());
        // The amount is shown exactly as the server sent it, with no number formatting: a
        // total_amount of "250" displays as "Rs 250".
        myHolder.tvPrice.setText("Rs " + retailerOrderDTOList.get(position).getTotal_amount());
        myHolder.tvDate.setText(ProjectUtils.changeDateFormate(retailerOrderDTOList.get(position).getOrder_date()));
        // The status arrives as a digit string, and each of 0 to 5 maps to a label and a colour.
        // For example, "3" shows "Dispatched" in yellow, while Delivered ("4") and Cancelled ("5")
        // are both blue.
        if (retailerOrderDTOList.get(position).getStatus().equalsIgnoreCase("0")) {
            myHolder.tvStatus.setText("Pending");
            myHolder.tvStatus.setTextColor(retailerOrder.getResources().getColor(R.color.red));
        } else if (retailerOrderDTOList.get(position).getStatus().equalsIgnoreCase("1")) {
            myHolder.tvStatus.setText("Produced");
            myHolder.tvStatus.setTextColor(retailerOrder.getResources().getColor(R.color.dark_gradiant));
        } else if (retailerOrderDTOList.get(position).getStatus().equalsIgnoreCase("2")) {
            myHolder.tvStatus.setText("Packed");
            myHolder.tvStatus.setTextColor(retailerOrder.getResources().getColor(R.color.orange));
        } else if (retailerOrderDTOList.get(position).getStatus().equalsIgnoreCase("3")) {
            myHolder.tvStatus.setText("Dispatched");
            myHolder.tvStatus.setTextColor(retailerOrder.getResources().getColor(R.color.yellow));
        } else if (retailerOrderDTOList.get(position).getStatus().equalsIgnoreCase("4")) {
            myHolder.tvStatus.setText("Delivered");
            myHolder.tvStatus.setTextColor(retailerOrder.getResources().getColor(R.color.blue));
        } else if (retailerOrderDTOList.get(position).getStatus().equalsIgnoreCase("5")) {
            myHolder.tvStatus.setText("Cancelled");
            myHolder.tvStatus.setTextColor(retailerOrder.getResources().getColor(R.color.blue));
        }

        // The listener keeps the position given to this bind. A tap sends that row's user_id and
        // order_id as extras to RetailerOrderDetails.
        myHolder.rlClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(retailerOrder.getActivity(), RetailerOrderDetails.class);
                i.putExtra("user_id", retailerOrderDTOList.get(position).getUser_id());
                i.putExtra("order_id", retailerOrderDTOList.get(position).getOrder_id());
                retailerOrder.startActivity(i);
            }
        });

    }

    @Override
    public int getItemCount() {
        return retailerOrderDTOList.size();
    }

    /**
     * Looks up the row's views once per inflated layout, so later binds only set values and skip
     * repeated findViewById calls.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        private CircleImageView ivUserImg;
        private CustomTextView tvName;
        private CustomTextView tvOrderId;
        private CustomTextView tvPrice;
        private CustomTextView tvDate;
        private CustomTextView tvStatus;
        private RelativeLayout rlClick;


        public MyHolder(View view) {
            super(view);
            // Every id must exist in adapter_retailer_order. A missing one leaves its field null,
            // and onBindViewHolder would then fail on it.
            ivUserImg = view.findViewById(R.id.ivUserImg);
            tvName = view.findViewById(R.id.tvName);
            tvOrderId = view.findViewById(R.id.tvOrderId);
            tvDate = view.findViewById(R.id.tvDate);
            tvStatus = view.findViewById(R.id.tvStatus);
            tvPrice = view.findViewById(R.id.tvPrice);
            rlClick = view.findViewById(R.id.rlClick);
        }
    }
}
