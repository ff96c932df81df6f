/*
 * Full-width dialog at the bottom of the screen that holds three child panels in one container and
 * shows one at a time. The live panel is the default; its openRank and openMyPrizes callbacks
 * switch to the rank or record panel. onClose switches back to the live panel and is also used for
 * Back and for the first display. After a restore, the panels are found again by tag, and their
 * listeners are reattached to the new dialog.
 */
package com.valmetor.yixiulive.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.valmetor.yixiulive.R;

import java.util.Objects;

public class LiveDiskDialog extends DialogFragment implements DialogInterface.OnKeyListener,
        LiveDiskFragment.DiskNavigationListener, LiveDiskRecordDialog.OnCloseListener {


    private String hostId;
    private String vid;

    private LiveDiskFragment liveFragment;
    private LiveDiskRankDialog rankDialog;
    private LiveDiskRecordDialog recordDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL,R.style.Dialog_FullScreen);
        // The arguments must hold host_id and vid, and requireNonNull throws when no arguments
        // were set.
        hostId = Objects.requireNonNull(getArguments()).getString("host_id");
        vid = getArguments().getString("vid");
        // The three child panels are reused when restored, otherwise built, and each reports back
        // to this dialog.
        if (savedInstanceState != null) {
            // These tags match the ones used when the panels are first added, so a restored dialog
            // reuses its existing children.
            liveFragment = (LiveDiskFragment) getChildFragmentManager().findFragmentByTag("live_disk");
            rankDialog = (LiveDiskRankDialog) getChildFragmentManager().findFragmentByTag("live_rank");
            recordDialog = (LiveDiskRecordDialog) getChildFragmentManager().findFragmentByTag("live_record");
        }
        if (liveFragment == null) {
            liveFragment = LiveDiskFragment.newInstance(hostId,vid);
        }
        if (rankDialog == null) {
            rankDialog = LiveDiskRankDialog.newInstance();
        }
        if (recordDialog == null) {
            recordDialog = LiveDiskRecordDialog.newInstance();
        }

        // Listeners are set on every creation, so the panels, whether restored or new, report to
        // this instance.
        liveFragment.setListener(this);
        rankDialog.setListener(this);
        recordDialog.setListener(this);
    }

    @Override
    public void onResume() {
        // Runs in onResume, when the dialog window exists: the window spans the full width, wraps
        // its content height and sits at the bottom.
        WindowManager.LayoutParams wlp = getDialog().getWindow().getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(wlp);
        super.onResume();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_live_disk, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().setCanceledOnTouchOutside(false);
        ButterKnife.bind(this, view);
        getDialog().setOnKeyListener(this);

        // onClose also does the first setup: it adds the live panel the first time and hides any
        // restored rank or record panel.
        onClose();
    }

    @Override
    public void onClose() {
        // Each switch adds the target panel with its tag the first time and only shows it after
        // that. It hides the other two only if they were added, all in one commit.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (liveFragment.isAdded()) {
            transaction.show(liveFragment);
        } else {
            transaction.add(R.id.container, liveFragment, "live_disk");
        }

        if (recordDialog.isAdded()) {
            transaction.hide(recordDialog);
        }

        if (rankDialog.isAdded()) {
            transaction.hide(rankDialog);
        }

        transaction.commit();
    }

    @Override
    public void openRank() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (rankDialog.isAdded()) {
            transaction.show(rankDialog);
        } else {
            transaction.add(R.id.container, rankDialog, "live_rank");
        }

        if (recordDialog.isAdded()) {
            transaction.hide(recordDialog);
        }

        if (liveFragment.isAdded()) {
            transaction.hide(liveFragment);
        }

        transaction.commit();
    }

    @Override
    public void openMyPrizes() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (recordDialog.isAdded()) {
            transaction.show(recordDialog);
        } else {
            transaction.add(R.id.container, recordDialog, "live_record");
        }

        if (rankDialog.isAdded()) {
            transaction.hide(rankDialog);
        }

        if (liveFragment.isAdded()) {
            transaction.hide(liveFragment);
        }

        transaction.commit();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Acts on key up only, so one Back press is handled once. When
        // liveFragment.isVisibleToUser() is false, it returns to the live panel; otherwise it
        // dismisses the dialog. Returning true consumes the key so the dialog does not handle Back
        // itself.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() ==  KeyEvent.ACTION_UP) {
            if (!liveFragment.isVisibleToUser()) {
                onClose();
            } else {
                dismiss();
            }
            return true;
        }
        return false;
    }
}
