/*
 * Shows subcategory chips for the AllProduct screen and highlights the one that is tapped. On a
 * tap, the adapter writes the chosen subcategory id and fresh paging values straight into
 * AllProduct's public fields, then calls its getProducts. The highlight is tracked by a single
 * selected index, so at most one row is drawn filled. The other rows are drawn blank.
 */
package com.welriTia.btmarket.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welriTia.btmarket.R;
import com.welriTia.btmarket.activity.AllProduct;
import com.welriTia.btmarket.models.SubcategoryDTO;

import java.util.ArrayList;

public class AdapterSubcategory extends RecyclerView.Adapter<AdapterSubcategory.MyViewHolder> {

    private ArrayList<SubcategoryDTO> subcategoriesList;
    LayoutInflater inflater;
    private AllProduct allProduct;
    /**
     * The index of the highlighted row; -1 means none, so before the first tap every row is drawn
     * with the blank background and gray text.
     */
    public int selectedposition = -1;

    public AdapterSubcategory(ArrayList<SubcategoryDTO> subcategoriesList, AllProduct allProduct, LayoutInflater inflater) {
        this.allProduct = allProduct;
        this.subcategoriesList = subcategoriesList;
        this.inflater = inflater;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_sub_category, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        SubcategoryDTO dto = subcategoriesList.get(position);

        holder.tvSubCate.setText(dto.getCategory_name());

        // Both looks are set on every bind because holders are recycled; otherwise a reused row
        // could keep the filled background from a different position.
        if (selectedposition == position) {
            holder.parentLayout.setBackground(allProduct.getResources().getDrawable(R.drawable.background_fill));
            holder.tvSubCate.setTextColor(allProduct.getResources().getColor(R.color.white));
        } else {
            holder.parentLayout.setBackground(allProduct.getResources().getDrawable(R.drawable.background_blan));
            holder.tvSubCate.setTextColor(allProduct.getResources().getColor(R.color.gray));
        }

        holder.llone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The old selection is rebound first, so it turns blank, then the new index is
                // stored and its row is rebound as filled; tapping from row 2 to row 5 refreshes
                // exactly those two rows.
                notifyItemChanged(selectedposition);
                selectedposition = position;
                notifyItemChanged(selectedposition);
                // The fields are set before getProducts is called: the subcategory id, lLimit 0,
                // uLimit 25 and a new empty tempList, so the fetch runs with these reset values.
                allProduct.subcategory_id = subcategoriesList.get(position).getSubcategory_id();
                allProduct.lLimit = 0;
                allProduct.uLimit = 25;
                allProduct.tempList = new ArrayList<>();
                allProduct.getProducts();
            }
        });
    }


    @Override
    public int getItemCount() {
        return subcategoriesList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvSubCate;
        public LinearLayout llone,parentLayout;

        public MyViewHolder(View view) {
            super(view);
            tvSubCate = (TextView) view.findViewById(R.id.tvSubCate);
            llone = (LinearLayout) view.findViewById(R.id.llone);
            parentLayout = (LinearLayout) view.findViewById(R.id.parentLayout);
        }
    }
}
