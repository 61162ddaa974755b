/*
 * Renders the HTML form for creating or editing a chapter of a book, as a JSP page servlet run by
 * the Jasper runtime. _jspService reads the book and chapter request attributes, works out where
 * the back and cancel links point, then writes markup and custom form tags inside one FormTag
 * whose model is named chapter. Many labels and inputs come from the private write helpers and the
 * rest are built inline. A helper returns true only when a classic tag it runs asks to skip the
 * rest of the page, and the caller then returns at once. Output goes through the page context's
 * writer, which is swapped for a body buffer while the form body is written and restored
 * afterwards; a closing script passes the book and chapter ids to the client.
 */
package org.apache.jsp.book;

import com.zensario.base.domain.SystemSettings;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.WebUtils;
import com.zensario.base.web.tag.ButtonTag;
import com.zensario.base.web.tag.CheckboxGroupTag;
import com.zensario.base.web.tag.CheckboxTag;
import com.zensario.base.web.tag.DropDownBoxTag;
import com.zensario.base.web.tag.FormTag;
import com.zensario.base.web.tag.HiddenTag;
import com.zensario.base.web.tag.LabelTag;
import com.zensario.base.web.tag.LinkTag;
import com.zensario.base.web.tag.TextAreaTag;
import com.zensario.base.web.tag.TextTag;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ExportType;
import com.zensario.html.tag.ColorSelectorTag;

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
 * The runtime calls getDependants and the import getters, and sends each request to _jspService.
 * Requests can run concurrently on one instance, so per-request state lives in locals, and the
 * only mutable field declared here is the lazily created instance manager.
 */
public final class chapter_005fform_jsp extends BasePage implements JspSourceDependent, JspSourceImports {

	/**
	 * Shared factory from the JSP API that hands out the page context for each request and takes
	 * it back in the final finally block.
	 */
	private static final JspFactory _jspxFactory =
	        JspFactory.getDefaultFactory();

	/**
	 * Included files the page depends on, each paired with a recorded value that the runtime
	 * compares when deciding whether the page must be reloaded.
	 */
	private static Map<String, Long> _jspx_dependants;

	static {
		// Sized for the single entry put on the next line.
		_jspx_dependants = new HashMap<>(1);
		_jspx_dependants.put("/layout/common.jsp", Long.valueOf(1753319888520L));
	}

	/**
	 * Packages and classes imported by the page source, reported to the runtime through
	 * getPackageImports and getClassImports.
	 */
	private static final Set<String> _jspx_imports_packages;

	private static final Set<String> _jspx_imports_classes;

	static {
		_jspx_imports_packages = new HashSet<>();
		_jspx_imports_packages.add("javax.servlet");
		_jspx_imports_packages.add("javax.servlet.http");
		_jspx_imports_packages.add("javax.servlet.jsp");
		_jspx_imports_classes = new HashSet<>();
		_jspx_imports_classes.add("com.zensario.base.web.Webs");
		_jspx_imports_classes.add("com.zensario.html.Web");
		_jspx_imports_classes.add("com.zensario.book.domain.Chapter");
		_jspx_imports_classes.add("com.zensario.book.domain.ExportType");
		_jspx_imports_classes.add("com.zensario.base.domain.Preference");
		_jspx_imports_classes.add("com.zensario.book.domain.Book");
		_jspx_imports_classes.add("com.zensario.util.R");
	}


	/**
	 * Returns the shared static map itself rather than a copy, so callers must not change it.
	 */
	@Override
	public final Map<String, Long> getDependants() {
		return _jspx_dependants;
	}

	@Override
	public final Set<String> getPackageImports() {
		return _jspx_imports_packages;
	}

	@Override
	public final Set<String> getClassImports() {
		return _jspx_imports_classes;
	}

	/**
	 * Created on first use by _jsp_getInstanceManager; volatile so a thread that sees it non-null
	 * also sees the fully built manager.
	 */
	private volatile InstanceManager _jsp_instancemanager;

