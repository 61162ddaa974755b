/*
 * Renders a hidden special-character overlay. Its header label is looked up by key in I18n, and
 * its section holds the HTML table that HtmlEntity.toHtmlTable returns, written unchanged. No tags
 * are rendered, so each request is a straight run of writes inside the usual buffered error
 * handling, with the page context released in finally.
 */
package org.apache.jsp.book;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.book.domain.HtmlEntity;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.jsp.JspFactory;

import org.apache.jasper.runtime.JspSourceDependent;

public final class editor_005frich_005fspecial_005fcharacter_jsp extends BasePage implements JspSourceDependent {

	/**
	 * Supplies the page context for each request and takes it back.
	 */
	private static final JspFactory _jspxFactory = JspFactory
			.getDefaultFactory();

	/**
	 * Maps the included page path to its recorded long value, which getDependants returns.
	 */
	private static Map _jspx_dependants;

	static {
		_jspx_dependants = new HashMap(1);
		_jspx_dependants.put("/layout/common.jsp", Long
				.valueOf(1629787166000L));
	}

	public final Map getDependants() {
		return _jspx_dependants;
	}

	private volatile javax.el.ExpressionFactory _el_expressionfactory;
	private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;

	/**
	 * Creates the EL expression factory lazily with double-checked locking; the volatile field
	 * makes the value visible to readers outside the lock.
	 */
	private javax.el.ExpressionFactory _jsp_getExpressionFactory() {
		if (_el_expressionfactory == null) {
			synchronized (this) {
				if (_el_expressionfactory == null) {
					_el_expressionfactory = _jspxFactory.getJspApplicationContext(
							getServletConfig().getServletContext())
							.getExpressionFactory();
				}
			}
		}
		return _el_expressionfactory;
	}

	/**
	 * Uses the same lazy pattern for the instance manager.
	 */
	private org.apache.tomcat.InstanceManager _jsp_getInstanceManager() {
		if (_jsp_instancemanager == null) {
			synchronized (this) {
				if (_jsp_instancemanager == null) {
					_jsp_instancemanager = org.apache.jasper.runtime.InstanceManagerFactory
							.getInstanceManager(getServletConfig());
				}
			}
		}
		return _jsp_instancemanager;
	}

	public final void _jspDestroy() {
	}

	@Override
	public final void _jspService(final javax.servlet.http.HttpServletRequest request,
			final javax.servlet.http.HttpServletResponse response)
			throws java.io.IOException, javax.servlet.ServletException {

		final javax.servlet.jsp.PageContext pageContext;
		javax.servlet.jsp.JspWriter out = null;
		javax.servlet.jsp.JspWriter _jspx_out = null;
		javax.servlet.jsp.PageContext _jspx_page_context = null;

		try {
			response.setContentType("text/html; charset=UTF-8");
			pageContext = _jspxFactory.getPageContext(this, request, response,
					null, true, 8192, true);
			_jspx_page_context = pageContext;
			final javax.servlet.ServletContext application = pageContext
					.getServletContext();
			final javax.servlet.ServletConfig config = pageContext
					.getServletConfig();
			final javax.servlet.http.HttpSession session = pageContext.getSession();
			out = pageContext.getOut();
			_jspx_out = out;

			out.write('\n');
			out.write('\n');
			out.write('\n');
			out.write('\n');
			out.write('\n');
			out.write('\n');
			// Discards the six buffered newlines. This is valid only while nothing has been
			// flushed.
			out.clear();
			out.write('\n');
			out.write("\n\n<div id=\"special_overlay\" class=\"re_overlay\" style=\"display: none;\">\n<header>");
			out.print(I18n.getText("label.special_character"));
			out.write("</header>\n<section>");
			out.print(HtmlEntity.toHtmlTable());
			out.write("</section>\n</div>\n");
			out.write('\n');
		} catch (final Throwable t) {
			// Errors other than a skip drop unsent buffered output, or flush it if the response is
			// committed. They then go to the page context, or become a ServletException when no
			// page context exists.
			if (!(t instanceof javax.servlet.jsp.SkipPageException)) {
				out = _jspx_out;
				if (out != null && out.getBufferSize() != 0)
					try {
						if (response.isCommitted()) {
							out.flush();
						} else {
							out.clearBuffer();
						}
					} catch (final java.io.IOException ignore) {
					}
				if (_jspx_page_context != null)
					_jspx_page_context.handlePageException(t);
				else
					throw new ServletException(t);
			}
		} finally {
			// Always runs, so the page context goes back to the factory even after a failure.
			_jspxFactory.releasePageContext(_jspx_page_context);
		}
	}
}
