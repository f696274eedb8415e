/*
 * Sets up Universal Image Loader and wraps its display call. initImageLoader must run once, as
 * JYApplication.onCreate does, before any displayImage call. The display overloads all lead to one
 * method, which defaults to defaultOptions and no listener. setListener builds callbacks for a
 * large-image view: on start it shows a ProgressBar found in the view's parent and a small preview
 * stored as a view tag, and on completion, failure or cancel it hides that bar.
 */
package com.garsalia.frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.garsalia.frame.common.JYTools;
import com.garsalia.yyc.R;
import com.garsalia.yyc.view.DragImageView;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class JYImageLoaderConfig {

    /**
     * The same placeholder is used while loading, for an empty URI and on failure. Images are
     * cached on disk only, and RGB_565 uses 2 bytes per pixel instead of 4.
     */
    public static DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.icon_default) // 设置图片下载期间显示的图片
        .showImageForEmptyUri(R.drawable.icon_default) // 设置图片Uri为空或是错误的时候显示的图片
        .showImageOnFail(R.drawable.icon_default) // 设置图片加载或解码过程中发生错误显示的图片
        .cacheInMemory(false) // 设置下载的图片是否缓存在内存中，不做内存缓存
        .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build(); // 创建配置过得DisplayImageOption对象

    /**
     * Sets no placeholders, so the view keeps what it showed until the image arrives.
     */
    public static DisplayImageOptions otherImagOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(false) // 设置下载的图片是否缓存在内存中
            .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build(); // 创建配置过得DisplayImageOption对象

    /**
     * 初始化ImageLoader
     */
    public static void initImageLoader(Context context) {
        // 可以通过ImageLoaderConfiguration.Builder统一设置ImageLoader的默认属性，也可以在具体使用时指定属性
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
        .threadPriority(Thread.NORM_PRIORITY - 2) // 设置线程的优先级
        .denyCacheImageMultipleSizesInMemory() // 防止缓存多套尺寸的图片
        .diskCacheFileNameGenerator(new Md5FileNameGenerator()) // 设置缓存文件名生成方式
        .diskCacheSize(50 * 1024 * 1024) // 设置缓存的文件大小（bytes）
        .tasksProcessingOrder(QueueProcessingType.LIFO)
        .build();

        // 将配置好后的ImageLoaderConfiguration对象传入到ImageLoader中
        ImageLoader.getInstance().init(config);
    }

    /**
     * ImageLoader显示图片
     */
    public static void displayImage(String imageUrl, ImageView imageView) {
        // A null listener means no loading callbacks are delivered.
        displayImage(imageUrl, imageView, null);
    }

    /**
     * ImageLoader显示图片
     */
    public static void displayImage(String imageUrl, ImageView imageView, ImageLoadingListener listener) {
        // Applies defaultOptions, so the placeholder icon appears while loading and on failure.
        displayImage(imageUrl, imageView, defaultOptions, listener);
    }

    /**
     * ImageLoader显示图片
     */
    public static void displayImage(String imageUrl, ImageView imageView, DisplayImageOptions options, ImageLoadingListener listener) {
        // 加载并显示
        ImageLoader.getInstance().displayImage(imageUrl, imageView, options, listener);
    }

    /**
     * 清除ImageLoader硬盘缓存
     */
    public static void clearDiskCache() {
        // Deletes only the files in the disk cache.
        ImageLoader.getInstance().clearDiskCache();
    }

    /**
     * Each call returns a new listener. Views given to it must be DragImageView instances whose
     * parent holds a ProgressBar with id pro_show, because most callbacks cast without checking.
     */
    public static ImageLoadingListener setListener() {
         ImageLoadingListener listener = new ImageLoadingListener() {// 添加监听器
            @Override
            public void onLoadingStarted(String url, View view) {

                // The progress bar and preview appear only when the view carries a TAG_SMALL_PIC
                // tag, and the view is then cast to DragImageView.
                if (view != null && view instanceof ImageView && view.getTag(R.id.TAG_SMALL_PIC) != null) {
                    // 显示进度条
                    View progress = (View) view.getParent();
                    ((DragImageView) view).setScaleType(ImageView.ScaleType.CENTER);
                    ProgressBar pro_show = (ProgressBar) progress.findViewById(R.id.pro_show);
                    ((DragImageView) view).setEnableTouch(true);
                    pro_show.setVisibility(View.VISIBLE);
                }

                if (view != null && view instanceof ImageView
                        && view.getTag(R.id.TAG_SMALL_PIC) != null) {
                    // The tag must hold encoded image bytes; if BitmapFactory cannot decode them
                    // it returns null and no preview appears.
                    byte[] bytes = (byte[]) view.getTag(R.id.TAG_SMALL_PIC);
                    ((DragImageView) view)
                            .setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
                    ((DragImageView) view).setEnableTouch(true);
                }
            }

            @Override
            public void onLoadingFailed(String arg0, View view, FailReason arg2) {
                // 获取大图失败时隐藏进度条
                if (view instanceof DragImageView) {
                    ProgressBar pro_show = ((ProgressBar) ((View) view.getParent()).findViewById(R.id.pro_show));
                    pro_show.setVisibility(View.GONE);

                } else {
                    JYTools.showAppMsg("获取大图失败");
                }
            }

            @Override
            public void onLoadingComplete(String arg0, View v, Bitmap bitmap) {
                // Unchecked cast: the view must be a DragImageView.
                final DragImageView imageView = (DragImageView) v;
                imageView.setImageBitmap(bitmap);
                // 隐藏进度条
                ProgressBar pro_show = ((ProgressBar) ((View) v.getParent()).findViewById(R.id.pro_show));
                pro_show.setVisibility(View.GONE);
                // Reverses onLoadingStarted by switching from CENTER to FIT_CENTER and turning the
                // enableTouch flag off.
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setEnableTouch(false);

            }

            @Override
            public void onLoadingCancelled(String s, View v) {
                // Cancelling only hides the bar and leaves the preview in place.
                ProgressBar pro_show = ((ProgressBar) ((View) v.getParent()).findViewById(R.id.pro_show));
                pro_show.setVisibility(View.GONE);
            }
        };
         return listener;
    }
}
