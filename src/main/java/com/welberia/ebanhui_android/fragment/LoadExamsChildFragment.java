/*
 * Factory-only subclass: newInstance stores the value under the inherited BUNDLE_KEY; everything
 * else is LoadExamsPagesFragment unchanged.
 */
package com.welberia.ebanhui_android.fragment;

import android.os.Bundle;

/**
 * LazyLoadExamsAdapter 的一页考试列表：即 LoadExamsPagesFragment，按同样的 key 创建。
 */
public class LoadExamsChildFragment extends LoadExamsPagesFragment {

    public static LoadExamsChildFragment newInstance(String value) {
        Bundle args = new Bundle();
        args.putString(BUNDLE_KEY, value);
        LoadExamsChildFragment fragment = new LoadExamsChildFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
