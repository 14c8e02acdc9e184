/*
 * Supplies a RecyclerView with one tile per category, each showing the category name and image,
 * and opens the product listing for that category when the tile is tapped. The adapter keeps the
 * caller's list itself, so its row count and contents follow that list.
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

public class CategoryAdapterHome extends RecyclerView.Adapter<CategoryAdapterHome.MyViewHolder> {

    /**
     * The inflater comes from the caller rather than being built from mContext, and every tile is
     * inflated with it.
     */
    private LayoutInflater inflater;
    private ArrayList<CategorieDTO> categorieDTOList;
    private Context mContext;

    public CategoryAdapterHome(Context mContext, ArrayList<CategorieDTO> categorieDTOList, LayoutInflater inflater) {
        this.categorieDTOList = categorieDTOList;
        this.mContext = mContext;
        this.inflater = inflater;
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

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the tile's layout params be resolved
        // against the RecyclerView while leaving the attaching to it.
        View itemView = inflater.inflate(R.layout.adapter_category_home, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.tvCateName.setText(categorieDTOList.get(position).getCategory_name());
        // The dummy drawable shows while the image loads; DiskCacheStrategy.ALL keeps both the
        // downloaded and the resized image on disk, and dontAnimate swaps the image in without a
        // crossfade.
        Glide.with(mContext).load(categorieDTOList.get(position).getImage()).placeholder(R.drawable.dummy).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.ivImg);

        // A new listener replaces the old one on every bind, so a recycled tile opens the category
        // it was last bound to rather than an earlier one.
        holder.llClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // CategorieDTO must be Serializable or Parcelable for this putExtra overload to
                // apply.
                Intent intent = new Intent(mContext, AllProduct.class);
                // The receiver must read the extra under "category_dto".
                intent.putExtra("category_dto", categorieDTOList.get(position));
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return categorieDTOList.size();
    }
}
