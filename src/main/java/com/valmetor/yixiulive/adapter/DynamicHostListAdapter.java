/*
 * Binds dynamic-feed posts to a RecyclerView with one layout per view type. convert casts each
 * element to DynamicHostModel, and bindItem first fills the views every post layout shares (text,
 * avatar, like state, gender, level, time, location) and then dispatches on the view type to a
 * binder for image grids, single images or video covers. Type 11 is a recommendation header,
 * registered only for the main feed; it hosts a nested horizontal list whose adapter works over
 * the recommendUsers list that setRecommendUsers refills. User actions go out through the one
 * Listener given to setListener, and image taps also open ImagesViewActivity.
 */
package com.valmetor.yixiulive.adapter;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.activity.ImagesViewActivity;
import com.valmetor.yixiulive.model.DynamicHostModel;
import com.valmetor.yixiulive.model.DynamicRecommendUser;
import com.valmetor.yixiulive.utils.StringUtils;
import com.valmetor.yixiulive.utils.TimeFormatUtils;
import com.valmetor.yixiulive.widget.dynamic.ExpandableTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Every element, the header row included, must be a DynamicHostModel, because convert casts it
 * before the view type is looked at.
 */
public class DynamicHostListAdapter extends BaseMultiItemQuickAdapter {
    public final String tag = DynamicHostListAdapter.class.getSimpleName();
    private Listener listener;

    private Context context;
    private DynamicRecommendUserAdapter recommendAdapter;
    /**
     * Backing list of the header's nested adapter; it is changed in place by setRecommendUsers and
     * by the remove-on-click handler, never replaced once that adapter exists.
     */
    private List<DynamicRecommendUser> recommendUsers = new ArrayList<>();

    public interface Listener {
        void onVideoClick(DynamicHostModel bean);

        void onRecommendUserClick(DynamicRecommendUser user);

        void onImageSelected(int pos);

        void onRecommendMoreClick();

        void onItemClick(DynamicHostModel bean);

        void onAvatarClick(DynamicHostModel bean);

        void onLocationClick(DynamicHostModel bean);

        void onLikeClick(DynamicHostModel bean, View v, TextView likeNum);

        void onRecommendClick(DynamicHostModel bean);

        void onMoreClick(DynamicHostModel bean, View v);
    }


    /**
     * With isMain true the header layout is registered under type 11. Types 0–6 map to
     * multi-image, four-image, text-only, single block image, single long image, vertical video
     * and horizontal video layouts. The base multi-item adapter picks a row's layout by matching
     * the item's type against these keys.
     */
    public DynamicHostListAdapter(Context context, List data, boolean isMain) {
        super(data);
        this.context = context;
        if (isMain) {
            addItemType(11, R.layout.layout_follow_dynamic_head_item);
        }
        addItemType(0, R.layout.dynamic_item_multi_image);
        addItemType(1, R.layout.dynamic_item_four_image);
        addItemType(2, R.layout.dynamic_item_single_text);
        addItemType(3, R.layout.dynamic_item_single_block_image);
        addItemType(4, R.layout.dynamic_item_single_long_image);
        addItemType(5, R.layout.dynamic_item_vertical_video);
        addItemType(6, R.layout.dynamic_item_horizatal_video);
    }

    /**
     * Held as final int fields with constant initializers so the click switches below can use them
     * as case labels. sdvImage0AltId is the same id as sdvImage0Id and serves as the cover view in
     * the video layouts.
     */
    private final int rootLayoutId = R.id.root_layout;
    private final int avatarId = R.id.sdv_avatar;
    private final int nameId = R.id.tv_name;
    private final int genderId = R.id.iv_gender;
    private final int levelId = R.id.tv_level;
    private final int moreId = R.id.iv_more;
    private final int timeId = R.id.tv_time;
    private final int distanceId = R.id.tv_location_km;
    private final int locationLayoutId = R.id.ll_location;
    private final int locationNameId = R.id.tv_location_name;
    private final int watchCountId = R.id.tv_watch_count;

    private final int likeId = R.id.iv_like;
    private final int likeNumId = R.id.tv_like_num;
    private final int recommendIconId = R.id.iv_recommend;
    private final int recommendId = R.id.tv_recommend;

    private final int contentId = R.id.ext_content;

