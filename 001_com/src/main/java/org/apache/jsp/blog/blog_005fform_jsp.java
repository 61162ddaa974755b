/*
 * Renders the HTML form for creating or editing a blog from the Book stored in the request
 * attribute "book". It writes a back link, a heading, three fieldsets of inputs, save and cancel
 * controls, and a script that starts the client-side UI. _jspService drives the whole page: it
 * picks the heading key and back URL from whether the book is persistent, then opens a FormTag
 * bound to "book" and, inside its body loop, calls the render helpers and inline tag setups in
 * page order. Each tag is created, registered with the lazily built InstanceManager, given the
 * page context and a parent, run, and released in a finally block. Project and library selectors,
 * and the script that starts the project menu, are written only outside service mode or for an
 * admin user.
 */
package org.apache.jsp.blog;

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
import javax.servlet.jsp.tagext.IterationTag;
import javax.servlet.jsp.tagext.JspTag;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.InstanceManagerFactory;
import org.apache.jasper.runtime.JspRuntimeLibrary;
import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.jasper.runtime.JspSourceImports;
import org.apache.jasper.runtime.PageContextImpl;
import org.apache.tomcat.InstanceManager;

/**
 * Servlet page class for the blog form; getUser(session), used for the admin checks, comes from
 * BasePage.
 */
