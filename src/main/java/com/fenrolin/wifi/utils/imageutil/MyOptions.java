/*
 * Supplies ready-made Glide request settings for image loading. Each static method builds a new
 * RequestOptions with the same color resource as placeholder and error image and with RGB_565
 * decoding; they differ only in memory caching and corner rounding. These calls chain on one
 * builder, and a later diskCacheStrategy replaces an earlier one, so every method here ends up
 * caching only the final transformed image (RESOURCE) on disk.
 */
package com.fenrolin.wifi.utils.imageutil;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.fenrolin.wifi.R;

public class MyOptions {
    /**
     * Center-crops to the target size, then rounds the corners with a 20-pixel radius; the result
     * is neither read from nor written to Glide's memory cache.
     */
    public static RequestOptions options() {
        // The transform order matters: cropping first puts the rounded corners on the edges that
        // stay visible. PREFER_RGB_565 uses 2 bytes per pixel instead of 4, so a 200x200 image
        // takes 80,000 bytes rather than 160,000, though images with transparency may still decode
        // with alpha.
        RequestOptions options = new RequestOptions()
                .placeholder(R.color.translate) //占位图
                .error(R.color.translate) //图片错误时显示
                .format(DecodeFormat.PREFER_RGB_565)  //可减少内存占用
                .skipMemoryCache(true)       //跳过内存缓存
                .diskCacheStrategy(DiskCacheStrategy.ALL) //缓存所有版本图片
                .diskCacheStrategy(DiskCacheStrategy.NONE)  //跳过磁盘缓存
                .diskCacheStrategy(DiskCacheStrategy.DATA) //只缓存原来分辨率的图片
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)//只缓存最终的图片
                .transforms(new CenterCrop(),new RoundedCorners(20));

        // Each call returns a new instance, so a caller that adds more options changes only its
        // own copy.
        return options;
    }

    /**
     * Gives the same settings as options(), including the 20-pixel radius.
     */
    public static RequestOptions optionz() {
        RequestOptions options = new RequestOptions()
                .placeholder(R.color.translate) //占位图
                .error(R.color.translate) //图片错误时显示
                .format(DecodeFormat.PREFER_RGB_565)  //可减少内存占用
                .skipMemoryCache(true)       //跳过内存缓存
                .diskCacheStrategy(DiskCacheStrategy.ALL) //缓存所有版本图片
                .diskCacheStrategy(DiskCacheStrategy.NONE)  //跳过磁盘缓存
                .diskCacheStrategy(DiskCacheStrategy.DATA) //只缓存原来分辨率的图片
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)//只缓存最终的图片
                .transforms(new CenterCrop(),new RoundedCorners(20));

        return options;
    }

    /**
     * Differs from options() only in its 2-pixel corner radius.
     */
    public static RequestOptions option() {
        RequestOptions options = new RequestOptions()
                .placeholder(R.color.translate) //占位图
                .error(R.color.translate) //图片错误时显示
                .format(DecodeFormat.PREFER_RGB_565)  //可减少内存占用
                .skipMemoryCache(true)       //跳过内存缓存
                .diskCacheStrategy(DiskCacheStrategy.ALL) //缓存所有版本图片
                .diskCacheStrategy(DiskCacheStrategy.NONE)  //跳过磁盘缓存
                .diskCacheStrategy(DiskCacheStrategy.DATA) //只缓存原来分辨率的图片
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)//只缓存最终的图片
                .transforms(new CenterCrop(),new RoundedCorners(2));

        return options;
    }

    /**
     * Differs from options() only in its 16-pixel corner radius.
     */
    public static RequestOptions optionka() {
        RequestOptions options = new RequestOptions()
                .placeholder(R.color.translate) //占位图
                .error(R.color.translate) //图片错误时显示
                .format(DecodeFormat.PREFER_RGB_565)  //可减少内存占用
                .skipMemoryCache(true)       //跳过内存缓存
                .diskCacheStrategy(DiskCacheStrategy.ALL) //缓存所有版本图片
                .diskCacheStrategy(DiskCacheStrategy.NONE)  //跳过磁盘缓存
                .diskCacheStrategy(DiskCacheStrategy.DATA) //只缓存原来分辨率的图片
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)//只缓存最终的图片
                .transforms(new CenterCrop(),new RoundedCorners(16));

        return options;
    }

    /**
     * Applies no transform of its own. It is the only method here that leaves the memory cache on,
     * so repeated loads of the same image can reuse the decoded copy.
     */
    public static RequestOptions optiongua() {
        RequestOptions options = new RequestOptions()
                .placeholder(R.color.translate) //占位图
                .error(R.color.translate) //图片错误时显示
                .format(DecodeFormat.PREFER_RGB_565)  //可减少内存占用
                .skipMemoryCache(false)       //使用内存缓存
                .diskCacheStrategy(DiskCacheStrategy.ALL) //缓存所有版本图片
                .diskCacheStrategy(DiskCacheStrategy.NONE)  //跳过磁盘缓存
                .diskCacheStrategy(DiskCacheStrategy.DATA) //只缓存原来分辨率的图片
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);//只缓存最终的图片


        return options;
    }

    /**
     * Rounds with a 24-pixel radius; the repeated ALL calls still give way to the final RESOURCE.
     */
    public static RequestOptions banneOption() {
        RequestOptions options = new RequestOptions()
                .placeholder(R.color.translate) //占位图
                .error(R.color.translate) //图片错误时显示
                .format(DecodeFormat.PREFER_RGB_565)  //可减少内存占用
                .skipMemoryCache(true)       //跳过内存缓存
                .diskCacheStrategy(DiskCacheStrategy.ALL) //缓存所有版本图片
                .diskCacheStrategy(DiskCacheStrategy.ALL)  //缓存所有版本图片
                .diskCacheStrategy(DiskCacheStrategy.DATA) //只缓存原来分辨率的图片
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)//只缓存最终的图片
                .transforms(new CenterCrop(),new RoundedCorners(24));

        return options;
    }

    /**
     * Matches optiongua except that the memory cache is skipped.
     */
    public static RequestOptions banneOptionz() {
        RequestOptions options = new RequestOptions()
                .placeholder(R.color.translate) //占位图
                .error(R.color.translate) //图片错误时显示
                .format(DecodeFormat.PREFER_RGB_565)  //可减少内存占用
                .skipMemoryCache(true)       //跳过内存缓存
                .diskCacheStrategy(DiskCacheStrategy.ALL) //缓存所有版本图片
                .diskCacheStrategy(DiskCacheStrategy.ALL)  //缓存所有版本图片
                .diskCacheStrategy(DiskCacheStrategy.DATA) //只缓存原来分辨率的图片
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);//只缓存最终的图片


        return options;
    }

}
