/*
 * Builds one NoteFragment per id up front and hands them to a ViewPager by position. When title
 * images are given, image i goes with id i, so that array needs at least as many entries as the
 * ids.
 */
package com.ralnedor.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ralnedor.ui.fragment.NoteFragment;
import com.ralnedor.ui.fragment.NoteFragment_;

import java.util.ArrayList;
import java.util.List;

public class NotePagerAdapter extends FragmentPagerAdapter{
	private final String[] beans;
	NoteFragment currFragment;
	List<NoteFragment> list = new ArrayList<NoteFragment>();
	public NotePagerAdapter(FragmentManager fm, String[] beans, String[] titleImages) {
		super(fm);
		this.beans  = beans;
		 boolean isNUll = titleImages == null; 
		for(int i=0;i<beans.length;i++){ 
			if(isNUll) { 
				currFragment = NoteFragment_.builder().id(beans[i]).build();
			}else {
				 currFragment = NoteFragment_.builder().id(beans[i]).titleImage(titleImages[i]).build();
				}
			list.add(currFragment);
		}
	}

	@Override
	public Fragment getItem(int position) {
		
		return list.get(position);
	}

	@Override
	public int getCount() {
		// Equals the list size, since the constructor adds exactly one fragment per id.
		return beans.length;
	}

}
