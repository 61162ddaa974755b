/*
 * Renders a hidden overlay editor form for a note. The header toolbar holds a character-type
 * drop-down and seven controls: link, mark, inline image, special character, clear format, undo
 * and redo. Below it sit an empty contenteditable area and, in the footer, note and remove
 * controls. _jspService writes the fixed markup in order and calls one render method per control.
 * Each method creates its tag through the shared, lazily built instance manager, sets attributes,
 * runs the tag and releases it in finally. When a classic tag's doEndTag returns SKIP_PAGE, its
 * method returns true and the page stops writing at that point.
 */
package org.apache.jsp.book;

import com.zensario.base.web.BasePage;
import com.zensario.base.web.tag.DropDownBoxTag;
import com.zensario.base.web.tag.LinkTag;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.jsp.JspFactory;

import org.apache.jasper.runtime.JspRuntimeLibrary;
import org.apache.jasper.runtime.JspSourceDependent;

public final class editor_005frich_005fnote_jsp extends BasePage implements JspSourceDependent {

	/**
	 * Shared across requests; it supplies each request's page context and reclaims it afterwards.
	 */
	private static final JspFactory _jspxFactory = JspFactory
			.getDefaultFactory();

	/**
	 * Maps the included page path to a recorded long value; getDependants hands this map to the
	 * container for its change checks.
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
	 * Both fields are filled lazily. volatile ensures a thread reading outside the lock sees the
	 * fully assigned value.
	 */
	private volatile javax.el.ExpressionFactory _el_expressionfactory;
	private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;

	/**
	 * Returns the cached EL expression factory, creating it on the first call. The null check is
	 * repeated inside the lock so only one racing thread assigns it.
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
	 * Uses the same double-checked pattern for the instance manager that every render method
	 * relies on.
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
			// No error page, session participation, an 8192-character buffer and auto-flush on.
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
			// Drops the six newlines buffered so far. It can do so only because the small buffer
			// has not been flushed; clear throws after any output is sent.
			out.clear();
			out.write('\n');
			// The form carries both the re_editor and re_overlay classes and starts hidden.
			out.write("\n\n<form id=\"note_overlay\" class=\"re_editor re_overlay\" style=\"display: none;\">\n<header>\n");
			// Header controls are rendered in display order. Any call that returns true ends the
			// request before the remaining markup, and the finally block still releases the page
			// context.
			if (renderCharacterType(_jspx_page_context))
				return;
			out.write('\n');
			if (renderLinkButton(_jspx_page_context))
				return;
			out.write('\n');
			if (renderMarkButton(_jspx_page_context))
				return;
			out.write('\n');
			if (renderInlineImageButton(_jspx_page_context))
				return;
			out.write('\n');
			if (renderSpecialCharacterButton(_jspx_page_context))
				return;
			out.write('\n');
			if (renderClearFormatButton(_jspx_page_context))
				return;
			out.write('\n');
			if (renderUndoButton(_jspx_page_context))
				return;
			out.write('\n');
			if (renderRedoButton(_jspx_page_context))
				return;
			// The editable area is written empty; nothing on this page fills it.
			out.write("\n</header>\n<div class=\"editable element\" contenteditable=\"true\"></div>\n<footer>\n");
			if (renderNoteButton(_jspx_page_context))
				return;
			out.write('\n');
			if (renderRemoveButton(_jspx_page_context))
				return;
			out.write("\n</footer>\n</form>\n");
			out.write('\n');
		} catch (final Throwable t) {
			// SkipPageException ends the request silently. For other errors, unsent buffered
			// output is cleared, or flushed if the response is already committed, before the error
			// is passed on.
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
				// A null page context means getPageContext itself failed, so the error is wrapped
				// in a ServletException.
				if (_jspx_page_context != null)
					_jspx_page_context.handlePageException(t);
				else
					throw new ServletException(t);
			}
		} finally {
			// Runs on normal completion, early return and failure alike, returning the page
			// context to the factory.
			_jspxFactory.releasePageContext(_jspx_page_context);
		}
	}

	/**
	 * Renders the re_note_character drop-down as a simple tag, with options supplied by the named
	 * model handler class. It returns false unless doTag throws, and destroyInstance runs in
	 * finally.
	 */
	private boolean renderCharacterType(javax.servlet.jsp.PageContext _jspx_page_context)
			throws Throwable {
		final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
		final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		final DropDownBoxTag tag = new DropDownBoxTag();
		_jsp_getInstanceManager().newInstance(tag);
		try {
			tag.setJspContext(pageContext);
			tag.setName("re_note_character");
			tag.setModelHandler(
					"com.zensario.book.domain.CharacterTypeModelHandler");
			tag.doTag();
		} finally {
			_jsp_getInstanceManager().destroyInstance(tag);
		}
		return false;
	}