	/**
	 * Double-checked locking: the unsynchronized first test keeps later calls lock-free, and the
	 * second test inside the lock stops two threads that both saw null from each creating a
	 * manager. It is called for every tag created, destroyed and released below.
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

	@Override
	public final void _jspService(final HttpServletRequest request, final HttpServletResponse response)
	        throws IOException, ServletException {

		final String _jspx_method = request.getMethod();
		// Any other HTTP method is refused with 405 and nothing is rendered, except when the
		// request arrives through an error dispatch, which is let through whatever its method.
		if (!"GET".equals(_jspx_method) && !"POST".equals(_jspx_method) && !"HEAD".equals(_jspx_method) && !DispatcherType.ERROR.equals(request.getDispatcherType())) {
			response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "JSPs only permit GET, POST or HEAD. Jasper also permits OPTIONS");
			return;
		}

		// out starts as the page writer but is replaced by the form's body buffer and back again;
		// _jspx_out keeps the page writer so the catch block can still reach it.
		final PageContext pageContext;
		JspWriter out = null;
		JspWriter _jspx_out = null;
		PageContext _jspx_page_context = null;


		try {
			// Set before the page context is made, so the writer obtained from the response uses
			// UTF-8.
			response.setContentType("text/html; charset=UTF-8");
			// No error page URL, a session is required, an 8192-character buffer and auto flush.
			// The buffer is what lets out.clear here and clearBuffer in the catch block discard
			// output that has not yet been sent.
			pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
			_jspx_page_context = pageContext;
			pageContext.getServletContext();
			pageContext.getServletConfig();
			pageContext.getSession();
			out = pageContext.getOut();
			_jspx_out = out;

			out.write('\n');
			out.write("\n\n\n\n\n\n");
			// Throws away the newlines written so far; this works only because they are still in
			// the buffer and nothing has been sent.
			out.clear();
			out.write('\n');
			out.write("\n\n\n\n");
			
	// Both attributes must be set before this page runs; a missing book or chapter fails with a
	// NullPointerException within the next lines, which the catch block hands to the error
	// handling.
	Book book = (Book) request.getAttribute("book");
	Chapter chapter = (Chapter) request.getAttribute("chapter");
	
	// Saved chapters get the update heading and new ones the create heading; the same test later
	// decides whether the position fields appear.
	String titleKey = chapter.isPersistent() ? "label.update_chapter" : "label.create_chapter";
	// Default return target, e.g. book id 42 gives /!#/r/book/view/42.
	String back = "/!#/r/book/view/" + book.getId(); 
	String backUrl = WebUtils.popBackUrl(request);
	// When popBackUrl returns a URL, it replaces the default with the book id appended, e.g. a
	// returned /x/ gives /x/42, and the translate load path is stored as the next back URL.
	if (backUrl != null) {
		back = backUrl + book.getId();
		WebUtils.setBackUrl(request, "/r/book_translate/load/");
	}
		
			out.write("\n<div>\n");
			// Classic tag lifecycle: create through the instance manager, set page context, parent
			// and attributes, run doStartTag and doEndTag, then release in finally so the instance
			// is cleaned up even on an early return or exception.
			final LinkTag backLink = new LinkTag();
			_jsp_getInstanceManager().newInstance(backLink);
			try {
				backLink.setPageContext(_jspx_page_context);
				backLink.setParent(null);
				backLink.setId("back");
				backLink.setHref(back);
				backLink.doStartTag();
				// SKIP_PAGE means nothing more is to be written; the return still runs this
				// finally and the outer one that releases the page context.
				if (backLink.doEndTag() == Tag.SKIP_PAGE) {
					return;
				}
			} finally {
				JspRuntimeLibrary.releaseTag(backLink, _jsp_getInstanceManager(), false);
			}
			out.write("\n</div>\n<h1>");
			// titleKey decides which translated heading appears.
			out.print(I18n.translateCurrent(titleKey));
			out.write("</h1>\n");
			final FormTag form = new FormTag();
			_jsp_getInstanceManager().newInstance(form);
			try {
				form.setPageContext(_jspx_page_context);
				form.setParent(null);
				// The form tag is given the model name chapter and becomes the parent of every tag
				// written in its body.
				form.setModel("chapter");
				int evalForm = form.doStartTag();
				if (evalForm != Tag.SKIP_BODY) {
					// a buffered body is written into its own body content until the tag is done
					if (evalForm != Tag.EVAL_BODY_INCLUDE) {
						out = JspRuntimeLibrary.startBufferedBody(_jspx_page_context, form);
					}
					// The body is written at least once and again each time doAfterBody returns
					// EVAL_BODY_AGAIN, rebuilding every field on each pass.
					do {
						out.write("\n<fieldset>\n<legend><span>");
						out.print(I18n.translateCurrent("label.basics"));
						out.write("</span></legend>\n<dl>\n<dt>");
						// A write helper returns true only when a tag inside it returned
						// SKIP_PAGE; rendering then stops here.
						if (writeTitleLabel(form, _jspx_page_context))
							return;
						out.write("\n<dd>");
						if (writeTitleText(form, _jspx_page_context))
							return;
						out.write("\n<dt>");
						if (writeTypeLabel(form, _jspx_page_context))
							return;
						out.write("\n<dd>");
						if (writeTypeDropDown(form, _jspx_page_context))
							return;
						out.write("\n<dt>\n<dd>\n<label>");
						final CheckboxTag alwaysTopCheckbox = new CheckboxTag();
						_jsp_getInstanceManager().newInstance(alwaysTopCheckbox);
						try {
							// Simple tags such as CheckboxTag get setJspContext and a single doTag
							// call and are destroyed rather than released; they cannot return
							// SKIP_PAGE, so no check follows them.
							alwaysTopCheckbox.setJspContext(_jspx_page_context);
							alwaysTopCheckbox.setParent(form);
							alwaysTopCheckbox.setName("always_top");
							alwaysTopCheckbox.setValue("1");
							// Checked state comes from the chapter; this box submits 1, while the
							// other checkboxes in the form submit true.
							alwaysTopCheckbox.setChecked(chapter.isAlwaysTop());
							alwaysTopCheckbox.doTag();
						} finally {
							_jsp_getInstanceManager().destroyInstance(alwaysTopCheckbox);
						}
						out.write(' ');
						out.print(I18n.translateCurrent("label.always_top"));
						out.write("</label>\n<label>");
						final CheckboxTag renumberedCheckbox = new CheckboxTag();
						_jsp_getInstanceManager().newInstance(renumberedCheckbox);
						try {
							renumberedCheckbox.setJspContext(_jspx_page_context);
							renumberedCheckbox.setParent(form);
							renumberedCheckbox.setName("renumbered");
							renumberedCheckbox.setValue("true");
							renumberedCheckbox.setChecked(chapter.applyPostSaveAnnotation());
							renumberedCheckbox.doTag();
						} finally {
							_jsp_getInstanceManager().destroyInstance(renumberedCheckbox);
						}
						out.write(' ');
						out.print(I18n.translateCurrent("label.renumbered"));
						out.write("</label>\n<label>");
						final CheckboxTag appendixPartCheckbox = new CheckboxTag();
						_jsp_getInstanceManager().newInstance(appendixPartCheckbox);
						try {
							appendixPartCheckbox.setJspContext(_jspx_page_context);
							appendixPartCheckbox.setParent(form);
							appendixPartCheckbox.setName("appendix_part");
							appendixPartCheckbox.setValue("true");
							appendixPartCheckbox.setChecked(chapter.isAppendixPart());
							appendixPartCheckbox.doTag();
						} finally {
							_jsp_getInstanceManager().destroyInstance(appendixPartCheckbox);
						}
						out.write(' ');
						out.print(I18n.translateCurrent("label.appendix_part"));
						out.write("</label>\n<dt>");
						if (writeSubtitleLabel(form, _jspx_page_context))
							return;
						out.write("\n<dd>");
						if (writeSubtitleText(form, _jspx_page_context))
							return;
						out.write("\n<dt>");
						if (writeAuthorLabel(form, _jspx_page_context))
							return;
						out.write("\n<dd>");
						if (writeAuthorText(form, _jspx_page_context))
							return;
						out.write("\n<dt>");
						if (writeSubjectLabel(form, _jspx_page_context))
							return;
						out.write("\n<dd>");
						if (writeSubjectTextArea(form, _jspx_page_context))
							return;
						out.write('\n');
						 // Position fields are written only for a chapter that is not yet saved;
						 // editing a saved chapter shows none of them.
						 if(!chapter.isPersistent()){ 
						out.write("\n<dt>");
						if (writePositionLabel(form, _jspx_page_context))
							return;
						out.write("\n<dd>\n<div data-type=\"chapter_selector\">\n");
						if (writeSelectChapterLink(form, _jspx_page_context))
							return;
						out.write("\n<span></span>\n");
						if (writePositionHidden(form, _jspx_page_context))
							return;
						out.write("\n<br />\n");
						out.print(I18n.translateCurrent("label.chapter_create_position_notice"));
						out.write("\n</div>\n");
						 } 
						out.write("\n</dl>\n</fieldset>\n<fieldset>\n<legend><span>");
						out.print(I18n.translateCurrent("label.option"));
						out.write("</span></legend>\n<dl>\n<dt>");
						if (writeAliasLabel(form, _jspx_page_context))
							return;
						out.write("\n<dd>");
						if (writeAliasText(form, _jspx_page_context))
							return;
						out.write("\n<dt>");
						if (writeSectionViewLabel(form, _jspx_page_context))
							return;
						out.write("\n<dd>");
						final DropDownBoxTag sectionViewDropDown = new DropDownBoxTag();
						_jsp_getInstanceManager().newInstance(sectionViewDropDown);
						try {
							sectionViewDropDown.setJspContext(_jspx_page_context);
							sectionViewDropDown.setParent(form);
							sectionViewDropDown.setName("section_view");
							// getSectionView must return a non-null object here, as getValue is
							// called on it directly.
							sectionViewDropDown.setValue(chapter.getSectionView().getValue());
							sectionViewDropDown.setModelHandler("com.zensario.book.domain.SectionViewGroupModelHandler");
							sectionViewDropDown.doTag();
						} finally {
							_jsp_getInstanceManager().destroyInstance(sectionViewDropDown);
						}
						out.write("\n<dt>\n<dd>\n<label>");
						final CheckboxTag hideTocCheckbox = new CheckboxTag();
						_jsp_getInstanceManager().newInstance(hideTocCheckbox);
						try {
							hideTocCheckbox.setJspContext(_jspx_page_context);
							hideTocCheckbox.setParent(form);
							hideTocCheckbox.setName("hide_toc");
							hideTocCheckbox.setValue("true");
							hideTocCheckbox.setChecked(chapter.isTocHidden());
							hideTocCheckbox.doTag();
						} finally {
							_jsp_getInstanceManager().destroyInstance(hideTocCheckbox);
						}
						out.write(' ');
						out.print(I18n.translateCurrent("label.hide_viewer_toc"));
						out.write("</label>\n");
						final DropDownBoxTag hideTocLevelDropDown = new DropDownBoxTag();
						_jsp_getInstanceManager().newInstance(hideTocLevelDropDown);
						try {
							hideTocLevelDropDown.setJspContext(_jspx_page_context);
							hideTocLevelDropDown.setParent(form);
							hideTocLevelDropDown.setName("hide_toc_level");
							// The model handler string carries an option after the semicolon,
							// passed to the drop-down as it stands.
							hideTocLevelDropDown.setModelHandler("com.zensario.book.domain.TocLevelModelHandler;exclude_chapter");
							hideTocLevelDropDown.setValue(chapter.getTocHideLevel());
							hideTocLevelDropDown.doTag();
						} finally {
							_jsp_getInstanceManager().destroyInstance(hideTocLevelDropDown);
						}
						out.write("\n<dt>\n<dd><label>");
						final CheckboxTag editDisabledCheckbox = new CheckboxTag();
						_jsp_getInstanceManager().newInstance(editDisabledCheckbox);
						try {
							editDisabledCheckbox.setJspContext(_jspx_page_context);
							editDisabledCheckbox.setParent(form);
							editDisabledCheckbox.setName("edit_disabled");
							editDisabledCheckbox.setValue("true");
							editDisabledCheckbox.setChecked(chapter.incrementVersion());
							editDisabledCheckbox.doTag();
						} finally {
							_jsp_getInstanceManager().destroyInstance(editDisabledCheckbox);
						}
						out.write(' ');
						out.print(I18n.translateCurrent("label.disable_edit"));
						out.write("</label>\n<dt>\n<dd><label>");
						final CheckboxTag defaultChapterCheckbox = new CheckboxTag();
						_jsp_getInstanceManager().newInstance(defaultChapterCheckbox);
						try {
							defaultChapterCheckbox.setJspContext(_jspx_page_context);
							defaultChapterCheckbox.setParent(form);
							defaultChapterCheckbox.setName("configure_as_default_chapter");
							defaultChapterCheckbox.setValue("true");
							// isPersistent is tested first so the id comparison runs only for a
							// saved chapter; a new chapter is never shown as the book's default
							// chapter.
							defaultChapterCheckbox.setChecked(chapter.isPersistent() && chapter.getId().equals(book.getPreference("default_chapter_id")));
							defaultChapterCheckbox.doTag();
						} finally {
							_jsp_getInstanceManager().destroyInstance(defaultChapterCheckbox);
						}
						out.write(' ');
						out.print(I18n.translateCurrent("label.configure_as_default_chapter"));
						out.write("</label>\n<dt>\n<dd><label>");
						final CheckboxTag hideChapterTocCheckbox = new CheckboxTag();
						_jsp_getInstanceManager().newInstance(hideChapterTocCheckbox);
						try {
							hideChapterTocCheckbox.setJspContext(_jspx_page_context);
							hideChapterTocCheckbox.setParent(form);
							hideChapterTocCheckbox.setName("hide_chapter_toc");
							hideChapterTocCheckbox.setValue("true");
							// As with the default chapter flag, this box and the search exclusion
							// box are always unchecked for a new chapter.
							hideChapterTocCheckbox.setChecked(chapter.isPersistent() && chapter.isHiddenChapterToc());
							hideChapterTocCheckbox.doTag();
						} finally {
							_jsp_getInstanceManager().destroyInstance(hideChapterTocCheckbox);
						}
						out.write(' ');
						out.print(I18n.translateCurrent("label.hide_chapter_toc"));
						out.write("</label>\n<dt>\n<dd><label>");
						final CheckboxTag excludeFromSearchCheckbox = new CheckboxTag();
						_jsp_getInstanceManager().newInstance(excludeFromSearchCheckbox);
						try {
							excludeFromSearchCheckbox.setJspContext(_jspx_page_context);
							excludeFromSearchCheckbox.setParent(form);
							excludeFromSearchCheckbox.setName("exclude_from_search");
							excludeFromSearchCheckbox.setValue("true");
							excludeFromSearchCheckbox.setChecked(chapter.isPersistent() && chapter.isExcludedFromSearch());
							excludeFromSearchCheckbox.doTag();
						} finally {
							_jsp_getInstanceManager().destroyInstance(excludeFromSearchCheckbox);
						}
						out.write(' ');
						out.print(I18n.translateCurrent("label.exclude_from_search"));
						out.write("</label>\n<dt>");
						if (writeExcludeLabel(form, _jspx_page_context))
							return;
						out.write('\n');
						// the export types the chapter is not exported to, as the preselected group value
						 String exportExclude = ""; if(!chapter.isExportedToWeb()) exportExclude += ExportType.WEB; if(!chapter.isExportedToPdf()) exportExclude += ExportType.PDF; if(!chapter.isExportedToEpub()) exportExclude += ExportType.EPUB;
						out.write("\n<dd>");
						final CheckboxGroupTag exportExcludeGroup = new CheckboxGroupTag();
						_jsp_getInstanceManager().newInstance(exportExcludeGroup);
						try {
							exportExcludeGroup.setJspContext(_jspx_page_context);
							exportExcludeGroup.setParent(form);
							exportExcludeGroup.setName("export_exclude");
							exportExcludeGroup.setValue(exportExclude);
							exportExcludeGroup.setModelHandler("com.zensario.book.domain.ExportTypeModelHandler");
							exportExcludeGroup.doTag();
						} finally {
							_jsp_getInstanceManager().destroyInstance(exportExcludeGroup);
						}
						out.write('\n');
						 // The rule label and drop-down are written only when the
						 // supportRuleFilter setting is on; otherwise the form has no rule field.
						 if(SystemSettings.supportRuleFilter.isTrue()){ 
						out.write("\n<dt>");
						if (writeRuleLabel(form, _jspx_page_context))
							return;
						out.write("\n<dd>");
						final DropDownBoxTag ruleDropDown = new DropDownBoxTag();
						_jsp_getInstanceManager().newInstance(ruleDropDown);
						try {
							ruleDropDown.setJspContext(_jspx_page_context);
							ruleDropDown.setParent(form);
							ruleDropDown.setName("rule");
							ruleDropDown.setValue(chapter.getRule());
							ruleDropDown.setModelHandler("com.zensario.rule.RuleGroupModelHandler");
							ruleDropDown.doTag();
						} finally {
							_jsp_getInstanceManager().destroyInstance(ruleDropDown);
						}
						out.write('\n');
						 } 
						out.write("\n<dt>");
						if (writeThemeColorLabel(form, _jspx_page_context))
							return;
						out.write("\n<dd>");
						final ColorSelectorTag themeColorSelector = new ColorSelectorTag();
						_jsp_getInstanceManager().newInstance(themeColorSelector);
						try {
							themeColorSelector.setJspContext(_jspx_page_context);
							themeColorSelector.setParent(form);
							themeColorSelector.setName("theme_color");
							// Theme color is read from the chapter's preferences by key, unlike
							// the fields above that use their own getters.
							themeColorSelector.setValue(chapter.getPreference("theme_color"));
							themeColorSelector.doTag();
						} finally {
							_jsp_getInstanceManager().destroyInstance(themeColorSelector);
						}
						out.write('\n');
						 // A missing icon preference becomes the empty text, so escapeAttribute,
						 // which calls replace on its argument, is never given null.
						 String icon = chapter.getPreference("icon"); if(icon == null) icon = ""; 
						out.write("\n<dt>");
						if (writeIconLabel(form, _jspx_page_context))
							return;
						out.write("\n<dd><span class=\"r_component icon_selector\" data-component=\"ui_icon_selector\" data-value=\"");
						// The same escaped value goes into the component's data-value, the icon
						// element's data-icon and the hidden input; escaping keeps a quote or
						// angle bracket in the preference from ending the attribute early.
						out.print(escapeAttribute(icon));
						out.write("\"><i data-icon=\"");
						out.print(escapeAttribute(icon));
						out.write("\"></i><a class=\"link\" href=\"#\">");
						out.print(I18n.translateCurrent("label.remove"));
						// This hidden input is written by hand under the name chapter[icon] rather
						// than through a form tag.
						out.write("</a><input id=\"library_item_icon\" name=\"chapter[icon]\" type=\"hidden\" value=\"");
						out.print(escapeAttribute(icon));
						out.write("\"></span>\n</dl>\n</fieldset>\n<fieldset>\n<legend><span>");
						out.print(I18n.translateCurrent("label.external_url"));
						out.write("</span></legend>\n<dl>\n<dt>");
						if (writeExternalUrlLabel(form, _jspx_page_context))
							return;
						out.write("\n<dd>");
						final TextTag externalUrlText = new TextTag();
						_jsp_getInstanceManager().newInstance(externalUrlText);
						try {
							externalUrlText.setJspContext(_jspx_page_context);
							externalUrlText.setParent(form);
							externalUrlText.setName("external_url");
							externalUrlText.setSize("x-large");
							externalUrlText.setValue(chapter.getExternalUrl());
							externalUrlText.doTag();
						} finally {
							_jsp_getInstanceManager().destroyInstance(externalUrlText);
						}
						out.write("\n</dl>\n</fieldset>\n<div class=\"buttons\">\n");
						// The save button helper can return true, in which case nothing after it
						// is written.
						if (writeSaveButton(form, _jspx_page_context))
							return;
						out.write('\n');
						final LinkTag cancelLink = new LinkTag();
						_jsp_getInstanceManager().newInstance(cancelLink);
						try {
							cancelLink.setPageContext(_jspx_page_context);
							cancelLink.setParent(form);
							cancelLink.setId("cancel");
							// Cancel goes to the same target as the back link at the top of the
							// page.
							cancelLink.setHref(back);
							cancelLink.doStartTag();
							if (cancelLink.doEndTag() == Tag.SKIP_PAGE) {
								return;
							}
						} finally {
							JspRuntimeLibrary.releaseTag(cancelLink, _jsp_getInstanceManager(), false);
						}
						out.write("\n</div>\n");
						int evalDoAfterBody = form.doAfterBody();
						// Any other result from doAfterBody ends the loop after this pass.
						if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
							break;
					} while (true);
					// Pairs with startBufferedBody: popBody puts the page writer back, so the
					// script below goes to the page and not into the form's buffer.
					if (evalForm != Tag.EVAL_BODY_INCLUDE) {
						out = _jspx_page_context.popBody();
					}
				}
				// doEndTag runs whether or not the body was evaluated; SKIP_PAGE stops the page
				// here.
				if (form.doEndTag() == Tag.SKIP_PAGE) {
					return;
				}
			} finally {
				JspRuntimeLibrary.releaseTag(form, _jsp_getInstanceManager(), false);
			}
			// Starts the client-side form script with the book id and the chapter id as its two
			// arguments.
			out.write("\n<script>\nnew ChapterFormUI(\"");
			out.print(book.getId());
			out.write("\", \"");
			out.print(chapter.getId());
			out.write("\");\n</script>\n");
			out.write('\n');
		} catch (final Throwable t) {
			// SkipPageException only means stop rendering, so it is swallowed and whatever was
			// already written stands.
			if (!(t instanceof SkipPageException)) {
				// Falls back to the page writer, since out may still point at the form's body
				// buffer.
				out = _jspx_out;
				if (out != null && out.getBufferSize() != 0) {
					try {
						// Output already sent to the client can't be taken back, so the rest is
						// flushed; otherwise the buffer is cleared so error output is not mixed
						// with a half-written form. An IOException here is ignored so the original
						// throwable is the one reported.
						if (response.isCommitted()) {
							out.flush();
						} else {
							out.clearBuffer();
						}
					} catch (IOException e) {}
				}
				// handlePageException passes the throwable to the page's error handling; without a
				// page context it is wrapped in a ServletException instead.
				if (_jspx_page_context != null)
					_jspx_page_context.handlePageException(t);
				else
					throw new ServletException(t);
			}
		} finally {
			// Runs on every path, including the early returns after SKIP_PAGE, giving the page
			// context back to the factory.
			_jspxFactory.releasePageContext(_jspx_page_context);
		}
	}

	// Escapes a value for use inside a double-quoted HTML attribute.
	private static String escapeAttribute(final String value) {
		// "&" must be replaced first. Otherwise the entities added afterwards would be escaped
		// again: a"b becomes a&quot;b, not a&amp;quot;b.
		return value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * Writes the required label for the title input. Like the other simple-tag helpers it always
	 * returns false, and the caller checks the result the same way as for the link and button
	 * helpers.
	 */
	private boolean writeTitleLabel(final JspTag parent, final PageContext _jspx_page_context)
	        throws Throwable {
		_jspx_page_context.getOut();
		final LabelTag label = new LabelTag();
		_jsp_getInstanceManager().newInstance(label);
		try {
			label.setJspContext(_jspx_page_context);
			label.setParent(parent);
			label.setFor("title");
			// Only the title, type and theme color labels are marked required.
			label.setRequired(true);
			label.doTag();
		} finally {
			_jsp_getInstanceManager().destroyInstance(label);
		}
		return false;
	}

