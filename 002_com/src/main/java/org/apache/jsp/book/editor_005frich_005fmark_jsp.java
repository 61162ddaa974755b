/*
 * Renders a hidden overlay form for setting a mark. It contains a localized header, a select with
 * a single index option, a re_mark_text field, and mark and remove controls in the footer.
 * _jspService writes the fixed markup in order and calls one render method per tag. It stops at
 * once if a classic tag's doEndTag asks to skip the page. Shared state is limited to the lazily
 * created instance manager and the page context passed to each method.
 */
package org.apache.jsp.book;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.tag.LinkTag;
import com.zensario.base.web.tag.TextTag;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.jsp.JspFactory;

import org.apache.jasper.runtime.JspRuntimeLibrary;
import org.apache.jasper.runtime.JspSourceDependent;

public final class editor_005frich_005fmark_jsp extends BasePage implements JspSourceDependent {

	/**
	 * One factory serves all requests; it hands out page contexts and takes them back.
	 */
	private static final JspFactory _jspxFactory = JspFactory
			.getDefaultFactory();

	/**
	 * Maps the included page path to a recorded long value, which getDependants returns for the
	 * container's change checks.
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

	/**
	 * Both fields are set lazily under double-checked locking; volatile lets unsynchronized
	 * readers see the completed value.
	 */
	private volatile javax.el.ExpressionFactory _el_expressionfactory;
	private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;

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
	 * Creates the instance manager on first use. The inner null check stops a second racing thread
	 * from replacing it.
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
			// No error page, a session required, an 8192-character buffer and auto-flush on.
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
			// Throws away the six buffered newlines so the output begins with the next one. This
			// is valid only while nothing has been flushed.
			out.clear();
			out.write('\n');
			out.write("\n<form id=\"mark_overlay\" class=\"re_overlay\" style=\"display: none;\">\n<header>\n");
			// The header label and the option label are both looked up by key in I18n.
			out.print(I18n.getText("label.mark"));
			out.write("\n</header>\n<section>\n<select>\n<option value=\"index\">");
			out.print(I18n.getText("label.index"));
			out.write("\n</select>\n");
			// A true result means the page must be skipped. The rest of the form is not written,
			// and the finally block still releases the page context.
			if (renderMarkText(_jspx_page_context))
				return;
			out.write("\n</section>\n<footer>\n");
			if (renderMarkButton(_jspx_page_context))
				return;
			out.write('\n');
			if (renderRemoveButton(_jspx_page_context))
				return;
			out.write("\n</footer>\n</form>\n");
			out.write('\n');
		} catch (final Throwable t) {
			// Skip requests end quietly. Other errors clear unsent buffered output, or flush it if
			// the response is committed, before being passed on.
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
				// A null value here means getPageContext failed, so the error is wrapped in a
				// ServletException.
				if (_jspx_page_context != null)
					_jspx_page_context.handlePageException(t);
				else
					throw new ServletException(t);
			}
		} finally {
			_jspxFactory.releasePageContext(_jspx_page_context);
		}
	}

	/**
	 * Renders re_mark_text at large size as a simple tag. destroyInstance in finally undoes the
	 * injection even when doTag throws, and the method returns false on every normal path.
	 */
	private boolean renderMarkText(javax.servlet.jsp.PageContext _jspx_page_context)
			throws Throwable {
		final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
		final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		final TextTag tag = new TextTag();
		_jsp_getInstanceManager().newInstance(tag);
		try {
			tag.setJspContext(pageContext);
			tag.setName("re_mark_text");
			tag.setSize("large");
			tag.doTag();
		} finally {
			_jsp_getInstanceManager().destroyInstance(tag);
		}
		return false;
	}

	/**
	 * Renders the mark control as a classic tag: null parent, then start tag, then end tag. It
	 * returns true only on SKIP_PAGE. releaseTag with false releases and destroys the tag in
	 * finally.
	 */
	private boolean renderMarkButton(javax.servlet.jsp.PageContext _jspx_page_context)
			throws Throwable {
		final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
		final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		final LinkTag tag = new LinkTag();
		_jsp_getInstanceManager().newInstance(tag);
		try {
			tag.setPageContext(_jspx_page_context);
			tag.setParent(null);
			tag.setId("mark");
			tag.doStartTag();
			if (tag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
				return true;
			}
		} finally {
			JspRuntimeLibrary.releaseTag(tag,
					_jsp_getInstanceManager(), false);
		}
		return false;
	}

	/**
	 * Renders the remove control with the same cycle. A true result here skips only the closing
	 * footer and form markup.
	 */
	private boolean renderRemoveButton(javax.servlet.jsp.PageContext _jspx_page_context)
			throws Throwable {
		final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
		final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		final LinkTag tag = new LinkTag();
		_jsp_getInstanceManager().newInstance(tag);
		try {
			tag.setPageContext(_jspx_page_context);
			tag.setParent(null);
			tag.setId("remove");
			tag.doStartTag();
			if (tag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
				return true;
			}
		} finally {
			JspRuntimeLibrary.releaseTag(tag,
					_jsp_getInstanceManager(), false);
		}
		return false;
	}
}