	/**
	 * Renders the link control with the classic tag cycle. The page context and a null parent are
	 * set before doStartTag, and the doEndTag result is checked for SKIP_PAGE. releaseTag with
	 * false in finally releases and destroys the tag whether or not an exception occurred.
	 */
	private boolean renderLinkButton(javax.servlet.jsp.PageContext _jspx_page_context)
			throws Throwable {
		final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
		final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		final LinkTag tag = new LinkTag();
		_jsp_getInstanceManager().newInstance(tag);
		try {
			tag.setPageContext(_jspx_page_context);
			tag.setParent(null);
			tag.setId("link");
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
	 * Renders the mark control with the same cycle as renderLinkButton.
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
	 * Renders the inline image control. Unlike clear format, undo and redo, it sets no image path.
	 */
	private boolean renderInlineImageButton(javax.servlet.jsp.PageContext _jspx_page_context)
			throws Throwable {
		final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
		final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		final LinkTag tag = new LinkTag();
		_jsp_getInstanceManager().newInstance(tag);
		try {
			tag.setPageContext(_jspx_page_context);
			tag.setParent(null);
			tag.setId("inline_image");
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
	 * Renders the special character control with the same classic cycle.
	 */
	private boolean renderSpecialCharacterButton(javax.servlet.jsp.PageContext _jspx_page_context)
			throws Throwable {
		final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
		final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		final LinkTag tag = new LinkTag();
		_jsp_getInstanceManager().newInstance(tag);
		try {
			tag.setPageContext(_jspx_page_context);
			tag.setParent(null);
			tag.setId("special_character");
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
	 * Renders the clear format control. Its icon path is set before doStartTag so the tag has it
	 * when it writes.
	 */
	private boolean renderClearFormatButton(javax.servlet.jsp.PageContext _jspx_page_context)
			throws Throwable {
		final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
		final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		final LinkTag tag = new LinkTag();
		_jsp_getInstanceManager().newInstance(tag);
		try {
			tag.setPageContext(_jspx_page_context);
			tag.setParent(null);
			tag.setId("clear_format");
			tag.setImage("/resource/image/book/editor/clear_format.png");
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
	 * Renders the undo control with its own icon path, set before the tag runs.
	 */
	private boolean renderUndoButton(javax.servlet.jsp.PageContext _jspx_page_context)
			throws Throwable {
		final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
		final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		final LinkTag tag = new LinkTag();
		_jsp_getInstanceManager().newInstance(tag);
		try {
			tag.setPageContext(_jspx_page_context);
			tag.setParent(null);
			tag.setId("undo");
			tag.setImage("/resource/image/book/editor/undo.png");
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
	 * Renders the redo control with its own icon path, set before the tag runs.
	 */
	private boolean renderRedoButton(javax.servlet.jsp.PageContext _jspx_page_context)
			throws Throwable {
		final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
		final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		final LinkTag tag = new LinkTag();
		_jsp_getInstanceManager().newInstance(tag);
		try {
			tag.setPageContext(_jspx_page_context);
			tag.setParent(null);
			tag.setId("redo");
			tag.setImage("/resource/image/book/editor/redo.png");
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
	 * Renders the note control, first in the footer.
	 */
	private boolean renderNoteButton(javax.servlet.jsp.PageContext _jspx_page_context)
			throws Throwable {
		final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
		final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		final LinkTag tag = new LinkTag();
		_jsp_getInstanceManager().newInstance(tag);
		try {
			tag.setPageContext(_jspx_page_context);
			tag.setParent(null);
			tag.setId("note");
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