	/**
	 * Title input at x-large size; no value is set here, unlike the inline fields in _jspService
	 * that pass a value taken from the chapter.
	 */
	private boolean writeTitleText(final JspTag parent, final PageContext _jspx_page_context)
	        throws Throwable {
		_jspx_page_context.getOut();
		final TextTag text = new TextTag();
		_jsp_getInstanceManager().newInstance(text);
		try {
			text.setJspContext(_jspx_page_context);
			text.setParent(parent);
			text.setName("title");
			text.setSize("x-large");
			text.doTag();
		} finally {
			_jsp_getInstanceManager().destroyInstance(text);
		}
		return false;
	}

	private boolean writeTypeLabel(final JspTag parent, final PageContext _jspx_page_context)
	        throws Throwable {
		_jspx_page_context.getOut();
		final LabelTag label = new LabelTag();
		_jsp_getInstanceManager().newInstance(label);
		try {
			label.setJspContext(_jspx_page_context);
			label.setParent(parent);
			label.setFor("type");
			label.setRequired(true);
			label.doTag();
		} finally {
			_jsp_getInstanceManager().destroyInstance(label);
		}
		return false;
	}

	/**
	 * Type drop-down whose choices come from ChapterTypeModelHandler.
	 */
	private boolean writeTypeDropDown(final JspTag parent, final PageContext _jspx_page_context)
	        throws Throwable {
		_jspx_page_context.getOut();
		final DropDownBoxTag dropDown = new DropDownBoxTag();
		_jsp_getInstanceManager().newInstance(dropDown);
		try {
			dropDown.setJspContext(_jspx_page_context);
			dropDown.setParent(parent);
			dropDown.setName("type");
			// ${chapter.type} looks up chapter in page, request, session and application scope in
			// turn and finds the request attribute read at the top of _jspService; the local
			// variable of that name is not visible to the expression. The result is coerced to
			// String.
			dropDown.setValue((String) PageContextImpl.proprietaryEvaluate("${chapter.type}", String.class, _jspx_page_context, null));
			dropDown.setModelHandler("com.zensario.book.domain.ChapterTypeModelHandler");
			dropDown.doTag();
		} finally {
			_jsp_getInstanceManager().destroyInstance(dropDown);
		}
		return false;
	}