public final class blog_005fform_jsp extends BasePage
    implements JspSourceDependent,
                 JspSourceImports {

  /**
   * Hands out the PageContext each request uses in _jspService and takes it back in that method's
   * outer finally block.
   */
  private static final JspFactory _jspxFactory =
          JspFactory.getDefaultFactory();

  /**
   * Maps an included resource path to a stamp, returned through getDependants so the container can
   * tell when that file changes; filled once in the static block below.
   */
  private static Map<String,Long> _jspx_dependants;

  /**
   * Package names returned by getPackageImports; filled once in the static block and not changed
   * afterwards by the code shown.
   */
  private static final Set<String> _jspx_imports_packages;

  /**
   * Class names returned by getClassImports; filled once in the static block and not changed
   * afterwards by the code shown.
   */
  private static final Set<String> _jspx_imports_classes;

  static {
    _jspx_dependants = new HashMap<String,Long>(1);
    _jspx_dependants.put("/layout/common.jsp", Long.valueOf(1753319888520L));
    _jspx_imports_packages = new HashSet<>();
    _jspx_imports_packages.add("javax.servlet");
    _jspx_imports_packages.add("javax.servlet.http");
    _jspx_imports_packages.add("javax.servlet.jsp");
    _jspx_imports_classes = new HashSet<>();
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
   * Volatile so that double-checked locking in _jsp_getInstanceManager publishes a fully built
   * manager; without it, another thread could see a non-null reference to an object that is not
   * yet fully set up.
   */
  private volatile InstanceManager _jsp_instancemanager;

  public final Map<String,Long> getDependants() {
    return _jspx_dependants;
  }

  public final Set<String> getPackageImports() {
    return _jspx_imports_packages;
  }

  public final Set<String> getClassImports() {
    return _jspx_imports_classes;
  }

  /**
   * Builds the manager on first use from the servlet config, locking on this page instance; the
   * second null check stops two threads that both passed the first check from each creating one.
   * Later calls skip the lock and return the cached manager.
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
    // Only GET, POST and HEAD are served, except when the request is an error dispatch, which
    // passes with any method; for example a direct PUT gets 405, but a PUT forwarded here as an
    // error page renders normally.
    if (!"GET".equals(_jspx_method) && !"POST".equals(_jspx_method) && !"HEAD".equals(_jspx_method)
        && !DispatcherType.ERROR.equals(request.getDispatcherType())) {
      response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "JSPs only permit GET, POST or HEAD. Jasper also permits OPTIONS");
      return;
    }

    final PageContext pageContext;
    HttpSession session = null;
    JspWriter out = null;
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;

    try {
      // The content type and UTF-8 charset are set before the page context and writer are
      // obtained, so they apply before any output is written.
      response.setContentType("text/html; charset=UTF-8");
      // The arguments give no error page URL, ask for a session, and use an 8192-character buffer
      // with autoflush on; the buffer holds output until it fills, which lets clear() and the
      // error path discard text not yet sent.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      pageContext.getServletContext();
      pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write('\n');
      out.write("\n\n\n\n\n\n");
      // Drops the blank lines written so far; clear() fails only after the buffer has been
      // flushed, and just a few characters have gone into the 8192-character buffer at this point.
      out.clear();
      out.write('\n');
      out.write("\n\n\n\n\n\n");
      // Precondition: the request attribute "book" holds a Book; if it is missing, isPersistent
      // throws a NullPointerException that ends up in the catch block below.
      Book book = (Book)request.getAttribute("book");
      String i18nKey = null;
      String backUrl = null;
      String previewImageUrl = null;
      // A persistent book means edit mode. For example, id 42 with theme_image "abc" gives a back
      // URL of "/!#/r/book/view/42" and a preview of "/r/image/thumbnail/abc".
      if (book.isPersistent()) {
        i18nKey = "label.update_blog";
        backUrl = String.format("/r/blog_manager/update/%1$s", book.getId());
        backUrl = "/!#/r/book/view/" + book.getId();
        previewImageUrl = book.getPreference("theme_image");
        // A missing theme_image preference leaves the preview null, so the thumbnail is later
        // written hidden and without a src.
        if (previewImageUrl != null) previewImageUrl = "/r/image/thumbnail/" + previewImageUrl;
      } else {
        // A new book gets the create heading and a back link to the book list; no preview is
        // possible because there is no stored preference.
        i18nKey = "label.create_blog";
        backUrl = "/!#/r/book/list";
      }
      out.write("\n");
      out.write("<div>\n");
      // The back link sits outside the form, so its parent is null. If doEndTag returns SKIP_PAGE,
      // the method returns at once, and the finally blocks still release the tag and the page
      // context.
      LinkTag backLink = new LinkTag();
      _jsp_getInstanceManager().newInstance(backLink);
      try {
        backLink.setPageContext(_jspx_page_context);
        backLink.setParent(null);
        backLink.setId("back");
        backLink.setHref(backUrl);
        backLink.doStartTag();
        if (backLink.doEndTag() == Tag.SKIP_PAGE) {
          return;
        }
      } finally {
        JspRuntimeLibrary.releaseTag(backLink, _jsp_getInstanceManager(), false);
      }
      out.write("\n");
      out.write("</div>\n");
      out.write("<h1>");
      out.print(I18n.getText(i18nKey));
      out.write("</h1>\n");
      // Every field tag written in the body takes this form as its parent; the form is released in
      // the finally block matching this try even when a nested tag ends the page early.
      FormTag form = new FormTag();
      _jsp_getInstanceManager().newInstance(form);
      try {
        form.setPageContext(_jspx_page_context);
        form.setParent(null);
        form.setModelName("book");

        // The start result decides how the body is handled. SKIP_BODY writes no fields.
        // EVAL_BODY_INCLUDE writes them straight to the page writer. Any other value swaps out for
        // a body buffer from startBufferedBody, and the matching popBody after the loop switches
        // back.
        int rc = form.doStartTag();
        if (rc != Tag.SKIP_BODY) {
          if (rc != Tag.EVAL_BODY_INCLUDE) {
            out = JspRuntimeLibrary.startBufferedBody(_jspx_page_context, form);
          }
          // The body is written again while doAfterBody returns EVAL_BODY_AGAIN; each pass creates
          // fresh tag instances and repeats every field.
          do {
            out.write("\n");
            out.write("<fieldset>\n");
            out.write("<legend><span>");
            out.print(I18n.getText("label.basics"));
            out.write("</span></legend>\n");
            out.write("<dl>\n");
            out.write("<dt>");
            // The helpers read the writer from pageContext instead of receiving out; this matches
            // the local out because startBufferedBody makes pageContext.getOut() return the same
            // body buffer. These helpers always return false, so their results are ignored.
            renderTitleLabel(form, _jspx_page_context);
            out.write("\n<dd>");
            renderTitleField(form, _jspx_page_context);
            out.write("\n<dt>");
            renderSubtitleLabel(form, _jspx_page_context);
            out.write("\n<dd>");
            renderSubtitleField(form, _jspx_page_context);
            out.write("\n<dt>");
            renderAuthorLabel(form, _jspx_page_context);
            out.write("\n<dd>");
            // Unlike the title and subtitle fields, which set no value, the author field is filled
            // from book.getAuthor(); as with each simple tag here, destroyInstance in finally
            // pairs with newInstance.
            TextTag authorField = new TextTag();
            _jsp_getInstanceManager().newInstance(authorField);
            try {
              authorField.setJspContext(_jspx_page_context);
              authorField.setParent(form);
              authorField.setName("author");
              authorField.setValue(book.getAuthor());
              authorField.setSize("x-large");
              authorField.doTag();
            } finally {
              _jsp_getInstanceManager().destroyInstance(authorField);
            }
            out.write("\n<dt>");
            renderSubjectLabel(form, _jspx_page_context);
            out.write("\n<dd>");
            renderSubjectTextArea(form, _jspx_page_context);
            out.write("\n<dt>");
            renderLocaleLabel(form, _jspx_page_context);
            out.write("\n<dd>");
            renderLocaleDropDown(form, _jspx_page_context);
            out.write('\n');
            // project and library are offered outside service mode, or to admins
            if (!AppUtils.isServiceMode() || getUser(session).isAdmin()) {
              out.write("\n<dt>");
              renderProjectLabel(form, _jspx_page_context);
              out.write("\n<dd>");
              // The element id "book_project" must match the id that the closing script passes to
              // DropDownMenu. The field name is "book[project]", the current value is the book's
              // PROJECT_ID attribute, and the options come from Project.getJson().
              out.print(new DropDownMenuTarget("book_project", "book[project]", (String)book.getAttribute("PROJECT_ID"), Project.getJson()).addCssClass("form_input").toHtml());
              out.write("\n<dt>");
              renderLibraryLabel(form, _jspx_page_context);
              out.write("\n<dd>");
              renderLibraryDropDown(form, _jspx_page_context);
              out.write('\n');
            }
            out.write("\n</dl>\n");
            out.write("</fieldset>\n");
            out.write("<fieldset>\n");
            out.write("<legend><span>");
            out.print(I18n.getText("label.style"));
            out.write("</span></legend>\n");
            out.write("<dl>\n");
            out.write("<dt>");
            renderWebThemeLabel(form, _jspx_page_context);
            out.write("\n<dd>");
            renderWebThemeDropDown(form, _jspx_page_context);
            out.write("\n<dt>");
            renderCssLabel(form, _jspx_page_context);
            out.write("\n<dd>");
            renderCssDropDown(form, _jspx_page_context);
            out.write("\n<dt>");
            renderThemeColorLabel(form, _jspx_page_context);
            out.write("\n<dd>");
            // The color selector is filled from the book's theme_color preference and submitted
            // under the same name.
            ColorSelectorTag colorSelector = new ColorSelectorTag();
            _jsp_getInstanceManager().newInstance(colorSelector);
            try {
              colorSelector.setJspContext(_jspx_page_context);
              colorSelector.setParent(form);
              colorSelector.setName("theme_color");
              colorSelector.setValue(book.getPreference("theme_color"));
              colorSelector.doTag();
            } finally {
              _jsp_getInstanceManager().destroyInstance(colorSelector);
            }
            out.write("\n<dt>");
            renderThemeImageLabel(form, _jspx_page_context);
            out.write("\n<dd>\n");
            // The thumbnail img is written in both cases with the same id; only its visibility and
            // src differ. The src goes through escapeAttribute because it contains the stored
            // preference value.
            if (previewImageUrl == null) {
              out.write("\n<span><img id=\"theme_image_thumbnail\" style=\"display: none;\"></span>\n");
            } else {
              out.write("\n<span><img id=\"theme_image_thumbnail\" src=\"");
              out.print(escapeAttribute(previewImageUrl));
              out.write("\"></span>\n");
            }
            out.write('\n');
            // A true result means the link tag asked to skip the page. Returning here skips
            // doAfterBody, popBody and the form's doEndTag, but the form and the page context are
            // still released by the finally blocks.
            if (renderSelectImageLink(form, _jspx_page_context)) return;
            out.write('\n');
            if (renderRemoveImageLink(form, _jspx_page_context)) return;
            out.write('\n');
            // The hidden field carries the raw theme_image preference with the form, while the
            // thumbnail above adds the "/r/image/thumbnail/" prefix to the same value.
            HiddenTag themeImageField = new HiddenTag();
            _jsp_getInstanceManager().newInstance(themeImageField);
            try {
              themeImageField.setJspContext(_jspx_page_context);
              themeImageField.setParent(form);
              themeImageField.setName("theme_image");
              themeImageField.setValue(book.getPreference("theme_image"));
              themeImageField.doTag();
            } finally {
              _jsp_getInstanceManager().destroyInstance(themeImageField);
            }
            out.write("\n</dl>\n");
            out.write("</fieldset>\n");
            out.write("<fieldset>\n");
            out.write("<legend><span>");
            out.print(I18n.getText("label.option"));
            out.write("</span></legend>\n");
            out.write("<dl>\n");
            out.write("<dt>\n");
            out.write("<dd><label>");
            // Each of the four option checkboxes follows the same pattern: the value "true" is
            // set, its checked state comes from a Book flag, and its caption is written inside the
            // same label element after a space, so clicking the text toggles the box.
            CheckboxTag indentCheckbox = new CheckboxTag();
            _jsp_getInstanceManager().newInstance(indentCheckbox);
            try {
              indentCheckbox.setJspContext(_jspx_page_context);
              indentCheckbox.setParent(form);
              indentCheckbox.setName("indent_after_heading");
              indentCheckbox.setValue("true");
              indentCheckbox.setChecked(book.isIndentAfterHeading());
              indentCheckbox.doTag();
            } finally {
              _jsp_getInstanceManager().destroyInstance(indentCheckbox);
            }
            out.write(' ');
            out.print(I18n.getText("label.indent_after_heading"));
            out.write("</label>\n");
            out.write("<dt>\n");
            out.write("<dd><label>");
            CheckboxTag commentCheckbox = new CheckboxTag();
            _jsp_getInstanceManager().newInstance(commentCheckbox);
            try {
              commentCheckbox.setJspContext(_jspx_page_context);
              commentCheckbox.setParent(form);
              commentCheckbox.setName("support_comment");
              commentCheckbox.setValue("true");
              commentCheckbox.setChecked(book.isCommentSupported());
              commentCheckbox.doTag();
            } finally {
              _jsp_getInstanceManager().destroyInstance(commentCheckbox);
            }
            out.write(' ');
            out.print(I18n.getText("label.support_comment"));
            out.write("</label>\n");
            out.write("<dt>\n");
            out.write("<dd><label>");
            CheckboxTag sharingCheckbox = new CheckboxTag();
            _jsp_getInstanceManager().newInstance(sharingCheckbox);
            try {
              sharingCheckbox.setJspContext(_jspx_page_context);
              sharingCheckbox.setParent(form);
              sharingCheckbox.setName("support_sharing");
              sharingCheckbox.setValue("true");
              sharingCheckbox.setChecked(book.isSharingSupported());
              sharingCheckbox.doTag();
            } finally {
              _jsp_getInstanceManager().destroyInstance(sharingCheckbox);
            }
            out.write(' ');
            out.print(I18n.getText("label.support_sharing"));
            out.write("</label>\n");
            out.write("<dt>\n");
            out.write("<dd><label>");
            CheckboxTag crawlerCheckbox = new CheckboxTag();
            _jsp_getInstanceManager().newInstance(crawlerCheckbox);
            try {
              crawlerCheckbox.setJspContext(_jspx_page_context);
              crawlerCheckbox.setParent(form);
              crawlerCheckbox.setName("disable_access_of_crawler");
              crawlerCheckbox.setValue("true");
              crawlerCheckbox.setChecked(book.isCrawlerAccessDisabled());
              crawlerCheckbox.doTag();
            } finally {
              _jsp_getInstanceManager().destroyInstance(crawlerCheckbox);
            }
            out.write(' ');
            out.print(I18n.getText("label.disable_access_of_crawler"));
            out.write("</label>\n");
            out.write("</dl>\n");
            out.write("</fieldset>\n");
            out.write("<div class=\"buttons\">\n");
            // The same skip-page check as for the image links; a true result ends the page before
            // the cancel link is written.
            if (renderSaveButton(form, _jspx_page_context)) return;
            out.write('\n');
            // Cancel uses the same href as the back link but has the form as its parent, since it
            // sits inside the form body.
            LinkTag cancelLink = new LinkTag();
            _jsp_getInstanceManager().newInstance(cancelLink);
            try {
              cancelLink.setPageContext(_jspx_page_context);
              cancelLink.setParent(form);
              cancelLink.setId("cancel");
              cancelLink.setHref(backUrl);
              cancelLink.doStartTag();
              if (cancelLink.doEndTag() == Tag.SKIP_PAGE) {
                return;
              }
            } finally {
              JspRuntimeLibrary.releaseTag(cancelLink, _jsp_getInstanceManager(), false);
            }
            out.write("\n</div>\n");
          } while (form.doAfterBody() == IterationTag.EVAL_BODY_AGAIN);
          // This must use exactly the condition that called startBufferedBody; otherwise the
          // writer stack would be left unbalanced and later output would go to the wrong writer.
          if (rc != Tag.EVAL_BODY_INCLUDE) {
            out = _jspx_page_context.popBody();
          }
        }
        // SKIP_PAGE from the form's end tag stops the page before the script block is written.
        if (form.doEndTag() == Tag.SKIP_PAGE) {
          return;
        }
      } finally {
        JspRuntimeLibrary.releaseTag(form, _jsp_getInstanceManager(), false);
      }

      out.write("\n");
      out.write("<script>\n");
      out.write("new BlogFormUI('");
      // BlogFormUI gets the book id in edit mode and an empty string for a new book.
      out.print(book.isPersistent() ? book.getId() : "");
      out.write("');\n");
      // Repeats the form's project condition, so DropDownMenu is started only when the
      // book_project element was actually written.
      if (!AppUtils.isServiceMode() || getUser(session).isAdmin()) {
        out.write("\n");
        out.write("new DropDownMenu($(\"book_project\"));\n");
      }
      out.write("\n");
      out.write("</script>\n");
      out.write('\n');
    } catch (Throwable t) {
      // SkipPageException is the normal way to stop a page and is not handled as an error. For
      // other errors, out is reset to the page writer because it may still point at a body buffer;
      // buffered text is flushed if the response is already committed, or dropped otherwise. An
      // IOException during this step is ignored so the original error is the one reported.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try {
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (IOException e) {}
        // The page context sends the error to the page's error handling; if the failure came
        // before a context existed, the error is wrapped in a ServletException instead.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Runs on every path, including the early returns for SKIP_PAGE, so each context taken from
      // the factory goes back to it.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * value must not be null; every call site checks this first. The +16 leaves room for a few
   * entities before the builder grows. For example, a"b&c becomes a&quot;b&amp;c.
   */
  private static String escapeAttribute(final String value) {
    final StringBuilder sb = new StringBuilder(value.length() + 16);
    for (int i = 0; i < value.length(); i++) {
      final char c = value.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        // The single quote is escaped as well, so the result also fits inside attributes quoted
        // with single quotes.
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Title label marked required; setRequired(true) is passed only for the title, author, locale,
   * web theme and theme color labels.
   */
  private boolean renderTitleLabel(final JspTag parent, final PageContext pageContext)
        throws Throwable {

    final JspWriter out = pageContext.getOut();

    LabelTag label = new LabelTag();
    _jsp_getInstanceManager().newInstance(label);
    try {
      label.setJspContext(pageContext);
      label.setParent(parent);
      label.setFor("title");
      label.setRequired(true);
      label.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(label);
    }
    return false;
  }

  /**
   * Title input with an x-large size and no value set by this page, unlike the author field.
   */
  private boolean renderTitleField(final JspTag parent, final PageContext pageContext)
        throws Throwable {

    final JspWriter out = pageContext.getOut();

    TextTag title = new TextTag();
    _jsp_getInstanceManager().newInstance(title);
    try {
      title.setJspContext(pageContext);
      title.setParent(parent);
      title.setName("title");
      title.setSize("x-large");
      title.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(title);
    }
    return false;
  }

  /**
   * Subtitle label, not marked required.
   */
  private boolean renderSubtitleLabel(final JspTag parent, final PageContext pageContext)
        throws Throwable {

    final JspWriter out = pageContext.getOut();

    LabelTag label = new LabelTag();
    _jsp_getInstanceManager().newInstance(label);
    try {
      label.setJspContext(pageContext);
      label.setParent(parent);
      label.setFor("subtitle");
      label.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(label);
    }
    return false;
  }

  /**
   * Subtitle input, sized like the title and also with no value set by this page.
   */
  private boolean renderSubtitleField(final JspTag parent, final PageContext pageContext)
        throws Throwable {

    final JspWriter out = pageContext.getOut();

    TextTag subtitle = new TextTag();
    _jsp_getInstanceManager().newInstance(subtitle);
    try {
      subtitle.setJspContext(pageContext);
      subtitle.setParent(parent);
      subtitle.setName("subtitle");
      subtitle.setSize("x-large");
      subtitle.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(subtitle);
    }
    return false;
  }

  /**
   * Author label, marked required; its input is built inline in _jspService.
   */
  private boolean renderAuthorLabel(final JspTag parent, final PageContext pageContext)
        throws Throwable {

    final JspWriter out = pageContext.getOut();

    LabelTag label = new LabelTag();
    _jsp_getInstanceManager().newInstance(label);
    try {
      label.setJspContext(pageContext);
      label.setParent(parent);
      label.setFor("author");
      label.setRequired(true);
      label.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(label);
    }
    return false;
  }

  /**
   * Description label for the subject text area; it alone passes a text key ("label.description"),
   * while the other labels set only the target field name.
   */
  private boolean renderSubjectLabel(final JspTag parent, final PageContext pageContext)
        throws Throwable {

    final JspWriter out = pageContext.getOut();

    LabelTag subject = new LabelTag();
    _jsp_getInstanceManager().newInstance(subject);
    try {
      subject.setJspContext(pageContext);
      subject.setParent(parent);
      subject.setFor("subject");
      subject.setTextKey("label.description");
      subject.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(subject);
    }
    return false;
  }

  /**
   * Multi-line subject input with auto-resize turned on; no value is set here.
   */
  private boolean renderSubjectTextArea(final JspTag parent, final PageContext pageContext)
        throws Throwable {

    final JspWriter out = pageContext.getOut();

    TextAreaTag subject = new TextAreaTag();
    _jsp_getInstanceManager().newInstance(subject);
    try {
      subject.setJspContext(pageContext);
      subject.setParent(parent);
      subject.setName("subject");
      subject.setAutoResize(true);
      subject.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(subject);
    }
    return false;
  }

  /**
   * Locale label, marked required.
   */
  private boolean renderLocaleLabel(final JspTag parent, final PageContext pageContext)
        throws Throwable {

    final JspWriter out = pageContext.getOut();

    LabelTag label = new LabelTag();
    _jsp_getInstanceManager().newInstance(label);
    try {
      label.setJspContext(pageContext);
      label.setParent(parent);
      label.setFor("locale");
      label.setRequired(true);
      label.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(label);
    }
    return false;
  }

  /**
   * Locale selector whose options come from the named model handler class.
   */
  private boolean renderLocaleDropDown(final JspTag parent, final PageContext pageContext)
        throws Throwable {

    final JspWriter out = pageContext.getOut();

    DropDownBoxTag select = new DropDownBoxTag();
    _jsp_getInstanceManager().newInstance(select);
    try {
      select.setJspContext(pageContext);
      select.setParent(parent);
      select.setName("locale");
      // The value is read through EL, which looks up "book" in page, request, session and
      // application scope in that order; it therefore finds the same request attribute used in
      // _jspService unless a page-scoped "book" comes first.
      select.setValue((String)PageContextImpl.proprietaryEvaluate("${book.locale}", String.class, pageContext, null));
      select.setModelHandler("com.zensario.base.domain.LanguageGroupModelHandler");
      select.setSize("large");
      select.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(select);
    }
    return false;
  }

  /**
   * Project label, written only under the service-mode or admin condition in _jspService.
   */
  private boolean renderProjectLabel(final JspTag parent, final PageContext pageContext)
        throws Throwable {

    final JspWriter out = pageContext.getOut();

    LabelTag label = new LabelTag();
    _jsp_getInstanceManager().newInstance(label);
    try {
      label.setJspContext(pageContext);
      label.setParent(parent);
      label.setFor("project");
      label.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(label);
    }
    return false;
  }

  /**
   * Library label, under the same condition as the project label.
   */
  private boolean renderLibraryLabel(final JspTag parent, final PageContext pageContext)
        throws Throwable {

    final JspWriter out = pageContext.getOut();

    LabelTag label = new LabelTag();
    _jsp_getInstanceManager().newInstance(label);
    try {
      label.setJspContext(pageContext);
      label.setParent(parent);
      label.setFor("library");
      label.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(label);
    }
    return false;
  }

  /**
   * Library selector, likewise written only under the service-mode or admin condition.
   */
  private boolean renderLibraryDropDown(final JspTag parent, final PageContext pageContext)
        throws Throwable {

    final JspWriter out = pageContext.getOut();

    DropDownBoxTag library = new DropDownBoxTag();
    _jsp_getInstanceManager().newInstance(library);
    try {
      library.setJspContext(pageContext);
      library.setParent(parent);
      library.setName("library");
      // The EL bracket syntax reads the R_LIBRARY_ID key from the book's attributes, in the same
      // way that the web theme and CSS selectors read their own keys.
      library.setValue((String)PageContextImpl.proprietaryEvaluate("${book.attributes['R_LIBRARY_ID']}", String.class, pageContext, null));
      library.setModelHandler("com.zensario.book.library.LibraryGroupModelHandler");
      library.setSize("large");
      library.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(library);
    }
    return false;
  }

  /**
   * Web theme label, marked required.
   */
  private boolean renderWebThemeLabel(final JspTag parent, final PageContext pageContext)
        throws Throwable {

    final JspWriter out = pageContext.getOut();

    LabelTag label = new LabelTag();
    _jsp_getInstanceManager().newInstance(label);
    try {
      label.setJspContext(pageContext);
      label.setParent(parent);
      label.setFor("web_theme");
      label.setRequired(true);
      label.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(label);
    }
    return false;
  }

  /**
   * Web theme selector; its model handler string carries a ";WEB" suffix, which the drop-down tag
   * receives as part of the handler value.
   */
  private boolean renderWebThemeDropDown(final JspTag parent, final PageContext pageContext)
        throws Throwable {

    final JspWriter out = pageContext.getOut();

    DropDownBoxTag web_theme = new DropDownBoxTag();
    _jsp_getInstanceManager().newInstance(web_theme);
    try {
      web_theme.setJspContext(pageContext);
      web_theme.setParent(parent);
      web_theme.setName("web_theme");
      web_theme.setValue((String)PageContextImpl.proprietaryEvaluate("${book.attributes['R_WEB_THEME_ID']}", String.class, pageContext, null));
      web_theme.setModelHandler("com.zensario.theme.ThemeGroupModelHandler;WEB");
      web_theme.setSize("large");
      web_theme.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(web_theme);
    }
    return false;
  }

  /**
   * CSS label, not marked required.
   */
  private boolean renderCssLabel(final JspTag parent, final PageContext pageContext)
        throws Throwable {

    final JspWriter out = pageContext.getOut();

    LabelTag label = new LabelTag();
    _jsp_getInstanceManager().newInstance(label);
    try {
      label.setJspContext(pageContext);
      label.setParent(parent);
      label.setFor("css");
      label.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(label);
    }
    return false;
  }

  /**
   * CSS selector, filled from the R_CSS_ID attribute and given options by its own model handler.
   */
  private boolean renderCssDropDown(final JspTag parent, final PageContext pageContext)
        throws Throwable {

    final JspWriter out = pageContext.getOut();

    DropDownBoxTag css = new DropDownBoxTag();
    _jsp_getInstanceManager().newInstance(css);
    try {
      css.setJspContext(pageContext);
      css.setParent(parent);
      css.setName("css");
      css.setValue((String)PageContextImpl.proprietaryEvaluate("${book.attributes['R_CSS_ID']}", String.class, pageContext, null));
      css.setModelHandler("com.zensario.book.page.CssGroupModelHandler");
      css.setSize("large");
      css.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(css);
    }
    return false;
  }

  /**
   * Theme color label, marked required; the color selector itself is built inline in _jspService.
   */
  private boolean renderThemeColorLabel(final JspTag parent, final PageContext pageContext)
        throws Throwable {

    final JspWriter out = pageContext.getOut();

    LabelTag label = new LabelTag();
    _jsp_getInstanceManager().newInstance(label);
    try {
      label.setJspContext(pageContext);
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
   * Theme image label; the thumbnail, links and hidden field that follow it are written by
   * _jspService.
   */
  private boolean renderThemeImageLabel(final JspTag parent, final PageContext pageContext)
        throws Throwable {

    final JspWriter out = pageContext.getOut();

    LabelTag label = new LabelTag();
    _jsp_getInstanceManager().newInstance(label);
    try {
      label.setJspContext(pageContext);
      label.setParent(parent);
      label.setFor("theme_image");
      label.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(label);
    }
    return false;
  }

  /**
   * Popup link with id select_image. It returns true only when the tag answers SKIP_PAGE, so the
   * caller can stop, and false otherwise.
   */
  private boolean renderSelectImageLink(final JspTag parent, final PageContext pageContext)
        throws Throwable {

    final JspWriter out = pageContext.getOut();

    LinkTag link = new LinkTag();
    _jsp_getInstanceManager().newInstance(link);
    try {
      link.setPageContext(pageContext);
      // Classic tags need a Tag parent, so the JspTag argument is cast; the FormTag passed in by
      // _jspService meets this.
      link.setParent((Tag) parent);
      link.setId("select_image");
      link.setPopup(true);
      link.doStartTag();
      // On both returns, the finally block releases the link before control leaves the method.
      if (link.doEndTag() != Tag.SKIP_PAGE) {
        return false;
      }
    } finally {
      JspRuntimeLibrary.releaseTag(link, _jsp_getInstanceManager(), false);
    }
    return true;
  }

  /**
   * Link with id remove_image, following the same skip-page return rule as the select link.
   */
  private boolean renderRemoveImageLink(final JspTag parent, final PageContext pageContext)
        throws Throwable {

    final JspWriter out = pageContext.getOut();

    LinkTag link = new LinkTag();
    _jsp_getInstanceManager().newInstance(link);
    try {
      link.setPageContext(pageContext);
      link.setParent((Tag) parent);
      link.setId("remove_image");
      link.doStartTag();
      if (link.doEndTag() != Tag.SKIP_PAGE) {
        return false;
      }
    } finally {
      JspRuntimeLibrary.releaseTag(link, _jsp_getInstanceManager(), false);
    }
    return true;
  }

  /**
   * Save button with id "save", following the same rule: true only when the button's end tag
   * answers SKIP_PAGE.
   */
  private boolean renderSaveButton(final JspTag parent, final PageContext pageContext)
        throws Throwable {

    final JspWriter out = pageContext.getOut();

    ButtonTag button = new ButtonTag();
    _jsp_getInstanceManager().newInstance(button);
    try {
      button.setPageContext(pageContext);
      button.setParent((Tag) parent);
      button.setId("save");
      button.doStartTag();
      if (button.doEndTag() != Tag.SKIP_PAGE) {
        return false;
      }
    } finally {
      JspRuntimeLibrary.releaseTag(button, _jsp_getInstanceManager(), false);
    }
    return true;
  }
}
