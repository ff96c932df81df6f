/*
 * Shows the comments of one short video in a bottom-anchored, full-width dialog, loads further
 * pages from the server as the list is scrolled to its end, and posts new comments typed into the
 * input field. The video id comes from the "vid" argument set by newInstance and is read in
 * onViewCreated. That method also builds the list, wires the scroll, editor and dismiss listeners,
 * and requests the first page. loadComments and sendComment each keep their in-flight Volley
 * request in a field, cancel it before issuing a new one and clear it on failure, and
 * onDestroyView cancels both. The comments list, commentCount and nextPage are shared by the
 * scroll listener, the editor listener and both response handlers.
 */
package com.valmetor.yixiulive.fragment.litevideo;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.adapter.litevideo.CommentRecyclerAdapter;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.api.StateCodeMessages;
import com.valmetor.yixiulive.common.HkToast;
import com.valmetor.yixiulive.model.ShortVideoCommentModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShortVideoCommnetFragment extends DialogFragment {
    private RecyclerView recyclerView;
    private TextView commentCountView;
    private TextView playNumView;
    private TextView createTimeView;

    // 键盘输入框
    private EditText inputEdit;

    // 关闭按钮
    private ImageView dismissView;

    // 评论信息
    private String videoId;
    /**
     * Local copy of the comments shown: server pages are appended at the end, and comments sent
     * from this dialog are inserted at index 0.
     */
    private List<ShortVideoCommentModel> comments;
    /**
     * Total shown in the header; overwritten by the server's comment_num on each loaded page and
     * raised by one after each successful send.
     */
    private int commentCount;
    /**
     * Page requested by the next loadComments call; starts at 1 and is replaced by the server's
     * next_page after each successful load, so reaching the end again fetches the following page.
     */
    private int nextPage = 1;

    private CommentRecyclerAdapter adapter;

    /**
     * In-flight requests, kept so a newer call or onDestroyView can cancel them; each is set back
     * to null when its listener reports a failure.
     */
    private Request loadRequest;
    private Request sendRequest;

    private final String logTag = ShortVideoCommnetFragment.class.getSimpleName();

    /**
     * The id is stored under the "vid" argument, which onViewCreated reads back; arguments are
     * kept by the framework when the fragment is recreated.
     */
    public static ShortVideoCommnetFragment newInstance(String vid) {
        Bundle args = new Bundle();
        args.putString("vid", vid);

        ShortVideoCommnetFragment fragment = new ShortVideoCommnetFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();

        // safety check
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            // Stretches the dialog window to the full display width while its height follows the
            // content; the dialog window is only available once getDialog returns non-null.
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

            int width = metrics.widthPixels;
            int height = WindowManager.LayoutParams.WRAP_CONTENT;

            Window window = dialog.getWindow();
            window.setLayout(width, height);
        }
    }

    @Override
    public void onResume() {
        Window window = getDialog().getWindow();

        // 固定在底部
        window.setGravity(Gravity.BOTTOM);

        // 去除灰色显示
        window.setDimAmount(0);

        super.onResume();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_short_video_comment, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 全屏显示
        setStyle(DialogFragment.STYLE_NORMAL, R.style.JingYu_Theme_FullScreenDialog);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Requires the arguments created by newInstance; the id is used by both the load and the
        // send requests.
        videoId = getArguments().getString("vid");

        comments = new ArrayList<>();

        recyclerView = (RecyclerView) view.findViewById(R.id.pull_recycler_view);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new CommentRecyclerAdapter(getContext());
        recyclerView.setAdapter(adapter);
        // Loads the next page only when scrolling stops with the final row fully visible and the
        // last scroll step moved downward, e.g. with 20 rows, stopping after a downward fling with
        // row 19 fully shown calls loadComments, while settling there after an upward scroll does
        // not.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Set on every scroll step from the sign of dy, so it reflects only the last step
            // before the list came to rest; it starts false.
            boolean isScrollingDown = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();

                // scroll to end
                if (newState == RecyclerView.SCROLL_STATE_IDLE //已经停止了向下滑动
                        && layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1
                        && isScrollingDown) {
                    // do loading
                    loadComments();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // save scrolling direction
                isScrollingDown = dy > 0;
            }
        });

        // comment count
        commentCountView = (TextView) view.findViewById(R.id.tv_count);

        // play num
        playNumView = (TextView) view.findViewById(R.id.tv_play_num);

        // create time
        createTimeView = (TextView) view.findViewById(R.id.tv_create_time);

        // input edittext
        inputEdit = (EditText) view.findViewById(R.id.et_notice);
        inputEdit.setImeOptions(EditorInfo.IME_ACTION_SEND);    // SEND 按钮
        // On a send action, empty input only shows a hint; otherwise a comment is built from the
        // current user's profile and shown at the top at once, the keyboard is hidden, and the
        // request is sent before the field is cleared.
        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Soft-keyboard actions may arrive with a null KeyEvent; a hardware Enter is taken on key-down only.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    String content = inputEdit.getText().toString();

                    if (content == null || content.length() <= 0) {
                        HkToast.create(getContext(), "请输入想说的内容", HkToast.Duration.SHORT).show();
                        // Returning true marks the action as handled, so an empty field triggers
                        // nothing further.
                        return true;
                    }

                    ShortVideoCommentModel comment = new ShortVideoCommentModel();
                    comment.avatar = HkApplication.getInstance().getCurrentUser().avatar;
                    comment.comment = content;
                    comment.level = HkApplication.getInstance().getCurrentUser().level;
                    comment.nickname = HkApplication.getInstance().getCurrentUser().nickname;
                    comment.gender = HkApplication.getInstance().getCurrentUser().gender;
                    comment.uid = HkApplication.getInstance().getCurrentUserId();
                    // Local time in milliseconds since the epoch, stored as a decimal string.
                    comment.time = String.valueOf(System.currentTimeMillis());

                    // Inserted before the request is sent so the comment appears immediately; the
                    // whole list goes to the adapter with the flag true, unlike appendComments,
                    // which passes only one page with false.
                    comments.add(0, comment);
                    adapter.replaceComments(comments, true);
                    recyclerView.smoothScrollToPosition(0);

                    // 隐藏键盘
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(inputEdit.getWindowToken(),0);

                    // Content was captured above, so clearing the field afterwards does not change
                    // what is sent.
                    sendComment(content);

                    inputEdit.setText("");
                }

                // After a send, false is returned, so the editor's default handling of the action
                // still runs.
                return false;
            }
        });

        // dismiss button
        dismissView = (ImageView) view.findViewById(R.id.iv_dismiss);
        dismissView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike plain dismiss, this does not throw when the host's state has already been
                // saved.
                dismissAllowingStateLoss();
            }
        });

        // load first page of comments
        loadComments();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cancelling keeps Volley from delivering responses whose handlers would update views that
        // no longer exist.
        if (loadRequest != null) {
            loadRequest.cancel();
            loadRequest = null;
        }

        if (sendRequest != null) {
            sendRequest.cancel();
            sendRequest = null;
        }
    }

    //-------------------------------- Utility -------------------------------//
    private void updateCountText() {
        // Shows the count in parentheses, e.g. 12 becomes "(12)".
        commentCountView.setText("(" + commentCount + ")");
    }

    /**
     * The parameter hides the field of the same name: it holds only the newly loaded page, which
     * goes to the adapter with the flag false.
     */
    private void appendComments(List<ShortVideoCommentModel> comments){
        // 刷新评论
        adapter.replaceComments(comments, false);
    }

    //------------------------------- Request -----------------------------------//
    /**
     * 加载评论
     */
    private void loadComments() {
        // cancel current request
        if (loadRequest != null) {
            loadRequest.cancel();
        }

        // On success the handler updates nextPage, commentCount and the list; on failure or a
        // non-zero state it drops loadRequest, so a later scroll to the end starts a fresh
        // request.
        ApiListener listener = new ApiListener() {

            @Override
            public void onResponse(Object responseObject) {
                handleResponse((JSONObject) responseObject);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (loadRequest != null) {
                    loadRequest.cancel();
                    loadRequest = null;
                }
            }

            public void handleResponse(JSONObject data) {
                Log.e(logTag, "onResponse: " + data);

                // A state of 0 means success, and optInt also yields 0 when the key is absent; any
                // other value is turned into a message by StateCodeMessages and shown.
                int statusCode = data.optInt("state");

                if (statusCode == 0) {
                    data = data.optJSONObject("data");

                    // Both values are read from the nested data object; next_page becomes the page
                    // requested by the following scroll to the end.
                    nextPage = data.optInt("next_page");
                    commentCount = data.optInt("comment_num");
                    JSONArray resArray = data.optJSONArray("comment_list");
                    Gson gson = new Gson();
                    List<ShortVideoCommentModel> pageComments = new ArrayList<>();

                    for (int i = 0; i < resArray.length(); i++) {
                        // Each element is read back as a JSON string and mapped by Gson onto the
                        // comment model's fields.
                        ShortVideoCommentModel model = gson.fromJson(resArray.optString(i), ShortVideoCommentModel.class);
                        pageComments.add(model);
                    }

                    // The page is added to the local list as well as to the adapter, so a later
                    // send, which hands the whole list to the adapter, still includes it.
                    comments.addAll(pageComments);
                    updateCountText();
                    appendComments(pageComments);
                } else {
                    String message = StateCodeMessages.getErrorMessage(statusCode, null);
                    HkToast.create(getContext(), message, HkToast.Duration.SHORT).show();

                    // Reuses the failure path to clear loadRequest; the null error is not read
                    // there.
                    onErrorResponse(null);
                }
            }
        };

        // nextPage is sent as a string, e.g. 2 becomes "2"; the request is stored before it is
        // queued so a later call can cancel it.
        loadRequest = ApiClient.getInstance().getShortVideoComments(videoId, String.valueOf(nextPage), listener);
        ApiClient.addToQueue(loadRequest);
    }

    /**
     * 发送评论
     * @param content 评论内容
     */
    public void sendComment(String content) {
        // Only one send is tracked: a new comment cancels a previous send request that is still in
        // flight.
        if (sendRequest != null) {
            sendRequest.cancel();
        }

        ApiListener listener = new ApiListener() {
            @Override
            public void onResponse(Object responseObject) {
                handleResponse((JSONObject) responseObject);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (sendRequest != null) {
                    sendRequest.cancel();
                    sendRequest = null;
                }
            }

            public void handleResponse(JSONObject data) {
                Log.e(logTag, "onResponse: " + data);

                int statusCode = data.optInt("state");

                if (statusCode == 0) {
                    data = data.optJSONObject("data");

                    Toast.makeText(getActivity(), "评论成功", Toast.LENGTH_SHORT).show();

                    // add comment count
                    commentCount ++;
                    // The header count is raised locally rather than reloaded, e.g. "(12)" becomes
                    // "(13)"; the list itself was already updated by the editor listener.
                    updateCountText();
                } else {
                    String message = StateCodeMessages.getErrorMessage(statusCode, null);
                    HkToast.create(getActivity(), message, HkToast.Duration.SHORT).show();

                    // Reuses the failure path to clear sendRequest; the null error is not read
                    // there.
                    onErrorResponse(null);
                }
            }
        };

        // The comment is posted under the current user's id for this dialog's video.
        sendRequest = ApiClient.getInstance().commentShortVideo(HkApplication.getInstance().getCurrentUserId(), videoId, content, listener);
        ApiClient.addToQueue(sendRequest);
    }

}
