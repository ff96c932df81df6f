/*
 * Drives the live-hall list. Ordinary rows show a hot video, position 4 holds a row of category
 * tags that open IndexMoreActivity, and position 7 holds an auto-scrolling banner pager.
 * getItemViewType picks the row kind by position alone, and setVideos inserts blank HotVideo
 * entries at indexes 4 and 7 so the list lines up with it. Banner data arrives through setBanners;
 * the banner ViewHolder stores its ViewPager and indicator in adapter fields and creates one
 * shared BannerAdapter on its first bind. autoScrollTask runs on a single Handler and steps that
 * pager every 3000 ms, and attaching or detaching the RecyclerView restarts or stops it.
 */
package com.valmetor.yixiulive.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.activity.IndexMoreActivity;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.model.Banner;
import com.valmetor.yixiulive.model.HotVideo;
import com.valmetor.yixiulive.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

/**
 * 直播大厅列表适配器
 */
public class HomeListAdapter extends RecyclerView.Adapter {

    /**
     * Row kinds returned by getItemViewType; 0, the default, is a hot-video row.
     */
    private static final int VIEW_TYPE_TAG = 1;
    private static final int VIEW_TYPE_BANNER = 9;

    private Context context;
    private List<HotVideo> videos;

    private OnHotVideoClickListener listener;

    /**
     * A null videos becomes a new empty list. A non-null one is held as given, not copied.
     */
    public HomeListAdapter(Context context, @Nullable List<HotVideo> videos) {
        this.context = context;
        this.videos = videos;
        if (this.videos == null) {
            this.videos = new ArrayList<>();
        }
    }

