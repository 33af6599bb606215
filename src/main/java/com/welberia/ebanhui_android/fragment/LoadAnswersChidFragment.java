/*
 * Factory-only subclass: newInstance stores the value under the inherited BUNDLE_KEY, and all
 * behaviour comes unchanged from LoadAnswersPagesFragment.
 */
package com.welberia.ebanhui_android.fragment;

import android.os.Bundle;

/**
 * LazyLoadAnswersAdapter 的一页答疑列表：即 LoadAnswersPagesFragment，按同样的 key 创建。
 */
public class LoadAnswersChidFragment extends LoadAnswersPagesFragment {

    public static LoadAnswersChidFragment newInstance(String value) {
        Bundle args = new Bundle();
        args.putString(BUNDLE_KEY, value);
        LoadAnswersChidFragment fragment = new LoadAnswersChidFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