	/**
	 * Subtitle label, not marked required.
	 */
	private boolean writeSubtitleLabel(final JspTag parent, final PageContext _jspx_page_context)
	        throws Throwable {
		_jspx_page_context.getOut();
		final LabelTag label = new LabelTag();
		_jsp_getInstanceManager().newInstance(label);
		try {
			label.setJspContext(_jspx_page_context);
			label.setParent(parent);
			label.setFor("subtitle");
			label.doTag();
		} finally {
			_jsp_getInstanceManager().destroyInstance(label);
		}
		return false;
	}

	/**
	 * Subtitle input, sized like the title input.
	 */
	private boolean writeSubtitleText(final JspTag parent, final PageContext _jspx_page_context)
	        throws Throwable {
		_jspx_page_context.getOut();
		final TextTag text = new TextTag();
		_jsp_getInstanceManager().newInstance(text);
		try {
			text.setJspContext(_jspx_page_context);
			text.setParent(parent);
			text.setName("subtitle");
			text.setSize("x-large");
			text.doTag();
		} finally {
			_jsp_getInstanceManager().destroyInstance(text);
		}
		return false;
	}

	/**
	 * Author label, not marked required.
	 */
	private boolean writeAuthorLabel(final JspTag parent, final PageContext _jspx_page_context)
	        throws Throwable {
		_jspx_page_context.getOut();
		final LabelTag label = new LabelTag();
		_jsp_getInstanceManager().newInstance(label);
		try {
			label.setJspContext(_jspx_page_context);
			label.setParent(parent);
			label.setFor("author");
			label.doTag();
		} finally {
			_jsp_getInstanceManager().destroyInstance(label);
		}
		return false;
	}

