/*
 * Builds an emoji grid from EmojiConversionUtils' table and splits the work in two halves. A tap
 * posts a message carrying the emoji code, or null for the delete key. The host later passes that
 * message back to refreshWidgetUI, which edits the input box. The codes list links the two halves
 * and is indexed the same way as the grid cells.
 */
package com.welberia.ebanhui_android.emojiutils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welberia.ebanhui_android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 聊天输入框的表情面板：在 rootView 的 ll_emoji 里放一个表情网格，最后一格是删除键。
 * 点击后通过 handler 发出 what 消息，宿主在主线程回调 refreshWidgetUI 修改输入框。
 */
public class EmojiWidget {

    private static final String DELETE = "⌫";

    private final int what;
    private final Handler handler;
    private final EditText editText;
    /**
     * Holds the codes in the same order as the grid cells, so a cell position maps straight to its
     * code; the delete cell sits at index codes.size().
     */
    private final List<String> codes = new ArrayList<>();

    public EmojiWidget(View rootView, Activity activity, int what, Handler handler, EditText editText) {
        this.what = what;
        this.handler = handler;
        this.editText = editText;

        List<String> displays = new ArrayList<>();
        for (Map.Entry<String, String> face : EmojiConversionUtils.INSTANCE.getFaces(activity).entrySet()) {
            codes.add(face.getKey());
            displays.add(face.getValue());
        }
        displays.add(DELETE);

        GridView gridView = new GridView(activity);
        gridView.setNumColumns(7);
        // Resource id 0 is never inflated, because getView builds its own TextView.
        gridView.setAdapter(new ArrayAdapter<String>(activity, 0, displays) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView textView = (TextView) convertView;
                if (textView == null) {
                    textView = new TextView(getContext());
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextSize(22);
                    // Converts six density-independent pixels to screen pixels; for example, a
                    // density of 2 gives 12.
                    int padding = (int) (6 * getContext().getResources().getDisplayMetrics().density);
                    textView.setPadding(0, padding, 0, padding);
                }
                textView.setText(getItem(position));
                return textView;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //删除键的 obj 为 null
                String code = position < codes.size() ? codes.get(position) : null;
                EmojiWidget.this.handler.obtainMessage(EmojiWidget.this.what, code).sendToTarget();
            }
        });
        // The root view must hold a LinearLayout with id ll_emoji; otherwise the cast or the
        // addView call fails.
        LinearLayout llEmoji = (LinearLayout) rootView.findViewById(R.id.ll_emoji);
        llEmoji.addView(gridView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 把选中的表情代码插到光标处；删除键删掉光标前的一个表情代码或一个字。
     */
    public void refreshWidgetUI(Message msg) {
        Editable text = editText.getText();
        // getSelectionStart can return -1 when there is no selection, so the value is clamped to
        // 0. An emoji is inserted at the selection start without removing any selected range.
        int cursor = Math.max(editText.getSelectionStart(), 0);
        if (msg.obj instanceof String) {
            text.insert(cursor, (String) msg.obj);
            return;
        }
        if (cursor == 0) {
            return;
        }
        // Checks the text before the cursor against each code in table order and removes the first
        // code it ends with as a whole. For "hi[微笑]" with the cursor at 6, the 4-char code is cut,
        // leaving "hi".
        String before = text.subSequence(0, cursor).toString();
        for (String code : codes) {
            if (before.endsWith(code)) {
                text.delete(cursor - code.length(), cursor);
                return;
            }
        }
        // No code matched, so only the single char before the cursor is removed.
        text.delete(cursor - 1, cursor);
    }
}
