/*
 * Renders a hidden overlay form, as UTF-8 HTML, for building a link. The header holds a mode radio
 * group. The section holds four panels for document, URL, file and e-mail targets, with all but
 * the document panel hidden, and the footer holds add and remove controls. _jspService writes the
 * fixed markup in order and calls one private render method at the point where each tag's output
 * belongs; each method builds its tag, sets attributes, runs it and releases it. A true result
 * from any render method stops the page at once. The tag instance manager is fetched lazily and
 * shared by every render method.
 */
package org.apache.jsp.book;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.tag.ButtonTag;
import com.zensario.base.web.tag.CheckboxTag;
import com.zensario.base.web.tag.LinkTag;
import com.zensario.base.web.tag.RadioGroupTag;
import com.zensario.base.web.tag.TextTag;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.jsp.JspFactory;

import org.apache.jasper.runtime.JspRuntimeLibrary;
import org.apache.jasper.runtime.JspSourceDependent;

public final class editor_005frich_005flink_jsp extends BasePage implements JspSourceDependent {

	/**
	 * Shared by every instance of this page; it hands out the page context for each request and
	 * takes it back at the end.
	 */
	private static final JspFactory _jspxFactory = JspFactory
			.getDefaultFactory();

	/**
	 * Maps the included page path to a recorded long value. getDependants returns it so the
	 * container can check that included page for changes.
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
	 * Both fields are filled lazily by double-checked locking. Because they are volatile, a value
	 * written inside the synchronized block is visible to threads that read it outside the lock.
	 */
	private volatile javax.el.ExpressionFactory _el_expressionfactory;
	private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;

