/*
 * Shows course folders in a list, each row with its name and an image loaded by Glide. Tapping a
 * row opens DetailTypeCourseActivity with that folder's ID and name. setData filters the incoming
 * list before storing it, so getCount, getItem and getView see only the entries that remain. Until
 * setData is called, the adapter reports zero rows.
 */
package com.welberia.ebanhui_android.adpter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welberia.ebanhui_android.R;
import com.welberia.ebanhui_android.bean.CourseBean;
import com.welberia.ebanhui_android.ui.DetailTypeCourseActivity;

import java.util.List;

public class HomeFragmentShowCourseAdapter extends BaseAdapter {
    private Context mContext;
    private List<CourseBean> mListData;
    private LayoutInflater inflater;

    public HomeFragmentShowCourseAdapter(Context mContext) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Filters lists in place and then keeps that same list object, which must be non-null. Entries
     * whose folderid is "0" are dropped, and for each remaining folderid only the first occurrence
     * is kept. For example, with folderids [0, a, b, a] the 0 is removed first; then at i=0 the
     * later a is removed, leaving [a, b].
     */
    public void setData(List<CourseBean> lists) {
        //去重和空值
        for (int i = 0; i < lists.size(); i++) {
            String folderid = lists.get(i).getFolderid();
            if ("0".equals(folderid)) {
                lists.remove(i);
                // Stepping i back after a removal makes the next pass look at the element that
                // shifted into this index. The j-- in the inner loop does the same.
                i--;
                continue;
            }
            for (int j = i + 1; j < lists.size(); j++) {
                String folderid1 = lists.get(j).getFolderid();
                if (folderid1.equals(folderid)) {
                    lists.remove(j);
                    j--;
                }
            }
        }

        mListData = lists;
        notifyDataSetChanged();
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
        CourseViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_home_course, parent,false);
            viewHolder = new CourseViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CourseViewHolder) convertView.getTag();
        }
        // The click listener is rebuilt on every bind from final locals, so a recycled row always
        // opens the course it is showing now.
        final CourseBean courseBean = mListData.get(position);
        viewHolder.tvCourseName.setText(courseBean.getFoldername());
        Glide.with(mContext).load(courseBean.getImg()).placeholder(R.drawable.icon_no_picture_no_corner__bg).into(viewHolder.imageView);

        final String folderid = courseBean.getFolderid();
        final String foldername = courseBean.getFoldername();
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DetailTypeCourseActivity.class);
                intent.putExtra("folderid", folderid);
                intent.putExtra("foldername", foldername);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    class CourseViewHolder {
        private TextView tvCourseName;
        private ImageView imageView;

        public CourseViewHolder(View itemView) {
            imageView = (ImageView) itemView.findViewById(R.id.iv_course);
            tvCourseName = (TextView) itemView.findViewById(R.id.tv_course_name);
        }
    }
}
