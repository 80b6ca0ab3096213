/*
 * Supplies BaseFragment pages from a caller-set list to a ViewPager. Page removals go into one
 * FragmentTransaction opened in the constructor, and only releaseFragments commits it.
 * setPrimaryItem keeps currentFragment pointed at the page on screen. getItemPosition makes every
 * page be rebuilt on each data change, and pager state is neither saved nor restored.
 */
package com.zensaza.main.adapter;

import android.os.Parcelable;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.quavafen.base.ui.BaseFragment;

import java.util.ArrayList;

public class MainSectionsPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<BaseFragment> fragments;
    private FragmentTransaction transaction;
    public BaseFragment currentFragment;

    public MainSectionsPagerAdapter(FragmentManager fm) {
        super(fm);
        transaction = fm.beginTransaction();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // super is not called, so the base class skips its own handling of this page, and the
        // removal waits in the shared transaction.
        transaction.remove((BaseFragment) object);
    }

    /**
     * Calls onDestroy directly on each fragment. An exception stops the loop, but the list is still
     * dropped and the removals that destroyItem queued are committed.
     */
    public void releaseFragments() {
        if (fragments != null) {
            try {
                for (BaseFragment fragment : fragments) {
                    fragment.onDestroy();
                }
            } catch (Exception e) {
            }
            fragments.clear();
            fragments = null;
            // Runs the queued removals at once without failing if state was already saved.
            // transaction is null afterwards, so this must be the adapter's last use. A second
            // call does nothing because fragments is already null, and with no list set the
            // removals are never committed.
            transaction.commitNowAllowingStateLoss();
            transaction = null;
        }
    }

    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        try {
            // Any exception from the base class's commit of its own transaction is swallowed here.
            super.finishUpdate(container);
        } catch (Exception e) {
        }
    }

    public ArrayList<BaseFragment> getFragments() {
        return fragments;
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments != null ? fragments.get(position) : null;
    }

    public void setFragments(ArrayList<BaseFragment> fragments) {
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        // A page that is not a BaseFragment leaves currentFragment null.
        currentFragment = object instanceof BaseFragment ? (BaseFragment) object : null;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public void restoreState(@Nullable Parcelable state, @Nullable ClassLoader loader) {
    }

    @Nullable
    @Override
    public Parcelable saveState() {
        return null;
    }
}
