/*
 * A LoadLearnningFragment that sets its "learnning" argument in its own constructor, so a plain
 * new call is enough.
 */
package com.welberia.ebanhui_android.ui;

import android.os.Bundle;

import com.welberia.ebanhui_android.fragment.LoadLearnningFragment;

/**
 * 学生的主页标签：即学习页 LoadLearnningFragment，参数与 newInstance 相同。
 */
public class StudentHomeFragment extends LoadLearnningFragment {

    public StudentHomeFragment() {
        Bundle args = new Bundle();
        args.putString(BUNDLE_KEY, "learnning");
        setArguments(args);
    }
}
