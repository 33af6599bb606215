/*
 * Reads the bundled asset named face_emoji as UTF-8 text and returns its lines, in file order, as
 * a list of strings.
 */
package com.welberia.ebanhui_android.fragment.emojiutils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class EmojiFileUtils {

	public static List<String> getEmojiFile(Context context) {

		try (InputStream in = context.getResources().getAssets()
					.open("face_emoji");
			 BufferedReader br = new BufferedReader(new InputStreamReader(in,
					"UTF-8"))) {

			List<String> list = new ArrayList<String>();
			String str = null;
			while ((str = br.readLine()) != null) {
				list.add(str);
			}
			return list;
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Reached only when opening or reading the asset throws, so callers get null rather than
		// an empty list and must check for it.
		return null;

	}

}
