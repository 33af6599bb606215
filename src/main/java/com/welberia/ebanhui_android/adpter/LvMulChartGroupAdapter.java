/*
 * Drives a chat ListView with three row layouts. getItemViewType maps each entity's type to a
 * ListItemType code: "groupMsg" becomes a left row, "new_message" becomes a tip row, and anything
 * else becomes a center row. getViewTypeCount reports three, so the ListView hands getView a
 * recycled view of the matching layout. Left rows show time, sender name, avatar and either a
 * picture or emoji text, with a name colour chosen by sender. Center rows show the content as
 * text, and tip rows inflate a fixed layout. setDataRefresh swaps in a shallow copy of a new list
 * and redraws.
 */
package com.welberia.ebanhui_android.adpter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.welberia.ebanhui_android.R;
import com.welberia.ebanhui_android.bean.ChartInitEntity;
import com.welberia.ebanhui_android.bean.ChartSendMsgEntity;
import com.welberia.ebanhui_android.emojiutils.EmojiConversionUtils;
import com.welberia.ebanhui_android.util.DpAndPxUtil;
import com.welberia.ebanhui_android.util.TimeUtil;
import com.welberia.ebanhui_android.wedigt.AvatarScanHelper;

import java.util.ArrayList;

public class LvMulChartGroupAdapter extends BaseAdapter {
    private ArrayList<ChartSendMsgEntity> msgLinkEntities;
    private Context context;
    private ChartInitEntity mChartInitEntity;
    private LayoutInflater inflater;
    private boolean isDividerVisibility = false;
    /**
     * ListView requires every value from getItemViewType to be in the range 0 up to this count
     * minus one; TYPE_CENTER, TYPE_LEFT and TYPE_TIP are 0, 1 and 2.
     */
    private static final int TOTAL_TYPE = ListItemType.TYPE_COUNT;

