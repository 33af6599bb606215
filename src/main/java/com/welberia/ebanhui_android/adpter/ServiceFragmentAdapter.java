/*
 * Grid adapter for the service entries. Each cell reuses the module grid layout and shows a
 * ServiceBean's local image resource and title. No click listener is set on the cells here.
 */
package com.welberia.ebanhui_android.adpter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welberia.ebanhui_android.R;
import com.welberia.ebanhui_android.bean.ServiceBean;

import java.util.List;

/**
 * 服务宫格：每格一个图标和名称，点击由 ServiceFragment 处理。
 */
public class ServiceFragmentAdapter extends BaseAdapter {
    private Activity mActivity;
    private List<ServiceBean> mListData;

    public ServiceFragmentAdapter(Activity activity, List<ServiceBean> lists) {
        mActivity = activity;
        mListData = lists;
    }

    @Override
    public int getCount() {
        return mListData == null ? 0 : mListData.size();
    }

    @Override
    public Object getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Each cell is inflated with the activity's inflater once, then reused as convertView.
            convertView = mActivity.getLayoutInflater().inflate(R.layout.item_grid_module, parent, false);
        }
        // With no holder, both views are found again on each bind; the icon is a resource id
        // rather than a url.
        ServiceBean bean = mListData.get(position);
        ((ImageView) convertView.findViewById(R.id.iv_module_icon)).setImageResource(bean.getImgId());
        ((TextView) convertView.findViewById(R.id.tv_module_name)).setText(bean.getTitle());
        return convertView;
    }
}