    private final int sdvImage0Id = R.id.sdv_img_0;
    private final int sdvImage1Id = R.id.sdv_img_1;
    private final int sdvImage2Id = R.id.sdv_img_2;
    private final int sdvImage3Id = R.id.sdv_img_3;
    private final int rlVideoId = R.id.rl_video;
    private final int sdvImage0AltId = R.id.sdv_img_0;

    @Override
    protected void convert(BaseViewHolder holder, Object object) {
        DynamicHostModel item = (DynamicHostModel) object;
        bindItem(holder, item);
    }

    protected void bindItem(final BaseViewHolder holder, final DynamicHostModel item) {
        int itemViewType = holder.getItemViewType();
        // The header row has no post content, so bindCommon runs for every type except 11. A type
        // outside the switch gets only the common binding.
        if (itemViewType != 11) {
            bindCommon(holder, item);
        }
        switch (itemViewType) {
            case 11:
                bindRecommendHeader(holder);
                break;
            case 0:
                bindMultiImages(holder, item);
                break;
            case 1:
                bindFourImages(holder, item);
                break;
            case 2:
                bindSingleText(holder, item);
                break;
            case 3:
                bindSingleBlockImage(holder, item);
                break;
            case 4:
                bindSingleLongImage(holder, item);
                break;
            case 5:
                bindVerticalVideo(holder, item);
                break;
            case 6:
                bindHorizontalVideo(holder, item);
                break;
        }
    }

