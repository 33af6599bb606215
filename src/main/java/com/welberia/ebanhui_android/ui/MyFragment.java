/*
 * A LoadMeFragment that sets its "me" argument itself, so a plain constructor call is enough.
 */
package com.welberia.ebanhui_android.ui;

import android.os.Bundle;

import com.welberia.ebanhui_android.fragment.LoadMeFragment;

/**
 * 老师的"我的"标签：即 LoadMeFragment，参数与 newInstance 相同。
 */
public class MyFragment extends LoadMeFragment {

    public MyFragment() {
        Bundle args = new Bundle();
        args.putString(BUNDLE_KEY, "me");
        setArguments(args);
    }
}
