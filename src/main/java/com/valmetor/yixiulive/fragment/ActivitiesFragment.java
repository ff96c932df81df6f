/*
 * Web tab that inflates its own layout and gives BaseAgentWebFragment the container to host the
 * web view in and the URL to open first.
 */
package com.valmetor.yixiulive.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.api.ApiClient;

/**
 * The "活动" tab of the home pager: the current activity page (ApiClient.ZONGZI_URL) in a web view.
 */
public class ActivitiesFragment extends BaseAgentWebFragment {

    public static ActivitiesFragment newInstance() {
        return new ActivitiesFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_activities, container, false);
    }

    @NonNull
    @Override
    protected ViewGroup getContainer() {
        // getView() returns the view only after onCreateView has returned, so the container can be
        // looked up from then on; the layout needs a view with id fl_web_container.
        return (ViewGroup) getView().findViewById(R.id.fl_web_container);
    }

    @Nullable
    @Override
    protected String getDefaultUrl() {
        return ApiClient.ZONGZI_URL;
    }
}