    public LvMulChartGroupAdapter(Context context, ArrayList<ChartSendMsgEntity>
            msgLinkEntities, ChartInitEntity chartInitEntity) {
        this.context = context;
        this.msgLinkEntities = msgLinkEntities;
        this.mChartInitEntity = chartInitEntity;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {
        int type = ListItemType.TYPE_CENTER;//默认为中间类型
        // A null list or an out-of-range position falls back to BaseAdapter's default of 0, which
        // equals TYPE_CENTER.
        if (msgLinkEntities != null && position < msgLinkEntities.size()) {
            String msgType = msgLinkEntities.get(position).getType();
            // The type must be non-null, since equals is called on it.
            if (msgType.equals("groupMsg")) {
                //分组消息
                type = ListItemType.TYPE_LEFT;
            } else if (msgType.equals("new_message")) {
                //特殊提示消息
                type = ListItemType.TYPE_TIP;
            } else {
                // Any other type string, for example a join notice, uses the center layout.
                type = ListItemType.TYPE_CENTER;
            }
        } else {
            return super.getItemViewType(position);
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        return TOTAL_TYPE;
    }

    @Override
    public int getCount() {
        return msgLinkEntities == null ? 0 : msgLinkEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return msgLinkEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The type chosen here picks both the layout and the holder class. Because recycled views
        // come from the pool of the same type, the tag cast in each case matches the layout.
        int type = getItemViewType(position);
        switch (type) {
            case ListItemType.TYPE_LEFT:
                final LeftViewHolder holder;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.lv_item_left, parent, false);
                    holder = new LeftViewHolder();
                    holder.tv_chat_item_name = (TextView) convertView.findViewById(R.id
                            .tv_chat_item_name);
                    holder.tv_chat_item_content = (TextView) convertView.findViewById(R.id
                            .tv_chat_item_content);
                    holder.iv_chat_item = (ImageView) convertView.findViewById(R.id.iv_chat_item);
                    holder.iv_item_pirture = (ImageView) convertView.findViewById(R.id
                            .iv_item_pirture);
                    holder.tv_chart_time = (TextView) convertView.findViewById(R.id
                            .tv_chart_time);
                    convertView.setTag(holder);
                } else {
                    holder = (LeftViewHolder) convertView.getTag();
                }
                // The timestamp is in milliseconds and is turned into whole seconds as a string
                // for the formatter. Example: 123456789 becomes "123456", and the last three
                // digits are dropped by integer division.
                long timestamp = msgLinkEntities.get(position).getTimestamp();
                holder.tv_chart_time.setText(TimeUtil.formateHHMMSSTime(String.valueOf(timestamp /
                        1000)));
                holder.tv_chat_item_name.setText(msgLinkEntities.get(position).getFrom()
                        .getName());
                Glide.with(context).load(msgLinkEntities.get(position).getFrom().getAvatar())
                        .placeholder(R.drawable.default_portrait_icon).dontAnimate().into(holder
                        .iv_chat_item);
                String str = msgLinkEntities.get(position).getContent();
                if (str.startsWith("img[http://img.")) {
                    final String bigImg;
                    {
                        // The URL is the text between "img[" and the last "]". Example: content
                        // img[U] yields U, taken from index 4 up to the closing bracket, so
                        // picture content must contain that bracket.
                        bigImg = str.substring("img[".length(), str.lastIndexOf("]"));
                        // Loaded as a bitmap at its own size so the view can be sized to the
                        // picture once it arrives. The target is tied to the view, so a reused
                        // row's next load cancels this one.
                        Glide.with(context).load(bigImg).asBitmap().dontAnimate().override(Target
                                .SIZE_ORIGINAL, Target.SIZE_ORIGINAL).into(new
                                BitmapImageViewTarget(holder.iv_item_pirture) {
                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                        holder.iv_item_pirture.setImageBitmap(resource);
                                        // The longer side is capped at 160 dp and the other side
                                        // is scaled to keep the ratio. Example: at a density of 2,
                                        // dip160 is 320 px, so a 200 by 400 picture (width by
                                        // height) becomes 160 by 320. Width is multiplied before
                                        // dividing to keep integer precision.
                                        int bitHeight = resource.getHeight();
                                        int bitWidth = resource
                                                .getWidth();
                                        // dip2px converts 160 dp into pixels for the current
                                        // screen, so the cap is the same physical size on every
                                        // device.
                                        int dip160 = DpAndPxUtil.dip2px(context,
                                                160);//最大高度或宽度

                                        int newWitdh;
                                        int newHeight;
                                        if (bitHeight > bitWidth) {
                                            if (bitHeight > dip160) {
                                                newWitdh = bitWidth * dip160 / bitHeight;
                                                newHeight = dip160;
                                            } else {//小于
                                                newHeight = bitHeight;
                                                newWitdh = bitWidth;
                                            }

                                        } else if (bitWidth > bitHeight) {
                                            if (bitWidth > dip160) {
                                                newHeight = bitHeight * dip160 / bitWidth;
                                                newWitdh = dip160;
                                            } else {//小于
                                                newHeight = bitHeight;
                                                newWitdh = bitWidth;
                                            }

                                        } else {
                                            // Square pictures are halved on both sides whatever
                                            // their size. Example: 500 by 500 becomes 250 by 250,
                                            // and 100 by 100 becomes 50 by 50.
                                            newWitdh = bitWidth / 2;
                                            newHeight = bitHeight / 2;
                                        }
                                        // LinearLayout.LayoutParams assumes the picture view's
                                        // parent in lv_item_left is a LinearLayout. Sizing happens
                                        // only after the bitmap has loaded.
                                        holder.iv_item_pirture.setLayoutParams(new
                                                LinearLayout.LayoutParams(newWitdh, newHeight));
                                    }
                                });

                        // The listener is set again on every bind, so a recycled row opens the URL
                        // of the message it now shows, captured in the final bigImg.
                        holder.iv_item_pirture.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A new viewer is built on each tap, using the full picture URL
                                // rather than the scaled view.
                                AvatarScanHelper
                                        mAvatarScanHelper = new AvatarScanHelper(context, bigImg);
                                mAvatarScanHelper.show();
                            }
                        });
                    }
                    // The picture branch hides the text and the text branch hides the picture;
                    // both are needed because a recycled row may have shown the other.
                    holder.tv_chat_item_content.setVisibility(View.GONE);
                    holder.iv_item_pirture.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_chat_item_content.setVisibility(View.VISIBLE);
                    holder.iv_item_pirture.setVisibility(View.GONE);
                    // Every "face[" prefix is reduced to "[", so "face[smile]" becomes "[smile]"
                    // before the text is passed to EmojiConversionUtils. Empty or null content
                    // skips the rewrite.
                    if (!TextUtils.isEmpty(str))
                        str = str.replaceAll("face\\[", "\\[");
                    // The SpannableString returned by the emoji converter is what the row
                    // displays.
                    SpannableString spannableStr_tieba = EmojiConversionUtils.INSTANCE
                            .getExpressionString(context, str);
                    holder.tv_chat_item_content.setText(spannableStr_tieba);
                }
                // This compares against the user info's uid. Picture and text rows both get
                // the name colour, since a reused row may still carry another sender's.
                if (msgLinkEntities.get(position).getFrom().getUid().equals(mChartInitEntity
                        .getUserinfo().getUid())) {
                    //自己
                    holder.tv_chat_item_name.setTextColor(context
                            .getResources()
                            .getColor(R.color.textColot_my));
                } else {
                    // Other senders are coloured by group id "5" and the assistant flag, as in the
                    // single-layout adapter. The user's own messages get textColot_my instead.
                    if (msgLinkEntities.get(position).getFrom().getGroupid().equals("5")) {//老师或助教
                        if (msgLinkEntities.get(position).getFrom().isAssistant()) {//助教
                            holder.tv_chat_item_name.setTextColor(context
                                    .getResources()
                                    .getColor(R.color
                                            .textColot_assistant_teacher));
                        } else {
                            holder.tv_chat_item_name.setTextColor(context.getResources()
                                    .getColor(R
                                            .color.textColot_teacher));
                        }
                    } else {
                        holder.tv_chat_item_name.setTextColor(context
                                .getResources()
                                .getColor(R.color.textColot_student));
                    }
                }
                break;
            // Center rows use their own holder with one text view, reused only among center rows.
            case ListItemType.TYPE_CENTER:
                final CenterViewHolder holder1;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.lv_item_center, parent, false);
                    holder1 = new CenterViewHolder();
                    holder1.tv_center_tip = (TextView) convertView.findViewById(R.id.tv_center_tip);
                    convertView.setTag(holder1);
                } else {
                    holder1 = (CenterViewHolder) convertView.getTag();
                }
                // Center rows show the raw content with no emoji conversion and no time.
                holder1.tv_center_tip.setText(msgLinkEntities.get(position).getContent());

                break;
            case ListItemType.TYPE_TIP:
                // Tip rows bind nothing from the entity; the row shows item_tip as it was
                // inflated.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_tip, parent, false);
                    TipHolder tipHolder = new TipHolder();
                    tipHolder.textViewTip = (TextView) convertView.findViewById(R.id.message_tip);
                    convertView.setTag(tipHolder);
                } else {
                    TipHolder tipHolder = (TipHolder) convertView.getTag();
                }
                break;
        }

        // Each branch returns either the recycled view or one inflated for its own type.
        return convertView;
    }


    /**
     * A null argument is ignored. Otherwise ArrayList.clone gives the adapter its own list that
     * shares the entity objects, and notifyDataSetChanged redraws the rows.
     */
    public void setDataRefresh(ArrayList<ChartSendMsgEntity> msgEntities) {
        if (msgEntities != null) {
            msgLinkEntities = (ArrayList<ChartSendMsgEntity>) msgEntities.clone();
            notifyDataSetChanged();
        }
    }

    /**
     * Static, so a holder does not keep a reference to the adapter. It is attached as the tag of
     * each left row.
     */
    static class LeftViewHolder {
        TextView tv_chat_item_name;
        TextView tv_chat_item_content;
        ImageView iv_chat_item;
        ImageView iv_item_pirture;
        TextView tv_chart_time;

    }

    static class RightViewHolder {


        ImageView iv_chat_item_right;
        TextView tv_chat_item_content_right;
    }

    /**
     * The holder for center rows, holding only the text view that shows the content.
     */
    static class CenterViewHolder {
        TextView tv_center_tip;
    }

    static class TipHolder {
        TextView textViewTip;
    }

}
