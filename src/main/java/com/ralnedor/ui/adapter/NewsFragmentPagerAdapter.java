package com.ralnedor.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ralnedor.ui.db.ChannelItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per user channel; the page titles are the channel titles, which the TabLayout shows.
 */
public class NewsFragmentPagerAdapter extends FragmentPagerAdapter {
    private final List<ChannelItem> channels;
    private final ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    public NewsFragmentPagerAdapter(FragmentManager fm, List<ChannelItem> channels) {
        super(fm);
        this.channels = channels;
    }

    public void appendList(ArrayList<Fragment> list) {
        fragments.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * Fragments are found again by this id after the home screen is recreated, so it follows the
     * channel rather than the position, which changes when channels are added or removed.
     */
    @Override
    public long getItemId(int position) {
        return channels.get(position).getId();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return channels.get(position).getTitle();
    }
}
