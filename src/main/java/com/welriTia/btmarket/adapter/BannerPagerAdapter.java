/*
 * Supplies ViewPager pages for the home banners, inflating one page per BannersDTO and loading its
 * image through Glide. instantiateItem adds the page to the container and returns the page view
 * itself as the key. isViewFromObject and destroyItem rely on that key to match and remove pages.
 */
package com.welriTia.btmarket.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.welriTia.btmarket.R;
import com.welriTia.btmarket.models.BannersDTO;

import java.util.ArrayList;

public class BannerPagerAdapter extends PagerAdapter {
    private Context mContext;
    private ArrayList<BannersDTO> bannersDTOList;

    public BannerPagerAdapter(Context mContext, ArrayList<BannersDTO> bannersDTOList) {
        this.mContext = mContext;
        this.bannersDTOList = bannersDTOList;
    }

    @Override
    public int getCount() {
        return bannersDTOList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The cast requires the root of banner_home_pager to be a LinearLayout. Any other root
        // type makes this throw ClassCastException.
        return view == ((LinearLayout) o);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.banner_home_pager, container, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.img_pager_item);
        try {
            // A load error reported later by Glide does not pass through this catch, so the catch
            // covers only exceptions thrown while the request is being set up.
            Glide.with(mContext).load(bannersDTOList.get(position).getBanner_image()).placeholder(R.drawable.dummy).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
        } catch (Exception e) {
            // a banner that fails to load keeps its placeholder
        }

        // The pager expects instantiateItem to attach the page itself. A page that is returned
        // without being added would never appear.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The key returned by instantiateItem is the page view, so the same view is removed from
        // the container when the pager drops it.
        container.removeView((LinearLayout) object);
    }
}
