/*
 * MainActivity is the home screen that starts the app's background work once a user is signed in.
 * In onCreate it requests one location fix for upload, registers push and EventBus, and either
 * waits for connectivity or asks the server for an IM signature. It then builds the tab pager and
 * sends requests for the app version, the gift list, gift images, add-on animations, the mount
 * version and the single-login check. Each request lives in its own field, which is cancelled
 * before reissue, nulled on error and cancelled in onDestroy. Update download, install prompts,
 * forced relogin and forced upgrade are all dispatched as handler messages in handleUiMessage.
 * After IM login the activity joins a broadcast group and forwards selected custom commands to the
 * static EventListener or to EventBus.
 */
package com.valmetor.yixiulive.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.liulishuo.okdownload.DownloadContext;
import com.liulishuo.okdownload.DownloadContextListener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.valmetor.yixiulive.ActivityStack;
import com.valmetor.yixiulive.AppConfig;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.activity.litevideo.TCVideoRecordEnterpriseActivity;
import com.valmetor.yixiulive.adapter.MainAdapter;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.api.StateCodeMessages;
import com.valmetor.yixiulive.common.HkToast;
import com.valmetor.yixiulive.common.HkToastManager;
import com.valmetor.yixiulive.common.back.BackHandlerHelper;
import com.valmetor.yixiulive.common.event.LiveDiskBuffEvent;
import com.valmetor.yixiulive.common.event.Message3101;
import com.valmetor.yixiulive.common.event.NetWorkChangeEvent;
import com.valmetor.yixiulive.common.log.LogUtils;
import com.valmetor.yixiulive.common.provider.UserContentObserver;
import com.valmetor.yixiulive.common.receiver.NetWorkStateReceiver;
import com.valmetor.yixiulive.fragment.FamilyDialogFragment;
import com.valmetor.yixiulive.fragment.FollowVideoFragment;
import com.valmetor.yixiulive.fragment.LiveEntranceDialogFragment;
import com.valmetor.yixiulive.fragment.NewVideoFragment;
import com.valmetor.yixiulive.live.upload.IMMessageManager;
import com.valmetor.yixiulive.live.upload.ImLoginManager;
import com.valmetor.yixiulive.live.upload.LiveChatManager;
import com.valmetor.yixiulive.live.upload.LiveGroupManager;
import com.valmetor.yixiulive.live.upload.LiveSdk;
import com.valmetor.yixiulive.login.LoginActivity;
import com.valmetor.yixiulive.model.GiftListModel;
import com.valmetor.yixiulive.model.GiftResourceModel;
import com.valmetor.yixiulive.model.PreCreateInfo;
import com.valmetor.yixiulive.model.User;
import com.valmetor.yixiulive.model.UserInfo;
import com.valmetor.yixiulive.model.VersionInfo;
import com.valmetor.yixiulive.my.MyProfileFragment;
import com.valmetor.yixiulive.utils.AppConstants;
import com.valmetor.yixiulive.utils.FileUtils;
import com.valmetor.yixiulive.utils.JsonUtils;
import com.valmetor.yixiulive.utils.PermissionHelper;
import com.valmetor.yixiulive.utils.SharedPrefs;
import com.valmetor.yixiulive.utils.StringUtils;
import com.valmetor.yixiulive.utils.download.GiftDownloadQueue;
import com.valmetor.yixiulive.view.gift.GiftCacheManager;
import com.valmetor.yixiulive.view.mount.MountResourceCache;
import com.valmetor.yixiulive.view.widget.ConfirmDialog;
import com.valmetor.yixiulive.view.widget.HkViewPager;
import com.valmetor.yixiulive.view.widget.TabBar;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.rtmp.TXLiveBase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Stack;
import java.util.Timer;

import cn.pedant.SweetAlert.SweetAlertDialog;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for pager, click, location, user-change, fragment, IM login and
 * IM message callbacks, so each registration of `this` in onCreate or onLoginSuccess routes those
 * events to this instance.
 */
