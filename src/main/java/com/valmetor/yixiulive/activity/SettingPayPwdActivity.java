/*
 * Lets the user enter a six-digit payment password through a custom numeric keypad shown in a
 * bottom popup instead of the system keyboard. Tapping the password row opens the popup, and each
 * key tap edits the passwordDigits list. After each edit, refreshPasswordDots re-syncs the row so
 * it shows one dot per entered digit. The popup is built once on first use and then reused, so its
 * adapter and listeners keep writing into the same list for the activity's lifetime.
 */
package com.valmetor.yixiulive.activity;

import com.valmetor.yixiulive.utils.ScreenUtils;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.utils.JsonUtils;

import java.util.ArrayList;

public class SettingPayPwdActivity extends HkActivity implements View.OnClickListener {

    /**
     * Launches the screen with no extras, so callers need to pass nothing else.
     */
    public static void start(Context context){
        context.startActivity(new Intent(context, SettingPayPwdActivity.class));
    }

    /**
     * Row of dot containers; each child must be a ViewGroup whose first child is the dot view that
     * refreshPasswordDots shows or hides.
     */
    private LinearLayout passwordLayout;
    private TextView submitView;
    private View backView;

    /**
     * Created on the first keypad request and kept, so later taps reuse the same grid, adapter and
     * listeners.
     */
    private PopupWindow popupWindow;
    /**
     * Anchor used to place the popup against the bottom of the window.
     */
    private View rootView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_pay_pwd);
        passwordLayout = (LinearLayout) findView(R.id.passwordLayout);
        submitView = (TextView) findView(R.id.submit);
        rootView = findView(R.id.rootView);

        setTitle("设置密码");
        // Runs while the digit list is still empty, so every dot starts hidden.
        refreshPasswordDots();

        passwordLayout.setOnClickListener(this);
        submitView.setOnClickListener(this);
    }


    /**
     * Dispatches by view identity; in onCreate only the password row and the submit view register
     * this listener.
     */
    @Override
    public void onClick(View v) {
        if (v == submitView){

        }else if (v == passwordLayout){
            showKeypad();
        }else if (v == backView) {
            onBackPressed();
        }
    }

    /**
     * Builds the popup on first use as a three-column grid of twelve keys, as wide as the screen
     * and as tall as its rows.
     */
    private void showKeypad() {
        if (popupWindow == null) {
            popupWindow = new PopupWindow(this);
            RecyclerView recyclerView = new RecyclerView(this);
            recyclerView.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(new KeypadAdapter());
            final Paint dividerPaint = new Paint();
            dividerPaint.setColor(getResources().getColor(R.color.background_gray1));
            final int dividerHeight = getResources().getDimensionPixelSize(R.dimen.divider_height);
            // Draws grid lines without extra item spacing. Every key gets a line along its top.
            // Keys not in the first column (i % 3 != 0) also get a line down their left edge, so
            // adjacent columns share one separator. For example, child 4 is the middle key of the
            // second row and gets both lines, while child 3 gets only the top line.
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                    super.onDraw(c, parent, state);
                    for (int i = 0; i < parent.getChildCount(); i++) {
                        View child = parent.getChildAt(i);
                        c.drawRect(child.getLeft(), child.getTop(), child.getLeft()+child.getWidth(), child.getTop()+dividerHeight, dividerPaint);
                        if (i%3 != 0){
                            c.drawRect(child.getLeft(), child.getTop(), child.getLeft()+dividerHeight, child.getBottom(), dividerPaint);
                        }
                    }
                }
            });
            popupWindow.setContentView(recyclerView);
            popupWindow.setWidth(ScreenUtils.getScreenWidth());
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // A background drawable, together with the focusable and outside-touchable flags
            // below, lets a tap outside the popup dismiss it.
            popupWindow.setBackgroundDrawable(new ColorDrawable());
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
        }
        // Runs on every call, whether the popup was just built or is being reused.
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * The item view itself is the TextView, so the cast holds for every view made by
     * createKeyView.
     */
    private static class KeyViewHolder extends RecyclerView.ViewHolder {

        TextView textView;
        public KeyViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView;
        }
    }

    /**
     * Entered digits in order; the key handlers cap it at six, and its size decides how many dots
     * are visible.
     */
    private ArrayList<Integer> passwordDigits = new ArrayList<>();

    private class KeypadAdapter extends RecyclerView.Adapter<KeyViewHolder> {

        @Override
        public void onBindViewHolder(KeyViewHolder holder, int position) {
            bindKeyView(holder, position);
        }

        @Override
        public KeyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createKeyView(parent, viewType);
        }

        /**
         * Each key is a centered TextView with 18dp text, the full cell width, a fixed 60dp height
         * and a pressed-state background.
         */
        public KeyViewHolder createKeyView(ViewGroup parent, int viewType) {
            TextView keyView;
            keyView = new TextView(parent.getContext());
            keyView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            keyView.setBackgroundResource(R.drawable.item_selector);
            keyView.setGravity(Gravity.CENTER);
            keyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, JsonUtils.dpToPx(parent.getContext(), 60f)));
            return new KeyViewHolder(keyView);
        }

        // Positions 0-8 are the digits 1-9, followed by "done", 0 and "delete"
        public void bindKeyView(final KeyViewHolder holder, final int position) {
            // Digit keys append position + 1, so position 4 adds 5. Each bind sets a fresh
            // listener that captures its position and replaces any earlier one. Taps after the
            // sixth digit are ignored.
            if (position < 9) {
                holder.textView.setText(String.valueOf(position + 1));
                holder.textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (passwordDigits.size() < 6) {
                            passwordDigits.add(position + 1);
                            refreshPasswordDots();
                        }
                    }
                });
            }
            // The done key only closes the popup; it neither checks nor sends the digits.
            if (position == 9) {
                holder.textView.setText("完成");
                holder.textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    }
                });
            }
            if (position == 10) {
                holder.textView.setText("0");
                holder.textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Zero obeys the same six-digit cap as the other digit keys.
                        if (passwordDigits.size() < 6) {
                            passwordDigits.add(0);
                            refreshPasswordDots();
                        }
                    }
                });
            }
            if (position == 11) {
                holder.textView.setText("删除");
                holder.textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the most recent digit; on an empty list the tap changes nothing.
                        if (passwordDigits.size() > 0) {
                            passwordDigits.remove(passwordDigits.size() - 1);
                            refreshPasswordDots();
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Fixed at twelve to fill the 4x3 grid: nine digits plus done, 0 and delete.
            return 12;
        }
    }

    /**
     * The dot in container i is visible only when i is below the digit count. For example, with
     * three digits, containers 0–2 show their dots and every later one is GONE.
     */
    private void refreshPasswordDots() {
        for (int i = 0; i < passwordLayout.getChildCount(); i++) {
            View v = ((ViewGroup)(passwordLayout.getChildAt(i))).getChildAt(0);
            if (i <= passwordDigits.size()-1){
                v.setVisibility(View.VISIBLE);
            }else {
                v.setVisibility(View.GONE);
            }
        }
    }

}
