/*
 * Lists hot live rooms, optionally led by one banner row at position 0 that shows the
 * BannerAdapter given through setBannerAdapter. The banner row exists only while that adapter is
 * set and has pages. getItemViewType, getItemCount and getVideo all apply that same test, so video
 * indexes shift by one when the banner is present. Row taps, avatar taps and taps on links inside
 * a room title all come back through this adapter's own listener methods. Those methods find the
 * HotVideo from view tags set at bind time and forward it to OnHotVideoClickListener. Videos are
 * copied into the adapter's own list and replaced or appended through updateVideos.
 */
package com.valmetor.yixiulive.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.model.HotVideo;
import com.valmetor.yixiulive.utils.JsonUtils;
import com.valmetor.yixiulive.view.banner.AutoScrollViewPager;
import com.valmetor.yixiulive.view.banner.SlidingIndicator;
import com.valmetor.yixiulive.view.superlink.SuperLinkClickListener;
import com.valmetor.yixiulive.view.superlink.SuperLinkTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门直播间适配
 */
public class HotVideoAdapter extends RecyclerView.Adapter implements View.OnClickListener, SuperLinkClickListener.ClickListener {

    private Context context;
    private LayoutInflater inflater;
    private List<HotVideo> videos = new ArrayList<>();

    private OnHotVideoClickListener listener;

    private BannerAdapter bannerAdapter;
    /**
     * View type codes; TYPE_BANNER is returned only for position 0.
     */
    private int TYPE_VIDEO = 0;
    private int TYPE_BANNER = 1;