	/**
	 * Author input at x-large, with no value of its own.
	 */
	private boolean writeAuthorText(final JspTag parent, final PageContext _jspx_page_context)
	        throws Throwable {
		_jspx_page_context.getOut();
		final TextTag text = new TextTag();
		_jsp_getInstanceManager().newInstance(text);
		try {
			text.setJspContext(_jspx_page_context);
			text.setParent(parent);
			text.setName("author");
			text.setSize("x-large");
			text.doTag();
		} finally {
			_jsp_getInstanceManager().destroyInstance(text);
		}
		return false;
	}

	/**
	 * Label for the subject text area.
	 */
	private boolean writeSubjectLabel(final JspTag parent, final PageContext _jspx_page_context)
	        throws Throwable {
		_jspx_page_context.getOut();
		final LabelTag label = new LabelTag();
		_jsp_getInstanceManager().newInstance(label);
		try {
			label.setJspContext(_jspx_page_context);
			label.setParent(parent);
			label.setFor("subject");
			label.doTag();
		} finally {
			_jsp_getInstanceManager().destroyInstance(label);
		}
		return false;
	}

	/**
	 * Subject uses a text area with auto resize switched on, rather than a one-line input.
	 */
	private boolean writeSubjectTextArea(final JspTag parent, final PageContext _jspx_page_context)
	        throws Throwable {
		_jspx_page_context.getOut();
		final TextAreaTag textArea = new TextAreaTag();
		_jsp_getInstanceManager().newInstance(textArea);
		try {
			textArea.setJspContext(_jspx_page_context);
			textArea.setParent(parent);
			textArea.setName("subject");
			textArea.setAutoResize(true);
			textArea.doTag();
		} finally {
			_jsp_getInstanceManager().destroyInstance(textArea);
		}
		return false;
	}

