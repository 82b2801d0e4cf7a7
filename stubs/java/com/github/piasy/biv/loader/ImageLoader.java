/*
 * Stand-in for BigImageViewer's ImageLoader (not served by any registry in the version the app uses):
 * fetches an image into a local file and reports through Callback on the main thread.
 */
package com.github.piasy.biv.loader;

import android.net.Uri;

import java.io.File;

public interface ImageLoader {
    void loadImage(Uri uri, Callback callback);

    interface Callback {
        /** The image was already in the cache file. */
        void onCacheHit(File image);

        /** The image was not cached; it has now been downloaded into this file. */
        void onCacheMiss(File image);

        void onStart();

        /** Download progress in percent. */
        void onProgress(int progress);

        /** The download ended, with or without success. */
        void onFinish();

        void onSuccess(File image);

        void onFail(Exception error);
    }
}