    @Override
    public int getItemViewType(int position) {

        // Kinds depend on position alone, so the items at indexes 4 and 7 are never bound as
        // videos; setVideos puts blank entries there to match.
        if (position == 4) {
            return VIEW_TYPE_TAG;
        } else if (position == 7) {
            return VIEW_TYPE_BANNER;
        } else {
            return 0;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;
        if (viewType == VIEW_TYPE_TAG) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tag, parent, false);
            holder = new TagViewHolder(view);
        } else if (viewType == VIEW_TYPE_BANNER) {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_hot_video_banner, parent, false);
            holder = new BannerViewHolder(layoutView);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hot_video, parent, false);
            holder = new HotVideoViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Positions 4 and 7 never reach HotVideoViewHolder, so their blank entries are never read.
        // Tag rows need nothing at bind because their listeners are set in the constructor.
        if (holder instanceof HotVideoViewHolder) {
            ((HotVideoViewHolder) holder).bind(position);
        }
        if (holder instanceof TagViewHolder) {
        }
        if (holder instanceof BannerViewHolder) {
            ((BannerViewHolder) holder).bindBanners();
        }
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The listener goes on the RecyclerView itself. Removing before posting means a reattach
        // does not start a second scroll chain on top of a pending one, and detaching from the
        // window stops scrolling while the list is off screen.
        recyclerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                handler.removeCallbacks(autoScrollTask);
                handler.post(autoScrollTask);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                handler.removeCallbacks(autoScrollTask);
            }
        });
    }

    /**
     * Inserts into the passed list itself and then holds it. With 10 videos, a blank entry goes at
     * 4 (size 11) and another at 7 (size 12). With 6 videos, the first insert brings the size to
     * 7, so the second entry goes at the end (size 8). With 3 videos, nothing is inserted.
     */
    public void setVideos(List<HotVideo> video) {
        this.videos = video;
        if (this.videos.size() >= 4) {
            HotVideo center = new HotVideo();
            this.videos.add(4, center);
        }
        if (this.videos.size() >= 7) {
            HotVideo banner = new HotVideo();
            this.videos.add(7, banner);
        }
        notifyDataSetChanged();
    }

    public void setListener(OnHotVideoClickListener listener) {
        this.listener = listener;
    }

    /**
     * Appends after the existing items without inserting blank entries, so appended items take the
     * positions after the ones setVideos laid out.
     */
    public void appendVideos(List<HotVideo> _videos) {
        if (this.videos == null) {
            this.videos = new ArrayList<>();
        }
        this.videos.addAll(_videos);
        notifyDataSetChanged();
    }

    /**
     * Banner state shared by BannerViewHolder and autoScrollTask. banners stays null until the
     * first setBanners call, and bannerIndex grows by one on each scroll step.
     */
    private List<Banner> banners;
    private int bannerIndex;
    private Handler handler = new Handler();
    private BannerAdapter.OnBannerClickListener bannerListener;

    /**
     * Copies the given banners into the adapter's own list, which is the same list object handed
     * to BannerAdapter on the first bind, so later binds pass the new contents through
     * updateBanners. The listener is applied on the next bindBanners.
     */
    public void setBanners(List<Banner> banners, BannerAdapter.OnBannerClickListener listener) {
        this.bannerListener = listener;
        if (this.banners == null) {
            this.banners = new ArrayList<>();
        }
        this.banners.clear();
        this.banners.addAll(banners);
        notifyDataSetChanged();
    }


    /**
     * Tag taps open IndexMoreActivity with an int type: music and new host both pass 1, game
     * passes 2, video 3 and activity 4.
     */
    class TagViewHolder extends RecyclerView.ViewHolder {

        private View musicView;
        private View videoView;
        private View gameView;
        private View newHostView;
        private View activityView;

        public TagViewHolder(View itemView) {
            super(itemView);
            musicView = itemView.findViewById(R.id.tv_music);
            videoView = itemView.findViewById(R.id.tv_video);
            gameView = itemView.findViewById(R.id.tv_game);
            newHostView = itemView.findViewById(R.id.tv_new_host);
            activityView = itemView.findViewById(R.id.tv_activity);
            musicView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openIndexMore(1);
                }
            });
            videoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openIndexMore(3);
                }
            });
            gameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openIndexMore(2);
                }
            });
            newHostView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openIndexMore(1);
                }
            });
            activityView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openIndexMore(4);
                }
            });
        }

        /**
         * The type is stored under the activity's simple class name as the extra key, and the
         * activity starts from the context given to the adapter constructor.
         */
        void openIndexMore(int type) {
            Intent intent = new Intent();
            intent.putExtra(IndexMoreActivity.class.getSimpleName(), type);
            intent.setClass(context, IndexMoreActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * Writes its pager and indicator into adapter fields rather than holder fields, so
     * autoScrollTask and later binds act on the views of the most recently created banner holder.
     */
    class BannerViewHolder extends RecyclerView.ViewHolder {

        public BannerViewHolder(View itemView) {
            super(itemView);
            viewPager = itemView.findViewById(R.id.viewPager);
            circleIndicator = itemView.findViewById(R.id.circleIndicator);
        }

        /**
         * The first bind with banners creates the BannerAdapter and starts scrolling at once.
         * Later binds refresh its data, attach it to this holder's pager if that pager lacks it,
         * and restart scrolling after 3000 ms. Nothing happens before setBanners has been called.
         */
        void bindBanners() {
            if (banners != null) {
                if (bannerAdapter == null) {
                    bannerAdapter = new BannerAdapter(context, banners);
                    viewPager.setAdapter(bannerAdapter);
                    viewPager.setCurrentItem(0);
                    circleIndicator.setViewPager(viewPager);
                    handler.post(autoScrollTask);
                    viewPager.setOffscreenPageLimit(3);
                } else {
                    bannerAdapter.updateBanners(banners, true);
                    if (viewPager.getAdapter() != bannerAdapter) {
                        viewPager.setAdapter(bannerAdapter);
                        circleIndicator.setViewPager(viewPager);
                        viewPager.setOffscreenPageLimit(3);
                    }
                    // Dropping any pending run before posting keeps this path from adding a second
                    // scroll chain.
                    handler.removeCallbacks(autoScrollTask);
                    handler.postDelayed(autoScrollTask, 3000);
                }
                if (bannerListener != null) {
                    bannerAdapter.setOnBannerClickListener(bannerListener);
                }
            }
        }
    }

    private BannerAdapter bannerAdapter;
    private CircleIndicator circleIndicator;
    private ViewPager viewPager;

    class HotVideoViewHolder extends RecyclerView.ViewHolder {

        private View rootView;
        private TextView nameView;
        private TextView watchCountView;
        private ImageView typeIcon;
        private SimpleDraweeView coverView;
        private TextView hostTagView;

        public HotVideoViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            nameView = itemView.findViewById(R.id.tv_name);
            watchCountView = itemView.findViewById(R.id.tv_watch_number);
            typeIcon = itemView.findViewById(R.id.iv_video_type);
            coverView = itemView.findViewById(R.id.sdv_cover);
            hostTagView = itemView.findViewById(R.id.tv_host_tag);
        }

        /**
         * Fills a hot-video row. The cover gets a background color chosen from its position by
         * JsonUtils.getColorByIndex, shown behind the cover image.
         */
        void bind(int position) {
            final HotVideo video = videos.get(position);
            coverView.setBackgroundColor(JsonUtils.getColorByIndex(position));
            coverView.setImageURI(ApiClient.getCoverUrl(video.cover_url));
            nameView.setText(video.nickname);
            // The PK icon is shown and given its image only when pk_id is positive.
            typeIcon.setVisibility(video.pk_id > 0 ? View.VISIBLE : View.GONE);
            watchCountView.setText(video.current_viewer + "人在看");

            if (video.pk_id > 0) {
                typeIcon.setImageResource(R.drawable.home_ic_pk);
            }

            // The tag text is cleared first so a recycled row does not keep an earlier tag. When
            // both hot_rank and week_star are 1, the week-star text is set second and wins.
            hostTagView.setText("");
            if (video.hot_rank == 1) {
                hostTagView.setVisibility(View.VISIBLE);
                hostTagView.setText("热门榜一");
            }

            if (video.week_star == 1) {
                hostTagView.setVisibility(View.VISIBLE);
                hostTagView.setText("周星主播");
            }
            if (hostTagView.getText() == null || hostTagView.getText().toString().length() == 0) {
                //没有标签文字时隐藏
                hostTagView.setVisibility(View.GONE);
            }

            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onClick(video);
                }
            });
        }
    }

    /**
     * Shows page bannerIndex modulo the page count, then reposts itself every 3000 ms. With 3
     * pages, bannerIndex 0, 1, 2, 3 shows pages 0, 1, 2, 0. While no BannerAdapter exists or it
     * has no pages, it returns without reposting.
     */
    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            if (bannerAdapter == null || bannerAdapter.getCount() == 0) {
                return;
            }
            viewPager.setCurrentItem(bannerIndex % bannerAdapter.getCount());
            bannerIndex++;
            handler.postDelayed(this, 3000);
        }
    };

    public interface OnHotVideoClickListener {
        void onClick(HotVideo video);
    }
}
