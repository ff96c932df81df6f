/*
 * Turns a list of emoji grid adapters into view pager pages, with one inflated GridView page per
 * adapter. The gridAdapters and pageViews lists are kept in step by index, and updateGridAdapters
 * can append to them or replace them. Every grid shares this object as its click listener. It
 * passes each tap to an optional listener as either an emoji click or a backspace.
 */
package com.valmetor.yixiulive.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.valmetor.yixiulive.R;

import java.util.ArrayList;
import java.util.List;

public class ChatEmojiPagerAdapter extends PagerAdapter implements AdapterView.OnItemClickListener {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Each adapter here backs the grid on the page at the same index in pageViews.
     */
    private List<ChatEmojiGridAdapter> gridAdapters = new ArrayList<>();
    private List<View> pageViews = new ArrayList<>();
    /**
     * Stays null until setOnEmojiClickListener is called, and taps are dropped while it is null.
     */
    private OnEmojiClickListener listener;

    public interface OnEmojiClickListener {

        void onEmojiClick(int position);

        void onBackspaceClick();

    }

    /**
     * A null list gives a pager with no pages.
     */
    public ChatEmojiPagerAdapter(Context context, List<ChatEmojiGridAdapter> gridAdapters) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.gridAdapters.clear();
        pageViews.clear();
        if (gridAdapters != null) {
            this.gridAdapters.addAll(gridAdapters);
            addEmojiPages();
        }
    }

    /**
     * When clear is false, new adapters are appended and get pages after the existing ones. When
     * clear is true, both lists are emptied first and every page is rebuilt.
     */
    public void updateGridAdapters(List<ChatEmojiGridAdapter> gridAdapters, boolean clear) {
        if (clear) {
            this.gridAdapters.clear();
            pageViews.clear();
        }

        if (gridAdapters != null) {
            this.gridAdapters.addAll(gridAdapters);
            addEmojiPages();
        }
        notifyDataSetChanged();
    }

    private void addEmojiPages() {
        // With no context or inflater, no pages are built and getCount stays below the number of
        // adapters.
        if (context == null || inflater == null) {
            return;
        }

        // Builds one page per grid adapter that does not have a page yet, so only the adapters
        // just added get new pages.
        for (int i = pageViews.size(); i < gridAdapters.size(); i++) {
            ChatEmojiGridAdapter gridAdapter = gridAdapters.get(i);
            View pageView = inflater.inflate(R.layout.layout_chat_emoji_page_item, null);
            GridView gridView = (GridView) pageView.findViewById(R.id.grid_view);
            gridView.setAdapter(gridAdapter);
            gridView.setOnItemClickListener(this);
            pageViews.add(pageView);
        }
    }

    @Override
    public int getCount() {
        return pageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Adds the cached page view for this position instead of inflating one, so position must
        // be below getCount.
        container.addView(pageViews.get(position));
        return pageViews.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Uses the PagerAdapter default, which reports each page as unchanged, so pages already
        // instantiated are not rebuilt on notifyDataSetChanged.
        return super.getItemPosition(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener != null) {
            // Cells below PAGE_SIZE are treated as emoji. Any cell at or past PAGE_SIZE is treated
            // as backspace.
            if (position < ChatEmojiGridAdapter.PAGE_SIZE) {
                listener.onEmojiClick(position);
            } else {
                listener.onBackspaceClick();
            }
        }
    }

    public void setOnEmojiClickListener(OnEmojiClickListener listener) {
        this.listener = listener;
    }

}