	/**
	 * Returns the EL expression factory of this servlet context and caches it on the first call.
	 * The second null check inside the lock keeps two racing threads from both assigning it.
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
	 * Uses the same lazy pattern for the instance manager, which every render method uses to
	 * inject its tag and later destroy it.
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

	/**
	 * Handles each request by writing the form in document order. It returns early, leaving the
	 * rest of the markup unwritten, when a render method reports that the page must be skipped.
	 */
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
			// The page context is created with no error page, with a session, with an
			// 8192-character buffer and with auto-flush on. The content type is set first so the
			// writer uses UTF-8.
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
			// Discards the six newlines just buffered, so the response begins with the newline
			// written next. This works only because nothing has been flushed yet; clear throws
			// once any output has been sent.
			out.clear();
			out.write('\n');
			out.write("\n<form id=\"link_overlay\" class=\"re_overlay\" style=\"display: none;\"\nmethod=\"post\" enctype=\"multipart/form-data\">\n<header>\n");
			// Each render call returns true only when its tag's doEndTag asks to skip the page.
			// Returning here still runs the finally block, which releases the page context.
			if (renderRadioGroup(_jspx_page_context))
				return;
			out.write("\n</header>\n<section>\n<div class=\"doc\">\n");
			if (renderRefreshButton(_jspx_page_context))
				return;
			out.write("\n<select id=\"link_chapters\"></select>\n");
			if (renderEnableTextCheckbox(_jspx_page_context))
				return;
			out.write('\n');
			if (renderLinkText(_jspx_page_context))
				return;
			// The URL, file and e-mail panels start with display none, so only the document panel
			// shows at first.
			out.write("\n<div id=\"link_book_panel\"></div>\n</div>\n<div class=\"url\" style=\"display: none;\">\n");
			if (renderLinkUrl(_jspx_page_context))
				return;
			out.write("\n</div>\n<div class=\"file\" style=\"display: none;\">\n<span class=\"upload_link\">\n<a class=\"link\" href=\"#\">");
			// The upload label is looked up by key in I18n and written between the anchor tags.
			out.print(I18n.getText("label.upload"));
			out.write("</a>\n<input id=\"link_file\" name=\"file\" type=\"file\">\n</span>\n<div id=\"file_list\"></div>\n</div>\n<div class=\"email\" style=\"display: none;\">\n");
			if (renderLinkEmail(_jspx_page_context))
				return;
			out.write("\n</div>\n</section>\n<footer>\n");
			if (renderAddButton(_jspx_page_context))
				return;
			out.write('\n');
			if (renderRemoveButton(_jspx_page_context))
				return;
			out.write("\n</footer>\n</form>\n");
			out.write('\n');
		} catch (final Throwable t) {
			// A SkipPageException ends the page quietly. Any other failure first drops buffered
			// output that has not been sent, or flushes it when the response is already committed,
			// and is then passed on.
			if (!(t instanceof javax.servlet.jsp.SkipPageException)) {
				out = _jspx_out;
				// A buffer size of zero means nothing is held back, so there is nothing to flush
				// or clear.
				if (out != null && out.getBufferSize() != 0)
					try {
						if (response.isCommitted()) {
							out.flush();
						} else {
							out.clearBuffer();
						}
					} catch (final java.io.IOException ignore) {
					}
				// The page context is null only when getPageContext itself failed, so the error is
				// wrapped in a ServletException instead.
				if (_jspx_page_context != null)
					_jspx_page_context.handlePageException(t);
				else
					throw new ServletException(t);
			}
		} finally {
			// Runs on every exit path, early returns included, so the page context always goes
			// back to the factory.
			_jspxFactory.releasePageContext(_jspx_page_context);
		}
	}

	/**
	 * Renders the mode radio group, preset to doc, with its options supplied by the named model
	 * handler class. As a simple tag it gets one doTag call. destroyInstance runs in finally, even
	 * if doTag throws. The method returns false on every path that does not throw.
	 */
	private boolean renderRadioGroup(javax.servlet.jsp.PageContext _jspx_page_context)
			throws Throwable {
		final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
		final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		final RadioGroupTag tag = new RadioGroupTag();
		_jsp_getInstanceManager().newInstance(tag);
		try {
			tag.setJspContext(pageContext);
			tag.setName("mode");
			tag.setValue("doc");
			tag.setModelHandler(
					"com.zensario.book.domain.LinkGroupModelHandler");
			tag.doTag();
		} finally {
			_jsp_getInstanceManager().destroyInstance(tag);
		}
		return false;
	}

	/**
	 * Renders the compact refresh button as a classic tag. The page context and a null parent are
	 * set before doStartTag, and the method returns true only when doEndTag returns SKIP_PAGE.
	 * releaseTag with false treats the tag as not reused, so it is released and destroyed either
	 * way.
	 */
	private boolean renderRefreshButton(javax.servlet.jsp.PageContext _jspx_page_context)
			throws Throwable {
		final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
		final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		final ButtonTag tag = new ButtonTag();
		_jsp_getInstanceManager().newInstance(tag);
		try {
			tag.setPageContext(_jspx_page_context);
			tag.setParent(null);
			tag.setId("refresh");
			tag.setCompact(true);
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
	 * Renders the link_enable_text checkbox as a simple tag. It returns false unless doTag throws.
	 */
	private boolean renderEnableTextCheckbox(javax.servlet.jsp.PageContext _jspx_page_context)
			throws Throwable {
		final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
		final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		final CheckboxTag tag = new CheckboxTag();
		_jsp_getInstanceManager().newInstance(tag);
		try {
			tag.setJspContext(pageContext);
			tag.setName("link_enable_text");
			tag.doTag();
		} finally {
			_jsp_getInstanceManager().destroyInstance(tag);
		}
		return false;
	}

	/**
	 * Renders the link_text field at large size, disabled from the start.
	 */
	private boolean renderLinkText(javax.servlet.jsp.PageContext _jspx_page_context)
			throws Throwable {
		final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
		final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		final TextTag tag = new TextTag();
		_jsp_getInstanceManager().newInstance(tag);
		try {
			tag.setJspContext(pageContext);
			tag.setName("link_text");
			tag.setSize("large");
			tag.setDisabled(true);
			tag.doTag();
		} finally {
			_jsp_getInstanceManager().destroyInstance(tag);
		}
		return false;
	}

	/**
	 * Renders link_url at x-large size inside the hidden URL panel.
	 */
	private boolean renderLinkUrl(javax.servlet.jsp.PageContext _jspx_page_context)
			throws Throwable {
		final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
		final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		final TextTag tag = new TextTag();
		_jsp_getInstanceManager().newInstance(tag);
		try {
			tag.setJspContext(pageContext);
			tag.setName("link_url");
			tag.setSize("x-large");
			tag.doTag();
		} finally {
			_jsp_getInstanceManager().destroyInstance(tag);
		}
		return false;
	}

	/**
	 * Renders link_email at x-large size inside the hidden e-mail panel.
	 */
	private boolean renderLinkEmail(javax.servlet.jsp.PageContext _jspx_page_context)
			throws Throwable {
		final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
		final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		final TextTag tag = new TextTag();
		_jsp_getInstanceManager().newInstance(tag);
		try {
			tag.setJspContext(pageContext);
			tag.setName("link_email");
			tag.setSize("x-large");
			tag.doTag();
		} finally {
			_jsp_getInstanceManager().destroyInstance(tag);
		}
		return false;
	}

	/**
	 * Renders the add control with the classic tag cycle, under the same skip and release rules as
	 * renderRefreshButton.
	 */
	private boolean renderAddButton(javax.servlet.jsp.PageContext _jspx_page_context)
			throws Throwable {
		final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
		final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		final LinkTag tag = new LinkTag();
		_jsp_getInstanceManager().newInstance(tag);
		try {
			tag.setPageContext(_jspx_page_context);
			tag.setParent(null);
			tag.setId("add");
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
	 * Renders the remove control, last in the footer. A true result here skips only the closing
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
