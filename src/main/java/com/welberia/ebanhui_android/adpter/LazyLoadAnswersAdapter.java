/*
 * Supplies the pages of a tabbed answers pager. Each of the eight positions gets a
 * LoadAnswersChidFragment built from a key string, and the tab title is the string resource at the
 * same index of tabTextValues. getCount returns the array length, so the array and the getItem
 * chain must stay in step: a ninth title would make getItem return null for it.
 */
package com.welberia.ebanhui_android.adpter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.welberia.ebanhui_android.R;
import com.welberia.ebanhui_android.fragment.LoadAnswersChidFragment;

public class LazyLoadAnswersAdapter extends FragmentPagerAdapter {

    /**
     * The order here sets both the tab order and the titles, so index i must describe the key that
     * getItem passes for position i.
     */
    private int[] tabTextValues = {R.string.ans_hot, R.string.ans_all, R.string.ans_puswade, R.string.ans_watting, R.string.ans_complete,
            R.string.ans_my_ans, R.string.ans_my_reply, R.string.ans_my_focus
    };
    private Context mContext;

    /**
     * The context is kept only to resolve title strings in getPageTitle.
     */
    public LazyLoadAnswersAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        // Example: position 3 yields a fragment built with "ans_watting". Any position outside 0
        // to 7 falls through every test to null.
        return position == 0 ? LoadAnswersChidFragment.newInstance("ans_hot") :
                position == 1 ? LoadAnswersChidFragment.newInstance("ans_all") :
                        position == 2 ? LoadAnswersChidFragment.newInstance("ans_puswade") :
                                position == 3 ? LoadAnswersChidFragment.newInstance("ans_watting") :
                                        position == 4 ? LoadAnswersChidFragment.newInstance("ans_complete") :
                                                position == 5 ? LoadAnswersChidFragment.newInstance("ans_my_ans") :
                                                        position == 6 ? LoadAnswersChidFragment.newInstance("ans_my_reply") :
                                                                position == 7 ? LoadAnswersChidFragment.newInstance("ans_my_focus") :
                                                                        null;
    }

    @Override
    public int getCount() {
        return tabTextValues.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The position indexes the title array directly, so it must be below getCount.
        return mContext.getString(tabTextValues[position]);
    }

}
