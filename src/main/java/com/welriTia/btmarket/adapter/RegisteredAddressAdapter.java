/*
 * Lists saved addresses through a BaseAdapter, one row per AddressDTO showing pin, state, city and
 * two address lines. A tap on a row's delete icon is passed back through the setOnItemClickLisner
 * callback with that row's position. The adapter never changes the list itself, so removal and
 * refreshing are up to the caller.
 */
package com.welriTia.btmarket.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welriTia.btmarket.R;
import com.welriTia.btmarket.activity.RegisteredAddressActivity;
import com.welriTia.btmarket.models.AddressDTO;
import com.welriTia.btmarket.view.CustomTextView;

import java.util.ArrayList;

public class RegisteredAddressAdapter extends BaseAdapter {

    private ArrayList<AddressDTO> registeredAddressDTOList;
    private RegisteredAddressActivity registeredAddressActivity;
    /**
     * The callback is held for the adapter's lifetime and invoked from each row's delete icon.
     */
    private setOnItemClickLisner setOnItemClickLisner;
    private LayoutInflater inflater;

    /**
     * The position given is an index into the list passed to the constructor.
     */
    public interface setOnItemClickLisner {
        void onDeleteClicked(int position);
    }

    public RegisteredAddressAdapter(RegisteredAddressActivity registeredAddressActivity, ArrayList<AddressDTO> registeredAddressDTOList, setOnItemClickLisner setOnItemClickLisner) {
        this.registeredAddressActivity = registeredAddressActivity;
        this.registeredAddressDTOList = registeredAddressDTOList;
        this.setOnItemClickLisner = setOnItemClickLisner;
        // The inflater is built from the activity, so rows are themed like the activity.
        inflater = LayoutInflater.from(registeredAddressActivity);
    }

    @Override
    public int getCount() {
        // The count reads the caller's list on every call, so after the caller edits it,
        // notifyDataSetChanged is enough to refresh the rows.
        return registeredAddressDTOList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Every call inflates a fresh row and discards convertView, so nothing carries over
        // between positions. The holder only groups this call's view lookups.
        ViewHolder holder = new ViewHolder();
        convertView = inflater.inflate(R.layout.adapter_registerd_address, null, false);

        holder.pinAddressTV = (CustomTextView) convertView.findViewById(R.id.pinAddressTV);
        holder.stateAddressTV = (CustomTextView) convertView.findViewById(R.id.stateAddressTV);
        holder.cityAddressTV = (CustomTextView) convertView.findViewById(R.id.cityAddressTV);
        holder.addressTwoTV = (CustomTextView) convertView.findViewById(R.id.addressTwoTV);
        holder.addressOneTV = (CustomTextView) convertView.findViewById(R.id.addressOneTV);
        holder.editAddressIV = (ImageView) convertView.findViewById(R.id.editAddressIV);
        holder.deleteAddressIV = (ImageView) convertView.findViewById(R.id.deleteAddressIV);

        // The pin gets a "Pin : " label and the city a trailing comma and space. For example, city
        // Pune gives "Pune, ".
        holder.pinAddressTV.setText("Pin : " + registeredAddressDTOList.get(position).getPin_code());
        holder.stateAddressTV.setText(registeredAddressDTOList.get(position).getState());
        holder.cityAddressTV.setText(registeredAddressDTOList.get(position).getCity() + ", ");
        holder.addressTwoTV.setText(registeredAddressDTOList.get(position).getAddress2());
        holder.addressOneTV.setText(registeredAddressDTOList.get(position).getAddress1());

        // Because position is final and each row is newly inflated, every delete icon reports its
        // own row's index.
        holder.deleteAddressIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOnItemClickLisner.onDeleteClicked(position);
            }
        });
        return convertView;
    }


    static class ViewHolder {
        private CustomTextView pinAddressTV, stateAddressTV, cityAddressTV, addressTwoTV, addressOneTV;
        private ImageView editAddressIV, deleteAddressIV;
    }
}
