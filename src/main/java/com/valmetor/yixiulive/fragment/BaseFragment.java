/*
 * Base fragment that gives subclasses a main-thread Handler routed to onHandleMessage, optional
 * layout inflation with ButterKnife binding, and helpers for the activity, view and context that
 * return null when these are missing. The handler lives from onCreate to onDestroy, where pending
 * messages are dropped. Back presses go first to BackHandlerHelper and then to onBackIntercepted.
 */
package com.valmetor.yixiulive.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.common.back.BackHandlerHelper;
import com.valmetor.yixiulive.common.back.FragmentBackHandler;

public class BaseFragment extends Fragment implements FragmentBackHandler {
    /**
     * Posts to the main looper. It exists only between onCreate and onDestroy and is null
     * afterwards.
     */
    protected Handler handler;

    public Context getAppContext() {
        return HkApplication.getInstance().getApplicationContext();
    }

    public FragmentManager getFragmentManagerSafe() {
        return getActivity() != null ? getActivity().getSupportFragmentManager() : null;
    }

    protected <T extends View> T findView(@IdRes int id) {
        // Returns null when the view has not been created yet or has already been destroyed.
        return getView() != null ? getView().<T>findViewById(id) : null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                onHandleMessage(msg);
            }
        };
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View res;
        // The default View.NO_ID is -1, so nothing is inflated here and the superclass view is
        // used unless a subclass returns a layout id.
        if (getLayoutResId() != -1) {
            res = inflater.inflate(getLayoutResId(), container, false);
        } else {
            res = super.onCreateView(inflater, container, savedInstanceState);
        }

        if (res != null) {
            // ButterKnife binds only when there is a view to bind to.
            ButterKnife.bind(this, res);
        }
        return res;
    }

    /**
     * 用代码布局
     *
     * @return 布局id，如果id为{@link View#NO_ID}则用代码布局
     */
    public int getLayoutResId() {
        return View.NO_ID;
    }

    protected void onHandleMessage(Message msg) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removing all callbacks and messages first stops queued work from reaching
        // onHandleMessage after destroy.
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }

    public void goBack() {
        if (getActivity() != null) {
            // Does nothing when the fragment is not attached to an activity.
            getActivity().onBackPressed();
        }
    }

    /**
     * 首先使用BackHandlerHelper处理事件分发，其次处理自身逻辑。
     */
    @Override
    public boolean onBackPressed() {
        return BackHandlerHelper.handleBackPress(this) || onBackIntercepted();
    }

    /**
     * 子类返回true表示自身已处理返回事件
     */
    public boolean onBackIntercepted() {
        return false;
    }

    public Context getContextSafe() {
        return getContext();
    }
}
