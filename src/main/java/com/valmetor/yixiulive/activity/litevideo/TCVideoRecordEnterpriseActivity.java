/*
 * Runs a camera screen for recording short videos in parts, with pause and resume, beauty, filter
 * and motion effects, background music and a hand-off to a cover screen. onCreate binds the views
 * and fixes the duration limits, and onStart checks camera and microphone permissions before
 * startRecorder opens the preview. The record button moves between start, pause and resume, with
 * an optional three-second countdown. The recorder's progress, event and completion callbacks
 * update the progress bar and the visible controls. Shared flags (isRecording, isPaused,
 * recorderStarted, nextClicked) track the session, and beautySettings holds effect choices so they
 * can be applied again whenever the preview restarts.
 */
package com.valmetor.yixiulive.activity.litevideo;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.library.liteav.tencent.shortvideo.view.RecordProgressView;
import com.library.liteav.tencent.videorecord.ComposeRecordBtn;
import com.library.liteav.tencent.videorecord.TCAudioControl;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.activity.HkActivity;
import com.valmetor.yixiulive.model.MotionData;
import com.valmetor.yixiulive.view.widget.BeautyPannel;
import com.valmetor.yixiulive.view.widget.MotionEffectPannel;
import com.valmetor.yixiulive.view.widget.VideoFilterView;
import com.tencent.liteav.basic.log.TXCLog;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.TXRecordCommon;
import com.tencent.ugc.TXUGCRecord;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as the recorder's listener and the listener for every panel, touch and gesture detector on
 * the screen, so all input comes back through this one object.
 */
