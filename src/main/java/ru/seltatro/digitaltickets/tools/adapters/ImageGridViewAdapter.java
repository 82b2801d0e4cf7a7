/*
 * Feeds a grid with image views for a list of image location strings, each loaded by Picasso into
 * cells of one fixed width and height. Cells are reused through convertView, and getItemId is
 * simply the position.
 */
package ru.seltatro.digitaltickets.tools.adapters;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.List;

public class ImageGridViewAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mImages;
    /**
     * Serves both as the cell layout size and as Picasso's resize target, so the loaded bitmap
     * matches the cell before center-cropping.
     */
    private final int mWidth;
    private final int mHeight;

    public ImageGridViewAdapter(Context context, List<String> images, int width, int height) {
        mContext = context;
        mImages = images;
        mWidth = width;
        mHeight = height;
    }

    @Override
    public int getCount() {
        return mImages.size();
    }

    @Override
    public Object getItem(int position) {
        return mImages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.d("Images", "getView: current " + convertView);
        ImageView imageView;
        if (convertView == null) {
            // if it's not recycled, initialize some attributes
            imageView = new ImageView(mContext);
            // These are set only on new views. Recycled views already carry these layout params
            // and CENTER_CROP.
            imageView.setLayoutParams(new AbsListView.LayoutParams(mWidth, mHeight));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            imageView = (ImageView) convertView;
        }
        // A recycled view still has to show the image of this position
        Picasso.with(mContext).load(mImages.get(position)).resize(mWidth, mHeight).centerCrop().into(imageView);
        return imageView;
    }
}
