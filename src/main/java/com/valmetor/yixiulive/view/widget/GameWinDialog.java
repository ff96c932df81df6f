/*
 * Shows three reward gifts and a bonus text, all read from the fragment arguments, and reports the
 * gift the user confirms. onCreate resolves the listener and fills gifts in argument order.
 * onViewCreated then binds the three gift panels by index 0–2 to that list, so the arguments must
 * hold all three gifts before the view is created. Tapping a panel moves the highlight and sets
 * selectedIndex. The confirm button hands gifts.get(selectedIndex) to the listener and then
 * dismisses the dialog.
 */
package com.valmetor.yixiulive.view.widget;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.model.Gift;

import java.util.ArrayList;
import java.util.List;

public class GameWinDialog extends DialogFragment implements View.OnClickListener{

    /**
     * Implemented by the parent fragment or the host activity; it receives the chosen gift once,
     * when confirm is tapped.
     */
    public interface OnRewardConfirmListener{
        void onRewardConfirmed(Gift gift);
    }

    private Button confirmButton;
    private OnRewardConfirmListener listener;

    private SimpleDraweeView giftImage1, giftImage2, giftImage3;
    private TextView giftPrice1, giftPrice2, giftPrice3;
    private TextView giftExp1, giftExp2, giftExp3;
    private String rewardBonus;
    /**
     * Holds the gifts in panel order: index 0, 1 and 2 back ll_gift_1, ll_gift_2 and ll_gift_3.
     */
    private List<Gift> gifts = new ArrayList<>();
    /**
     * Only panel taps change this, so confirming without a tap returns the first gift.
     */
    private int selectedIndex = 0;

    private LinearLayout giftLayout1, giftLayout2, giftLayout3;

    private ImageView closeButton;
    private TextView winDiamonds;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops the title bar and keeps the fragment's current theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, getTheme());

        // The parent fragment is checked first, so a dialog shown from a child fragment manager
        // reports there even if the activity also implements the interface. If neither implements
        // it, listener stays null and confirm only dismisses.
        if (getParentFragment() instanceof OnRewardConfirmListener){
            listener = (OnRewardConfirmListener) getParentFragment();
        } else if (getActivity() instanceof OnRewardConfirmListener){
            listener = (OnRewardConfirmListener) getActivity();
        }

