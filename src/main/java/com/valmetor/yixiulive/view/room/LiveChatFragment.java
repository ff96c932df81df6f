/*
 * Dialog fragment that hosts a conversation fragment in its container and docks at the bottom of
 * the screen, at full width and wrapped height. The window attributes are applied in onResume,
 * once getDialog() has a window. show ignores calls made while the fragment is already added.
 */
package com.valmetor.yixiulive.view.room;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.fragment.ConversationFragment;

public class LiveChatFragment extends DialogFragment {

    public static LiveChatFragment newInstance() {
        // The bundle is empty, but setting it means getArguments never returns null for instances
        // built here.
        Bundle args = new Bundle();
        LiveChatFragment fragment = new LiveChatFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen);
    }

    @Override
    public void onResume() {
        // Applied on every resume before super.onResume, so these size and gravity values always
        // replace whatever the window held.
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();

        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM;

        getDialog().getWindow().setAttributes(layoutParams);
        super.onResume();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_live_chat, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Uses replace with the class name as tag, so a repeated onViewCreated swaps the child
        // fragment instead of stacking a second copy.
        getChildFragmentManager().beginTransaction().replace(R.id.container, ConversationFragment.newInstance(), ConversationFragment.class.getSimpleName()).commit();

    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // The isAdded check stops the same instance from being shown twice. An
            // IllegalArgumentException from the underlying show is swallowed, so the dialog simply
            // does not appear.
            if (!isAdded()) {
                super.show(manager, tag);
            }
        } catch (IllegalArgumentException ignored) {
        }
    }
}
