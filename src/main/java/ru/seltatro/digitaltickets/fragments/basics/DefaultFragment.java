package ru.seltatro.digitaltickets.fragments.basics;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the screens MainActivity hosts. A subclass gives its layout (fragmentId) and title
 * (fragmentTitleId), either through the constructor or by setting the fields in its own one, and
 * does its work in onCreateComplete, which runs once the inflated view exists.
 */
public abstract class DefaultFragment extends Fragment {

    protected int fragmentId;
    protected int fragmentTitleId;

    public DefaultFragment() {
    }

    public DefaultFragment(int fragmentId, int fragmentTitleId) {
        this.fragmentId = fragmentId;
        this.fragmentTitleId = fragmentTitleId;
    }

    /**
     * Runs from onViewCreated, so getView() already returns view.
     */
    public abstract void onCreateComplete(View view, @Nullable Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(fragmentId, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FragmentActivity activity = getActivity();
        if (activity instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null)
                actionBar.setTitle(fragmentTitleId);
        }
        // The host builds its options menu from the visible fragment, so it is rebuilt for this
        // one.
        if (activity != null)
            activity.invalidateOptionsMenu();

        onCreateComplete(view, savedInstanceState);
    }
}
