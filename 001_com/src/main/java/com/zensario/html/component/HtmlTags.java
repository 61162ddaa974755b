/*
 * Merges an attribute map with fixed key/value pairs into one openTag call, and copies the bundled
 * TrueType fonts from the application home into the configured font directory.
 */
package com.zensario.html.component;

import com.zensario.base.domain.SystemSettings;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.util.AppUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

public class HtmlTags {
	
	public static void writeTag(HtmlBuilder html, String tag, Map<String, String> attributes, Object... keyValues) {
		// 1 (tag) + n(key/value pairs) + 4 (key/value pairs)
		Object[] data = new Object[1 + (attributes == null ? 0 : (attributes.size() << 1)) + 4];
		// The array holds the tag, then each map entry as key followed by value, then four
		// trailing values; e.g. map {title=x} plus "id","a","class","b" gives [tag, title, x, id,
		// a, class, b].
		int index = 0;
		data[index++] = tag;
		if (attributes != null) {
			for (Map.Entry<String, String> entry : attributes.entrySet()) {
				data[index++] = entry.getKey();
				data[index++] = entry.getValue();
			}
		}
		
		// Exactly four keyValues entries are copied, so callers must pass two pairs; fewer throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < 4; i++) {
			data[index++] = keyValues[i];
		}
		
		html.openTag(data);
	}
	
	public void copyFonts() {
		File fontDir = new File(AppUtils.getAppHome() + "/web/resource/font");
		for (File file : fontDir.listFiles()) {
			// Only regular files whose names end in ".ttf" are copied, and the match is
			// case-sensitive.
			if (file.isFile() && file.getName().endsWith(".ttf")) {
				copyFile(file);
			}
		}
	}
	
	private static void copyFile(File file) {
		BufferedOutputStream out = null;
		BufferedInputStream in = null;
		
		try {
			File dest = new File(SystemSettings.fontDir.getDirectory(), file.getName());
			out = new BufferedOutputStream(new FileOutputStream(dest));
			in = new BufferedInputStream(new FileInputStream(file));
			int c;

			while ((c = in.read()) != -1) {
				out.write(c);
			}

		} catch (IOException e) {
			// An I/O failure ends the loop, so any later fonts are left uncopied.
			throw new RuntimeException();
		} finally {
			AppUtils.configHelper.closeAll(out);
			AppUtils.configHelper.closeAll(in);
		}
	}
}
