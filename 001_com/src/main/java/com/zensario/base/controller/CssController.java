/*
 * Serves one stylesheet per web area by joining the resolved CSS files and rewriting relative
 * image paths to the resource URL.
 */
package com.zensario.base.controller;

import com.zensario.base.web.StyleResolver;
import com.zensario.html.Web;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;

@Route(path = "/css")
public class CssController extends RequestController {

	public void get() throws IOException {
		String web = getPathSegment(2);
		response.setContentType("text/css; charset=UTF-8");

		StyleResolver provider = new StyleResolver();
		// Segment 2 is upper-cased to a Web constant; an unknown name makes valueOf throw.
		for (File file : provider.resolve(Web.valueOf(web.toUpperCase()))) {
			String str = FileUtils.readFileToString(file, StandardCharsets.UTF_8);
			// Pattern.quote keeps the dots literal, so only the exact text "../image" becomes
			// "/resource/image".
			writeText(str.replaceAll(Pattern.quote("../image"), "/resource/image"));
		}
	}

}
