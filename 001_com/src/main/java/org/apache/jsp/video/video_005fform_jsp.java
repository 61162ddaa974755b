/*
 * Renders the HTML form for creating or updating a video, whose data is a Book read from the
 * request attribute "book". The service method first rejects unsupported HTTP methods. It then
 * picks the heading key, the back URL and the theme image URL according to whether the book is
 * persistent, and writes the page: a back link, a translated heading, a FormTag whose body holds
 * fieldsets of labels and inputs, and a closing script that starts the client-side form UI. Most
 * rows are written by small private helpers that each create one tag, make the form tag its
 * parent, run it and dispose of it; the caller returns at once when a helper reports that the page
 * should be skipped. All tag instances go through one lazily created InstanceManager that every
 * request to this servlet instance shares.
 */
package org.apache.jsp.video;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.tag.ButtonTag;
import com.zensario.base.web.tag.CheckboxTag;
import com.zensario.base.web.tag.DropDownBoxTag;
import com.zensario.base.web.tag.FormTag;
import com.zensario.base.web.tag.HiddenTag;
import com.zensario.base.web.tag.LabelTag;
import com.zensario.base.web.tag.LinkTag;
import com.zensario.base.web.tag.TextAreaTag;
import com.zensario.base.web.tag.TextTag;
import com.zensario.book.domain.Book;
import com.zensario.util.AppUtils;
import com.zensario.html.DropDownMenuTarget;
import com.zensario.html.tag.ColorSelectorTag;
import com.zensario.project.Project;

import java.io.IOException;

import javax.servlet.DispatcherType;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.JspTag;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.InstanceManagerFactory;
import org.apache.jasper.runtime.JspRuntimeLibrary;
import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.jasper.runtime.JspSourceImports;
import org.apache.jasper.runtime.PageContextImpl;
import org.apache.tomcat.InstanceManager;

