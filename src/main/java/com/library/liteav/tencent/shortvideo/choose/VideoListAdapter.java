/*
 * Shows each video's thumbnail, loaded by Glide from its file, and its formatted duration, with a
 * marker on selected rows. The selection is a list matched with contains and remove.
 * TCVideoFileInfo does not override equals, so matching goes by instance. Replacing the list or
 * switching mode clears the selection. getSelectedFile returns the first selected entry.
 */
package com.library.liteav.tencent.shortvideo.choose;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valmetor.yixiulive.utils.TimeFormatUtils;
import com.valmetor.yixiulive.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid of local videos to pick from. In single mode a tap selects one video (tapping it again
 * clears it); in multi mode each tap toggles the video and the selection keeps the tap order.
 */
public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.VideoHolder> {

    private final Context context;
    private ArrayList<TCVideoFileInfo> videos = new ArrayList<>();
    private final ArrayList<TCVideoFileInfo> selected = new ArrayList<>();
    private boolean multiSelect;

    public VideoListAdapter(Context context) {
        this.context = context;
    }

    public void setVideoList(ArrayList<TCVideoFileInfo> videoList) {
        // Keeps the caller's list itself, not a copy. A null list becomes an empty one, so
        // counting and binding never meet null.
        videos = videoList != null ? videoList : new ArrayList<TCVideoFileInfo>();
        selected.clear();
        notifyDataSetChanged();
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
        selected.clear();
        notifyDataSetChanged();
    }

    public ArrayList<TCVideoFileInfo> getSelectedList() {
        // Returns a copy, so callers cannot change the adapter's selection through it.
        return new ArrayList<>(selected);
    }

    public TCVideoFileInfo getSelectedFile() {
        return selected.isEmpty() ? null : selected.get(0);
    }

    @Override
    public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoHolder(LayoutInflater.from(context).inflate(R.layout.item_ugc_video, parent, false));
    }

    @Override
    public void onBindViewHolder(VideoHolder holder, int position) {
        final TCVideoFileInfo info = videos.get(position);
        Glide.with(context).load(Uri.fromFile(new File(info.getFilePath()))).into(holder.thumbView);
        holder.durationView.setText(TimeFormatUtils.formatTime(info.getDuration()));
        // Every rebind refreshes the marker from the selection, which is why toggle redraws all
        // rows.
        holder.selectedView.setVisibility(selected.contains(info) ? View.VISIBLE : View.GONE);
        // The listener captures this row's info rather than its position. A recycled view gets a
        // fresh listener on each bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(info);
            }
        });
    }

    private void toggle(TCVideoFileInfo info) {
        if (selected.contains(info)) {
            selected.remove(info);
        } else {
            // Example: in single mode with A selected, tapping B clears A and selects B, and
            // tapping B again empties the selection. In multi mode, tapping A then B gives [A, B].
            if (!multiSelect) {
                selected.clear();
            }
            selected.add(info);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    static class VideoHolder extends RecyclerView.ViewHolder {
        final ImageView thumbView;
        final TextView durationView;
        final View selectedView;

        VideoHolder(View itemView) {
            super(itemView);
            thumbView = (ImageView) itemView.findViewById(R.id.iv_video_thumb);
            durationView = (TextView) itemView.findViewById(R.id.tv_video_duration);
            selectedView = itemView.findViewById(R.id.iv_video_selected);
        }
    }
}
