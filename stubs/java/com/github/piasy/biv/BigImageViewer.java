/*
 * Stand-in for BigImageViewer (not served by any registry in the version the app uses): holds the
 * image loader that every BigImageView uses.
 */
package com.github.piasy.biv;

import com.github.piasy.biv.loader.ImageLoader;

public final class BigImageViewer {
    private static volatile ImageLoader imageLoader;

    private BigImageViewer() { }

    public static void initialize(ImageLoader loader) {
        imageLoader = loader;
    }

    public static ImageLoader imageLoader() {
        if (imageLoader == null) throw new IllegalStateException("BigImageViewer.initialize was not called");
        return imageLoader;
    }
}
