/*
 * Base for controllers that run a BookValidator2 and let clients poll it. Validators live in a
 * static synchronized map keyed by id, and startProgress registers one before calling validate so
 * that monitor can find it while validation runs. monitor reports the rate in an X-JSON header,
 * or, when isValid holds, writes the errors as HTML with code=error. It drops the entry once the
 * rate is 100.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.RequestController;
import com.zensario.base.tool.text.AttributeMap;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.BookValidator2;
import com.zensario.theme.numbering.ErrorReport;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class ProgressController extends RequestController {

	private static Map<String, BookValidator2> progressByKey = Collections.synchronizedMap(new HashMap<String, BookValidator2>());
	
	public void monitor() {
		String bookId = this.getPathSegment(2);
		
		BookValidator2 progress = progressByKey.get(bookId);
		
		// An unknown id reports 0 here, while the preview monitor reports 100.
		int rate = progress != null? progress.getRate() : 0;
		
		AttributeMap dataMap = new AttributeMap();
		if (progress != null && progress.isValid()) {
			rate = 100;
			dataMap.putAttribute("code", "error");
			
			HtmlBuilder html = new HtmlBuilder();
			html.openTag("ul", "class", "build_result");
			
			for (ErrorReport report : progress.getErrors()) {
				html.openTag("li").appendText(report.toString()).openTag("/li");
			}
			
			html.openTag("/ul");
			
			response.addHeader("X-JSON", dataMap.toString());
			
			this.writeText(html.toString());
		} else {
			dataMap.putAttribute("rate", rate);
			
			response.addHeader("X-JSON", dataMap.toString());
		}
		
		if (rate == 100) {
			progressByKey.remove(bookId);
		}
	}
	
	/**
	 * The map is static, so every subclass shares it, and a second put with the same key replaces
	 * the earlier validator.
	 */
	protected static void putProgress(String key, BookValidator2 progress) {
		progressByKey.put(key, progress);
	}
	
	protected final void startProgress(String key, BookValidator2 progress) {
		this.putProgress(key, progress);
		progress.validate();
	}
}
