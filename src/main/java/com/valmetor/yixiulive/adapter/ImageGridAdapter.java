/*
 * Backs a square-cell image grid. Each cell loads one URL with a centre crop, and a tap opens
 * ImagesViewActivity over the whole list at that index. The constructor trims the list it is
 * given, and that same list object is what the viewer later receives.
 */
package com.valmetor.yixiulive.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.activity.ImagesViewActivity;

import java.util.ArrayList;

public class ImageGridAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<String> imageUrls;

    public ImageGridAdapter(Context context, ArrayList<String> images) {
        this.context = context;
        imageUrls = images;

        // images must not be null. Lists of nine or fewer URLs are left whole; longer ones lose
        // every entry from index 7 on, so twelve URLs become seven. The removal changes the
        // caller's list.
        if (imageUrls.size() > 9) {
            for (int i = imageUrls.size() - 1; i >= 7; i--) {
                imageUrls.remove(i);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.layout_simple_img_item, null, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ImageViewHolder) holder).bind(position);
    }

    @Override
    public int getItemCount() {
        return imageUrls.size();
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView image;

        public ImageViewHolder(View itemView) {
            super(itemView);
            image = (SimpleDraweeView) itemView.findViewById(R.id.img);
        }

        void bind(final int position) {
            // Cells are forced square whatever the image's own shape, and the centre crop then
            // fills them.
            image.setAspectRatio(1.0f);
            if (imageUrls == null || imageUrls.size() == 0) return;
            Glide.with(context).load(imageUrls.get(position))
                    .bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(context))
                    .into(image);

            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The viewer gets the full list, with the tapped index as its starting point.
                    ImagesViewActivity.launch(context, imageUrls, position, false);
                }
            });
        }
    }
}
