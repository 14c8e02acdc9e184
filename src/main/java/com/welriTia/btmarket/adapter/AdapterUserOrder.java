/*
 * Shows the user's orders as RecyclerView cards. Each card has the order id after "#", the
 * product, delivery, discount and total amounts after "Rs", the formatted order date and the image
 * of the first product. Image loads go through Glide bound to the owning fragment. The fragment's
 * activity, captured at construction, starts OrderDetails with the order id as the "order_id"
 * extra when track-order is tapped.
 */
package com.welriTia.btmarket.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.welriTia.btmarket.R;
import com.welriTia.btmarket.activity.OrderDetails;
import com.welriTia.btmarket.fragments.OrderFrag;
import com.welriTia.btmarket.models.UserOrderDTO;
import com.welriTia.btmarket.utils.ProjectUtils;
import com.welriTia.btmarket.view.CustomTextView;

import java.util.ArrayList;

public class AdapterUserOrder extends RecyclerView.Adapter<AdapterUserOrder.MyViewHolder> {
    private ArrayList<UserOrderDTO> userOrderDTOList;
    private OrderFrag orderFrag;
    private Context context;

    public AdapterUserOrder(OrderFrag orderFrag, ArrayList<UserOrderDTO> userOrderDTOList) {
        this.orderFrag = orderFrag;
        this.userOrderDTOList = userOrderDTOList;
        // getActivity returns null while the fragment is not attached, so the adapter must be
        // built while the fragment is attached, or the later startActivity call has no context.
        context = orderFrag.getActivity();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_user_order, viewGroup, false);
        return new MyViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int postion) {
        holder.tvOrderId.setText("#" + userOrderDTOList.get(postion).getOrder_id());
        holder.tvProductAm.setText("Rs" + userOrderDTOList.get(postion).getProduct_amount());
        holder.tvdeliveryAm.setText("Rs" + userOrderDTOList.get(postion).getDelivery_fee());
        holder.tvDiscountedPriceAm.setText("Rs" + userOrderDTOList.get(postion).getDiscounted_price());
        holder.tvTotalAmount.setText("Rs" + userOrderDTOList.get(postion).getTotal_amount());

        holder.tvDate.setText(ProjectUtils.changeDateFormate(userOrderDTOList.get(postion).getOrder_date()));

        // Only the first product's image is used. An order with an empty product list makes get(0)
        // throw, and the catch clears the row's earlier load and shows the placeholder while the
        // text fields stay bound.
        // Glide is bound to the fragment, so its loads follow the fragment's lifecycle.
        try {
            // The placeholder shows until the load finishes. DiskCacheStrategy.ALL keeps both the
            // source and the transformed image on disk, so a scrolled-back row loads without a new
            // download.
            Glide.with(orderFrag).load(userOrderDTOList.get(postion).getProducts().get(0).getImage()).placeholder(R.drawable.dummy).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.ivFoodImage);
        } catch (Exception e) {
            e.printStackTrace();
            Glide.with(orderFrag).clear(holder.ivFoodImage);
            holder.ivFoodImage.setImageResource(R.drawable.dummy);
        }
        // A new listener is set on every bind and replaces the one left from the order this
        // recycled holder showed before.
        holder.tvTrackOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, OrderDetails.class);
                intent.putExtra("order_id", userOrderDTOList.get(postion).getOrder_id());
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return userOrderDTOList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public CustomTextView tvOrderId, tvProductAm, tvDate, tvCancelOrder, tvTrackOrder;
        public CustomTextView tvdeliveryAm, tvDiscountedPriceAm, tvTotalAmount;
        public ImageView ivFoodImage;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            tvOrderId = (CustomTextView) itemView.findViewById(R.id.tvOrderId);
            tvProductAm = (CustomTextView) itemView.findViewById(R.id.tvProductAm);
            tvdeliveryAm = (CustomTextView) itemView.findViewById(R.id.tvdeliveryAm);
            tvDiscountedPriceAm = (CustomTextView) itemView.findViewById(R.id.tvDiscountedPriceAm);
            tvTotalAmount = (CustomTextView) itemView.findViewById(R.id.tvTotalAmount);

            tvTrackOrder = (CustomTextView) itemView.findViewById(R.id.tvTrackOrder);
            tvCancelOrder = (CustomTextView) itemView.findViewById(R.id.tvCancelOrder);
            tvDate = (CustomTextView) itemView.findViewById(R.id.tvDate);

            ivFoodImage = (ImageView) itemView.findViewById(R.id.ivFoodImage);
        }
    }
}