public class MainActivity extends HkActivity implements
        ViewPager.OnPageChangeListener, View.OnClickListener,
        AMapLocationListener, UserContentObserver.UserInfoChangedListener, FollowVideoFragment.VideoFragmentHost,
        LiveEntranceDialogFragment.OnOptionSelectedListener, NewVideoFragment.FragmentHost,
        ImLoginManager.LoginListener, MyProfileFragment.ProfileCallbacks, TIMMessageListener {

    public final static String TAG = MainActivity.class.getSimpleName();
    private Request extraRequest;
    private Request userInfoRequest;
    /**
     * Holds the IM signature request from requestImSignature; it is cleared in its error path and
     * cancelled in onDestroy.
     */
    private Request loginRequest;
    private Request mountVersionRequest;

    /**
     * Adds nothing to LiveChatListener. bcGroupCallback calls onBroadcastMessage on the static
     * instance set through setEventListener.
     */
    public interface EventListener extends LiveChatManager.LiveChatListener {

    }

    private TabBar tabBar;
    private MainAdapter adapter;
    private HkViewPager viewPager;
    private Request preCreateRequest;
    private Request versionRequest;
    private Request logoutCheckRequest;
    private ImageView createLiveButton;
    private SimpleDraweeView avatarView;
    private Request unusedRequest;
    private PermissionHelper permissionHelper;


    /**
     * Set by the first back press and reset by a runnable posted 2000 ms later; while it is true,
     * the next back press leaves the screen.
     */
    private boolean exitPending = false;

    /**
     * When false, a single back press exits without the double-press confirmation.
     */
    private boolean exitConfirmEnabled = true;

    private boolean pendingFlag = false;

    /**
     * Kept in a field so that message 7 can dismiss a dialog that is still showing before it
     * builds a new one.
     */
    private ConfirmDialog upgradeDialog;


    /**
     * Shown by message 4 after a download finishes. AppInstallReceiver dismisses it when a
     * package-added broadcast arrives.
     */
    private SweetAlertDialog downloadDoneDialog;


    /**
     * 更新相关
     **/
    private VersionInfo versionInfo;
    /**
     * Target file for the downloaded APK, set in checkAppVersion before any download or install
     * can start.
     */
    private String apkPath;
    /**
     * Created only when the user confirms the update dialog. downloadApk posts result messages
     * only while this is non-null, so automatic background downloads give no UI feedback.
     */
    private SweetAlertDialog downloadProgressDialog;

    /**
     * Static, so the listener outlives any single activity instance until clearEventListener or a
     * new setEventListener call replaces it.
     */
    private static EventListener eventListener;
    private AppInstallReceiver installReceiver;
    private NetWorkStateReceiver networkReceiver;
    /**
     * The latest gift download queue built by downloadGiftImages, cancelled in onDestroy.
     */
    private GiftDownloadQueue downloadManager;

    private Request giftListRequest;
    private Request giftImageRequest;
    private Request giftResourceRequest;

    private Timer timer;

    private UserContentObserver userObserver;
    private LiveEntranceDialogFragment entranceDialog;
    /**
     * Time of the last entrance dialog, used for a 500 ms debounce; it starts at 0, so the first
     * click always passes.
     */
    private long lastEntranceTime;


    //地图
    public AMapLocationClient locationClient = null;
    public AMapLocationClientOption locationOption = null;
    /**
     * Runtime permissions requested one at a time for creating a live stream. The top entry is
     * requested, and onRequestPermissionsResult pops it before moving on.
     */
    private Stack<String> permissionStack;
    private double latitude = 0;
    private double longitude = 0;
    /**
     * Holds the pending location upload; a new fix cancels any earlier upload still in flight.
     */
    private Request locationUploadRequest;

    /**
     * IM
     **/
    private ImLoginManager imManager;
    /**
     * Assigned only in joinBcGroup, which runs after IM login succeeds. onDestroy uses a non-null
     * value as the sign that the group must be left and IM logged out.
     */
    private LiveGroupManager groupManager;
    /**
     * Filled from the signature response before loginIm runs, so joinBcGroup and the quit in
     * onDestroy both use the group id returned with that signature.
     */
    private String liveGroupId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Location starts before the layout is set. The result arrives later through
        // onLocationChanged, which uploads it.
        initLocation();
        cleanOldLogs();
        // Registered so onNetWordChange receives NetWorkChangeEvent on the main thread; the
        // matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        imManager = ImLoginManager.getInstance();
        // The login listener is set before any login attempt can start below, so onLoginSuccess
        // and onLoginFailed reach this activity.
        imManager.setLoginListener(this);
        //开启logCat调试
        XGPushConfig.enableDebug(this, AppConfig.DEBUG);
        //信鸽推送
        Context context = getApplicationContext();
        Log.e(TAG, XGPushConfig.getAccessKey(context)+""+XGPushConfig.getAccessId(context));
        // Registers the device for push under the current user id as the account; both callbacks
        // only log the outcome.
        XGPushManager.registerPush(context, HkApplication.getInstance().getCurrentUserId(), new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                Log.d("TPush", "注册成功，设备token为：" + data);
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                Log.d("TPush", "" + errCode + "" + msg);
            }
        });
        // After the layout is set, an offline start registers a connectivity receiver and defers
        // IM login to onNetWordChange, while an online start requests the IM signature right away.
        setContentView(R.layout.activity_main);
        //网络情况
        if (!JsonUtils.isNetworkAvailable()) {
            //无网络
            registerNetworkReceiver();
        } else {
            //登录IM
            requestImSignature();
        }
        // Extras from a push tap or an ad are handled before the views are bound, so the launched
        // activities open on top of this one.
        handleIntentExtras();
        createLiveButton = (ImageView) findView(R.id.iv_create_live);
        createLiveButton.setOnClickListener(this);
        tabBar = (TabBar) findView(R.id.tab_bar);
        viewPager = (HkViewPager) findView(R.id.hk_view_pager);
        // Swiping is turned off, so pages change only through the tab bar, which drives the pager.
        viewPager.setScrollable(false);
        viewPager.addOnPageChangeListener(this);
        adapter = new MainAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // Keeps up to five pages on each side alive, so switching tabs does not rebuild the
        // fragments.
        viewPager.setOffscreenPageLimit(5);
        tabBar.setViewPager(viewPager);
        viewPager.setCurrentItem(0);
        tabBar.selectTab(0);
        registerAppInstallReceiver();
        checkAppVersion();
        avatarView = new SimpleDraweeView(this.getApplicationContext());
        // Each gift request sends the version of its locally cached data, so the server can
        // compare it with the current one.
        requestGiftList();
        requestGiftImages();
        requestGiftResources();
        checkMountVersion();
        LogUtils.d("liteavsdk", "liteav sdk version is : " + TXLiveBase.getSDKVersionStr());
        //注册用户信息变更监听器
        userObserver = UserContentObserver.getInstance();
        // The observer is a shared instance; setting the listener makes this activity the
        // receiver, and onUserInfoChanged ignores the change.
        userObserver.setUserInfoChangedListener(this);
        checkLogout();
    }

    /**
     * Deletes the log directory when the stored "log_key" time is at least 604800000 ms (7 × 24 ×
     * 60 × 60 × 1000) in the past. A missing key defaults to now, which gives a difference of 0
     * and deletes nothing.
     */
    private void cleanOldLogs() {
        SharedPrefs sp = SharedPrefs.getDefault();
        long lastTime = sp.getLong("log_key", System.currentTimeMillis());
        long currentTime = System.currentTimeMillis();
        // 超过7天则清理日志
        if ((currentTime - lastTime) >= 604800000L) {
            FileUtils.deleteFileByPath(HkApplication.getInstance().getLogPath());
        }
    }

    /**
     * Any non-null "xg_message" extra opens MessageActivity, whatever its content. An "AdUrl"
     * extra opens BrowserActivity with an empty title, that URL and the "inner" extra. Both checks
     * are independent, so an intent carrying both starts two activities.
     */
    private void handleIntentExtras() {
        Intent intent = getIntent();
        if (intent != null && intent.getStringExtra("xg_message") != null) {
            openMessageActivity(intent.getStringExtra("xg_message"));
        }
        if (intent != null && intent.getStringExtra("AdUrl") != null) {
            String adUrl = intent.getStringExtra("AdUrl");
            String innerLink = intent.getStringExtra("inner");
            Intent browserIntent = new Intent(self(), BrowserActivity.class);
            browserIntent.putExtra("extra-args-title", "");
            browserIntent.putExtra("extra-args-url", adUrl);
            browserIntent.putExtra("is-inner-link", innerLink);
            startActivity(browserIntent);
        }
    }

    @Override
    public void onUserInfoChanged(User info) {
    }

    /**
     * Mode 1 opens short-video recording. Any other mode depends on the cached auth value:
     * unapproved asks the server again through checkHostPermission, approved goes straight to the
     * pre-create request, and any other value does nothing. Both checks test the same local
     * string, so at most one of them runs.
     */
    @Override
    public void onOptionSelected(int mode) {
        entranceMode = mode;
        if (mode == 1) {
            Intent intent = new Intent(this, TCVideoRecordEnterpriseActivity.class);
            startActivity(intent);
        } else {
            String auth = HkApplication.getInstance().getCurrentUser().auth;
            if (AppConstants.AUTH_UNAPPROVED.equals(auth)) {
                showProgressDialog("正在检查主播权限...", false);
                checkHostPermission();
            }
            if (AppConstants.AUTH_APPROVED.equals(auth)) {
                showProgressDialog("正在准备进入房间...", false);
                joinLiveRoom();
            }
        }
    }

    /**
     * Runs only for a signed-in user with a uid and while no mount request is held. The cached
     * mount JSON supplies its "version" ("0" when that key is absent, "" when there is no cache or
     * it fails to parse). The reply is passed to MountResourceCache with the flag true.
     */
    private void checkMountVersion() {
        User user = HkApplication.getInstance().getCurrentUser();
        if (user != null && user.uid != null && mountVersionRequest == null) {
            String version = "";
            String json = MountResourceCache.readFromFile();
            if (!StringUtils.isEmpty(json)) {
                try {
                    JSONObject object = new JSONObject(json);
                    version = object.optString("version", "0");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            // The field is cleared only in the error path, so after a successful reply a later
            // call on this instance skips the request.
            mountVersionRequest = ApiClient.getInstance().getCarType(user.uid, version, new ApiListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (mountVersionRequest != null) {
                        mountVersionRequest.cancel();
                        mountVersionRequest = null;
                    }
                }

                @Override
                public void onResponse(Object response) {
                    MountResourceCache.saveResource((JSONObject) response, true);
                }
            });
            ApiClient.addToQueue(mountVersionRequest);
        }
    }

    /**
     * Package-added broadcasts carry a package: URI, so the filter needs the "package" data scheme
     * to match them. The receiver is unregistered in onDestroy.
     */
    private void registerAppInstallReceiver() {
        installReceiver = new AppInstallReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        registerReceiver(installReceiver, filter);
    }

    /**
     * Sends the user id and this build's versionCode. With state 0 and a reply carrying link and
     * desc, it saves both, builds apkPath and picks a path. Version "0" shows the update dialog.
     * If an earlier download finished for this same version, message 3 offers to install that
     * file. Otherwise a newer version is downloaded silently when auto-download is allowed.
     * Example: installed 20, server 21, "finish" "1" and stored "21" gives message 3; stored "20"
     * gives downloadApk.
     */
    private void checkAppVersion() {
        if (versionRequest != null) {
            versionRequest.cancel();
            versionRequest = null;
        }
        versionRequest = ApiClient.getInstance().checkUpdate(
                HkApplication.getInstance().getCurrentUserId(), getVersionCode(),
                new ApiListener() {
                    @Override
                    public void onResponse(Object response) {
                        final JSONObject json = (JSONObject) response;
                        int state = json.optInt("state");
                        if (state == 0) {
                            versionInfo = JsonUtils.fromJson(json.optString("data"), VersionInfo.class);
                            if (versionInfo != null && versionInfo.link != null && versionInfo.desc != null) {
                                JsonUtils.savePreference(self(), "link", versionInfo.link);
                                JsonUtils.savePreference(self(), "desc", versionInfo.desc);
                                // The version string is appended straight after the external files
                                // directory path, with no separator added here.
                                apkPath = self().getExternalFilesDir(null)
                                        .getAbsolutePath() + versionInfo.version + ".apk";
                                if ("0".equals(versionInfo.version)) {
                                    showUpdateDialog();
                                } else {
                                    // In this class "finish" becomes "1" only in downloadApk,
                                    // right before "version" is saved, so the stored version is
                                    // present whenever this test passes.
                                    if ("1".equals(JsonUtils.getPreference(self(),
                                            "finish"))
                                            && JsonUtils.getPreference(self(), "version")
                                            .equals(versionInfo.version)) {
                                        int versionCode = Integer
                                                .parseInt(getVersionCode());
                                        if (Integer.parseInt(versionInfo.version) > versionCode)
                                            mHandler.sendEmptyMessage(3);
                                    } else {
                                        int versionCode = Integer
                                                .parseInt(getVersionCode());
                                        if (Integer.parseInt(versionInfo.version) > versionCode &&
                                                JsonUtils.canAutoDownload(self())) {
                                            downloadApk();
                                        }
                                    }
                                }
                            }
                        } else {
                            String message = StateCodeMessages.getErrorMessage(state, getApplicationContext());
                            HkToast.create(self(), message, HkToast.Duration.SHORT).show();
                            // Passing null runs the shared cleanup of the request field but skips
                            // dealWithVolleyError, because there is no Volley error to report.
                            onErrorResponse(null);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (versionRequest != null) {
                            versionRequest.cancel();
                            versionRequest = null;
                        }
                        if (error != null) {
                            dealWithVolleyError(error);
                        }
                    }
                });
        ApiClient.addToQueue(versionRequest);
    }

    /**
     * Requests a single high-accuracy fix. The listener and the options are applied to the client
     * before startLocation, so the first result already uses them.
     */
    private void initLocation() {
        //初始化client
        locationClient = new AMapLocationClient(this);
        locationOption = new AMapLocationClientOption();
        locationOption.setOnceLocation(true);
        // 设置定位监听
        locationClient.setLocationListener(MainActivity.this);
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置定位间隔,单位毫秒
        locationOption.setInterval(2000L);
        // 给定位客户端设置定位参数
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }

    /*
     * 定位结果回调
     */
    @Override
    public void onLocationChanged(AMapLocation location) {

        if (null == location) {

            return;
        }

        //errCode等于0代表定位成功，其他的为定位失败
        if (location.getErrorCode() == 0) {
            location.getLocationType();
            location.getLatitude(); // 获取纬度
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//定位时间
            String date = df.format(new Date(location.getTime()));
            uploadLocation(location.getLongitude(), location.getLatitude());
            return;

        } else {
            //定位失败
            Log.e("AmapError", "location Error, ErrCode:"
                    + location.getErrorCode() + ", errInfo:"
                    + location.getErrorInfo());
            return;
        }
    }

    /**
     * Cancels any earlier upload, then sends the user id with longitude and latitude. Success is
     * only logged, while a non-zero state shows the server's message and clears the field.
     */
    private void uploadLocation(double longitude, double latitude) {
        if (locationUploadRequest != null) {
            locationUploadRequest.cancel();
            locationUploadRequest = null;
        }
        locationUploadRequest = ApiClient.getInstance().updateLocation(
                HkApplication.getInstance().getCurrentUserId(),
                longitude, latitude,
                new ApiListener() {
                    @Override
                    public void onResponse(Object response) {
                        final JSONObject json = (JSONObject) response;
                        int state = json.optInt("state");
                        if (state == 0) {
                            Log.d(TAG, "上传地址成功！");
                        } else {
                            String message = StateCodeMessages.getErrorMessage(state, getApplicationContext());
                            HkToast.create(self(), message, HkToast.Duration.SHORT).show();
                            onErrorResponse(null);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (locationUploadRequest != null) {
                            locationUploadRequest.cancel();
                            locationUploadRequest = null;
                        }
                        if (error != null) {
                            dealWithVolleyError(error);
                        }
                    }
                });
        ApiClient.addToQueue(locationUploadRequest);
    }

    /**
     * The dialog cannot be cancelled or dismissed by touching outside it, so the confirm button is
     * the way out. The progress dialog is created before downloadApk so that the download thread
     * sees it and reports back through messages 4 and 5.
     */
    private void showUpdateDialog() {
        SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE);
        dialog.setTitleText("发现新版本，请下载更新");
        dialog.setContentText(versionInfo.desc);
        dialog.setConfirmText("");
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
                showDownloadProgress();
                downloadApk();
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Assigns downloadProgressDialog, which is the field that downloadApk and messages 4 and 5
     * check.
     */
    private void showDownloadProgress() {
        downloadProgressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        downloadProgressDialog.setTitleText("");
        downloadProgressDialog.setCancelable(false);
        downloadProgressDialog.setCanceledOnTouchOutside(false);
        downloadProgressDialog.show();
    }

    /**
     * Downloads versionInfo.link on a new thread. On HTTP 200 it copies the body to apkPath in
     * 8192-byte chunks, then saves "finish" = "1" and the version so a later checkAppVersion can
     * offer the file through message 3. Any other status or exception posts message 5, success
     * posts message 4, and both are posted only when the progress dialog exists. Both streams are
     * closed in finally.
     */
    private void downloadApk() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream inputStream = null;
                FileOutputStream outputStream = null;
                try {
                    URL apkUrl = new URL(versionInfo.link);
                    Log.e(TAG, versionInfo.link);
                    HttpURLConnection conn = (HttpURLConnection) apkUrl
                            .openConnection();
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        inputStream = conn.getInputStream();
                        outputStream = new FileOutputStream(apkPath);
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = inputStream.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, len);
                        }
                        JsonUtils.savePreference(self(),
                                "finish", "1");
                        JsonUtils.savePreference(self(),
                                "version", versionInfo.version);
                        if (downloadProgressDialog != null)
                            mHandler.sendEmptyMessage(4);
                    } else if (downloadProgressDialog != null) {
                        mHandler.sendEmptyMessage(5);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (downloadProgressDialog != null)
                        mHandler.sendEmptyMessage(5);
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Installs only an archive whose package name and signatures match this app. A mismatch
     * deletes the file and resets "finish" so the next version check downloads again. When relogin
     * is "1", the stored user is deleted before the installer opens with a file URI.
     */
    public void installApk(File file) {
        if (!isSignedLikeThisApp(file)) {
            file.delete();
            JsonUtils.savePreference(self(), "finish", "0");
            return;
        }
        if ("1".equals(versionInfo.relogin)) {
            HkApplication.getInstance().deleteUser();
        }
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file),
                "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * Returns false when the archive has no readable signatures or this package cannot be found.
     * Arrays.equals compares the two signature arrays element by element, so both count and order
     * must match: one identical signature on each side gives true, while a different package name
     * gives false even with equal signatures.
     */
    private boolean isSignedLikeThisApp(File file) {
        PackageManager pm = self().getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo own = pm.getPackageInfo(self().getPackageName(), PackageManager.GET_SIGNATURES);
            return self().getPackageName().equals(archive.packageName)
                    && Arrays.equals(own.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns this app's versionCode as a string, or null if the package lookup fails.
     * checkAppVersion both sends it and parses it as an int.
     */
    public String getVersionCode() {
        String code = null;
        try {
            code = String.valueOf(self().getPackageManager().getPackageInfo(
                    self().getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return code;
    }

    /**
     * Only the presence of the custom payload matters; its content is not passed to
     * MessageActivity.
     */
    private void openMessageActivity(String custom) {
        if (custom != null) {
            startActivity(new Intent(self(), MessageActivity.class));
        }
    }

    /**
     * User info is fetched again each time the screen returns to the foreground, which also reruns
     * the family dialog check in refreshUserInfo.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshUserInfo();
    }

    @Override
    protected void onPause() {
        // Drops any queued message 2, so a deferred pre-create request does not start while the
        // screen is not visible.
        mHandler.removeMessages(2);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Safe to call even if no network receiver is registered, because
        // unregisterNetworkReceiver checks for null.
        unregisterNetworkReceiver();
        EventBus.getDefault().unregister(this);
        if (downloadManager != null) {
            downloadManager.cancel();
        }
        if (mHandler != null) {
            // Clearing all callbacks also removes the pending exit-reset runnable. Nulling the
            // handler makes onLoginFailed skip sending message 6 after destruction.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Matches the registration made unconditionally in onCreate.
        unregisterReceiver(installReceiver);


        if (preCreateRequest != null) {
            preCreateRequest.cancel();
            preCreateRequest = null;
        }

        if (giftResourceRequest != null) {
            giftResourceRequest.cancel();
            giftResourceRequest = null;
        }

        if (userInfoRequest != null) {
            userInfoRequest.cancel();
            userInfoRequest = null;
        }
        if (locationUploadRequest != null) {
            locationUploadRequest.cancel();
            locationUploadRequest = null;
        }
        if (versionRequest != null) {
            versionRequest.cancel();
            versionRequest = null;
        }

        if (loginRequest != null) {
            loginRequest.cancel();
            loginRequest = null;
        }

        if (unusedRequest != null) {
            unusedRequest.cancel();
            unusedRequest = null;
        }

        if (mountVersionRequest != null) {
            mountVersionRequest.cancel();
            mountVersionRequest = null;
        }

        if (extraRequest != null) {
            extraRequest.cancel();
            extraRequest = null;
        }

        HkToastManager.getInstance().cancelAllCloudToasts();
        // The IM message listener is removed whether or not login succeeded; it was added only in
        // onLoginSuccess.
        TIMManager.getInstance().removeMessageListener(this);
        // 注销IM
        if (groupManager != null) {
            //退出组IM
            groupManager.release();
            // Runs only when joinBcGroup set groupManager. The manager is released and the group
            // left before IM logout, which closes the session.
            groupManager.quitGroup(liveGroupId);
            //注销IM
            imManager.logout();
        }
        super.onDestroy();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Keeps the tab bar in step with the pager when the page changes.
     */
    @Override
    public void onPageSelected(final int position) {
        tabBar.selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onBackPressed() {
        // Fragments that handle back through BackHandlerHelper get the press first. Otherwise two
        // presses within 2000 ms exit: a press at 0 ms shows the tip, a press at 1500 ms leaves,
        // and a press at 2500 ms starts the cycle again.
        if (!BackHandlerHelper.handleBackPress(this)) {
            mHandler.removeMessages(2);
            if (exitPending || !exitConfirmEnabled) {
                HkToastManager.getInstance().cancelAllCloudToasts();
                super.onBackPressed();
            } else {
                exitPending = true;
                HkToast.create(self(), getString(R.string.exit_confirm_tips), HkToast.Duration.SHORT).show();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exitPending = false;
                    }
                }, 2000);
            }
        }
    }

    @Override
    protected void handleUiMessage(Message msg) {
        // Handler messages: 2 runs pre-create, 3 offers to install a file downloaded earlier, 4
        // ends a confirmed download, 5 handles a failed one, 6 forces relogin and 7 forces an
        // upgrade.
        switch (msg.what) {
            case 2:
                requestPreCreate(HkApplication.getInstance().getCurrentUserId());
                break;
            case 3: {
                SweetAlertDialog promptDialog = new SweetAlertDialog(self(), SweetAlertDialog.NORMAL_TYPE);
                promptDialog.setTitleText("已下载完成，是否确定更新").
                        setContentText(versionInfo.desc)
                        .setConfirmText("").
                        setCancelText("").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        // The installer is launched only on KitKat or newer; on older versions
                        // confirming only closes the prompt.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                            installApk(new File(apkPath));
                        }
                    }
                }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                }).show();
                break;
            }
            case 4: {
                // Reached only when downloadApk saw a non-null progress dialog, so dismissing it
                // here is expected to succeed.
                downloadProgressDialog.dismissWithAnimation();
                downloadDoneDialog = new SweetAlertDialog(self(), SweetAlertDialog.NORMAL_TYPE);
                downloadDoneDialog.setTitleText("已下载完成，请确认更新")
                        .setConfirmText("").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // This dialog stays open after confirm; AppInstallReceiver dismisses it
                        // once a package-added broadcast arrives.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                            installApk(new File(apkPath));
                        }
                    }
                });
                downloadDoneDialog.setCancelable(false);
                downloadDoneDialog.setCanceledOnTouchOutside(false);
                downloadDoneDialog.show();
                break;
            }
            case 5: {
                // A failed download closes its progress and offers the update again.
                downloadProgressDialog.dismissWithAnimation();
                showUpdateDialog();
                break;
            }

            case 6: {
                Log.e(TAG, "WHAT_EXIT_RELOGIN:重新登录 ");
                // Sent by onLoginFailed when IM login fails.
                forceRelogin();
                break;
            }
            case 7: {
                // A dialog still showing from an earlier message 7 is closed first, so only one
                // upgrade prompt is visible.
                if (upgradeDialog != null && upgradeDialog.isShowing())
                    upgradeDialog.dismiss();
                upgradeDialog = new ConfirmDialog(self());
                upgradeDialog.setTitleText("");
                upgradeDialog.setMessage("应用需要被升级才能继续使用！");
                upgradeDialog.setCancelButton("", new ConfirmDialog.CancelListener() {
                    @Override
                    public void onCancel() {
                        upgradeDialog.dismiss();
                        // Declining the upgrade closes this activity.
                        finish();
                    }
                });
                upgradeDialog.setConfirmButton("", new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        upgradeDialog.dismiss();
                        // Accepting runs the version check again, which can lead to the update
                        // dialog or a download.
                        checkAppVersion();
                    }
                });
                upgradeDialog.show();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Deletes the stored user, opens LoginActivity with the login flag, then finishes every other
     * activity. Login is started first so it survives finishAllExceptLogin.
     */
    protected void forceRelogin() {
        HkApplication.getInstance().deleteUser();
        Intent intent = new Intent();
        intent.setClass(self(), LoginActivity.class);
        intent.putExtra("extra-args-login", true);
        startActivity(intent);
        ActivityStack.getInstance().finishAllExceptLogin();
    }

    @Override
    protected void forceUpdate() {
        // Builds the upgrade dialog through message 7 on the handler rather than directly in this
        // call.
        mHandler.sendEmptyMessage(7);
    }


    /**
     * Pushes camera, audio and write-storage in that order, so write-storage is on top and is
     * requested first. If both storage permissions are already held, the dialog opens without
     * checking camera or audio. Each click pushes three more entries, and entries left from an
     * unfinished earlier sequence stay beneath them.
     */
    @Override
    public void onClick(View v) {
        if (v == createLiveButton) {
            //添加所需的权限
            if (permissionStack == null) {
                permissionStack = new Stack<>();
            }
            permissionStack.push(Manifest.permission.CAMERA);
            permissionStack.push(Manifest.permission.RECORD_AUDIO);
            permissionStack.push(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            //android 6.0加入权限判断和存储权限
            permissionHelper = new PermissionHelper(this);
            if (!permissionHelper.hasPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                permissionHelper.requestPermission(permissionStack.peek(), 15);
            } else {
                showLiveEntranceDialog();
            }
        }
    }

    private void showLiveEntranceDialog() {
        // Clicks within 500 ms of the last dialog are ignored: clicks at 0 ms and 300 ms show one
        // dialog, a third at 600 ms shows another.
        if ((System.currentTimeMillis() - lastEntranceTime) >= 500) {
            lastEntranceTime = System.currentTimeMillis();
            entranceDialog = new LiveEntranceDialogFragment();
            entranceDialog.setListener(this);
            entranceDialog.show(getSupportFragmentTransaction(), LiveEntranceDialogFragment.class.getSimpleName());
        }
    }

    /**
     * Fetches the user's own profile to read the current auth. The progress dialog from
     * onOptionSelected stays open until handleAuth or the error path closes it. The request shares
     * the userInfoRequest field with refreshUserInfo, so starting either one cancels the other if
     * it is still pending.
     */
    private void checkHostPermission() {
        if (userInfoRequest != null) {
            userInfoRequest.cancel();
        }
        final String userId = HkApplication.getInstance().getCurrentUserId();
        userInfoRequest = ApiClient.getInstance().getUserInfo(userId, userId, new ApiListener() {
            @Override
            public void onResponse(Object response) {
                final JSONObject object = (JSONObject) response;
                int state = object.optInt("state");
                if (state == 0) {
                    final UserInfo info = JsonUtils.fromJson(
                            object.optString("data"), UserInfo.class);
                    if (info != null) {
                        handleAuth(info.auth);
                    }
                } else {
                    String message = StateCodeMessages.getErrorMessage(state, getApplicationContext());
                    HkToast.create(self(), message, HkToast.Duration.SHORT).show();
                    onErrorResponse(null);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                cancelDialog(mProgressDialog);
                if (userInfoRequest != null) {
                    userInfoRequest.cancel();
                    userInfoRequest = null;
                }
                if (error != null) {
                    dealWithVolleyError(error);
                }
            }
        });
        ApiClient.addToQueue(userInfoRequest);

    }

    private int entranceMode = 0;


    /**
     * Approved saves the new auth to the cached user and continues to pre-create under a new
     * progress message. Any other value closes the progress dialog and opens host identification.
     */
    private void handleAuth(String auth) {
        if (AppConstants.AUTH_APPROVED.equals(auth)) {
            User user = HkApplication.getInstance().getCurrentUser();
            user.auth = auth;
            HkApplication.getInstance().setUser(user);
            showProgressDialog("正在准备进入房间...", false);

            joinLiveRoom();
        } else {
            cancelDialog(mProgressDialog);
            startIdentifyHost();
        }
    }

    private void startIdentifyHost() {
        Intent intent = new Intent();
        intent.setClass(self(), IdentifyHostActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see it; handleIntentExtras is not
        // run again here.
        setIntent(intent);
    }

    /**
     * 无网络时监听网络变化
     */

    private void registerNetworkReceiver() {
        if (networkReceiver == null) {
            networkReceiver = new NetWorkStateReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, intentFilter);
    }

    /**
     * The null check and reset make a second call harmless, which matters because both
     * onLoginSuccess and onDestroy call it.
     */
    private void unregisterNetworkReceiver() {
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }

    /**
     * Cancels any earlier pre-create and any queued message 2, then sends the user id with
     * longitude and latitude as strings (0.0 becomes "0.0"). State 0 opens PrepareLiveActivity.
     * State 3001 downgrades the cached auth to unapproved and shows a warning whose confirm opens
     * identification. Any other state shows the server's message.
     */
    private void requestPreCreate(final String userId) {
        if (preCreateRequest != null) {
            preCreateRequest.cancel();
            preCreateRequest = null;
        }
        mHandler.removeMessages(2);
        preCreateRequest = ApiClient.getInstance().preCreateLive(userId, longitude + "",
                latitude + "", new ApiListener() {
                    @Override
                    public void onResponse(Object response) {
                        final JSONObject object = (JSONObject) response;
                        int state = object.optInt("state");
                        // The progress dialog is closed before branching, so every server state
                        // leaves the UI without a spinner.
                        cancelDialog(mProgressDialog);
                        if (state == 0) {
                            final JSONObject attachment = object.optJSONObject("data");
                            PreCreateInfo info = new PreCreateInfo(attachment);
                            startPrepareLive(info);
                        } else if (state == 3001) {
                            //权限被移除
                            User user = HkApplication.getInstance().getCurrentUser();
                            user.auth = AppConstants.AUTH_UNAPPROVED;
                            HkApplication.getInstance().setUser(user);
                            final SweetAlertDialog dialog = new SweetAlertDialog(self(), SweetAlertDialog.WARNING_TYPE).setTitleText("您的主播权限已被移除，请重新申请").
                                    setConfirmText("");
                            dialog.setCancelable(true);
                            dialog.setCanceledOnTouchOutside(true);
                            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    startIdentifyHost();
                                }
                            });
                            dialog.show();
                        } else {
                            //直播间提示信息

                            String message = StateCodeMessages.getErrorMessage(state, getApplicationContext());
                            HkToast.create(self(), message, HkToast.Duration.SHORT).show();
                            onErrorResponse(null);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        cancelDialog(mProgressDialog);
                        if (preCreateRequest != null) {
                            preCreateRequest.cancel();
                            preCreateRequest = null;
                        }
                        if (error != null) {
                            dealWithVolleyError(error);
                        }
                    }
                });
        ApiClient.addToQueue(preCreateRequest);
    }

    /**
     * Removes message 2 again so a queued pre-create cannot run after this screen has been
     * launched. The PreCreateInfo travels as a Serializable under "pre_info".
     */
    private void startPrepareLive(final PreCreateInfo info) {
        mHandler.removeMessages(2);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("pre_info", info);
        intent.putExtras(bundle);
        intent.setClass(self(), PrepareLiveActivity.class);
        startActivity(intent);
    }

    private void joinLiveRoom() {
        requestPreCreate(HkApplication.getInstance().getCurrentUserId());
    }


    /**
     * 6.0动态申请权限的回调
     *
     * @param requestCode  requestCode
     * @param permissions  permissions
     * @param grantResults grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length == 0) {
            return;
        }
        if (requestCode == 15) {
            if (!permissionStack.isEmpty()) {
                permissionStack.pop();
            }
            if (!permissionStack.isEmpty()) {
                permissionHelper.requestPermission(permissionStack.peek(), 15);
            } else {
                showLiveEntranceDialog();
            }

        }
        if (requestCode == 1) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestPreCreate(HkApplication.getInstance().getCurrentUserId());
            } else {
                if (self() != null) {
                    HkToast.create(self(), "", HkToast.Duration.LONG).show();
                }
            }
        }
        if (requestCode == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        }
    }

    @Override
    public void onLoginSuccess() {
        // Once IM is logged in the connectivity receiver is no longer needed, so it is removed
        // here.
        unregisterNetworkReceiver();
        Log.e(TAG, "IM login success");
        imManager.endLogin();
        //注册消息监听
        TIMManager.getInstance().addMessageListener(this);
        // Uses the liveGroupId saved from the signature response, so the group join follows the
        // signature request that led to this login.
        joinBcGroup();
        registerGiftListener();
        // The self-profile fetch only logs its result and does not change any state.
        TIMFriendshipManager.getInstance().getSelfProfile(new TIMValueCallBack<TIMUserProfile>() {
            @Override
            public void onError(int code, String desc) {
                Log.e(TAG, "getSelfProfile failed: " + code + " desc");
            }

            @Override
            public void onSuccess(TIMUserProfile result) {
                Log.e(TAG, "getSelfProfile succ");
                Log.e(TAG, "identifier: " + result.getIdentifier() + " nickname: " + result.getNickName()
                        + " remark: " + result.getRemark() + " allow: " + result.getAllowType());
            }
        });
    }

    @Override
    public void onLoginFailed(int code, String msg) {
        // Shows the error code, ends the login attempt and, while the handler still exists, posts
        // message 6 to force a new login.
        Log.e(TAG, "IM login failed" + code + " msg - " + msg);
        Toast.makeText(this, code + "", Toast.LENGTH_SHORT).show();
        imManager.endLogin();
        if (mHandler != null) {
            mHandler.sendEmptyMessage(6);
        }
    }

    /**
     * IM
     *
     * @param msgs
     * @return
     */
    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {
        // Messages are scanned from the last index to the first. Within each message, non-null
        // elements of custom type go to handleCustomMessage, and other types are skipped.
        for (int i = msgs.size() - 1; i >= 0; i--) {
            TIMMessage msg = msgs.get(i);
            for (int j = 0; j < msg.getElementCount(); ++j) {
                //消息单元
                if (msg.getElement(j) != null) {
                    TIMElem elem = msg.getElement(j);
                    //获取当前元素的类型
                    TIMElemType elemType = elem.getType();
                    //发送方
                    String sendUser = msg.getSender();
                    //自定义类型消息
                    if (elemType == TIMElemType.Custom) {
                        handleCustomMessage(elem, sendUser, msg);
                    }
                }
            }
        }
        return false;
    }

    /**
     * Decodes the payload as UTF-8 JSON; a missing cmdID reads as 0 and matches no case. For -1001
     * an unread message marks its conversation read and broadcasts "game_cheat_warning" with the
     * "msg" text, so a message already marked read is not broadcast again. Any decoding or cast
     * failure is caught and logged.
     */
    private void handleCustomMessage(TIMElem elem, String sendUser, TIMMessage msg) {
        try {
            byte[] data = ((TIMCustomElem) elem).getData();
            String text = new String(data, "UTF-8");
            JSONObject object = new JSONObject(text);
            int cmd = object.optInt("cmdID");
            switch (cmd) {
                case -1001: { // 用户游戏作弊嫌疑警告
                    //判断消息是否已经读过
                    if (!msg.isRead()) {
                        msg.getConversation().setReadMessage();
                        //读取message 获取自定义字段到界面上显示
                        String warningText = object.optString("msg");
                        Intent intent = new Intent("game_cheat_warning");
                        intent.putExtra("game_cheat_warning", warningText);
                        sendBroadcast(intent);
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * @param event event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetWordChange(NetWorkChangeEvent event) {
        // Type 99 replays a click on the create-live button and restarts the permission flow. Any
        // other type shows a toast and requests the IM signature again. Delivery on the main
        // thread is required because both paths touch the UI.
        if (event.type == 99) {
            createLiveButton.performClick();
        } else {
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
            requestImSignature();
        }
    }

    /**
     * State 0 stores the broadcast group id before calling loginIm, which leads to onLoginSuccess
     * joining that group. A non-zero state or a network error only clears the field, with no
     * message to the user.
     */
    private void requestImSignature() {
        Log.e(TAG, HkApplication.getInstance().getCurrentUserId() + "");
        loginRequest = ApiClient.getInstance().getImSignature(
                HkApplication.getInstance().getCurrentUserId(),
                new ApiListener() {
                    @Override
                    public void onResponse(Object response) {
                        final JSONObject object = (JSONObject) response;
                        int state = object.optInt("state");
                        if (state == 0) {
                            final JSONObject data = object.optJSONObject("data");
                            String signature = data.optString("signature");
                            liveGroupId = data.optString("bc_gift_group_id");
                            Log.e(TAG, "signature:" + signature);
                            loginIm(signature);
                        } else {
                            onErrorResponse(null);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (loginRequest != null) {
                            loginRequest.cancel();
                            loginRequest = null;
                        }
                    }
                });
        ApiClient.addToQueue(loginRequest);
    }

    private void loginIm(final String signature) {
        if (LiveSdk.isInitialized()) {
            // The live SDK is initialized once if needed, and login runs with the current user id
            // in both branches.
            imManager.login(HkApplication.getInstance().getCurrentUserId(), signature);
        } else {
            LiveSdk.init(getApplicationContext());
            imManager.login(HkApplication.getInstance().getCurrentUserId(), signature);
        }
    }


    /**
     * Handles custom messages that IMMessageManager has already processed. Command 1401 writes
     * "new_level" to the cached user and saves it. Command 3101 is parsed with Gson into
     * Message3101 and posted on EventBus. Other commands, and the send-result and text callbacks,
     * are ignored.
     */
    private void registerGiftListener() {
        //消息的统一处理在消息管理里已经做过处理  处理过后的回调进行消息转发
        IMMessageManager.getInstance().setMessageListener(new IMMessageManager.MessageCallback() {
            @Override
            public void onSendResult(int code, TIMMessage msg) {
            }

            @Override
            public void onTextMessage(TIMElem elem, String identify) {
            }

            @Override
            public void onCustomMessage(TIMElem elem, String identify) {
                try {
                    byte[] data = ((TIMCustomElem) elem).getData();
                    String text = new String(data, "UTF-8");
                    JSONObject object = new JSONObject(text);
                    int cmd = object.optInt("cmdID");
                    if (cmd == 1401) {
                        User user = HkApplication.getInstance().getCurrentUser();
                        user.setLevel(object.optString("new_level"));
                        HkApplication.getInstance().setUser(user);
                    }
                    if (cmd == 3101) {
                        Message3101 msg = new GsonBuilder().create().fromJson(text, Message3101.class);
                        EventBus.getDefault().post(msg);
                    }
                } catch (UnsupportedEncodingException | JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }


    private void joinBcGroup() {
        // 初始化直播群管理器
        groupManager = LiveGroupManager.getInstance();
        // The callback is set before the join so the join result reaches bcGroupCallback.
        groupManager.setCallback(bcGroupCallback);
        groupManager.joinGroup(liveGroupId);
    }

    /**
     * 进入BC群回调
     */
    LiveGroupManager.GroupCallback bcGroupCallback = new LiveGroupManager.GroupCallback() {
        @Override
        public void onJoinResult(int code, String errMsg) {
            if (code == 0) {
                Log.d(TAG, "onJoin bc group success" + errMsg);
            } else if (1265 == code) {
                Log.e(TAG, "onJoin bc group failed" + errMsg);
                forceRelogin();
            }
        }

        @Override
        public void onTextMessage(TIMElem elem, String uid) {
        }

        @Override
        public void onExit() {

        }

        @Override
        public void onSendResult(int code, TIMMessage msg) {

        }

        @Override
        public void onCustomMessage(TIMElem elem, String senderId) {
            Log.e(TAG, "mBcGroupCallback:" + senderId);
            try {
                byte[] data = ((TIMCustomElem) elem).getData();
                String text = new String(data, "UTF-8");
                JSONObject object = new JSONObject(text);
                int cmd = object.optInt("cmdID");
                if (eventListener != null && cmd == 9101) {
                    eventListener.onBroadcastMessage(elem, senderId);
                    Log.e(TAG, "mBcGroupCallback 传递 BC消息:" + senderId);
                    return;
                }
                if (eventListener != null && cmd == 9501) {
                    eventListener.onBroadcastMessage(elem, senderId);
                    return;
                }
                if (eventListener != null && (cmd == 9203 || cmd == 9202)) {
                    eventListener.onBroadcastMessage(elem, senderId);
                    return;
                }
                if (cmd == 11001) {
                    Gson gson =  new GsonBuilder().create();
                    LiveDiskBuffEvent liveDiskBuffEvent = gson.fromJson(text,LiveDiskBuffEvent.class);
                    EventBus.getDefault().post(liveDiskBuffEvent);

                }
            } catch (UnsupportedEncodingException | JSONException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void gameCheatWarning(String warning) {
        // Hook from the base activity that shows the warning text in a modal dialog.
        showGameCheatDialog(warning);
    }

    private void showGameCheatDialog(String msg) {
        // Not cancellable by back or outside touch, so the user has to press confirm to close it.
        final SweetAlertDialog dialog = new SweetAlertDialog(self(), SweetAlertDialog.WARNING_TYPE).setContentText(msg);
        dialog.setConfirmText("");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
            }
        });
        dialog.show();
    }

    /**
     * Static setter; the listener stays attached across activity instances until it is replaced or
     * cleared.
     */
    public static void setEventListener(EventListener listener) {
        eventListener = listener;
    }

    /**
     * Nulling the listener makes bcGroupCallback stop forwarding broadcast commands.
     */
    public static void clearEventListener() {
        if (eventListener != null) {
            eventListener = null;
        }
    }

    /**
     * 礼物资源
     */
    private void requestGiftImages() {
        if (giftImageRequest != null) {
            giftImageRequest.cancel();
            giftImageRequest = null;
        }
        String resourceVersion = "";
        GiftResourceModel resources = GiftCacheManager.getInstance().loadGiftResources();
        if (resources != null) {
            GiftCacheManager.giftResources = resources.gift_list;
            resourceVersion = resources.version;
        }

        giftImageRequest = ApiClient.getInstance().getGiftResource(resourceVersion, new ApiListener() {
            @Override
            public void onResponse(Object response) {
                final JSONObject object = (JSONObject) response;
                Log.e(TAG, "getGiftImage onResponse: " + giftImageRequest.getUrl() + " - " + object);
                if (object.optInt("state") == 0) {
                    String data = object.optString("data");
                    //保存 数据到 本地
                    GiftCacheManager.getInstance().saveGiftResources(data);
                    downloadGiftImages();
                    downloadManager.startWithSerial(false);
                } else {
                    onErrorResponse(null);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (giftImageRequest != null) {
                    giftImageRequest.cancel();
                    giftImageRequest = null;
                }
            }
        });
        ApiClient.addToQueue(giftImageRequest);
    }

    /*
     * 请求礼物列表
     * */
    private void requestGiftList() {
        if (giftListRequest != null) {
            giftListRequest.cancel();
            giftListRequest = null;
        }
        String listVersion = "";
        GiftListModel model = GiftCacheManager.getInstance().loadGiftList();
        if (model != null) {
            listVersion = model.version;
            GiftCacheManager.assortGifts = model.gift_list;
        }
        giftListRequest = ApiClient.getInstance().getGiftTypes(
                HkApplication.getInstance().getCurrentUserId(),
                listVersion,
                new ApiListener() {
                    @Override
                    public void onResponse(Object response) {
                        final JSONObject object = (JSONObject) response;
                        if (object.optInt("state") == 0) {
                            GiftCacheManager.getInstance().saveGiftList(object.optString("data"));
                        } else {
                            onErrorResponse(null);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (giftListRequest != null) {
                            giftListRequest.cancel();
                            giftListRequest = null;
                        }
                    }
                });
        ApiClient.addToQueue(giftListRequest);
    }

    /**
     * Runs only with a signed-in user. The cached add-on animation model goes into the static
     * addAnimModel, and its version ("0" without a cache) is sent. On success the data is saved,
     * then each entry in addAnimModel.list starts a download of its gift-number resource with a
     * new listener.
     */
    private void requestGiftResources() {
        if (!StringUtils.isEmpty(HkApplication.getInstance().getCurrentUserId())) {
            if (giftResourceRequest != null) {
                giftResourceRequest.cancel();
                giftResourceRequest = null;
            }
            GiftCacheManager.addAnimModel = GiftCacheManager.getInstance().loadAddAnim();
            String resourceVersion = "0";
            if (GiftCacheManager.addAnimModel != null) {
                resourceVersion = GiftCacheManager.addAnimModel.version;
            }
            giftResourceRequest = ApiClient.getInstance().getAdditionalAnimation(resourceVersion, new ApiListener() {
                @Override
                public void onResponse(Object response) {
                    final JSONObject object = (JSONObject) response;
                    if (object.optInt("state") == 0) {
                        String data = object.optString("data");
                        //保存 数据到 本地
                        GiftCacheManager.getInstance().saveAddAnim(data);
                        for (int i = 0; i < GiftCacheManager.addAnimModel.list.size(); i++) {
                            GiftCacheManager.getInstance().downloadGiftNumJson(GiftCacheManager.addAnimModel.list.get(i).resource,
                                    GiftCacheManager.addAnimModel.list.get(i).gift_num, new GiftCacheManager.GiftDownloadListener());
                        }
                    } else {
                        onErrorResponse(null);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (giftResourceRequest != null) {
                        giftResourceRequest.cancel();
                        giftResourceRequest = null;
                    }
                }
            });
            ApiClient.addToQueue(giftResourceRequest);
        }
    }

    /**
     * Skipped without a user id. On state 0 nine profile fields are copied onto the cached user
     * and saved. If there is no cached user, a toast is shown and relogin is forced. When
     * bind_anchor is "0" the family dialog opens, which can happen again on each resume.
     */
    private void refreshUserInfo() {
        final String userId = HkApplication.getInstance().getCurrentUserId();
        if (!TextUtils.isEmpty(userId)) {
            if (userInfoRequest != null) {
                userInfoRequest.cancel();
            }
            userInfoRequest = ApiClient.getInstance().getUserInfo(userId, userId, new ApiListener() {
                @Override
                public void onResponse(Object response) {
                    final JSONObject object = (JSONObject) response;
                    if (object.optInt("state") == 0) {
                        final UserInfo info = JsonUtils.fromJson(
                                object.optString("data"), UserInfo.class);
                        if (info != null) {
                            User user = HkApplication.getInstance().getCurrentUser();
                            if (user == null) {
                                Toast.makeText(MainActivity.this, "本地用户信息已失效", Toast.LENGTH_SHORT).show();
                                forceRelogin();
                            } else {
                                user.nickname = info.nickname;
                                user.auth = info.auth;
                                user.medal = info.medal;
                                user.level = info.level;
                                user.avatar = info.avatar;
                                user.privilege = info.privilege;
                                user.privilege_expire = info.privilege_expire;
                                user.bind_anchor = info.bind_anchor;
                                user.title = info.title;
                                HkApplication.getInstance().setUser(user);
                                if (info.bind_anchor.equals("0"))
                                    showFamilyDialog();
                            }
                        }
                    } else {
                        onErrorResponse(null);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (userInfoRequest != null) {
                        userInfoRequest.cancel();
                        userInfoRequest = null;
                    }
                    if (error != null) {
                        dealWithVolleyError(error);
                    }
                }
            });
            ApiClient.addToQueue(userInfoRequest);
        }
    }

    /**
     * Skipped without a user id. A state 0 reply whose data.logout equals 1 deletes the stored
     * user, opens login and finishes every other activity. Exceptions while reading the reply are
     * caught and logged.
     */
    private void checkLogout() {
        //判断唯一登录
        if (!TextUtils.isEmpty(HkApplication.getInstance().getCurrentUserId())) {
            if (logoutCheckRequest != null) {
                logoutCheckRequest.cancel();
            }
            logoutCheckRequest = ApiClient.getInstance().getDailyActive(new ApiListener() {
                @Override
                public void onResponse(Object response) {
                    final JSONObject object = (JSONObject) response;
                    try {
                        Log.e(TAG, "onResponse: " + object.toString());
                        if (object.optInt("state") == 0) {
                            JSONObject data = object.optJSONObject("data");
                            int logout = data.optInt("logout");
                            if (logout == 1) {
                                HkApplication.getInstance().deleteUser();
                                Intent intent = new Intent();
                                intent.setClass(self(), LoginActivity.class);
                                intent.putExtra("extra-args-login", true);
                                startActivity(intent);
                                Toast.makeText(MainActivity.this, "", Toast.LENGTH_SHORT).show();
                                ActivityStack.getInstance().finishAllExceptLogin();
                            }
                        } else {
                            onErrorResponse(null);

                        }

                    } catch (Exception e) {
                        Log.e(TAG, "onResponse: " + e.toString());
                    }

                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (logoutCheckRequest != null) {
                        logoutCheckRequest.cancel();
                        logoutCheckRequest = null;
                    }
                    if (error != null) {
                        dealWithVolleyError(error);
                    }
                }
            });
            ApiClient.addToQueue(logoutCheckRequest);
        }

    }

    /**
     * Builds a new queue on each call and stores it in downloadManager. Each finished task is
     * logged. When the whole queue ends it is cancelled, and a background thread unzips every
     * task's file, reading the zip path from the task tag under key 1.
     */
    private void downloadGiftImages() {
        GiftDownloadQueue queue = new GiftDownloadQueue();
        downloadManager = queue;
        queue.buildQueue(HkApplication.getInstance(), new DownloadContextListener() {

            @Override
            public void taskEnd(@NonNull DownloadContext context, @NonNull DownloadTask task,
                                @NonNull EndCause cause, @Nullable Exception realCause, int remainCount) {
                Log.e(TAG, task.toString() + "\n" + cause + "\n" + realCause + "\n" + remainCount);
            }

            @Override
            public void queueEnd(@NonNull DownloadContext context) {
                queue.cancel();
                new Thread(() -> {
                    for (int i = 0; i < context.getTasks().length; i++) {
                        String zipPath = (String) context.getTasks()[i].getTag(1);
                        GiftCacheManager.getInstance().unzip(context.getTasks()[i], zipPath);
                    }
                }).start();
            }

        });
    }

    private void showFamilyDialog() {
        FamilyDialogFragment familyDialogFragment = FamilyDialogFragment.newInstance();
        // Not cancellable, so the fragment's own controls have to close it.
        familyDialogFragment.setCancelable(false);
        familyDialogFragment.show(getSupportFragmentTransaction(), null);
    }

    /**
     * Reacts to any package-added broadcast, whichever package was installed. It resets "finish"
     * to "0" so the finished download is not offered again, and closes the download-done dialog if
     * one was created.
     */
    public class AppInstallReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                JsonUtils.savePreference(MainActivity.this.self(),
                        "finish", "0");
                if (downloadDoneDialog != null)
                    downloadDoneDialog.dismissWithAnimation();
            }
        }
    }

}
