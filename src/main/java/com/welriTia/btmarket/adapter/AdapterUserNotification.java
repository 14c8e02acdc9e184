/*
 * Feeds an AdapterView with the user's notifications, and each row shows the message text and the
 * sent time reformatted by ProjectUtils.changeDateFormate. getView inflates a new row on every
 * call and ignores the view offered for reuse, so no text or state carries over from one position
 * to another.
 */
package com.welriTia.btmarket.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welriTia.btmarket.R;
import com.welriTia.btmarket.activity.NotificationUser;
import com.welriTia.btmarket.models.UserNotificationDTO;
import com.welriTia.btmarket.utils.ProjectUtils;
import com.welriTia.btmarket.view.CustomTextView;

import java.util.ArrayList;

public class AdapterUserNotification extends BaseAdapter {
    private ArrayList<UserNotificationDTO> userNotificationDTOList;
    private NotificationUser notificationUser;
    private LayoutInflater inflater;

    public AdapterUserNotification(ArrayList<UserNotificationDTO> userNotificationDTOList, NotificationUser notificationUser, LayoutInflater inflater) {
        this.userNotificationDTOList = userNotificationDTOList;
        this.notificationUser = notificationUser;
        this.inflater = inflater;
    }

    @Override
    public int getCount() {
        return userNotificationDTOList.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not stay fixed for a notification when the list
        // is reordered or trimmed.
        return position;
    }

    @Override
    public Object getItem(int position) {
        return userNotificationDTOList.get(position);
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // The holder is built again for each call and is never stored as the row's tag, so it only
        // groups the two views for this one bind.
        ViewHolder holder = new ViewHolder();
        // Inflating with a null parent means the layout_width and layout_height of the row's root
        // in XML are not applied, and the list gives the row its default layout params.
        view = inflater.inflate(R.layout.adapter_retailer_notification, null, false);

        holder.tvTitel = (CustomTextView) view.findViewById(R.id.tvTitel);
        holder.tvDate = (CustomTextView) view.findViewById(R.id.tvDate);

        holder.tvTitel.setText(userNotificationDTOList.get(position).getMessage());
        holder.tvDate.setText(ProjectUtils.changeDateFormate(userNotificationDTOList.get(position).getSent_time()));

        return view;
    }


    static class ViewHolder {
        private CustomTextView tvTitel;
        private CustomTextView tvDate;
    }
}
