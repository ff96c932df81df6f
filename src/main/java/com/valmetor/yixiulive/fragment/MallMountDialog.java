/*
 * Purchase dialog that lets the user pick one of three periods from a radio group and shows the
 * matching price taken from the map passed in by the caller. The constructor builds the window and
 * binds the views immediately, so the dialog is ready right after construction. Changing the
 * selection updates the shared period index and price and recolours the buttons. The buy button
 * passes that index and price to the listener set through setOnBuyListener.
 */
package com.valmetor.yixiulive.fragment;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valmetor.yixiulive.R;

import java.util.HashMap;

/**
 * 座驾购买
 */
public class MallMountDialog extends Dialog implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private RadioGroup timeGroup;
    private TextView priceText;
    private TextView buyButton;
    private ImageView closeButton;
    /**
     * Period index starting at 1 (1 = 1天, 2 = 7天, 3 = 1个月), or 0 after an unknown radio id; it is
     * sent as the duration, and minus one gives the radio child to highlight.
     */
    private int selectedTimeIndex = 1;
    private String[] timeLabels = {"1天", "7天", "1个月"};
    /**
     * Filled through String.valueOf of a map entry, so a missing key becomes the text "null".
     */
    private String selectedPrice = "";
    private Context context;
    /**
     * Expected keys are "day_price", "week_price" and "month_price"; the map may be null.
     */
    private HashMap priceMap;
    private OnBuyListener listener;

    public MallMountDialog(Context context, HashMap priceMap) {
        super(context, R.style.JingYu_Theme_FullScreenDialog);
        this.context = context;
        this.priceMap = priceMap;
        setupWindow();
    }

    /**
     * The content view must be set before initViews, because findViewById searches it; touches
     * outside the dialog do not close it.
     */
    private void setupWindow() {
        setCanceledOnTouchOutside(false);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.layout_mall_mount);
        initViews();
    }

    private void initViews() {
        timeGroup = findViewById(R.id.rg_buy_time);
        priceText = findViewById(R.id.tv_buy_price);
        buyButton = findViewById(R.id.tv_buy);
        closeButton = findViewById(R.id.iv_close);
        timeGroup.setOnCheckedChangeListener(this);
        buyButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // Starts with the day price so that it matches the default index 1.
        if (this.priceMap != null) {
            selectedPrice = String.valueOf(priceMap.get("day_price"));
            priceText.setText(selectedPrice);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == closeButton) {
            dismiss();
        }

        // The duration is sent as "1", "2", "3" or "0", and the dialog stays open after the
        // callback.
        if (view == buyButton && this.listener != null) {
            this.listener.onBuy(String.valueOf(selectedTimeIndex), selectedPrice);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // If priceMap is null, get throws inside the try after the index has already changed; the
        // exception is printed and the previous price text stays.
        try {
            switch (checkedId) {
                case R.id.rb_buy_time1:
                    selectedTimeIndex = 1;
                    selectedPrice = String.valueOf(priceMap.get("day_price"));
                    break;
                case R.id.rb_buy_time2:
                    selectedTimeIndex = 2;
                    selectedPrice = String.valueOf(priceMap.get("week_price"));
                    break;
                case R.id.rb_buy_time3:
                    selectedTimeIndex = 3;
                    selectedPrice = String.valueOf(priceMap.get("month_price"));
                    break;
                // An unrecognised id sets the index to 0, so no button is highlighted and the
                // price is left unchanged.
                default:
                    selectedTimeIndex = 0;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        priceText.setText(selectedPrice);
        updateChoiceColors();
    }

    /**
     * Colours child selectedTimeIndex - 1 as chosen and the others as unchosen; for example, index
     * 2 marks child 1 (7天). Every child of the group is cast to RadioButton.
     */
    private void updateChoiceColors() {
        for (int i = 0; i < timeGroup.getChildCount(); i++) {
            RadioButton button = (RadioButton) timeGroup.getChildAt(i);
            button.setTextColor(i == (selectedTimeIndex - 1) ? context.getResources().getColor(R.color.mall_mount_buy_choose) : context.getResources().getColor(R.color.mall_mount_buy_unchoose));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
    }
    /**
     * Receives the period index as a string and the price text.
     */
    public interface OnBuyListener {
        void onBuy(String duration, String price);
    }

    public void setOnBuyListener(OnBuyListener listener) {
        this.listener = listener;
    }
}