public class TCVideoRecordEnterpriseActivity extends HkActivity implements GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener, View.OnClickListener,
        View.OnTouchListener, BeautyPannel.BeautyParamsListener, MotionEffectPannel.OnMotionSelectListener, VideoFilterView.FilterChangeListener, TXRecordCommon.ITXVideoRecordListener {

    private ImageView closeButton;//关闭按钮
    private ImageView flashButton;//闪光灯
    private ImageView timerButton;//计时器
    private ImageView musicButton;//音乐
    private ImageView beautyButton;//美颜
    private ImageView uploadButton;//上传视频
    private ImageView switchCameraButton;//切换摄像头
    private ImageView effectButton;//特效动画
    private ImageView filterButton;//滤镜
    private ImageView nextButton;//下一步
    private ImageView deleteButton;//删除按钮
    private ImageView faceUnfoundIcon;
    private ComposeRecordBtn composeRecordBtn;
    private LinearLayout recordBtnsLayout;
    private BeautyPannel beautyPannel;
    private MotionEffectPannel motionEffectPannel;
    private VideoFilterView videoFilterView;
    private ProgressDialog progressDialog;

    private TXUGCRecord recorder;
    private AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener audioFocusListener;
    private TXCloudVideoView videoView;
    private LottieAnimationView countdownView; //倒计时的view
    private RecordProgressView recordProgressView; //进度条
    /**
     * Total recorded length in milliseconds, read from the parts manager when a recording
     * completes successfully.
     */
    private long recordDuration;
    private FrameLayout maskLayout; //遮罩层

    /**
     * A value of 0 or more makes startRecorder use the simple preset config. A value of -1 makes
     * it use the custom resolution, bitrate, fps and gop fields instead.
     */
    private int recommendQuality = 2;

    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleGestureDetector;
    /**
     * Zoom as a fraction from 0 to 1 of the camera's maximum zoom. It carries over from one pinch
     * gesture to the next.
     */
    private float currentZoom;
    /**
     * Scale factor from the previous scale event. onScale adds only the change since that event to
     * currentZoom.
     */
    private float lastScale;

    private RadioGroup recordSpeedGroup;
    private static final String TAG = "TCVideoRecordActivity";
    /**
     * Keys passed to setUiState. Each one selects a fixed set of visible controls.
     */
    private static final String normalState = "normal";
    private static final String pauseState = "pause";
    private static final String nextState = "next";
    private static final String recordingState = "recording";

    private boolean isRecording = false;
    /**
     * Stops startRecorder from setting up the preview twice. onStop and onConfigurationChanged
     * clear it so that the next call rebuilds the preview.
     */
    private boolean recorderStarted = false;
    private boolean isFrontCamera = true;
    /**
     * Time of the last handled record-button click, used to ignore clicks that come less than 200
     * ms apart.
     */
    private long lastClickTime;

    private int minDuration;//最小录制时间
    private int maxDuration;//最大录制时间
    private boolean isPaused = false;   //是否暂停
    private int recordSpeed = 2;  //录制速率
    private int videoResolution; //分辨率
    private int videoBitrate;
    private int videoFps;
    private int videoGop;
    /**
     * True after a first delete click has only highlighted the last part. The next delete click
     * removes that part. Resuming recording clears it.
     */
    private boolean lastPartDeleted = false;
    private boolean torchOn = false; //闪光灯状态
    private boolean countdownEnabled = false; //定时器

    private TCAudioControl audioControl;
    /**
     * Current effect choices. startRecorder sends them to the recorder so a new or restarted
     * preview shows the same look.
     */
    private BeautyPannel.BeautyParams beautySettings = new BeautyPannel.BeautyParams();
    private int aspectRatio;
    private int aspectRatioOption;
    private String bgmPath;
    /**
     * The music track started during this recording. resumeRecording compares it with bgmPath to
     * choose between continuing and restarting the music.
     */
    private String lastBgmPath;
    private int bgmDuration;
    private RelativeLayout recordLayout = null;
    /**
     * Set by onRecordComplete and read by openCoverActivity for the video and cover paths.
     */
    private TXRecordCommon.TXRecordResult recordResult;
    /**
     * Written by the face-point callback and read by faceCheckRunnable. It starts true, so the
     * no-face hint stays hidden until the recorder reports a frame.
     */
    private boolean faceDetected = true;
    /**
     * Set when Next is pressed so that later progress callbacks do not show Next again. onStart
     * clears it.
     */
    private boolean nextClicked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window flags keep the screen on and full screen for the whole recording session.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature only takes effect before setContentView, which is why it comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Locks the activity to the orientation it opened in, so the preview is not rebuilt by
        // rotation.
        if (this.getResources()
                .getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_video_record_enterprise);
        // Views must be bound before initRecordParams, which writes the limits into
        // recordProgressView.
        bindViews();
        initRecordParams();
        mHandler.postDelayed(faceCheckRunnable, 500);
    }

    /**
     * Fixes the limits at 5 to 30 seconds and quality preset 2. If there is no intent it returns
     * before setting anything, which leaves the durations at zero.
     */
    private void initRecordParams() {
        Intent intent = getIntent();
        if (intent == null) {
            TXCLog.e(TAG, "intent is null");
            return;
        }

        minDuration = 5000;
        maxDuration = 30000;
        aspectRatio = 0;
        recommendQuality = 2;
        aspectRatioOption = aspectRatio;

        // The progress bar uses the same millisecond limits as the recorder config, so its minimum
        // mark matches the point where Next appears.
        recordProgressView.setMaxDuration(maxDuration);
        recordProgressView.setMinDuration(minDuration);


        // The custom encoder values are filled in only when recommendQuality is -1. With preset 2
        // only the log line runs.
        if (recommendQuality != -1) {
            TXCLog.i(TAG, "mRecommendQuality = " + recommendQuality);
        } else {
            videoResolution = 1;
            videoBitrate = 1800;
            videoFps = 20;
            videoGop = 3;
            TXCLog.d(TAG, "mMinDuration = " + minDuration +
                    ", mMaxDuration = " + maxDuration +
                    ", mAspectRatio = " + aspectRatio +
                    ", mRecommendQuality = " + recommendQuality +
                    ", mRecordResolution = " + videoResolution +
                    ", mBiteRate = " + videoBitrate +
                    ", mFps = " + videoFps +
                    ", mGop = " + videoGop);
        }
    }

    /**
     * Opens the camera preview into videoView and then applies every stored effect. It does
     * nothing while recorderStarted is set, so repeated calls from onStart and the permission
     * callback do not stack.
     */
    private void startRecorder() {
        if (!recorderStarted) {
            recorderStarted = true;
            recorder = TXUGCRecord.getInstance(getApplicationContext());
            recorder.setVideoRecordListener(this);
            // Both branches set the speed, start the preview and then apply the aspect ratio, in
            // that order. The only difference is whether a quality preset or explicit encoder
            // values build the config.
            if (recommendQuality >= 0) {
                TXRecordCommon.TXUGCSimpleConfig cfg = new TXRecordCommon.TXUGCSimpleConfig();
                cfg.videoQuality = recommendQuality;
                cfg.minDuration = minDuration;
                cfg.maxDuration = maxDuration;
                cfg.isFront = isFrontCamera;
                recorder.setRecordSpeed(recordSpeed);
                recorder.startCameraSimplePreview(cfg, videoView);
                recorder.setAspectRatio(aspectRatioOption);
            } else {
                TXRecordCommon.TXUGCCustomConfig cfg = new TXRecordCommon.TXUGCCustomConfig();
                cfg.videoResolution = videoResolution;
                cfg.minDuration = minDuration;
                cfg.maxDuration = maxDuration;
                cfg.videoBitrate = videoBitrate;
                cfg.videoGop = videoGop;
                cfg.videoFps = videoFps;
                cfg.isFront = isFrontCamera;
                recorder.setRecordSpeed(recordSpeed);
                recorder.startCameraCustomPreview(cfg, videoView);
                recorder.setAspectRatio(aspectRatioOption);
            }

            // Applies beautySettings again so that choices made before this preview (or before a
            // restart) stay in effect.
            recorder.setBeautyDepth(beautySettings.beautyStyle, beautySettings.beautyLevel, beautySettings.whiteLevel, beautySettings.ruddyLevel);
            recorder.setFaceScaleLevel(beautySettings.faceSlimLevel);
            recorder.setEyeScaleLevel(beautySettings.bigEyeLevel);
            recorder.setFilter(beautySettings.filterBitmap);
            recorder.setGreenScreenFile(beautySettings.greenFile, true);
            recorder.setMotionTmpl(beautySettings.motionTmplPath);
            recorder.setFaceShortLevel(beautySettings.faceShortLevel);
            recorder.setFaceVLevel(beautySettings.faceVLevel);
            recorder.setChinLevel(beautySettings.chinLevel);
            recorder.setNoseSlimLevel(beautySettings.noseSlimLevel);
            /**
             * 可以给视频录制实时添加水印和特效
             */
            recorder.setVideoProcessListener(new TXUGCRecord.VideoCustomProcessListener() {
                @Override
                public int onTextureCustomProcess(int textureId, int width, int height) {
                    // Returns the incoming texture unchanged, so frames are recorded without extra
                    // drawing.
                    return textureId;
                }

                @Override
                public void onDetectFacePoints(float[] points) {
                    // A null or empty point array counts as no face. Any points count as a face.
                    faceDetected = points != null && points.length != 0;

                }

                @Override
                public void onTextureDestroyed() {

                }
            });
        }
    }

    // shows the "no face found" hint every 500 ms while no face is detected
    Runnable faceCheckRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs on mHandler, which reposts it, so the loop continues for the life of the
            // activity.
            faceUnfoundIcon.setVisibility(faceDetected ? View.GONE : View.VISIBLE);
            mHandler.postDelayed(this, 500);
        }
    };

    /**
     * Finds each view, attaches this activity as its listener and sets starting states. The camera
     * starts at the front, so the flash button begins disabled.
     */
    private void bindViews() {
        maskLayout = (FrameLayout) findViewById(R.id.mask);
        maskLayout.setOnTouchListener(this);

        closeButton = (ImageView) findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);

        flashButton = (ImageView) findViewById(R.id.iv_flash);
        flashButton.setOnClickListener(this);

        timerButton = (ImageView) findViewById(R.id.iv_timer);
        timerButton.setOnClickListener(this);
        musicButton = (ImageView) findViewById(R.id.iv_music);
        musicButton.setOnClickListener(this);

        beautyButton = (ImageView) findViewById(R.id.iv_beauty);
        beautyButton.setOnClickListener(this);
        uploadButton = (ImageView) findViewById(R.id.iv_upload);
        uploadButton.setOnClickListener(this);
        switchCameraButton = (ImageView) findViewById(R.id.iv_switch_camera);
        switchCameraButton.setOnClickListener(this);
        nextButton = (ImageView) findViewById(R.id.iv_next);
        nextButton.setOnClickListener(this);

        deleteButton = (ImageView) findViewById(R.id.iv_delete);
        deleteButton.setOnClickListener(this);
        filterButton = (ImageView) findViewById(R.id.iv_filter);
        filterButton.setOnClickListener(this);
        effectButton = (ImageView) findViewById(R.id.iv_effect);
        effectButton.setOnClickListener(this);

        recordBtnsLayout = (LinearLayout) findViewById(R.id.ll_record_btns);

        faceUnfoundIcon = (ImageView) findViewById(R.id.iv_unfind_face);
        beautyPannel = (BeautyPannel) findViewById(R.id.beauty_pannel);
        beautyPannel.setBeautyParam(1, 0, 9);
        beautyPannel.setBeautyParamsChangeListener(this);
        videoFilterView = (VideoFilterView) findViewById(R.id.video_filter);
        videoFilterView.setFilterChangeListener(this);

        countdownView = (LottieAnimationView) findViewById(R.id.lottie_countdown);
        // The countdown view is shown only while its animation plays and hidden when it ends, so
        // no separate visibility calls are needed.
        countdownView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                countdownView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                countdownView.setVisibility(View.GONE);
            }
        });

        audioControl = (TCAudioControl) findViewById(R.id.layoutAudioControl);
        // Picking a track loads it into the recorder and plays it from 0 to the length returned by
        // setBGM, so the user hears it before recording.
        audioControl.setOnItemClickListener(new TCAudioControl.OnItemClickListener() {
            @Override
            public void onItemClick(String file) {
                bgmPath = file;
                bgmDuration = recorder.setBGM(file);
                if (!TextUtils.isEmpty(bgmPath)) {
                    recorder.playBGMFromTime(0, bgmDuration);  //设置开始和结束时间，毫秒为单位
                }
            }
        });

        audioControl.setReturnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the panel stops the preview music and shows the record controls again.
                if (!TextUtils.isEmpty(bgmPath)){
                    recorder.stopBGM(); //仅仅是关闭
                }
                audioControl.musicListView.setVisibility(View.GONE);
                audioControl.setVisibility(View.GONE);
                showRecordControls();
            }
        });


        videoView = (TXCloudVideoView) findViewById(R.id.video_view);
        videoView.enableHardwareDecode(true);
        recordLayout = (RelativeLayout) findViewById(R.id.record_layout);

        recordProgressView = (RecordProgressView) findViewById(R.id.record_progress_view);
        // Both detectors take touch events from the mask layer through onTouch. This activity
        // handles their callbacks.
        gestureDetector = new GestureDetector(this, this);
        scaleGestureDetector = new ScaleGestureDetector(this, this);

        // A spinner that cannot be cancelled. It is shown when Next is pressed and dismissed in
        // onRecordComplete.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        // The torch is only available on the back camera. The same check runs again when the
        // camera is switched.
        if (isFrontCamera) {
            flashButton.setImageResource(R.drawable.ugc_torch_disable);
            flashButton.setEnabled(false);//禁用按钮
        } else {
            flashButton.setImageResource(R.drawable.selector_torch_close);
            flashButton.setEnabled(true);
        }

        composeRecordBtn = (ComposeRecordBtn) findViewById(R.id.compose_record_btn);
        composeRecordBtn.setOnClickListener(this);

        recordSpeedGroup = (RadioGroup) findViewById(R.id.rg_record_speed);
        RadioButton button = (RadioButton) findViewById(R.id.rb_normal);
        // Checking the normal button at this point matches the starting recordSpeed of 2.
        button.setChecked(true);
        recordSpeedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Speeds run from 0 (slowest) to 4 (fastest), with 2 as normal. Each change is
                // applied to the recorder straight away once it exists.
                switch (checkedId) {
                    case R.id.rb_slowest:
                        recordSpeed = 0;
                        break;
                    case R.id.rb_slow:
                        recordSpeed = 1;
                        break;
                    case R.id.rb_normal:
                        recordSpeed = 2;
                        break;
                    case R.id.rb_fast:
                        recordSpeed = 3;
                        break;
                    case R.id.rb_fastest:
                        recordSpeed = 4;
                        break;
                    default:
                        break;
                }
                if (recorder != null) {
                    recorder.setRecordSpeed(recordSpeed);
                }
            }
        });
        motionEffectPannel = (MotionEffectPannel) findViewById(R.id.motion_pannel);
        motionEffectPannel.setSelectMotionListener(this);
    }

    /**
     * Applies the chosen filter directly to the recorder. It is not stored in beautySettings.
     */
    @Override
    public void onFilterChanged(Bitmap bitmap) {
        recorder.setFilter(bitmap);
    }

    @Override
    public void onMotionSelected(MotionData motionData) {
        if (recorder != null) {
            recorder.setMotionTmpl(motionData.motionPath);
        }
    }

    /**
     * The key tells which single value changed. Only that value is copied into beautySettings and
     * sent to the recorder, and a missing recorder just updates the stored value. Keys 6 and 11 to
     * 14 go only to the recorder and are not stored, so startRecorder applies whatever those
     * fields already hold.
     */
    @Override
    public void onBeautyParamChanged(BeautyPannel.BeautyParams params, int key) {
        switch (key) {
            // Beauty level, whiteness (2) and ruddiness (10) share one recorder call, so each of
            // them resends all four stored values.
            case 1:
                beautySettings.beautyLevel = params.beautyLevel;
                if (recorder != null) {
                    recorder.setBeautyDepth(beautySettings.beautyStyle, beautySettings.beautyLevel, beautySettings.whiteLevel, beautySettings.ruddyLevel);
                }
                break;
            case 2:
                beautySettings.whiteLevel = params.whiteLevel;
                if (recorder != null) {
                    recorder.setBeautyDepth(beautySettings.beautyStyle, beautySettings.beautyLevel, beautySettings.whiteLevel, beautySettings.ruddyLevel);
                }
                break;
            case 3:
                beautySettings.faceSlimLevel = params.faceSlimLevel;
                if (recorder != null) {
                    recorder.setFaceScaleLevel(params.faceSlimLevel);
                }
                break;
            case 4:
                beautySettings.bigEyeLevel = params.bigEyeLevel;
                if (recorder != null) {
                    recorder.setEyeScaleLevel(params.bigEyeLevel);
                }
                break;
            case 5:
                beautySettings.filterBitmap = params.filterBitmap;
                if (recorder != null) {
                    recorder.setFilter(params.filterBitmap);
                }
                break;
            case 6:
                if (recorder != null) {
                    //动效滤镜强度
                    recorder.setSpecialRatio(params.filterMixLevel / 10.0f);
                }
                break;
            case 7:
                beautySettings.motionTmplPath = params.motionTmplPath;
                if (recorder != null) {
                    recorder.setMotionTmpl(params.motionTmplPath);
                }
                break;
            case 8:
                beautySettings.greenFile = params.greenFile;
                if (recorder != null) {
                    recorder.setGreenScreenFile(params.greenFile, true);
                }
                break;
            case 9:
                beautySettings.beautyStyle = params.beautyStyle;
                if (recorder != null) {
                    recorder.setBeautyStyle(params.beautyStyle);
                }
                break;
            case 10:
                beautySettings.ruddyLevel = params.ruddyLevel;
                if (recorder != null) {
                    recorder.setBeautyDepth(beautySettings.beautyStyle, beautySettings.beautyLevel, beautySettings.whiteLevel, beautySettings.ruddyLevel);
                }
                break;
            case 11:
                if (recorder != null) {
                    recorder.setNoseSlimLevel(params.noseSlimLevel);
                }
                break;
            case 12:
                if (recorder != null) {
                    recorder.setChinLevel(params.chinLevel);
                }
                break;
            case 13:
                if (recorder != null) {
                    recorder.setFaceVLevel(params.faceVLevel);
                }
                break;
            case 14:
                if (recorder != null) {
                    recorder.setFaceShortLevel(params.faceShortLevel);
                }
                break;
        }
    }


    /**
     * If a permission is missing, startRecorder runs later from onRequestPermissionsResult instead
     * of here. Clearing nextClicked lets Next appear again after returning from the cover screen.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (checkPermissions()) {
            startRecorder();
        }
        nextClicked = false;
    }

    /**
     * Stops the camera and clears recorderStarted so onStart opens a new preview. An active
     * recording is paused and the music is paused, so the recorded parts stay for later.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (recorder != null) {
            recorder.stopCameraPreview();
            recorderStarted = false;
        }
        if (isRecording) {
            if (!isPaused) {
                pauseRecording();
            }
        }
        if (recorder != null) {
            recorder.pauseBGM();
        }
    }

    /**
     * Full teardown: the music and preview stop, the listener is detached so no callbacks arrive
     * afterwards, and any unfinished parts are deleted before the recorder is released and set to
     * null.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        countdownView.cancelAnimation();
        if (recordProgressView != null) {
            recordProgressView.release();
        }
        if (recorder != null) {
            recorder.stopBGM();
            recorder.stopCameraPreview();
            recorder.setVideoRecordListener(null);
            recorder.getPartsManager().deleteAllParts();
            recorder.release();
            recorder = null;
            recorderStarted = false;
        }
        abandonAudioFocus();
    }

    /**
     * Pauses like onStop and then rebuilds the preview at once. recorderStarted must be cleared
     * before calling startRecorder, or the guard would skip it.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (recorder != null) {
            recorder.stopCameraPreview();
        }
        if (isRecording) {
            if (!isPaused) {
                pauseRecording();
            }
        }
        if (recorder != null) {
            recorder.pauseBGM();
        }
        recorderStarted = false;
        startRecorder();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The close button follows the same path as the back key.
            case R.id.iv_close:
                handleBack();
                break;
            case R.id.iv_next:
                // finishRecording stops the recorder. The spinner stays up until onRecordComplete
                // reports the result.
                progressDialog.show();
                nextClicked = true;
                finishRecording();
                break;
            case R.id.compose_record_btn:
                handleRecordClick();
                break;
            case R.id.iv_timer:
                // The icon and message are chosen from the old value before it is flipped. For
                // example, with the countdown off, the three-second icon is shown and the
                // countdown becomes enabled.
                timerButton.setImageResource(countdownEnabled ? R.drawable.ic_record_timer_0 : R.drawable.ic_record_timer_3);
                Toast.makeText(TCVideoRecordEnterpriseActivity.this, countdownEnabled ? "取消延时" : "延时三秒", Toast.LENGTH_SHORT).show();
                countdownEnabled = !countdownEnabled;
                break;
            case R.id.iv_music:
                // The audio panel is given the current recorder, because it is used to play music.
                audioControl.setPusher(recorder);
                audioControl.setVisibility(View.VISIBLE);
                hideRecordControls();
                break;
            case R.id.iv_beauty:
                beautyPannel.setVisibility(View.VISIBLE);
                hideRecordControls();
                break;
            case R.id.iv_upload:
                //打开视频上传页面
                startActivity(new Intent(this, TCVideoChooseEnterpriseActivity.class));
                break;
            case R.id.iv_flash:
                toggleTorch();
                break;
            // Switching to either camera turns the torch off. The front camera also disables the
            // flash button.
            case R.id.iv_switch_camera:
                isFrontCamera = !isFrontCamera;
                torchOn = false;

                if (isFrontCamera) {
                    flashButton.setImageResource(R.drawable.ugc_torch_disable);
                    flashButton.setEnabled(false);//禁用按钮
                } else {
                    flashButton.setImageResource(R.drawable.selector_torch_close);
                    flashButton.setEnabled(true);
                }
                if (recorder != null) {
                    TXCLog.i(TAG, "switchCamera = " + isFrontCamera);
                    recorder.switchCamera(isFrontCamera);
                }
                break;
            case R.id.iv_effect:
                motionEffectPannel.setVisibility(View.VISIBLE);
                hideRecordControls();
                break;
            case R.id.iv_filter:
                videoFilterView.setVisibility(View.VISIBLE);
                hideRecordControls();
                break;
            case R.id.iv_delete:
                deleteLastPart();
                break;
        }
    }

    private void hideRecordControls() {
        recordBtnsLayout.setVisibility(View.GONE);
        recordLayout.setVisibility(View.GONE);
        composeRecordBtn.setVisibility(View.GONE);
    }

    private void showRecordControls() {
        recordLayout.setVisibility(View.VISIBLE);
        composeRecordBtn.setVisibility(View.VISIBLE);
        recordBtnsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Turns the torch on or off and keeps the icon and torchOn in step. It is only reachable while
     * the flash button is enabled, which means the back camera is in use.
     */
    private void toggleTorch() {
        if (torchOn) {
            recorder.toggleTorch(false);
            flashButton.setImageResource(R.drawable.selector_torch_close);

        } else {
            recorder.toggleTorch(true);
            flashButton.setImageResource(R.drawable.selector_torch_open);
        }
        torchOn = !torchOn;
    }

    // first click selects the last part, second click deletes it
    private void deleteLastPart() {
        // While recording is running and not paused, delete is ignored.
        if (isRecording) {
            if (!isPaused) {
                return;
            }
        }
        if (!lastPartDeleted) {
            lastPartDeleted = true;
            recordProgressView.selectLast();
        } else {
            lastPartDeleted = false;
            recordProgressView.deleteLast();
            recorder.getPartsManager().deleteLastPart();

            // Uses whole seconds for the comparison. For example, 4900 ms gives 4, which is less
            // than 5, so Next is hidden. 5200 ms gives 5, so Next is shown.
            int duration = (int) recorder.getPartsManager().getDuration() / 1000;
            if (duration < minDuration / 1000) {
                nextButton.setVisibility(View.GONE);
            } else {
                nextButton.setVisibility(View.VISIBLE);
            }

            List<String> list = recorder.getPartsManager().getPartsPathList();
            // When no parts are left, the screen returns to the idle layout as if nothing had been
            // recorded.
            if (list.size() == 0) {
                setUiState(normalState);
            }
        }
    }

    /**
     * Works as a state switch: when not recording it starts, when recording it pauses, and when
     * paused it resumes. A paused session with no parts left starts a fresh recording instead of
     * resuming. Clicks under 200 ms after the last handled one are dropped, and only handled
     * clicks update lastClickTime.
     */
    private void handleRecordClick() {
        long now = System.currentTimeMillis();
        if ((now - lastClickTime) < 200) return;
        if (isRecording) {
            if (isPaused) {
                List<String> list = recorder.getPartsManager().getPartsPathList();
                if (list.size() == 0) {
                    startRecordWithCountdown();
                } else {
                    resumeRecordWithCountdown();
                }
            } else {
                pauseRecording();
            }
        } else {
            startRecordWithCountdown();
        }
        lastClickTime = now;
    }

    /**
     * The 3000 ms delay matches the countdown animation. Without a countdown the start is still
     * posted with no delay, so it runs after the current click has finished.
     */
    private void startRecordWithCountdown() {
        if (countdownEnabled) {
            countdownView.playAnimation();
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startRecording();
            }
        }, countdownEnabled ? 3000 : 0);
    }

    private void resumeRecordWithCountdown() {
        if (countdownEnabled) {
            countdownView.playAnimation();
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                resumeRecording();
            }
        }, countdownEnabled ? 3000 : 0);

    }

    /**
     * Hides the side controls and continues the same recording. If the music choice changed while
     * paused, the new track starts from 0 and becomes lastBgmPath. If it is the same track, it
     * continues from where it stopped.
     */
    private void resumeRecording() {
        composeRecordBtn.startRecord();
        recordBtnsLayout.setVisibility(View.GONE);
        recordLayout.setVisibility(View.GONE);
        isPaused = false;
        lastPartDeleted = false;
        if (recorder != null) {
            recorder.resumeRecord();
            if (!TextUtils.isEmpty(bgmPath)) {
                if (lastBgmPath != null && bgmPath.equals(lastBgmPath)) {
                    recorder.resumeBGM();
                } else {
                    recorder.playBGMFromTime(0, bgmDuration);
                    lastBgmPath = bgmPath;
                }
            }
        }
        requestAudioFocus();
    }

    /**
     * Does nothing unless a recording is active. Music is paused only if a track was started
     * during this recording. Audio focus is released so other apps can play while paused.
     */
    private void pauseRecording() {
        if (isRecording) {

            composeRecordBtn.pauseRecord();
            isPaused = true;
            if (recorder != null) {
                if (!TextUtils.isEmpty(lastBgmPath)) {
                    recorder.pauseBGM();
                }
                recorder.pauseRecord();
            }
            abandonAudioFocus();
            setUiState(pauseState);
        }
    }

    /**
     * Stops recording. The final file arrives later through onRecordComplete, which opens the
     * cover screen. The flags and UI return to idle right away.
     */
    private void finishRecording() {

        composeRecordBtn.pauseRecord();
        if (recorder != null) {
            recorder.stopBGM();
            recorder.stopRecord();
        }

        recordProgressView.clipComplete();
        isRecording = false;
        isPaused = false;
        abandonAudioFocus();
        setUiState(normalState);
        int partSize = recorder.getPartsManager().getPartsPathList().size();
        Log.e(TAG, "partSize" + partSize);

        // Clears the progress bar by calling deleteLast once for each part and once more.
        for (int i = 0; i < partSize + 1; i++) {
            recordProgressView.deleteLast();
        }
    }

    //开始录制！！！
    private void startRecording() {
        // Starts a new recording into a fresh timestamped file, with a matching cover image. On
        // success it starts any chosen music from the beginning, takes audio focus and switches
        // the UI to the recording layout.
        composeRecordBtn.startRecord();

        // The recorder can be null here if the preview has not been started. getInstance creates
        // it so startRecord has an object to use.
        if (recorder == null) {
            recorder = TXUGCRecord.getInstance(getApplicationContext());
        }
        recorder.setVideoRecordListener(this);
        String videoPath = generateOutputPath();
        // The cover path is the video path with the extension changed. For example,
        // TXUGC_<timestamp>.mp4 becomes TXUGC_<timestamp>.jpg.
        String coverPath = videoPath.replace(".mp4", ".jpg");
        int result = recorder.startRecord(videoPath, coverPath);
        // A non-zero result means recording did not start. The listener is detached and the
        // recorder stopped (the next start attaches it again), and isRecording stays false, so
        // the UI remains in its previous state.
        if (result != 0) {
            Toast.makeText(getApplicationContext(), "录制失败，错误码：" + result, Toast.LENGTH_SHORT).show();
            recorder.setVideoRecordListener(null);
            recorder.stopRecord();
            return;
        } else {
            if (!TextUtils.isEmpty(bgmPath)) {
                bgmDuration = recorder.setBGM(bgmPath);
                recorder.playBGMFromTime(0, bgmDuration);
                lastBgmPath = bgmPath;
                long duration = recorder.getMusicDuration(bgmPath);
                TXCLog.i(TAG, "music duration = " + duration);
            }
            // Gives the audio panel the recorder again so its music controls act on this session.
            audioControl.setPusher(recorder);
            isRecording = true;
            isPaused = false;
            requestAudioFocus();
            setUiState(recordingState);
        }
    }

    /**
     * Builds a path under a TXUGC folder in external storage. The millisecond timestamp gives each
     * recording its own name. mkdir creates only the last folder level, which sits directly under
     * the storage root.
     */
    private String generateOutputPath() {
        long date = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmssSSS");
        String timeStamp = format.format(new Date(date));
        String outputDir = Environment.getExternalStorageDirectory() + File.separator + "TXUGC";
        File dir = new File(outputDir);
        if (!dir.exists()) {
            dir.mkdir();
        }
        return outputDir + File.separator + "TXUGC_" + timeStamp + ".mp4";
    }

    /**
     * Sends the finished video and cover paths from recordResult to the cover screen, so it must
     * only run after onRecordComplete has set that field.
     */
    private void openCoverActivity() {
        Intent intent = new Intent(this, TCShortCoverActivity.class);
        intent.putExtra("resolution", videoResolution);
        intent.putExtra("type",3);
        intent.putExtra("path",recordResult.videoPath);
        intent.putExtra("coverpath",recordResult.coverPath);
        startActivity(intent);
    }

    @Override
    public void onRecordEvent(int event, Bundle bundle) {
        TXCLog.d(TAG, "onRecordEvent event id = " + event);
        // Event 1 closes the current segment on the progress bar. Events 3 and 4 show messages
        // saying the camera or microphone could not be opened and asking the user to check
        // permissions.
        if (event == 1) {
            recordProgressView.clipComplete();
        } else if (event == 3) {
            Toast.makeText(this, "摄像头打开失败，请检查权限", Toast.LENGTH_SHORT).show();
        } else if (event == 4) {
            Toast.makeText(this, "麦克风打开失败，请检查权限", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRecordProgress(long progressMs) {
        // Progress arrives in milliseconds and is passed straight to the bar, which uses the same
        // millisecond limits.
        if (recordProgressView != null) {
            recordProgressView.setProgress((int) progressMs);
            // minDuration / 1000 is integer division, so 5000 ms gives 5, while progress is
            // compared as float seconds: progressMs = 4999 gives 4.999 and keeps Next hidden, 5000
            // gives 5.0 and shows it. nextClicked stops late progress callbacks from bringing Next
            // back after it has been pressed.
            if ((progressMs / 1000.0f) >= (minDuration / 1000) && nextClicked == false) {
                setUiState(nextState);
            }
        }
    }

    /**
     * Only a successful result with request code 1 is handled. Its URI is passed to the audio
     * panel as the chosen music file.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                if (data == null) {
                    Log.e(TAG, "null data");
                    return;
                }
                Uri uri = data.getData();
                if (audioControl != null) {
                    audioControl.processActivityResult(uri);
                } else {
                    Log.e(TAG, "NULL Pointer! Get Music Failed");
                }
            }
        }
    }

    /**
     * Runs after stopRecord. It dismisses the spinner opened by Next. On a negative return code it
     * shows the failure reason and keeps the parts. On success it records the total duration,
     * deletes the parts because they are now in one file, and opens the cover screen.
     */
    @Override
    public void onRecordComplete(TXRecordCommon.TXRecordResult result) {
        progressDialog.dismiss();
        recordResult = result;
        TXCLog.i(TAG, "onRecordComplete, result retCode = "
                + result.retCode
                + ", descMsg = " + result.descMsg + ", videoCover + " + result.videoPath
                + ", coverPath = " + result.coverPath);
        if (recordResult.retCode < 0) {
            isRecording = false;
            int duration = (int) recorder.getPartsManager().getDuration() / 1000;
            Toast.makeText(getApplicationContext(), "录制失败，原因：" + recordResult.descMsg, Toast.LENGTH_SHORT)
                    .show();
        } else {
            recordDuration = recorder.getPartsManager().getDuration();
            if (recorder != null) {
                recorder.getPartsManager().deleteAllParts();
            }
            openCoverActivity();
        }
    }

    /**
     * Creates the audio manager and focus listener on first use and then asks for lasting music
     * focus. Any kind of focus loss pauses recording, so a call or another player does not end up
     * in the video.
     */
    private void requestAudioFocus() {
        if (audioManager == null) {
            audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        }
        if (audioFocusListener == null) {
            audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    try {
                        TXCLog.i(TAG, "requestAudioFocus, onAudioFocusChange focusChange = " + focusChange);
                        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                            pauseRecording();
                        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                            pauseRecording();
                        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                            // nothing to do on gain
                        } else {
                            pauseRecording();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        }
        try {
            audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing if focus was never requested, because both objects are created only in
     * requestAudioFocus.
     */
    private void abandonAudioFocus() {
        try {
            if (audioManager != null && audioFocusListener != null) {
                audioManager.abandonAudioFocus(audioFocusListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 100 matches the request made in checkPermissions. The preview starts only if every
        // requested permission was granted.
        switch (requestCode) {
            case 100:
                boolean granted = true;
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                        break;
                    }
                }

                if (granted) {
                    startRecorder();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Before Android 6.0, permissions are granted at install, so it returns true. Otherwise it
     * asks only for the missing camera and microphone permissions and returns false while the
     * request is pending.
     */
    private boolean checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<>();

            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA);
            }

            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.RECORD_AUDIO);
            }

            if (permissions.size() != 0) {
                ActivityCompat.requestPermissions(this,
                        permissions.toArray(new String[0]),
                        100);
                return false;
            }
        }
        return true;
    }

    /**
     * Two or more fingers go to the pinch-zoom detector and one finger goes to the tap detector.
     * Returning true keeps the mask receiving the rest of each gesture.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == maskLayout) {
            if (event.getPointerCount() >= 2) {
                scaleGestureDetector.onTouchEvent(event);
            } else if (event.getPointerCount() == 1) {
                gestureDetector.onTouchEvent(event);
            }
        }
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    /**
     * A tap on the preview closes any open panel and brings back the record controls.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {

        if (beautyPannel.isShown()) {
            beautyPannel.setVisibility(View.GONE);
            showRecordControls();
        }
        if (motionEffectPannel.isShown()) {
            motionEffectPannel.setVisibility(View.GONE);
            showRecordControls();
        }
        if (audioControl.isShown()) {
            audioControl.setVisibility(View.GONE);
            showRecordControls();
        }
        if (videoFilterView.isShown()) {
            videoFilterView.setVisibility(View.GONE);
            showRecordControls();
        }
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * Adds the change in scale factor since the last event to currentZoom, limits it to 0–1, and
     * scales it to the camera's range. For example, with lastScale 1.0, a factor of 1.1 and
     * currentZoom 0.5, currentZoom becomes 0.6, and with maxZoom 10 the zoom is set to 6. A
     * maxZoom of 0 means the camera has no zoom.
     */
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        int maxZoom = recorder.getMaxZoom();
        if (maxZoom == 0) {
            TXCLog.i(TAG, "camera not support zoom");
        } else {
            currentZoom += (detector.getScaleFactor() - lastScale);
            lastScale = detector.getScaleFactor();

            if (currentZoom < 0) {
                currentZoom = 0;
            }

            if (currentZoom > 1) {
                currentZoom = 1;
            }

            int result = Math.round(maxZoom * currentZoom);
            recorder.setZoom(result);
        }
        return false;
    }

    /**
     * Sets the baseline for the first onScale delta. Returning true lets the detector keep sending
     * scale events.
     */
    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        lastScale = detector.getScaleFactor();
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

    }

    /**
     * While recording is running, the first back press only pauses. When paused or idle, it asks
     * for confirmation before leaving.
     */
    private void handleBack() {
        if (isPaused || !isRecording) {
            showExitDialog();
        } else {
            pauseRecording();
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * Shows and hides controls for one of four states. normalState and pauseState set the full
     * layout. recordingState and nextState change only a few views and leave the rest as the
     * previous state left them.
     */
    private void setUiState(String state) {
        if (state.equals(normalState)) {
            recordProgressView.setVisibility(View.GONE);
            recordSpeedGroup.setVisibility(View.VISIBLE);
            filterButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.GONE);
            recordLayout.setVisibility(View.VISIBLE);
            recordBtnsLayout.setVisibility(View.VISIBLE);
            timerButton.setVisibility(View.VISIBLE);
            switchCameraButton.setVisibility(View.VISIBLE);
            uploadButton.setVisibility(View.VISIBLE);
            musicButton.setVisibility(View.VISIBLE);
            beautyButton.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.GONE);
        }
        if (state.equals(pauseState)) {
            recordProgressView.setVisibility(View.VISIBLE);
            recordLayout.setVisibility(View.VISIBLE);
            recordBtnsLayout.setVisibility(View.VISIBLE);
            recordSpeedGroup.setVisibility(View.GONE);
            filterButton.setVisibility(View.GONE);
            musicButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.VISIBLE);
            timerButton.setVisibility(View.VISIBLE);
            switchCameraButton.setVisibility(View.VISIBLE);
            uploadButton.setVisibility(View.GONE);
            beautyButton.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
        }
        if (state.equals(recordingState)) {
            recordProgressView.setVisibility(View.VISIBLE);
            recordLayout.setVisibility(View.GONE);
            recordBtnsLayout.setVisibility(View.GONE);
        }
        if (state.equals(nextState)) {
            recordProgressView.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Confirming deletes every recorded part and closes the activity. Cancelling just closes the
     * dialog and keeps the session as it was.
     */
    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确定退出录制?");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (recorder != null) {
                    recorder.getPartsManager().deleteAllParts();
                }
                finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
