package com.zensario.base.web.tag;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.RequestContext;
import com.zensario.base.web.WebUtils;
import com.zensario.html.Web;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

/**
 * Opens a page that stands alone, outside the main layout (install, sign-in, password pages): the
 * head with the base styles and the body with the page's name as its class.
 */
public class HeaderTag extends ElementTag {

	/**
	 * The page's own style and script bundle, where one is named after it (install).
	 */
	static Web pageWeb(String page) {
		for (Web web : Web.values())
			if (web != Web.SINGLE && web.getId().equals(page))
				return web;
		return null;
	}

	@Override
	protected void render(JspWriter out) throws IOException {
		String page = get("page", "layout", "type");
		out.write("<!DOCTYPE html>\n<html lang=\"" + I18n.translateCurrent("lang") + "\">\n<head>\n");
		out.write("<meta http-equiv=\"content-type\" content=\"text/html; charset=UTF-8\"/>\n");
		out.write("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">\n");
		out.write("<link id=\"favicon\" rel=\"shortcut icon\" href=\"" + RequestContext.getFavicon() + "\" />\n");
		HttpServletRequest request = (HttpServletRequest) ((PageContext) context).getRequest();
		Web web = pageWeb(page);
		WebUtils.writeStyles(out, request, web == null ? new Web[] {Web.ANY, Web.BASE, Web.SINGLE} : new Web[] {Web.ANY, Web.BASE, Web.SINGLE, web});
		out.write("</head>\n<body class=\"single " + escape(page) + " " + WebUtils.getBrowser(request) + "\">\n");
		out.write("<div id=\"single_header\"><a id=\"header_logo\" href=\"/\">" + RequestContext.getLogo() + "</a></div>\n");
		out.write("<div id=\"single_main\">\n");
	}
}
