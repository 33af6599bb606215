/*
 * Shows a list of notices in which each row carries a title, the message with HTML stripped, and a
 * date header. The header appears only when a row's date differs from the row above, so the order
 * of the list decides where headers fall. getView fills each row and asks needTitle whether to
 * show the header, comparing the current entry with the previous one. Tapping a row starts
 * MessageDetailActivity with that notice.
 */
package com.welberia.ebanhui_android.adpter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welberia.ebanhui_android.R;
import com.welberia.ebanhui_android.entity.NoticeListEntity;
import com.welberia.ebanhui_android.ui.MessageDetailActivity;
import com.welberia.ebanhui_android.util.HTimeUtils;
import com.welberia.ebanhui_android.util.HtmlUtils;

import java.util.ArrayList;

public class MessageColumnAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Held by reference as passed in or through setDataRefresh, so changes to the caller's list
     * appear after notifyDataSetChanged.
     */
    private ArrayList<NoticeListEntity.DataBean.ListBean> mData;

    public MessageColumnAdapter(Context pContext, ArrayList<NoticeListEntity.DataBean.ListBean> beanArrayList) {
        mContext = pContext;
        this.mData = beanArrayList;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    private class ViewHolder {
        TextView tv_course_item_title;
        TextView iv_course_item_content;
        TextView title;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHold;

        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.lv_messagecolumn_item, null);
            viewHold = new ViewHolder();
            viewHold.title = (TextView) convertView.findViewById(R.id.title);
            viewHold.tv_course_item_title = (TextView) convertView.findViewById(R.id.tv_course_item_title);
            viewHold.iv_course_item_content = (TextView) convertView.findViewById(R.id.iv_course_item_content);
            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHolder) convertView.getTag();
        }
        String content = "";
        String message = mData.get(position).getMessage();
        if (!TextUtils.isEmpty(message)) {
            content = HtmlUtils.StripHT(message);
        }
        // Placeholder text is shown when the message is null or empty, or strips down to nothing.
        if (TextUtils.isEmpty(content)) {
            viewHold.iv_course_item_content.setText("请点击查看");
        } else {
            // "&nbsp;" entities left after stripping become two spaces.
            if (content.contains("&nbsp;")) {
                content = content.replaceAll("&nbsp;", "  ");
            }
            viewHold.iv_course_item_content.setText(content);
        }
        viewHold.tv_course_item_title.setText(mData.get(position).getTitle());
        //时间
        String simpleDetailDate = HTimeUtils.getTime("" + mData.get(position).getDateline(), false);

        if (needTitle(position)) {
            viewHold.title.setText(simpleDetailDate);
            viewHold.title.setVisibility(View.VISIBLE);
        } else {
            viewHold.title.setVisibility(View.GONE);
        }
        //item点击进详情
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //传bean，再new一个intent
                Intent intent = new Intent(mContext, MessageDetailActivity.class);
                Bundle mBundle = new Bundle();
                // The bean goes into the Bundle as Serializable, so ListBean has to implement it.
                mBundle.putSerializable("NoticeListEntity", mData.get(position));
                intent.putExtras(mBundle);
                mContext.startActivity(intent);

            }
        });
        return convertView;
    }

    @Override
    public int getCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null instead of throwing for a null list or a position past the end.
        return mData != null && position < getCount() ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private boolean needTitle(int position) {
        boolean needTitle;
        // Row 0 always shows its header and negative positions never do. Otherwise the header
        // appears only when both date strings are non-null and differ, e.g. rows 3 and 4 with
        // equal strings leave row 4 without a header.
        if (position == 0) {
            needTitle = true;
        } else if (position < 0) {
            needTitle = false;
        } else {
            //若上个条目的日期与该条目的日期不一致的时候，显示title
            String simpleCurrentSname = HTimeUtils.getTime("" + mData.get(position).getDateline(), true);//当前时间
            String simplePreviouSsname = HTimeUtils.getTime("" + mData.get(position - 1).getDateline(), true);//上一个时间
            if (simpleCurrentSname == null || simplePreviouSsname == null) {
                needTitle = false;
            } else {
                //通过对比上一个条目的日期与当前条目的日期，判断是否相同
                needTitle = !simpleCurrentSname.equals(simplePreviouSsname);
            }
        }
        return needTitle;
    }

    public void setDataRefresh(ArrayList<NoticeListEntity.DataBean.ListBean> noticeList) {
        // A null list is accepted and shows as empty, since getCount returns 0 for it.
        this.mData = noticeList;
        notifyDataSetChanged();

    }
}
