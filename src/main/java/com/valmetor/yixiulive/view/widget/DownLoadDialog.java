/*
 * Keeps the last progress value in a field and copies it into the progress bar and text once the
 * view exists. setProgress can be called before or after onCreateView. The stored value is shown
 * as soon as the layout is inflated.
 */
package com.valmetor.yixiulive.view.widget;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valmetor.yixiulive.R;

/**
 * Non-cancelable dialog showing the progress (0-100) of a download. Progress given before the
 * view exists is shown once it does.
 */
public class DownLoadDialog extends DialogFragment {
    /**
     * Holds the value given before the view exists, so it can be shown once the view is made.
     */
    private int progress;
    private ProgressBar progressBar;
    private TextView progressText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Back and outside taps do not close the dialog, so only code can dismiss it.
        setCancelable(false);
        View view = inflater.inflate(R.layout.view_download_dialog, container, false);
        progressBar = view.findViewById(R.id.pb_download);
        progressText = view.findViewById(R.id.tv_download_progress);
        // Shows any progress that was given before the view was made.
        setProgress(progress);
        return view;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // A null bar means the view is not made yet; the value is only stored for now.
        if (progressBar != null) {
            progressBar.setProgress(progress);
            progressText.setText(getString(R.string.view_download_progress, progress));
        }
    }
}
