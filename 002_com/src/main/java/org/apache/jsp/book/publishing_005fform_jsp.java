/*
 * Renders the HTML form for editing one publishing entry of a book. The form has three field
 * groups (basics, link, style), a save button and a cancel link, and is followed by an inline
 * script that builds the client-side form object. The service method reads the user from the
 * session and the book and publishing from request attributes. It derives a few display values
 * from them, then writes markup and runs one custom tag per field. Most fields are rendered by
 * small helpers, each of which creates one tag with the form tag as its parent, runs it, and
 * destroys or releases it in a finally block. A helper returns true only when a link tag's
 * doEndTag answers SKIP_PAGE, and the caller then returns at once. The per-instance state
 * (expression factory, instance manager) is created lazily and shared across requests.
 */
package org.apache.jsp.book;

import com.zensario.base.domain.User;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.tag.ButtonTag;
import com.zensario.base.web.tag.DropDownBoxTag;
import com.zensario.base.web.tag.FormTag;
import com.zensario.base.web.tag.HiddenTag;
import com.zensario.base.web.tag.LabelTag;
import com.zensario.base.web.tag.LinkTag;
import com.zensario.base.web.tag.RadioGroupTag;
import com.zensario.base.web.tag.RadioTag;
import com.zensario.base.web.tag.TextAreaTag;
import com.zensario.base.web.tag.TextTag;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Publishing;
import com.zensario.util.AppUtils;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.jasper.runtime.JspRuntimeLibrary;

/**
 * Extends BasePage, which supplies getUser. Implements JspSourceDependent so the container can
 * ask, through getDependants, which included files this page depends on.
 */
@SuppressWarnings({ "all" })
public final class publishing_005fform_jsp extends BasePage implements org.apache.jasper.runtime.JspSourceDependent {

	// One factory shared by all instances. It hands out and takes back the per-request PageContext
	// and gives access to the application context for EL.
	private static final javax.servlet.jsp.JspFactory _jspxFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();

	// Maps each included file path to a long value. The container reads it through getDependants,
	// and the static block fills in the single common layout entry.
	private static java.util.Map _jspx_dependants;

	static {
		// The initial capacity of 1 matches the one entry put on the next line.
		_jspx_dependants = new java.util.HashMap<java.lang.String, java.lang.Long>(1);
		_jspx_dependants.put("/layout/common.jsp", Long.valueOf(1629787166000L));
	}

	// Both fields are volatile because they are set by double-checked locking. Without volatile,
	// another thread could see a reference to a partly built object.
	private volatile javax.el.ExpressionFactory _el_expressionfactory;
	private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;

	public java.util.Map getDependants() {
		return _jspx_dependants;
	}

