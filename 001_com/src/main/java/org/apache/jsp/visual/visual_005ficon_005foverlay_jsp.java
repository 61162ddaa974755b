/*
 * Renders a hidden div with id "v_icon_overlay" whose content is the text of a new IconTable.
 * _jspService checks the HTTP method, obtains a buffered page context, discards the leading blank
 * lines and writes the div. On failure it either flushes or drops the buffered output and passes
 * the throwable to the page context's error handling. The static sets and map are filled once and
 * returned as they are by the three getters.
 */
package org.apache.jsp.visual;

import com.zensario.base.web.BasePage;
import com.zensario.visual.html.IconTable;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.DispatcherType;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.jasper.runtime.JspSourceImports;

public final class visual_005ficon_005foverlay_jsp extends BasePage implements JspSourceDependent,
		JspSourceImports {

	private static final JspFactory _jspxFactory = JspFactory
			.getDefaultFactory();

	/**
	 * Maps the included layout page path to a number and is returned by getDependants.
	 */
	private static Map<String, Long> _jspx_dependants;

	private static final Set<String> _jspx_imports_packages;

	private static final Set<String> _jspx_imports_classes;

	static {
		_jspx_dependants = new HashMap<String, Long>(1);
		_jspx_dependants.put("/layout/common.jsp", Long.valueOf(1753319888520L));
		_jspx_imports_packages = new HashSet<String>();
		_jspx_imports_packages.add("javax.servlet");
		_jspx_imports_packages.add("javax.servlet.http");
		_jspx_imports_packages.add("javax.servlet.jsp");
		_jspx_imports_classes = new HashSet<String>();
		_jspx_imports_classes.add("com.zensario.base.web.Webs");
		_jspx_imports_classes.add("com.zensario.visual.html.IconTable");
		_jspx_imports_classes.add("com.zensario.html.Web");
		_jspx_imports_classes.add("com.zensario.base.domain.Preference");
		_jspx_imports_classes.add("com.zensario.util.R");
	}

	public final java.util.Map<String, Long> getDependants() {
		return _jspx_dependants;
	}

	public final java.util.Set<String> getPackageImports() {
		return _jspx_imports_packages;
	}

	public final java.util.Set<String> getClassImports() {
		return _jspx_imports_classes;
	}

	@Override
	public final void _jspService(HttpServletRequest request,
			HttpServletResponse response) throws IOException, ServletException {

		String _jspx_method = request.getMethod();
		// Any method other than GET, POST or HEAD gets a 405, unless the request is an error
		// dispatch.
		if ("GET".equals(_jspx_method) || "POST".equals(_jspx_method)
				|| "HEAD".equals(_jspx_method)
				|| DispatcherType.ERROR.equals(request.getDispatcherType())) {
			// OK
		} else {
			response
					.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED,
							"JSPs only permit GET, POST or HEAD. Jasper also permits OPTIONS");
			return;
		}

		PageContext pageContext = null;
		JspWriter _jspx_out = null;
		PageContext _jspx_page_context = null;
		try {
			response.setContentType("text/html; charset=UTF-8");
			// The arguments ask for a session, an 8192-character buffer and autoflush, with no
			// error page URL.
			pageContext = _jspxFactory.getPageContext(this, request, response,
					null, true, 8192, true);
			_jspx_page_context = pageContext;
			pageContext.getServletContext();
			pageContext.getServletConfig();
			pageContext.getSession();
			_jspx_out = pageContext.getOut();

			_jspx_out.write("\n");
			_jspx_out.write("\n");
			_jspx_out.write("\n");
			_jspx_out.write("\n");
			_jspx_out.write("\n");
			_jspx_out.write("\n");

			// Discards the six newlines written above; they fit in the buffer, so none have been
			// flushed yet.
			_jspx_out.clear();

			_jspx_out.write("\n");
			_jspx_out.write("\n");
			_jspx_out.write("\n");
			// The inline display:none keeps the block hidden when the page first renders.
			_jspx_out
					.write("<div id=\"v_icon_overlay\" style=\"display: none;\">\n");
			// A new IconTable is built on each request, and print writes "null" if getText returns
			// null.
			_jspx_out.print(new IconTable().getText());
			_jspx_out.write("\n");
			_jspx_out.write("</div>\n");
		} catch (Throwable t) {
			if (!(t instanceof SkipPageException)) {
				// If the response is committed, the buffered part is flushed; otherwise it is
				// cleared so partial HTML is not mixed into the error output. Failures in this
				// step are ignored so the original throwable is reported.
				if (_jspx_out != null && _jspx_out.getBufferSize() != 0)
					try {
						if (response.isCommitted()) {
							_jspx_out.flush();
						} else {
							_jspx_out.clearBuffer();
						}
					} catch (java.io.IOException e) {
					}
				if (pageContext != null) {
					pageContext.handlePageException(t);
				} else {
					throw new ServletException(t);
				}
			}
		} finally {
			// Runs on both the normal and the error path, after the method check has passed.
			_jspxFactory.releasePageContext(_jspx_page_context);
		}
	}
}
