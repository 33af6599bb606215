/*
 * RecyclerView adapter for the school list. setData supplies the entries and
 * setItemSelectedbackground the crid to highlight, and each call redraws every row. A row gets the
 * selected colour when its crid equals the stored rid. Taps report only the position to the
 * listener, which must look up the entry itself.
 */
package com.welberia.ebanhui_android.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welberia.ebanhui_android.R;
import com.welberia.ebanhui_android.entity.ClassroomListEntity;

import java.util.List;

/**
 * 网校列表：显示网校名称，当前所在网校的条目加底色，点击回调条目位置。
 */
public class SelectSchoolAdapter extends RecyclerView.Adapter<SelectSchoolAdapter.SchoolViewHolder> {

    public interface OnItemClickListener {
        void onItemClickListener(int position);
    }

    private LayoutInflater inflater;
    private List<ClassroomListEntity.DataBean> mListData;
    /**
     * Non-null from the start, so the comparison in onBindViewHolder can run before any school is
     * chosen.
     */
    private String selectedRid = "";
    private OnItemClickListener onItemClickListener;

    public SelectSchoolAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 标出当前所在网校。
     */
    public void setItemSelectedbackground(String rid) {
        selectedRid = rid;
        // Every row is redrawn, since the old and new highlighted rows are not tracked.
        notifyDataSetChanged();
    }

    public void setData(List<ClassroomListEntity.DataBean> lists) {
        mListData = lists;
        notifyDataSetChanged();
    }

    @Override
    public SchoolViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SchoolViewHolder(inflater.inflate(R.layout.item_select_school, parent, false));
    }

    @Override
    public void onBindViewHolder(SchoolViewHolder holder, final int position) {
        ClassroomListEntity.DataBean bean = mListData.get(position);
        holder.tvSchoolName.setText(bean.getCrname());
        // The transparent case is set explicitly because a recycled holder may still carry the
        // highlight from another row.
        holder.itemView.setBackgroundResource(selectedRid.equals(bean.getCrid()) ? R.color.school_selected_bg : android.R.color.transparent);
        // position is taken at bind time; setData and setItemSelectedbackground rebind all rows,
        // so it stays current through them.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before a listener is set are ignored.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClickListener(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mListData == null ? 0 : mListData.size();
    }

    static class SchoolViewHolder extends RecyclerView.ViewHolder {
        TextView tvSchoolName;

        SchoolViewHolder(View itemView) {
            super(itemView);
            tvSchoolName = (TextView) itemView.findViewById(R.id.tv_school_name);
        }
    }
}
