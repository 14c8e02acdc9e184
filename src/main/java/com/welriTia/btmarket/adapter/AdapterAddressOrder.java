/*
 * Shows the addresses in the list as selectable rows on the order screen and hands any
 * radio-button tap back to OrderActivity. The adapter and the activity share the same list of
 * AddressDTO objects. Each row's checked state is read from that list's isSelected flags at bind
 * time. The adapter never writes those flags; it only reports the tapped position through
 * updateList.
 */
package com.welriTia.btmarket.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.welriTia.btmarket.R;
import com.welriTia.btmarket.activity.OrderActivity;
import com.welriTia.btmarket.models.AddressDTO;
import com.welriTia.btmarket.view.CustomTextView;

import java.util.ArrayList;

public class AdapterAddressOrder extends RecyclerView.Adapter<AdapterAddressOrder.ViewHolder> {

    private OrderActivity orderActivity;
    private ArrayList<AddressDTO> registeredAddressDTOList;
    private LayoutInflater inflater;

    public AdapterAddressOrder(OrderActivity orderActivity, ArrayList<AddressDTO> registeredAddressDTOList) {
        this.orderActivity = orderActivity;
        this.registeredAddressDTOList = registeredAddressDTOList;
        inflater = LayoutInflater.from(orderActivity);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_address_order, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // Each row shows one address: the pin with a "Pin : " prefix, the state, the city followed
        // by a comma and space, then both address lines.
        holder.pinAddressTV.setText("Pin : " + registeredAddressDTOList.get(position).getPin_code());
        holder.stateAddressTV.setText(registeredAddressDTOList.get(position).getState());
        holder.cityAddressTV.setText(registeredAddressDTOList.get(position).getCity() + ", ");
        holder.addressTwoTV.setText(registeredAddressDTOList.get(position).getAddress2());
        holder.addressOneTV.setText(registeredAddressDTOList.get(position).getAddress1());
        // Both branches set the radio button explicitly because holders are recycled, so a row
        // reused from a selected address would otherwise keep its check mark.
        if (registeredAddressDTOList.get(position).isSelected())
            holder.rbAddress.setChecked(true);
        else
            holder.rbAddress.setChecked(false);

        // A tap does not check or uncheck anything here; it passes the bound position to
        // OrderActivity.updateList, and the radio state shown afterwards comes from the isSelected
        // flags when rows are next bound.
        holder.rbAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              orderActivity.updateList(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return registeredAddressDTOList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private CustomTextView pinAddressTV, stateAddressTV, cityAddressTV, addressTwoTV, addressOneTV;
        private RadioButton rbAddress;

        public ViewHolder(View itemView) {
            super(itemView);

            pinAddressTV = itemView.findViewById(R.id.pinAddressTV);
            stateAddressTV = itemView.findViewById(R.id.stateAddressTV);
            cityAddressTV = itemView.findViewById(R.id.cityAddressTV);
            addressTwoTV = itemView.findViewById(R.id.addressTwoTV);
            addressOneTV = itemView.findViewById(R.id.addressOneTV);
            rbAddress = itemView.findViewById(R.id.rbAddress);
        }
    }
}
