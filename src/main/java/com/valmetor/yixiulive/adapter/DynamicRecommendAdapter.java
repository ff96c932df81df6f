/*
 * Shows one post (DynamicHostModel) as a header row at position 0, followed by one row for each
 * DynamicDescRecommend comment, taken from items at position minus one. DynamicViewHolder picks
 * one of seven content layouts from hostModel.itemType when it is created. On each bind it fills
 * the text, level, gender and images from the same model, and it routes taps through one onClick
 * that dispatches on the view id. RecommendViewHolder binds a comment row and runs that row's like
 * button itself. It flips the row at once, sends a like request through ApiClient, and flips the
 * row back if the request fails or the server returns a nonzero state. Most other actions go to
 * the DynamicActionListener, which is read when the click happens.
 */
package com.valmetor.yixiulive.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.activity.ImagesViewActivity;
import com.valmetor.yixiulive.activity.UserDetailsActivity;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.api.StateCodeMessages;
import com.valmetor.yixiulive.common.HkToast;
import com.valmetor.yixiulive.model.DynamicDescRecommend;
import com.valmetor.yixiulive.model.DynamicHostModel;
import com.valmetor.yixiulive.utils.TimeFormatUtils;
import com.valmetor.yixiulive.utils.StringUtils;
import com.valmetor.yixiulive.widget.dynamic.ExpandableTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DynamicRecommendAdapter extends RecyclerView.Adapter  {

    private Context context;
    private DynamicHostModel hostModel;
    /**
     * Held by reference, not copied. getItemCount reads its size, so it must not be null.
     */
    private List<DynamicDescRecommend> items;

    private DynamicActionListener listener;

    public DynamicRecommendAdapter(Context context, DynamicHostModel hostModel,
                                   List<DynamicDescRecommend> recommends) {
        this.context = context;
        this.hostModel = hostModel;
        this.items = recommends;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Type 0, which only position 0 has, gets the post header layout; every other position
        // gets a comment row.
        return viewType == 0 ? new DynamicViewHolder(inflater.inflate(
                R.layout.dynamic_recommend_head_item, parent, false)) : new RecommendViewHolder(inflater.inflate(R.layout.dynamic_recommend_item
                , parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RecommendViewHolder) {
            ((RecommendViewHolder) holder).bind(position);
        }
        if (holder instanceof DynamicViewHolder) {
            ((DynamicViewHolder) holder).bindData();
        }

    }

    @Override
    public int getItemViewType(int position) {
        // For example, with 3 comments getItemCount is 4, and position 2 binds items.get(1).
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return items.size() + 1;
    }

    @Override
    public long getItemId(int position) {
        // Delegates to the base adapter, so items carry no stable ids.
        return super.getItemId(position);
    }

    public void setListener(DynamicActionListener listener) {
        this.listener = listener;
    }

    /**
     * Covers the header actions plus the comment long press. Image taps, comment likes and
     * comment-avatar taps are handled inside the holders and never reach this interface.
     */
    public interface DynamicActionListener {
        void onAvatarClick(DynamicHostModel hostModel);
        void onMoreClick(DynamicHostModel hostModel, View anchor);
        void onLikeClick(DynamicHostModel hostModel, View anchor, TextView likeNumView);
        void onRecommendLongClick(DynamicHostModel hostModel, DynamicDescRecommend recommend);
        void onVideoClick(DynamicHostModel hostModel);
        void onLocationClick(DynamicHostModel hostModel);
    }

    class DynamicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * The ids are final ints set from R.id constants, which lets onClick use them as case
         * labels. coverImageId and image0Id are the same id, so a video cover and the first image
         * use the same view.
         */
        private final int rootLayoutId = R.id.root_layout;
        private final int commentNumId = R.id.tv_comment_num;
        private final int avatarId = R.id.sdv_avatar;
        private final int nameId = R.id.tv_name;
        private final int genderId = R.id.iv_gender;
        private final int levelId = R.id.tv_level;
        private final int moreId = R.id.iv_more;
        private final int timeId = R.id.tv_time;
        private final int locationKmId = R.id.tv_location_km;
        private final int locationId = R.id.ll_location;
        private final int locationNameId = R.id.tv_location_name;
        private final int watchCountId = R.id.tv_watch_count;
        private final int likeId = R.id.iv_like;
        private final int likeNumId = R.id.tv_like_num;
        private final int recommendIconId = R.id.iv_recommend;
        private final int recommendId = R.id.tv_recommend;
        private final int contentId = R.id.ext_content;
        private final int image0Id = R.id.sdv_img_0;
        private final int image1Id = R.id.sdv_img_1;
        private final int image2Id = R.id.sdv_img_2;
        private final int image3Id = R.id.sdv_img_3;
        private final int videoId = R.id.rl_video;
        private final int coverImageId = R.id.sdv_img_0;
        private RelativeLayout contentLayout;

        //  点赞数
        private TextView likeNumView;
        //  评论数
        private TextView commentNumView;
        public DynamicViewHolder(View itemView) {
            super(itemView);
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.rl_content);

            LayoutInflater inflater = LayoutInflater.from(context);
            View layout = null;
            // The content layout is chosen once per holder: 0 multi-image grid, 1 four images, 2
            // text only, 3 block image, 4 long image, 5 vertical video, 6 horizontal video. Each
            // is inflated without a parent and then added to rl_content.
            switch (hostModel.itemType) {
                case 0:
                    layout = inflater.inflate(R.layout.dynamic_item_multi_image,
                            null, false);
                    RecyclerView imageList = (RecyclerView) layout.findViewById(
                            R.id.rc_img);
                    // Case 0 gets a nested three-column grid. Its ImageGridAdapter trims
                    // hostModel.imgs in place when the list holds more than nine URLs, and it
                    // handles its own image taps.
                    imageList.setLayoutManager(new GridLayoutManager(context,3));
                    imageList.setHasFixedSize(true);
                    imageList.setItemAnimator(new DefaultItemAnimator());
                    imageList.setAdapter(new ImageGridAdapter(context,hostModel.imgs));
                    break;
                case 1:
                    layout = inflater.inflate(R.layout.dynamic_item_four_image,
                            null, false);
                    break;
                case 2:
                    layout = inflater.inflate(R.layout.dynamic_item_single_text,
                            null, false);
                    break;
                case 3:
                    layout = inflater.inflate(R.layout.dynamic_item_single_block_image,
                            null, false);
                    break;
                case 4:
                    layout = inflater.inflate(R.layout.dynamic_item_single_long_image,
                            null, false);
                    break;
                case 5:
                    layout = inflater.inflate(R.layout.dynamic_item_vertical_video,
                            null, false);
                    break;
                case 6:
                    layout = inflater.inflate(R.layout.dynamic_item_horizatal_video,
                            null, false);
                    break;
            }
            contentLayout.addView(layout);
        }
        /**
         * Looks up every view again on each bind. likeNumView and commentNumView are kept in
         * fields so onClick can pass the like-count view to the listener.
         */
        void bindData() {
            TextView nameView = (TextView) itemView.findViewById(
                    nameId
            );
            TextView timeView = (TextView) itemView.findViewById(
                    timeId
            );
            commentNumView = (TextView) itemView.findViewById(
                    commentNumId
            );
            View locationLayout = itemView.findViewById(
                    locationId
            );
            TextView locationNameView = (TextView) itemView.findViewById(
                    locationNameId
            );
            TextView watchCountView = (TextView) itemView.findViewById(
                    watchCountId
            );
            likeNumView = (TextView) itemView.findViewById(
                    likeNumId
            );
            TextView recommendView = (TextView) itemView.findViewById(
                    recommendId
            );
            TextView levelView = (TextView) itemView.findViewById(
                    levelId
            );
            ExpandableTextView contentView = (ExpandableTextView) itemView.findViewById(
                    contentId
            );
            SimpleDraweeView avatarView = (SimpleDraweeView)itemView.findViewById(
                    avatarId
            );
            //  喜欢
            ImageView likeView = (ImageView) itemView.findViewById(
                    likeId
            );
            //  性别符号
            ImageView genderView = (ImageView)itemView.findViewById(
                    genderId
            );

            View recommendIcon = itemView.findViewById(
                    recommendIconId
            );

            // The recommend icon and text stay hidden in the header. The location row shows only
            // when address is non-empty.
            recommendIcon.setVisibility(View.GONE);
            recommendView.setVisibility(View.GONE);
            locationLayout.setVisibility(StringUtils.isEmpty(hostModel.address) ? View.GONE : View.VISIBLE);
            nameView.setText(hostModel.nickname);
            // publish_time is treated as seconds: it is scaled to milliseconds and subtracted from
            // now, so formatTimeAgo gets the elapsed time. For example, a post 90 seconds old
            // passes 90000. Long.parseLong throws if the string is not numeric.
            timeView.setText(TimeFormatUtils.formatTimeAgo(System.currentTimeMillis() -
                    Long.parseLong(hostModel.publish_time) * 1000));
            commentNumView.setText("评论\t"+hostModel.comment_num);
            locationNameView.setText(hostModel.address);
            watchCountView.setText(hostModel.view_num + "次浏览");
            likeNumView.setText(hostModel.like_num);
            recommendView.setText(hostModel.comment_num);
            levelView.setText(hostModel.level);
            // level must parse as an int. Its value picks a background band: up to 10, 11 to 20,
            // 21 to 40, 41 to 60, or above 60. For example, level 15 gets bg_level_10_20 and level
            // 75 gets bg_level_60_80.
            int level_bg_value = Integer.parseInt(hostModel.level);
            if (level_bg_value <= 10) {
                levelView.setBackgroundResource(R.drawable.bg_level_1_10);
            } else if (level_bg_value <= 20) {
                levelView.setBackgroundResource(R.drawable.bg_level_10_20);
            } else if (level_bg_value <= 40) {
                levelView.setBackgroundResource(R.drawable.bg_level_20_40);
            } else if (level_bg_value <= 60) {
                levelView.setBackgroundResource(R.drawable.bg_level_40_60);
            } else {
                levelView.setBackgroundResource(R.drawable.bg_level_60_80);
            }
            // is_like and sex are compared by calling equals on the field, so both must be
            // non-null. A sex of 0 hides the gender icon, 1 shows the male icon, and any other
            // value shows the female icon.
            likeView.setSelected(hostModel.is_like.equals("1"));
            contentView.setText(hostModel.text);
            Glide.with(context).load(hostModel.avatar)
                    .bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(context))
                    .into(avatarView);
            //  性别
            if (hostModel.sex.equals("0")) {
                genderView.setVisibility(View.GONE);
            } else if (hostModel.sex.equals("1")){
                genderView.setImageResource(R.drawable.ic_rapid_gender_man);
            } else {
                genderView.setImageResource(R.drawable.ic_rapid_gender_woman);
            }
            // Every view in this list sends its clicks to onClick. The root layout, content and
            // like-count ids have no case there, so taps on them do nothing.
            int ids[] = new int[]{
                rootLayoutId,
                avatarId,
                contentId,
                moreId,
                likeId,
                likeNumId,
                locationId

            };
            for (int i = 0;i < ids.length;i++) {
                itemView.findViewById(ids[i]).setOnClickListener(this);
            }

            // The image and video views exist only in the layout chosen in the constructor, so
            // this switch uses the same itemType values. Cases 0 and 2 need nothing here: the grid
            // was bound in the constructor, and the text layout has no images.
            switch (hostModel.itemType) {
                case 5:
                    SimpleDraweeView draweeView =(SimpleDraweeView)itemView.findViewById(coverImageId);
                    Glide.with(context).load(hostModel.cover_url)
                            .bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(context))
                            .into(draweeView);
                    // Tapping the video container reports onVideoClick; the cover image itself
                    // gets no listener here.
                    itemView.findViewById(videoId).setOnClickListener(this);
                    break;
                case 6:
                    draweeView =(SimpleDraweeView)itemView.findViewById(coverImageId);
                    Glide.with(context).load(hostModel.cover_url)
                            .bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(context))
                            .into(draweeView);
                    itemView.findViewById(videoId).setOnClickListener(this);
                    break;
                case 1:
                    // Fills four fixed image views from imgs indexes 0 to 3, so imgs must hold at
                    // least four URLs or get throws. Each image is forced square and opens the
                    // viewer when tapped.
                    final int[] ids_four_image = new int[]{image0Id,image1Id,image2Id,image3Id};
                    for (int i = 0;i < ids_four_image.length;i++) {
                        SimpleDraweeView cover = (SimpleDraweeView) itemView.findViewById(ids_four_image[i]);
                        Glide.with(context).load(hostModel.imgs.get(i))
                                .bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(context))
                                .into(cover);
                        cover.setAspectRatio(1.0f);
                        cover.setOnClickListener(this);
                    }
                    break;
                case 3:
                    // The block and long single-image layouts both show imgs.get(0) cropped to the
                    // view, so imgs must not be empty.
                    SimpleDraweeView cover_single = (SimpleDraweeView) itemView.findViewById(image0Id);
                    Glide.with(context).load(hostModel.imgs.get(0))
                            .bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(context))
                            .into(cover_single);
                    cover_single.setOnClickListener(this);
                    break;
                case 4:
                    cover_single = (SimpleDraweeView) itemView.findViewById(image0Id);
                    Glide.with(context).load(hostModel.imgs.get(0))
                            .bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(context))
                            .into(cover_single);
                    cover_single.setOnClickListener(this);
                    break;
            }

        }

        @Override
        public void onClick(View v) {
            // With no listener set, every tap is ignored, including image taps, even though
            // opening images does not use the listener.
            if (listener == null) return;
            switch (v.getId()) {
                case avatarId:
                    listener.onAvatarClick(hostModel);
                    break;
                case locationId:
                    listener.onLocationClick(hostModel);
                    break;
                case likeId:
                    listener.onLikeClick(hostModel,v,likeNumView);
                    break;
                // Image taps open the full-screen viewer at the tapped index. In the single-image
                // layouts, a tap on image0Id starts at index 0.
                case image0Id:
                    openImages(hostModel.imgs,0);
                    break;
                case image1Id:
                    openImages(hostModel.imgs,1);
                    break;
                case image2Id:
                    openImages(hostModel.imgs,2);
                    break;
                case image3Id:
                    openImages(hostModel.imgs,3);
                    break;
                case videoId:
                    listener.onVideoClick(hostModel);
                    break;
                case moreId:
                    listener.onMoreClick(hostModel,v);
                    break;
            }
        }

        private void openImages(ArrayList<String> urls, int position) {
            // Returns early on a null list or one whose size is less than position. Otherwise the
            // viewer starts at position; for example, four URLs and position 3 open the fourth
            // image.
            if (urls == null||urls.size() < position) {
                return;
            }
            ImagesViewActivity.launch(context,urls,position,false);
        }
    }

    class RecommendViewHolder extends RecyclerView.ViewHolder {

        private View root;
        private SimpleDraweeView avatar;
        private TextView name;
        private ImageView genderIcon;
        private TextView level;
        private ExpandableTextView content;
        private TextView time;
        private View likeContainer;
        private ImageView likeIcon;
        private TextView likeNum;

        /**
         * The like request this row sent last, kept so a newer tap can cancel it and a failure can
         * clear it.
         */
        private Request pendingRequest;

        public RecommendViewHolder(View itemView) {
            super(itemView);
            root=itemView;
            avatar = (SimpleDraweeView) itemView.findViewById(R.id.sdv_avatar);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            genderIcon = (ImageView) itemView.findViewById(R.id.iv_gender);
            level = (TextView) itemView.findViewById(R.id.tv_level);
            content = (ExpandableTextView) itemView.findViewById(R.id.tv_content);
            time = (TextView) itemView.findViewById(R.id.tv_time);

            likeContainer = itemView.findViewById(R.id.ll_recommend_like);
            likeIcon = (ImageView) itemView.findViewById(R.id.iv_recommend_like);
            likeNum = (TextView) itemView.findViewById(R.id.tv_recommend_like);
        }

        /**
         * Runs on every bind with the adapter position, so the comment is items.get(position - 1).
         * The listeners are replaced each time so they capture this row's comment.
         */
        void bind(final int position) {
            final DynamicDescRecommend recommend = items.get(position - 1);
            Glide.with(context).load(recommend.avatar)
                    .bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(context))
                    .into(avatar);

            name.setText(recommend.nickname);
            level.setText(recommend.level);
            content.setText(recommend.comment);
            // recommend.time is treated as seconds, the same as publish_time, and must parse as a
            // long.
            time.setText(TimeFormatUtils.formatTimeAgo(System.currentTimeMillis() -
                    Long.parseLong(recommend.time) * 1000));
            // An is_like of "1" shows the comment as already liked. The count text must be a plain
            // integer because toggleLike parses it.
            likeIcon.setSelected(recommend.is_like.equals("1"));
            likeNum.setText(recommend.comment_like_num);
            likeContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row is updated before the request.
                    toggleLike();

                    //  点赞
                    likeComment(hostModel.id, recommend.comment_id);

                }
            });
            // 性别：0 保密，1 男，其余为女
            if (recommend.sex.equals("0")) {
                genderIcon.setVisibility(View.GONE);
            } else if (recommend.sex.equals("1")) {
                genderIcon.setVisibility(View.VISIBLE);
                genderIcon.setImageResource(R.drawable.ic_rapid_gender_man);
            } else {
                genderIcon.setVisibility(View.VISIBLE);
                genderIcon.setImageResource(R.drawable.ic_rapid_gender_woman);
            }

            // Avatar taps open UserDetailsActivity directly, passing the comment author's uid
            // under extra_uid, without going through the listener.
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context == null || recommend == null) {
                        return;
                    }

                    Intent intent = new Intent(context, UserDetailsActivity.class);
                    intent.putExtra("extra_uid", recommend.uid);
                    context.startActivity(intent);
                }
            });

            // Returning true consumes the long press, so no click follows.
            root.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        listener.onRecommendLongClick(hostModel,recommend);
                    }
                    return true;
                }
            });
        }

        /**
         * The icon flips and the shown count moves by one but never goes below 0. For example, "3"
         * becomes 4 when liking and 2 when unliking, while "0" stays 0 when unliking. The text must
         * parse as an int.
         */
        private void toggleLike() {
            likeIcon.setSelected(!likeIcon.isSelected());
            int num = Integer.parseInt(likeNum.getText().toString());
            int result = num + (likeIcon.isSelected() ? 1 : -1);
            likeNum.setText((result > 0 ? result : 0) + "");
        }

        /**
         * 点赞
         */
        private void likeComment(String timelineId, String commentId) {
            // pendingRequest belongs to this holder, so a new like here cancels only this row's
            // request still in flight.
            if (pendingRequest != null) {
                pendingRequest.cancel();
            }

            // Sends the post id, the current user's id and the comment id. The request is stored
            // before ApiClient.addToQueue queues it, so onErrorResponse can cancel it.
            pendingRequest = ApiClient.getInstance().likeTimelineComment(timelineId,
                    HkApplication.getInstance().getCurrentUserId(), commentId, new ApiListener() {
                        @Override
                        public void onResponse(Object response) {
                            // The response is cast to JSONObject, so any other type fails here.
                            handleResponse((JSONObject)response);
                        }

                        public void handleResponse(JSONObject jsonObject) {
                            // optInt reads a missing state as 0, which counts as success and keeps
                            // the optimistic change. Any other state shows the matching error text
                            // for two seconds and then reverts the row through onErrorResponse.
                            int state = jsonObject.optInt("state");
                            if (state != 0) {
                                String msg = StateCodeMessages.getErrorMessage(state, context);
                                HkToast.create(context, msg, 2 * 1000).show();
                                onErrorResponse(null);
                            }
                        }
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Undoes the row's optimistic change and clears this row's request.
                            // This runs on network errors and is also called with null when the
                            // state is not 0.
                            toggleLike();
                            if (pendingRequest != null) {
                                pendingRequest.cancel();
                                pendingRequest=null;
                            }
                        }
            });
            ApiClient.addToQueue(pendingRequest);
        }
    }
}
