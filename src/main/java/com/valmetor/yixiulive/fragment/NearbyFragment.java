/*
 * Gets a single device location through AMap and lists the users near that point, with a bottom
 * dialog that filters the list to all users, anchors only or audience only. onViewCreated builds
 * the list, shows the loading state and configures the location client. onResume starts a fix, and
 * onLocationChanged stores the coordinates and calls loadNearby. The filter dialog changes
 * filterType and reloads with the stored coordinates once a fix exists. ContainerLayout shows
 * loading, content, empty or the no-position error view, and onDestroy releases the location
 * client and cancels any pending request.
 */
package com.valmetor.yixiulive.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.activity.UserDetailsActivity;
import com.valmetor.yixiulive.adapter.NearbyAdapter;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.api.StateCodeMessages;
import com.valmetor.yixiulive.common.HkToast;
import com.valmetor.yixiulive.model.NearbyEntity;
import com.valmetor.yixiulive.model.ResNearbyEntity;
import com.valmetor.yixiulive.view.widget.ContainerLayout;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * Nearby Fragment
 */
public class NearbyFragment extends HkFragment implements View.OnClickListener, AMapLocationListener, NearbyAdapter.OnNearbyClickListener {
    public static final String TAG = NearbyFragment.class.getSimpleName();

    private AlertDialog filterDialog;

    private ImageView filterButton;
    private RecyclerView recyclerView;
    private NearbyAdapter adapter;

    private ContainerLayout containerLayout;
    private Request request;

    /**
     * 定位经度
     */
    private double longitude;
    /**
     * 定位纬度
     */
    private double latitude;

    /**
     * Built in initLocation and set to null in onDestroy; onResume only starts it while it is
     * non-null.
     */
    public AMapLocationClient locationClient;
    public AMapLocationClientOption locationOption = null;

    public static NearbyFragment newInstance() {
        return new NearbyFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_nearby, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        filterButton = (ImageView) findView(R.id.iv_filter);
        containerLayout = (ContainerLayout) findView(R.id.root_layout);
        recyclerView = (RecyclerView) findView(R.id.pull_recycler_view);
        filterButton.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new NearbyAdapter(getContextSafe(), null);
        adapter.setOnNearbyClickListener(this);
        recyclerView.setAdapter(adapter);
        // This replaces the container's default error view, so both a location failure and a
        // request failure show the no-position layout.
        containerLayout.setErrorView(R.layout.layout_no_position);
        // Loading stays visible until the first location result or server response changes it.
        containerLayout.showLoading();

        initLocation();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume asks for a new fix. Because once-location is set, each start delivers one
        // result to onLocationChanged, which reloads the list.
        if (locationClient != null) {
            locationClient.startLocation();
        }
    }

    private void initLocation() {
        //初始化client
        locationClient = new AMapLocationClient(getContext());
        locationOption = new AMapLocationClientOption();
        // One fix per startLocation call instead of continuous updates.
        locationOption.setOnceLocation(true);
        // 设置定位监听
        locationClient.setLocationListener(this);
        // 设置定位模式为高精度模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Interval of 2000 ms.
        locationOption.setInterval(2000L);
        // 设置定位参数
        locationClient.setLocationOption(locationOption);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationClient != null) {
            // Stopping and then destroying the client releases it. Nulling the field makes any
            // later onResume skip it.
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
        if (request != null) {
            request.cancel();
            request = null;
        }
    }

    @Override
    public void onClick(View view) {
        if (view == filterButton) {
            showFilterDialog();
        }
    }

    /**
     * 过滤观众的类型
     */
    private String filterType = "2";

    private void showFilterDialog() {
        // Inflated without a parent, because window.setContentView below attaches it.
        View view = getActivity().getLayoutInflater().inflate(R.layout.layout_filter_dialog, null);
        filterDialog = new AlertDialog.Builder(getActivity()).create();
        // The dialog is shown first, and its window content is then replaced with the custom view.
        // The window is sized to full width and wrapped height, anchored to the bottom, on a white
        // background.
        filterDialog.show();

        Window window = filterDialog.getWindow();
        if (window != null) {
            window.setContentView(view);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawableResource(android.R.color.white);
            window.setAttributes(layoutParams);
        }

        View tvAll = view.findViewById(R.id.tv_all);
        View tvAnchor = view.findViewById(R.id.tv_anchor);
        View tvAudience = view.findViewById(R.id.tv_audience);
        // All three options share one listener, which tells them apart by view id.
        tvAll.setOnClickListener(filterClickListener);
        tvAnchor.setOnClickListener(filterClickListener);
        tvAudience.setOnClickListener(filterClickListener);
    }

