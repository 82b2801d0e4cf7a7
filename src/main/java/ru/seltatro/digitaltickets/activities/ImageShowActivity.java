/*
 * Shows a list of image strings full screen in a swipeable pager, starting at a chosen page. The
 * caller passes the list under EXTRA_ARRAY and the index under EXTRA_POSITION. onCreate wraps the
 * list in ImageFullScreenAdapter and selects that index.
 */
package ru.seltatro.digitaltickets.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import ru.seltatro.digitaltickets.R;
import ru.seltatro.digitaltickets.tools.adapters.ImageFullScreenAdapter;

public class ImageShowActivity extends AppCompatActivity {
    public static final String EXTRA_ARRAY = "EXTRA_ARRAY";
    public static final String EXTRA_POSITION = "EXTRA_POSITION";

    @BindView(R.id.viewPager1)
    ViewPager viewPager1;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_show);
        // Binding has to follow setContentView, because viewPager1 only exists once the layout is
        // inflated.
        ButterKnife.bind(this);

        ArrayList<String> images = getIntent().getStringArrayListExtra(EXTRA_ARRAY);
        // A missing position falls back to 0, so the first image is shown.
        int position = getIntent().getIntExtra(EXTRA_POSITION, 0);

        ImageFullScreenAdapter adapter = new ImageFullScreenAdapter(this, images);

        viewPager1.setAdapter(adapter);
        // The start page is selected only after the adapter is set, since the pager picks among
        // the adapter's pages.
        viewPager1.setCurrentItem(position);
    }
}
