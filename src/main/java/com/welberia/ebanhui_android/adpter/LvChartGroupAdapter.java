/*
 * Backs a chat ListView with a list of ChartSendMsgEntity, inflating one layout for every row and
 * switching between its parts. Rows of type "groupMsg" show the message container, and any other
 * type shows only the content as a tip line. Within message rows, the sender uid is compared with
 * the ChartInitEntity uid to choose the right side for the user's own messages or the left side
 * for others. Child views are cached in a ViewCache stored as the row's tag. setDataRefresh swaps
 * in a shallow copy of a new list and redraws.
 */
package com.welberia.ebanhui_android.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welberia.ebanhui_android.R;
import com.welberia.ebanhui_android.bean.ChartInitEntity;
import com.welberia.ebanhui_android.bean.ChartSendMsgEntity;

import java.util.ArrayList;

public class LvChartGroupAdapter extends BaseAdapter {
    /**
     * May be null, which getCount treats as an empty list. setDataRefresh replaces it as a whole.
     */
    private ArrayList<ChartSendMsgEntity> msgLinkEntities;
    private Context context;
    /**
     * Supplies the logged-in uid that decides which side each message row uses.
     */
    private ChartInitEntity mChartInitEntity;

    public LvChartGroupAdapter(Context context, ArrayList<ChartSendMsgEntity> msgLinkEntities, ChartInitEntity chartInitEntity) {
        this.context = context;
        this.msgLinkEntities = msgLinkEntities;
        this.mChartInitEntity = chartInitEntity;
    }

    @Override
    public int getCount() {
        return msgLinkEntities == null ? 0 : msgLinkEntities.size();
    }

    @Override
    public Object getItem(int position) {
        // There is no null or range check; it relies on callers passing positions below getCount.
        return msgLinkEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so an item's id changes when entries are inserted before
        // it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewCache viewCache;
        // Child views are inflated and looked up only for a fresh row; a reused row takes its
        // holder from the tag instead of calling findViewById again.
        if (convertView == null) {
            viewCache = new ViewCache();
            // The layout is inflated with a null parent, so the layout_ attributes on the layout's
            // root are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_msg_content_left, null);
            viewCache.tv_chat_item_name = (TextView) convertView.findViewById(R.id
                    .tv_chat_item_name);
            viewCache.tv_chat_item_content = (TextView) convertView.findViewById(R.id
                    .tv_chat_item_content);
            viewCache.iv_chat_item = (ImageView) convertView.findViewById(R.id.iv_chat_item);
            viewCache.ll_chat_left_container = (LinearLayout) convertView.findViewById(R.id
                    .ll_chat_left_container);
            viewCache.iv_chat_item_right = (ImageView) convertView.findViewById(R.id
                    .iv_chat_item_right);
            viewCache.tv_chat_item_content_right = (TextView) convertView.findViewById(R.id
                    .tv_chat_item_content_right);
            viewCache.tv_chart_tip = (TextView) convertView.findViewById(R.id.tv_chart_tip);
            viewCache.ll_text_container = (RelativeLayout) convertView.findViewById(R.id
                    .ll_text_container);

            convertView.setTag(viewCache);
        } else {
            viewCache = (ViewCache) convertView.getTag();
        }
        // Each entity must have a non-null type here, since equals is called on it. The type
        // decides between a message row and a tip row.
        if (msgLinkEntities.get(position).getType().equals("groupMsg")) {
            viewCache.tv_chart_tip.setVisibility(View.GONE);
            // Both branches set visibility on both the tip and the container, because a recycled
            // row may last have shown the other kind.
            viewCache.ll_text_container.setVisibility(View.VISIBLE);
            // When the sender uid equals the logged-in uid, the text and avatar show on the right
            // and the left side is hidden. Other senders get the left side with a name, the left
            // avatar and a role colour, and the right side hidden. A reused row may show either.
            if (mChartInitEntity.getUid().equals(msgLinkEntities.get(position).getFrom().getUid())) {
                viewCache.ll_chat_left_container.setVisibility(View.GONE);
                viewCache.iv_chat_item_right.setVisibility(View.VISIBLE);
                viewCache.tv_chat_item_content_right.setVisibility(View.VISIBLE);
                viewCache.tv_chat_item_content_right.setText(msgLinkEntities.get(position).getContent());
                // The placeholder portrait shows until the avatar arrives, and dontAnimate skips
                // the fade-in.
                Glide.with(context).load(msgLinkEntities.get(position).getFrom().getAvatar())
                        .placeholder(R.drawable.default_portrait_icon).dontAnimate().into(viewCache
                        .iv_chat_item_right);
            } else {
                viewCache.ll_chat_left_container.setVisibility(View.VISIBLE);
                viewCache.iv_chat_item_right.setVisibility(View.GONE);
                viewCache.tv_chat_item_content_right.setVisibility(View.GONE);
                // The name and left avatar are filled only for other senders, because the
                // right-side branch hides the whole left container.
                viewCache.tv_chat_item_content.setText(msgLinkEntities.get(position).getContent());
                viewCache.tv_chat_item_name.setText(msgLinkEntities.get(position).getFrom()
                        .getName());
                Glide.with(context).load(msgLinkEntities.get(position).getFrom().getAvatar())
                        .placeholder(R.drawable.default_portrait_icon).dontAnimate().into(viewCache
                        .iv_chat_item);
                // Group id "5" with the assistant flag picks the assistant colour, and without it
                // the teacher colour. Any other group id gets the student colour. The colour is
                // set on every bind, so a reused row never keeps the previous sender's colour.
                if (msgLinkEntities.get(position).getFrom().getGroupid().equals("5")) {//老师或助教
                    if (msgLinkEntities.get(position).getFrom().isAssistant()) {//助教
                        viewCache.tv_chat_item_name.setTextColor(context.getResources().getColor(R
                                .color.textColot_assistant_teacher));
                    } else {
                        viewCache.tv_chat_item_name.setTextColor(context.getResources().getColor(R
                                .color.textColot_teacher));
                    }
                } else {
                    viewCache.tv_chat_item_name.setTextColor(context.getResources().getColor(R
                            .color.textColot_student));
                }

            }
        } else {
            // For non-message entries, the raw content is shown in the tip view alone.
            viewCache.tv_chart_tip.setVisibility(View.VISIBLE);
            viewCache.ll_text_container.setVisibility(View.GONE);
            viewCache.tv_chart_tip.setText(msgLinkEntities.get(position).getContent());
        }
        return convertView;
    }

    /**
     * Holds the views of one inflated row. It covers the left side, the right side and the tip,
     * because a single layout contains all of them.
     */
    class ViewCache {
        TextView tv_chat_item_name;
        TextView tv_chat_item_content;
        ImageView iv_chat_item;
        LinearLayout ll_chat_left_container;
        ImageView iv_chat_item_right;
        TextView tv_chat_item_content_right;
        TextView tv_chart_tip;
        RelativeLayout ll_text_container;
    }

    /**
     * A null argument is ignored: the old list stays and no redraw happens.
     */
    public void setDataRefresh(ArrayList<ChartSendMsgEntity> msgEntities) {
        if (msgEntities != null) {
            // ArrayList.clone is shallow. The adapter gets its own list, so later additions to the
            // caller's list are not seen until the next refresh, but the entity objects themselves
            // are shared.
            msgLinkEntities = (ArrayList<ChartSendMsgEntity>) msgEntities.clone();
            notifyDataSetChanged();
        }
    }
}