    private View.OnClickListener filterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (adapter != null) {
                // The filter codes are "2" for all, "1" for anchors and "0" for audience. The
                // chosen code is sent with the next getNearbyUsers call.
                switch (view.getId()) {
                    case R.id.tv_all:
                        HkToast.create(getContextSafe(), "显示所有", HkToast.Duration.SHORT).show();
                        filterType = "2";
                        break;
                    case R.id.tv_anchor:
                        HkToast.create(getContextSafe(), "显示主播", HkToast.Duration.SHORT).show();
                        filterType = "1";
                        break;
                    case R.id.tv_audience:
                        HkToast.create(getContextSafe(), "显示观众", HkToast.Duration.SHORT).show();
                        filterType = "0";
                        break;
                }
                // Reloads only once a fix has stored non-zero coordinates. Before the first fix
                // both values are 0, so only filterType changes, and the load triggered by the
                // next fix uses it.
                if (Math.abs(longitude) > 0 && Math.abs(latitude) > 0) {
                    loadNearby(longitude, latitude);
                }
                filterDialog.dismiss();
            }
        }
    };

    @Override
    public void onNearbyClick(View view, NearbyEntity data) {
        Intent detailIntent = new Intent(getContextSafe(), UserDetailsActivity.class);
        // Opens the user's details page with that user's uid as "extra_uid".
        detailIntent.putExtra("extra_uid", data.uid);
        startActivity(detailIntent);
    }

    private void loadNearby(double longitude, double latitude) {
        // Only the latest nearby request can deliver a result.
        if (request != null) {
            request.cancel();
            request = null;
        }
        // Sends the current user's id, the given coordinates and the filterType in effect at the
        // time of the call.
        request = ApiClient.getInstance().getNearbyUsers(HkApplication.getInstance().getCurrentUserId(),
                longitude, latitude, filterType, new ApiListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        int state = response.optInt("state");
                        if (state == 0) {
                            ResNearbyEntity nearby = new ResNearbyEntity(response.optJSONObject("data"));
                            // A null or empty user list shows the empty state; otherwise the list
                            // is handed to the adapter with true.
                            if (nearby.user_list != null && nearby.user_list.size() > 0) {
                                containerLayout.showContent();
                                adapter.updateNearbyList(nearby.user_list, true);
                            } else {
                                containerLayout.showEmpty();
                            }

                        } else {
                            // A non-zero state shows the error view and a toast mapped from the
                            // state code. It then reuses the error path, which clears the request
                            // and skips showError for the null error.
                            containerLayout.showError();
                            String errorMsg = StateCodeMessages.getErrorMessage(state, getAppContext());
                            HkToast.create(getContextSafe(), errorMsg, HkToast.Duration.SHORT).show();
                            onErrorResponse(null);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        containerLayout.showError();
                        if (request != null) {
                            request.cancel();
                            request = null;
                        }

                        // A null error means the call came from the state check above, which has
                        // already shown its message.
                        if (error != null) {
                            showError(error);
                        }

                    }
                });
        ApiClient.addToQueue(request);
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A null location is ignored and leaves the current state on screen.
        if (aMapLocation != null) {
            // On success the coordinates are stored first, so the filter dialog can reuse them
            // later, and then the nearby list is loaded.
            if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                aMapLocation.getLocationType();
                latitude = aMapLocation.getLatitude();//纬度
                longitude = aMapLocation.getLongitude();//经度

                String locationTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(aMapLocation.getTime()));

                Log.e(TAG, "经度：" + longitude + "纬度：" + latitude);

                loadNearby(longitude, latitude);
            } else {
                // A failed fix shows the no-position error view and logs the AMap error code and
                // info.
                containerLayout.showError();
                //定位失败
                Log.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }

}
