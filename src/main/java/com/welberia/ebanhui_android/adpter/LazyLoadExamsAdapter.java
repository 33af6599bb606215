/*
 * Supplies four exam tabs the same way. getCount comes from the four titles, getItem maps
 * positions 0 to 3 to LoadExamsChildFragment keys "all", "fordo", "hasdo" and "wrongbooks", and
 * getPageTitle resolves the string resource for the position.
 */
package com.welberia.ebanhui_android.adpter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.welberia.ebanhui_android.R;
import com.welberia.ebanhui_android.fragment.LoadExamsChildFragment;
import com.welberia.ebanhui_android.util.LogUtils;

public class LazyLoadExamsAdapter extends FragmentPagerAdapter {
	private int[] tabTextValues = { R.string.all, R.string.fordo,
			R.string.hasdo, R.string.wrongbooks };
	private Context mContext;

	public LazyLoadExamsAdapter(Context context, FragmentManager fm) {
		super(fm);
		mContext = context;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls getItem only when it has no fragment stored for the position,
		// so this logs page creation rather than every page switch.
		LogUtils.w(" -- position : "+position);
		// Example: position 2 creates a fragment with "hasdo". Positions outside 0 to 3 get null.
		return position == 0 ? LoadExamsChildFragment.newInstance("all")
				: position == 1 ? LoadExamsChildFragment.newInstance("fordo")
						: position == 2 ? LoadExamsChildFragment
								.newInstance("hasdo")
								: position == 3 ? LoadExamsChildFragment
										.newInstance("wrongbooks") : null;
	}

	@Override
	public int getCount() {
		return tabTextValues.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mContext.getString(tabTextValues[position]);
	}

}
