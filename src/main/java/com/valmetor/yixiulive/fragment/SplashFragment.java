/*
 * Shows the app's version name on a splash view and, two seconds after the view is created, asks
 * the hosting LoginActivity to show its advertisement. The delay runs through the fragment's
 * handler: message 1 arrives in onHandleMessage, which posts loginRunnable.
 */
package com.valmetor.yixiulive.fragment;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.Request;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.login.LoginActivity;

/**
 * Desc: 开始界面页面
 */
public class SplashFragment extends HkFragment {
    
    public static final String TAG = SplashFragment.class.getSimpleName();
    
    private LottieAnimationView lottieView;
    private Request request;
    
    /**
     * Requires the fragment to still be attached to a LoginActivity when it runs, because it casts
     * getActivity() directly.
     */
    private final Runnable loginRunnable = new Runnable() {
        @Override
        public void run() {
            ((LoginActivity) getActivity()).showAdvertisement();
        }
    };
    
    public static SplashFragment newInstance() {
        return new SplashFragment();
    }
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.fragment_splash, container, false);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        lottieView = findView(R.id.lv_lottie_view);
        
        //set version info
        TextView appVersion = findView(R.id.tv_version);
        // Reads versionName for this app's own package. If the package lookup throws
        // NameNotFoundException, the version text is left as the layout defines it.
        try {
            String versionName = getContextSafe().getPackageManager().getPackageInfo(getContextSafe().getPackageName()
                    , 0).versionName;
            appVersion.setText(versionName);
        } catch (PackageManager.NameNotFoundException e) {
            
        }
        
        
        // Message 1 is the only message this fragment acts on. It arrives after 2000 ms.
        handler.sendEmptyMessageDelayed(1, 2000);
    }
    
    
    @Override
    protected void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        switch (msg.what) {
            case 1: {
                // Posting queues the runnable for a later pass of the handler's loop instead of
                // running it during this message's dispatch.
                handler.post(loginRunnable);
            }
            break;

            default:
                break;
        }
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        
        
        if (request != null) {
            request.cancel();
            request = null;
        }
    }
    
}
