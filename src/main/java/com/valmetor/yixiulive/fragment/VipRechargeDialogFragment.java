/*
 * Bottom sheet that lists the payment channels available for an amount, reports the tapped one to
 * its listener and then closes. The amount and an optional RechargeConfigModel arrive through the
 * arguments. onViewCreated reveals each channel whose config is enabled and whose limit covers the
 * amount. A tap maps the radio button to a channel name and type code, calls onPaySelected and
 * dismisses. When no config is given, as with the one-argument factory used by VipFragment,
 * channel visibility stays as the layout sets it.
 */
package com.valmetor.yixiulive.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;

import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.model.RechargeConfigModel;
import com.valmetor.yixiulive.utils.JsonUtils;

public class VipRechargeDialogFragment extends BottomSheetDialogFragment implements View.OnClickListener {
    private RadioButton kuaijieRadio;
    private RadioButton alipayRadio;
    private RadioButton wxRadio;
    private RadioButton wxMpRadio;
    private RadioButton wxAppRadio;
    /**
     * Amount from the arguments, compared against each channel's max.
     */
    private double payMoney;
    private OnPayChannelListener listener;
    /**
     * Null when the fragment is built with the one-argument factory.
     */
    private RechargeConfigModel rechargeConfig;
    private String payChannel;
    private String payTypeCode;

    public static VipRechargeDialogFragment newInstance(double money) {
        Bundle bundle = new Bundle();
        bundle.putDouble("pay_money", money);
        VipRechargeDialogFragment f = new VipRechargeDialogFragment();
        f.setArguments(bundle);
        return f;
    }

    public static VipRechargeDialogFragment newInstance(double money, RechargeConfigModel config) {
        Bundle bundle = new Bundle();
        bundle.putDouble("pay_money", money);
        bundle.putSerializable("config_model", config);
        VipRechargeDialogFragment f = new VipRechargeDialogFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applied on every resume so the sheet's window keeps the fullscreen flag.
        Window win = getDialog().getWindow();

        if (win != null) {
            win.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            payMoney = getArguments().getDouble("pay_money");
            rechargeConfig = (RechargeConfigModel) getArguments().getSerializable("config_model");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_vip_recharge, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        kuaijieRadio = (RadioButton) view.findViewById(R.id.rb_rg_recharge_kuaijie);
        kuaijieRadio.setOnClickListener(this);
        alipayRadio = (RadioButton) view.findViewById(R.id.rb_rg_recharge_zhifubao);
        alipayRadio.setOnClickListener(this);
        wxRadio = (RadioButton) view.findViewById(R.id.rb_rg_recharge_weixin);
        wxRadio.setOnClickListener(this);
        wxMpRadio = (RadioButton) view.findViewById(R.id.rb_rg_recharge_weixingz);
        wxMpRadio.setOnClickListener(this);
        wxAppRadio = (RadioButton) view.findViewById(R.id.rb_rg_recharge_wx_app);
        wxAppRadio.setOnClickListener(this);

        // A channel is shown when its state is "1" and its max is either "-1" (any amount) or at
        // least the amount. For example, max "500" shows it for 198 but not for 520; a channel
        // that fails stays as the layout left it.
        if (rechargeConfig != null) {
            if (rechargeConfig.wx_mp != null && rechargeConfig.wx_mp.state.equals("1")) {
                if (rechargeConfig.wx_mp.max.equals("-1") || JsonUtils.parseNumber(rechargeConfig.wx_mp.max) >= payMoney) {
                    wxMpRadio.setVisibility(View.VISIBLE);
                }
            }

            if (rechargeConfig.wx != null && rechargeConfig.wx.state.equals("1")) {
                if (rechargeConfig.wx.max.equals("-1") || JsonUtils.parseNumber(rechargeConfig.wx.max) >= payMoney) {
                    wxRadio.setVisibility(View.VISIBLE);
                }
            }

            if (rechargeConfig.alipay != null && rechargeConfig.alipay.state.equals("1")) {
                if (rechargeConfig.alipay.max.equals("-1") || JsonUtils.parseNumber(rechargeConfig.alipay.max) >= payMoney) {
                    alipayRadio.setVisibility(View.VISIBLE);
                }
            }

            if (rechargeConfig.kuaijie != null && rechargeConfig.kuaijie.state.equals("1")) {
                if (rechargeConfig.kuaijie.max.equals("-1") || JsonUtils.parseNumber(rechargeConfig.kuaijie.max) >= payMoney) {
                    kuaijieRadio.setVisibility(View.VISIBLE);
                }
            }

            if (rechargeConfig.wx_app != null && rechargeConfig.wx_app.state.equals("1")) {
                if (rechargeConfig.wx_app.max.equals("-1") || JsonUtils.parseNumber(rechargeConfig.wx_app.max) >= payMoney) {
                    wxAppRadio.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // kuaijie sends type code "0" and alipay "22", while wx, wx_mp and wx_app all send "30",
        // so only the channel name separates those three.
        if (v == kuaijieRadio) {
            payChannel = "kuaijie";
            payTypeCode = "0";
            notifyChannelAndDismiss();
        }

        if (v == alipayRadio) {
            payChannel = "alipay";
            payTypeCode = "22";
            notifyChannelAndDismiss();
        }

        if (v == wxRadio) {
            payChannel = "wx";
            payTypeCode = "30";
            notifyChannelAndDismiss();
        }

        if (v == wxMpRadio) {
            payChannel = "wx_mp";
            payTypeCode = "30";
            notifyChannelAndDismiss();
        }

        if (v == wxAppRadio) {
            payChannel = "wx_app";
            payTypeCode = "30";
            notifyChannelAndDismiss();
        }
    }

    /**
     * The listener is called before dismiss, so the host gets the choice while the sheet is still
     * attached; with no listener, a tap only closes the sheet.
     */
    private void notifyChannelAndDismiss() {
        if (listener != null) {
            listener.onPaySelected(payChannel, payTypeCode);
        }
        dismiss();
    }

    public void setOnPayChannelListener(OnPayChannelListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by VipFragment, which starts the order when this is called.
     */
    public interface OnPayChannelListener {
        void onPaySelected(String payChannel, String payTypeCode);
    }
}
