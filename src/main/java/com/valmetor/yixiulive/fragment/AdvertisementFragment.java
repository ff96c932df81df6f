/*
 * Runs the launch advertisement inside LoginActivity: it requests the start ad, shows its cover
 * image, and after three seconds moves on by itself. Moving on goes to the main screen for a
 * logged-in user or to the login choice otherwise, while tapping the ad opens MainActivity with
 * the ad's link. The skip tap and the empty-ad response cancel the pending jumpRunnable on the
 * shared handler before jumping, so it cannot fire a second time.
 */
package com.valmetor.yixiulive.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.activity.MainActivity;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.login.LoginActivity;
import com.valmetor.yixiulive.model.AdInfo;
import com.valmetor.yixiulive.utils.JsonUtils;

import org.json.JSONObject;

public class AdvertisementFragment extends HkFragment implements View.OnClickListener {
    public static final String TAG = AdvertisementFragment.class.getSimpleName();

    private SimpleDraweeView adImage;
    private TextView skipView;

    /**
     * Held so onDestroy and a repeated loadAd can cancel the ad request that is in flight.
     */
    private Request request;
    private AdInfo adInfo;


    public static AdvertisementFragment newInstance() {
        return new AdvertisementFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_advertisement, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        adImage = (SimpleDraweeView) findView(R.id.sdv_advertisement);
        skipView = (TextView) findView(R.id.tv_ad_jump);

        adImage.setOnClickListener(this);
        skipView.setOnClickListener(this);
        loadAd();

        // 3000 ms gives the ad three seconds before jumpRunnable moves on. A failed or
        // non-zero-state response leaves this timer running.
        handler.postDelayed(jumpRunnable, 3000);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.sdv_advertisement) {
            // A tap on the ad stops the timer even when no ad has loaded, in which case nothing
            // further happens.
            handler.removeCallbacks(jumpRunnable);
            if (adInfo != null) {
                openAdPage(adInfo.link_url,adInfo.inner);
            }
        }
        if (view.getId() == R.id.tv_ad_jump) {
            handler.removeCallbacks(jumpRunnable);
            jumpToMain();
        }
    }

    private final Runnable jumpRunnable = new Runnable() {
        @Override
        public void run() {
            jumpToMain();
        }
    };

    /**
     * Both branches cast the host activity to LoginActivity, so this fragment must be hosted
     * there. The destroyed check keeps the login choice from being shown on a finished activity.
     */
    private void jumpToMain() {
        HkApplication app = HkApplication.getInstance();
        if (app.getCurrentUser() != null) {
            ((LoginActivity) getActivity()).startMainActivity(null);
        } else {
            if (!getActivity().isDestroyed()) {
                ((LoginActivity) getActivity()).showChooseLogin();
            }
        }
    }

    /**
     * 打开广告页
     */
    private void openAdPage(String url,String inner) {
        HkApplication app = HkApplication.getInstance();
        if (app != null && app.getCurrentUser() != null) {
            // The ad link and inner flag travel to MainActivity as the AdUrl and inner extras. The
            // launch activity is then finished, so back does not return to it.
            Intent intent = new Intent();
            intent.setClass(getContextSafe(), MainActivity.class);
            intent.putExtra("AdUrl", url);
            intent.putExtra("inner", inner);
            startActivity(intent);
            getActivity().finish();
        } else {
            ((LoginActivity) getActivity()).showChooseLogin();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (request != null) {
            request.cancel();
            request = null;
        }
    }

    /**
     * 加载启动广告
     */
    private void loadAd() {
        if (request != null) {
            request.cancel();
        }
        request = ApiClient.getInstance().getStartAdvertisement(new ApiListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((JSONObject) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    showError(error);
                }
            }

            public void handleResponse(JSONObject info) {
                if (info.optInt("state") == 0) {
                    adInfo = JsonUtils.fromJson(info.optString("data"), AdInfo.class);
                    // A null ad or an empty cover URL skips the wait and jumps at once.
                    if (adInfo != null && !"".equals(adInfo.cover_url)) {
                        adImage.setImageURI(adInfo.cover_url);
                    } else {
                        handler.removeCallbacks(jumpRunnable);
                        jumpToMain();
                    }
                }
            }

        });
        ApiClient.addToQueue(request);
    }
}
