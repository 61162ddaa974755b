/*
 * Renders the HTML create/edit form for a Book taken from the request attribute "book".
 * _jspService checks the HTTP method and sets up a PageContext with a session and an 8 KB
 * auto-flushing buffer. It then writes a back link, a translated heading, a FormTag whose body
 * holds three fieldsets (basics, style, options) plus save/cancel controls, and a script block
 * that starts the client-side form code. Most labelled fields come from private render* helpers
 * that take the form tag as parent and write through the page context's current writer, so they
 * follow any body buffering the form sets up. Tag handlers are created and released through a
 * lazily obtained InstanceManager.
 */
package org.apache.jsp.topic;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.tag.ButtonTag;
import com.zensario.base.web.tag.CheckboxTag;
import com.zensario.base.web.tag.DropDownBoxTag;
import com.zensario.base.web.tag.FormTag;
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
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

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

/**
 * getUser(session) is called unqualified below, so it comes from BasePage or above. The two Jasper
 * interfaces let the runtime read the dependency map and import sets held in the static fields.
 */
public final class topic_005fdocument_005fform_jsp extends BasePage implements JspSourceDependent,
		JspSourceImports {

	/**
	 * Shared factory that hands out a PageContext for each request and takes it back in the
	 * finally block of _jspService.
	 */
	private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

	/**
	 * Maps each page this one depends on to a Long value and is returned by getDependants, so the
	 * runtime can check whether a dependency changed.
	 */
	private static Map<String, Long> _jspx_dependants;

	/**
	 * Package and class names returned by getPackageImports and getClassImports; filled once in
	 * the static block and not changed after that.
	 */
	private static final Set<String> _jspx_imports_packages;

	private static final Set<String> _jspx_imports_classes;

	static {
		// Capacity 1 matches the single dependency recorded on the next line.
		_jspx_dependants = new HashMap<String, Long>(1);
		_jspx_dependants.put("/layout/common.jsp", Long.valueOf(1753319888520L));
		_jspx_imports_packages = new HashSet<String>();
		_jspx_imports_packages.add("javax.servlet");
		_jspx_imports_packages.add("javax.servlet.http");
		_jspx_imports_packages.add("javax.servlet.jsp");
		_jspx_imports_classes = new HashSet<String>();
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
	 * Set once, lazily, by _getInstanceManager; volatile so the unlocked read there sees a fully
	 * published manager set by another thread.
	 */
	private volatile InstanceManager _jsp_instancemanager;

	public final Map<String, Long> getDependants() {
		return _jspx_dependants;
	}

	public final Set<String> getPackageImports() {
		return _jspx_imports_packages;
	}

	public final Set<String> getClassImports() {
		return _jspx_imports_classes;
	}

	/**
	 * Double-checked locking: the outer null test skips the lock on every call after the first,
	 * and the inner test stops two threads that both saw null from each fetching a manager.
	 */
	private InstanceManager _getInstanceManager() {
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
	 * Handles one request end to end: method check, context setup, HTML output, error handling,
	 * and release of the page context on every exit path.
	 */
	@Override
	public final void _jspService(final HttpServletRequest request, final HttpServletResponse response)
			throws IOException, ServletException {

		// Only GET, POST and HEAD pass, unless the request was dispatched as an error, where any
		// method is rendered; e.g. a plain PUT gets 405, but a PUT forwarded to an error page
		// proceeds.
		final String _jspx_method = request.getMethod();
		if (!"GET".equals(_jspx_method) && !"POST".equals(_jspx_method) && !"HEAD".equals(_jspx_method)
				&& !DispatcherType.ERROR.equals(request.getDispatcherType())) {
			response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED,
					"JSPs only permit GET, POST or HEAD. Jasper also permits OPTIONS");
			return;
		}

		final PageContext pageContext;
		HttpSession session = null;
		final javax.servlet.ServletContext application;
		final javax.servlet.ServletConfig config;
		JspWriter out = null;
		JspWriter _jspx_out = null;
		PageContext _jspx_page_context = null;

		try {
			response.setContentType("text/html; charset=UTF-8");
			// Arguments: no error page URL, a session is required, an 8192-character buffer, and
			// auto-flush on; the session and writer taken below come from this context.
			pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
			_jspx_page_context = pageContext;
			application = pageContext.getServletContext();
			config = pageContext.getServletConfig();
			session = pageContext.getSession();
			out = pageContext.getOut();
			_jspx_out = out;

			out.write('\n');
			out.write('\n');
			out.write('\n');
			out.write('\n');
			out.write('\n');
			out.write('\n');
			out.write('\n');
			// Discards the newlines buffered so far so the output starts clean; this only works
			// because the writer is buffered and nothing has been flushed yet.
			out.clear();
			out.write('\n');
			out.write('\n');
			out.write('\n');
			out.write('\n');
			out.write('\n');
			out.write('\n');
			out.write('\n');

			// Precondition: the request attribute book must hold a Book. It is dereferenced
			// without a null check, so a missing attribute ends in the page exception handling at
			// the bottom.
			Book book = (Book) request.getAttribute("book");
			String title = null;
			String backUrl = null;
			// A persistent book gets the update heading and a link back to its view route, e.g. id
			// 42 gives "/!#/r/book/view/42". A new book gets the create heading and a link to the
			// list. Both title values are i18n keys that are translated inside the h1.
			if (book.isPersistent()) {
				title = "label.update_topic_document";
				backUrl = String.format("/r/topic_document/update/%1$s", book.getId());
				backUrl = "/!#/r/book/view/" + book.getId();
			}
			else {
				title = "label.create_topic_document";
				backUrl = "/!#/r/book/list";
			}

			out.write("\n");
			out.write("<div>\n");
			{
				// LinkTag is a classic tag: it gets the page context, a null parent because it
				// sits outside the form, and start and end calls. SKIP_PAGE from doEndTag stops
				// the whole page, and releaseTag in finally runs even when a call throws.
				LinkTag _jspx_th_w_link_0 = new LinkTag();
				_getInstanceManager().newInstance(_jspx_th_w_link_0);
				try {
					_jspx_th_w_link_0.setPageContext(_jspx_page_context);
					_jspx_th_w_link_0.setParent(null);
					_jspx_th_w_link_0.setId("back");
					_jspx_th_w_link_0.setHref(backUrl);
					final int _jspx_eval_w_link_0 = _jspx_th_w_link_0.doStartTag();
					if (_jspx_th_w_link_0.doEndTag() == Tag.SKIP_PAGE) {
						return;
					}
				}
				finally {
					JspRuntimeLibrary.releaseTag(_jspx_th_w_link_0, _getInstanceManager(), false);
				}
			}
			out.write("\n");
			out.write("</div>\n");
			out.write("<h1>");
			out.print(I18n.translateCurrent(title));
			out.write("</h1>\n");
			{
				// The FormTag named book is the parent of every field tag below, including those
				// written by the helper methods.
				FormTag _jspx_th_w_form_0 = new FormTag();
				_getInstanceManager().newInstance(_jspx_th_w_form_0);
				try {
					_jspx_th_w_form_0.setPageContext(_jspx_page_context);
					_jspx_th_w_form_0.setParent(null);
					_jspx_th_w_form_0.setModelName("book");
					final int _jspx_eval_w_form_0 = _jspx_th_w_form_0.doStartTag();
					// SKIP_BODY omits the whole body. EVAL_BODY_INCLUDE writes it straight to out.
					// Any other result pushes a BodyContent and rebinds out to it, and popBody
					// undoes that after the loop.
					if (_jspx_eval_w_form_0 != Tag.SKIP_BODY) {
						if (_jspx_eval_w_form_0 != Tag.EVAL_BODY_INCLUDE) {
							out = JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_w_form_0);
						}
						do {
							out.write("\n");
							out.write("<fieldset>\n");
							out.write("<legend><span>");
							out.print(I18n.translateCurrent("label.basics"));
							out.write("</span></legend>\n");
							out.write("<dl>\n");
							out.write("<dt>");
							// The label and field helpers always return false, so only
							// renderSaveButton can end the page from this body. A true return
							// makes the caller return at once, and the finally blocks still
							// release the form tag and the page context.
							if (renderTitleLabel(_jspx_th_w_form_0, _jspx_page_context)) {
								return;
							}
							out.write("\n");
							out.write("<dd>");
							if (renderTitleField(_jspx_th_w_form_0, _jspx_page_context)) {
								return;
							}
							out.write("\n");
							out.write("<dt>");
							if (renderSubtitleLabel(_jspx_th_w_form_0, _jspx_page_context)) {
								return;
							}
							out.write("\n");
							out.write("<dd>");
							if (renderSubtitleField(_jspx_th_w_form_0, _jspx_page_context)) {
								return;
							}
							out.write("\n");
							out.write("<dt>");
							if (renderAuthorLabel(_jspx_th_w_form_0, _jspx_page_context)) {
								return;
							}
							out.write("\n");
							out.write("<dd>");
							{
								// Simple tags such as TextTag take a JSP context and a parent and
								// run with a single doTag; destroyInstance in finally frees them
								// whatever doTag does. Unlike the title and subtitle helpers, this
								// author field is given an explicit value from the book.
								TextTag _jspx_th_w_text_0 = new TextTag();
								_getInstanceManager().newInstance(_jspx_th_w_text_0);
								try {
									_jspx_th_w_text_0.setJspContext(_jspx_page_context);
									_jspx_th_w_text_0.setParent(_jspx_th_w_form_0);
									_jspx_th_w_text_0.setName("author");
									_jspx_th_w_text_0.setValue(book.getAuthor());
									_jspx_th_w_text_0.setSize("x-large");
									_jspx_th_w_text_0.doTag();
								}
								finally {
									_getInstanceManager().destroyInstance(_jspx_th_w_text_0);
								}
							}
							out.write("\n");
							out.write("<dt>");
							if (renderSubjectLabel(_jspx_th_w_form_0, _jspx_page_context)) {
								return;
							}
							out.write("\n");
							out.write("<dd>");
							if (renderSubjectTextArea(_jspx_th_w_form_0, _jspx_page_context)) {
								return;
							}
							out.write("\n");
							out.write("<dt>");
							if (renderLocaleLabel(_jspx_th_w_form_0, _jspx_page_context)) {
								return;
							}
							out.write("\n");
							out.write("<dd>");
							if (renderLocaleDropDown(_jspx_th_w_form_0, _jspx_page_context)) {
								return;
							}
							out.write('\n');
							// The project row appears only outside service mode or for an admin
							// user. The same test guards the DropDownMenu script line near the
							// end, which looks up the book_project element rendered here, so the
							// two conditions must stay identical.
							if (!AppUtils.isServiceMode() || getUser(session).isAdmin()) {
								out.write("\n");
								out.write("<dt>");
								if (renderProjectLabel(_jspx_th_w_form_0, _jspx_page_context)) {
									return;
								}
								out.write("\n");
								out.write("<dd>");
								// Builds the project menu directly instead of through a tag:
								// element id book_project, field name book[project], the book's
								// PROJECT_ID attribute as the current value and Project.getJson()
								// as the options.
								out.print(new DropDownMenuTarget("book_project", "book[project]", (String) book
										.getAttribute("PROJECT_ID"), Project.getJson()).addCssClass("form_input").toHtml());
								out.write('\n');
							}
							out.write("\n");
							out.write("</dl>\n");
							out.write("</fieldset>\n");
							out.write("<fieldset>\n");
							out.write("<legend><span>");
							out.print(I18n.translateCurrent("label.style"));
							out.write("</span></legend>\n");
							out.write("<dl>\n");
							out.write("<dt>");
							if (renderWebThemeLabel(_jspx_th_w_form_0, _jspx_page_context)) {
								return;
							}
							out.write("\n");
							out.write("<dd>");
							if (renderWebThemeDropDown(_jspx_th_w_form_0, _jspx_page_context)) {
								return;
							}
							out.write("\n");
							out.write("<dt>");
							if (renderCssLabel(_jspx_th_w_form_0, _jspx_page_context)) {
								return;
							}
							out.write("\n");
							out.write("<dd>");
							if (renderCssDropDown(_jspx_th_w_form_0, _jspx_page_context)) {
								return;
							}
							out.write("\n");
							out.write("<dt>");
							if (renderThemeColorLabel(_jspx_th_w_form_0, _jspx_page_context)) {
								return;
							}
							out.write("\n");
							out.write("<dd>");
							{
								// The colour selector starts from the book's theme_color config
								// text.
								ColorSelectorTag _jspx_th_w_color_0 = new ColorSelectorTag();
								_getInstanceManager().newInstance(_jspx_th_w_color_0);
								try {
									_jspx_th_w_color_0.setJspContext(_jspx_page_context);
									_jspx_th_w_color_0.setParent(_jspx_th_w_form_0);
									_jspx_th_w_color_0.setName("theme_color");
									_jspx_th_w_color_0.setValue(book.getConfigText("theme_color"));
									_jspx_th_w_color_0.doTag();
								}
								finally {
									_getInstanceManager().destroyInstance(_jspx_th_w_color_0);
								}
							}
							out.write("\n");
							out.write("</dl>\n");
							out.write("</fieldset>\n");
							out.write("<fieldset>\n");
							out.write("<legend><span>");
							out.print(I18n.translateCurrent("label.option"));
							out.write("</span></legend>\n");
							out.write("<dl>\n");
							out.write("<dt>\n");
							out.write("<dd><label>");
							{
								// Each option checkbox posts the value true when ticked and is
								// pre-checked from the matching book flag; its translated caption
								// follows inside the same label element.
								CheckboxTag _jspx_th_w_check_0 = new CheckboxTag();
								_getInstanceManager().newInstance(_jspx_th_w_check_0);
								try {
									_jspx_th_w_check_0.setJspContext(_jspx_page_context);
									_jspx_th_w_check_0.setParent(_jspx_th_w_form_0);
									_jspx_th_w_check_0.setName("indent_after_heading");
									_jspx_th_w_check_0.setValue("true");
									_jspx_th_w_check_0.setChecked(book.isIndentAfterHeading());
									_jspx_th_w_check_0.doTag();
								}
								finally {
									_getInstanceManager().destroyInstance(_jspx_th_w_check_0);
								}
							}
							out.write(' ');
							out.print(I18n.translateCurrent("label.indent_after_heading"));
							out.write("</label>\n");
							out.write("<dt>\n");
							out.write("<dd><label>");
							{
								CheckboxTag _jspx_th_w_check_1 = new CheckboxTag();
								_getInstanceManager().newInstance(_jspx_th_w_check_1);
								try {
									_jspx_th_w_check_1.setJspContext(_jspx_page_context);
									_jspx_th_w_check_1.setParent(_jspx_th_w_form_0);
									_jspx_th_w_check_1.setName("disable_access_of_crawler");
									_jspx_th_w_check_1.setValue("true");
									_jspx_th_w_check_1.setChecked(book.isCrawlerAccessDisabled());
									_jspx_th_w_check_1.doTag();
								}
								finally {
									_getInstanceManager().destroyInstance(_jspx_th_w_check_1);
								}
							}
							out.write(' ');
							out.print(I18n.translateCurrent("label.disable_access_of_crawler"));
							out.write("</label>\n");
							out.write("<dt>\n");
							out.write("<dd><label>");
							{
								CheckboxTag _jspx_th_w_check_2 = new CheckboxTag();
								_getInstanceManager().newInstance(_jspx_th_w_check_2);
								try {
									_jspx_th_w_check_2.setJspContext(_jspx_page_context);
									_jspx_th_w_check_2.setParent(_jspx_th_w_form_0);
									_jspx_th_w_check_2.setName("support_comment");
									_jspx_th_w_check_2.setValue("true");
									_jspx_th_w_check_2.setChecked(book.isCommentSupported());
									_jspx_th_w_check_2.doTag();
								}
								finally {
									_getInstanceManager().destroyInstance(_jspx_th_w_check_2);
								}
							}
							out.write(' ');
							out.print(I18n.translateCurrent("label.support_comment"));
							out.write("</label>\n");
							out.write("</dl>\n");
							out.write("</fieldset>\n");
							out.write("<div class=\"buttons\">\n");
							if (renderSaveButton(_jspx_th_w_form_0, _jspx_page_context)) {
								return;
							}
							out.write('\n');
							{
								// The cancel link uses the same backUrl as the back link at the
								// top; its parent is the form tag because it sits inside the form
								// body.
								LinkTag _jspx_th_w_link_1 = new LinkTag();
								_getInstanceManager().newInstance(_jspx_th_w_link_1);
								try {
									_jspx_th_w_link_1.setPageContext(_jspx_page_context);
									_jspx_th_w_link_1.setParent(_jspx_th_w_form_0);
									_jspx_th_w_link_1.setId("cancel");
									_jspx_th_w_link_1.setHref(backUrl);
									final int _jspx_eval_w_link_1 = _jspx_th_w_link_1.doStartTag();
									if (_jspx_th_w_link_1.doEndTag() == Tag.SKIP_PAGE) {
										return;
									}
								}
								finally {
									JspRuntimeLibrary.releaseTag(_jspx_th_w_link_1, _getInstanceManager(), false);
								}
							}
							out.write("\n");
							out.write("</div>\n");
							// The loop ends unless the form returns EVAL_BODY_AGAIN, in which case
							// the whole body, fieldsets and buttons included, is written again.
							final int evalDoAfterBody = _jspx_th_w_form_0.doAfterBody();
							if (evalDoAfterBody == BodyTag.EVAL_BODY_AGAIN)
								continue;
							break;
						} while (true);
						// Restores the outer writer only if a BodyContent was pushed above;
						// popping without a matching push would unbalance the page context's
						// writer stack.
						if (_jspx_eval_w_form_0 != Tag.EVAL_BODY_INCLUDE) {
							out = _jspx_page_context.popBody();
						}
					}
					if (_jspx_th_w_form_0.doEndTag() == Tag.SKIP_PAGE) {
						return;
					}
				}
				finally {
					JspRuntimeLibrary.releaseTag(_jspx_th_w_form_0, _getInstanceManager(), false);
				}
			}
			out.write("\n");
			out.write("<script>\n");
			out.write("new TopicDocumentFormUI('");
			// The client script receives the book id for a saved book and an empty string for a
			// new one.
			out.print(book.isPersistent() ? book.getId() : "");
			out.write("');\n");
			if (!AppUtils.isServiceMode() || getUser(session).isAdmin()) {
				out.write("\n");
				out.write("new DropDownMenu($(\"book_project\"));\n");
			}
			out.write("\n");
			out.write("</script>\n");
			out.write('\n');
		}
		catch (final Throwable t) {
			// SkipPageException ends the page quietly. Any other throwable first discards unsent
			// buffered output, or flushes it if the response is already committed. It then goes to
			// the page context's error handling, or is wrapped in a ServletException if no context
			// was made.
			if (!(t instanceof SkipPageException)) {
				// Uses the original writer, because out may still point at a pushed BodyContent
				// when the error struck.
				out = _jspx_out;
				if (out != null) {
					if (out.getBufferSize() != 0) {
						try {
							if (response.isCommitted()) {
								out.flush();
							}
							else {
								out.clearBuffer();
							}
						}
						catch (final IOException e) {
						}
					}
				}
				if (_jspx_page_context != null) {
					_jspx_page_context.handlePageException(t);
				}
				else {
					throw new ServletException(t);
				}
			}
		}
		finally {
			// Runs on every path, including the early returns after SKIP_PAGE, and hands the
			// context back to the factory.
			_jspxFactory.releasePageContext(_jspx_page_context);
		}
	}

	/**
	 * Writes the required label for the title field into the page context's current writer, which
	 * is the form's BodyContent when the form buffers its body. Always returns false.
	 */
	private boolean renderTitleLabel(final JspTag _jspx_th_w_form_0, final PageContext _jspx_page_context)
			throws Throwable {
		final JspWriter out = _jspx_page_context.getOut();
		{
			final LabelTag _jspx_th_w_label_0 = new LabelTag();
			_getInstanceManager().newInstance(_jspx_th_w_label_0);
			try {
				_jspx_th_w_label_0.setJspContext(_jspx_page_context);
				_jspx_th_w_label_0.setParent(_jspx_th_w_form_0);
				_jspx_th_w_label_0.setFor("title");
				_jspx_th_w_label_0.setRequired(true);
				_jspx_th_w_label_0.doTag();
			}
			finally {
				_getInstanceManager().destroyInstance(_jspx_th_w_label_0);
			}
		}
		return false;
	}

	/**
	 * Text field named title, x-large, with no value set here. Always returns false.
	 */
	private boolean renderTitleField(final JspTag _jspx_th_w_form_0, final PageContext _jspx_page_context)
			throws Throwable {
		final JspWriter out = _jspx_page_context.getOut();
		{
			final TextTag _jspx_th_w_text_0 = new TextTag();
			_getInstanceManager().newInstance(_jspx_th_w_text_0);
			try {
				_jspx_th_w_text_0.setJspContext(_jspx_page_context);
				_jspx_th_w_text_0.setParent(_jspx_th_w_form_0);
				_jspx_th_w_text_0.setName("title");
				_jspx_th_w_text_0.setSize("x-large");
				_jspx_th_w_text_0.doTag();
			}
			finally {
				_getInstanceManager().destroyInstance(_jspx_th_w_text_0);
			}
		}
		return false;
	}

	/**
	 * Label for subtitle, with no required flag. Always returns false.
	 */
	private boolean renderSubtitleLabel(final JspTag _jspx_th_w_form_0, final PageContext _jspx_page_context)
			throws Throwable {
		final JspWriter out = _jspx_page_context.getOut();
		{
			final LabelTag _jspx_th_w_label_0 = new LabelTag();
			_getInstanceManager().newInstance(_jspx_th_w_label_0);
			try {
				_jspx_th_w_label_0.setJspContext(_jspx_page_context);
				_jspx_th_w_label_0.setParent(_jspx_th_w_form_0);
				_jspx_th_w_label_0.setFor("subtitle");
				_jspx_th_w_label_0.doTag();
			}
			finally {
				_getInstanceManager().destroyInstance(_jspx_th_w_label_0);
			}
		}
		return false;
	}

	/**
	 * Text field named subtitle, x-large, with no value set here. Always returns false.
	 */
	private boolean renderSubtitleField(final JspTag _jspx_th_w_form_0, final PageContext _jspx_page_context)
			throws Throwable {
		final JspWriter out = _jspx_page_context.getOut();
		{
			final TextTag _jspx_th_w_text_0 = new TextTag();
			_getInstanceManager().newInstance(_jspx_th_w_text_0);
			try {
				_jspx_th_w_text_0.setJspContext(_jspx_page_context);
				_jspx_th_w_text_0.setParent(_jspx_th_w_form_0);
				_jspx_th_w_text_0.setName("subtitle");
				_jspx_th_w_text_0.setSize("x-large");
				_jspx_th_w_text_0.doTag();
			}
			finally {
				_getInstanceManager().destroyInstance(_jspx_th_w_text_0);
			}
		}
		return false;
	}

	/**
	 * Required label for the author field written inline by _jspService. Always returns false.
	 */
	private boolean renderAuthorLabel(final JspTag _jspx_th_w_form_0, final PageContext _jspx_page_context)
			throws Throwable {
		final JspWriter out = _jspx_page_context.getOut();
		{
			final LabelTag _jspx_th_w_label_0 = new LabelTag();
			_getInstanceManager().newInstance(_jspx_th_w_label_0);
			try {
				_jspx_th_w_label_0.setJspContext(_jspx_page_context);
				_jspx_th_w_label_0.setParent(_jspx_th_w_form_0);
				_jspx_th_w_label_0.setFor("author");
				_jspx_th_w_label_0.setRequired(true);
				_jspx_th_w_label_0.doTag();
			}
			finally {
				_getInstanceManager().destroyInstance(_jspx_th_w_label_0);
			}
		}
		return false;
	}

	/**
	 * Label for the subject field whose text comes from the key label.description. Always returns
	 * false.
	 */
	private boolean renderSubjectLabel(final JspTag _jspx_th_w_form_0, final PageContext _jspx_page_context)
			throws Throwable {
		final JspWriter out = _jspx_page_context.getOut();
		{
			final LabelTag _jspx_th_w_label_0 = new LabelTag();
			_getInstanceManager().newInstance(_jspx_th_w_label_0);
			try {
				_jspx_th_w_label_0.setJspContext(_jspx_page_context);
				_jspx_th_w_label_0.setParent(_jspx_th_w_form_0);
				_jspx_th_w_label_0.setFor("subject");
				_jspx_th_w_label_0.setLabelKey("label.description");
				_jspx_th_w_label_0.doTag();
			}
			finally {
				_getInstanceManager().destroyInstance(_jspx_th_w_label_0);
			}
		}
		return false;
	}

	/**
	 * Auto-resizing text area named subject. Always returns false.
	 */
	private boolean renderSubjectTextArea(final JspTag _jspx_th_w_form_0, final PageContext _jspx_page_context)
			throws Throwable {
		final JspWriter out = _jspx_page_context.getOut();
		{
			final TextAreaTag _jspx_th_w_textarea_0 = new TextAreaTag();
			_getInstanceManager().newInstance(_jspx_th_w_textarea_0);
			try {
				_jspx_th_w_textarea_0.setJspContext(_jspx_page_context);
				_jspx_th_w_textarea_0.setParent(_jspx_th_w_form_0);
				_jspx_th_w_textarea_0.setName("subject");
				_jspx_th_w_textarea_0.setAutoResize(true);
				_jspx_th_w_textarea_0.doTag();
			}
			finally {
				_getInstanceManager().destroyInstance(_jspx_th_w_textarea_0);
			}
		}
		return false;
	}

	/**
	 * Required label for the locale drop-down. Always returns false.
	 */
	private boolean renderLocaleLabel(final JspTag _jspx_th_w_form_0, final PageContext _jspx_page_context)
			throws Throwable {
		final JspWriter out = _jspx_page_context.getOut();
		{
			final LabelTag _jspx_th_w_label_0 = new LabelTag();
			_getInstanceManager().newInstance(_jspx_th_w_label_0);
			try {
				_jspx_th_w_label_0.setJspContext(_jspx_page_context);
				_jspx_th_w_label_0.setParent(_jspx_th_w_form_0);
				_jspx_th_w_label_0.setFor("locale");
				_jspx_th_w_label_0.setRequired(true);
				_jspx_th_w_label_0.doTag();
			}
			finally {
				_getInstanceManager().destroyInstance(_jspx_th_w_label_0);
			}
		}
		return false;
	}

	/**
	 * Locale drop-down. Its current value comes from evaluating ${book.locale} against the page
	 * context, which finds the book request attribute, and its options come from the named model
	 * handler class. Always returns false.
	 */
	private boolean renderLocaleDropDown(final JspTag _jspx_th_w_form_0, final PageContext _jspx_page_context)
			throws Throwable {
		final JspWriter out = _jspx_page_context.getOut();
		{
			final DropDownBoxTag _jspx_th_w_dropdownbox_0 = new DropDownBoxTag();
			_getInstanceManager().newInstance(_jspx_th_w_dropdownbox_0);
			try {
				_jspx_th_w_dropdownbox_0.setJspContext(_jspx_page_context);
				_jspx_th_w_dropdownbox_0.setParent(_jspx_th_w_form_0);
				_jspx_th_w_dropdownbox_0.setName("locale");
				_jspx_th_w_dropdownbox_0.setValue((String) PageContextImpl.proprietaryEvaluate(
						"${book.locale}", String.class, _jspx_page_context, null));
				_jspx_th_w_dropdownbox_0.setModelHandler("com.zensario.base.domain.LanguageGroupModelHandler");
				_jspx_th_w_dropdownbox_0.doTag();
			}
			finally {
				_getInstanceManager().destroyInstance(_jspx_th_w_dropdownbox_0);
			}
		}
		return false;
	}

	/**
	 * Label for the project menu; called only under the service-mode and admin test in
	 * _jspService. Always returns false.
	 */
	private boolean renderProjectLabel(final JspTag _jspx_th_w_form_0, final PageContext _jspx_page_context)
			throws Throwable {
		final JspWriter out = _jspx_page_context.getOut();
		{
			final LabelTag _jspx_th_w_label_0 = new LabelTag();
			_getInstanceManager().newInstance(_jspx_th_w_label_0);
			try {
				_jspx_th_w_label_0.setJspContext(_jspx_page_context);
				_jspx_th_w_label_0.setParent(_jspx_th_w_form_0);
				_jspx_th_w_label_0.setFor("project");
				_jspx_th_w_label_0.doTag();
			}
			finally {
				_getInstanceManager().destroyInstance(_jspx_th_w_label_0);
			}
		}
		return false;
	}

	/**
	 * Required label for the web theme drop-down. Always returns false.
	 */
	private boolean renderWebThemeLabel(final JspTag _jspx_th_w_form_0, final PageContext _jspx_page_context)
			throws Throwable {
		final JspWriter out = _jspx_page_context.getOut();
		{
			final LabelTag _jspx_th_w_label_0 = new LabelTag();
			_getInstanceManager().newInstance(_jspx_th_w_label_0);
			try {
				_jspx_th_w_label_0.setJspContext(_jspx_page_context);
				_jspx_th_w_label_0.setParent(_jspx_th_w_form_0);
				_jspx_th_w_label_0.setFor("web_theme");
				_jspx_th_w_label_0.setRequired(true);
				_jspx_th_w_label_0.doTag();
			}
			finally {
				_getInstanceManager().destroyInstance(_jspx_th_w_label_0);
			}
		}
		return false;
	}

	/**
	 * Large web theme drop-down whose current value is the book's R_WEB_THEME_ID attribute read
	 * through EL; EL coerces a missing entry to an empty string instead of failing. Always returns
	 * false.
	 */
	private boolean renderWebThemeDropDown(final JspTag _jspx_th_w_form_0, final PageContext _jspx_page_context)
			throws Throwable {
		final JspWriter out = _jspx_page_context.getOut();
		{
			final DropDownBoxTag _jspx_th_w_dropdownbox_0 = new DropDownBoxTag();
			_getInstanceManager().newInstance(_jspx_th_w_dropdownbox_0);
			try {
				_jspx_th_w_dropdownbox_0.setJspContext(_jspx_page_context);
				_jspx_th_w_dropdownbox_0.setParent(_jspx_th_w_form_0);
				_jspx_th_w_dropdownbox_0.setName("web_theme");
				_jspx_th_w_dropdownbox_0.setValue((String) PageContextImpl.proprietaryEvaluate(
						"${book.attributes['R_WEB_THEME_ID']}", String.class, _jspx_page_context, null));
				_jspx_th_w_dropdownbox_0.setModelHandler("com.zensario.theme.ThemeGroupModelHandler;WEB");
				_jspx_th_w_dropdownbox_0.setSize("large");
				_jspx_th_w_dropdownbox_0.doTag();
			}
			finally {
				_getInstanceManager().destroyInstance(_jspx_th_w_dropdownbox_0);
			}
		}
		return false;
	}

	/**
	 * Label for the CSS drop-down, with no required flag. Always returns false.
	 */
	private boolean renderCssLabel(final JspTag _jspx_th_w_form_0, final PageContext _jspx_page_context)
			throws Throwable {
		final JspWriter out = _jspx_page_context.getOut();
		{
			final LabelTag _jspx_th_w_label_0 = new LabelTag();
			_getInstanceManager().newInstance(_jspx_th_w_label_0);
			try {
				_jspx_th_w_label_0.setJspContext(_jspx_page_context);
				_jspx_th_w_label_0.setParent(_jspx_th_w_form_0);
				_jspx_th_w_label_0.setFor("css");
				_jspx_th_w_label_0.doTag();
			}
			finally {
				_getInstanceManager().destroyInstance(_jspx_th_w_label_0);
			}
		}
		return false;
	}

	/**
	 * Large CSS drop-down whose current value is the book's R_CSS_ID attribute read through EL,
	 * with options from the CSS model handler class. Always returns false.
	 */
	private boolean renderCssDropDown(final JspTag _jspx_th_w_form_0, final PageContext _jspx_page_context)
			throws Throwable {
		final JspWriter out = _jspx_page_context.getOut();
		{
			final DropDownBoxTag _jspx_th_w_dropdownbox_0 = new DropDownBoxTag();
			_getInstanceManager().newInstance(_jspx_th_w_dropdownbox_0);
			try {
				_jspx_th_w_dropdownbox_0.setJspContext(_jspx_page_context);
				_jspx_th_w_dropdownbox_0.setParent(_jspx_th_w_form_0);
				_jspx_th_w_dropdownbox_0.setName("css");
				_jspx_th_w_dropdownbox_0.setValue((String) PageContextImpl.proprietaryEvaluate(
						"${book.attributes['R_CSS_ID']}", String.class, _jspx_page_context, null));
				_jspx_th_w_dropdownbox_0.setModelHandler("com.zensario.book.page.CssGroupModelHandler");
				_jspx_th_w_dropdownbox_0.setSize("large");
				_jspx_th_w_dropdownbox_0.doTag();
			}
			finally {
				_getInstanceManager().destroyInstance(_jspx_th_w_dropdownbox_0);
			}
		}
		return false;
	}

	/**
	 * Required label for the theme colour selector. Always returns false.
	 */
	private boolean renderThemeColorLabel(final JspTag _jspx_th_w_form_0, final PageContext _jspx_page_context)
			throws Throwable {
		final JspWriter out = _jspx_page_context.getOut();
		{
			final LabelTag _jspx_th_w_label_0 = new LabelTag();
			_getInstanceManager().newInstance(_jspx_th_w_label_0);
			try {
				_jspx_th_w_label_0.setJspContext(_jspx_page_context);
				_jspx_th_w_label_0.setParent(_jspx_th_w_form_0);
				_jspx_th_w_label_0.setFor("theme_color");
				_jspx_th_w_label_0.setRequired(true);
				_jspx_th_w_label_0.doTag();
			}
			finally {
				_getInstanceManager().destroyInstance(_jspx_th_w_label_0);
			}
		}
		return false;
	}

	/**
	 * Save button, a classic tag: the form parent is cast to Tag because classic handlers only
	 * accept Tag parents. This is the only helper that can return true, when doEndTag asks to skip
	 * the rest of the page.
	 */
	private boolean renderSaveButton(final JspTag _jspx_th_w_form_0, final PageContext _jspx_page_context)
			throws Throwable {
		final JspWriter out = _jspx_page_context.getOut();
		{
			final ButtonTag _jspx_th_w_button_0 = new ButtonTag();
			_getInstanceManager().newInstance(_jspx_th_w_button_0);
			try {
				_jspx_th_w_button_0.setPageContext(_jspx_page_context);
				_jspx_th_w_button_0.setParent((Tag) _jspx_th_w_form_0);
				_jspx_th_w_button_0.setId("save");
				final int _jspx_eval_w_button_0 = _jspx_th_w_button_0.doStartTag();
				if (_jspx_th_w_button_0.doEndTag() == Tag.SKIP_PAGE) {
					return true;
				}
			}
			finally {
				// Runs before the true return as well, so the button handler is released even when
				// the page stops here.
				JspRuntimeLibrary.releaseTag(_jspx_th_w_button_0, _getInstanceManager(), false);
			}
		}
		return false;
	}
}
