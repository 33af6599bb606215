/*
 * Base fragment that builds its view in onCreateView. When hasTitle() is true, the title layout is
 * inflated and getLayout() is inflated into its content frame; otherwise getLayout() alone is
 * used. initView then receives the root, and initData runs after it. setTitle acts only when the
 * title layout was used, and otherwise returns at once.
 */
package com.welberia.ebanhui_android;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Fragment 基类：hasTitle() 为 true 时在 getLayout() 的内容上方加标题栏；
 * 创建视图时先 initView 再 initData
 */
public abstract class TbaseFragment extends Fragment {
    /**
     * Holds the whole title layout, not only the bar, and is set only on the hasTitle path.
     */
    private View titleBar;

    public abstract int getLayout();

    public abstract void initView(View view);

    public abstract boolean hasTitle();

    protected abstract void initData();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view;
        if (hasTitle()) {
            view = inflater.inflate(R.layout.fragment_tbase, container, false);
            // For fragments without a title, titleBar stays null, which is what setTitle checks.
            titleBar = view;
            FrameLayout content = (FrameLayout) view.findViewById(R.id.fl_tbase_content);
            // attachToRoot is true, so the content lands inside the frame and the return value is
            // not needed.
            inflater.inflate(getLayout(), content, true);
        } else {
            view = inflater.inflate(getLayout(), container, false);
        }
        // initView gets the outer root, so with a title it can find both title and content views.
        initView(view);
        initData();
        return view;
    }

    /**
     * 设置标题栏
     * @param title    标题
     * @param showBack 是否显示返回键（关闭所在的 Activity）
     * @param showLine 是否显示标题栏下的分割线
     */
    public void setTitle(String title, boolean showBack, boolean showLine) {
        if (titleBar == null) {
            return;
        }
        ((TextView) titleBar.findViewById(R.id.tv_tbase_title)).setText(title);
        View back = titleBar.findViewById(R.id.tv_tbase_back);
        back.setVisibility(showBack ? View.VISIBLE : View.GONE);
        // The listener is set even when the key is hidden, so the key stays ready if a later call
        // shows it.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This closes the whole hosting activity, not just the fragment.
                getActivity().finish();
            }
        });
        titleBar.findViewById(R.id.v_tbase_line).setVisibility(showLine ? View.VISIBLE : View.GONE);
    }
}
