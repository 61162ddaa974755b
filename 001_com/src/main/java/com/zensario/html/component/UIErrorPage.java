/*
 * Renders the body of an error page from an ErrorContext. It shows a heading chosen by status
 * code, then either the root cause's stack trace for server errors or the request path with an
 * optional login link. Rendering runs in a request context set from the error's user and locale.
 * The finally block clears that context even if rendering throws.
 */
package com.zensario.html.component;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.SystemSettings;
import com.zensario.base.tool.text.HtmlBuilder;

import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.StringWriter;
import javax.servlet.http.HttpServletResponse;

public class UIErrorPage extends UIComponent<UIErrorPage> {

	private ErrorContext error;

	public UIErrorPage(ErrorContext error) {
		this.error = error;
	}

	@Override
	public final void render(HtmlBuilder tb) {
		var user = error.getUser();
		var statusCode = error.getStatusCode();
		var path = error.getServletPath();

		try {
			RequestContext.initContext();
			RequestContext.setCurrentUser(error.getUser());
			RequestContext.setLocale(error.getLocale());
			tb.openTag("div", "class", "error_xxx", "data-status-code", statusCode);
			// A 500 error always gets the heading "label.<status>". Any other status on a download
			// path gets the restricted-file heading. For example, a 404 elsewhere shows
			// "label.404".
			if (statusCode == HttpServletResponse.SC_INTERNAL_SERVER_ERROR || !path.startsWith("/r/book_file/download/")) {
				tb.openTag("h1").localizedText("label." + statusCode).openTag("/h1");
			} else {
				tb.openTag("h1").localizedText("message.restricted_file").openTag("/h1");
			}

			if (statusCode == HttpServletResponse.SC_INTERNAL_SERVER_ERROR) {
				if (!SystemSettings.hideErrorStacktrace.getBoolean()) {
					tb.openTag("div", "class", "stacktrace");
					var t = error.getException();
					// The loop walks the whole cause chain but prints only the last link, the root
					// cause. A root FileNotFoundException prints just its class name, without its
					// message or trace.
					for (; t != null; t = t.getCause()) {
						if (t.getCause() == null) {
							if (t instanceof FileNotFoundException) {
								tb.openTag("pre", "class", "code").appendText("java.io.FileNotFoundException")
										.openTag("/pre");
							} else {
								StringWriter sw = new StringWriter();
								t.printStackTrace(new PrintWriter(sw));
								tb.openTag("pre", "class", "code").appendText(sw.toString()).openTag("/pre");
							}
						}
					}
					tb.openTag("/div");
				}
			} else {
				// for download files, do not display the path to the file
				if (!path.startsWith("/r/book_file/download/")) {
					// A login link is added only for a 401 with no user. It carries the current
					// path in the path query parameter.
					if (statusCode == HttpServletResponse.SC_UNAUTHORIZED && user == null) {
						tb.openTag("span");
						new UILink("login", "/r/signon/login?path=" + path, UI.PLAIN).render(tb);
						tb.openTag("/span");
					}
					tb.openTag("p", "class", "url").appendText(path).openTag("/p");
				}
			}

			tb.openTag("/div");
		} finally {
			RequestContext.clearContext();
		}
	}

}
