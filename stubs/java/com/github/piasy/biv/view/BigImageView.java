/*
 * Stand-in for BigImageViewer's BigImageView (not served by any registry in the version the app
 * uses): a FrameLayout that loads an image through BigImageViewer's loader and shows the decoded
 * file in a child ImageView, passing the loader's reports on to the callback set by the app.
 */
package com.github.piasy.biv.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.github.piasy.biv.BigImageViewer;
import com.github.piasy.biv.loader.ImageLoader;

import java.io.File;
import java.io.IOException;

/**
 * Unlike the library's BigImageView, which shows the file in a SubsamplingScaleImageView with zoom
 * and panning, this stub shows one downsampled bitmap in a plain ImageView, and the XML attributes
 * only reach FrameLayout.
 */
public class BigImageView extends FrameLayout {
    /** Larger bitmaps are decoded downsampled, to stay drawable and within memory. */
    private static final int MAX_SIDE = 4096;

    private final ImageView imageView;
    private ImageLoader.Callback userCallback;

    public BigImageView(Context context) {
        this(context, null);
    }

    public BigImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImageLoaderCallback(ImageLoader.Callback callback) {
        userCallback = callback;
    }

    public void showImage(Uri uri) {
        BigImageViewer.imageLoader().loadImage(uri, new ImageLoader.Callback() {
            @Override
            public void onCacheHit(File image) {
                if (userCallback != null) userCallback.onCacheHit(image);
            }

            @Override
            public void onCacheMiss(File image) {
                if (userCallback != null) userCallback.onCacheMiss(image);
            }

            @Override
            public void onStart() {
                if (userCallback != null) userCallback.onStart();
            }

            @Override
            public void onProgress(int progress) {
                if (userCallback != null) userCallback.onProgress(progress);
            }

            @Override
            public void onFinish() {
                if (userCallback != null) userCallback.onFinish();
            }

            @Override
            public void onSuccess(File image) {
                Bitmap bitmap = decode(image);
                if (bitmap == null) {
                    image.delete();
                    onFail(new IOException("Cannot decode " + image));
                    return;
                }
                imageView.setImageBitmap(bitmap);
                if (userCallback != null) userCallback.onSuccess(image);
            }

            @Override
            public void onFail(Exception error) {
                if (userCallback != null) userCallback.onFail(error);
            }
        });
    }

    private static Bitmap decode(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        int sample = 1;
        while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) sample *= 2;
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }
}
