/*
 * Shared base for user detail screens. It holds the viewed user's blacklist state, keeps it in
 * step between the server and the Tencent IM friendship blacklist, and asks the server whether a
 * private message may be sent. The state starts false and is set true by the IM blacklist lookup
 * started in onViewCreated. It flips after each successful server call followed by a successful IM
 * call. Subclasses react through empty hooks: onBlackStateChanged after the state changes,
 * onChatClick when messaging is allowed, and onFollowClick. The message check is cancelled when
 * the view is destroyed, and the blacklist requests on destroy.
 */
package com.valmetor.yixiulive.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.api.StateCodeMessages;
import com.valmetor.yixiulive.common.HkToast;
import com.valmetor.yixiulive.model.UserSimpleInfo;
import com.valmetor.yixiulive.utils.SpanUtils;
import com.tencent.TIMFriendResult;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMValueCallBack;

import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

public class BaseDetailFragment extends HkFragment {

    /**
     * Viewed user, read from the User_Detail argument in onCreate. Its uid is looked up in the IM
     * blacklist.
     */
    protected UserSimpleInfo userSimpleInfo;

    private Request putBlackRequest;
    private Request blacklistRequest;
    private Request messageRequest;
    private final String TAG = BaseDetailFragment.class.getSimpleName();

    /**
     * Whether the viewed user is blacklisted. toggleBlackList reads it to choose between removing
     * and adding.
     */
    protected boolean inBlackList = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, userSimpleInfo stays null.
        if (getArguments() != null)
            userSimpleInfo = getArguments().getParcelable("User_Detail");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loadBlackList();
    }

    // 服务端操作成功后，再同步 IM 黑名单
    public void toggleBlackList(final List<String> list) {
        // Sends one server request per id. putBlackRequest keeps only the last one queued.
        for (int i = 0; i < list.size(); i++) {
            ApiClient.addToQueue(putBlackRequest = ApiClient.getInstance().putBlack(HkApplication.getInstance().getCurrentUserId(), list.get(i), new ApiListener() {
                @Override
                public void onResponse(Object obj) {
                    handleResponse((JSONObject) obj);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (putBlackRequest != null) {
                        putBlackRequest.cancel();
                        putBlackRequest = null;
                    }

                    // Failures are only logged, so inBlackList and the screen stay as they were.
                    if (error != null) {
                        Log.e(TAG, String.valueOf(error.getMessage()));
                    }
                }

                public void handleResponse(JSONObject json) {
                    int state = json.optInt("state");
                    // A success passes the whole list to IM, not only this request's id. The
                    // direction comes from inBlackList at the time the response arrives, and any
                    // other state is ignored.
                    if (state == 0) {
                        if (inBlackList) {
                            removeBlackList(list);
                        } else {
                            addToBlackList(list);
                        }
                    }
                }
            }));
        }
    }

    private void addToBlackList(final List<String> list) {
        TIMFriendshipManager.getInstance().addBlackList(list, new TIMValueCallBack<List<TIMFriendResult>>() {
            @Override
            public void onSuccess(List<TIMFriendResult> timFriendResults) {
                handleResult(timFriendResults);
            }

            @Override
            public void onError(int i, String s) {
                Log.e(TAG, s);
            }

            public void handleResult(List<TIMFriendResult> timFriendResults) {
                // The IM results are not inspected. Any success marks the user as blacklisted and
                // notifies the subclass.
                inBlackList = true;
                onBlackStateChanged();
            }
        });
    }

    public void removeBlackList(final List<String> list) {
        TIMFriendshipManager.getInstance().delBlackList(list, new TIMValueCallBack<List<TIMFriendResult>>() {
            @Override
            public void onSuccess(List<TIMFriendResult> timFriendResults) {
                handleResult(timFriendResults);
            }

            @Override
            public void onError(int i, String s) {
                Log.e(TAG, s);
            }

            public void handleResult(List<TIMFriendResult> timFriendResults) {
                inBlackList = false;
                onBlackStateChanged();
            }
        });
    }

    private void loadBlackList() {
        TIMFriendshipManager.getInstance().getBlackList(new TIMValueCallBack<List<String>>() {
            @Override
            public void onSuccess(List<String> strings) {
                handleResult(strings);
            }

            @Override
            public void onError(int i, String s) {
                Log.e(TAG, s);
            }

            public void handleResult(List<String> strings) {
                // Only a match changes the state. If the uid is absent, inBlackList keeps its
                // current value and no hook is called.
                if (strings.contains(userSimpleInfo.uid)) {
                    inBlackList = true;
                    onBlackStateChanged();
                }
            }
        });
    }

    /**
     * Hooks with empty bodies; subclasses override the ones they use.
     */
    public void onFollowClick() {
    }

    public void onChatClick() {
    }

    public void onBlackStateChanged() {
    }

    @Override
    public void onDestroyView() {
        // The message check shows its result as a Snackbar on getView(), so it is cancelled with
        // the view rather than on destroy.
        if (messageRequest != null) {
            messageRequest.cancel();
            messageRequest = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pending blacklist requests are cancelled so that Volley does not deliver their responses
        // to a destroyed fragment.
        if (blacklistRequest != null) {
            blacklistRequest.cancel();
            blacklistRequest = null;
        }

        if (putBlackRequest != null) {
            putBlackRequest.cancel();
            putBlackRequest = null;
        }
    }

    protected void sendLetter(String userId) {
        // Only one permission check is pending at a time. An earlier one is cancelled and cleared
        // before the new request is queued.
        if (messageRequest != null) {
            messageRequest.cancel();

            messageRequest = null;
        }

        ApiClient.addToQueue(messageRequest = ApiClient.getInstance().c2cMessageAccess(userId, new ApiListener() {
            @Override
            public void onResponse(Object obj) {
                handleResponse((JSONObject) obj);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (messageRequest != null) {
                    messageRequest.cancel();

                    messageRequest = null;
                }
            }

            public void handleResponse(JSONObject json) {
                int state = json.optInt("state");
                if (state == 0) {
                    // data carries status and msg. msg is the reason shown when messaging is
                    // refused.
                    String status = json.optJSONObject("data").optString("status");

                    // The notice is built as an error icon, a space and the server's msg text,
                    // centred.
                    SpannableStringBuilder spanned = new SpanUtils().appendImage(R.drawable.ic_error_black_24dp).setAlign(Layout.Alignment.ALIGN_CENTER).append(" ").append(json.optJSONObject("data").optString("msg")).create();

                    // status 为 "0" 时不允许私信，提示原因；否则进入聊天
                    if (status.equals("0")) {
                        // LENGTH_INDEFINITE keeps the notice on screen until its action is tapped,
                        // which dismisses it.
                        Snackbar snackbar = Snackbar.make(Objects.requireNonNull(getView()), spanned, Snackbar.LENGTH_INDEFINITE);
                        snackbar.setAction("知道了", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                snackbar.dismiss();
                            }
                        });
                        snackbar.setActionTextColor(Color.RED);
                        snackbar.show();
                    } else {
                        onChatClick();
                    }
                } else {
                    // Any other state shows the mapped error message, and no chat is opened.
                    HkToast.create(getContext(), StateCodeMessages.getErrorMessage(state, getContext()), HkToast.Duration.SHORT).show();
                }
            }
        }));
    }
}
