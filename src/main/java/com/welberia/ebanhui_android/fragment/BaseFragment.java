/*
 * Base for fragments built from one layout. onCreateView inflates getLayoutResource, binds views
 * with ButterKnife, then calls initView before setOnclickListeners, so listeners can rely on
 * anything initView prepared. Requests are passed on to the host activity.
 */
package com.welberia.ebanhui_android.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.welberia.ebanhui_android.BaseActivity;
import com.welberia.ebanhui_android.nohttp.HttpListener;
import com.yanzhenjie.nohttp.rest.Request;

/**
 * 课程页里各个 fragment 的基类：加载布局、绑定控件，然后依次调用 initView 和 setOnclickListeners。
 */
public abstract class BaseFragment extends Fragment {

    protected View rootView;

    protected abstract int getLayoutResource();

    protected abstract void initView();

    protected abstract void setOnclickListeners();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getLayoutResource(), container, false);
        // Injection must run before initView so that subclasses can use their bound fields there.
        ButterKnife.inject(this, rootView);
        initView();
        setOnclickListeners();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the injected view references once the view is gone, so the next onCreateView binds
        // fresh views.
        ButterKnife.reset(this);
    }

    /**
     * 网络请求交给宿主 BaseActivity 发出（等待框、错误提示由它处理）。
     */
    protected <T> void request(int what, Request<T> request, HttpListener<T> listener, boolean canCancel, boolean isLoading) {
        ((BaseActivity) getActivity()).request(what, request, listener, canCancel, isLoading);
    }
}
