/*
 * Feeds a ViewPager one ImageView per string in the list; each page is built in instantiateItem
 * and loaded by Picasso. The ImageView is both the view added to the container and the key object
 * returned. That is why isViewFromObject compares by identity and destroyItem casts the object
 * back to a View to remove it. The list is held, not copied, so later changes to it must be
 * followed by notifyDataSetChanged. A null list gives zero pages.
 */
package ru.seltatro.digitaltickets.tools.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

/**
 * One full-screen page per image. A string starting with "/" is a local file path (a passenger's
 * photo); anything else is loaded as a URL.
 */
public class ImageFullScreenAdapter extends PagerAdapter {

    private Context mContext;
    private List<String> mImages;

    public ImageFullScreenAdapter(Context context, List<String> images) {
        mContext = context;
        mImages = images;
    }

    @Override
    public int getCount() {
        return mImages == null ? 0 : mImages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // FIT_CENTER keeps the whole image visible with its aspect ratio inside the full-screen
        // page.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        String image = mImages.get(position);
        // Path strings are wrapped in File so Picasso reads them from disk rather than treating
        // them as a URL.
        if (image.startsWith("/"))
            Picasso.with(mContext).load(new File(image)).into(imageView);
        else
            Picasso.with(mContext).load(image).into(imageView);

        // The page must be added to the container here, because the pager only receives the
        // returned key.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
