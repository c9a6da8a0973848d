/*
 * Page n is the nth fragment of the caller's list, and the page count is the list's size; the list
 * is held by reference, so its order must not change while the pager uses it.
 */
package com.lanvenia.j7;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter over the fragments it is given, one page each.
 */
public class MyFragmentAdapter extends FragmentPagerAdapter {
    List<Fragment> fragments;

    public MyFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
