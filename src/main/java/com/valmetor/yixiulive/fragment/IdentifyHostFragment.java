/*
 * Shows a host-identification screen and forwards taps on the identify text and on the back button
 * to the hosting activity through IdentifyHostListener. onAttach requires the context to implement
 * that interface. onViewCreated reads the current user's identification status once through
 * JsonUtils, and onClick picks the listener call from that stored value.
 */
package com.valmetor.yixiulive.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.utils.JsonUtils;

public class IdentifyHostFragment extends HkFragment implements View.OnClickListener {

    private IdentifyHostListener listener;
    private TextView identifyText;
    private View backButton;
    private String identifyStatus;

    public static IdentifyHostFragment newInstance() {
        return new IdentifyHostFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a context that is not an IdentifyHostListener throws
        // IllegalArgumentException, so the listener is set before any click can arrive.
        if (!(context instanceof IdentifyHostListener)) {
            throw new IllegalArgumentException();
        }
        this.listener = (IdentifyHostListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_identify_host, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The status is read only here, so a change made while the view exists is not seen until
        // the view is created again.
        identifyStatus = JsonUtils.getIdentifyStatus(getContextSafe(), HkApplication.getInstance().getCurrentUserId());
        identifyText = (TextView) findView(R.id.tv_identify_host);
        backButton = findView(R.id.ll_head_back);
        identifyText.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == identifyText) {
            // An empty status calls onUnverified and "1" calls onApplicationSubmitted. null or any other value
            // does nothing.
            if ("".equals(identifyStatus)) {
                listener.onUnverified();
            }
            if ("1".equals(identifyStatus)) {
                listener.onApplicationSubmitted();
            }
        }
        // The back button calls onBack whatever the status is.
        if (v == backButton) {
            listener.onBack();
        }
    }

    /**
     * Implemented by the hosting activity; its methods are called from onClick on the main thread.
     */
    public interface IdentifyHostListener {

        void onUnverified();
        void onApplicationSubmitted();
        void onBack();
    }
}
