/*
 * Renders the HTML page for creating or editing a chapter of a book, using the Book and Chapter
 * found in the request attributes "book" and "chapter". _jspService writes the page in order: a
 * back link to the book view, a heading that depends on whether the chapter is persistent, and a
 * form bound to the "chapter" model. The form body holds labels, text fields, a type drop-down,
 * checkboxes and an export-exclusion checkbox group. The small render helpers each create one tag
 * with the form as parent, run it and release it through the lazily obtained InstanceManager. A
 * script block then starts ChapterFormUI with the book and chapter ids.
 */
package org.apache.jsp.book;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.tag.ButtonTag;
import com.zensario.base.web.tag.CheckboxGroupTag;
import com.zensario.base.web.tag.CheckboxTag;
import com.zensario.base.web.tag.DropDownBoxTag;
import com.zensario.base.web.tag.FormTag;
import com.zensario.base.web.tag.LabelTag;
import com.zensario.base.web.tag.LinkTag;
import com.zensario.base.web.tag.TextTag;
import com.zensario.book.domain.OutputFormat;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.el.ExpressionFactory;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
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
import org.apache.jasper.runtime.PageContextImpl;
import org.apache.tomcat.InstanceManager;

public final class chapter_005fform_jsp extends BasePage implements JspSourceDependent {

  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  /**
   * Holds included page paths mapped to long values and is returned by getDependants as
   * JspSourceDependent requires. The static block fills it once with the single layout include.
   */
  private static Map _jspx_dependants;

  static {
    _jspx_dependants = new HashMap<>(1);
    _jspx_dependants.put("/layout/common.jsp", 1629787166000L);
  }

  public final Map getDependants() {
    return _jspx_dependants;
  }

  /**
   * Both fields are volatile so that the double-checked locking in the two getters below hands
   * other request threads a fully built object.
   */
  private volatile ExpressionFactory _el_expressionfactory;
  private volatile InstanceManager _jsp_instancemanager;

  /**
   * Looks up the EL ExpressionFactory from the servlet context on first use. The second null check
   * inside synchronized stops two racing threads from both assigning it.
   */
  private ExpressionFactory _jsp_getExpressionFactory() {
    if (_el_expressionfactory == null) {
      synchronized (this) {
        if (_el_expressionfactory == null) {
          _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
        }
      }
    }
    return _el_expressionfactory;
  }

