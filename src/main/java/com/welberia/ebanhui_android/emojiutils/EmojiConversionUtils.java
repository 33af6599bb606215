/*
 * Loads the emoji table once into a shared ordered map held by the enum singleton. It rewrites
 * chat text by replacing each code with its character, in file order.
 */
package com.welberia.ebanhui_android.emojiutils;

import android.content.Context;
import android.text.SpannableString;

import com.welberia.ebanhui_android.fragment.emojiutils.EmojiFileUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 表情转换：聊天内容里的表情代码（如 [微笑]）换成表情字符显示。
 * 表情表来自 assets/face_emoji，每行 "代码,表情字符"，例如 "[微笑],😊"。
 */
public enum EmojiConversionUtils {
    INSTANCE;

    private final Map<String, String> faces = new LinkedHashMap<>();
    /**
     * Set after the first load even when the file gave no lines, so a failed read is never
     * retried.
     */
    private boolean loaded;

    /**
     * 表情代码 → 表情字符，按文件中的顺序
     */
    public synchronized Map<String, String> getFaces(Context context) {
        if (!loaded) {
            List<String> lines = EmojiFileUtils.getEmojiFile(context);
            if (lines != null) {
                for (String line : lines) {
                    int comma = line.indexOf(',');
                    if (comma > 0) {
                        // Splits each line at its first comma. Lines with no comma or a leading
                        // comma are skipped, and a repeated code keeps its first position but
                        // takes the later value.
                        faces.put(line.substring(0, comma).trim(), line.substring(comma + 1).trim());
                    }
                }
            }
            loaded = true;
        }
        // Returns the shared map itself, so a change made by any caller affects every later
        // lookup.
        return faces;
    }

    public SpannableString getExpressionString(Context context, String str) {
        String text = str;
        for (Map.Entry<String, String> face : getFaces(context).entrySet()) {
            // Replacements run in map order, so a code contained inside a later code is replaced
            // first.
            text = text.replace(face.getKey(), face.getValue());
        }
        return new SpannableString(text);
    }
}