	/**
	 * Label for the position field, which _jspService writes only for unsaved chapters.
	 */
	private boolean writePositionLabel(final JspTag parent, final PageContext _jspx_page_context)
	        throws Throwable {
		_jspx_page_context.getOut();
		final LabelTag label = new LabelTag();
		_jsp_getInstanceManager().newInstance(label);
		try {
			label.setJspContext(_jspx_page_context);
			label.setParent(parent);
			label.setFor("position");
			label.doTag();
		} finally {
			_jsp_getInstanceManager().destroyInstance(label);
		}
		return false;
	}

	/**
	 * Link inside the chapter selector container. As a classic tag it needs a Tag parent, so the
	 * cast fails with ClassCastException for any other JspTag; the form tag passed in is a Tag. It
	 * returns true when doEndTag asks to skip the page.
	 */
	private boolean writeSelectChapterLink(final JspTag parent, final PageContext _jspx_page_context)
	        throws Throwable {
		_jspx_page_context.getOut();
		final LinkTag link = new LinkTag();
		_jsp_getInstanceManager().newInstance(link);
		try {
			link.setPageContext(_jspx_page_context);
			link.setParent((Tag) parent);
			link.setId("select_chapter");
			// No href is set; the link is flagged script only.
			link.setScriptOnly(true);
			link.doStartTag();
			if (link.doEndTag() == Tag.SKIP_PAGE) {
				return true;
			}
		} finally {
			JspRuntimeLibrary.releaseTag(link, _jsp_getInstanceManager(), false);
		}
		return false;
	}

