/*
 * A ViewPager of emoji grids. The pager gets its adapter only in refresh, so refresh must run
 * before any page can show. Taps come back from ChatEmojiPagerAdapter into this view. It turns a
 * cell on the current page into an emoji number across all pages, or a backspace into a delete
 * request, for the OnOperateListener.
 */
package com.valmetor.yixiulive.im.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.valmetor.yixiulive.adapter.ChatEmojiGridAdapter;
import com.valmetor.yixiulive.adapter.ChatEmojiPagerAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Emoji keyboard: pages of emoji from the assets folder emoji/ (files 0.png, 1.png, ...), each
 * page ending with a backspace cell. A tap reports the emoji's number across all pages.
 */
public class ChatEmojiSheetView extends FrameLayout implements ChatEmojiPagerAdapter.OnEmojiClickListener {
    private final ViewPager viewPager;
    private ChatEmojiPagerAdapter pagerAdapter;
    /**
     * Set only on the first refresh. It bounds which tapped cells count as emoji.
     */
    private int emojiCount;
    private OnOperateListener operateListener;

    public ChatEmojiSheetView(Context context) {
        this(context, null);
    }

    public ChatEmojiSheetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOperateListener(OnOperateListener operateListener) {
        this.operateListener = operateListener;
    }

    /**
     * Builds the pages on first use and turns back to the first page.
     */
    public void refresh() {
        if (pagerAdapter == null) {
            try {
                // Every entry in the emoji asset folder counts toward the total, so any extra file
                // there becomes an emoji number.
                String[] files = getContext().getAssets().list("emoji");
                emojiCount = files == null ? 0 : files.length;
            } catch (IOException e) {
                // A count of 0 makes the loop add no page, so the pager gets an adapter with no
                // pages.
                emojiCount = 0;
            }
            List<ChatEmojiGridAdapter> pages = new ArrayList<>();
            // Each page starts PAGE_SIZE after the one before, and the last holds the rest: with
            // 50 emoji and a page size of 20, pages start at 0, 20 and 40, and the last holds 10.
            for (int first = 0; first < emojiCount; first += ChatEmojiGridAdapter.PAGE_SIZE) {
                pages.add(new ChatEmojiGridAdapter(getContext(), first,
                        Math.min(ChatEmojiGridAdapter.PAGE_SIZE, emojiCount - first)));
            }
            pagerAdapter = new ChatEmojiPagerAdapter(getContext(), pages);
            pagerAdapter.setOnEmojiClickListener(this);
            viewPager.setAdapter(pagerAdapter);
        }
        // Runs on every call, not just the first, so reopening the sheet shows the first page.
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onEmojiClick(int position) {
        // Relies on every earlier page holding a full PAGE_SIZE, as refresh builds them: with a
        // page size of 20, cell 3 on the second page gives 1 * 20 + 3 = 23.
        int index = viewPager.getCurrentItem() * ChatEmojiGridAdapter.PAGE_SIZE + position;
        // Empty cells of the last page are not emoji.
        if (index < emojiCount && operateListener != null) {
            operateListener.onEmojiClick(index);
        }
    }

    @Override
    public void onBackspaceClick() {
        if (operateListener != null) {
            operateListener.onDeleteClick();
        }
    }

    public interface OnOperateListener {
        void onEmojiClick(int emojiIndex);

        void onDeleteClick();
    }
}
