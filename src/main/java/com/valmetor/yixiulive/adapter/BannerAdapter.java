/*
 * Shows banners as pages of a view pager, building one image view per banner ahead of time and
 * handing out those cached views as pages. The banners and bannerViews lists are kept in step by
 * index. Callers can append banners or replace them through updateBanners. A tap on a page is
 * passed to an optional listener along with the banner stored in the view's tag.
 */
package com.valmetor.yixiulive.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.model.Banner;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter extends PagerAdapter implements View.OnClickListener {

    private Context context;
    private LayoutInflater inflater;
    private List<Banner> banners = new ArrayList<>();
    /**
     * Holds the built page view for the banner at the same index in banners, and holds no more
     * entries than banners does.
     */
    private List<View> bannerViews = new ArrayList<>();
    /**
     * Stays null until setOnBannerClickListener is called, and clicks are ignored while it is
     * null.
     */
    private OnBannerClickListener listener;

    public interface OnBannerClickListener {

        void onBannerClick(View view, int position, Banner banner);

    }

    /**
     * A null list leaves the pager with no pages.
     */
    public BannerAdapter(Context context, List<Banner> banners) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.banners.clear();
        bannerViews.clear();
        if (banners != null) {
            this.banners.addAll(banners);
            addBannerViews();
        }
    }

    /**
     * When clear is false, the new banners are appended and the views already built are kept. When
     * clear is true, both lists are emptied first, so every banner gets a freshly inflated view.
     */
    public void updateBanners(List<Banner> banners, boolean clear) {
        if (clear) {
            this.banners.clear();
            bannerViews.clear();
        }

        if (banners != null) {
            this.banners.addAll(banners);
            addBannerViews();
        }
        notifyDataSetChanged();
    }

    private void addBannerViews() {
        // Without a context or inflater no views are built, and getCount then stays below the
        // number of banners.
        if (context == null || inflater == null) {
            return;
        }

        // Inflates a view only for the entries in banners that do not have a view yet.
        for (int i = bannerViews.size(); i < banners.size(); i++) {
            Banner banner = banners.get(i);
            View view = inflater.inflate(R.layout.item_banner, null);
            SimpleDraweeView sdvBanner = (SimpleDraweeView) view.findViewById(R.id.sdv_banner);
            sdvBanner.setImageURI(ApiClient.getBannerUrl(banner.cover_url));
            view.setOnClickListener(this);
            // Records the banner's index so onClick can report it; for example, the third banner
            // gets position 2.
            banner.position = i;
            view.setTag(banner);
            bannerViews.add(view);
        }
    }

    @Override
    public int getCount() {
        return bannerViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the given page object, because updateBanners with clear=true can replace
        // bannerViews while the pager still destroys a page at an old position.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Adds the cached view for this position rather than inflating a new one, so position must
        // be below getCount.
        container.addView(bannerViews.get(position));
        return bannerViews.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages no longer in bannerViews return POSITION_NONE, so they are rebuilt after
        // notifyDataSetChanged.
        int index = bannerViews.indexOf(object);
        return index >= 0 ? index : POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Pages have no titles.
        return "";
    }

    @Override
    public void onClick(View v) {
        // The tag is the Banner set in addBannerViews, so its position matches the page index it
        // was built for.
        Banner banner = (Banner) v.getTag();
        if (listener != null) {
            listener.onBannerClick(v, banner.position, banner);
        }
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        this.listener = listener;
    }

}
