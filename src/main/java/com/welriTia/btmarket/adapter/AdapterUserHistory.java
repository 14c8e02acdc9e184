/*
 * Shows the user's past orders in a RecyclerView, with one row per UserOrderDTO giving the order
 * id, the product amount after an "Rs" prefix and the order date reformatted by
 * ProjectUtils.changeDateFormate. The adapter reads the list it was handed on every bind, so later
 * changes to that list appear only after the caller notifies the adapter.
 */
package com.welriTia.btmarket.adapter;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welriTia.btmarket.R;
import com.welriTia.btmarket.activity.History;
import com.welriTia.btmarket.models.UserOrderDTO;
import com.welriTia.btmarket.utils.ProjectUtils;
import com.welriTia.btmarket.view.CustomTextView;

import java.util.ArrayList;

public class AdapterUserHistory extends RecyclerView.Adapter<AdapterUserHistory.MyViewHolder> {
    private ArrayList<UserOrderDTO> userOrderDTOList;
    private History history;

    public AdapterUserHistory(History history, ArrayList<UserOrderDTO> userOrderDTOList) {
        this.history = history;
        this.userOrderDTOList = userOrderDTOList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_user_history, viewGroup, false);
        return new MyViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int i) {
        holder.tvOrderId.setText(userOrderDTOList.get(i).getOrder_id());
        // String concatenation means an amount of "250" shows as "Rs250", and a null amount shows
        // as "Rsnull".
        holder.tvProductAm.setText("Rs" + userOrderDTOList.get(i).getProduct_amount());

        holder.tvDate.setText(ProjectUtils.changeDateFormate(userOrderDTOList.get(i).getOrder_date()));
    }

    @Override
    public int getItemCount() {
        return userOrderDTOList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public CustomTextView tvOrderId, tvProductAm, tvDate, tvStatus;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            // The views are looked up once per holder, so a recycled holder reuses these
            // references instead of searching the layout again.
            tvOrderId = (CustomTextView) itemView.findViewById(R.id.tvOrderId);
            tvProductAm = (CustomTextView) itemView.findViewById(R.id.tvProductAm);
            tvDate = (CustomTextView) itemView.findViewById(R.id.tvDate);

        }
    }
}
