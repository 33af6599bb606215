/*
 * A RadioGroup switches among four fragments, matching each button to fragmentLists by child
 * position. One transaction adds the selected fragment to fl_container on its first use, shows it
 * afterwards, and hides every other added fragment. Fragments are never removed, so each one keeps
 * its state while hidden.
 */
package com.welberia.ebanhui_android.fragment;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.welberia.ebanhui_android.R;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * 学生的根界面：学习、考试、答疑、我的四个标签。页面第一次选中时加进 fl_container，之后只隐藏和显示
 * （这些页面在 onHiddenChanged / onSupportVisible 里刷新，考试页只在第一次显示时加载）。
 */
public class LoadTeacher1Fragment extends SupportFragment {

    /**
     * Tag prefix: with the index appended it gives tab0 to tab3, which are the tags initFragments
     * looks up.
     */
    private static final String TAB = "tab";

    private RadioGroup radioGroup;

    /**
     * Index i must match child i of radio_group.
     */
    private List<Fragment> fragmentLists = new ArrayList<>();

    public static LoadTeacher1Fragment newInstance() {
        Bundle args = new Bundle();
        LoadTeacher1Fragment fragment = new LoadTeacher1Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_lazy_teacher1, container, false);
        initView(view);
        return view;
    }

    private void initView(View v) {
        initFragments();
        radioGroup = v.findViewById(R.id.radio_group);
        // The listener is attached before the first button is checked, so that check runs it and
        // adds tab0.
        radioGroup.setOnCheckedChangeListener(checkListener);
        ((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
    }

    /**
     * 顺序与单选按钮一致；界面重建时用恢复的页面。
     */
    private void initFragments() {
        Fragment[] created = {LoadLearnningFragment.newInstance("learnning"), LoadExamsFragment.newInstance(),
                LoadAnswersPagesFragment.newInstance("ans_all"), LoadMeFragment.newInstance("me")};
        for (int i = 0; i < created.length; i++) {
            // Reusing the fragment that was restored by tag keeps a second copy from being added
            // on top of the old one.
            Fragment restored = getChildFragmentManager().findFragmentByTag(TAB + i);
            fragmentLists.add(restored != null ? restored : created[i]);
        }
    }

    private RadioGroup.OnCheckedChangeListener checkListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
            // Position of the checked button among the group's children. For example, checking the
            // third button gives 2, which adds or shows the answers page; all other added pages
            // are hidden.
            int index = group.indexOfChild(group.findViewById(checkedId));
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            for (int i = 0; i < fragmentLists.size(); i++) {
                Fragment fragment = fragmentLists.get(i);
                if (i == index) {
                    if (fragment.isAdded()) {
                        transaction.show(fragment);
                    } else {
                        transaction.add(R.id.fl_container, fragment, TAB + i);
                    }
                } else if (fragment.isAdded()) {
                    transaction.hide(fragment);
                }
            }
            // commitNow applies the change before returning, so isAdded is already true on the
            // next tap and the same fragment is never added twice.
            transaction.commitNow();
        }
    };
}
