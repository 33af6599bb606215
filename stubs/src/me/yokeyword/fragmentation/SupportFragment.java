// Stand-in for Fragmentation (me.yokeyword:fragmentation): a support Fragment that reports onSupportVisible() itself.
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;

public class SupportFragment extends Fragment implements ISupportFragment {

    /**
     * Called when the fragment is resumed while shown, and when it is shown again after being hidden.
     */
    @Override
    public void onSupportVisible() {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isShownToUser()) {
            onSupportVisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isResumed() && isShownToUser()) {
            onSupportVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed() && isShownToUser()) {
            onSupportVisible();
        }
    }

    /**
     * Shown, selected in its pager (if any), and no parent fragment hidden.
     */
    private boolean isShownToUser() {
        if (isHidden() || !getUserVisibleHint()) {
            return false;
        }
        Fragment parent = getParentFragment();
        while (parent != null) {
            if (parent.isHidden() || !parent.getUserVisibleHint()) {
                return false;
            }
            parent = parent.getParentFragment();
        }
        return true;
    }
}
