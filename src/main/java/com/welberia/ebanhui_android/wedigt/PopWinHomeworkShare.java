/*
 * Popup menu with four filter entries for the homework list, inflated from its own layout. The
 * caller supplies its size and one shared click listener, which has to tell entries apart by view
 * id. A null listener leaves the entries inert, and the transparent background means only the
 * layout is drawn.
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
 * 类描述：作业筛选弹出菜单
 *
 */
public class PopWinHomeworkShare extends PopupWindow {
	private View mainView;

	private TextView layoutAll;
	private TextView layoutFordo;
	private TextView layoutHasdo;
	private TextView layoutErrlist;



	public PopWinHomeworkShare(Activity context,
			View.OnClickListener itemsOnClick, int width, int height) {
		super(context);
		mainView = LayoutInflater.from(context).inflate(
				R.layout.popwin_layout, null);

		layoutAll = (TextView) mainView.findViewById(R.id.tv_work_all);
		layoutFordo = (TextView) mainView.findViewById(R.id.tv_work_fordo);
		layoutHasdo = (TextView) mainView.findViewById(R.id.tv_work_hasdo);
		layoutErrlist = (TextView) mainView.findViewById(R.id.tv_work_errlist);

		// 设置按钮监听
		if (itemsOnClick != null) {
			layoutAll.setOnClickListener(itemsOnClick);
			layoutFordo.setOnClickListener(itemsOnClick);
			layoutHasdo.setOnClickListener(itemsOnClick);
			layoutErrlist.setOnClickListener(itemsOnClick);
		}

		this.setContentView(mainView);
		this.setWidth(width);
		this.setHeight(height);
		this.setBackgroundDrawable(new ColorDrawable(0));
	}
}
