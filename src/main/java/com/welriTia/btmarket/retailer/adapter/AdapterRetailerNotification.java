/*
 * Feeds a ListView of retailer notifications, turning each RetailerNotificationDTO into one row of
 * the adapter_retailer_notification layout. Each row shows the message and its sent time
 * reformatted by ProjectUtils.changeDateFormate. Count, item and id all come straight from the
 * list passed in, which the adapter keeps by reference.
 */
package com.welriTia.btmarket.retailer.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welriTia.btmarket.R;
import com.welriTia.btmarket.models.RetailerNotificationDTO;
import com.welriTia.btmarket.retailer.fragment.RetailerNotification;
import com.welriTia.btmarket.utils.ProjectUtils;
import com.welriTia.btmarket.view.CustomTextView;

import java.util.ArrayList;

public class AdapterRetailerNotification extends BaseAdapter{

    private ArrayList<RetailerNotificationDTO> retailerNotificationDTOList;
    private RetailerNotification retailerNotification;
    private LayoutInflater inflater;

    public AdapterRetailerNotification(ArrayList<RetailerNotificationDTO> retailerNotificationDTOList, RetailerNotification retailerNotification, LayoutInflater inflater) {
        this.retailerNotificationDTOList = retailerNotificationDTOList;
        this.retailerNotification = retailerNotification;
        this.inflater = inflater;

    }

    @Override
    public int getCount() {
        return retailerNotificationDTOList.size();
    }

    @Override
    public Object getItem(int position) {
        return retailerNotificationDTOList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the index, so it does not stay with an item if the list is reordered or
        // changed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder = new ViewHolder();
        // Each call inflates a fresh row and ignores the recycled convertView. Because the root is
        // null, the layout parameters declared on the layout's root are not applied.
        convertView = inflater.inflate(R.layout.adapter_retailer_notification, null, false);

        holder.tvTitel = (CustomTextView) convertView.findViewById(R.id.tvTitel);
        holder.tvDate = (CustomTextView) convertView.findViewById(R.id.tvDate);

        holder.tvTitel.setText(retailerNotificationDTOList.get(position).getMessage());
        holder.tvDate.setText(ProjectUtils.changeDateFormate(retailerNotificationDTOList.get(position).getSent_time()));

        return convertView;
    }

    /**
     * Holds the two row views for a single getView call. It is not stored as the row's tag, so it
     * is not reused.
     */
    static class ViewHolder {
        private CustomTextView tvTitel, tvDate;
    }
}
