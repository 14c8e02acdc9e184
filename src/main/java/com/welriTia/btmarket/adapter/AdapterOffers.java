/*
 * Feeds the offers list on the Offers screen from a list of OfferDTO. Each row shows an offer's
 * message and its sent time after reformatting with ProjectUtils.changeDateFormate. Items are
 * looked up by position in the same list.
 */
package com.welriTia.btmarket.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welriTia.btmarket.R;
import com.welriTia.btmarket.activity.Offers;
import com.welriTia.btmarket.models.OfferDTO;
import com.welriTia.btmarket.utils.ProjectUtils;
import com.welriTia.btmarket.view.CustomTextView;

import java.util.ArrayList;

public class AdapterOffers extends BaseAdapter {

    private ArrayList<OfferDTO> offerDTOSList;
    private Offers offers;
    private LayoutInflater inflater;

    public AdapterOffers(ArrayList<OfferDTO> offerDTOSList, Offers offers, LayoutInflater inflater) {
        this.offerDTOSList = offerDTOSList;
        this.offers = offers;
        this.inflater = inflater;
    }

    @Override
    public int getCount() {
        return offerDTOSList.size();
    }

    @Override
    public Object getItem(int position) {
        return offerDTOSList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself, so ids shift whenever the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = new ViewHolder();
        // Every call inflates a new row from adapter_offers and fills the title and date fields
        // found in it; convertView is not reused.
        convertView = inflater.inflate(R.layout.adapter_offers, null, false);

        holder.tvTitel = convertView.findViewById(R.id.tvTitel);
        holder.tvDate = convertView.findViewById(R.id.tvDate);

        holder.tvTitel.setText(offerDTOSList.get(position).getMessage());
        holder.tvDate.setText(ProjectUtils.changeDateFormate(offerDTOSList.get(position).getSent_time()));

        return convertView;
    }

    static class ViewHolder {
        private CustomTextView tvTitel, tvDate;
    }
}
