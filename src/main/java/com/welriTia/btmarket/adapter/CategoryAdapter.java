/*
 * Shows categories in a RecyclerView, each with a name and image, and opens AllProduct with the
 * tapped category as the "category_dto" extra. The constructor copies the given list into objects.
 * filter rebuilds the displayed list from that copy with a case-insensitive substring match on the
 * name, then redraws the whole list.
 */
package com.welriTia.btmarket.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.welriTia.btmarket.R;
import com.welriTia.btmarket.activity.AllProduct;
import com.welriTia.btmarket.models.CategorieDTO;

import java.util.ArrayList;
import java.util.Locale;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.MyViewHolder> {
    /**
     * categorieDTOList is the caller's own list object, which filter clears and refills, so the
     * caller sees its list change. objects is the unfiltered copy taken at construction, so items
     * added to the caller's list later never come back after a filter.
     */
    private ArrayList<CategorieDTO> objects, categorieDTOList = null;
    private LayoutInflater inflater;
    private Context mContext;

    public CategoryAdapter(Context mContext, ArrayList<CategorieDTO> categorieDTOList,
                           LayoutInflater inflater) {
        this.categorieDTOList = categorieDTOList;
        this.mContext = mContext;
        this.inflater = inflater;
        objects = new ArrayList<>();
        // The copy must be a separate list, because filter clears categorieDTOList first and would
        // otherwise empty its own source.
        objects.addAll(categorieDTOList);
    }

    @Override
    public CategoryAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View itemView = inflater.inflate(R.layout.adapter_category, parent, false);
        return new CategoryAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final CategoryAdapter.MyViewHolder holder, final int position) {

        holder.tvCateName.setText(categorieDTOList.get(position).getCategory_name());

        Glide.with(mContext).load(categorieDTOList.get(position).getImage()).placeholder(R.drawable.dummy).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.ivImg);

        holder.llClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, AllProduct.class);
                // The category is read at click time with the bound position, so a filter must be
                // followed by a rebind, which notifyDataSetChanged provides, before clicks match
                // the visible names.
                intent.putExtra("category_dto", categorieDTOList.get(position));
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return categorieDTOList.size();
    }

    /**
     * "FRU" becomes "fru" and matches names such as "Fruits" and "Dried Fruit". An empty string
     * restores every category. A null query, or a null category name during a search, throws.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        categorieDTOList.clear();
        if (charText.length() == 0) {
            categorieDTOList.addAll(objects);
        } else {
            for (CategorieDTO wp : objects) {
                if (wp.getCategory_name().toLowerCase(Locale.getDefault()).contains(charText)) {
                    categorieDTOList.add(wp);
                }
            }
        }
        // Any subset of rows can change, so the whole list is redrawn instead of notifying single
        // items.
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvCateName;
        public ImageView ivImg;
        public RelativeLayout llClick;

        public MyViewHolder(View view) {
            super(view);
            tvCateName = (TextView) view.findViewById(R.id.tvCateName);
            ivImg = (ImageView) view.findViewById(R.id.ivImg);
            llClick = (RelativeLayout) view.findViewById(R.id.llClick);

        }
    }
}
