package com.valmetor.yixiulive.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.valmetor.yixiulive.model.DynamicHostModel;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text of the posts (dynamics): "[faceNN]" tokens shown as the emoji pictures of assets/emoji,
 * "#topic#" marks in the topic colour, and the list layout each post needs.
 */
public class DynamicTextUtils {

    private static final Pattern EMOJI = Pattern.compile("\\[face(\\d{2})\\]");
    private static final Pattern TOPIC = Pattern.compile("#[^#]+#");
    private static final int TOPIC_COLOR = Color.parseColor("#FF0099cc");

    /**
     * Every "[faceNN]" token gets an image span of emoji/N.png; the text itself keeps the token.
     * small draws the pictures at half size.
     */
    public static SpannableStringBuilder parseEmoji(String text, Context context, boolean small) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        Matcher matcher = EMOJI.matcher(builder);
        while (matcher.find()) {
            int index = Integer.parseInt(matcher.group(1));
            try (InputStream in = context.getAssets().open(String.format("emoji/%d.png", index))) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap == null) {
                    continue;
                }
                if (small) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 2),
                            Math.max(1, bitmap.getHeight() / 2), true);
                }
                builder.setSpan(new ImageSpan(context, bitmap, ImageSpan.ALIGN_BOTTOM),
                        matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (IOException e) {
                // no picture for this number: the token stays as text
            }
        }
        return builder;
    }

    // parseEmoji, and "#topic#" marks coloured
    public static SpannableStringBuilder parseEmojiWithTopics(String text, Context context, boolean small) {
        SpannableStringBuilder builder = parseEmoji(text, context, small);
        Matcher matcher = TOPIC.matcher(builder);
        while (matcher.find()) {
            builder.setSpan(new ForegroundColorSpan(TOPIC_COLOR), matcher.start(), matcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /**
     * Fills imgs from images_url (a list, or a comma-separated string) and picks the layout: a
     * video by its shape, otherwise by the number of pictures (one tall picture is a long image).
     */
    public static DynamicHostModel updateItemType(DynamicHostModel model) {
        if (model == null) {
            return null;
        }
        model.imgs.clear();
        if (model.images_url instanceof List) {
            for (Object url : (List<?>) model.images_url) {
                model.imgs.add(String.valueOf(url));
            }
        } else if (model.images_url instanceof String && !((String) model.images_url).isEmpty()) {
            for (String url : ((String) model.images_url).split(",")) {
                model.imgs.add(url.trim());
            }
        }
        int width = JsonUtils.parseIntSafe(model.width);
        int height = JsonUtils.parseIntSafe(model.height);
        if (!StringUtils.isEmpty(model.video_url)) {
            model.itemType = width > height ? DynamicHostModel.Dynamic_Single_Horizatal_Video
                    : DynamicHostModel.Dynamic_Single_Vertical_Video;
        } else if (model.imgs.isEmpty()) {
            model.itemType = DynamicHostModel.Dynamic_Single_Text;
        } else if (model.imgs.size() == 1) {
            model.itemType = height > 2 * width ? DynamicHostModel.Dynamic_Single_Long_Image
                    : DynamicHostModel.Dynamic_Single_Block_Image;
        } else if (model.imgs.size() == 4) {
            model.itemType = DynamicHostModel.Dynamic_Four_Image;
        } else {
            model.itemType = DynamicHostModel.Dynamic_Mutil_Image;
        }
        return model;
    }

    // the file of an image in Fresco's main disk cache, null when it is not there
    public static File getCachedFile(CacheKey key) {
        BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(key);
        return resource instanceof FileBinaryResource ? ((FileBinaryResource) resource).getFile() : null;
    }
}
