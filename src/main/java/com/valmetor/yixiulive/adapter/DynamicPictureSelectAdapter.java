/*
 * Shows picked pictures for a post: rows of view type 1 load picturePath center-cropped with 5 dp
 * rounded corners. Their delete button is registered as a child click, so the host's
 * item-child-click listener handles removal.
 */
package com.valmetor.yixiulive.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.model.DynamicPictureModel;
import com.valmetor.yixiulive.utils.DensityUtils;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class DynamicPictureSelectAdapter extends BaseMultiItemQuickAdapter {

    private Context context;

    @Override
    protected void convert(BaseViewHolder holder, Object object) {
        DynamicPictureModel item = (DynamicPictureModel) object;
        bindItem(holder, item);
    }

    protected void bindItem(final BaseViewHolder holder, final DynamicPictureModel item) {
        // The context is read from the row on each bind because the constructor receives none.
        context = holder.itemView.getContext();
        // Rows of any type other than 1 are left unbound.
        switch (holder.getItemViewType()) {
            case 1:
                com.bumptech.glide.Glide.with(context).load(item.picturePath)
                        .bitmapTransform(new com.bumptech.glide.load.Transformation[]{new com.bumptech.glide.load.resource.bitmap.CenterCrop(context),
                                new RoundedCornersTransformation(context, DensityUtils.dpToPx(5.0F), 0)})
                        .into((ImageView) holder.getView(R.id.sdv_picture));
                holder.addOnClickListener(R.id.iv_delete);
                break;
        }
    }

    /**
     * Passes null data to the base adapter.
     */
    protected DynamicPictureSelectAdapter() {
        super(null);
    }
}
