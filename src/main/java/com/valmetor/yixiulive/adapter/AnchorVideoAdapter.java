/*
 * Keeps its own list, changed through setData, which replaces or appends, and through removeVideo,
 * which deletes by id; each change redraws every row with notifyDataSetChanged. Binding writes the
 * row's position into the AnchorVideo and hands that position and the item to whichever listener
 * is set when the row is tapped or long-pressed.
 */
package com.valmetor.yixiulive.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.model.AnchorVideo;
import com.valmetor.yixiulive.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * An anchor's recorded videos: title, viewers and time. A tap opens the video, a long press
 * asks to delete it.
 */
public class AnchorVideoAdapter extends RecyclerView.Adapter<AnchorVideoAdapter.VideoHolder> {
    private final Context context;
    /**
     * Caller lists are copied in by addAll, so later changes to a caller's list do not show here
     * until setData is called again.
     */
    private final List<AnchorVideo> videos = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public AnchorVideoAdapter(Context context, List<AnchorVideo> videos) {
        this.context = context;
        // A null list leaves the adapter empty.
        setData(videos, true);
    }

    /**
     * With clear the list is replaced, else the videos are appended.
     */
    public void setData(List<AnchorVideo> videos, boolean clear) {
        if (clear) {
            this.videos.clear();
        }
        // A null list changes nothing beyond the optional clear, but the list is still redrawn.
        if (videos != null) {
            this.videos.addAll(videos);
        }
        notifyDataSetChanged();
    }

    /**
     * Removes the first listed video with this id; nothing when none is listed.
     */
    public void removeVideo(String vid) {
        for (int i = 0; i < videos.size(); i++) {
            // TextUtils.equals also matches two nulls, so a null vid removes the first video that
            // has no id.
            if (TextUtils.equals(videos.get(i).vid, vid)) {
                // Stops at the first match, so videos sharing an id need one call each.
                videos.remove(i);
                notifyDataSetChanged();
                return;
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    @Override
    public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoHolder(LayoutInflater.from(context).inflate(R.layout.view_item_anchor_video, parent, false));
    }

    @Override
    public void onBindViewHolder(VideoHolder holder, final int position) {
        final AnchorVideo video = videos.get(position);
        // Rewritten on every bind, so the item always carries the row it was last shown in.
        video.position = position;
        holder.titleView.setText(video.title);
        holder.viewerView.setText(context.getString(R.string.view_video_viewers, video.total_viewer));
        holder.timeView.setText(JsonUtils.formatTime(video.time));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after binding still gets the tap;
                // the position is the one captured when the row was bound.
                if (onItemClickListener != null) onItemClickListener.onItemClick(v, position, video);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // With no listener the long press is not consumed (false), so the view's default
                // handling can run; with one, true consumes it.
                if (onItemLongClickListener == null) return false;
                onItemLongClickListener.onItemDelete(v, position, video);
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    static class VideoHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final TextView viewerView;
        final TextView timeView;

        VideoHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_anchor_video_title);
            viewerView = itemView.findViewById(R.id.tv_anchor_video_viewers);
            timeView = itemView.findViewById(R.id.tv_anchor_video_time);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, AnchorVideo video);
    }

    public interface OnItemLongClickListener {
        void onItemDelete(View view, int position, AnchorVideo video);
    }
}
