/*
 * Shows course folders in a grid, each cell with a rounded cover image, the folder name and its
 * courseware count followed by "课件". getView reuses cell holders and calls setView to fill them. A
 * click opens DetailTypeCourseActivity with that folder's id and name as extras.
 */
package com.welberia.ebanhui_android.adpter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.welberia.ebanhui_android.EbhApplication;
import com.welberia.ebanhui_android.R;
import com.welberia.ebanhui_android.bean.CourseBean;
import com.welberia.ebanhui_android.ui.DetailTypeCourseActivity;
import com.welberia.ebanhui_android.util.LogUtils;

import java.util.List;

/**
 * 显示更多课目的适配器
 */

public class MoreCourseAdapter extends BaseAdapter {
	/**
	 * Held by reference as passed in; no method replaces it after construction.
	 */
	private List<CourseBean> courseBeanList;
	private final LayoutInflater inflater;
	private Context mContext;

	public MoreCourseAdapter(Context context, List<CourseBean> courseBeanList) {
		mContext = context;
		this.courseBeanList = courseBeanList;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return courseBeanList == null ? 0 : courseBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		return courseBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			// Inflated through View.inflate with no parent, and a holder is built only for a new
			// cell.
			convertView = View.inflate(mContext, R.layout.item_gridview_teaching_course, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Id and name are captured as finals for the click listener, which is replaced on each
		// bind so a recycled cell opens its current course.
		final CourseBean courseBean = courseBeanList.get(position);
		final String folderid = courseBean.getFolderid();
		final String foldername = courseBean.getFoldername();
		LogUtils.i("--folderid:" + folderid + "   / foldername:" + foldername);
		setView(viewHolder, courseBean);

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, DetailTypeCourseActivity.class);
				// FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an Activity
				// context.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("folderid", folderid);
				intent.putExtra("foldername", foldername);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	private void setView(final ViewHolder viewHolder, CourseBean courseBean) {
		// Placeholder and error share one drawable, and DiskCacheStrategy.ALL caches both the
		// source and the resized bitmap.
		Glide.with(mContext)
				.load(courseBean.getImg())
				.asBitmap()
				.placeholder(R.drawable.icon_no_picture_bg)
				.error(R.drawable.icon_no_picture_bg)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.into(new BitmapImageViewTarget(viewHolder.ivCourse) {
					@Override
					protected void setResource(Bitmap resource) {
						// super shows the plain bitmap first, which is then replaced by a drawable
						// with corners of radius 10 pixels built from the same bitmap, using
						// resources from EbhApplication.context rather than mContext.
						super.setResource(resource);
						RoundedBitmapDrawable circularBitmapDrawable =
								RoundedBitmapDrawableFactory.create(EbhApplication.context.getResources(), resource);
						circularBitmapDrawable.setCornerRadius(10);
						viewHolder.ivCourse.setImageDrawable(circularBitmapDrawable);
					}
				});

		viewHolder.tvCourse.setText(courseBean.getFoldername());
		// The count is concatenated as it stands, e.g. 12 shows as "12课件".
		viewHolder.tvTotal.setText(courseBean.getCoursewarenum() + "课件");
	}

	class ViewHolder {
		private ImageView ivCourse;
		private TextView tvCourse;
		private TextView tvTotal;

		/**
		 * Looks up the three views once, and they are then reused across every bind of this cell.
		 */
		public ViewHolder(View convertView) {
			ivCourse = (ImageView) convertView.findViewById(R.id.iv_course);
			tvCourse = (TextView) convertView.findViewById(R.id.tv_course);
			tvTotal = (TextView) convertView.findViewById(R.id.tv_total_course);
		}
	}
}
