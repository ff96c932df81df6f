/*
 * Shows one guide picture, loaded by Glide from a URL, in a dialog with the full-screen style.
 * newInstance stores the URL in the arguments, and onCreate reads it back. onViewCreated binds the
 * image view and starts the load.
 */
package com.valmetor.yixiulive.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.valmetor.yixiulive.R;

import java.util.Objects;

public class LiveDiskIntroduceDialog extends DialogFragment {

    public static LiveDiskIntroduceDialog newInstance(String pictureUrl) {
        Bundle args = new Bundle();
        // Kept in arguments rather than only in a field, so the URL survives the dialog being
        // recreated.
        args.putString("picture_url", pictureUrl);

        LiveDiskIntroduceDialog fragment = new LiveDiskIntroduceDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.iv_introduce)
    ImageView mIvIntroduce;

    private String pictureUrl;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen);
        // Throws if the dialog was created without newInstance and so has no arguments.
        pictureUrl = Objects.requireNonNull(getArguments()).getString("picture_url");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_live_disk_introduce, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // Glide.with(this) ties the load to this dialog's lifecycle, and dontAnimate shows the
        // image without a fade-in.
        Glide.with(this)
                .load(pictureUrl)
                .dontAnimate()
                .into(mIvIntroduce);
    }
}
