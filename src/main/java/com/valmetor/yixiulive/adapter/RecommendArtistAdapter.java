/*
 * Lists recommended artists with avatar, name, description and a follow label, and forwards row
 * and follow taps to an OnArtistActionListener. Each bind installs fresh click listeners that
 * capture that row's artist, so callbacks receive the model directly rather than a position.
 * setItems replaces or appends artists and refreshes all rows.
 */
package com.valmetor.yixiulive.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.model.RecommendArtist;

import java.util.ArrayList;
import java.util.List;

public class RecommendArtistAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private Context context;
    /**
     * Public and mutable; changes made to it directly are shown only after the adapter is
     * notified.
     */
    public List<RecommendArtist> artists = new ArrayList<RecommendArtist>();
    private OnArtistActionListener listener;

    public RecommendArtistAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * refresh true clears the list first, false appends; null items add nothing but
     * notifyDataSetChanged still runs.
     */
    public void setItems(List<RecommendArtist> items, boolean refresh) {
        if (refresh) {
            this.artists.clear();
        }
        if (items != null) {
            this.artists.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_recommend_artist, parent, false);
        return new ArtistViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final ArtistViewHolder artistHolder = (ArtistViewHolder) holder;
        final RecommendArtist artist = artists.get(position);
        artistHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onArtistClick(artist);
                }
            }
        });

        // The avatar value is passed to setImageURI as given, without building a URL from it.
        artistHolder.avatar.setImageURI(artist.avatar);
        artistHolder.nameText.setText(artist.nickname);
        artistHolder.introText.setText(artist.desc);
        artistHolder.followText.setText(formatFollowState(artist.follow));
        // The label flips only when a listener is set, and the flip changes the text alone. The
        // next bind derives the label again from artist.follow, so the row keeps the flipped text
        // only if artist.follow is updated elsewhere.
        artistHolder.followText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFollowClick(artist);
                    String result = artistHolder.followText.getText().toString();
                    artistHolder.followText.setText(result.equals("关注") ? "已关注" : "关注");
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return artists.size();
    }

    class ArtistViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView avatar;
        public TextView nameText;
        public TextView introText;
        public TextView followText;

        public ArtistViewHolder(View itemView) {
            super(itemView);
            avatar = (SimpleDraweeView) itemView.findViewById(R.id.sdv_avatar);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            introText = (TextView) itemView.findViewById(R.id.tv_introduce);
            followText = (TextView) itemView.findViewById(R.id.tv_concern);
        }
    }

    /**
     * Only the exact string "0" gives "关注"; any other value, null included, gives "已关注".
     */
    public String formatFollowState(String follow) {
        return "0".equals(follow) ? "关注" : "已关注";
    }

    public void setOnArtistActionListener(OnArtistActionListener listener) {
        this.listener = listener;
    }

    public interface OnArtistActionListener {

        void onArtistClick(RecommendArtist artist);

        void onFollowClick(RecommendArtist artist);
    }
}
