package com.valmetor.yixiulive.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * One page of the emoji grid: PAGE_SIZE cells for the emoji assets emoji/N.png from a first
 * index (cells past the last emoji stay empty), then a backspace cell.
 */
public class ChatEmojiGridAdapter extends BaseAdapter {
    public static final int PAGE_SIZE = 20;

    private final Context context;
    private final int firstIndex;
    private final int emojiCount;

    /**
     * @param emojiCount emoji on this page, at most PAGE_SIZE
     */
    public ChatEmojiGridAdapter(Context context, int firstIndex, int emojiCount) {
        this.context = context;
        this.firstIndex = firstIndex;
        this.emojiCount = emojiCount;
    }

    @Override
    public int getCount() {
        return PAGE_SIZE + 1;
    }

    @Override
    public Object getItem(int position) {
        return position < emojiCount ? firstIndex + position : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView cell = (ImageView) convertView;
        if (cell == null) {
            cell = new ImageView(context);
            int size = (int) (36 * context.getResources().getDisplayMetrics().density);
            cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
            cell.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        // Each cell's word: the token that its emoji stands for in the text, or 删除.
        cell.setContentDescription(position == PAGE_SIZE ? "删除"
                : position < emojiCount ? String.format("[face%02d]", firstIndex + position) : null);
        if (position == PAGE_SIZE) {
            cell.setImageResource(android.R.drawable.ic_input_delete);
        } else if (position < emojiCount) {
            try (InputStream in = context.getAssets().open("emoji/" + (firstIndex + position) + ".png")) {
                cell.setImageBitmap(BitmapFactory.decodeStream(in));
            } catch (IOException e) {
                cell.setImageDrawable(null);
            }
        } else {
            cell.setImageDrawable(null);
        }
        return cell;
    }
}
