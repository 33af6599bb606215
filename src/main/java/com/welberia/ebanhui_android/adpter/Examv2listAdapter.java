/*
 * List adapter that pairs two lists by position: setData supplies the exams shown and setStatus
 * their answer states, and each call redraws the list. Row i takes its title from exam i and its
 * state from status i. The lists are matched only by index, not by any id, so they must come in
 * the same order.
 */
package com.welberia.ebanhui_android.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welberia.ebanhui_android.R;
import com.welberia.ebanhui_android.entity.ExamListEntity;
import com.welberia.ebanhui_android.entity.HomeWorkItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间试题列表：每行显示试题名称和作答状态（1 已完成，0 未完成，-1 未做）。
 */
public class Examv2listAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    /**
     * Starts empty so getCount is 0 before setData; if setData passes null, getCount also treats
     * it as 0.
     */
    private List<ExamListEntity.DataBean.ListBean> data = new ArrayList<>();
    /**
     * May be null, or shorter than data; getView falls back to -1 for rows without a status.
     */
    private List<HomeWorkItem> statusList;

    public Examv2listAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void setData(ArrayList<ExamListEntity.DataBean.ListBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setStatus(List<HomeWorkItem> statusList) {
        this.statusList = statusList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Holder pattern: views are looked up once per inflated row and then reused through the
        // tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_examv2_list, parent, false);
            holder = new ViewHolder();
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_exam_title);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_exam_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvTitle.setText(data.get(position).getExam().getEsubject());
        // The default -1 covers a missing status list or one shorter than data. For example, with
        // 5 exams and 3 statuses, rows 3 and 4 show "未做".
        int status = -1;
        if (statusList != null && position < statusList.size()) {
            status = statusList.get(position).getStatus();
        }
        // Any value other than 1 or 0, such as 2, also falls through to "未做".
        if (status == 1) {
            holder.tvStatus.setText("已完成");
        } else if (status == 0) {
            holder.tvStatus.setText("未完成");
        } else {
            holder.tvStatus.setText("未做");
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView tvTitle;
        TextView tvStatus;
    }
}
