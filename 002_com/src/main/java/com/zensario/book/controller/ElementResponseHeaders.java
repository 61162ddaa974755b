/*
 * Static helpers that report editor status through X-JSON response headers: a fixed code for a
 * removed, reordered or unlinked element, an element's version, or an ActionResponse's JSON.
 * addHeader is used, so several calls on one response add several X-JSON headers. writeJsonHeader
 * alone adds no header itself and delegates to HtmlDiffer.writeEditorMessage.
 */
package com.zensario.book.controller;

import com.zensario.base.tool.diff.HtmlDiffer;
import com.zensario.base.tool.text.AttributeMap;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.editor.element.ActionResponse;

import javax.servlet.http.HttpServletResponse;

public final class ElementResponseHeaders {

	public static void addElementRemovedHeader(HttpServletResponse response) {

		response.addHeader("X-JSON", new AttributeMap("code", "element_removed").toString());
	}


	public static void addElementVersionHeader(HttpServletResponse response, ChapterElement element) {

		// A null element throws here, since its version is read at once.
		response.addHeader("X-JSON", new AttributeMap("version", element.getVersion()).toString());
	}


	public static void addElementOrderChangedHeader(HttpServletResponse response) {

		response.addHeader("X-JSON", new AttributeMap("code", "element_order_changed").toString());
	}


	public static void addElementUnlinkedHeader(HttpServletResponse response) {

		response.addHeader("X-JSON", new AttributeMap("code", "element_unlinked").toString());
	}


	public static void addJsonHeader(HttpServletResponse response, ActionResponse actionResponse) {

		response.addHeader("X-JSON", actionResponse.toJson());
	}


	public static void writeJsonHeader(HttpServletResponse response, ActionResponse actionResponse) {

		HtmlDiffer.writeEditorMessage(response, actionResponse);
	}
}