public final class video_005fform_jsp extends BasePage
		implements JspSourceDependent, JspSourceImports {

	/**
	 * Used once per request to obtain the page context and, in the final finally block, to release
	 * it.
	 */
	private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

	/**
	 * Maps each file this page depends on to a Long value, and getDependants reports it; the map
	 * holds one entry, so its capacity is 1.
	 */
	private static java.util.Map<java.lang.String, java.lang.Long> _jspx_dependants;

	static {
		_jspx_dependants = new java.util.HashMap<java.lang.String, java.lang.Long>(
				1);
		_jspx_dependants.put("/layout/common.jsp", Long.valueOf(1753319888520L));
	}

	/**
	 * Package names reported through getPackageImports.
	 */
	private static final java.util.Set<java.lang.String> _jspx_imports_packages;

	static {
		_jspx_imports_packages = new java.util.HashSet<>();
		_jspx_imports_packages.add("javax.servlet");
		_jspx_imports_packages.add("javax.servlet.http");
		_jspx_imports_packages.add("javax.servlet.jsp");
	}

	/**
	 * Fully qualified class names reported through getClassImports, separate from the Java import
	 * statements of this class.
	 */
	private static final java.util.Set<java.lang.String> _jspx_imports_classes;

	static {
		_jspx_imports_classes = new java.util.HashSet<>();
		_jspx_imports_classes.add("java.util.List");
		_jspx_imports_classes.add("com.zensario.html.DropDownMenuTarget");
		_jspx_imports_classes.add("com.zensario.base.web.Webs");
		_jspx_imports_classes.add("com.zensario.html.Web");
		_jspx_imports_classes.add("com.zensario.project.Project");
		_jspx_imports_classes.add("com.zensario.model.Models");
		_jspx_imports_classes.add("com.zensario.base.domain.Preference");
		_jspx_imports_classes.add("com.zensario.book.domain.Book");
		_jspx_imports_classes.add("com.zensario.util.R");
	}

	/**
	 * These three getters return the shared static collections themselves, so a caller sees every
	 * instance's data.
	 */
	public final java.util.Map<java.lang.String, java.lang.Long> getDependants() {
		return _jspx_dependants;
	}

	public final java.util.Set<java.lang.String> getPackageImports() {
		return _jspx_imports_packages;
	}

	public final java.util.Set<java.lang.String> getClassImports() {
		return _jspx_imports_classes;
	}

	/**
	 * Volatile so that a thread reading a non-null value in the unsynchronized check also sees a
	 * fully built manager.
	 */
	private volatile InstanceManager _jsp_instancemanager;

	/**
	 * Double-checked lazy creation: the outer check skips locking after the first call, and the
	 * inner check under the lock on this instance stops two threads that raced past the outer
	 * check from each creating a manager.
	 */
	private InstanceManager _jsp_getInstanceManager() {
		if (_jsp_instancemanager == null) {
			synchronized (this) {
				if (_jsp_instancemanager == null) {
					_jsp_instancemanager = InstanceManagerFactory.getInstanceManager(getServletConfig());
				}
			}
		}
		return _jsp_instancemanager;
	}

	/**
	 * Escapes the five characters that can end or break a quoted HTML attribute. For example,
	 * a"b&c becomes a&quot;b&amp;c. Each input character is handled once, so text that is already
	 * escaped is escaped again: &lt; becomes &amp;lt;. The value must not be null, because
	 * length() is called on it.
	 */
	private static String escapeAttribute(String value) {
		// Sized to the input length, so the builder only grows when an entity replaces a
		// character.
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Writes the whole page in order, switching out to a body buffer while the form tag's body
	 * runs if the tag asks for one. Any Throwable other than SkipPageException is passed to the
	 * page context's error handling.
	 */
	@Override
	public final void _jspService(HttpServletRequest request,
			HttpServletResponse response) throws IOException, ServletException {

		String _jspx_method = request.getMethod();
		// Any method other than GET, POST or HEAD gets a 405 response, unless the request reaches
		// this page through an error dispatch. For example, a direct PUT is rejected, but a PUT
		// forwarded here as an error page is still rendered.
		if (!"GET".equals(_jspx_method) && !"POST".equals(_jspx_method)
				&& !"HEAD".equals(_jspx_method)
				&& !DispatcherType.ERROR
						.equals(request.getDispatcherType())) {
			response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED,
					"JSPs only permit GET, POST or HEAD. Jasper also permits OPTIONS");
			return;
		}

		PageContext pageContext = null;
		HttpSession session = null;
		JspWriter out = null;
		JspWriter _jspx_out = null;
		PageContext _jspx_page_context = null;

		try {
			// Set before the page context creates its writer, so the output is encoded as UTF-8.
			response.setContentType("text/html; charset=UTF-8");

			// Arguments: no error page URL, a session is needed, an 8192-character buffer, and
			// auto-flush on.
			_jspx_page_context = pageContext = _jspxFactory.getPageContext(this,
					request, response, null, true, 8192, true);
			// Both results are discarded.
			pageContext.getServletContext();
			pageContext.getServletConfig();
			session = pageContext.getSession();

			_jspx_out = out = pageContext.getOut();

			out.write('\n');
			out.write('\n');
			out.write('\n');
			out.write('\n');
			out.write('\n');
			out.write('\n');
			out.write('\n');
			// Drops the seven newlines written so far; they are still in the 8192-character
			// buffer, so nothing has reached the client yet.
			out.clear();
			out.write('\n');
			out.write('\n');
			out.write('\n');
			out.write('\n');
			out.write('\n');
			out.write('\n');
			out.write('\n');

	// The request must carry this attribute; if it is null, isPersistent below throws, and the
	// catch block hands the error to handlePageException.
	Book book = (Book) request.getAttribute("book");
	
	String title = null;
	String label = null;
	String backUrl = null;
	
	String themeImageUrl = null;
	
	// A stored book gets the update heading and a back link to its view page. For id 42, backUrl
	// is "/!#/r/book/view/42".
	if (book.isPersistent()) {
		title = "label.update_video";
		String.format("/r/video_manager/update/%1$s", book.getId());
		backUrl = "/!#/r/book/view/" + book.getId();
		// label holds the theme_image config text here and is not used again; a value of "abc"
		// gives themeImageUrl "/r/image/thumbnail/abc". A null value leaves themeImageUrl null,
		// and the hidden thumbnail is written later.
		if ((label = book.getConfigText("theme_image")) != null) {
			themeImageUrl = "/r/image/thumbnail/" + label;
		}
		
	} else {
		// A new book has no id or theme image yet, so the back link goes to the list page.
		title = "label.create_video";
		backUrl = "/!#/r/book/list";
	}
	
		out.write("\n");
		out.write("<div>\n");
		// Classic tag: configured with setPageContext and run with doStartTag and doEndTag, then
		// returned through releaseTag in finally, which also runs on the early return.
		LinkTag backLink = new LinkTag();
		_jsp_getInstanceManager().newInstance(backLink);
		try {
			backLink.setPageContext(_jspx_page_context);
			backLink.setParent(null);
			backLink.setId("back");
			backLink.setLink(backUrl);
			backLink.doStartTag();
			// SKIP_PAGE ends the request here; the inner finally releases the tag, and the outer
			// finally releases the page context.
			if (backLink.doEndTag() == Tag.SKIP_PAGE) {
				return;
			}
		} finally {
			JspRuntimeLibrary.releaseTag(backLink, _jsp_getInstanceManager(), false);
		}
		out.write("\n");
		out.write("</div>\n");
		out.write("<h1>");
// The heading chosen above is a message key, translated for the current locale.
String titleKey = title; out.print(I18n.translateCurrent(titleKey));
		out.write("</h1>\n");
		// Parent of every field tag below. doStartTag decides the body handling: SKIP_BODY omits
		// it, EVAL_BODY_INCLUDE writes straight to out, and any other value redirects out into a
		// buffered body until popBody.
		FormTag child2 = new FormTag();
		_jsp_getInstanceManager().newInstance(child2);
		try {
			child2.setPageContext(_jspx_page_context);
			child2.setParent(null);
			child2.setType("book");
			int formEval = child2.doStartTag();
			if (formEval != Tag.SKIP_BODY) {
				if (formEval != Tag.EVAL_BODY_INCLUDE) {
					out = JspRuntimeLibrary.startBufferedBody(_jspx_page_context, child2);
				}
				// Runs the body once, then again for as long as doAfterBody returns
				// EVAL_BODY_AGAIN.
				do {
					out.write("\n");
					out.write("<fieldset>\n");
					out.write("<legend><span>");
String basicsKey = "label.basics"; out.print(I18n.translateCurrent(basicsKey));
					out.write("</span></legend>\n");
					out.write("<dl>\n");
					out.write("<dt>");
// Each helper returns true only if its tag asked to skip the page, so the service method stops
// writing at once.
if (renderTitleLabel(child2, _jspx_page_context))
						return;
					out.write("\n");
					out.write("<dd>");
if (renderTitleText(child2, _jspx_page_context))
						return;
					out.write("\n");
					out.write("<dt>");
if (renderSubtitleLabel(child2, _jspx_page_context))
						return;
					out.write("\n");
					out.write("<dd>");
if (renderSubtitleText(child2, _jspx_page_context))
						return;
					out.write("\n");
					out.write("<dt>");
if (renderAuthorLabel(child2, _jspx_page_context))
						return;
					out.write("\n");
					out.write("<dd>");
					// Simple tag: set up with setJspContext and run with a single doTag, then
					// disposed of with destroyInstance rather than releaseTag. Unlike the title
					// and subtitle rows, the value is filled in here from the book's author.
					TextTag authorText = new TextTag();
					_jsp_getInstanceManager().newInstance(authorText);
					try {
						authorText.setJspContext(_jspx_page_context);
						authorText.setParent(child2);
						authorText.setName("author");
						authorText.setValue(book.getAuthor());
						authorText.setSize("x-large");
						authorText.doTag();
					} finally {
						_jsp_getInstanceManager().destroyInstance(authorText);
					}
					out.write("\n");
					out.write("<dt>");
if (renderSubjectLabel(child2, _jspx_page_context))
						return;
					out.write("\n");
					out.write("<dd>");
if (renderSubjectTextArea(child2, _jspx_page_context))
						return;
					out.write("\n");
					out.write("<dt>");
if (renderLocaleLabel(child2, _jspx_page_context))
						return;
					out.write("\n");
					out.write("<dd>");
if (renderLocaleDropDown(child2, _jspx_page_context))
						return;
					out.write('\n');
					// Project and library rows appear when service mode is off, or for an admin
					// user; getUser is only called in service mode. The same test guards the
					// DropDownMenu script line near the end, so the script only looks for
					// "book_project" when this block has written it.
					if (!AppUtils.isServiceMode() || getUser(session).isAdmin()) {
					out.write('\n');
					out.write("<dt>");
if (renderProjectLabel(child2, _jspx_page_context))
						return;
					out.write("\n");
					out.write("<dd>");
					// Builds the project picker with id "book_project" and field name
					// "book[project]", preselected from the PROJECT_ID attribute; the cast fails
					// if that attribute is set but is not a String.
					out.print(new DropDownMenuTarget("book_project", "book[project]", (java.lang.String) book.getAttribute("PROJECT_ID"), Project.getJson()).addCssClass("form_input").toHtml());
					out.write("\n");
					out.write("<dt>");
if (renderLibraryLabel(child2, _jspx_page_context))
						return;
					out.write("\n");
					out.write("<dd>");
if (renderLibraryDropDown(child2, _jspx_page_context))
						return;
					out.write('\n');
					}
					out.write('\n');
					out.write("</dl>\n");
					out.write("</fieldset>\n");
					out.write("<fieldset>\n");
					out.write("<legend><span>");
String styleKey = "label.style"; out.print(I18n.translateCurrent(styleKey));
					out.write("</span></legend>\n");
					out.write("<dl>\n");
					out.write("<dt>");
if (renderCssLabel(child2, _jspx_page_context))
						return;
					out.write("\n");
					out.write("<dd>");
if (renderCssDropDown(child2, _jspx_page_context))
						return;
					out.write("\n");
					out.write("<dt>");
if (renderThemeColorLabel(child2, _jspx_page_context))
						return;
					out.write("\n");
					out.write("<dd>");
					ColorSelectorTag colorSelector = new ColorSelectorTag();
					_jsp_getInstanceManager().newInstance(colorSelector);
					try {
						colorSelector.setJspContext(_jspx_page_context);
						colorSelector.setParent(child2);
						colorSelector.setName("theme_color");
						// Preselects the stored theme colour; the value comes from the book's
						// config text, like the theme image.
						colorSelector.setValue(book.getConfigText("theme_color"));
						colorSelector.doTag();
					} finally {
						_jsp_getInstanceManager().destroyInstance(colorSelector);
					}
					out.write("\n");
					out.write("<dt>");
if (renderThemeImageLabel(child2, _jspx_page_context))
						return;
					out.write("\n");
					out.write("<dd>\n");
					// Both branches write an image with the id "theme_image_thumbnail"; without a
					// URL it is hidden and has no src.
					if (themeImageUrl == null) {
						
					out.write("\n");
					out.write("<span><img id=\"theme_image_thumbnail\" style=\"display: none;\"></span>\n");
					
				} else {
					
					out.write("\n");
					out.write("<span><img id=\"theme_image_thumbnail\" src=\"");
					// Escaped because the URL ends in the stored theme_image config text, which
					// could otherwise close the src attribute.
					out.print(escapeAttribute(themeImageUrl));
					out.write("\"></span>\n");
					
				}
				
					out.write('\n');
if (renderSelectImageLink(child2, _jspx_page_context))
						return;
					out.write('\n');
if (renderRemoveImageLink(child2, _jspx_page_context))
						return;
					out.write('\n');
					// Carries the same theme_image config value that built the thumbnail URL, so
					// the form posts it back with the other fields.
					HiddenTag child3 = new HiddenTag();
					_jsp_getInstanceManager().newInstance(child3);
					try {
						child3.setJspContext(_jspx_page_context);
						child3.setParent(child2);
						child3.setName("theme_image");
						child3.setValue(book.getConfigText("theme_image"));
						child3.doTag();
					} finally {
						_jsp_getInstanceManager().destroyInstance(child3);
					}
					out.write("\n");
					out.write("</dl>\n");
					out.write("</fieldset>\n");
					out.write("<fieldset>\n");
					out.write("<legend><span>");
String optionKey = "label.option"; out.print(I18n.translateCurrent(optionKey));
					out.write("</span></legend>\n");
					out.write("<dl>\n");
					out.write("<dt>\n");
					out.write("<dd><label>");
					// Each option checkbox posts the value "true" and starts checked according to
					// the matching book flag; its translated text follows it inside the same
					// label.
					CheckboxTag child4 = new CheckboxTag();
					_jsp_getInstanceManager().newInstance(child4);
					try {
						child4.setJspContext(_jspx_page_context);
						child4.setParent(child2);
						child4.setName("support_comment");
						child4.setValue("true");
						child4.setChecked(book.isCommentSupported());
						child4.doTag();
					} finally {
						_jsp_getInstanceManager().destroyInstance(child4);
					}
					out.write(' ');
String supportCommentKey = "label.support_comment"; out.print(I18n.translateCurrent(supportCommentKey));
					out.write("</label>\n");
					out.write("<dt>\n");
					out.write("<dd><label>");
					CheckboxTag child5 = new CheckboxTag();
					_jsp_getInstanceManager().newInstance(child5);
					try {
						child5.setJspContext(_jspx_page_context);
						child5.setParent(child2);
						child5.setName("support_sharing");
						child5.setValue("true");
						child5.setChecked(book.isSharingSupported());
						child5.doTag();
					} finally {
						_jsp_getInstanceManager().destroyInstance(child5);
					}
					out.write(' ');
String supportSharingKey = "label.support_sharing"; out.print(I18n.translateCurrent(supportSharingKey));
					out.write("</label>\n");
					out.write("<dt>\n");
					out.write("<dd><label>");
					CheckboxTag child6 = new CheckboxTag();
					_jsp_getInstanceManager().newInstance(child6);
					try {
						child6.setJspContext(_jspx_page_context);
						child6.setParent(child2);
						child6.setName("disable_access_of_crawler");
						child6.setValue("true");
						child6.setChecked(book.isCrawlerAccessDisabled());
						child6.doTag();
					} finally {
						_jsp_getInstanceManager().destroyInstance(child6);
					}
					out.write(' ');
String crawlerKey = "label.disable_access_of_crawler"; out.print(I18n.translateCurrent(crawlerKey));
					out.write("</label>\n");
					out.write("</dl>\n");
					out.write("</fieldset>\n");
					out.write("<div class=\"buttons\">\n");
if (renderSaveButton(child2, _jspx_page_context))
						return;
					out.write('\n');
					// The cancel link uses the same backUrl as the back link at the top.
					LinkTag cancelLink = new LinkTag();
					_jsp_getInstanceManager().newInstance(cancelLink);
					try {
						cancelLink.setPageContext(_jspx_page_context);
						cancelLink.setParent(child2);
						cancelLink.setId("cancel");
						cancelLink.setLink(backUrl);
						cancelLink.doStartTag();
						if (cancelLink.doEndTag() == Tag.SKIP_PAGE) {
							return;
						}
					} finally {
						JspRuntimeLibrary.releaseTag(cancelLink, _jsp_getInstanceManager(), false);
					}
					out.write('\n');
					out.write("</div>\n");
					// A buffered body stays active across iterations and is only popped after the
					// loop ends.
					int evalDoAfterBody = child2.doAfterBody();
					if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
						break;
				} while (true);
				// Restores the page writer that startBufferedBody replaced, so the script below
				// goes to the page itself.
				if (formEval != Tag.EVAL_BODY_INCLUDE) {
					out = _jspx_page_context.popBody();
				}
			}
			// Called even when the body was skipped; SKIP_PAGE ends the request.
			if (child2.doEndTag() == Tag.SKIP_PAGE) {
				return;
			}
		} finally {
			JspRuntimeLibrary.releaseTag(child2, _jsp_getInstanceManager(), false);
		}
		out.write("\n");
		out.write("<script>\n");
		out.write("new VideoFormUI('");
		// A new book passes an empty string, so the script receives '' instead of an id.
		out.print(book.isPersistent() ? book.getId() : "");
		out.write("');\n");
		// Must stay in step with the test around the project row, since the script looks up the
		// element that row writes.
		if (!AppUtils.isServiceMode() || getUser(session).isAdmin()) {
			out.write("\n");
			out.write("new DropDownMenu($(\"book_project\"));\n");
		}
		out.write("\n");
		out.write("</script>\n");
		out.write('\n');
	} catch (java.lang.Throwable t) {
		// SkipPageException ends the page quietly. For any other error, out is reset to the page
		// writer, because out may still point at a buffered body.
		if (!(t instanceof SkipPageException)) {
			out = _jspx_out;
			if (out != null && out.getBufferSize() != 0)
				try {
					// Once the response is committed the buffered text can't be withdrawn, so it
					// is flushed; otherwise it is cleared so the error page starts clean. An
					// IOException here is swallowed so that the original error is the one
					// reported.
					if (response.isCommitted()) {
						out.flush();
					} else {
						out.clearBuffer();
					}
				} catch (IOException e) {
				}
			if (_jspx_page_context != null)
				_jspx_page_context.handlePageException(t);
			else
				throw new ServletException(t);
		}
	} finally {
		// Runs on every path, including the early returns.
		_jspxFactory.releasePageContext(_jspx_page_context);
	}
	}

	/**
	 * Every label and text helper follows the same pattern: create the tag, give it the form tag
	 * as parent, run doTag, and dispose of it in finally. Each returns false, because a simple tag
	 * stops the page by throwing SkipPageException, which propagates to the service method's catch
	 * block.
	 */
	private boolean renderTitleLabel(JspTag _parent,
			PageContext _jspx_page_context)
			throws java.lang.Throwable {
		// The writer returned here is not used; the tag writes through its JspContext.
		_jspx_page_context.getOut();
		LabelTag child1 = new LabelTag();
		_jsp_getInstanceManager().newInstance(child1);
		try {
			child1.setJspContext(_jspx_page_context);
			child1.setParent(_parent);
			child1.setFor("title");
			child1.setFixed(true);
			child1.doTag();
		} finally {
			_jsp_getInstanceManager().destroyInstance(child1);
		}
		return false;
	}

	private boolean renderTitleText(JspTag _parent,
			PageContext _jspx_page_context)
			throws java.lang.Throwable {
		_jspx_page_context.getOut();
		TextTag child1 = new TextTag();
		_jsp_getInstanceManager().newInstance(child1);
		try {
			child1.setJspContext(_jspx_page_context);
			child1.setParent(_parent);
			child1.setName("title");
			child1.setSize("x-large");
			child1.doTag();
		} finally {
			_jsp_getInstanceManager().destroyInstance(child1);
		}
		return false;
	}

	private boolean renderSubtitleLabel(JspTag _parent,
			PageContext _jspx_page_context)
			throws java.lang.Throwable {
		_jspx_page_context.getOut();
		LabelTag child1 = new LabelTag();
		_jsp_getInstanceManager().newInstance(child1);
		try {
			child1.setJspContext(_jspx_page_context);
			child1.setParent(_parent);
			child1.setFor("subtitle");
			child1.doTag();
		} finally {
			_jsp_getInstanceManager().destroyInstance(child1);
		}
		return false;
	}

	private boolean renderSubtitleText(JspTag _parent,
			PageContext _jspx_page_context)
			throws java.lang.Throwable {
		_jspx_page_context.getOut();
		TextTag child1 = new TextTag();
		_jsp_getInstanceManager().newInstance(child1);
		try {
			child1.setJspContext(_jspx_page_context);
			child1.setParent(_parent);
			child1.setName("subtitle");
			child1.setSize("x-large");
			child1.doTag();
		} finally {
			_jsp_getInstanceManager().destroyInstance(child1);
		}
		return false;
	}

	private boolean renderAuthorLabel(JspTag _parent,
			PageContext _jspx_page_context)
			throws java.lang.Throwable {
		_jspx_page_context.getOut();
		LabelTag child1 = new LabelTag();
		_jsp_getInstanceManager().newInstance(child1);
		try {
			child1.setJspContext(_jspx_page_context);
			child1.setParent(_parent);
			child1.setFor("author");
			child1.setFixed(true);
			child1.doTag();
		} finally {
			_jsp_getInstanceManager().destroyInstance(child1);
		}
		return false;
	}

	private boolean renderSubjectLabel(JspTag _parent,
			PageContext _jspx_page_context)
			throws java.lang.Throwable {
		_jspx_page_context.getOut();
		LabelTag child1 = new LabelTag();
		_jsp_getInstanceManager().newInstance(child1);
		try {
			child1.setJspContext(_jspx_page_context);
			child1.setParent(_parent);
			child1.setFor("subject");
			// The subject field is labelled with the "label.description" message key.
			child1.setMessage("label.description");
			child1.doTag();
		} finally {
			_jsp_getInstanceManager().destroyInstance(child1);
		}
		return false;
	}

	private boolean renderSubjectTextArea(JspTag _parent,
			PageContext _jspx_page_context)
			throws java.lang.Throwable {
		_jspx_page_context.getOut();
		TextAreaTag child1 = new TextAreaTag();
		_jsp_getInstanceManager().newInstance(child1);
		try {
			child1.setJspContext(_jspx_page_context);
			child1.setParent(_parent);
			child1.setName("subject");
			child1.setFixed(true);
			child1.doTag();
		} finally {
			_jsp_getInstanceManager().destroyInstance(child1);
		}
		return false;
	}

	private boolean renderLocaleLabel(JspTag _parent,
			PageContext _jspx_page_context)
			throws java.lang.Throwable {
		_jspx_page_context.getOut();
		LabelTag child1 = new LabelTag();
		_jsp_getInstanceManager().newInstance(child1);
		try {
			child1.setJspContext(_jspx_page_context);
			child1.setParent(_parent);
			child1.setFor("locale");
			child1.setFixed(true);
			child1.doTag();
		} finally {
			_jsp_getInstanceManager().destroyInstance(child1);
		}
		return false;
	}

	private boolean renderLocaleDropDown(JspTag _parent,
			PageContext _jspx_page_context)
			throws java.lang.Throwable {
		_jspx_page_context.getOut();
		DropDownBoxTag child1 = new DropDownBoxTag();
		_jsp_getInstanceManager().newInstance(child1);
		try {
			child1.setJspContext(_jspx_page_context);
			child1.setParent(_parent);
			child1.setName("locale");
			// Resolves "book" through the page context's scopes, where it is found as the request
			// attribute read earlier.
			child1.setValue((java.lang.String) PageContextImpl.proprietaryEvaluate("${book.locale}", java.lang.String.class, _jspx_page_context, null));
			// The option list comes from the handler named by this class string.
			child1.setHandler("com.zensario.base.domain.LanguageGroupModelHandler");
			child1.setSize("large");
			child1.doTag();
		} finally {
			_jsp_getInstanceManager().destroyInstance(child1);
		}
		return false;
	}

	private boolean renderProjectLabel(JspTag _parent,
			PageContext _jspx_page_context)
			throws java.lang.Throwable {
		_jspx_page_context.getOut();
		LabelTag child1 = new LabelTag();
		_jsp_getInstanceManager().newInstance(child1);
		try {
			child1.setJspContext(_jspx_page_context);
			child1.setParent(_parent);
			child1.setFor("project");
			child1.doTag();
		} finally {
			_jsp_getInstanceManager().destroyInstance(child1);
		}
		return false;
	}

	private boolean renderLibraryLabel(JspTag _parent,
			PageContext _jspx_page_context)
			throws java.lang.Throwable {
		_jspx_page_context.getOut();
		LabelTag child1 = new LabelTag();
		_jsp_getInstanceManager().newInstance(child1);
		try {
			child1.setJspContext(_jspx_page_context);
			child1.setParent(_parent);
			child1.setFor("library");
			child1.doTag();
		} finally {
			_jsp_getInstanceManager().destroyInstance(child1);
		}
		return false;
	}

	private boolean renderLibraryDropDown(JspTag _parent,
			PageContext _jspx_page_context)
			throws java.lang.Throwable {
		_jspx_page_context.getOut();
		DropDownBoxTag child1 = new DropDownBoxTag();
		_jsp_getInstanceManager().newInstance(child1);
		try {
			child1.setJspContext(_jspx_page_context);
			child1.setParent(_parent);
			child1.setName("library");
			// Looks up the R_LIBRARY_ID entry of the book's attributes map; under EL coercion to
			// String, a missing entry becomes an empty string rather than null.
			child1.setValue((java.lang.String) PageContextImpl.proprietaryEvaluate("${book.attributes['R_LIBRARY_ID']}", java.lang.String.class, _jspx_page_context, null));
			child1.setHandler("com.zensario.book.library.LibraryGroupModelHandler");
			child1.setSize("large");
			child1.doTag();
		} finally {
			_jsp_getInstanceManager().destroyInstance(child1);
		}
		return false;
	}

	private boolean renderCssLabel(JspTag _parent,
			PageContext _jspx_page_context)
			throws java.lang.Throwable {
		_jspx_page_context.getOut();
		LabelTag child1 = new LabelTag();
		_jsp_getInstanceManager().newInstance(child1);
		try {
			child1.setJspContext(_jspx_page_context);
			child1.setParent(_parent);
			child1.setFor("css");
			child1.doTag();
		} finally {
			_jsp_getInstanceManager().destroyInstance(child1);
		}
		return false;
	}

	private boolean renderCssDropDown(JspTag _parent,
			PageContext _jspx_page_context)
			throws java.lang.Throwable {
		_jspx_page_context.getOut();
		DropDownBoxTag child1 = new DropDownBoxTag();
		_jsp_getInstanceManager().newInstance(child1);
		try {
			child1.setJspContext(_jspx_page_context);
			child1.setParent(_parent);
			child1.setName("css");
			// Same lookup as the library drop-down, using the R_CSS_ID attribute and a CSS option
			// handler.
			child1.setValue((java.lang.String) PageContextImpl.proprietaryEvaluate("${book.attributes['R_CSS_ID']}", java.lang.String.class, _jspx_page_context, null));
			child1.setHandler("com.zensario.book.page.CssGroupModelHandler");
			child1.setSize("large");
			child1.doTag();
		} finally {
			_jsp_getInstanceManager().destroyInstance(child1);
		}
		return false;
	}

	private boolean renderThemeColorLabel(JspTag _parent,
			PageContext _jspx_page_context)
			throws java.lang.Throwable {
		_jspx_page_context.getOut();
		LabelTag child1 = new LabelTag();
		_jsp_getInstanceManager().newInstance(child1);
		try {
			child1.setJspContext(_jspx_page_context);
			child1.setParent(_parent);
			child1.setFor("theme_color");
			child1.setFixed(true);
			child1.doTag();
		} finally {
			_jsp_getInstanceManager().destroyInstance(child1);
		}
		return false;
	}

	private boolean renderThemeImageLabel(JspTag _parent,
			PageContext _jspx_page_context)
			throws java.lang.Throwable {
		_jspx_page_context.getOut();
		LabelTag child1 = new LabelTag();
		_jsp_getInstanceManager().newInstance(child1);
		try {
			child1.setJspContext(_jspx_page_context);
			child1.setParent(_parent);
			child1.setFor("theme_image");
			child1.doTag();
		} finally {
			_jsp_getInstanceManager().destroyInstance(child1);
		}
		return false;
	}

	/**
	 * Link and button helpers use classic tags: the parent is cast to Tag, and doEndTag's result
	 * is checked.
	 */
	private boolean renderSelectImageLink(JspTag _parent,
			PageContext _jspx_page_context)
			throws java.lang.Throwable {
		_jspx_page_context.getOut();
		LinkTag child1 = new LinkTag();
		_jsp_getInstanceManager().newInstance(child1);
		try {
			child1.setPageContext(_jspx_page_context);
			// The form tag passed in must implement Tag, or this cast throws.
			child1.setParent((Tag) _parent);
			child1.setId("select_image");
			// The select link is the only link here with toggle set.
			child1.setToggle(true);
			child1.doStartTag();
			if (child1.doEndTag() == Tag.SKIP_PAGE) {
				// Reports SKIP_PAGE to the caller; the finally block still releases the tag.
				return true;
			}
		} finally {
			JspRuntimeLibrary.releaseTag(child1, _jsp_getInstanceManager(), false);
		}
		return false;
	}

	private boolean renderRemoveImageLink(JspTag _parent,
			PageContext _jspx_page_context)
			throws java.lang.Throwable {
		_jspx_page_context.getOut();
		LinkTag child1 = new LinkTag();
		_jsp_getInstanceManager().newInstance(child1);
		try {
			child1.setPageContext(_jspx_page_context);
			child1.setParent((Tag) _parent);
			child1.setId("remove_image");
			child1.doStartTag();
			if (child1.doEndTag() == Tag.SKIP_PAGE) {
				return true;
			}
		} finally {
			JspRuntimeLibrary.releaseTag(child1, _jsp_getInstanceManager(), false);
		}
		return false;
	}

	/**
	 * Writes the save button inside the buttons div; like the links, it returns true only on
	 * SKIP_PAGE.
	 */
	private boolean renderSaveButton(JspTag _parent,
			PageContext _jspx_page_context)
			throws java.lang.Throwable {
		_jspx_page_context.getOut();
		ButtonTag child1 = new ButtonTag();
		_jsp_getInstanceManager().newInstance(child1);
		try {
			child1.setPageContext(_jspx_page_context);
			child1.setParent((Tag) _parent);
			child1.setId("save");
			child1.doStartTag();
			if (child1.doEndTag() == Tag.SKIP_PAGE) {
				return true;
			}
		} finally {
			JspRuntimeLibrary.releaseTag(child1, _jsp_getInstanceManager(), false);
		}
		return false;
	}
}
