/*
 * Turns bundle names into script and style link tags. In production each bundle is linked once by
 * its built name. Otherwise the bundle's part files are listed, each bundle's parts sorted by file
 * name, and every part gets its own link. I/O failures are rethrown as UncheckedIOException.
 */
package com.zensario.base.web;

import com.zensario.html.Web;
import com.zensario.util.AppUtils;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.List;

/**
 * Writes the script and style links of the named bundles: the built bundle in production, else
 * each of its parts.
 */
public class ScriptWriter {

	public void write(Writer writer, String... scripts) {
		try {
			// An empty context path makes the links root-relative, such as
			// /resource/script/main.js.
			writer.write(tags("", scripts));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void writeStyles(Writer writer, String contextPath, Web... webs) {
		try {
			if (AppUtils.isProduction()) {
				for (Web web : webs)
					writer.write("<link rel=\"stylesheet\" type=\"text/css\" href=\"" + contextPath + "/resource/style/" + web.getId() + ".css\"/>\n");
				return;
			}
			// Parts follow the order of the webs given. A missing style folder yields no parts and
			// so writes no links.
			for (File file : new StyleResolver().resolve(webs))
				writer.write("<link rel=\"stylesheet\" type=\"text/css\" href=\"" + contextPath + "/resource/style/" + file.getName() + "\"/>\n");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * The style parts of one bundle, for the style controller that joins them.
	 */
	public List<File> listFiles(String bundle) throws IOException {
		return StyleResolver.parts(new File(AppUtils.getAppHome(), "web/resource/style"), ".css", bundle);
	}

	protected final String tags(String contextPath, String... scripts) throws IOException {
		StringBuilder html = new StringBuilder();
		if (AppUtils.isProduction()) {
			for (String script : scripts)
				html.append("<script src=\"").append(contextPath).append("/resource/script/").append(script).append(".js\"></script>\n");
		} else {
			// Part names already end in .js, so no extension is added here. For example, bundle
			// main with parts main_a.js and main_b.js gives two tags in that order.
			for (String file : new ScriptResolver().resolve(scripts))
				html.append("<script src=\"").append(contextPath).append("/resource/script/").append(file).append("\"></script>\n");
		}
		return html.toString();
	}
}
