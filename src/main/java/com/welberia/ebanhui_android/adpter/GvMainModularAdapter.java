/*
 * Grid adapter for the school's modules. Each cell shows the module's nickname and an icon that
 * Glide loads from a url built from the module code. A tap opens ModularWebViewctivity, passing
 * the module's url and nickname as the extras "moduleUrl" and "moduleTitle".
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
import com.welberia.ebanhui_android.entity.NetModulesEntity;
import com.welberia.ebanhui_android.ui.ModularWebViewctivity;
import com.welberia.ebanhui_android.util.Constants;

import java.util.ArrayList;

/**
 * 网校模块宫格：模块图标和名称，点击在模块页面中打开该模块的链接。
 */
public class GvMainModularAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<NetModulesEntity> mListData;

    public GvMainModularAdapter(Context context, ArrayList<NetModulesEntity> lists) {
        mContext = context;
        mListData = lists;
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
        if (convertView == null) {
            // No holder is used, so views are looked up again on every bind.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_grid_module, parent, false);
        }
        final NetModulesEntity module = mListData.get(position);
        ((TextView) convertView.findViewById(R.id.tv_module_name)).setText(module.getNickname());
        // The module code is filled into the format string from Constants to make the icon url;
        // the placeholder shows while the image loads.
        Glide.with(mContext).load(String.format(Constants.CONSTAT_MIAN_WEB_ICON, module.getModulecode()))
                .placeholder(R.drawable.icon_no_picture_bg).into((ImageView) convertView.findViewById(R.id.iv_module_icon));
        // The listener is replaced on every bind, since a recycled cell must open the module it
        // now shows; the final module keeps this position's entry.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ModularWebViewctivity.class);
                intent.putExtra("moduleUrl", module.getNetUrl());
                intent.putExtra("moduleTitle", module.getNickname());
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }
}
