/*
 * Backs a list of playback devices. Each row inflates dmr_item and shows one name in its text
 * view. Row 0 shows the system model text. Every other row shows the friendly name from that
 * DeviceDisplay's device details.
 */
package com.welberia.ebanhui_android.adpter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welberia.ebanhui_android.R;
import com.welberia.ebanhui_android.bean.DeviceDisplay;
import com.welberia.ebanhui_android.util.Utils;

import java.util.List;

public class DivAdapter extends BaseAdapter {

    private final LayoutInflater layoutInflater;
    private Context context;

    private List<DeviceDisplay> deviceDisplayList;

    /**
     * The list must be non-null, because its size is logged here. The adapter keeps the same list
     * object rather than a copy.
     */
    public DivAdapter(Context context, List<DeviceDisplay> deviceDisplayList) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.deviceDisplayList = deviceDisplayList;
        Log.i("test", "设备数目：" + deviceDisplayList.size());
    }

    @Override
    public int getCount() {
        return deviceDisplayList == null ? 0 : deviceDisplayList.size();
    }

    @Override
    public Object getItem(int position) {
        return deviceDisplayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final DevHolder devHolder;
        // A recycled row reuses the holder stored in its view tag, so the text view is looked up
        // only once per inflated row.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.dmr_item, parent, false);
            devHolder = new DevHolder();
            devHolder.tvDev = (TextView) convertView.findViewById(R.id.dmr_name_tv);
            convertView.setTag(devHolder);
        } else {
            devHolder = (DevHolder) convertView.getTag();
        }
        // The element at index 0 still counts in getCount, but its device is never read. For
        // example, with three entries the rows show the system model and then the names of entries
        // 1 and 2.
        if (position == 0) {
            devHolder.tvDev.setText(Utils.getSystemModel());// 默认第一个设备为系统自带的播放设备
        } else {
            devHolder.tvDev.setText(deviceDisplayList.get(position).getDevice().getDetails().getFriendlyName());
        }
        return convertView;
    }

    class DevHolder {
        private TextView tvDev;
    }
}
