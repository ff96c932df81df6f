/*
 * Lets the user compose a post of text with either up to nine pictures or one video, plus an
 * optional place, topics, a public/private flag and one share channel. Start-up arguments or
 * picker results fill a three-column picture grid, which ends in an add tile while fewer than nine
 * pictures are present, or they fill a video preview. Picking pictures removes an attached video,
 * and picking a video clears the pictures. On send, whichever panel is visible decides the route.
 * Pictures are compressed with Luban, a COS signature is fetched, the files are uploaded and, once
 * all URLs are back, publishDynamic posts them. A video gets a VOD signature and is uploaded with
 * its cover before posting, and text alone is posted directly. The activity is finished as soon as
 * send starts, so the chain continues in callbacks that compare the sizes of the shared lists
 * picturePaths, compressedPaths and uploadedUrls to detect when each stage is complete.
 */
package com.valmetor.yixiulive.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.library.liteav.tencent.upload.UploadTypes;
import com.library.liteav.tencent.upload.VideoUploader;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.activity.ImagesViewActivity;
import com.valmetor.yixiulive.activity.LocationActivity;
import com.valmetor.yixiulive.activity.TopicActivity;
import com.valmetor.yixiulive.activity.VideoPreviewActivity;
import com.valmetor.yixiulive.activity.litevideo.VideoPreprocessActivity;
import com.valmetor.yixiulive.adapter.PictureSelectAdapter;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.api.StateCodeMessages;
import com.valmetor.yixiulive.common.HkToast;
import com.valmetor.yixiulive.common.event.DynamicUpdateEvent;
import com.valmetor.yixiulive.common.event.DynamicVideoEditEvent;
import com.valmetor.yixiulive.common.log.LogUtils;
import com.valmetor.yixiulive.im.ui.ChatEmojiSheetView;
import com.valmetor.yixiulive.live.upload.CosUploader;
import com.valmetor.yixiulive.model.CosSignature;
import com.valmetor.yixiulive.model.DynamicPictureModel;
import com.valmetor.yixiulive.utils.BitmapUtils;
import com.valmetor.yixiulive.utils.FileUtils;
import com.valmetor.yixiulive.utils.KeyboardObserver;
import com.valmetor.yixiulive.utils.KeyboardUtils;
import com.valmetor.yixiulive.utils.ShareHelper;
import com.valmetor.yixiulive.utils.StringUtils;
import com.valmetor.yixiulive.utils.JsonUtils;
import com.valmetor.yixiulive.widget.dynamic.DynamicEditText;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoInfoReader;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Handles its own clicks and receives AMap location callbacks; the host must be an
 * AppCompatActivity, because the emoji button casts it for KeyboardUtils.
 */
public class DynamicPublishFragment extends HkFragment implements View.OnClickListener, AMapLocationListener {
    public static final String TAG = DynamicPublishFragment.class.getSimpleName();

    private RecyclerView pictureRecyclerView;
    private PictureSelectAdapter pictureAdapter;
    /**
     * Number of real pictures in the grid, not counting the add tile; 9 minus this value is the
     * limit handed to the picture picker.
     */
    private int pictureCount;
    private TextView sendView;
    private ImageView backButton;
    private TextView publishTypeView;
    private String publishType = "0";   //0:public   1:private
    private DynamicEditText contentEdit;
    private ImageView pictureButton, videoButton, emojiButton, themeButton;
    private ImageView wxShareButton, wbShareButton, qzoneShareButton;
    private TextView addressView;
    private RelativeLayout emojiPanelLayout;
    //高德地图定位
    public AMapLocationClient locationClient;
    public AMapLocationClientOption locationOption = null;
    /**
     * Title of the chosen place, sent with the post; set by updateAddress and reset to empty when
     * it receives null.
     */
    private String address = "";
    /**
     * Coordinates of the chosen place, sent as strings; they stay 0.0 until updateAddress gets a
     * PoiItem.
     */
    private double latitude, longitude;
    /**
     * Set true by onKeyboardShown and false by onKeyboardHidden; while it is true, the emoji
     * button hides the soft input first and leaves opening the panel to onKeyboardHidden.
     */
    private boolean isKeyboardHidden = true;
    /**
     * Marks that the emoji panel must open once the keyboard closes; onKeyboardHidden consumes it
     * and clears it.
     */
    private boolean emojiPendingOpen;
    private ChatEmojiSheetView emoticonPanel;
    /**
     * Empty for no sharing, otherwise WechatMoments, QZone or SinaWeibo; the button handlers keep
     * at most one share button selected.
     */
    private String shareChannel = "";

