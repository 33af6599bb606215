/*
 * Adapter for the favourite-course list. Each row's delete button sends a delete request through
 * the hosting BaseActivity's queue, carrying the item's fid and the stored jwt. On success, that
 * same bean is removed from the list and the list redraws; on failure, only a warning is logged.
 * The adapter holds the caller's list itself, so removals also show in the caller's list.
 */
package com.welberia.ebanhui_android.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welberia.ebanhui_android.BaseActivity;
import com.welberia.ebanhui_android.R;
import com.welberia.ebanhui_android.bean.CollectEntity;
import com.welberia.ebanhui_android.constance.AppConstance;
import com.welberia.ebanhui_android.entity.CourseFavoriteEntity;
import com.welberia.ebanhui_android.nohttp.HttpListener;
import com.welberia.ebanhui_android.nohttp.JavaBeanRequest;
import com.welberia.ebanhui_android.util.LogUtils;
import com.welberia.ebanhui_android.util.SharePreUtil;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.List;

/**
 * 收藏课程列表：每行显示课程名称和“取消收藏”，取消成功后从列表中移除。
 * context 须是 BaseActivity（由它发出请求）。
 */
public class FavoriteCourseAdapter extends BaseAdapter {

    /**
     * Must be a BaseActivity, because deleteFavorite casts it in order to queue the request.
     */
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Shared with the caller and changed in place when a delete succeeds.
     */
    private List<CollectEntity.DataBean.ListBean> data;

    public FavoriteCourseAdapter(Context context, List<CollectEntity.DataBean.ListBean> data) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = data;
    }

    public void setDataRefresh(List<CollectEntity.DataBean.ListBean> data) {
        this.data = data;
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
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_favorite_course, parent, false);
            holder = new ViewHolder();
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_favorite_title);
            holder.tvDelete = (TextView) convertView.findViewById(R.id.tv_favorite_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final CollectEntity.DataBean.ListBean bean = data.get(position);
        holder.tvTitle.setText(bean.getTitle());
        // The listener is reset on every bind because rows are recycled. It captures the bean
        // rather than the position, so the click stays tied to the item shown.
        holder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteFavorite(bean);
            }
        });
        return convertView;
    }

    //取消收藏
    private void deleteFavorite(final CollectEntity.DataBean.ListBean bean) {
        JavaBeanRequest<CourseFavoriteEntity> request = new JavaBeanRequest<>("http://api.school.example/Favorite/deletecourse", CourseFavoriteEntity.class);
        // The token is read from shared preferences on each click, so a newly stored one is used
        // at once.
        request.addHeader("authorization", (String) SharePreUtil.getData(context, AppConstance.JWT, ""));
        request.add("fid", bean.getFid());
        ((BaseActivity) context).request(8, request, new HttpListener<CourseFavoriteEntity>() {
            @Override
            public void onSucceed(int what, Response<CourseFavoriteEntity> response) {
                // Removal is by object, not index, so it still hits the right row if positions
                // shifted while the request ran; if the bean is already gone, nothing changes.
                data.remove(bean);
                notifyDataSetChanged();
            }

            @Override
            public void onFailed(int what, Response<CourseFavoriteEntity> response) {
                LogUtils.w(" --取消收藏失败: " + response.getException().getMessage());
            }
        }, true, true);
    }

    private static class ViewHolder {
        TextView tvTitle;
        TextView tvDelete;
    }
}