	// Lazily creates the EL expression factory. The outer null check avoids locking once the field
	// is set. The inner check stops two threads that both saw null from each creating a factory.
	private javax.el.ExpressionFactory _jsp_getExpressionFactory() {
		if (_el_expressionfactory == null) {
			synchronized (this) {
				if (_el_expressionfactory == null) {
					_el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext())
							.getExpressionFactory();
				}
			}
		}
		return _el_expressionfactory;
	}

	// Same double-checked pattern for the InstanceManager. Every tag on the page goes through it
	// for newInstance and destroyInstance or releaseTag, so the first tag rendered triggers its
	// creation.
	private org.apache.tomcat.InstanceManager _jsp_getInstanceManager() {
		if (_jsp_instancemanager == null) {
			synchronized (this) {
				if (_jsp_instancemanager == null) {
					_jsp_instancemanager = org.apache.jasper.runtime.InstanceManagerFactory.getInstanceManager(getServletConfig());
				}
			}
		}
		return _jsp_instancemanager;
	}

	// No setup is needed; all per-request state lives in local variables of _jspService.
	@Override
	public void _jspInit() {
	}

	private static void _jspDestroy() {
	}

	// Builds the whole page for one request. It obtains the page context and writer, reads the
	// model objects, writes the back link and heading, then runs the form tag with every field
	// inside its body. The trailing script comes last. Any throwable other than SkipPageException
	// goes to the page's error handling, and the page context is always released.
	public void _jspService(HttpServletRequest request, HttpServletResponse response)
			throws java.io.IOException, ServletException {

		final javax.servlet.jsp.PageContext pageContext;
		javax.servlet.http.HttpSession session = null;
		final javax.servlet.ServletContext application;
		final javax.servlet.ServletConfig config;
		javax.servlet.jsp.JspWriter out = null;
		javax.servlet.jsp.JspWriter _jspx_out = null;
		javax.servlet.jsp.PageContext _jspx_page_context = null;


		try {
			// Set before any output is written, so the UTF-8 charset applies to the writer the
			// page context hands out.
			response.setContentType("text/html; charset=UTF-8");
			// Arguments: no error page URL, a session is required, an 8192-character buffer, and
			// autoflush on. That is why session is non-null below and why out.clear can still
			// discard earlier output.
			pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
			_jspx_page_context = pageContext;
			application = pageContext.getServletContext();
			config = pageContext.getServletConfig();
			session = pageContext.getSession();
			out = pageContext.getOut();
			_jspx_out = out;

			out.write("\n");
			out.write('\n');
			out.write('\n');
			out.write('\n');
			out.write('\n');
			out.write('\n');
			// Discards the newlines buffered so far. This works only because fewer than 8192
			// characters have been written, so nothing has been flushed yet; after a flush, clear
			// would throw IOException.
			out.clear();
			out.write('\n');
			out.write('\n');
			out.write('\n');
			out.write('\n');
			out.write('\n');

// Used only by the service-mode check guarding the URL-type rows.
User user = getUser(session);

// Precondition: the caller must set the "book" and "publishing" request attributes. If either is
// null, the dereference at loadPath throws NullPointerException, which the outer catch passes to
// handlePageException.
Book book = (Book)request.getAttribute("book");

Publishing publishing = (Publishing)request.getAttribute("publishing");

// The string literal comes first, so the '/' char is appended as text, not as its numeric code.
// Example: book id 12 and publishing id 7 give "/r/publishing/load/12/7", which later ends up in
// the save button's body.
String loadPath = "/r/publishing/load/" + book.getId() + '/' + publishing.getId();

// Turned into the text "true" or "false" because the radio group takes its selected value as a
// string.
String isPublic = publishing.isPublicAccessible() ? "true" : "false";
// getType must not return null, or toString throws before any form markup is written.
String publishingType = publishing.getType().toString();

// Decides which of the two url_type radios starts checked. They receive defaultUrl and
// !defaultUrl, so exactly one of them is checked.
boolean defaultUrl = publishing.isDefaultUrl();

			out.write('\n');
			out.write('<');
			out.write('d');
			out.write('i');
			out.write('v');
			out.write('>');
			out.write('\n');
			// Outside the form, so the link has no parent. A true result means the link asked to
			// skip the rest of the page; returning here still runs the finally that releases the
			// page context.
			if (renderBackLink(_jspx_page_context))
				return;
			out.write("\n</div>\n<h1>");
out.print(I18n.getText("label.update_publishing"));
			out.write("</h1>\n");
			// A classic tag that wraps every field. Each field tag gets it as parent so it can
			// find its enclosing form.
			FormTag _jspx_th_base_form_0 = new FormTag();
			// The instance manager gets a chance to process the new tag before use. The matching
			// release happens in the finally at the end of this block.
			_jsp_getInstanceManager().newInstance(_jspx_th_base_form_0);
			try {
				_jspx_th_base_form_0.setPageContext(_jspx_page_context);
				_jspx_th_base_form_0.setParent(null);
				_jspx_th_base_form_0.setId("publishing_form");
				int _jspx_eval_base_form_0 = _jspx_th_base_form_0.doStartTag();
				// Standard body protocol. SKIP_BODY omits the contents, and EVAL_BODY_INCLUDE
				// writes them straight to the current writer. Any other value makes the page push
				// a BodyContent so the tag receives its body as buffered text.
				if (_jspx_eval_base_form_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
					if (_jspx_eval_base_form_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
						// From here until popBody, out is the form's body buffer. The helpers
						// fetch their writer through pageContext.getOut, which returns this pushed
						// buffer, so their output lands in the same place.
						out = _jspx_page_context.pushBody();
						_jspx_th_base_form_0.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
						_jspx_th_base_form_0.doInitBody();
					}
					// Runs the body once, then again for as long as the form's doAfterBody returns
					// EVAL_BODY_AGAIN.
					do {
						out.write("\n<fieldset>\n<legend><span>");
out.print(I18n.getText("label.basics"));
						out.write("</span></legend>\n<dl>\n<dt>");
						// Label helpers use simple tags and return false. The check keeps the same
						// early-return contract as the link helpers.
						if (renderPublishingLabel(_jspx_th_base_form_0, _jspx_page_context))
							return;
						out.write("\n<dd>");
						// RadioGroupTag is a simple tag (setJspContext plus doTag). Simple tags
						// have no release method, so they go straight to destroyInstance.
						RadioGroupTag _jspx_th_base_radio_005fgroup_0 = new RadioGroupTag();
						_jsp_getInstanceManager().newInstance(_jspx_th_base_radio_005fgroup_0);
						try {
							_jspx_th_base_radio_005fgroup_0.setJspContext(_jspx_page_context);
							_jspx_th_base_radio_005fgroup_0.setParent(_jspx_th_base_form_0);
							_jspx_th_base_radio_005fgroup_0.setId("is_public");
							// The option source is named by class name as a string. The radio
							// group's selected value is the isPublic text worked out above.
							_jspx_th_base_radio_005fgroup_0.setModelHandler("com.zensario.base.domain.TrueFalseGroupModelHandler");
							_jspx_th_base_radio_005fgroup_0.setValue(isPublic);
							_jspx_th_base_radio_005fgroup_0.doTag();
						} finally {
							_jsp_getInstanceManager().destroyInstance(_jspx_th_base_radio_005fgroup_0);
						}
						// Every row is written on each request, whatever the publishing type. The
						// show_if_* class names are the only thing that differs between rows, so
						// any showing or hiding must come from those classes, not from this
						// method.
						out.write("\n<dt class=\"show_if_publishing\">");
						if (renderTypeLabel(_jspx_th_base_form_0, _jspx_page_context))
							return;
						out.write("\n<dd class=\"show_if_publishing\">");
						RadioGroupTag _jspx_th_base_radio_005fgroup_1 = new RadioGroupTag();
						_jsp_getInstanceManager().newInstance(_jspx_th_base_radio_005fgroup_1);
						try {
							_jspx_th_base_radio_005fgroup_1.setJspContext(_jspx_page_context);
							_jspx_th_base_radio_005fgroup_1.setParent(_jspx_th_base_form_0);
							_jspx_th_base_radio_005fgroup_1.setId("publishing_type");
							_jspx_th_base_radio_005fgroup_1.setModelHandler("com.zensario.book.domain.PublishingTypeModelHandler");
							_jspx_th_base_radio_005fgroup_1.setValue(publishingType);
							_jspx_th_base_radio_005fgroup_1.doTag();
						} finally {
							_jsp_getInstanceManager().destroyInstance(_jspx_th_base_radio_005fgroup_1);
						}
						out.write("\n<dt class=\"show_if_publishing show_if_present_time\">");
						if (renderNameLabel(_jspx_th_base_form_0, _jspx_page_context))
							return;
						out.write("\n<dd class=\"show_if_publishing show_if_present_time\">");
						if (renderTagNameText(_jspx_th_base_form_0, _jspx_page_context))
							return;
						out.write("\n<dt class=\"show_if_publishing show_if_present_time\">");
						if (renderDescriptionLabel(_jspx_th_base_form_0, _jspx_page_context))
							return;
						out.write("\n<dd class=\"show_if_publishing show_if_present_time\">");
						if (renderDescriptionArea(_jspx_th_base_form_0, _jspx_page_context))
							return;
						out.write("\n<dt class=\"show_if_publishing show_if_time_tag\">");
						if (renderTagLabel(_jspx_th_base_form_0, _jspx_page_context))
							return;
						out.write("\n<dd class=\"show_if_publishing show_if_time_tag\">");
						// EL looks up tag_panel in page, request, session and application scope in
						// that order. A missing value is coerced to an empty string rather than
						// null, so out.write receives a string.
						out.write((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${tag_panel.text}", java.lang.String.class, (javax.servlet.jsp.PageContext)_jspx_page_context, null));
						out.write("\n</dl>\n</fieldset>\n<fieldset>\n<legend><span>");
out.print(I18n.getText("label.link"));
						out.write("</span></legend>\n<dl>\n");

// The URL-type rows are written unless service mode is on and the user is not an admin.
// Short-circuit evaluation means user is dereferenced only in service mode. Example: service mode
// on and a non-admin user skips this block, but the default and custom URL rows below are still
// written.
if (!AppUtils.isServiceMode() || user.isAdmin())
{
						out.write("\n<dt>");
						if (renderUrlTypeLabel(_jspx_th_base_form_0, _jspx_page_context))
							return;
						out.write("\n<dd>");
						// Both radios share the name url_type, so the browser submits exactly one
						// of "default" or "custom".
						RadioTag _jspx_th_base_radio_0 = new RadioTag();
						_jsp_getInstanceManager().newInstance(_jspx_th_base_radio_0);
						try {
							_jspx_th_base_radio_0.setJspContext(_jspx_page_context);
							_jspx_th_base_radio_0.setParent(_jspx_th_base_form_0);
							_jspx_th_base_radio_0.setId("default");
							_jspx_th_base_radio_0.setValue("default");
							_jspx_th_base_radio_0.setName("url_type");
							_jspx_th_base_radio_0.setChecked(defaultUrl);
							_jspx_th_base_radio_0.doTag();
						} finally {
							_jsp_getInstanceManager().destroyInstance(_jspx_th_base_radio_0);
						}
						out.write('\n');
						if (renderDefaultRadioLabel(_jspx_th_base_form_0, _jspx_page_context))
							return;
						out.write('\n');
						RadioTag _jspx_th_base_radio_1 = new RadioTag();
						_jsp_getInstanceManager().newInstance(_jspx_th_base_radio_1);
						try {
							_jspx_th_base_radio_1.setJspContext(_jspx_page_context);
							_jspx_th_base_radio_1.setParent(_jspx_th_base_form_0);
							_jspx_th_base_radio_1.setId("custom");
							_jspx_th_base_radio_1.setValue("custom");
							_jspx_th_base_radio_1.setName("url_type");
							_jspx_th_base_radio_1.setChecked(!defaultUrl);
							_jspx_th_base_radio_1.doTag();
						} finally {
							_jsp_getInstanceManager().destroyInstance(_jspx_th_base_radio_1);
						}
						out.write('\n');
						if (renderCustomRadioLabel(_jspx_th_base_form_0, _jspx_page_context))
							return;
						out.write('\n');

}

						// The link label's for attribute points at the hidden document_link field
						// written right after it.
						out.write("\n<dt>");
						if (renderDocumentLinkLabel(_jspx_th_base_form_0, _jspx_page_context))
							return;
						out.write('\n');
						if (renderDocumentLinkHidden(_jspx_th_base_form_0, _jspx_page_context))
							return;
						out.write("\n<dd id=\"default_url\">");
// Concatenates with no separator. Example: base path P and book id 12 print P12, so any slash must
// already end the base path.
out.print(AppUtils.getFullBasePath() + book.getId());
						out.write("\n<dd id=\"custom_url\">\n");
						// Shows the base path as a fixed prefix in front of the custom_link text
						// input.
						LabelTag _jspx_th_base_label_0 = new LabelTag();
						_jsp_getInstanceManager().newInstance(_jspx_th_base_label_0);
						try {
							_jspx_th_base_label_0.setJspContext(_jspx_page_context);
							_jspx_th_base_label_0.setParent(_jspx_th_base_form_0);
							_jspx_th_base_label_0.setText(AppUtils.getFullBasePath());
							_jspx_th_base_label_0.doTag();
						} finally {
							_jsp_getInstanceManager().destroyInstance(_jspx_th_base_label_0);
						}
						out.write('\n');
						if (renderCustomLinkText(_jspx_th_base_form_0, _jspx_page_context))
							return;
						// The style group carries three show_if_* classes, unlike the
						// single-purpose rows above.
						out.write("\n</dl>\n</fieldset>\n<fieldset class=\"show_if_publishing show_if_always_present show_if_present_time\">\n<legend><span>");
out.print(I18n.getText("label.style"));
						out.write("</span></legend>\n<dl>\n<dt>");
						if (renderPdfThemeLabel(_jspx_th_base_form_0, _jspx_page_context))
							return;
						out.write("\n<dd>");
						if (renderPdfThemeDropDown(_jspx_th_base_form_0, _jspx_page_context))
							return;
						out.write("\n<dt>");
						if (renderPdfPageLayoutLabel(_jspx_th_base_form_0, _jspx_page_context))
							return;
						out.write("\n<dd>");
						if (renderPdfPageLayoutDropDown(_jspx_th_base_form_0, _jspx_page_context))
							return;
						out.write("\n<dt>");
						if (renderEpubThemeLabel(_jspx_th_base_form_0, _jspx_page_context))
							return;
						out.write("\n<dd>");
						if (renderEpubThemeDropDown(_jspx_th_base_form_0, _jspx_page_context))
							return;
						out.write("\n</dl>\n</fieldset>\n<div class=\"buttons\">\n");
						// ButtonTag is a classic body tag. Its body is the script call text,
						// handed to the tag as BodyContent when it asks for buffering. Example:
						// loadPath "/r/publishing/load/12/7" yields the body
						// publisingForm.submit('/r/publishing/load/12/7');
						ButtonTag _jspx_th_base_button_0 = new ButtonTag();
						_jsp_getInstanceManager().newInstance(_jspx_th_base_button_0);
						try {
							_jspx_th_base_button_0.setPageContext(_jspx_page_context);
							_jspx_th_base_button_0.setParent(_jspx_th_base_form_0);
							_jspx_th_base_button_0.setId("save");
							int _jspx_eval_base_button_0 = _jspx_th_base_button_0.doStartTag();
							if (_jspx_eval_base_button_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
								if (_jspx_eval_base_button_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
									out = _jspx_page_context.pushBody();
									_jspx_th_base_button_0.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
									_jspx_th_base_button_0.doInitBody();
								}
								do {
									out.write("publisingForm.submit('");
									out.print(loadPath);
									out.write("');");
								} while (_jspx_th_base_button_0.doAfterBody() == javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN);
								// Pops only if a body was pushed for this button, which restores
								// out to the form's buffer so the following writes stay inside the
								// form.
								if (_jspx_eval_base_button_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE)
									out = _jspx_page_context.popBody();
							}
							// Returns without writing the cancel link or closing the form. The
							// finally blocks still release both tags and the page context.
							if (_jspx_th_base_button_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
								return;
						} finally {
							// false tells the runtime the tag was not reused, so it is released
							// and its instance destroyed.
							JspRuntimeLibrary.releaseTag(_jspx_th_base_button_0, _jsp_getInstanceManager(), false);
						}
						out.write('\n');
						if (renderCancelLink(_jspx_th_base_form_0, _jspx_page_context))
							return;
						out.write("\n</div>\n");
						// Called once the whole body has been written. Any value other than
						// EVAL_BODY_AGAIN ends the loop.
						int evalDoAfterBody = _jspx_th_base_form_0.doAfterBody();
						if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
							break;
					} while (true);
					// Balances the pushBody done for the form, so out is the page's own writer
					// again before doEndTag and the script below.
					if (_jspx_eval_base_form_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE)
						out = _jspx_page_context.popBody();
				}
				// doEndTag runs after the body is complete, with any buffered body content already
				// set on the tag.
				if (_jspx_th_base_form_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
					return;
			} finally {
				JspRuntimeLibrary.releaseTag(_jspx_th_base_form_0, _jsp_getInstanceManager(), false);
			}
			// Assigns publisingForm, the global that the save button's body calls. The script is
			// written after the form, so the object exists once the page has loaded.
			out.write("\n<script>\npublisingForm = new BookPublishingForm(\"");
			out.write((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${book.id}", java.lang.String.class, (javax.servlet.jsp.PageContext)_jspx_page_context, null));
			out.write("\", \"");
			out.write((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${publishing.id}", java.lang.String.class, (javax.servlet.jsp.PageContext)_jspx_page_context, null));
			out.write("\", \"");
			// The link passes through escapeJavaScriptString. Quotes, backslashes, angle brackets
			// and line terminators in it then cannot end the string literal or the script element.
			out.write(escapeJavaScriptString((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${publishing.link}", java.lang.String.class, (javax.servlet.jsp.PageContext)_jspx_page_context, null)));
			out.write("\");\n</script>\n");
			out.write('\n');
		} catch (java.lang.Throwable t) {
			if (!(t instanceof javax.servlet.jsp.SkipPageException)) {
				// Resets out to the page's own writer, because at the time of the throw out may
				// still point at a pushed body buffer.
				out = _jspx_out;
				if (out != null && out.getBufferSize() != 0)
					try {
						if (response.isCommitted()) {
							out.flush();
						} else {
							out.clearBuffer();
						}
					} catch (java.io.IOException e) {
					}
				// Lets the page context forward to error handling. Without a page context, the
				// throwable is wrapped in ServletException instead.
				if (_jspx_page_context != null)
					_jspx_page_context.handlePageException(t);
				else
					throw new ServletException(t);
			}
		} finally {
			// Runs on every path, including the early returns inside the form, so the page context
			// is always handed back to the factory.
			_jspxFactory.releasePageContext(_jspx_page_context);
		}
	}

	private static String escapeJavaScriptString(String value) {
		if (value == null)
			return "";
		// Each escaped character turns one char into six, so the extra 16 leaves room for about
		// three escapes before the builder grows.
		StringBuilder sb = new StringBuilder(value.length() + 16);
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			// U+2028 and U+2029 are included because JavaScript string literals in older engines
			// treat them as line breaks.
			if (c < 0x20 || c == '"' || c == '\'' || c == '\\' || c == '<' || c == '>' || c == '&' || c == '/'
					|| c == '\u2028' || c == '\u2029') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	// Writes the link back to the book view. The href template is evaluated with EL; for book id
	// 12 it becomes "/!#/r/book/view/12". Returns true only when the link's doEndTag answers
	// SKIP_PAGE, which makes the caller stop the page.
	private boolean renderBackLink(javax.servlet.jsp.PageContext _jspx_page_context)
			throws java.lang.Throwable {
		javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		LinkTag _jspx_th_base_link_0 = new LinkTag();
		_jsp_getInstanceManager().newInstance(_jspx_th_base_link_0);
		try {
			_jspx_th_base_link_0.setPageContext(_jspx_page_context);
			_jspx_th_base_link_0.setParent(null);
			_jspx_th_base_link_0.setId("back");
			_jspx_th_base_link_0.setHref((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("/!#/r/book/view/${book.id}", java.lang.String.class, (javax.servlet.jsp.PageContext)_jspx_page_context, null));
			int _jspx_eval_base_link_0 = _jspx_th_base_link_0.doStartTag();
			if (_jspx_th_base_link_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
				return true;
		} finally {
			JspRuntimeLibrary.releaseTag(_jspx_th_base_link_0, _jsp_getInstanceManager(), false);
		}
		return false;
	}

	// Writes the required label for the is_public radio group. It always returns false because
	// simple tags have no end-tag result that could skip the page.
	private boolean renderPublishingLabel(javax.servlet.jsp.tagext.JspTag _jspx_th_base_form_0, javax.servlet.jsp.PageContext _jspx_page_context)
			throws java.lang.Throwable {
		javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		LabelTag _jspx_th_base_label_0 = new LabelTag();
		_jsp_getInstanceManager().newInstance(_jspx_th_base_label_0);
		try {
			_jspx_th_base_label_0.setJspContext(_jspx_page_context);
			_jspx_th_base_label_0.setParent(_jspx_th_base_form_0);
			_jspx_th_base_label_0.setText("label.publishing");
			_jspx_th_base_label_0.setRequired(true);
			_jspx_th_base_label_0.doTag();
		} finally {
			_jsp_getInstanceManager().destroyInstance(_jspx_th_base_label_0);
		}
		return false;
	}

	// Writes the required label for the publishing type radio group.
	private boolean renderTypeLabel(javax.servlet.jsp.tagext.JspTag _jspx_th_base_form_0, javax.servlet.jsp.PageContext _jspx_page_context)
			throws java.lang.Throwable {
		javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		LabelTag _jspx_th_base_label_1 = new LabelTag();
		_jsp_getInstanceManager().newInstance(_jspx_th_base_label_1);
		try {
			_jspx_th_base_label_1.setJspContext(_jspx_page_context);
			_jspx_th_base_label_1.setParent(_jspx_th_base_form_0);
			_jspx_th_base_label_1.setText("label.type");
			_jspx_th_base_label_1.setRequired(true);
			_jspx_th_base_label_1.doTag();
		} finally {
			_jsp_getInstanceManager().destroyInstance(_jspx_th_base_label_1);
		}
		return false;
	}

	// Writes the required label for the tag_name text field.
	private boolean renderNameLabel(javax.servlet.jsp.tagext.JspTag _jspx_th_base_form_0, javax.servlet.jsp.PageContext _jspx_page_context)
			throws java.lang.Throwable {
		javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		LabelTag _jspx_th_base_label_2 = new LabelTag();
		_jsp_getInstanceManager().newInstance(_jspx_th_base_label_2);
		try {
			_jspx_th_base_label_2.setJspContext(_jspx_page_context);
			_jspx_th_base_label_2.setParent(_jspx_th_base_form_0);
			_jspx_th_base_label_2.setText("label.name");
			_jspx_th_base_label_2.setRequired(true);
			_jspx_th_base_label_2.doTag();
		} finally {
			_jsp_getInstanceManager().destroyInstance(_jspx_th_base_label_2);
		}
		return false;
	}

	// Writes the tag_name text field at size "x-large". No value is set here.
	private boolean renderTagNameText(javax.servlet.jsp.tagext.JspTag _jspx_th_base_form_0, javax.servlet.jsp.PageContext _jspx_page_context)
			throws java.lang.Throwable {
		javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		TextTag _jspx_th_base_text_0 = new TextTag();
		_jsp_getInstanceManager().newInstance(_jspx_th_base_text_0);
		try {
			_jspx_th_base_text_0.setJspContext(_jspx_page_context);
			_jspx_th_base_text_0.setParent(_jspx_th_base_form_0);
			_jspx_th_base_text_0.setId("tag_name");
			_jspx_th_base_text_0.setSize("x-large");
			_jspx_th_base_text_0.doTag();
		} finally {
			_jsp_getInstanceManager().destroyInstance(_jspx_th_base_text_0);
		}
		return false;
	}

	// Ties its label to the tag_description text area through the for attribute. Unlike most
	// labels here, it is not marked required.
	private boolean renderDescriptionLabel(javax.servlet.jsp.tagext.JspTag _jspx_th_base_form_0, javax.servlet.jsp.PageContext _jspx_page_context)
			throws java.lang.Throwable {
		javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		LabelTag _jspx_th_base_label_3 = new LabelTag();
		_jsp_getInstanceManager().newInstance(_jspx_th_base_label_3);
		try {
			_jspx_th_base_label_3.setJspContext(_jspx_page_context);
			_jspx_th_base_label_3.setParent(_jspx_th_base_form_0);
			_jspx_th_base_label_3.setFor("tag_description");
			_jspx_th_base_label_3.setText("label.description");
			_jspx_th_base_label_3.doTag();
		} finally {
			_jsp_getInstanceManager().destroyInstance(_jspx_th_base_label_3);
		}
		return false;
	}

	// Writes the tag_description text area with only an id set.
	private boolean renderDescriptionArea(javax.servlet.jsp.tagext.JspTag _jspx_th_base_form_0, javax.servlet.jsp.PageContext _jspx_page_context)
			throws java.lang.Throwable {
		javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		TextAreaTag _jspx_th_base_text_005farea_0 = new TextAreaTag();
		_jsp_getInstanceManager().newInstance(_jspx_th_base_text_005farea_0);
		try {
			_jspx_th_base_text_005farea_0.setJspContext(_jspx_page_context);
			_jspx_th_base_text_005farea_0.setParent(_jspx_th_base_form_0);
			_jspx_th_base_text_005farea_0.setId("tag_description");
			_jspx_th_base_text_005farea_0.doTag();
		} finally {
			_jsp_getInstanceManager().destroyInstance(_jspx_th_base_text_005farea_0);
		}
		return false;
	}

	// Writes the required label for the row whose content comes from tag_panel.text.
	private boolean renderTagLabel(javax.servlet.jsp.tagext.JspTag _jspx_th_base_form_0, javax.servlet.jsp.PageContext _jspx_page_context)
			throws java.lang.Throwable {
		javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		LabelTag _jspx_th_base_label_4 = new LabelTag();
		_jsp_getInstanceManager().newInstance(_jspx_th_base_label_4);
		try {
			_jspx_th_base_label_4.setJspContext(_jspx_page_context);
			_jspx_th_base_label_4.setParent(_jspx_th_base_form_0);
			_jspx_th_base_label_4.setText("label.tag");
			_jspx_th_base_label_4.setRequired(true);
			_jspx_th_base_label_4.doTag();
		} finally {
			_jsp_getInstanceManager().destroyInstance(_jspx_th_base_label_4);
		}
		return false;
	}

	// Writes the required url_type label. It is called only inside the service-mode check,
	// together with the two radios it labels.
	private boolean renderUrlTypeLabel(javax.servlet.jsp.tagext.JspTag _jspx_th_base_form_0, javax.servlet.jsp.PageContext _jspx_page_context)
			throws java.lang.Throwable {
		javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		LabelTag _jspx_th_base_label_5 = new LabelTag();
		_jsp_getInstanceManager().newInstance(_jspx_th_base_label_5);
		try {
			_jspx_th_base_label_5.setJspContext(_jspx_page_context);
			_jspx_th_base_label_5.setParent(_jspx_th_base_form_0);
			_jspx_th_base_label_5.setFor("url_type");
			_jspx_th_base_label_5.setText("label.type");
			_jspx_th_base_label_5.setRequired(true);
			_jspx_th_base_label_5.doTag();
		} finally {
			_jsp_getInstanceManager().destroyInstance(_jspx_th_base_label_5);
		}
		return false;
	}

	// Sets only the for attribute pointing at the "default" radio; no text is passed.
	private boolean renderDefaultRadioLabel(javax.servlet.jsp.tagext.JspTag _jspx_th_base_form_0, javax.servlet.jsp.PageContext _jspx_page_context)
			throws java.lang.Throwable {
		javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		LabelTag _jspx_th_base_label_6 = new LabelTag();
		_jsp_getInstanceManager().newInstance(_jspx_th_base_label_6);
		try {
			_jspx_th_base_label_6.setJspContext(_jspx_page_context);
			_jspx_th_base_label_6.setParent(_jspx_th_base_form_0);
			_jspx_th_base_label_6.setFor("default");
			_jspx_th_base_label_6.doTag();
		} finally {
			_jsp_getInstanceManager().destroyInstance(_jspx_th_base_label_6);
		}
		return false;
	}

	// Sets only the for attribute pointing at the "custom" radio; no text is passed.
	private boolean renderCustomRadioLabel(javax.servlet.jsp.tagext.JspTag _jspx_th_base_form_0, javax.servlet.jsp.PageContext _jspx_page_context)
			throws java.lang.Throwable {
		javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		LabelTag _jspx_th_base_label_7 = new LabelTag();
		_jsp_getInstanceManager().newInstance(_jspx_th_base_label_7);
		try {
			_jspx_th_base_label_7.setJspContext(_jspx_page_context);
			_jspx_th_base_label_7.setParent(_jspx_th_base_form_0);
			_jspx_th_base_label_7.setFor("custom");
			_jspx_th_base_label_7.doTag();
		} finally {
			_jsp_getInstanceManager().destroyInstance(_jspx_th_base_label_7);
		}
		return false;
	}

	// Writes the required link label, tied to the hidden document_link field.
	private boolean renderDocumentLinkLabel(javax.servlet.jsp.tagext.JspTag _jspx_th_base_form_0, javax.servlet.jsp.PageContext _jspx_page_context)
			throws java.lang.Throwable {
		javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		LabelTag _jspx_th_base_label_8 = new LabelTag();
		_jsp_getInstanceManager().newInstance(_jspx_th_base_label_8);
		try {
			_jspx_th_base_label_8.setJspContext(_jspx_page_context);
			_jspx_th_base_label_8.setParent(_jspx_th_base_form_0);
			_jspx_th_base_label_8.setFor("document_link");
			_jspx_th_base_label_8.setText("label.link");
			_jspx_th_base_label_8.setRequired(true);
			_jspx_th_base_label_8.doTag();
		} finally {
			_jsp_getInstanceManager().destroyInstance(_jspx_th_base_label_8);
		}
		return false;
	}

	// Writes a hidden document_link field with an id only. The form's submitted fields include it
	// even though no value is set here.
	private boolean renderDocumentLinkHidden(javax.servlet.jsp.tagext.JspTag _jspx_th_base_form_0, javax.servlet.jsp.PageContext _jspx_page_context)
			throws java.lang.Throwable {
		javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		HiddenTag _jspx_th_base_hidden_0 = new HiddenTag();
		_jsp_getInstanceManager().newInstance(_jspx_th_base_hidden_0);
		try {
			_jspx_th_base_hidden_0.setJspContext(_jspx_page_context);
			_jspx_th_base_hidden_0.setParent(_jspx_th_base_form_0);
			_jspx_th_base_hidden_0.setId("document_link");
			_jspx_th_base_hidden_0.doTag();
		} finally {
			_jsp_getInstanceManager().destroyInstance(_jspx_th_base_hidden_0);
		}
		return false;
	}

	// The custom_link field is prefilled from publishing.link. The same value is also passed,
	// escaped, to the client script at the end of the page.
	private boolean renderCustomLinkText(javax.servlet.jsp.tagext.JspTag _jspx_th_base_form_0, javax.servlet.jsp.PageContext _jspx_page_context)
			throws java.lang.Throwable {
		javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		TextTag _jspx_th_base_text_1 = new TextTag();
		_jsp_getInstanceManager().newInstance(_jspx_th_base_text_1);
		try {
			_jspx_th_base_text_1.setJspContext(_jspx_page_context);
			_jspx_th_base_text_1.setParent(_jspx_th_base_form_0);
			_jspx_th_base_text_1.setId("custom_link");
			_jspx_th_base_text_1.setSize("large");
			_jspx_th_base_text_1.setValue((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${publishing.link}", java.lang.String.class, (javax.servlet.jsp.PageContext)_jspx_page_context, null));
			_jspx_th_base_text_1.doTag();
		} finally {
			_jsp_getInstanceManager().destroyInstance(_jspx_th_base_text_1);
		}
		return false;
	}

	// Label for the PDF theme drop-down, marked required, with no text set.
	private boolean renderPdfThemeLabel(javax.servlet.jsp.tagext.JspTag _jspx_th_base_form_0, javax.servlet.jsp.PageContext _jspx_page_context)
			throws java.lang.Throwable {
		javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		LabelTag _jspx_th_base_label_9 = new LabelTag();
		_jsp_getInstanceManager().newInstance(_jspx_th_base_label_9);
		try {
			_jspx_th_base_label_9.setJspContext(_jspx_page_context);
			_jspx_th_base_label_9.setParent(_jspx_th_base_form_0);
			_jspx_th_base_label_9.setFor("pdf_theme");
			_jspx_th_base_label_9.setRequired(true);
			_jspx_th_base_label_9.doTag();
		} finally {
			_jsp_getInstanceManager().destroyInstance(_jspx_th_base_label_9);
		}
		return false;
	}

	// The selected theme comes from the book's attributes map under R_PDF_THEME_ID. A missing key
	// evaluates to an empty string. The handler string is a class name followed by ";PDF", while
	// the EPUB drop-down uses the same class with ";WEB".
	private boolean renderPdfThemeDropDown(javax.servlet.jsp.tagext.JspTag _jspx_th_base_form_0, javax.servlet.jsp.PageContext _jspx_page_context)
			throws java.lang.Throwable {
		javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		DropDownBoxTag _jspx_th_base_drop_005fdown_005fbox_0 = new DropDownBoxTag();
		_jsp_getInstanceManager().newInstance(_jspx_th_base_drop_005fdown_005fbox_0);
		try {
			_jspx_th_base_drop_005fdown_005fbox_0.setJspContext(_jspx_page_context);
			_jspx_th_base_drop_005fdown_005fbox_0.setParent(_jspx_th_base_form_0);
			_jspx_th_base_drop_005fdown_005fbox_0.setId("pdf_theme");
			_jspx_th_base_drop_005fdown_005fbox_0.setValue((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${book.attributes['R_PDF_THEME_ID']}", java.lang.String.class, (javax.servlet.jsp.PageContext)_jspx_page_context, null));
			_jspx_th_base_drop_005fdown_005fbox_0.setModelHandler("com.zensario.theme.ThemeGroupModelHandler;PDF");
			_jspx_th_base_drop_005fdown_005fbox_0.setSize("large");
			_jspx_th_base_drop_005fdown_005fbox_0.doTag();
		} finally {
			_jsp_getInstanceManager().destroyInstance(_jspx_th_base_drop_005fdown_005fbox_0);
		}
		return false;
	}

	// Label for the PDF page layout drop-down, marked required.
	private boolean renderPdfPageLayoutLabel(javax.servlet.jsp.tagext.JspTag _jspx_th_base_form_0, javax.servlet.jsp.PageContext _jspx_page_context)
			throws java.lang.Throwable {
		javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		LabelTag _jspx_th_base_label_10 = new LabelTag();
		_jsp_getInstanceManager().newInstance(_jspx_th_base_label_10);
		try {
			_jspx_th_base_label_10.setJspContext(_jspx_page_context);
			_jspx_th_base_label_10.setParent(_jspx_th_base_form_0);
			_jspx_th_base_label_10.setFor("pdf_page_layout");
			_jspx_th_base_label_10.setRequired(true);
			_jspx_th_base_label_10.doTag();
		} finally {
			_jsp_getInstanceManager().destroyInstance(_jspx_th_base_label_10);
		}
		return false;
	}

	// The selected layout comes from the book's attributes map under R_PDF_PAGE_LAYOUT_ID. Options
	// come from a layout handler class, not the theme handler.
	private boolean renderPdfPageLayoutDropDown(javax.servlet.jsp.tagext.JspTag _jspx_th_base_form_0, javax.servlet.jsp.PageContext _jspx_page_context)
			throws java.lang.Throwable {
		javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		DropDownBoxTag _jspx_th_base_drop_005fdown_005fbox_1 = new DropDownBoxTag();
		_jsp_getInstanceManager().newInstance(_jspx_th_base_drop_005fdown_005fbox_1);
		try {
			_jspx_th_base_drop_005fdown_005fbox_1.setJspContext(_jspx_page_context);
			_jspx_th_base_drop_005fdown_005fbox_1.setParent(_jspx_th_base_form_0);
			_jspx_th_base_drop_005fdown_005fbox_1.setId("pdf_page_layout");
			_jspx_th_base_drop_005fdown_005fbox_1.setValue((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${book.attributes['R_PDF_PAGE_LAYOUT_ID']}", java.lang.String.class, (javax.servlet.jsp.PageContext)_jspx_page_context, null));
			_jspx_th_base_drop_005fdown_005fbox_1.setModelHandler("com.zensario.book.domain.layout.PdfPageLayoutGroupModelHandler");
			_jspx_th_base_drop_005fdown_005fbox_1.setSize("large");
			_jspx_th_base_drop_005fdown_005fbox_1.doTag();
		} finally {
			_jsp_getInstanceManager().destroyInstance(_jspx_th_base_drop_005fdown_005fbox_1);
		}
		return false;
	}

	// Label for the EPUB theme drop-down, marked required.
	private boolean renderEpubThemeLabel(javax.servlet.jsp.tagext.JspTag _jspx_th_base_form_0, javax.servlet.jsp.PageContext _jspx_page_context)
			throws java.lang.Throwable {
		javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		LabelTag _jspx_th_base_label_11 = new LabelTag();
		_jsp_getInstanceManager().newInstance(_jspx_th_base_label_11);
		try {
			_jspx_th_base_label_11.setJspContext(_jspx_page_context);
			_jspx_th_base_label_11.setParent(_jspx_th_base_form_0);
			_jspx_th_base_label_11.setFor("epub_theme");
			_jspx_th_base_label_11.setRequired(true);
			_jspx_th_base_label_11.doTag();
		} finally {
			_jsp_getInstanceManager().destroyInstance(_jspx_th_base_label_11);
		}
		return false;
	}

	// The selected value comes from the book's attributes under R_EPUB_THEME_ID. It uses the theme
	// handler with the ";WEB" suffix.
	private boolean renderEpubThemeDropDown(javax.servlet.jsp.tagext.JspTag _jspx_th_base_form_0, javax.servlet.jsp.PageContext _jspx_page_context)
			throws java.lang.Throwable {
		javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		DropDownBoxTag _jspx_th_base_drop_005fdown_005fbox_2 = new DropDownBoxTag();
		_jsp_getInstanceManager().newInstance(_jspx_th_base_drop_005fdown_005fbox_2);
		try {
			_jspx_th_base_drop_005fdown_005fbox_2.setJspContext(_jspx_page_context);
			_jspx_th_base_drop_005fdown_005fbox_2.setParent(_jspx_th_base_form_0);
			_jspx_th_base_drop_005fdown_005fbox_2.setId("epub_theme");
			_jspx_th_base_drop_005fdown_005fbox_2.setValue((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${book.attributes['R_EPUB_THEME_ID']}", java.lang.String.class, (javax.servlet.jsp.PageContext)_jspx_page_context, null));
			_jspx_th_base_drop_005fdown_005fbox_2.setModelHandler("com.zensario.theme.ThemeGroupModelHandler;WEB");
			_jspx_th_base_drop_005fdown_005fbox_2.setSize("large");
			_jspx_th_base_drop_005fdown_005fbox_2.doTag();
		} finally {
			_jsp_getInstanceManager().destroyInstance(_jspx_th_base_drop_005fdown_005fbox_2);
		}
		return false;
	}

	// Uses the same href as the back link, but sits inside the form. The parent is cast to Tag
	// because a classic tag's setParent accepts only Tag. Returns true when the link's doEndTag
	// answers SKIP_PAGE.
	private boolean renderCancelLink(javax.servlet.jsp.tagext.JspTag _jspx_th_base_form_0, javax.servlet.jsp.PageContext _jspx_page_context)
			throws java.lang.Throwable {
		javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		LinkTag _jspx_th_base_link_1 = new LinkTag();
		_jsp_getInstanceManager().newInstance(_jspx_th_base_link_1);
		try {
			_jspx_th_base_link_1.setPageContext(_jspx_page_context);
			_jspx_th_base_link_1.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_base_form_0);
			_jspx_th_base_link_1.setId("cancel");
			_jspx_th_base_link_1.setHref((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("/!#/r/book/view/${book.id}", java.lang.String.class, (javax.servlet.jsp.PageContext)_jspx_page_context, null));
			int _jspx_eval_base_link_1 = _jspx_th_base_link_1.doStartTag();
			if (_jspx_th_base_link_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
				return true;
		} finally {
			JspRuntimeLibrary.releaseTag(_jspx_th_base_link_1, _jsp_getInstanceManager(), false);
		}
		return false;
	}
}
