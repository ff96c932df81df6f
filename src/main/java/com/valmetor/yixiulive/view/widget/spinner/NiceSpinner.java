/*
 * Each tap builds a new modal ListPopupWindow anchored to this view and backed by the same items
 * list, so a later setItems shows on the next open. Choosing a row updates both the shown text and
 * selectedIndex, then closes the popup.
 */
package com.valmetor.yixiulive.view.widget.spinner;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.ListPopupWindow;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Text showing the chosen item; a tap drops down the list of items to choose from.
 */
public class NiceSpinner extends AppCompatTextView {
    private final List<String> items = new ArrayList<>();
    private int selectedIndex = -1;
    private ListPopupWindow popup;

    public NiceSpinner(Context context) {
        this(context, null);
    }

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDropDown();
            }
        });
    }

    /**
     * Shows the first item, the prompt. The selected index counts the items after the prompt: -1
     * while the prompt shows.
     */
    public void setItems(List<String> items) {
        this.items.clear();
        this.items.addAll(items);
        selectedIndex = -1;
        // An empty list clears the text instead of reading item 0.
        setText(this.items.isEmpty() ? "" : this.items.get(0));
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    private void showDropDown() {
        // With no items, a tap opens nothing.
        if (items.isEmpty()) {
            return;
        }
        popup = new ListPopupWindow(getContext());
        popup.setAnchorView(this);
        popup.setModal(true);
        popup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, items));
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example: for items [prompt, A, B], tapping B (row 2) stores 1, and tapping the
                // prompt row stores -1 again.
                selectedIndex = position - 1;
                setText(items.get(position));
                popup.dismiss();
            }
        });
        popup.show();
    }
}
