/*
 * Hosts a radio-button tab bar that swaps one of three child fragments into fl_container.
 * initFragments builds the list; its first tab is EnterpriseFragment when the stored "property" is
 * "3" and HomeFragment otherwise, followed by ServiceFragment and MyFragment. The checked button's
 * position among the group's children is used as the list index, so the button order must match
 * the list order.
 */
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
import com.welberia.ebanhui_android.ui.EnterpriseFragment;
import com.welberia.ebanhui_android.ui.HomeFragment;
import com.welberia.ebanhui_android.ui.MyFragment;
import com.welberia.ebanhui_android.ui.ServiceFragment;
import com.welberia.ebanhui_android.util.LogUtils;
import com.welberia.ebanhui_android.util.SharePreUtil;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

public class LoadTeacherFragment extends SupportFragment {

    private RadioGroup radioGroup;

    /**
     * Filled by initFragments. Its indices must line up with the radio group's children.
     */
    private List<Fragment> fragmentLists = new ArrayList<>();

    public static LoadTeacherFragment newInstance() {
        Bundle args = new Bundle();
        LoadTeacherFragment fragment = new LoadTeacherFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_lazy_teacher, container, false);
        initView(view);
        LogUtils.w(" -- onCreateView : ");
        return view;
    }

    private void initView(View v) {
        // Must run before the first button is checked, because setChecked fires checkListener at
        // once and that listener reads this list.
        initFragments();
        radioGroup = v.findViewById(R.id.radio_group);
        // The listener is registered before the first button is checked, so the initial check
        // itself displays the first tab.
        radioGroup.setOnCheckedChangeListener(checkListener);
        ((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.w(" -- onActivityCreated : ");
    }

    private void initFragments() {
        String property = (String) SharePreUtil.getData(getActivity(), "property", "");
        // Only the first tab depends on "property"; with no stored value the default "" gives
        // HomeFragment.
        if ("3".equals(property)) {
            fragmentLists.add(new EnterpriseFragment());
        } else {
            fragmentLists.add(new HomeFragment());
        }
        fragmentLists.add(new ServiceFragment());
        fragmentLists.add(new MyFragment());
    }

    private RadioGroup.OnCheckedChangeListener checkListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
            View v = group.findViewById(checkedId);
            // Uses the child position rather than the view id. A fourth child button would give
            // index 3 and make get throw IndexOutOfBoundsException.
            int index = group.indexOfChild(v);
            Fragment fragment = fragmentLists.get(index);
            // Uses the activity's fragment manager, so replace swaps out whatever that activity
            // currently holds in fl_container.
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, fragment).commit();
        }
    };


}
