/*
 * Shows a user's short videos in a two-column grid that puts records from the local database first
 * and appends pages fetched from the server. When built through the upload factory, it also
 * uploads one newly recorded video. That video is written to the database, gets an upload
 * signature (fetched once, then kept in a field) and is sent through a VideoUploader. On success
 * it is deleted from the database, published to the server, and the list is reloaded after a
 * delay. Pull-to-refresh rebuilds the list from the database and page 1, load-more fetches the
 * next page, and onDestroy cancels the three tracked Volley requests.
 */
package com.valmetor.yixiulive.fragment.litevideo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.library.liteav.tencent.upload.UploadTypes;
import com.library.liteav.tencent.upload.VideoUploader;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.activity.litevideo.ShortVideoPlayerActivity;
import com.valmetor.yixiulive.adapter.litevideo.ProfileShortAdapter;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.api.StateCodeMessages;
import com.valmetor.yixiulive.common.HkToast;
import com.valmetor.yixiulive.fragment.HkFragment;
import com.valmetor.yixiulive.model.ShortVideoModel;
import com.valmetor.yixiulive.model.dao.AppDatabase;
import com.valmetor.yixiulive.utils.FileUtils;
import com.valmetor.yixiulive.utils.SpacingDecoration;
import com.valmetor.yixiulive.view.widget.ContainerLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoInfoReader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProfileShortFragment extends HkFragment {
    private final String TAG = ProfileShortFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    private AppDatabase database;
    /**
     * Backing list shared by reference with the adapter, so every add or clear here needs a notify
     * call before the grid shows it. Local database entries come first and server pages are
     * appended after them.
     */
    private List<ShortVideoModel> videos;
    private ProfileShortAdapter adapter;
    private ContainerLayout containerLayout;
    private SmartRefreshLayout refreshLayout;
    /**
     * Page number sent with the list request. Refresh and reload reset it to 1, and each
     * successful response replaces it with the server's next_page.
     */
    private int page = 1;
    /**
     * Cached upload signature. While it is empty, an upload goes through fetchSignature, and that
     * method starts the upload itself once the signature arrives.
     */
    private String signature;
    /**
     * videoPath is set only by newUploadInstance. The item click handler compares each item's
     * video_url with it so the video being uploaded cannot be opened.
     */
    private String videoPath, coverPath, videoTitle, userId;
    private Request videoListRequest, signatureRequest, uploadRequest;
    /**
     * Created lazily and reused for every upload; its isUploading state is the only thing that
     * keeps a second upload from starting.
     */
    private VideoUploader uploader;

    /**
     * Factory for the post-recording case: it stores the local paths and title and binds the
     * fragment to the current user, so onActivityCreated adds the video to the list and starts its
     * upload.
     */
    public static ProfileShortFragment newUploadInstance(String videoPath, String coverPath, String videoTitle) {
        Bundle args = new Bundle();
        args.putString("video_path", videoPath);
        args.putString("cover_path", coverPath);
        args.putString("video_title", videoTitle);
        args.putString("user_id", HkApplication.getInstance().getCurrentUserId());
        ProfileShortFragment profileFragment = new ProfileShortFragment();
        profileFragment.setArguments(args);
        return profileFragment;
    }

    /**
     * Factory for browsing a given user's videos. No video_path is stored, so videoPath stays null
     * and no upload starts.
     */
    public static ProfileShortFragment newInstance(String userId) {
        Bundle args = new Bundle();
        args.putString("user_id", userId);
        ProfileShortFragment profileFragment = new ProfileShortFragment();
        profileFragment.setArguments(args);
        return profileFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to the current user when no user_id was given. getArguments() must be
        // non-null here, so the fragment has to be created through one of the factories.
        userId = getArguments().getString("user_id", HkApplication.getInstance().getCurrentUserId());
        videoPath = getArguments().getString("video_path");
        coverPath = getArguments().getString("cover_path");
        videoTitle = getArguments().getString("video_title");
        videos = new ArrayList<>();
        database = HkApplication.getInstance().getDatabase();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile_short, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        containerLayout = (ContainerLayout) view.findViewById(R.id.root_container);
        containerLayout.setEmptyView(R.layout.layout_record_empty);
        recyclerView = (RecyclerView) view.findViewById(R.id.pull_recycler_view); // 初始化RecyclerView
        refreshLayout = (SmartRefreshLayout) findView(R.id.fling_layout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                // Rebuilds the list from scratch: local database records first, then loadVideos
                // appends page 1 from the server. The database query runs on the calling thread.
                videos.clear();
                page = 1;
                List<ShortVideoModel> localVideos = database.videoDao().findAllByUid(userId);
                videos.addAll(localVideos);
                refreshAdapter();
                loadVideos();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                loadVideos();
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Stops both indicators so the layout starts idle before the first load.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.addItemDecoration(new SpacingDecoration(8));
        // The adapter wraps the same videos list, so it sees the fragment's later clears and adds
        // after a notify.
        adapter = new ProfileShortAdapter(videos);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The item whose video_url equals the pending local path is the one being uploaded
                // and is not opened. video_url must be non-null on every item, because equals is
                // called on it.
                if (videos.get(position).video_url.equals(videoPath)) {
                    Toast.makeText(getContext(), "视频上传中，请等待上传完成", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(getActivity(), ShortVideoPlayerActivity.class);
                    intent.putExtra("short_video", (Parcelable) videos.get(position));
                    startActivity(intent);
                }
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // An ImageView child stops the running upload and flags the item isCancel, and the
                // cell is redrawn to show the cancelled state.
                if (view instanceof ImageView) {
                    if (uploader != null) {
                        uploader.cancelUpload(); // 取消上传
                    }
                    ShortVideoModel video = (ShortVideoModel) adapter.getData().get(position);
                    video.isCancel = true;
                    adapter.notifyItemChanged(position);
                }

                // A LinearLayout child restarts an upload, but only while the uploader is idle. It
                // clears isCancel and fetches a signature first if none is cached.
                if (view instanceof LinearLayout) {
                    if (uploader == null) {
                        uploader = new VideoUploader(getContext());
                    }

                    if (uploader.isUploading()) {
                        Toast.makeText(getContext(), "请等待其他视频上传完成", Toast.LENGTH_SHORT).show();
                    } else {
                        ShortVideoModel video = (ShortVideoModel) adapter.getData().get(position);
                        video.isCancel = false;
                        adapter.notifyItemChanged(position);
                        if (TextUtils.isEmpty(signature)) {
                            fetchSignature(video, 1);
                        } else {
                            uploadVideo(signature, video); // 上传视频
                        }
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);

        // Runs only for newUploadInstance. The pending item is added at index 0, ahead of the
        // stored local records.
        if (!TextUtils.isEmpty(videoPath)) {
            ShortVideoModel model = new ShortVideoModel();
            model.video_url = videoPath;
            model.cover_url = coverPath;
            model.uid = userId;
            model.title = videoTitle;
            model.isCancel = false;
            if (!TextUtils.isEmpty(model.video_url)) {
                videos.add(model);
                List<ShortVideoModel> localVideos = database.videoDao().findAllByUid(userId);
                videos.addAll(localVideos);

                if (TextUtils.isEmpty(signature)) {
                    fetchSignature(model, 1);
                } else {
                    uploadVideo(signature, model); // 上传视频
                }

                // Persists the pending item at index 0 on a worker thread, so later refreshes
                // still list it among local records until onUploadComplete deletes it.
                if (videos.size() > 0) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // 写入本地数据库，视频列表
                            database.videoDao().insertVideo(videos.get(0));
                        }
                    }).start();
                }
            } else {
                List<ShortVideoModel> localVideos = database.videoDao().findAllByUid(userId);
                videos.addAll(localVideos);
                Toast.makeText(getContext(), "视频本地路径不存在，取消上传", Toast.LENGTH_SHORT).show();
            }
        }

        // Runs for both factories and appends the first server page after any local items.
        loadVideos();
    }

    private void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Stores the percentage on the model and redraws only that cell, found by indexOf in the
     * shared list.
     */
    private void updateUploadProgress(ShortVideoModel video, int upLoadProgress) {
        video.upLoadProgress = upLoadProgress;
        adapter.notifyItemChanged(videos.indexOf(video));
    }

    /**
     * Reached from the upload listener only when retCode is 0. The local record is then removed,
     * and the file's dimensions are read before publishing.
     */
    private void onUploadComplete(UploadTypes.UploadResult result, final ShortVideoModel video) {
        Log.e(TAG, "onUploadComplete:" + result.toString());

        // 删除记录
        new Thread(new Runnable() {
            @Override
            public void run() {
                database.videoDao().delete(video);
            }
        }).start();

        // 获取视频信息
        TXVideoInfoReader reader = TXVideoInfoReader.getInstance();
        // Reads the local file's dimensions. When the reader returns null, width and height are
        // published as empty strings.
        TXVideoEditConstants.TXVideoInfo videoInfo = reader.getVideoFileInfo(video.video_url);
        if (videoInfo != null) {
            Log.e(TAG, "TXVideoInfo：" + videoInfo.width + "  " + videoInfo.height);
        }

        if (result.retCode == 0) {
            // The server's videoId is passed both as videoId and as fileId. The title comes from
            // the local model, not from the upload result.
            publishVideo(userId, result.videoId, result.videoUrl, result.coverUrl, video.title, result.videoId, videoInfo != null ? String.valueOf(videoInfo.width) : "", videoInfo != null ? String.valueOf(videoInfo.height) : "", video);
        }
    }

    private void uploadVideo(String signature, final ShortVideoModel video) {
        if (uploader == null) {
            uploader = new VideoUploader(getContext());
        }

        Log.e(TAG, "文件存在：" + FileUtils.isFileExistsByPath(video.video_url) + " " + video.video_url);
        Log.e(TAG, "封面存在：" + FileUtils.isFileExistsByPath(video.cover_url) + " " + video.cover_url);

        // The listener is replaced on each call, so progress and completion callbacks refer to the
        // video passed in the latest call.
        uploader.setListener(new UploadTypes.UploadListener() {
            @Override
            public void onProgress(long sofar, long total) {
                // Progress reported after the fragment has detached is ignored.
                if (getActivity() == null) {
                    return;
                }
                // Multiplying before dividing, in long arithmetic, keeps whole percentages:
                // 3,500,000 of 10,000,000 bytes gives 350,000,000 / 10,000,000 = 35. total must be
                // non-zero.
                int progress = (int) (100 * sofar / total);
                updateUploadProgress(video, progress);
            }

            @Override
            public void onComplete(UploadTypes.UploadResult result) {
                Log.e(TAG, result.retCode + result.descMsg);
                if (result.retCode == 0) { // 处理上传完成
                    onUploadComplete(result, video);
                } else if (getActivity() != null) {
                    uploader.cancelUpload(); // 取消上传
                    video.isCancel = true;
                    adapter.notifyItemChanged(videos.indexOf(video));
                    Toast.makeText(getContext(), "上传失败：" + result.descMsg, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // When the uploader is busy, only a toast is shown and this video stays in the list
        // without an upload.
        if (uploader.isUploading()) {
            Toast.makeText(getContext(), "请等待上一个任务上传完成", Toast.LENGTH_SHORT).show();
        } else {
            UploadTypes.UploadParam param = new UploadTypes.UploadParam();
            param.signature = signature;
            param.videoPath = video.video_url;
            param.coverPath = video.cover_url;
            uploader.upload(param);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Every tracked request goes through cancel() and is cleared, as the error paths do.
        if (signatureRequest != null) {
            signatureRequest.cancel();
            signatureRequest = null;
        }

        if (uploadRequest != null) {
            uploadRequest.cancel();
            uploadRequest = null;
        }

        if (videoListRequest != null) {
            videoListRequest.cancel();
            videoListRequest = null;
        }
    }

    /**
     * 获取上传签名
     */
    private void fetchSignature(final ShortVideoModel shortVideo, final int upload) {
        // Only one signature request is tracked. An earlier one goes through cancel() before being
        // replaced.
        if (signatureRequest != null) {
            signatureRequest.cancel();
        }

        // The signature is requested for the current app user, not for the userId whose list is
        // shown.
        signatureRequest = ApiClient.getInstance().getVodSignature(HkApplication.getInstance().getCurrentUserId(), new ApiListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((JSONObject) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Also reached with a null error from handleResponse when the state is non-zero.
                // The tracked request is dropped so the next fetch starts fresh.
                if (signatureRequest != null) {
                    signatureRequest.cancel();
                    signatureRequest = null;
                }
                // upload == 1 means the fetch was made to start an upload, so a failure marks that
                // video cancelled. Every caller in this class passes 1.
                if (upload == 1) {
                    shortVideo.isCancel = true;
                    refreshAdapter();
                    Toast.makeText(getContext(), "上传失败", Toast.LENGTH_SHORT).show();
                }
            }

            public void handleResponse(JSONObject response) {
                Log.e(TAG, "onResponse: " + response);
                int state = response.optInt("state");
                if (state == 0) {
                    JSONObject data = response.optJSONObject("data");
                    // Cached so later uploads skip the fetch.
                    signature = data.optString("signature");
                    if (upload == 1) {
                        uploadVideo(signature, shortVideo); // 上传视频
                    }
                } else {
                    StateCodeMessages.getErrorMessage(state, null);
                    onErrorResponse(null);
                }
            }
        });

        ApiClient.addToQueue(signatureRequest);
    }

    /**
     * 发布自己的作品
     */
    private void publishVideo(String userId, String videoId, String hlsUrl, String coverUrl, String videoTitle, String fileId, String originW, String originH, final ShortVideoModel video) {
        if (uploadRequest != null) {
            uploadRequest.cancel();
        }

        // coverUrl fills two argument positions, and originW and originH may be empty strings when
        // the dimensions were unreadable.
        uploadRequest = ApiClient.getInstance().createShortVideo(userId, coverUrl, fileId, hlsUrl, videoTitle, coverUrl, originW, originH, new ApiListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((JSONObject) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (uploadRequest != null) {
                    uploadRequest.cancel();
                    uploadRequest = null;
                }
                // On publish failure the item is marked cancelled and written back to the
                // database, because onUploadComplete had already queued its deletion. This keeps
                // it listed for a retry.
                video.isCancel = true;
                refreshAdapter();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        database.videoDao().insertVideo(video);
                    }
                }).start();
                // The failure callback can arrive after detaching, so the toast needs a context.
                if (getContext() != null) Toast.makeText(getContext(), "发布失败", Toast.LENGTH_SHORT).show();
            }

            public void handleResponse(JSONObject response) {
                int state = response.optInt("state");
                if (state == 0) {
                    // When handler is null, neither the reload nor the success toast happens.
                    if (handler != null) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() { // 重新加载列表
                                // After one second the list is rebuilt from local records and page
                                // 1, as pull-to-refresh does. The adapter is only notified when
                                // loadVideos' response arrives.
                                videos.clear();
                                page = 1;
                                List<ShortVideoModel> localVideos = database.videoDao().findAllByUid(ProfileShortFragment.this.userId);
                                videos.addAll(localVideos);
                                loadVideos();
                            }
                        }, 1000);

                        Toast.makeText(getContext(), "上传成功", Toast.LENGTH_LONG).show();
                    }
                } else {
                    StateCodeMessages.getErrorMessage(state, null);
                    onErrorResponse(null);
                }
            }
        });

        ApiClient.addToQueue(uploadRequest);
    }

    /*
     * 获取短视频列表
     */
    private void loadVideos() {
        // Only one list request is tracked. The previous one goes through cancel() before being
        // replaced.
        if (videoListRequest != null) {
            videoListRequest.cancel();
        }

        // Uses the current page. Each success advances page to next_page, so callers that want the
        // first page reset it to 1 beforehand.
        videoListRequest = ApiClient.getInstance().getMyVideos(userId, String.valueOf(page), new ApiListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((JSONObject) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // The indicators are stopped here only when a tracked request exists. The
                // handleResponse error path has already stopped them.
                if (videoListRequest != null) {
                    videoListRequest.cancel();
                    videoListRequest = null;
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
            }

            public void handleResponse(JSONObject response) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                int state = response.optInt("state");
                if (state == 0) {
                    JSONObject data = response.optJSONObject("data");
                    // next_page from the server drives the following load-more. If it is absent,
                    // optInt yields 0.
                    page = data.optInt("next_page");
                    JSONArray videoArray = data.optJSONArray("video_list");
                    // The empty view appears only when both the server page and the whole list are
                    // empty. A user with two database records and an empty server page still sees
                    // the grid.
                    if (videoArray.length() == 0 && videos.size() == 0) {
                        containerLayout.showEmpty();
                    } else {
                        Gson gson = new Gson();
                        for (int i = 0; i < videoArray.length(); ++i) {
                            // optString turns each element back into JSON text, and Gson parses it
                            // into a model that is appended after the existing items.
                            ShortVideoModel shortVideoModel = gson.fromJson(videoArray.optString(i), ShortVideoModel.class);
                            videos.add(shortVideoModel);
                        }
                    }
                    refreshAdapter();
                } else {
                    String message = StateCodeMessages.getErrorMessage(state, null);
                    HkToast.create(getContext(), message, HkToast.Duration.SHORT).show();
                    onErrorResponse(null);
                }
            }
        });

        ApiClient.addToQueue(videoListRequest);
    }
}