  /**
   * Uses the same lazy, double-checked pattern for the InstanceManager. Every tag on this page is
   * created with newInstance and then released or destroyed through this manager.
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
  public final void _jspInit() {
  }

  private static void _jspDestroy() {
  }

  /**
   * Writes the whole page for one request. The method returns early whenever a classic tag's
   * doEndTag, or renderSaveButton, reports SKIP_PAGE, and the rest of the page is then not
   * written. Any other Throwable goes to the catch block below.
   */
  @Override
  public final void _jspService(final HttpServletRequest request, final HttpServletResponse response)
      throws IOException, ServletException {

    final PageContext pageContext;
    JspWriter out = null;
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;


    try {
      response.setContentType("text/html; charset=UTF-8");
      // Gets a page context with session enabled, an 8192-character buffer and autoflush on. The
      // catch block depends on this buffer, since it flushes or clears it only when its size is
      // not zero.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write('\n');
      out.write("\n\n\n\n\n");
      // Drops the blank lines written so far from the buffer, so that real output starts with the
      // markup that follows.
      out.clear();
      out.write('\n');
      out.write("\n\n\n\n");
      // Both attributes are cast and then dereferenced below with no null check. The request must
      // therefore carry a Book under "book" and a Chapter under "chapter".
      Book book = (Book) request.getAttribute("book");
      Chapter chapter = (Chapter) request.getAttribute("chapter");
      // Chooses the i18n key for the heading: an already persistent chapter gets the update label,
      // and a new one gets the create label.
      String key = chapter.isPersistent() ? "label.update_chapter" : "label.create_chapter";
      // For a book whose id is 42 this gives "/!#/r/book/view/42". The cancel link at the end of
      // the form reuses the same URL.
      String backUrl = "/!#/r/book/view/" + book.getId();
      out.write("\n<div>\n");
      // Follows the classic tag lifecycle: create the tag through the InstanceManager, set the
      // page context and parent, run the start and end calls, and release it in finally, which
      // also runs on an early return.
      final LinkTag backLink = new LinkTag();
      _jsp_getInstanceManager().newInstance(backLink);
      try {
        backLink.setPageContext(_jspx_page_context);
        backLink.setParent(null);
        backLink.setId("back");
        backLink.setUrl(backUrl);
        backLink.doStartTag();
        if (backLink.doEndTag() == Tag.SKIP_PAGE) {
          return;
        }
      }
       finally {
        JspRuntimeLibrary.releaseTag(backLink, _jsp_getInstanceManager(), false);
      }
      out.write("\n</div>\n<h1>");
      String title = key;
      out.print( I18n.getText(title) );
      out.write("</h1>\n");
      final FormTag form = new FormTag();
      _jsp_getInstanceManager().newInstance(form);
      try {
        form.setPageContext(_jspx_page_context);
        form.setParent(null);
        form.setModelName("chapter");
        // The start result decides how the body is handled. SKIP_BODY leaves out all fields, and
        // EVAL_BODY_INCLUDE writes them straight to the current writer. Any other value sends out
        // to a buffered body owned by the form tag.
        final int evalForm = form.doStartTag();
        if (evalForm != Tag.SKIP_BODY) {
          if (evalForm != Tag.EVAL_BODY_INCLUDE) {
            out = JspRuntimeLibrary.startBufferedBody(_jspx_page_context, form);
          }
          // Writes the form body once per pass, and repeats it only while doAfterBody returns
          // EVAL_BODY_AGAIN.
          do {
            out.write("\n<fieldset>\n<legend><span>");
            String legend = "label.basics";
            out.print( I18n.getText(legend) );
            out.write("</span></legend>\n<dl>\n<dt>");
            renderTitleLabel(form, _jspx_page_context);
            out.write("\n<dd>");
            renderTitleText(form, _jspx_page_context);
            out.write("\n<dt>");
            renderTypeLabel(form, _jspx_page_context);
            out.write("\n<dd>");
            renderTypeDropDown(form, _jspx_page_context);
            out.write("\n<dt>\n<dd>\n<label>");
            // Simple tags are set up with setJspContext and the form as parent, run once with
            // doTag, and destroyed in finally. This box submits "1" under always_top and starts
            // checked when chapter.isAlwaysTop() is true.
            final CheckboxTag alwaysTopBox = new CheckboxTag();
            _jsp_getInstanceManager().newInstance(alwaysTopBox);
            try {
              alwaysTopBox.setJspContext(_jspx_page_context);
              alwaysTopBox.setParent(form);
              alwaysTopBox.setName("always_top");
              alwaysTopBox.setValue("1");
              alwaysTopBox.setChecked(chapter.isAlwaysTop());
              alwaysTopBox.doTag();
            }
             finally {
              _jsp_getInstanceManager().destroyInstance(alwaysTopBox);
            }
            out.write(' ');
            String checkBox = "label.always_top";
            out.print( I18n.getText(checkBox) );
            out.write("</label>\n<label>");
            final CheckboxTag renumberedBox = new CheckboxTag();
            _jsp_getInstanceManager().newInstance(renumberedBox);
            try {
              renumberedBox.setJspContext(_jspx_page_context);
              renumberedBox.setParent(form);
              renumberedBox.setName("renumbered");
              renumberedBox.setValue("true");
              // Starts checked when chapter.doUpdate() returns true, and submits "true" under
              // "renumbered".
              renumberedBox.setChecked(chapter.doUpdate());
              renumberedBox.doTag();
            }
             finally {
              _jsp_getInstanceManager().destroyInstance(renumberedBox);
            }
            out.write(' ');
            checkBox = "label.renumbered";
            out.print( I18n.getText(checkBox) );
            out.write("</label>\n<dt>");
            renderSubtitleLabel(form, _jspx_page_context);
            out.write("\n<dd>");
            renderSubtitleText(form, _jspx_page_context);
            out.write("\n<dt>");
            renderAuthorLabel(form, _jspx_page_context);
            out.write("\n<dd>");
            renderAuthorText(form, _jspx_page_context);
            out.write("\n</dl>\n</fieldset>\n<fieldset>\n<legend><span>");
            legend = "label.option";
            out.print( I18n.getText(legend) );
            out.write("</span></legend>\n<dl>\n<dt>");
            renderAliasLabel(form, _jspx_page_context);
            out.write("\n<dd>");
            renderAliasText(form, _jspx_page_context);
            out.write("\n<dt>\n<dd><label>");
            final CheckboxTag editDisabledBox = new CheckboxTag();
            _jsp_getInstanceManager().newInstance(editDisabledBox);
            try {
              editDisabledBox.setJspContext(_jspx_page_context);
              editDisabledBox.setParent(form);
              editDisabledBox.setName("edit_disabled");
              editDisabledBox.setValue("true");
              // The edit_disabled box starts checked when chapter.applyUpdateHook() returns true.
              editDisabledBox.setChecked(chapter.applyUpdateHook());
              editDisabledBox.doTag();
            }
             finally {
              _jsp_getInstanceManager().destroyInstance(editDisabledBox);
            }
            out.write(' ');
            String check = "label.disable_edit";
            out.print( I18n.getText(check) );
            out.write("</label>\n<dt>");
            renderExcludeLabel(form, _jspx_page_context);
            out.write('\n');
            // output formats this chapter is excluded from
            String exclude = "";
            // Builds the value by adding one OutputFormat for each hook that returns false, in the
            // fixed order WEB, PDF, EPUB. If only applyPreSaveHook returns false, the value is
            // just the string form of OutputFormat.PDF.
            if (!chapter.applySaveHook()) {
              exclude = exclude + OutputFormat.WEB;
            }
            if (!chapter.applyPreSaveHook()) {
              exclude = exclude + OutputFormat.PDF;
            }
            if (!chapter.applyPreDeleteHook()) {
              exclude = exclude + OutputFormat.EPUB;
            }
            out.write("\n<dd>");
            final CheckboxGroupTag excludeGroup = new CheckboxGroupTag();
            _jsp_getInstanceManager().newInstance(excludeGroup);
            try {
              excludeGroup.setJspContext(_jspx_page_context);
              excludeGroup.setParent(form);
              excludeGroup.setName("export_exclude");
              // The joined string becomes the group's value, and the handler class named below,
              // given by its fully qualified name, supplies the choices.
              excludeGroup.setValue(exclude);
              excludeGroup.setModelHandler("com.zensario.book.domain.ExportTypeModelHandler");
              excludeGroup.doTag();
            }
             finally {
              _jsp_getInstanceManager().destroyInstance(excludeGroup);
            }
            out.write("\n</dl>\n</fieldset>\n<div class=\"buttons\">\n");
            // renderSaveButton returns true only when the button's doEndTag asked to skip the
            // page, so the rest of the page is dropped here.
            if (renderSaveButton(form, _jspx_page_context))
              return;
            out.write('\n');
            final LinkTag cancelLink = new LinkTag();
            _jsp_getInstanceManager().newInstance(cancelLink);
            try {
              cancelLink.setPageContext(_jspx_page_context);
              cancelLink.setParent(form);
              cancelLink.setId("cancel");
              cancelLink.setUrl(backUrl);
              cancelLink.doStartTag();
              if (cancelLink.doEndTag() == Tag.SKIP_PAGE) {
                return;
              }
            }
             finally {
              JspRuntimeLibrary.releaseTag(cancelLink, _jsp_getInstanceManager(), false);
            }
            out.write("\n</div>\n");
          } while (form.doAfterBody() == IterationTag.EVAL_BODY_AGAIN);
          // Restores the writer that was in use before the buffered body was pushed. Without this,
          // later output, including the script block, would go into the form's body content.
          if (evalForm != Tag.EVAL_BODY_INCLUDE) {
            out = _jspx_page_context.popBody();
          }
        }
        // Runs after the body whether or not the body was written. SKIP_PAGE stops the page before
        // the script block.
        if (form.doEndTag() == Tag.SKIP_PAGE) {
          return;
        }
      }
       finally {
        JspRuntimeLibrary.releaseTag(form, _jsp_getInstanceManager(), false);
      }
      // Starts the client-side form script with the book id and the chapter id, each printed
      // inside a double-quoted string literal.
      out.write("\n<script>\nnew ChapterFormUI(\"");
      out.print( book.getId() );
      out.write("\", \"");
      out.print( chapter.getId() );
      out.write("\");\n</script>\n");
      out.write('\n');
    } catch (final Throwable t) {
      // A SkipPageException ends the page quietly. For any other failure, the buffered output is
      // flushed if the response is already committed and cleared if not. The error then goes to
      // handlePageException, or is wrapped in a ServletException when no page context was ever
      // obtained.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try {
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (final IOException ioe) { }
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Runs on every exit, including the early returns after SKIP_PAGE, so the page context
      // always goes back to the factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Writes the label for the title field and marks it as required. Like the other field helpers,
   * it always returns false, which means the page goes on.
   */
  private boolean renderTitleLabel(final JspTag parent, final PageContext _jspx_page_context) throws Throwable {

    _jspx_page_context.getOut();
    final LabelTag label = new LabelTag();
    _jsp_getInstanceManager().newInstance(label);
    try {
      label.setJspContext(_jspx_page_context);
      label.setParent(parent);
      label.setFor("title");
      label.setRequired(true);
      label.doTag();
    }
     finally {
      _jsp_getInstanceManager().destroyInstance(label);
    }
    return false;
  }

  private boolean renderTitleText(final JspTag parent, final PageContext _jspx_page_context) throws Throwable {

    _jspx_page_context.getOut();
    final TextTag text = new TextTag();
    _jsp_getInstanceManager().newInstance(text);
    try {
      text.setJspContext(_jspx_page_context);
      text.setParent(parent);
      text.setName("title");
      text.setSize("x-large");
      text.doTag();
    }
     finally {
      _jsp_getInstanceManager().destroyInstance(text);
    }
    return false;
  }

  private boolean renderTypeLabel(final JspTag parent, final PageContext _jspx_page_context) throws Throwable {

    _jspx_page_context.getOut();
    final LabelTag label = new LabelTag();
    _jsp_getInstanceManager().newInstance(label);
    try {
      label.setJspContext(_jspx_page_context);
      label.setParent(parent);
      label.setFor("type");
      label.setRequired(true);
      label.doTag();
    }
     finally {
      _jsp_getInstanceManager().destroyInstance(label);
    }
    return false;
  }

  /**
   * Sets the selected value by evaluating ${chapter.type} as a String against the page context.
   * ChapterTypeModelHandler, named by class name, supplies the options.
   */
  private boolean renderTypeDropDown(final JspTag parent, final PageContext _jspx_page_context) throws Throwable {

    _jspx_page_context.getOut();
    final DropDownBoxTag dropDown = new DropDownBoxTag();
    _jsp_getInstanceManager().newInstance(dropDown);
    try {
      dropDown.setJspContext(_jspx_page_context);
      dropDown.setParent(parent);
      dropDown.setName("type");
      dropDown.setValue(String.class.cast(PageContextImpl.proprietaryEvaluate("${chapter.type}", String.class, _jspx_page_context, null, false)));
      dropDown.setModelHandler("com.zensario.book.domain.ChapterTypeModelHandler");
      dropDown.doTag();
    }
     finally {
      _jsp_getInstanceManager().destroyInstance(dropDown);
    }
    return false;
  }

  /**
   * Writes the subtitle label without the required mark, unlike the title and type labels.
   */
  private boolean renderSubtitleLabel(final JspTag parent, final PageContext _jspx_page_context) throws Throwable {

    _jspx_page_context.getOut();
    final LabelTag label = new LabelTag();
    _jsp_getInstanceManager().newInstance(label);
    try {
      label.setJspContext(_jspx_page_context);
      label.setParent(parent);
      label.setFor("subtitle");
      label.doTag();
    }
     finally {
      _jsp_getInstanceManager().destroyInstance(label);
    }
    return false;
  }

  private boolean renderSubtitleText(final JspTag parent, final PageContext _jspx_page_context) throws Throwable {

    _jspx_page_context.getOut();
    final TextTag text = new TextTag();
    _jsp_getInstanceManager().newInstance(text);
    try {
      text.setJspContext(_jspx_page_context);
      text.setParent(parent);
      text.setName("subtitle");
      text.setSize("x-large");
      text.doTag();
    }
     finally {
      _jsp_getInstanceManager().destroyInstance(text);
    }
    return false;
  }

  private boolean renderAuthorLabel(final JspTag parent, final PageContext _jspx_page_context) throws Throwable {

    _jspx_page_context.getOut();
    final LabelTag label = new LabelTag();
    _jsp_getInstanceManager().newInstance(label);
    try {
      label.setJspContext(_jspx_page_context);
      label.setParent(parent);
      label.setFor("author");
      label.doTag();
    }
     finally {
      _jsp_getInstanceManager().destroyInstance(label);
    }
    return false;
  }

  private boolean renderAuthorText(final JspTag parent, final PageContext _jspx_page_context) throws Throwable {

    _jspx_page_context.getOut();
    final TextTag text = new TextTag();
    _jsp_getInstanceManager().newInstance(text);
    try {
      text.setJspContext(_jspx_page_context);
      text.setParent(parent);
      text.setName("author");
      text.setSize("x-large");
      text.doTag();
    }
     finally {
      _jsp_getInstanceManager().destroyInstance(text);
    }
    return false;
  }

  private boolean renderAliasLabel(final JspTag parent, final PageContext _jspx_page_context) throws Throwable {

    _jspx_page_context.getOut();
    final LabelTag label = new LabelTag();
    _jsp_getInstanceManager().newInstance(label);
    try {
      label.setJspContext(_jspx_page_context);
      label.setParent(parent);
      label.setFor("alias");
      label.doTag();
    }
     finally {
      _jsp_getInstanceManager().destroyInstance(label);
    }
    return false;
  }

  private boolean renderAliasText(final JspTag parent, final PageContext _jspx_page_context) throws Throwable {

    _jspx_page_context.getOut();
    final TextTag text = new TextTag();
    _jsp_getInstanceManager().newInstance(text);
    try {
      text.setJspContext(_jspx_page_context);
      text.setParent(parent);
      text.setName("alias");
      text.setSize("x-large");
      text.doTag();
    }
     finally {
      _jsp_getInstanceManager().destroyInstance(text);
    }
    return false;
  }

  private boolean renderExcludeLabel(final JspTag parent, final PageContext _jspx_page_context) throws Throwable {

    _jspx_page_context.getOut();
    final LabelTag label = new LabelTag();
    _jsp_getInstanceManager().newInstance(label);
    try {
      label.setJspContext(_jspx_page_context);
      label.setParent(parent);
      label.setFor("exclude");
      label.doTag();
    }
     finally {
      _jsp_getInstanceManager().destroyInstance(label);
    }
    return false;
  }

  /**
   * Runs the save button as a classic tag whose parent is cast to Tag, so the caller must pass a
   * classic tag such as the form. It returns false when the page goes on and true only when
   * doEndTag returned SKIP_PAGE. The button is released in either case.
   */
  private boolean renderSaveButton(final JspTag parent, final PageContext _jspx_page_context) throws Throwable {

    _jspx_page_context.getOut();
    final ButtonTag button = new ButtonTag();
    _jsp_getInstanceManager().newInstance(button);
    try {
      button.setPageContext(_jspx_page_context);
      button.setParent((Tag) parent);
      button.setId("save");
      button.doStartTag();
      if (button.doEndTag() != Tag.SKIP_PAGE) {
        return false;
      }
    }
     finally {
      JspRuntimeLibrary.releaseTag(button, _jsp_getInstanceManager(), false);
    }
    return true;
  }
}
