/*
 * Loads images into ImageViews with Glide, tied to the given context's lifecycle: file paths and
 * card resources take their request options from MyOptions, while GIF resources use Glide's
 * defaults.
 */
package com.fenrolin.wifi.utils.imageutil;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Glide loads with the request options of MyOptions.
 */
public class ImageUtil {
    /**
     * 加载本地图片(路径)
     */
    public static void loadImg(Context context, String path, ImageView imageView) {
        Glide.with(context).load(path).apply(MyOptions.options()).into(imageView);
    }

    /**
     * 加载卡片图片(资源id)
     */
    public static void loadKaImgs(Context context, Integer resId, ImageView imageView) {
        Glide.with(context).load(resId).apply(MyOptions.optionka()).into(imageView);
    }

    /**
     * 加载gif动图(资源id)
     */
    public static void loadImgGif(Context context, int resId, ImageView imageView) {
        // Calling asGif before load makes the resource decode as an animation.
        Glide.with(context).asGif().load(resId).into(imageView);
    }
}