    //recyclerView的数据
    private List<DynamicPictureModel> pictureModels;

    //选择图片代表的图片路径
    private ArrayList<String> picturePaths;
    //压缩后的图片
    private List<String> compressedPaths;
    //上传后的Url
    private List<String> uploadedUrls;

    /**
     * 视频信息
     */
    private String videoPath, coverPath;
    private ImageView videoCoverView, playButton, deleteButton;
    /**
     * Visible only while a video is attached; getPublishType reads this visibility to choose the
     * video route.
     */
    private RelativeLayout videoLayout;

    /**
     * api请求
     */
    private Request publishRequest;
    /**
     * Kept so that a repeated request cancels the previous one before a new one is queued.
     */
    private Request imageSignatureRequest, videoSignatureRequest;

    /**
     * Builds the fragment for a post that starts with pictures; onCreate reads the list under
     * image_list and appends the add tile there.
     */
    public static DynamicPublishFragment newImageInstance(ArrayList<DynamicPictureModel> pictureModels) {
        Bundle args = new Bundle();
        args.putParcelableArrayList("image_list", pictureModels);

        DynamicPublishFragment fragment = new DynamicPublishFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the fragment for a post that starts with a video; the preview appears in
     * onViewCreated only if both paths are non-empty.
     */
    public static DynamicPublishFragment newVideoInstance(String videoPath, String coverPath) {
        Bundle args = new Bundle();
        args.putString("video_path", videoPath);
        args.putString("cover_path", coverPath);

        DynamicPublishFragment fragment = new DynamicPublishFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_dynamic_publish;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any view exists so that onVideoEdited can receive events; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        // Started here so that onDestroy finds the client it stops.
        locationClient = new AMapLocationClient(getAppContext());
        locationClient.setLocationListener(this);
        locationClient.startLocation();
        // This is null when the fragment came from newVideoInstance; the else branch then swaps in
        // an empty list so later code can index and add to it.
        pictureModels = getArguments().getParcelableArrayList("image_list");
        picturePaths = new ArrayList<>();
        if (pictureModels != null && pictureModels.size() > 0) {
            for (int i = 0; i < pictureModels.size(); i++) {
                picturePaths.add(pictureModels.get(i).picturePath);
            }
            // Counted before the add tile is appended, so the count holds only real pictures.
            pictureCount = pictureModels.size();
            // The null/null model is the add tile, appended only below nine pictures: 4 pictures
            // give 5 grid items, while 9 pictures give 9 items and no tile.
            if (pictureModels.size() < 9) {
                DynamicPictureModel cameraModel = new DynamicPictureModel(null, null);
                pictureModels.add(cameraModel);
            }
        } else {
            pictureModels = new ArrayList<>();
        }

        // Filled by uploadImages and emptied after a successful publish, so its size can be
        // compared with compressedPaths again.
        uploadedUrls = new ArrayList<>();


        //视频信息
        videoPath = getArguments().getString("video_path");
        coverPath = getArguments().getString("cover_path");
    }


    /**
     * Finds the views, wires the listeners and fills the grid and video preview from the lists and
     * paths that onCreate prepared, so onCreate must already have run.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        backButton = (ImageView) view.findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        sendView = (TextView) view.findViewById(R.id.tv_send);
        contentEdit = (DynamicEditText) view.findViewById(R.id.et_content);
        // When the editor calls inputRule, the same topic screen opens as for the theme button.
        contentEdit.setCallback(new DynamicEditText.Callback() {
            @Override
            public void inputRule() {
                TopicActivity.start(getActivity());
            }
        });
        contentEdit.requestFocus();
        pictureButton = (ImageView) view.findViewById(R.id.iv_picture);
        videoButton = (ImageView) view.findViewById(R.id.iv_video);
        themeButton = (ImageView) view.findViewById(R.id.iv_theme);
        addressView = (TextView) view.findViewById(R.id.tv_address);
        sendView.setOnClickListener(this);
        themeButton.setOnClickListener(this);
        publishTypeView = (TextView) view.findViewById(R.id.tv_publish_type);
        emojiPanelLayout = (RelativeLayout) view.findViewById(R.id.rl_emoji);
        emojiButton = (ImageView) view.findViewById(R.id.iv_emoji);

        emoticonPanel = (ChatEmojiSheetView) view.findViewById(R.id.emoticonPanel);

        publishTypeView.setOnClickListener(this);
        pictureButton.setOnClickListener(this);
        videoButton.setOnClickListener(this);
        wbShareButton = (ImageView) findView(R.id.iv_share_wb);
        wxShareButton = (ImageView) findView(R.id.iv_share_wx);
        qzoneShareButton = (ImageView) findView(R.id.iv_share_qzone);
        wbShareButton.setOnClickListener(this);
        wxShareButton.setOnClickListener(this);
        qzoneShareButton.setOnClickListener(this);


        // The emoji sheet edits the text field directly: a tap inserts an image span at the
        // cursor, and delete replays a DEL key press.
        emoticonPanel.setOperateListener(new ChatEmojiSheetView.OnOperateListener() {
            @Override
            public void onEmojiClick(int emojiIndex) {
                InputStream inputStream = null;
                try {
                    // The asset and text are chosen by index; for example, index 7 opens
                    // emoji/7.png and inserts the text [face07] drawn as that image.
                    inputStream = getContext().getAssets().open(String.format("emoji/%d.png", emojiIndex));
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    String faceText = String.format("[face%02d]", emojiIndex);
                    SpannableString string = new SpannableString(faceText);
                    ImageSpan span = new ImageSpan(getContext(), bitmap, ImageSpan.ALIGN_BOTTOM);
                    // The span covers the whole code text, so the editor shows one picture while
                    // the text itself keeps the [faceNN] code.
                    string.setSpan(span, 0, faceText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // Inserts at the cursor instead of appending; if the asset cannot be opened,
                    // the IOException is only logged and nothing is inserted.
                    int index = contentEdit.getSelectionStart();
                    Editable editable = contentEdit.getEditableText();
                    editable.insert(index, string);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onDeleteClick() {
                // Deletion is sent to the editor as a DEL key down and up, so it runs the same
                // handling as the keyboard's delete key.
                KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL);
                contentEdit.onKeyDown(KeyEvent.KEYCODE_DEL, downEvent);
                contentEdit.onKeyUp(KeyEvent.KEYCODE_DEL, upEvent);
            }
        });

        addressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 25 is handled in onActivityResult, which passes the returned
                // PoiItem to updateAddress.
                LocationActivity.start(getActivity(), 25);
            }
        });

        emojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An open panel is closed. Otherwise the panel opens at once, or it opens after
                // the soft input is hidden when isKeyboardHidden is true.
                if (emojiPanelLayout != null) {
                    if (emojiPanelLayout.getVisibility() == View.VISIBLE) {
                        emojiPanelLayout.setVisibility(View.GONE);
                    } else {
                        if (isKeyboardHidden) {
                            // The panel stays hidden for now; onKeyboardHidden shows it and clears
                            // this flag.
                            emojiPendingOpen = true;
                            KeyboardUtils.hideSoftInput((AppCompatActivity) getActivity());
                        } else {
                            emojiPanelLayout.setVisibility(View.VISIBLE);

                            if (emoticonPanel != null) {
                                // refresh is called each time the panel becomes visible, both here
                                // and in onKeyboardHidden.
                                emoticonPanel.refresh();
                            }
                        }
                    }
                }
            }
        });
        // Tapping the text closes the emoji panel if it is open.
        contentEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (emojiPanelLayout != null) {
                    if (emojiPanelLayout.getVisibility() == View.VISIBLE) {
                        emojiPanelLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
        // Keyboard changes for the whole activity drive the two emoji flags above.
        KeyboardObserver.observe(getActivity(), new KeyboardObserver.KeyboardListener() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {
                isKeyboardHidden = true;
            }

            @Override
            public void onKeyboardHidden(int keyboardHeight) {
                isKeyboardHidden = false;

                if (emojiPendingOpen) {
                    if (emojiPanelLayout != null) {
                        emojiPanelLayout.setVisibility(View.VISIBLE);

                        if (emoticonPanel != null) {
                            emoticonPanel.refresh();
                        }
                    }

                    emojiPendingOpen = false;
                }
            }
        });


        pictureRecyclerView = (RecyclerView) view.findViewById(R.id.rv_picture);
        // Three columns hold at most nine items (nine pictures, or fewer plus the add tile), so
        // the grid has no more than three rows.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        pictureRecyclerView.setLayoutManager(layoutManager);
        pictureAdapter = new PictureSelectAdapter(pictureModels, getContext());
        pictureAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Item type 2 is the add tile, and it opens the picker limited to the free slots;
                // for example, 6 pictures allow 3 more.
                if (pictureModels.get(position).getItemType() == 2) {
                    openImagePicker(9 - pictureCount);
                } else {
                    // Entries without a URI are skipped; the add tile sits after the pictures, so
                    // position still points at the tapped picture in imageList.
                    ArrayList<String> imageList = new ArrayList<>();
                    for (int i = 0; i < pictureModels.size(); i++) {
                        if (pictureModels.get(i).pictureUri == null)
                            continue;
                        imageList.add(pictureModels.get(i).pictureUri.toString());
                    }

                    ImagesViewActivity.launch(getContext(), imageList, position, true);
                }
            }
        });
        pictureAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The child click is a picture's delete control. picturePaths and the adapter data
                // are trimmed at the same position so they stay parallel, and the adapter was
                // built on pictureModels, which the checks below read.
                picturePaths.remove(position);
                Log.e(TAG, "size1:" + pictureModels.size());
                pictureAdapter.remove(position);
                // Kept equal to the number of real pictures so that the picker limit stays
                // correct.
                pictureCount--;
                Log.e(TAG, "size2:" + pictureModels.size());
                // Re-adds the add tile when the grid was full: 9 pictures have no tile, so
                // deleting one leaves 8 and a new tile is appended.
                if (pictureModels.size() < 9 && pictureModels.get(pictureModels.size() - 1).getItemType() != 2) {
                    pictureAdapter.addData(new DynamicPictureModel(null, null));
                }
                // Size 1 means only the add tile is left. It is removed, the grid is hidden so
                // getPublishType stops returning 1, and the count is reset.
                if (pictureModels.size() == 1) {
                    pictureAdapter.remove(0);
                    pictureRecyclerView.setVisibility(View.GONE);
                    pictureCount = 0;
                }
            }
        });
        pictureRecyclerView.setAdapter(pictureAdapter);
        // Grid visibility doubles as the picture flag for getPublishType, so the grid is shown
        // only when it has items.
        if (pictureModels.size() > 0) {
            pictureRecyclerView.setVisibility(View.VISIBLE);
        }


        videoCoverView = (ImageView) view.findViewById(R.id.iv_video_cover);
        playButton = (ImageView) view.findViewById(R.id.iv_play);
        deleteButton = (ImageView) view.findViewById(R.id.iv_delete);
        videoLayout = (RelativeLayout) view.findViewById(R.id.rl_video);

        videoCoverView.setOnClickListener(this);
        playButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);


        // The preview needs both a video path and a cover path; otherwise the video layout keeps
        // its default visibility.
        if (!TextUtils.isEmpty(videoPath) && !TextUtils.isEmpty(coverPath)) {
            Glide.with(this).load(coverPath).into(videoCoverView);
            videoLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void goBack() {
        // Only closes the emoji panel if it is open.
        if (emojiPanelLayout != null) {
            if (emojiPanelLayout.getVisibility() == View.VISIBLE) {
                emojiPanelLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * One handler serves every view registered with this fragment; each independent if matches a
     * single view.
     */
    @Override
    public void onClick(View v) {
        if (v == pictureButton) {
            // For example, with 9 pictures remaining is 0, so a toast is shown instead of opening
            // the picker.
            int remaining = 9 - pictureCount;
            if (remaining == 0) {
                HkToast.create(getContext(), "最多选择9张图", HkToast.Duration.SHORT).show();
                return;
            }
            openImagePicker(remaining);
        }
        if (v == videoButton) {
            openVideoPicker();
        }
        if (v == backButton) {
            getActivity().finish();
        }
        if (v == sendView) {
            // Nothing to send means no picture paths, no video path and text that is empty after
            // trimming.
            if (picturePaths.isEmpty() && StringUtils.isEmpty(videoPath) && StringUtils.isEmpty(contentEdit.getText().toString().trim())) {
                Toast.makeText(getContext(), "暂无可发布内容", Toast.LENGTH_SHORT).show();
                return;
            }
            // Sharing starts before publishing and uses the local path of the first picture, or an
            // empty string, and not an uploaded URL.
            if (!StringUtils.isEmpty(shareChannel)) {
                shareDynamic(shareChannel, ((picturePaths != null && picturePaths.size() > 0) ? picturePaths.get(0) : ""));
            }
            // Type 1 goes through compression, a COS signature and upload; type 2 goes through a
            // VOD signature and upload; type 0 posts only the text, place and topics.
            if (getPublishType() == 1) {
                compressImages();
            } else if (getPublishType() == 2) {
                requestVideoSignature();
            } else {
                publishDynamic(null, null, null);
            }
            // The activity closes right away, and the requests and uploads already started report
            // their results through toasts on the application object.
            getActivity().finish();
        }
        if (v == playButton) {
            VideoPreviewActivity.start(getContext(), videoPath);
        }
        if (v == deleteButton) {
            // Clearing both paths and hiding the layout stops getPublishType from choosing the
            // video route; onActivityResult also triggers this when pictures replace a video.
            videoPath = "";
            coverPath = "";
            Glide.clear(videoCoverView);
            videoLayout.setVisibility(View.GONE);
        }
        if (v == publishTypeView) {
            // The toggle reads the label's current text, so the label and publishType are always
            // changed together.
            if (publishTypeView.getText().equals("公开")) {
                publishTypeView.setText("私有");
                publishType = "1";
            } else {
                publishTypeView.setText("公开");
                publishType = "0";
            }
        }
        // The three share buttons behave like radio buttons that can also be turned off: selecting
        // one deselects the other two, and tapping the selected one empties shareChannel.
        if (v.getId() == R.id.iv_share_wx) {
            qzoneShareButton.setSelected(false);
            wxShareButton.setSelected(!wxShareButton.isSelected());
            wbShareButton.setSelected(false);
            if (wxShareButton.isSelected()) {
                shareChannel = "WechatMoments";
            } else {
                shareChannel = "";
            }
        }
        if (v.getId() == R.id.iv_share_qzone) {
            qzoneShareButton.setSelected(!qzoneShareButton.isSelected());
            wxShareButton.setSelected(false);
            wbShareButton.setSelected(false);
            if (qzoneShareButton.isSelected()) {
                shareChannel = "QZone";
            } else {
                shareChannel = "";
            }
        }
        if (v.getId() == R.id.iv_share_wb) {
            qzoneShareButton.setSelected(false);
            wxShareButton.setSelected(false);
            wbShareButton.setSelected(!wbShareButton.isSelected());
            if (wbShareButton.isSelected()) {
                shareChannel = "SinaWeibo";
            } else {
                shareChannel = "";
            }
        }
        if (v == themeButton) {
            TopicActivity.start(getActivity());
        }
    }

    private void shareDynamic(String channel, String imgUrl) {
        // Hands ShareHelper the post text, a fixed share string from resources, the image path,
        // the current user's avatar and id, with empty strings for the remaining arguments.
        ShareHelper.getInstance().share(channel, contentEdit.getText().toString(), getResources().getString(R.string.share_content), imgUrl, HkApplication.getInstance().getCurrentUser().avatar, "", HkApplication.getInstance().getCurrentUserId(), "", "");
    }

    private void compressImages() {
        // Created once and reused; it is emptied only after a successful publish, and the size
        // check in onSuccess counts from whatever it already holds.
        if (compressedPaths == null) {
            compressedPaths = new ArrayList<>();
        }
        Luban.with(getContext())
                .load(picturePaths)
                .ignoreBy(150)
                .setTargetDir(getCompressDir())
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        Log.d(TAG, "启动压缩");
                    }

                    @Override
                    public void onSuccess(File file) {
                        // onSuccess fires once per file, and the signature is requested when the
                        // counts match; for three pictures, that is the third result.
                        compressedPaths.add(file.getAbsolutePath());
                        if (compressedPaths.size() == picturePaths.size()) {
                            requestImageSignature();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "压缩异常" + e.getMessage());
                        // After a compression error the two sizes never match, so no signature is
                        // requested and no post is sent.
                        Toast.makeText(HkApplication.getInstance(), "发布失败：图片压缩异常", Toast.LENGTH_SHORT).show();
                    }
                }).launch();
    }

    private String getCompressDir() {
        // Compressed copies go to download/DYNAMIC under the app's files directory, and the
        // directory is created if it is missing.
        String savePath = HkApplication.getInstance().getFilesDir() + "/download/DYNAMIC";

        //不存在就创建
        FileUtils.createOrExistsDirByPath(savePath);

        return savePath;
    }

    private int getPublishType() {
        // Picture grid visibility is checked first, so pictures win if both panels are showing;
        // neither visible means a text-only post.
        if (pictureRecyclerView.getVisibility() == View.VISIBLE) {
            return 1;
        } else if (videoLayout.getVisibility() == View.VISIBLE) {
            return 2;
        }
        return 0;
    }

    private void openImagePicker(int remaining) {
        // The result returns to onActivityResult as request code 23. The camera is offered, its
        // photo is stored through the named FileProvider authority, and the selection is capped at
        // remaining.
        Matisse.from(this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG), false)
                .countable(true)
                .theme(R.style.Matisse_Dracula)
                .capture(true)
                .showSingleMediaType(true)
                .captureStrategy(new CaptureStrategy(true, "com.valmetor.yixiulive.fileProvider"))
                .maxSelectable(remaining)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.5f)
                .imageEngine(new com.zhihu.matisse.engine.impl.GlideEngine())
                .forResult(23);
    }

    private void openVideoPicker() {
        // The result returns as request code 24, and only a single MP4 can be chosen.
        Matisse.from(this)
                .choose(MimeType.of(MimeType.MP4), false)
                .countable(true)
                .theme(R.style.Matisse_Dracula)
                .showSingleMediaType(true)
                .maxSelectable(1)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.5f)
                .imageEngine(new com.zhihu.matisse.engine.impl.GlideEngine())
                .forResult(24);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 23 && resultCode == Activity.RESULT_OK) {
            // Pictures and a video do not coexist: an attached video is removed first by clicking
            // the delete button.
            if (!TextUtils.isEmpty(videoPath)) {
                deleteButton.performClick();
            }
            // Example: 2 pictures plus the add tile, then 3 picked, gives pictureCount 5. The tile
            // is dropped, 3 models are added and a new tile is appended, for 6 items.
            pictureCount += Matisse.obtainResult(data).size();
            removePlaceholder();
            // Paths and models are appended in the same order, so picturePaths stays parallel to
            // the pictures in the grid.
            picturePaths.addAll(Matisse.obtainPathResult(data));
            for (int i = 0; i < Matisse.obtainResult(data).size(); i++) {
                DynamicPictureModel model = new DynamicPictureModel(Matisse.obtainPathResult(data).get(i), Matisse.obtainResult(data).get(i));
                pictureModels.add(model);
                Log.e(TAG, "content toString:" + picturePaths.get(i));
            }
            if (pictureModels.size() < 9) {
                DynamicPictureModel cameraModel = new DynamicPictureModel(null, null);
                pictureModels.add(cameraModel);
            }
            pictureAdapter.notifyDataSetChanged();
            pictureRecyclerView.setVisibility(View.VISIBLE);
        }
        if (requestCode == 24 && resultCode == Activity.RESULT_OK) {
            // A picked video replaces every picture, and hiding the grid stops getPublishType from
            // returning 1.
            pictureRecyclerView.setVisibility(View.GONE);
            pictureModels.clear();
            picturePaths.clear();
            pictureCount = 0;
            // This branch does not set videoPath; in this class a video is attached only through
            // the arguments or through onVideoEdited when a DynamicVideoEditEvent arrives.
            Intent intent = new Intent(getActivity(), VideoPreprocessActivity.class);
            intent.putExtra("type", 7);
            intent.putExtra("key_video_editer_path", Matisse.obtainPathResult(data).get(0));
            getActivity().startActivity(intent);
        }
        if (requestCode == 25) {
            // A cancelled result or one without data leaves the current address as it is.
            if (resultCode == Activity.RESULT_OK && data != null) {
                PoiItem address = data.getParcelableExtra("address_info");
                updateAddress(address);
            }
        }


        if (requestCode == 1212 && Activity.RESULT_OK == resultCode) { //添加话题
            contentEdit.addTopic(data.getStringExtra("topic"));
        }
    }

    /**
     * Null resets the label to its prompt and the coordinates to zero; nothing changes while
     * addressView is null.
     */
    private void updateAddress(PoiItem address) {
        if (addressView != null) {
            if (address != null) {
                addressView.setText(address.getTitle());
                this.address = address.getTitle();
                LatLonPoint loc = address.getLatLonPoint();
                latitude = loc.getLatitude();
                longitude = loc.getLongitude();
            } else {
                addressView.setText("你在哪里？");
                this.address = "";
                latitude = 0;
                longitude = 0;
            }
        }
    }

    private void removePlaceholder() {
        // Drops a trailing add tile, recognised by its empty picturePath, so new pictures can be
        // appended before a fresh tile is added.
        if (pictureModels != null) {
            int size = pictureModels.size();
            if (size > 0) {
                if (TextUtils.isEmpty(pictureModels.get(size - 1).picturePath)) {
                    pictureModels.remove(size - 1);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoEdited(DynamicVideoEditEvent event) {
        videoPath = event.videoPath;
        coverPath = event.coverPath;
        Log.e(TAG, "videoPath:" + videoPath + "imagePath:" + coverPath);
        Glide.with(this).load(coverPath).into(videoCoverView);
        videoLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The videoPath and coverPath parameters carry uploaded URLs and shadow the fields, which
     * still name the local files.
     */
    private void publishDynamic(List<String> picList, String videoPath, String coverPath) {
        // Only one publish request is kept; a newer call cancels the older one.
        if (publishRequest != null) {
            publishRequest.cancel();
            publishRequest = null;
        }
        String width = "";
        String height = "";
        if (!TextUtils.isEmpty(videoPath)) {
            // The size is read from the field this.videoPath, the local file, because the
            // parameter of the same name holds the uploaded URL.
            TXVideoEditConstants.TXVideoInfo info = TXVideoInfoReader.getInstance().getVideoFileInfo(this.videoPath);
            width = String.valueOf(info.width);
            height = String.valueOf(info.height);
        }
        JSONArray picArray = new JSONArray();
        if (picList != null) {
            // Only a single picture reports its size, taken from the first compressed file; with
            // several pictures, width and height stay empty.
            if (picList.size() == 1) {
                Bitmap bitmap = BitmapUtils.decodeFile(compressedPaths.get(0));
                if (bitmap != null) {
                    width = String.valueOf(bitmap.getWidth());
                    height = String.valueOf(bitmap.getHeight());
                }
            }
            for (int i = 0; i < picList.size(); i++) {
                picArray.put(picList.get(i));
            }
        }

        JSONArray topics = new JSONArray();
        // Topics come from the editor's own list and are sent as a JSON array string, like the
        // picture URLs.
        List<String> textList = contentEdit.getTextList();
        if (textList != null) {
            for (int i = 0; i < textList.size(); i++) {
                topics.put(textList.get(i));
            }
        }

        // Every value goes out as a string; latitude and longitude are 0.0 when no place was
        // picked.
        publishRequest = ApiClient.getInstance().publishTimeline(HkApplication.getInstance().getCurrentUserId(), publishType, contentEdit.getText().toString(), picArray.toString(), videoPath, coverPath, address, width, height, String.valueOf(latitude), String.valueOf(longitude), topics.toString(), new ApiListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e(TAG, "onResponse: " + response);
                int state = response.optInt("state");
                // Success empties the URL and compression lists so their size checks start from
                // zero on the next post, then posts a DynamicUpdateEvent.
                if (state == 0) {
                    if (picList != null) {
                        picList.clear();
                    }
                    if (compressedPaths != null) {
                        compressedPaths.clear();
                    }
                    EventBus.getDefault().post(new DynamicUpdateEvent(null, true));
                } else if (state == 3001) {
                    Toast.makeText(HkApplication.getInstance(), "您还不是主播，无法上传", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(HkApplication.getInstance(), "发布失败：" + StateCodeMessages.getErrorMessage(state, HkApplication.getInstance()), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    Log.e(TAG, error.toString());
                }
                Toast.makeText(HkApplication.getInstance(), "发布失败" + (error != null ? error.toString() : null), Toast.LENGTH_SHORT).show();
            }
        });
        ApiClient.addToQueue(publishRequest);
    }

    /**
     * Runs on the thread started by requestImageSignature. Each compressed file that exists is
     * uploaded under the dynamic/ prefix with a time stamp and its name, and URLs are added in the
     * order their callbacks arrive.
     */
    private void uploadImages(String cosSignature) {
        CosUploader uploader = new CosUploader(HkApplication.getInstance(), new CosUploader.UploadListener() {
            @Override
            public void onResult(int code, String url) {
                if (code == 0) {
                    uploadedUrls.add(url);
                    // A result code other than 0 adds nothing, so the total is never reached and
                    // no post is sent.
                    if (uploadedUrls.size() == compressedPaths.size()) {
                        publishDynamic(uploadedUrls, "", "");
                    }
                }
            }
        });
        for (int i = 0; i < compressedPaths.size(); i++) {
            File file = new File(compressedPaths.get(i));
            if (file.exists()) {
                uploader.upload(compressedPaths.get(i), "dynamic/" + System.currentTimeMillis() + "_" + file.getName(), cosSignature, false);
            }
        }
    }

    /**
     * Uploads the local video and cover with the VOD signature; on retCode 0 the returned URLs are
     * posted, otherwise the failure is only logged.
     */
    private void uploadVideo(String cosSignature, String videoPath, String coverPath) {
        VideoUploader uploader = new VideoUploader(HkApplication.getInstance());
        uploader.setListener(new UploadTypes.UploadListener() {
            @Override
            public void onProgress(long uploadBytes, long totalBytes) {

            }

            @Override
            public void onComplete(UploadTypes.UploadResult result) {
                LogUtils.e(TAG, "" + result.retCode + result.descMsg);
                if (result.retCode == 0) {
                    publishDynamic(null, result.videoUrl, result.coverUrl);
                } else {
                    Log.e(TAG, "上传视频失败：" + result.descMsg);
                }
            }
        });

        UploadTypes.UploadParam param = new UploadTypes.UploadParam();

        param.signature = cosSignature;
        param.videoPath = videoPath;
        param.coverPath = coverPath;

        uploader.upload(param);
    }

    @Override
    public void onDestroy() {
        // Undoes onCreate: it unregisters from EventBus, then detaches, stops and releases the
        // location client.
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        locationClient.unRegisterLocationListener(this);
        locationClient.stopLocation();
        locationClient.onDestroy();
    }

    //上传图片签名
    private void requestImageSignature() {
        // A pending signature request is cancelled before a new one replaces it.
        if (imageSignatureRequest != null) {
            imageSignatureRequest.cancel();
        }
        imageSignatureRequest = ApiClient.getInstance().getCosSignature(HkApplication.getInstance().getCurrentUserId(), "1", new ApiListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                int state = response.optInt("state");
                if (state == 0) {
                    // The signature is parsed from the data field, and the upload loop is moved
                    // onto a new thread instead of running in the Volley response callback.
                    CosSignature signature = JsonUtils.fromJson(response.optString("data"), CosSignature.class);
                    if (signature != null) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                uploadImages(signature.signature);
                            }
                        }).start();
                    }
                } else {
                    String message = StateCodeMessages.getErrorMessage(state, HkApplication.getInstance());
                    Toast.makeText(HkApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
                    // Passing null clears the stored request without calling showError, because
                    // that is skipped for null.
                    onErrorResponse(null);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (imageSignatureRequest != null) {
                    imageSignatureRequest.cancel();
                    imageSignatureRequest = null;
                }
                if (error != null) {
                    DynamicPublishFragment.this.showError(error);
                }
            }
        });
        ApiClient.addToQueue(imageSignatureRequest);
    }

    private void requestVideoSignature() {
        if (videoSignatureRequest != null) {
            videoSignatureRequest.cancel();
        }
        // Uses the fields videoPath and coverPath, which must still name the local files when the
        // response arrives.
        videoSignatureRequest = ApiClient.getInstance().getVodSignature(HkApplication.getInstance().getCurrentUserId(), new ApiListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e(TAG, "onResponse: " + response);
                int state = response.optInt("state");
                if (state == 0) {
                    JSONObject data = response.optJSONObject("data");
                    String signature = data.optString("signature");
                    uploadVideo(signature, videoPath, coverPath);
                } else if (state == 3001) {
                    Toast.makeText(HkApplication.getInstance(), "您还不是主播，无法上传", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(HkApplication.getInstance(), "发布失败：" + StateCodeMessages.getErrorMessage(state, HkApplication.getInstance()), Toast.LENGTH_SHORT).show();
                    onErrorResponse(null);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Only forgets the request; no message is shown for a network error here.
                if (videoSignatureRequest != null) {
                    videoSignatureRequest.cancel();
                    videoSignatureRequest = null;
                }
            }
        });
        ApiClient.addToQueue(videoSignatureRequest);
    }

    //定位信息更新回调
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // Only error code 0 counts as a valid fix; any other code is logged under AmapError
            // together with its message.
            if (aMapLocation.getErrorCode() == 0) {
                aMapLocation.getLocationType();
                aMapLocation.getLatitude();//获取纬度
                aMapLocation.getLongitude();//获取经度
                aMapLocation.getAccuracy();//获取精度信息
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date(aMapLocation.getTime());
                df.format(date);
            } else {
                //定位失败
                Log.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }
}
