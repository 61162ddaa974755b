/*
 * Redirects each help topic to a matching in-app publishing when one exists. Otherwise it sends
 * the user to an external help URL built from the topic id, the build year and the request locale.
 */
package com.zensario.base.controller;

import com.zensario.BuildInfo;
import com.zensario.base.AppHelper;
import com.zensario.base.RequestContext;
import com.zensario.book.domain.Publishing;

@Route(path="/help_link")
public class HelpLinkController extends RequestController
{
	public void book() {
		redirectToHelp("book");
	}
	
	public void editor() {
		redirectToHelp("editor");
	}

	public void visual() {
		redirectToHelp("visual");
	}
	
	public void visualEditor() {
		redirectToHelp("visual_editor");
	}

	public void webPageEditor() {
		redirectToHelp("web_page_editor");
	}
	
	private void redirectToHelp(String helpId) {
		String bookKey = helpId;
		// editor and visual_editor have no publishing of their own, so they look up the book
		// publishing and add their own id as an anchor; for example, editor goes to
		// /<link>#editor. A missing book publishing sends them to the external URL under their own
		// id.
		if("editor".equals(helpId) || "visual_editor".equals(helpId)) {
			bookKey = "book";
		}
		
		Publishing pub = AppHelper.findPublishingByLink(String.format("3rabbitz_%s", bookKey));
		if(pub != null) {
			String helpUrl = "/" + pub.getLink();

			if("editor".equals(helpId) || "visual_editor".equals(helpId)) {
				helpUrl += "#" + helpId;
			}

			sendRedirect(helpUrl);
		}
		else {
			sendRedirect(String.format("https://www.docs-portal.example/r/app_help/%s/%s/%s", helpId, BuildInfo.getYearBuild(), RequestContext.getLocale()));			
		}
	}


}