    /**
     * Copies the given items into the adapter's own list; null gives an empty list.
     */
    public HotVideoAdapter(Context context, List videos) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.videos.clear();
        if (videos != null) {
            this.videos.addAll(videos);
        }
    }

    /**
     * isResetData true replaces the items and false appends them. A null list only redraws, so
     * after a reset it leaves the list empty.
     */
    public void updateVideos(List videos, boolean isResetData) {
        if (isResetData) {
            this.videos.clear();
        }
        if (videos != null) {
            this.videos.addAll(videos);
        }
        this.notifyDataSetChanged();
    }

    /**
     * Setting or clearing the banner adapter adds or removes the leading row, which shifts every
     * position, so the whole list is redrawn.
     */
    public void setBannerAdapter(BannerAdapter adapter) {
        this.bannerAdapter = adapter;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_BANNER) {
            View itemView = inflater.inflate(R.layout.layout_banner, parent, false);
            holder = new BannerViewHolder(itemView);
        } else {
            View itemView = inflater.inflate(R.layout.listitem_live_home_hot, parent, false);
            // The adapter is the click listener for every video row; the tapped HotVideo is found
            // later from the row's tag.
            itemView.setOnClickListener(this);
            holder = new HotVideoViewHolder(itemView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HotVideoViewHolder) {
            HotVideo video = getVideo(position);
            HotVideoViewHolder vh = (HotVideoViewHolder) holder;
            vh.previewView.setImageURI(ApiClient.getCoverUrl(video.cover_url));
            vh.nameView.setText(video.nickname);
            vh.locationView.setText(video.city);
            vh.onlineCountView.setText(video.current_viewer);
            vh.avatarView.setImageURI(ApiClient.getAvatarUrl(video.avatar));
            // A type that is not an integer string hides the room type icon. Type
            // 0 shows the room type icon.
            boolean isTypeZero;
            try {
                isTypeZero = Integer.parseInt(video.type) == 0;
            } catch (NumberFormatException e) {
                isTypeZero = false;
            }
            vh.roomTypeIcon.setVisibility(isTypeZero ? View.VISIBLE : View.GONE);
            vh.countTypeView.setText(getOnlineCountTip(video.type));
            // Only an exactly empty title hides the room name. The title is still run through
            // JsonUtils.parseSuperLinks and set either way.
            if ("".equals(video.title)) {
                vh.roomNameView.setVisibility(View.GONE);
            } else {
                vh.roomNameView.setVisibility(View.VISIBLE);
            }
            String title = JsonUtils.parseSuperLinks(video.title);
            vh.roomNameView.setText(title);
            vh.roomNameView.setSuperLinkClickListener(this);
            // Stores the adapter position, counting the banner row, on the model for the click
            // callbacks. With a banner present, the first video reports position 1.
            video.position = position;
            vh.itemView.setTag(video);
            //头像点击事件
            vh.avatarView.setTag(video);
            vh.avatarView.setOnClickListener(this);

            // A positive week_star shows both the family and week-star icons; any other value
            // hides both.
            if (video.week_star > 0) {
                vh.familyIcon.setVisibility(View.VISIBLE);
                vh.weekStarIcon.setVisibility(View.VISIBLE);
            } else {
                vh.familyIcon.setVisibility(View.GONE);
                vh.weekStarIcon.setVisibility(View.GONE);
            }
        } else if (holder instanceof BannerViewHolder) {
            BannerViewHolder vh = (BannerViewHolder) holder;
            // Binds only when the banner adapter has pages, and each bind resets the pager to page
            // 0. Removing the indicator before adding it keeps a single registration when the same
            // holder is bound again.
            if (bannerAdapter != null && bannerAdapter.getCount() != 0) {
                vh.pager.setAdapter(bannerAdapter);
                vh.pager.setInterval(3000);
                vh.indicator.setCount(bannerAdapter.getCount());
                vh.pager.removeOnPageChangeListener(vh.indicator);
                vh.pager.addOnPageChangeListener(vh.indicator);
                vh.pager.setCurrentItem(0);
                vh.pager.startAutoScroll(3000);
            }
        }
    }

    /**
     * Maps type "1" to text_live_online_count_tip_1 and "0" to text_live_online_count_tip. Any
     * other integer gives an empty string. A non-integer or null type prints the stack trace and
     * also gives an empty string.
     */
    public String getOnlineCountTip(String type) {

        String tip = "";
        try {
            int typeValue = Integer.parseInt(type);
            if (typeValue == 1) {
                tip = context.getString(R.string.text_live_online_count_tip_1);
            }
            if (typeValue == 0) {
                tip = context.getString(R.string.text_live_online_count_tip);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return tip;
    }

    @Override
    public int getItemViewType(int position) {
        // The banner takes position 0 only while the banner adapter has pages, the same test
        // getItemCount and getVideo use.
        if (position == 0 && bannerAdapter != null && bannerAdapter.getCount() != 0) {
            return TYPE_BANNER;
        }
        return TYPE_VIDEO;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        // For example, 5 videos with a banner give 6 rows; without a banner, 5.
        if (bannerAdapter != null && bannerAdapter.getCount() != 0) {
            return this.videos.size() + 1;
        }
        return this.videos.size();
    }

    /**
     * With a banner, position 3 maps to videos index 2. Position 0 is then the banner row and is
     * not bound through here.
     */
    public HotVideo getVideo(int position) {
        if (position > 0 && bannerAdapter != null && bannerAdapter.getCount() != 0) {
            return this.videos.get(position - 1);
        }
        return this.videos.get(position);
    }

    @Override
    public void onClick(View v) {
        // Tags are set in onBindViewHolder, so a tap reports whatever HotVideo the view currently
        // shows.
        Object tag = v.getTag();
        // A row click reaches onVideoClick only when the row root is a LinearLayout. An avatar
        // click reaches onAvatarClick.
        if (tag instanceof HotVideo && v instanceof LinearLayout && listener != null) {
            HotVideo video = (HotVideo) tag;
            listener.onVideoClick(v, video.position, video);
        } else if (tag instanceof HotVideo && v instanceof SimpleDraweeView && listener != null) {

            HotVideo video = (HotVideo) tag;
            listener.onAvatarClick(v, video.position, video);
        }
    }

    /**
     * Link taps from any bound room title are forwarded unchanged when a listener is set.
     */
    @Override
    public void onSuperLinkClick(View v, String skipText) {
        if (listener != null) {
            listener.onSuperLinkClick(v, skipText);
        }
    }

    class HotVideoViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView avatarView;//主播头像
        public TextView nameView;//主播名字
        public TextView locationView;//地点
        public TextView countTypeView;
        public TextView onlineCountView;
        public SimpleDraweeView previewView;
        public TextView statusView;
        public SuperLinkTextView roomNameView;
        public ImageView playingIcon;
        private ImageView familyIcon;
        private ImageView weekStarIcon;
        public ImageView allDayGameIcon;
        public ImageView roomTypeIcon;

        public HotVideoViewHolder(View itemView) {
            super(itemView);
            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.sdv_anchor_avatar);
            nameView = (TextView) itemView.findViewById(R.id.tv_anchor_name);

            locationView = (TextView) itemView.findViewById(R.id.tv_location);

            onlineCountView = (TextView) itemView.findViewById(R.id.tv_online_count);

            countTypeView = (TextView) itemView.findViewById(R.id.tv_count_type);

            previewView = (SimpleDraweeView) itemView.findViewById(R.id.sdv_room_preview);

            statusView = (TextView) itemView.findViewById(R.id.tv_room_status);

            roomNameView = (SuperLinkTextView) itemView.findViewById(R.id.sltv_room_name);

            playingIcon = (ImageView) itemView.findViewById(R.id.iv_playing);
            familyIcon = (ImageView) itemView.findViewById(R.id.iv_family);
            weekStarIcon = (ImageView) itemView.findViewById(R.id.zxIconBig);

            allDayGameIcon = (ImageView) itemView.findViewById(R.id.iv_official_all_day_game);

            roomTypeIcon = (ImageView) itemView.findViewById(R.id.roomTypeImageView);
        }
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {

        public AutoScrollViewPager pager;
        public SlidingIndicator indicator;

        public BannerViewHolder(View itemView) {
            super(itemView);
            pager = (AutoScrollViewPager) itemView.findViewById(R.id.auto_scroll_view_pager);
            indicator = (SlidingIndicator) itemView.findViewById(R.id.sliding_indicator);
        }
    }

    public void setListener(OnHotVideoClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives row, avatar and title-link taps; the position passed is the adapter position stored
     * at bind time.
     */
    public interface OnHotVideoClickListener {
        void onVideoClick(View view, int position, HotVideo video);

        void onSuperLinkClick(View view, String linkText);

        void onAvatarClick(View view, int position, HotVideo video);
    }


}
