/*
 * Pages over MyStoryActivity's mFragments list, returning the fragment at each position and the
 * list's size as the page count. The list must be filled before the pager asks for pages.
 */
package com.cydelor.storyart.app;

import android.util.Log;

import androidx.fragment.app.Fragment;

class MyStoryPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
	final MyStoryActivity activity;

	MyStoryPagerAdapter(MyStoryActivity activity, androidx.fragment.app.FragmentManager fragmentManager) {
		super(fragmentManager);
		this.activity = activity;
	}

	@Override
	public Fragment getItem(int position) {
		Log.i("MyStoryActivity", "getItem position : " + position);
		return this.activity.mFragments.get(position);
	}

	public int getCount() {
		return this.activity.mFragments.size();
	}
}
