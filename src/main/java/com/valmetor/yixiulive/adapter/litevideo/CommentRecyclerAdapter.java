/*
 * Feeds a RecyclerView with short-video comments held in an internal list, inflating one row
 * layout per item and filling it through CommentViewHolder.bind. Callers push data with
 * replaceComments, which either appends a page or resets the list and then redraws every row.
 * Binding parses the comment's time and level strings as numbers, so a row whose values are not
 * numeric throws during binding.
 */
package com.valmetor.yixiulive.adapter.litevideo;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.model.ShortVideoCommentModel;
import com.valmetor.yixiulive.utils.DateFormats;
import com.valmetor.yixiulive.utils.JsonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CommentRecyclerAdapter extends RecyclerView.Adapter {

    /**
     * Owned by the adapter: replaceComments copies entries in rather than keeping the caller's
     * list, so later changes to that list reach the view only when passed in again.
     */
    private List<ShortVideoCommentModel> comments = new ArrayList<>();
    private final Context context;
    private final LayoutInflater inflater;
    public CommentRecyclerAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * With isRefresh true the list is cleared first, so a page of 3 after 10 rows leaves 3; with
     * false it leaves 13.
     */
    public void replaceComments(List<ShortVideoCommentModel> comments,boolean isRefresh) {
        if(isRefresh) this.comments.clear();
        this.comments.addAll(comments);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the layout's params are resolved against it.
        View v = inflater.inflate(R.layout.item_short_video_comment, parent, false);
        return new CommentViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CommentViewHolder viewholder = (CommentViewHolder) holder;
        viewholder.bind(comments.get(position));
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    public class CommentViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView avatar;
        public TextView name;
        public TextView content;
        public TextView date;
        public ImageView gender;
        public TextView level;

        public CommentViewHolder(View itemView) {
            super(itemView);
            avatar = (SimpleDraweeView) itemView.findViewById(R.id.sdv_avatar);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            content = (TextView) itemView.findViewById(R.id.tv_content);
            date = (TextView) itemView.findViewById(R.id.tv_date);
            gender = (ImageView) itemView.findViewById(R.id.iv_gender);
            level = (TextView) itemView.findViewById(R.id.tv_level);
        }

        public void bind(ShortVideoCommentModel comment) {
            avatar.setImageURI(ApiClient.getAvatarUrl(comment.avatar));
            name.setText(comment.nickname);
            content.setText(comment.comment);
            // The time string goes to DateFormats as milliseconds without scaling and is shown as
            // month-day in the device locale.
            date.setText(DateFormats.format(Long.parseLong(comment.time), new SimpleDateFormat("MM-dd", Locale.getDefault())));
            gender.setImageResource(JsonUtils.getGenderIcon(comment.gender));
            level.setText(comment.level);
            // The level string also serves as a number choosing the badge background, so a
            // non-numeric level throws NumberFormatException here.
            level.setBackgroundResource(JsonUtils.getLevelBackground(Integer.parseInt(comment.level)));
        }

    }
}
