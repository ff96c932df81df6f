/*
 * Shows a horizontal strip of nine filter thumbnails with labels, and reports the chosen filter's
 * image to a FilterChangeListener. initView builds a label list and a thumbnail resource list,
 * which must stay in the same order and length. It hands an ArrayAdapter over them to the
 * TCHorizontalScrollView. Tapping a thumbnail marks it selected through selectFilter, then decodes
 * the matching full filter bitmap in createFilterBitmap, where index 0 yields null.
 */
package com.valmetor.yixiulive.view.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.library.liteav.tencent.shortvideo.view.TCHorizontalScrollView;
import com.valmetor.yixiulive.R;

import java.util.ArrayList;
import java.util.List;

public class VideoFilterView extends BaseRelativeLayout {
    private TCHorizontalScrollView filterScroll;
    private ArrayAdapter<Integer> adapter;
    private FilterChangeListener listener;

    public VideoFilterView(Context context) {
        super(context);
    }

    public VideoFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        initFilters();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_video_filter;
    }

    private void initFilters() {
        // labels is final because the adapter's anonymous subclass reads it in getView; position i
        // in labels names the thumbnail at position i in resIds.
        final List<String> labels = new ArrayList<>();
        labels.add("原图");
        labels.add("浪漫");
        labels.add("清新");
        labels.add("唯美");
        labels.add("粉嫩");
        labels.add("怀旧");
        labels.add("蓝调");
        labels.add("清凉");
        labels.add("日系");

        List<Integer> resIds = new ArrayList<>();
        resIds.add(R.drawable.ic_filter_origin);
        resIds.add(R.drawable.ic_filter_langman);
        resIds.add(R.drawable.ic_filter_qingxin);
        resIds.add(R.drawable.ic_filter_weimei);
        resIds.add(R.drawable.ic_filter_fennen);
        resIds.add(R.drawable.ic_filter_huaijiu);
        resIds.add(R.drawable.ic_filter_landiao);
        resIds.add(R.drawable.ic_filter_qingliang);
        resIds.add(R.drawable.ic_filter_rixi);

        // Resource 0 is passed as the item layout because getView is overridden and inflates
        // filter_layout itself.
        adapter = new ArrayAdapter<Integer>(context, 0, resIds) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    // Inflating with a null parent means any layout_ attributes on the item's root
                    // view are not applied.
                    convertView = LayoutInflater.from(getContext())
                            .inflate(R.layout.filter_layout, null);
                }
                TextView labelView = convertView.findViewById(R.id.tv_filter_name);
                labelView.setText(labels.get(position));
                ImageView imageView = convertView.findViewById(R.id.filter_image);
                // Only position 0 is set selected here, so the first thumbnail appears chosen on
                // first display; later selection changes go through selectFilter.
                if (position == 0) {
                    imageView.setSelected(true);
                }
                // The position is stored in the view tag so the shared click handler can recover
                // which filter was tapped.
                imageView.setTag(position);
                imageView.setImageDrawable(getResources().getDrawable(getItem(position)));
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int index = (int) v.getTag();
                        selectFilter(index);

                        if (listener != null) {
                            // The bitmap is decoded at click time on the main thread, and tapping
                            // index 0 passes null to the listener.
                            Bitmap filterImage = createFilterBitmap(index);
                            listener.onFilterChanged(filterImage);
                        }
                    }
                });
                return convertView;
            }
        };
        filterScroll = findViewById(R.id.filter_sv);
        filterScroll.setAdapter(adapter);
    }

    private void selectFilter(int index) {
        // Expects the scroll view's first child to hold one child per adapter item, in adapter
        // order; the loop visits all of them and leaves exactly the tapped one selected.
        final ViewGroup contentView = (ViewGroup) filterScroll.getChildAt(0);
        for (int i = 0; i < adapter.getCount(); i++) {
            View childView = contentView.getChildAt(i);
            ImageView imageView = childView.findViewById(R.id.filter_image);
            if (i == index) {
                imageView.setSelected(true);
            } else {
                imageView.setSelected(false);
            }
        }
    }

    private Bitmap createFilterBitmap(int index) {
        Bitmap bitmap = null;
        // Indices 1 to 8 map to the full filter images in the same order as the thumbnails; 0 and
        // any other value leave the bitmap null.
        switch (index) {
            case 1:
                bitmap = decodeFilterBitmap(getResources(), R.drawable.filter_langman);
                break;
            case 2:
                bitmap = decodeFilterBitmap(getResources(), R.drawable.filter_qingxin);
                break;
            case 3:
                bitmap = decodeFilterBitmap(getResources(), R.drawable.filter_weimei);
                break;
            case 4:
                bitmap = decodeFilterBitmap(getResources(), R.drawable.filter_fennen);
                break;
            case 5:
                bitmap = decodeFilterBitmap(getResources(), R.drawable.filter_huaijiu);
                break;
            case 6:
                bitmap = decodeFilterBitmap(getResources(), R.drawable.filter_landiao);
                break;
            case 7:
                bitmap = decodeFilterBitmap(getResources(), R.drawable.filter_qingliang);
                break;
            case 8:
                bitmap = decodeFilterBitmap(getResources(), R.drawable.filter_rixi);
                break;
        }
        return bitmap;
    }

    private static Bitmap decodeFilterBitmap(Resources resources, int id) {
        TypedValue value = new TypedValue();
        // Using the resource's own density as the target density makes decodeResource skip density
        // scaling, so the bitmap keeps its stored pixel size instead of being enlarged for the
        // screen.
        resources.getValue(id, value, true);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inTargetDensity = value.density;

        return BitmapFactory.decodeResource(resources, id, opts);
    }

    public void setFilterChangeListener(FilterChangeListener listener) {
        this.listener = listener;
    }

    public interface FilterChangeListener {
        void onFilterChanged(Bitmap filterImage);
    }
}
