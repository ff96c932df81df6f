/*
 * Lists music entries with title, artist and duration, and each row has a button that marks its
 * entry as the single selected one. Selection state is kept in two places. The selected flag on
 * each MediaEntity drives the button text at bind time. The selectedEntity and selectedPosition
 * fields let a new selection clear and redraw the previous row. Each selection is then reported to
 * the OnMusicSelectListener.
 */
package com.valmetor.yixiulive.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.model.MediaEntity;

import java.util.ArrayList;
import java.util.List;

public class MusicAdapter extends RecyclerView.Adapter {
    public List<MediaEntity> musicList = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    private OnMusicSelectListener itemListener;
    /**
     * Last chosen entry and the adapter position it had when chosen; null and 0 until the first
     * selection.
     */
    private MediaEntity selectedEntity;
    private int selectedPosition;

    public MusicAdapter(Context context, List<MediaEntity> entityList) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);

        if (entityList != null) {
            // Keeps the given list object itself, not a copy, so later clears and appends in
            // updateMusicList change the caller's list too.
            musicList = entityList;
        }
    }

    public void updateMusicList(List<MediaEntity> entityList, boolean isFirstPage) {
        if (isFirstPage) {
            musicList.clear();
        }

        if (entityList != null) {
            musicList.addAll(entityList);
        }

        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_itme_music, parent, false);
        return new MusicHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final MediaEntity entity = musicList.get(position);

        MusicHolder musicHolder = (MusicHolder) holder;
        musicHolder.titleView.setText(entity.title);
        musicHolder.singerView.setText(entity.artist);
        musicHolder.timeView.setText(entity.durationStr);

        // The label follows the flag, so a recycled holder shows the state of the entity now bound
        // to it, not the one it showed before.
        if (entity.selected) {
            musicHolder.selectButton.setText("已选择");
        } else {
            musicHolder.selectButton.setText("选择");
        }

        // A new listener is set on every bind so that it captures the entity and position of this
        // binding.
        musicHolder.selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing changes when no listener is set. Otherwise the old entry is unflagged
                // and its row redrawn before the new one is flagged, so only one row reads as
                // selected; choosing row 2 after row 5 redraws row 5, then row 2.
                if (itemListener != null) {
                    if (selectedEntity != null) {
                        selectedEntity.selected = false;
                        notifyItemChanged(selectedPosition);
                    }
                    entity.selected = true;
                    selectedEntity = entity;
                    selectedPosition = position;
                    notifyItemChanged(position);

                    itemListener.onMusicSelected(entity);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return musicList.size();
    }

    public void setSelectListener(OnMusicSelectListener listener) {
        itemListener = listener;
    }

    class MusicHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView singerView;
        public TextView selectButton;
        public TextView timeView;

        MusicHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.tv_name);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            singerView = (TextView) itemView.findViewById(R.id.tv_singer);
            selectButton = (TextView) itemView.findViewById(R.id.iv_btn_bg);
        }
    }

    public interface OnMusicSelectListener {
        public void onMusicSelected(MediaEntity entity);
    }
}
