package com.zensario.base.web;

import com.zensario.html.Web;
import com.zensario.util.AppUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Outside production a style bundle is not built: its parts, the files named
 * &lt;bundle&gt;_... in web/resource/style, are linked one by one in name order.
 */
public class StyleResolver {

	private final File dir = new File(AppUtils.getAppHome(), "web/resource/style");

	public List<File> resolve(Web... webs) throws IOException {
		String[] bundles = new String[webs.length];
		for (int i = 0; i < webs.length; i++)
			bundles[i] = webs[i].getId();
		return parts(dir, ".css", bundles);
	}

	static List<File> parts(File dir, String extension, String... bundles) throws IOException {
		List<File> files = new ArrayList<>();
		// the style and script files are installed beside the program, not in it: none, no parts
		if (!dir.isDirectory())
			return files;
		for (String bundle : bundles) {
			File[] parts = dir.listFiles(file -> file.getName().startsWith(bundle + "_") && file.getName().endsWith(extension));
			Arrays.sort(parts);
			files.addAll(Arrays.asList(parts));
		}
		return files;
	}
}
