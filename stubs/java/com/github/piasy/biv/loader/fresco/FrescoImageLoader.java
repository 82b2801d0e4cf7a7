/*
 * Stand-in for BigImageViewer's Fresco loader (not served by any registry in the version the app
 * uses): downloads with HttpURLConnection on a background thread into a file under the context's
 * cache dir, reuses that file when it is there, and reports through the callback on the main thread.
 * Order: cache hit -> onCacheHit, onSuccess; otherwise onStart, onProgress..., onFinish, then
 * onCacheMiss and onSuccess, or onFail.
 */
package com.github.piasy.biv.loader.fresco;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.github.piasy.biv.loader.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class FrescoImageLoader implements ImageLoader {
    private final File cacheDir;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private FrescoImageLoader(Context context) {
        cacheDir = new File(context.getCacheDir(), "big_image_viewer");
    }

    /**
     * Unlike the library's FrescoImageLoader.with, which initializes Fresco and loads through its
     * image pipeline and disk cache, this stub sets up no Fresco and keeps its own files in a
     * folder under the context's cache dir.
     */
    public static FrescoImageLoader with(Context context) {
        return new FrescoImageLoader(context);
    }

    @Override
    public void loadImage(final Uri uri, final Callback callback) {
        final File file = new File(cacheDir, cacheName(uri.toString()));
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (file.isFile()) {
                    post(new Runnable() { public void run() { callback.onCacheHit(file); callback.onSuccess(file); } });
                    return;
                }
                post(new Runnable() { public void run() { callback.onStart(); } });
                try {
                    download(uri, file, callback);
                    post(new Runnable() {
                        public void run() { callback.onFinish(); callback.onCacheMiss(file); callback.onSuccess(file); }
                    });
                } catch (final IOException e) {
                    post(new Runnable() { public void run() { callback.onFinish(); callback.onFail(e); } });
                }
            }
        }, "FrescoImageLoader").start();
    }

    private void download(Uri uri, File file, final Callback callback) throws IOException {
        // This stub fetches only through HttpURLConnection, so only http and https URIs download
        // here, whereas the library's loader, going through Fresco, also reads local file, content
        // and resource URIs.
        HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + uri);
            long length = connection.getContentLength();
            if (!cacheDir.isDirectory() && !cacheDir.mkdirs()) throw new IOException("Cannot create " + cacheDir);
            // Written to a temporary file first, so a broken download never counts as a cache hit.
            File part = new File(cacheDir, file.getName() + ".part");
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[16384];
                long done = 0;
                int lastPercent = -1;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    final int percent = length > 0 ? (int) (done * 100 / length) : -1;
                    if (percent != lastPercent && percent >= 0) {
                        lastPercent = percent;
                        post(new Runnable() { public void run() { callback.onProgress(percent); } });
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (!part.renameTo(file)) throw new IOException("Cannot write " + file);
        } finally {
            connection.disconnect();
        }
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    private static String cacheName(String url) {
        try {
            StringBuilder name = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(url.getBytes("UTF-8")))
                name.append(String.format("%02x", b));
            return name.toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
