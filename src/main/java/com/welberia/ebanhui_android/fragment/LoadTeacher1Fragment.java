package com.welberia.ebanhui_android.fragment;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
 * 学生的根界面：学习、考试、答疑、我的四个标签，单选按钮把对应页面换进 fl_container。
 */
public class LoadTeacher1Fragment extends SupportFragment {

    private RadioGroup radioGroup;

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
        radioGroup.setOnCheckedChangeListener(checkListener);
        ((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
    }

    /**
     * 顺序与单选按钮一致。
     */
    private void initFragments() {
        fragmentLists.add(LoadLearnningFragment.newInstance("learnning"));
        fragmentLists.add(LoadExamsFragment.newInstance());
        fragmentLists.add(LoadAnswersPagesFragment.newInstance("ans_all"));
        fragmentLists.add(LoadMeFragment.newInstance("me"));
    }

    private RadioGroup.OnCheckedChangeListener checkListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
            int index = group.indexOfChild(group.findViewById(checkedId));
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, fragmentLists.get(index)).commit();
        }
    };
}
