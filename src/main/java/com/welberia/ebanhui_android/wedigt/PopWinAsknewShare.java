/*
 * Popup menu with eight filter entries for the question and answer list, inflated from its own
 * layout. The caller passes the popup width and height and one click listener that all entries
 * share, so the listener has to tell entries apart by view id.
 */
package com.welberia.ebanhui_android.wedigt;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welberia.ebanhui_android.R;

/**
 * 
 * 类描述：问答筛选弹出菜单
 *
 */
public class PopWinAsknewShare extends PopupWindow {
	private View mainView;

	private TextView tv_ans_all;
	private TextView tv_ans_hot;
	private TextView tv_ans_puswade;
	private TextView tv_ans_watting_ans;
	private TextView tv_ans_complete;
	private TextView tv_ans_my_ans;
	private TextView tv_ans_my_reply;
	private TextView tv_ans_my_focus;



	/**
	 * The size comes straight from the arguments; the popup is only built here, and the caller
	 * shows it.
	 */
	public PopWinAsknewShare(Activity context,
			View.OnClickListener itemsOnClick, int width, int height) {
		super(context);
		mainView = LayoutInflater.from(context).inflate(
				R.layout.popwin_asknew_layout, null);

		tv_ans_all = (TextView) mainView.findViewById(R.id.tv_ans_all);
		tv_ans_hot = (TextView) mainView.findViewById(R.id.tv_ans_hot);
		tv_ans_puswade = (TextView) mainView.findViewById(R.id.tv_ans_puswade);
		tv_ans_watting_ans = (TextView) mainView.findViewById(R.id.tv_ans_watting_ans);
		tv_ans_complete = (TextView) mainView.findViewById(R.id.tv_ans_complete);
		tv_ans_my_ans = (TextView) mainView.findViewById(R.id.tv_ans_my_ans);
		tv_ans_my_reply = (TextView) mainView.findViewById(R.id.tv_ans_my_reply);
		tv_ans_my_focus = (TextView) mainView.findViewById(R.id.tv_ans_my_focus);

		// 设置按钮监听
		if (itemsOnClick != null) {
			// With a null listener the entries are shown but do nothing when tapped.
			tv_ans_all.setOnClickListener(itemsOnClick);
			tv_ans_hot.setOnClickListener(itemsOnClick);
			tv_ans_puswade.setOnClickListener(itemsOnClick);
			tv_ans_watting_ans.setOnClickListener(itemsOnClick);
			tv_ans_complete.setOnClickListener(itemsOnClick);
			tv_ans_my_ans.setOnClickListener(itemsOnClick);
			tv_ans_my_reply.setOnClickListener(itemsOnClick);
			tv_ans_my_focus.setOnClickListener(itemsOnClick);
		}

		this.setContentView(mainView);
		this.setWidth(width);
		this.setHeight(height);
		// Color 0 is fully transparent, so only the inflated layout is drawn.
		this.setBackgroundDrawable(new ColorDrawable(0));
	}
}
