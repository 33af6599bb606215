/*
 * Binds a list of chat entries to three row layouts chosen by each entry's type string. Group
 * messages become left-aligned rows with sender name, time, avatar and either an image or emoji
 * text. "new_message" entries become tip rows, and any other entry becomes a centred line of
 * content. getItemViewType picks the layout and getView reuses each convertView's tag holder, so a
 * recycled row carries the holder its type expects. The uid from ChartInitEntity is read on every
 * bind to colour names, and setDataRefresh swaps in a copy of a new list and redraws.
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

/**
 * 这个是视界面中lv用的adapter，
 * 布局整体是一个左对齐的
 */

public class LvMulHorChartGroupAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Set by reference in the constructor and replaced by a shallow copy in setDataRefresh; every
	 * adapter method reads it by position.
	 */
	private ArrayList<ChartSendMsgEntity> msgLinkEntities;
private LayoutInflater inflater;
	/**
	 * Supplies the uid that each sender is compared against when colouring names.
	 */
	private ChartInitEntity mChartInitEntity;

public LvMulHorChartGroupAdapter(Context context, ArrayList<ChartSendMsgEntity> msgLinkEntities,ChartInitEntity chartInitEntity) {
	this.context=context;
	this.msgLinkEntities=msgLinkEntities;
	mChartInitEntity=chartInitEntity;
	inflater= LayoutInflater.from(context);
}


	/**
	 * 表示你要显示的所有条目总共有多少种
	 */
	@Override
	public int getViewTypeCount() {
		// ListView keeps one recycle pool per type, so this count must exceed every value
		// getItemViewType returns.
		return ListItemType.TYPE_COUNT;
	}

	/*
	 * 根据你的position返回你当时所在的条目类型
	 * position:第几行
	 */
	@Override
	public int getItemViewType(int position) {
		int type;
		// A null list or an out-of-range position falls back to BaseAdapter's default type, 0.
		if (msgLinkEntities != null && position < msgLinkEntities.size()) {
			// Each entry must carry a non-null type, since equals is called on it: "groupMsg" maps
			// to the left layout, "new_message" to the tip layout, and anything else to the centre
			// layout.
			String chartType=msgLinkEntities.get(position).getType();
			if (chartType.equals("groupMsg")) {
				type=ListItemType.TYPE_LEFT;
			}else if(chartType.equals("new_message")){
				type=ListItemType.TYPE_TIP;
			}else{
				type=ListItemType.TYPE_CENTER;
			}
		} else {
			type = super.getItemViewType(position);
		}
		return type;
	}

	@Override
	public int getCount() {
		return msgLinkEntities==null?0:msgLinkEntities.size();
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

	 final CenterViewHolder centerViewHolder;
	 final LeftViewHolder  leftViewHolder;
		TipHolder tipHolder;

		// The type decides both which layout is inflated and which holder class the recycled
		// view's tag is cast to, so the two must stay in step or the cast fails.
		int type = getItemViewType(position);
		switch (type) {
			case ListItemType.TYPE_CENTER:
				//初始化中间条目的视图

				if (convertView==null){
					convertView=inflater.inflate(R.layout.lv_item_center,parent,false);
					centerViewHolder = new CenterViewHolder();
					centerViewHolder.tv_center_tip= (TextView) convertView.findViewById(R.id.tv_center_tip);
					convertView.setTag(centerViewHolder);
				}else {
					centerViewHolder = (CenterViewHolder) convertView.getTag();
				}
				// Centre rows show only the raw content string, with no emoji or image handling.
				centerViewHolder.tv_center_tip.setText(msgLinkEntities.get(position).getContent());

				break;
			case ListItemType.TYPE_LEFT:
				//判断身份，加载不同样式
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.lv_item_hor_left, parent, false);
					leftViewHolder = new LeftViewHolder();
					leftViewHolder.tv_chat_item_name = (TextView) convertView.findViewById(R.id.tv_chat_item_name);
					leftViewHolder.tv_chat_item_content = (TextView) convertView.findViewById(R.id.tv_chat_item_content);
					leftViewHolder.iv_chat_item= (ImageView) convertView.findViewById(R.id.iv_chat_item);
					leftViewHolder.iv_item_pirture= (ImageView) convertView.findViewById(R.id.iv_item_pirture);
					leftViewHolder.tv_chart_time = (TextView) convertView.findViewById(R.id.tv_chart_time);
					convertView.setTag(leftViewHolder);
				} else {
					leftViewHolder = (LeftViewHolder) convertView.getTag();
				}
				// The timestamp is divided by 1000 before formatting, e.g. 1500000 becomes "1500",
				// so it is read as milliseconds and TimeUtil receives whole seconds.
				long time = msgLinkEntities.get(position).getTimestamp();
				String strDate = TimeUtil.formateHHMMSSTime(String.valueOf(time / 1000));
				leftViewHolder.tv_chart_time.setText(strDate);
				leftViewHolder.tv_chat_item_name.setText(msgLinkEntities.get(position).getFrom().getName());
				// Glide cancels any earlier request on the same ImageView, so a reused row shows
				// this sender's avatar, not the previous one.
				Glide.with(context).load(msgLinkEntities.get(position).getFrom().getAvatar())
						.placeholder(R.drawable.default_portrait_icon).dontAnimate().into(leftViewHolder.iv_chat_item);
				//发图片
				String content = msgLinkEntities.get(position).getContent();

				// Only content with this exact prefix is treated as an image; the URL is the text
				// between "img[" and the last "]", so "img[U]" yields U.
				if (content.startsWith("img[http://img.")) {
					final String headerImg = content.substring("img[".length(), content.lastIndexOf("]"));
					// headerImg and leftViewHolder are final because the load callback and the
					// click listener capture them. The bitmap comes at its own size, and the target
					// is tied to the view, so a reused row's next load cancels this one.
					Glide.with(context).load(headerImg).asBitmap().dontAnimate().override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
							.into(new BitmapImageViewTarget(leftViewHolder.iv_item_pirture) {
						@Override
						public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
							leftViewHolder.iv_item_pirture.setImageBitmap(resource);
							int bitmapHeight = resource.getHeight();
							//获取图片宽度
							int bitmapWidth = resource.getWidth();
							// The cap is 100 dp converted to pixels for the current screen
							// density.
							int dip = DpAndPxUtil.dip2px(context, 100);
							// The longer side is capped at dip and the other scaled with it, e.g.
							// dip = 300 and a 1000x600 bitmap become 300x180. Square bitmaps are
							// always halved, whatever their size.
							if (bitmapHeight > bitmapWidth) {
								if (bitmapHeight > dip) {
									bitmapWidth = bitmapWidth * dip / bitmapHeight;
									bitmapHeight = dip;
								}
							} else if (bitmapHeight < bitmapWidth) {
								if (bitmapWidth > dip) {
									bitmapHeight = bitmapHeight * dip / bitmapWidth;
									bitmapWidth = dip;
								}
							} else {
								bitmapHeight = bitmapHeight / 2;
								bitmapWidth = bitmapWidth / 2;
							}
							// New layout params resize the view to the scaled size, replacing the
							// size left by any earlier binding of this reused row.
							leftViewHolder.iv_item_pirture.setLayoutParams(new LinearLayout.LayoutParams(bitmapWidth, bitmapHeight));
						}
					});
					// The listener is replaced on every bind, so a reused row opens the URL of the
					// entry it currently shows.
					leftViewHolder.iv_item_pirture.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							AvatarScanHelper scanHelper = new AvatarScanHelper(context, headerImg);
							scanHelper.show();
						}
					});
					// Both visibilities are set in each branch because the row may be recycled
					// from the other kind of message.
					leftViewHolder.tv_chat_item_content.setVisibility(View.GONE);
					leftViewHolder.iv_item_pirture.setVisibility(View.VISIBLE);
				} else {
					leftViewHolder.tv_chat_item_content.setVisibility(View.VISIBLE);
					leftViewHolder.iv_item_pirture.setVisibility(View.GONE);
					//发纯的文字
					if (!TextUtils.isEmpty(content)) {
						// Rewrites "face[" to "[", so "face[smile]" becomes "[smile]", the form
						// the emoji matcher below receives.
						content = content.replaceAll("face\\[", "\\[");//将弹幕命令转换为表情命令
					}
					SpannableString spannableStr_tieba = EmojiConversionUtils.INSTANCE.getExpressionString(context, content);//表情匹配
					leftViewHolder.tv_chat_item_content.setText(spannableStr_tieba);
				}
				//设置不同的颜色
				if (msgLinkEntities.get(position).getFrom().getUid().equals(mChartInitEntity.getUserinfo().getUid())) {
					leftViewHolder.tv_chat_item_name.setTextColor(context.getResources().getColor(R.color.textColot_my));
				} else if (msgLinkEntities.get(position).getFrom().getGroupid().equals("5")) {
					if (msgLinkEntities.get(position).getFrom().isAssistant()) {
						leftViewHolder.tv_chat_item_name.setTextColor(context.getResources().getColor(R.color.textColot_assistant_teacher));
					} else {
						leftViewHolder.tv_chat_item_name.setTextColor(context.getResources().getColor(R.color.textColot_teacher));
					}
				} else {
					leftViewHolder.tv_chat_item_name.setTextColor(context.getResources().getColor(R.color.textColot_student));
				}

				break;
			case ListItemType.TYPE_TIP:
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.item_tip, parent, false);
					tipHolder = new TipHolder();
					tipHolder.textViewTip = (TextView) convertView.findViewById(R.id.message_tip);
					convertView.setTag(tipHolder);
				}else{

					tipHolder = (TipHolder) convertView.getTag();
				}
				break;
		}

		return convertView;
	}

	//需要数据刷新的时候，也就是发送消息成功以后就需要刷新界面
	public void setDataRefresh(ArrayList<ChartSendMsgEntity> msgEntities){
		// A null list is ignored and the old data kept; otherwise the adapter holds a shallow
		// clone, so later changes to the caller's list stay hidden until the next call, while the
		// entity objects remain shared.
		if(msgEntities!=null) {
			this.msgLinkEntities = (ArrayList<ChartSendMsgEntity>) msgEntities.clone();
			notifyDataSetChanged();
		}
	}

	//middle
	static class CenterViewHolder {
		TextView tv_center_tip;
	}



	//left
	static class LeftViewHolder {
		TextView tv_chat_item_name;
		TextView tv_chat_item_content;
		ImageView iv_chat_item;
		ImageView iv_item_pirture;
		TextView  tv_chart_time;
	}

	static class TipHolder {
		TextView textViewTip;
	}

}