	/**
	 * Hidden position input with no value set here; it sits in the chapter selector container next
	 * to the select link.
	 */
	private boolean writePositionHidden(final JspTag parent, final PageContext _jspx_page_context)
	        throws Throwable {
		_jspx_page_context.getOut();
		final HiddenTag hidden = new HiddenTag();
		_jsp_getInstanceManager().newInstance(hidden);
		try {
			hidden.setJspContext(_jspx_page_context);
			hidden.setParent(parent);
			hidden.setName("position");
			hidden.doTag();
		} finally {
			_jsp_getInstanceManager().destroyInstance(hidden);
		}
		return false;
	}

	/**
	 * Alias label; the alias field is optional.
	 */
	private boolean writeAliasLabel(final JspTag parent, final PageContext _jspx_page_context)
	        throws Throwable {
		_jspx_page_context.getOut();
		final LabelTag label = new LabelTag();
		_jsp_getInstanceManager().newInstance(label);
		try {
			label.setJspContext(_jspx_page_context);
			label.setParent(parent);
			label.setFor("alias");
			label.doTag();
		} finally {
			_jsp_getInstanceManager().destroyInstance(label);
		}
		return false;
	}

	/**
	 * Alias input at x-large, with no value of its own.
	 */
	private boolean writeAliasText(final JspTag parent, final PageContext _jspx_page_context)
	        throws Throwable {
		_jspx_page_context.getOut();
		final TextTag text = new TextTag();
		_jsp_getInstanceManager().newInstance(text);
		try {
			text.setJspContext(_jspx_page_context);
			text.setParent(parent);
			text.setName("alias");
			text.setSize("x-large");
			text.doTag();
		} finally {
			_jsp_getInstanceManager().destroyInstance(text);
		}
		return false;
	}

