/*
 * Hands a ViewPager the BaseFragment pages from a list the caller passes to setFragments. It
 * reports zero pages and null items while no list is set. Pager state saving is turned off:
 * saveState returns null and restoreState ignores what it gets.
 */
package com.zensaza.main.adapter;

import android.os.Parcelable;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.quavafen.base.ui.BaseFragment;

import java.util.ArrayList;

public class MainFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<BaseFragment> fragments;

    public MainFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Only the reference from setFragments is kept, so this empties the caller's own list before
     * dropping it.
     */
    public void clearFragments() {
        if (fragments != null) {
            fragments.clear();
            fragments = null;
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

    @Override
    public void restoreState(@Nullable Parcelable state, @Nullable ClassLoader loader) {
    }

    @Nullable
    @Override
    public Parcelable saveState() {
        return null;
    }

}