    private void bindRecommendHeader(BaseViewHolder holder) {
        // The nested list is configured once, on the bind where recommendAdapter is still null.
        // Later binds only ask that adapter to redraw.
        if (recommendAdapter != null && recommendUsers != null) {
            recommendAdapter.notifyDataSetChanged();
        } else {
            RecyclerView list = holder.getView(R.id.list);
            list.setHasFixedSize(true);// 设置固定大小
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);// 创建布局管理
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);// 设置为横向滑动
            list.setLayoutManager(layoutManager);
            list.setItemAnimator(new DefaultItemAnimator());// 设置Item增加、移除动画
            // The nested adapter is built over recommendUsers, the list that setRecommendUsers
            // fills and the click handler below removes from. Each of those changes is followed by
            // notifyDataSetChanged.
            recommendAdapter = new DynamicRecommendUserAdapter(mContext, recommendUsers);
            recommendAdapter.setListener(new DynamicRecommendUserAdapter.OnUserClickListener() {
                @Override
                public void onUserClick(DynamicRecommendUser user) {
                    if (listener != null) {
                        listener.onRecommendUserClick(user);
                        // A tapped user is first reported, then removed from recommendUsers, and
                        // the strip is refreshed. With no listener set, the tap neither reports
                        // nor removes.
                        recommendUsers.remove(user);
                        recommendAdapter.notifyDataSetChanged();
                    }
                }
            });
            list.setAdapter(recommendAdapter);
            holder.getView(R.id.ll_all_recommend).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onRecommendMoreClick();
                    }
                }
            });
        }

    }

    /**
     * Runs on every bind of a post row, so each view is set explicitly rather than left in the
     * state a recycled holder carried over from another post.
     */
    private void bindCommon(final BaseViewHolder holder, final DynamicHostModel item) {

        ExpandableTextView textView = holder.getView(contentId);
        SimpleDraweeView avatar = holder.getView(avatarId);
        ImageView iv_like = holder.getView(R.id.iv_like);
        ImageView iv_gender = holder.getView(R.id.iv_gender);
        // Only the string "1" marks the post as liked; any other value shows it unliked. is_like
        // must not be null, since equals is called on it.
        iv_like.setSelected(item.is_like.equals("1"));
        textView.setText(item.text);
        // The avatar is loaded with Glide and cropped to a circle into the SimpleDraweeView.
        com.bumptech.glide.Glide.with(context).load(item.avatar)
                .bitmapTransform(new com.bumptech.glide.load.Transformation[]{new jp.wasabeef.glide.transformations.CropCircleTransformation(context)}).into(avatar);
        // The location row is hidden when address is empty by StringUtils.isEmpty.
        holder.getView(locationLayoutId).setVisibility(StringUtils.isEmpty(item.address) ? View.GONE : View.VISIBLE);
        // Visibility is reset to VISIBLE first because a recycled holder may still be hidden from
        // a post with sex "0". The value "1" shows the man icon and any other value the woman
        // icon.
        iv_gender.setVisibility(View.VISIBLE);
        if (item.sex.equals("0")) {
            iv_gender.setVisibility(View.GONE);
        } else if (item.sex.equals("1")) {
            iv_gender.setImageResource(R.drawable.ic_rapid_gender_man);
        } else {
            iv_gender.setImageResource(R.drawable.ic_rapid_gender_woman);
        }
        holder.setText(nameId, item.nickname);
        // publish_time is in seconds, so it is scaled to milliseconds and subtracted from now to
        // give the elapsed time. For example, a post published 90 seconds ago passes 90,000 ms to
        // formatTimeAgo. A non-numeric value throws NumberFormatException.
        holder.setText(timeId, TimeFormatUtils.formatTimeAgo(System.currentTimeMillis() - Long.parseLong(item.publish_time) * 1000L));
        holder.setText(distanceId, item.distance);
        holder.setText(locationNameId, item.address);
        holder.setText(watchCountId, item.view_num + "次浏览");
        holder.setText(likeNumId, item.like_num);
        holder.setText(recommendId, item.comment_num);
        holder.setText(levelId, item.level);
        // The first bound that holds picks the background. Level 35 fails the <=10 and <=20 checks
        // and stops at <=40, giving bg_level_20_40. Levels 61 and up, with no upper limit, get
        // bg_level_60_80. level must parse as an int.
        if (Integer.parseInt(item.level) <= 10) {
            holder.getView(levelId).setBackgroundResource(R.drawable.bg_level_1_10);
        } else if (Integer.parseInt(item.level) <= 20) {
            holder.getView(levelId).setBackgroundResource(R.drawable.bg_level_10_20);
        } else if (Integer.parseInt(item.level) <= 40) {
            holder.getView(levelId).setBackgroundResource(R.drawable.bg_level_20_40);
        } else if (Integer.parseInt(item.level) <= 60) {
            holder.getView(levelId).setBackgroundResource(R.drawable.bg_level_40_60);
        } else {
            holder.getView(levelId).setBackgroundResource(R.drawable.bg_level_60_80);
        }
        // A fresh listener is attached to each of these views on every bind, so it captures the
        // post now shown. It routes by the clicked view's id, with the root and the text both
        // going to onItemClick.
        int ids[] = new int[]{rootLayoutId, avatarId, contentId, moreId, likeId, likeNumId, recommendIconId, recommendId, locationLayoutId};
        for (int id : ids) {
            holder.getView(id).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        switch (v.getId()) {
                            case rootLayoutId:
                            case contentId:
                                listener.onItemClick(item);
                                break;
                            case avatarId:
                                listener.onAvatarClick(item);
                                break;
                            case locationLayoutId:
                                listener.onLocationClick(item);
                                break;
                            case likeId:
                                // Besides the clicked view, the like callback receives this row's
                                // like-count TextView.
                                listener.onLikeClick(item, v, (TextView) holder.getView(likeNumId));
                                break;
                            case recommendIconId:
                            case recommendId:
                                listener.onRecommendClick(item);
                                break;
                            case moreId:
                                listener.onMoreClick(item, v);
                                break;
                        }
                    }
                }
            });
        }
    }

    /**
     * Uses a nested three-column grid with a new ImageGridAdapter over item.imgs on each bind. The
     * post is also stored as the grid's tag.
     */
    private void bindMultiImages(BaseViewHolder holder, final DynamicHostModel item) {
        RecyclerView recyclerView = holder.getView(R.id.rc_img);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setTag(item);
        recyclerView.setAdapter(new ImageGridAdapter(context, item.imgs));
    }

    /**
     * Each of the four fixed views gets a square aspect ratio and a tap handler that opens the
     * viewer at that view's index, 0 to 3. Images are loaded only when the post has at least four
     * URLs; with three, none of the four views receives an image.
     */
    private void bindFourImages(BaseViewHolder holder, final DynamicHostModel item) {
        int[] imageViewIds = new int[]{sdvImage0Id, sdvImage1Id, sdvImage2Id, sdvImage3Id};
        for (int position = 0; position < imageViewIds.length; position++) {
            SimpleDraweeView imageView = holder.getView(imageViewIds[position]);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case sdvImage0Id:
                            openImages(item.imgs, 0);
                            break;
                        case sdvImage1Id:
                            openImages(item.imgs, 1);
                            break;
                        case sdvImage2Id:
                            openImages(item.imgs, 2);
                            break;
                        case sdvImage3Id:
                            openImages(item.imgs, 3);
                            break;
                    }
                }
            });
            imageView.setAspectRatio(1.0f);
            if (item.imgs.size() >= imageViewIds.length) {
                com.bumptech.glide.Glide.with(context).load(item.imgs.get(position))
                        .bitmapTransform(new com.bumptech.glide.load.Transformation[]{new com.bumptech.glide.load.resource.bitmap.CenterCrop(context)}).into(imageView);
            }
        }
    }

    /**
     * Type 2 gets no extra binding; its row shows only what bindCommon sets.
     */
    private void bindSingleText(BaseViewHolder holder, final DynamicHostModel item) {
    }

    /**
     * Needs at least one URL in imgs, because get(0) below throws on an empty list. The tap path
     * checks the size separately through openImages.
     */
    private void bindSingleBlockImage(BaseViewHolder holder, final DynamicHostModel item) {
        SimpleDraweeView imageView = holder.getView(sdvImage0Id);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openImages(item.imgs, 0);
            }
        });
        com.bumptech.glide.Glide.with(context).load(item.imgs.get(0))
                .bitmapTransform(new com.bumptech.glide.load.Transformation[]{new com.bumptech.glide.load.resource.bitmap.CenterCrop(context)}).into(imageView);
    }

    /**
     * Binds exactly as the block-image type does; the two types differ only in their registered
     * layouts.
     */
    private void bindSingleLongImage(BaseViewHolder holder, final DynamicHostModel item) {
        SimpleDraweeView imageView = holder.getView(sdvImage0Id);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openImages(item.imgs, 0);
            }
        });
        com.bumptech.glide.Glide.with(context).load(item.imgs.get(0))
                .bitmapTransform(new com.bumptech.glide.load.Transformation[]{new com.bumptech.glide.load.resource.bitmap.CenterCrop(context)}).into(imageView);

    }

    /**
     * Loads cover_url center-cropped into the cover view. A tap anywhere on the video container
     * reports onVideoClick, and the post is kept as that container's tag.
     */
    private void bindVerticalVideo(BaseViewHolder holder, final DynamicHostModel item) {
        View rlVideo = holder.getView(rlVideoId);
        SimpleDraweeView ivImage0 = holder.getView(sdvImage0AltId);
        com.bumptech.glide.Glide.with(context).load(item.cover_url)
                .bitmapTransform(new com.bumptech.glide.load.Transformation[]{new com.bumptech.glide.load.resource.bitmap.CenterCrop(context)}).into(ivImage0);
        rlVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onVideoClick(item);
                }
            }
        });
        rlVideo.setTag(item);
    }

    /**
     * Same binding as bindVerticalVideo; only the registered layout differs.
     */
    private void bindHorizontalVideo(BaseViewHolder holder, final DynamicHostModel item) {
        View rlVideo = holder.getView(rlVideoId);
        SimpleDraweeView ivImage0 = holder.getView(sdvImage0AltId);
        com.bumptech.glide.Glide.with(context).load(item.cover_url)
                .bitmapTransform(new com.bumptech.glide.load.Transformation[]{new com.bumptech.glide.load.resource.bitmap.CenterCrop(context)}).into(ivImage0);
        rlVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onVideoClick(item);
                }
            }
        });
        rlVideo.setTag(item);
    }

    /**
     * Reports the chosen index to the listener and then launches the full-screen viewer over the
     * whole list at that index. Nothing happens when imgs is null, pos is out of range or no
     * listener is set; tapping the fourth view of a three-image post gives pos 3 against size 3,
     * so the check fails.
     */
    private void openImages(ArrayList<String> imgs, int pos) {
        if (imgs != null && imgs.size() > pos && listener != null) {
            listener.onImageSelected(pos);
            ImagesViewActivity.launch(context, imgs, pos, false);
        }
    }

    /**
     * Refills the existing list in place so the nested adapter keeps working over it. The call
     * takes effect only once the header has been bound and recommendAdapter exists. users must not
     * be null, as addAll is called on it.
     */
    public void setRecommendUsers(List<DynamicRecommendUser> users) {
        if (recommendAdapter != null) {
            if (recommendUsers == null) {
                recommendUsers = new ArrayList<>();
            }
            recommendUsers.clear();
            recommendUsers.addAll(users);
            recommendAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Used by every click path in this adapter; until it is set, those clicks are dropped.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
