/*
 * Shows a dialog from the dialog_live_disk_fail layout whose confirm image closes it. onCreate
 * applies the full-screen dialog style and onCreateView inflates the layout. onViewCreated binds
 * the image through ButterKnife and attaches the dismiss listener, and onResume then shrinks the
 * window to fit its content.
 */
package com.valmetor.yixiulive.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valmetor.yixiulive.R;

public class LiveDiskFailDialog extends DialogFragment {

    @BindView(R.id.iv_confirm)
    ImageView mIvConfirm;

    /**
     * Builds the dialog with an empty arguments bundle; nothing in this class reads arguments
     * back.
     */
    public static LiveDiskFailDialog newInstance() {
        Bundle args = new Bundle();

        LiveDiskFailDialog fragment = new LiveDiskFailDialog();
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
        // The window exists only once the dialog is created, so the size is reset on each resume;
        // WRAP_CONTENT in both directions replaces the full-screen size from the style, so the
        // window only takes the size of its layout.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        super.onResume();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_live_disk_fail, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Binding has to come before the listener is attached, because mIvConfirm is null until
        // ButterKnife assigns it.
        ButterKnife.bind(this, view);

        mIvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