        // Without arguments the list stays empty and no bonus text is set.
        Bundle bundle = getArguments();
        if (bundle != null){
            Gift gift0 = (Gift) bundle.getSerializable("reward_gift_0");
            Gift gift1 = (Gift) bundle.getSerializable("reward_gift_1");
            Gift gift2 = (Gift) bundle.getSerializable("reward_gift_2");

            gifts.add(gift0);
            gifts.add(gift1);
            gifts.add(gift2);

            rewardBonus = bundle.getString("REWARD_BONUS");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_win_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);
    }

    /**
     * Every panel reuses the ids sdv_gift, tv_gift_price and tv_gift_experience, so each child is
     * looked up inside its own panel layout, not in the whole view.
     */
    private void bindViews(View view){
        closeButton = (ImageView) view.findViewById(R.id.iv_close);
        if (closeButton != null){
            closeButton.setOnClickListener(this);
        }

        winDiamonds = (TextView) view.findViewById(R.id.tv_win_diamonds);
        if (winDiamonds != null){
            winDiamonds.setText(rewardBonus);
        }

        confirmButton = (Button) view.findViewById(R.id.bt_confirm_reward);
        if (confirmButton != null){
            confirmButton.setOnClickListener(this);
        }

        giftLayout1 = (LinearLayout) view.findViewById(R.id.ll_gift_1);
        if (giftLayout1 != null){
            giftLayout1.setOnClickListener(this);
            // The initial highlight goes on the first panel to match selectedIndex 0.
            giftLayout1.setBackgroundResource(R.drawable.ic_select_gift_bg);
            selectedIndex = 0;
        }
        if (giftLayout1 != null){
            giftLayout1.setOnClickListener(this);
        }
        if (giftLayout1 != null){
            giftImage1 = (SimpleDraweeView) giftLayout1.findViewById(R.id.sdv_gift);
            giftImage1.setImageURI(gifts.get(0).icon);
        }
        if (giftLayout1 != null){
            giftPrice1 = (TextView) giftLayout1.findViewById(R.id.tv_gift_price);
        }
        // Concatenating with an empty string turns the price into text, so a price of 50 shows as
        // "50".
        giftPrice1.setText(gifts.get(0).price+"");
        giftExp1 = (TextView) giftLayout1.findViewById(R.id.tv_gift_experience);
        // The text is "+" followed by the exp value and a fixed suffix; exp 20 gives "+20" plus
        // the suffix.
        giftExp1.setText("+" + gifts.get(0).exp + "点经验值");

        giftLayout2 = (LinearLayout) view.findViewById(R.id.ll_gift_2);
        if (giftLayout2 != null){
            giftLayout2.setOnClickListener(this);
        }
        if (giftLayout2 != null){
            giftLayout2.setOnClickListener(this);
        }
        if (giftLayout2 != null){
            giftImage2 = (SimpleDraweeView) giftLayout2.findViewById(R.id.sdv_gift);
            giftImage2.setImageURI(gifts.get(1).icon);
        }
        if (giftLayout2 != null){
            giftPrice2 = (TextView) giftLayout2.findViewById(R.id.tv_gift_price);
        }
        giftPrice2.setText(gifts.get(1).price+"");
        giftExp2 = (TextView) giftLayout2.findViewById(R.id.tv_gift_experience);
        giftExp2.setText("+" + gifts.get(1).exp + "点经验值");

        giftLayout3 = (LinearLayout) view.findViewById(R.id.ll_gift_3);
        if (giftLayout3 != null){
            giftLayout3.setOnClickListener(this);
        }
        if (giftLayout3 != null){
            giftLayout3.setOnClickListener(this);
        }
        if (giftLayout3 != null){
            giftImage3 = (SimpleDraweeView) giftLayout3.findViewById(R.id.sdv_gift);
            giftImage3.setImageURI(gifts.get(2).icon);
        }
        if (giftLayout3 != null){
            giftPrice3 = (TextView) giftLayout3.findViewById(R.id.tv_gift_price);
        }
        giftPrice3.setText(gifts.get(2).price+"");
        giftExp3 = (TextView) giftLayout3.findViewById(R.id.tv_gift_experience);
        giftExp3.setText("+" + gifts.get(2).exp + "点经验值");
    }

    /**
     * All three backgrounds are cleared before one is set again, so after any panel tap exactly
     * one panel is highlighted.
     */
    private void clearSelection(){
        giftLayout1.setBackground(null);
        giftLayout2.setBackground(null);
        giftLayout3.setBackground(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_close:
                // The allowing-state-loss variant lets the dialog close even after the host has
                // saved its instance state, where a plain dismiss would throw.
                dismissAllowingStateLoss();
                break;
            case R.id.ll_gift_1:
                clearSelection();
                selectedIndex = 0;
                giftLayout1.setBackgroundResource(R.drawable.ic_select_gift_bg);
                break;
            case R.id.ll_gift_2:
                clearSelection();
                selectedIndex = 1;
                giftLayout2.setBackgroundResource(R.drawable.ic_select_gift_bg);
                break;
            case R.id.ll_gift_3:
                clearSelection();
                selectedIndex = 2;
                giftLayout3.setBackgroundResource(R.drawable.ic_select_gift_bg);
                break;
            case R.id.bt_confirm_reward:
                Gift gift = gifts.get(selectedIndex);
                if (listener != null){
                    listener.onRewardConfirmed(gift);
                }
                // Turning off clicks blocks a second tap from reporting the gift again while the
                // dismissal is still pending.
                confirmButton.setClickable(false);
                dismissAllowingStateLoss();
                break;
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
    }
}