	/**
	 * Label for the section view drop-down written inline in _jspService.
	 */
	private boolean writeSectionViewLabel(final JspTag parent, final PageContext _jspx_page_context)
	        throws Throwable {
		_jspx_page_context.getOut();
		final LabelTag label = new LabelTag();
		_jsp_getInstanceManager().newInstance(label);
		try {
			label.setJspContext(_jspx_page_context);
			label.setParent(parent);
			label.setFor("section_view");
			label.doTag();
		} finally {
			_jsp_getInstanceManager().destroyInstance(label);
		}
		return false;
	}

	/**
	 * Label for the export exclusion group; its for value is exclude, while the group itself is
	 * named export_exclude.
	 */
	private boolean writeExcludeLabel(final JspTag parent, final PageContext _jspx_page_context)
	        throws Throwable {
		_jspx_page_context.getOut();
		final LabelTag label = new LabelTag();
		_jsp_getInstanceManager().newInstance(label);
		try {
			label.setJspContext(_jspx_page_context);
			label.setParent(parent);
			label.setFor("exclude");
			label.doTag();
		} finally {
			_jsp_getInstanceManager().destroyInstance(label);
		}
		return false;
	}

	/**
	 * Rule label, called only when the rule filter setting is on.
	 */
	private boolean writeRuleLabel(final JspTag parent, final PageContext _jspx_page_context)
	        throws Throwable {
		_jspx_page_context.getOut();
		final LabelTag label = new LabelTag();
		_jsp_getInstanceManager().newInstance(label);
		try {
			label.setJspContext(_jspx_page_context);
			label.setParent(parent);
			label.setFor("rule");
			label.doTag();
		} finally {
			_jsp_getInstanceManager().destroyInstance(label);
		}
		return false;
	}

	/**
	 * Theme color label, marked required.
	 */
	private boolean writeThemeColorLabel(final JspTag parent, final PageContext _jspx_page_context)
	        throws Throwable {
		_jspx_page_context.getOut();
		final LabelTag label = new LabelTag();
		_jsp_getInstanceManager().newInstance(label);
		try {
			label.setJspContext(_jspx_page_context);
			label.setParent(parent);
			label.setFor("theme_color");
			label.setRequired(true);
			label.doTag();
		} finally {
			_jsp_getInstanceManager().destroyInstance(label);
		}
		return false;
	}

	/**
	 * Label for the hand-written icon selector.
	 */
	private boolean writeIconLabel(final JspTag parent, final PageContext _jspx_page_context)
	        throws Throwable {
		_jspx_page_context.getOut();
		final LabelTag label = new LabelTag();
		_jsp_getInstanceManager().newInstance(label);
		try {
			label.setJspContext(_jspx_page_context);
			label.setParent(parent);
			label.setFor("icon");
			label.doTag();
		} finally {
			_jsp_getInstanceManager().destroyInstance(label);
		}
		return false;
	}

	/**
	 * Label for the external URL input.
	 */
	private boolean writeExternalUrlLabel(final JspTag parent, final PageContext _jspx_page_context)
	        throws Throwable {
		_jspx_page_context.getOut();
		final LabelTag label = new LabelTag();
		_jsp_getInstanceManager().newInstance(label);
		try {
			label.setJspContext(_jspx_page_context);
			label.setParent(parent);
			label.setFor("external_url");
			label.doTag();
		} finally {
			_jsp_getInstanceManager().destroyInstance(label);
		}
		return false;
	}

	/**
	 * Save button; like the select chapter link it is a classic tag, so its parent must be a Tag,
	 * and SKIP_PAGE from doEndTag makes it return true.
	 */
	private boolean writeSaveButton(final JspTag parent, final PageContext _jspx_page_context)
	        throws Throwable {
		_jspx_page_context.getOut();
		final ButtonTag button = new ButtonTag();
		_jsp_getInstanceManager().newInstance(button);
		try {
			button.setPageContext(_jspx_page_context);
			button.setParent((Tag) parent);
			button.setId("save");
			button.doStartTag();
			if (button.doEndTag() == Tag.SKIP_PAGE) {
				return true;
			}
		} finally {
			// Released in finally, so the button is cleaned up even when the method returns true.
			JspRuntimeLibrary.releaseTag(button, _jsp_getInstanceManager(), false);
		}
		return false;
	}
}
