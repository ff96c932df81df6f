/*
 * Shows a feed of hot live rooms. Each row has a cover, the anchor's avatar and name, the city, a
 * viewer count, status and type labels, and a room title that may contain links. The adapter keeps
 * its own copy of the videos, filled by the constructor and replaceVideos. onBindViewHolder fills
 * a row, stamps the HotVideo with its position and tags both the row and its avatar with it.
 * onClick, onSuperLinkClick and the stamped position all feed the OnHotVideoClickListener.
 */
package com.valmetor.yixiulive.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.model.HotVideo;
import com.valmetor.yixiulive.utils.JsonUtils;
import com.valmetor.yixiulive.view.superlink.SuperLinkClickListener;
import com.valmetor.yixiulive.view.superlink.SuperLinkTextView;

import java.util.ArrayList;
import java.util.List;

public class HotVideoAdapter2 extends RecyclerView.Adapter implements View.OnClickListener, SuperLinkClickListener.ClickListener {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Private list that receives the caller's elements through addAll, so later changes to the
     * caller's list do not affect it.
     */
    private List<HotVideo> videos = new ArrayList<>();

    private OnHotVideoClickListener listener;

    public HotVideoAdapter2(Context context, List videos) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.videos.clear();
        if (videos != null) {
            this.videos.addAll(videos);
        }
    }

    /**
     * With clearOld false the new videos are appended after the current ones; with true they
     * replace them. A null list still triggers a full refresh.
     */
    public void replaceVideos(List videos, boolean clearOld) {
        if (clearOld) {
            this.videos.clear();
        }
        if (videos != null) {
            this.videos.addAll(videos);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.listitem_live_home_hot, parent, false);
        // The row's own click listener is set once here; the avatar's listener is set again on
        // each bind.
        view.setOnClickListener(this);
        return new HotVideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Casts without a check, since onCreateViewHolder only ever creates HotVideoViewHolder.
        HotVideo video = videos.get(position);

        HotVideoViewHolder viewHolder = (HotVideoViewHolder) holder;
        viewHolder.previewView.setImageURI(ApiClient.getCoverUrl(video.cover_url));
        viewHolder.nameView.setText(video.nickname);
        viewHolder.locationView.setText(video.city);
        viewHolder.countView.setText(video.current_viewer);
        viewHolder.avatarView.setImageURI(ApiClient.getAvatarUrl(video.avatar));
        viewHolder.statusView.setText(JsonUtils.getRoomStatusText(context, video.type));
        viewHolder.typeView.setText(JsonUtils.getCountTypeText(context, video.type));
        // Only an exact empty title hides the room name; a null title leaves it visible.
        if ("".equals(video.title)) {
            viewHolder.roomNameView.setVisibility(View.GONE);
        } else {
            viewHolder.roomNameView.setVisibility(View.VISIBLE);
        }

        // The title goes through parseSuperLinks before display, and this adapter is set as the
        // link listener on every bind of the reused view.
        String roomName = JsonUtils.parseSuperLinks(video.title);
        viewHolder.roomNameView.setText(roomName);
        viewHolder.roomNameView.setSuperLinkClickListener(this);

        // onClick reports this stamped value, so a click gives the position from the video's most
        // recent bind.
        video.position = position;
        holder.itemView.setTag(video);
        viewHolder.avatarView.setTag(video);
        viewHolder.avatarView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // The row and the avatar carry the same HotVideo tag, so the view's class decides the
        // callback. A LinearLayout goes to onItemClick and a SimpleDraweeView goes to
        // onAvatarClick; any other view is ignored.
        if (tag instanceof HotVideo && v instanceof LinearLayout) {
            if (listener != null) {
                HotVideo video = (HotVideo) tag;
                listener.onItemClick(v, video.position, video);
            }
        } else if (tag instanceof HotVideo && v instanceof SimpleDraweeView) {
            if (listener != null) {
                HotVideo video = (HotVideo) tag;
                listener.onAvatarClick(v, video.position, video);
            }
        }
    }

    @Override
    public void onSuperLinkClick(View clickedView, String link) {
        if (listener != null){
            listener.onLinkClick(clickedView, link);
        }
    }

    class HotVideoViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView avatarView;
        public TextView nameView;
        public TextView locationView;
        public TextView countView;
        public TextView typeView;
        public SimpleDraweeView previewView;
        public TextView statusView;
        public SuperLinkTextView roomNameView;

        public HotVideoViewHolder(View itemView) {
            super(itemView);

            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.sdv_anchor_avatar);
            nameView = (TextView) itemView.findViewById(R.id.tv_anchor_name);
            locationView = (TextView) itemView.findViewById(R.id.tv_location);
            countView = (TextView) itemView.findViewById(R.id.tv_online_count);
            typeView = (TextView) itemView.findViewById(R.id.tv_count_type);
            previewView = (SimpleDraweeView) itemView.findViewById(R.id.sdv_room_preview);
            statusView = (TextView) itemView.findViewById(R.id.tv_room_status);
            roomNameView = (SuperLinkTextView) itemView.findViewById(R.id.sltv_room_name);
        }
    }

    public void setListener(OnHotVideoClickListener listener) {
        this.listener = listener;
    }

    public interface OnHotVideoClickListener {
        void onItemClick(View view, int position, HotVideo video);

        void onLinkClick(View clickedView, String link);

        void onAvatarClick(View v, int position, HotVideo video);
    }
}
