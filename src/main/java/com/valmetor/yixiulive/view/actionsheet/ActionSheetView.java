/*
 * Builds a tap menu from a title, a list of items and a cancel row, and forwards taps to one
 * listener. The layout is inflated once in the constructor, setActionSheetItemList rebuilds the
 * rows on each call, and onClick tells a row from the cancel row by the item stored in the row's
 * tag.
 */
package com.valmetor.yixiulive.view.actionsheet;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmetor.yixiulive.R;

import java.util.List;

/**
 * Sheet of a title, one row per item and a cancel row, shown through a BottomSheetLayout. A row
 * tap goes to onItemClick, the cancel row to onDismiss; closing the sheet is left to the
 * listener.
 */
public class ActionSheetView extends LinearLayout implements View.OnClickListener {
    private TextView titleView;
    private LinearLayout itemsLayout;
    private ActionSheetListener actionSheetListener;

    public ActionSheetView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Inflated straight into this LinearLayout, so the title, the items container and the
        // cancel row become its children.
        LayoutInflater.from(context).inflate(R.layout.view_action_sheet, this, true);
        titleView = findViewById(R.id.tv_action_sheet_title);
        itemsLayout = findViewById(R.id.ll_action_sheet_items);
        findViewById(R.id.tv_action_sheet_cancel).setOnClickListener(this);
    }

    public void setActionSheetListener(ActionSheetListener listener) {
        this.actionSheetListener = listener;
    }

    public void setActionSheetTitle(String title) {
        titleView.setText(title);
        // A null or empty title hides the title row, leaving a sheet of rows only.
        titleView.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
    }

    public void setActionSheetItemList(List<ActionSheetItem> items) {
        // Clearing first makes each call replace the rows instead of adding to them.
        itemsLayout.removeAllViews();
        for (ActionSheetItem item : items) {
            TextView row = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.view_action_sheet_item, itemsLayout, false);
            row.setText(item.getItemTitle());
            // The tag is how onClick gets the item back.
            row.setTag(item);
            row.setOnClickListener(this);
            itemsLayout.addView(row);
        }
    }

    @Override
    public void onClick(View v) {
        // With no listener every tap is ignored, the cancel row included.
        if (actionSheetListener == null) {
            return;
        }
        // Any view without an item tag is treated as the cancel row.
        if (v.getTag() instanceof ActionSheetItem) {
            actionSheetListener.onItemClick(v, (ActionSheetItem) v.getTag());
        } else {
            actionSheetListener.onDismiss();
        }
    }

    public interface ActionSheetListener {
        void onItemClick(View view, ActionSheetItem item);

        void onDismiss();
    }
}
