/*
 * Writes the HTML for a table editor: a hidden form with a toolbar of links, label and input pairs
 * for the caption and for header, footer, row and column counts, a hidden panel with two
 * checkboxes, a footer with a table type box, save and cancel, and a hidden context menu div.
 * _jspService writes the fixed markup in order and calls one private helper per widget. Each
 * helper creates a tag object, registers it with the lazily created instance manager, sets its
 * attributes, renders it into the shared page writer, then destroys or releases it. A classic tag
 * ending with SKIP_PAGE makes _jspService return at once, leaving the rest of the markup
 * unwritten.
 */
package org.apache.jsp.book;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.tag.ButtonTag;
import com.zensario.base.web.tag.CheckboxTag;
import com.zensario.base.web.tag.DropDownBoxTag;
import com.zensario.base.web.tag.LabelTag;
import com.zensario.base.web.tag.LinkTag;
import com.zensario.base.web.tag.MenuTag;
import com.zensario.base.web.tag.TextTag;

import javax.servlet.DispatcherType;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.jasper.runtime.JspSourceImports;

/**
 * Serves one request per _jspService call; apart from the lazily set instance manager, all fields
 * are static and shared by every request.
 */
public final class editor_005fbase_005ftable_jsp extends BasePage implements JspSourceDependent,
    JspSourceImports {

  /**
   * Shared factory that hands out a PageContext at the start of each request and takes it back in
   * the finally block of _jspService.
   */
  private static final JspFactory _jspxFactory =
          JspFactory.getDefaultFactory();

  /**
   * Maps each file this page depends on to a long value; it holds one entry, /layout/common.jsp,
   * and getDependants returns the map itself.
   */
  private static java.util.Map<java.lang.String,java.lang.Long> _jspx_dependants;

  static {
    _jspx_dependants = new java.util.HashMap<java.lang.String,java.lang.Long>(1);
    _jspx_dependants.put("/layout/common.jsp", Long.valueOf(1753319888520L));
  }

  /**
   * Package and class names reported through getPackageImports and getClassImports; both sets are
   * filled once in the static block below and returned as is, not copied.
   */
  private static final java.util.Set<java.lang.String> _jspx_imports_packages;

  private static final java.util.Set<java.lang.String> _jspx_imports_classes;

  static {
    _jspx_imports_packages = new java.util.HashSet<>();
    _jspx_imports_packages.add("javax.servlet");
    _jspx_imports_packages.add("javax.servlet.http");
    _jspx_imports_packages.add("javax.servlet.jsp");
    _jspx_imports_classes = new java.util.HashSet<>();
    _jspx_imports_classes.add("com.zensario.base.web.Webs");
    _jspx_imports_classes.add("com.zensario.html.Web");
    _jspx_imports_classes.add("com.zensario.base.domain.Preference");
    _jspx_imports_classes.add("com.zensario.util.R");
  }

  /**
   * Returns the static map, so every caller sees the same instance.
   */
  @Override
  public final java.util.Map<java.lang.String,java.lang.Long> getDependants() {
    return _jspx_dependants;
  }

  @Override
  public final java.util.Set<java.lang.String> getPackageImports() {
    return _jspx_imports_packages;
  }

  @Override
  public final java.util.Set<java.lang.String> getClassImports() {
    return _jspx_imports_classes;
  }

  /**
   * Volatile so a thread that sees a non-null value also sees a fully built manager; set at most
   * once, by _jsp_getInstanceManager.
   */
  private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;

  /**
   * Double-checked locking: the unsynchronized test skips the lock once the manager exists, and
   * the second test inside the lock stops two threads that both saw null from building it twice.
   */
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

  /**
   * Writes the whole editor markup into the buffered page writer; each widget helper is called in
   * document order, so moving a call moves that widget in the HTML.
   */
  @Override
  public final void _jspService(HttpServletRequest request, HttpServletResponse response)
      throws java.io.IOException, ServletException {

    // Accepts GET, POST and HEAD; any other method gets a 405 and nothing else is written, unless
    // the request is an error dispatch, which is served whatever its method.
    if (!"GET".equals(request.getMethod()) && !"POST".equals(request.getMethod()) && !"HEAD".equals(request.getMethod()) && !DispatcherType.ERROR.equals(request.getDispatcherType())) {
      response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "JSPs only permit GET, POST or HEAD. Jasper also permits OPTIONS");
      return;
    }

    final PageContext pageContext;
    JspWriter out = null;
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;


    try {
      // Set before the page context and writer are obtained, so the UTF-8 charset is in force for
      // all output.
      response.setContentType("text/html; charset=UTF-8");
      // Arguments: no error page URL, a session is required, an 8192-character buffer, and
      // auto-flush on when it fills.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      javax.servlet.ServletContext application = pageContext.getServletContext();
      javax.servlet.ServletConfig config = pageContext.getServletConfig();
      javax.servlet.http.HttpSession session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write('\n');
      out.write("\n\n\n\n\n\n");
      // Discards the blank lines buffered just above, so the response starts with the form; this
      // works only because the buffer has not been flushed yet.
      out.clear();
      out.write('\n');
      // The form and its header start hidden; nothing in this class makes them visible.
      out.write("\n<form id=\"table_editor\" class=\"editor\" style=\"display: none;\" action=\"#\">\n");
      out.write("<header style=\"display: none;\">\n");
 // Its result is not checked; helpers built on simple tags always return false, so only the
 // classic-tag helpers below can stop the page.
 renderCharacterTypeDropDown(_jspx_page_context);
      out.write('\n');
      // A true result means the link tag ended with SKIP_PAGE; returning here leaves the form
      // unclosed, and the finally block still releases the page context.
      if (renderLink(_jspx_page_context)) return;
      out.write('\n');
      if (renderMarkLink(_jspx_page_context)) return;
      out.write('\n');
      if (renderNoteLink(_jspx_page_context)) return;
      out.write('\n');
      if (renderInlineImageLink(_jspx_page_context)) return;
      out.write('\n');
      if (renderSpecialCharacterLink(_jspx_page_context)) return;
      out.write('\n');
      if (renderClearFormatLink(_jspx_page_context)) return;
      out.write('\n');
      if (renderUndoLink(_jspx_page_context)) return;
      out.write('\n');
      if (renderRedoLink(_jspx_page_context)) return;
      out.write("\n</header>\n");
      out.write("<section>\n");
      out.write("<dl>\n");
      out.write("<dt>");
 // Each dt holds a label and the following dd holds its input; the for value of each label matches
 // the name given to the input after it.
 renderTableCaptionLabel(_jspx_page_context);
      out.write("\n");
      out.write("<dd>");
 renderTableCaptionText(_jspx_page_context);
      out.write('\n');
      out.write("<dt>");
 renderNumberOfHeaderLabel(_jspx_page_context);
      out.write("\n");
      out.write("<dd>");
 renderNumberOfHeaderDropDown(_jspx_page_context);
      out.write('\n');
      out.write("<dt>");
 renderNumberOfFooterLabel(_jspx_page_context);
      out.write("\n");
      out.write("<dd>");
 renderNumberOfFooterDropDown(_jspx_page_context);
      out.write('\n');
      out.write("<dt>");
 renderNumberOfRowLabel(_jspx_page_context);
      out.write("\n");
      out.write("<dd>");
 renderNumberOfRowDropDown(_jspx_page_context);
      out.write('\n');
      out.write("<dt>");
 renderNumberOfColumnLabel(_jspx_page_context);
      out.write("\n");
      out.write("<dd>");
 renderNumberOfColumnDropDown(_jspx_page_context);
      out.write('\n');
      out.write("</dl>\n");
      // Hidden panel holding the caption option, an empty editable element and the paste controls.
      out.write("<div id=\"table_editor_panel\" style=\"display: none;\">\n");
      out.write("<label>");
 // The checkbox is written inside the label before the translated text, so clicking the text
 // toggles the box.
 renderOmitTableCaptionCheckbox(_jspx_page_context);
      // Looks up the key in the current locale and prints it without escaping.
      out.print(I18n.translateCurrent("label.omit_caption"));
      out.write("</label>\n");
      // Written empty here; this class never puts content into it.
      out.write("<div class=\"editable element\"></div>\n");
      // The clear clipboard link sits inside a div that starts hidden.
      out.write("<div id=\"table_clear_clipboard\" style=\"display: none;\">");
      if (renderClearClipboardLink(_jspx_page_context)) return;
      out.write("</div>\n");
      out.write("<div id=\"table_paste_mode\">");
      out.write("<label>");
 renderEnableCellSeparationCheckbox(_jspx_page_context);
      out.print(I18n.translateCurrent("label.enable_cell_separation"));
      out.write("</label>");
      out.write("</div>\n");
      out.write("</div>\n");
      out.write("</section>\n");
      out.write("<footer>\n");
 // Footer order is table type box, save button, cancel link; save and cancel can stop the page
 // early like the toolbar links.
 renderTableTypeDropDown(_jspx_page_context);
      out.write('\n');
      if (renderSaveButton(_jspx_page_context)) return;
      out.write('\n');
      if (renderCancelLink(_jspx_page_context)) return;
      out.write('\n');
      out.write("</footer>\n");
      out.write("</form>\n");
      // The context menu is written outside the form, in its own hidden div.
      out.write("<div id=\"table_context_menu\" style=\"display: none;\">\n");
      // The result is not checked; this helper always returns false.
      renderTableActionMenu(_jspx_page_context);
      out.write("\n");
      out.write("</div>\n");
      out.write('\n');
    } catch (java.lang.Throwable t) {
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        // A zero buffer size means there is nothing buffered to flush or discard.
        if (out != null && out.getBufferSize() != 0)
          try {
            // Once the response is committed, part of the page has already been sent, so the rest
            // of the buffer is flushed; otherwise the partial HTML is discarded so the error
            // output starts clean.
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (java.io.IOException e) {}
        // With no page context (failure before it was obtained) the throwable is wrapped in a
        // ServletException instead.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Runs on every exit path, including the early SKIP_PAGE returns and the exception path.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Renders the character type drop-down named re_table_character; its options come from the model
   * handler class named in the string. Simple-tag helpers like this one destroy the tag in finally
   * and always return false.
   */
  private boolean renderCharacterTypeDropDown(PageContext _jspx_page_context)
                throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    DropDownBoxTag tag = new DropDownBoxTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(pageContext);
      tag.setName("re_table_character");
      tag.setModelHandler("com.zensario.book.domain.CharacterTypeModelHandler");
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * Renders the toolbar link with id link using the classic tag protocol: page context and null
   * parent are set before doStartTag, whose result is not used, and only a SKIP_PAGE from doEndTag
   * makes this return true.
   */
  private boolean renderLink(PageContext _jspx_page_context)
                throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    LinkTag tag = new LinkTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setPageContext(_jspx_page_context);
      tag.setParent(null);
      tag.setId("link");
      tag.doStartTag();
      if (tag.doEndTag() == Tag.SKIP_PAGE)
        return true;
    } finally {
      // Passing false for reuse releases the tag and destroys it through the instance manager
      // rather than keeping it for another use; this runs even when the method returns true.
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Same pattern as renderLink, for the link with id mark.
   */
  private boolean renderMarkLink(PageContext _jspx_page_context)
                throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    LinkTag tag = new LinkTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setPageContext(_jspx_page_context);
      tag.setParent(null);
      tag.setId("mark");
      tag.doStartTag();
      if (tag.doEndTag() == Tag.SKIP_PAGE)
        return true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Link with id note; the only toolbar link given a label key, label.book_note.
   */
  private boolean renderNoteLink(PageContext _jspx_page_context)
                throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    LinkTag tag = new LinkTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setPageContext(_jspx_page_context);
      tag.setParent(null);
      tag.setId("note");
      tag.setLabel("label.book_note");
      tag.doStartTag();
      if (tag.doEndTag() == Tag.SKIP_PAGE)
        return true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Same pattern as renderLink, for the link with id inline_image.
   */
  private boolean renderInlineImageLink(PageContext _jspx_page_context)
                throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    LinkTag tag = new LinkTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setPageContext(_jspx_page_context);
      tag.setParent(null);
      tag.setId("inline_image");
      tag.doStartTag();
      if (tag.doEndTag() == Tag.SKIP_PAGE)
        return true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Same pattern as renderLink, for the link with id special_character.
   */
  private boolean renderSpecialCharacterLink(PageContext _jspx_page_context)
                throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    LinkTag tag = new LinkTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setPageContext(_jspx_page_context);
      tag.setParent(null);
      tag.setId("special_character");
      tag.doStartTag();
      if (tag.doEndTag() == Tag.SKIP_PAGE)
        return true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Link with id clear_format, shown with an image path instead of a label.
   */
  private boolean renderClearFormatLink(PageContext _jspx_page_context)
                throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    LinkTag tag = new LinkTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setPageContext(_jspx_page_context);
      tag.setParent(null);
      tag.setId("clear_format");
      tag.setImage("/resource/image/book/editor/clear_format.png");
      tag.doStartTag();
      if (tag.doEndTag() == Tag.SKIP_PAGE)
        return true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Link with id undo, shown with the undo image.
   */
  private boolean renderUndoLink(PageContext _jspx_page_context)
                throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    LinkTag tag = new LinkTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setPageContext(_jspx_page_context);
      tag.setParent(null);
      tag.setId("undo");
      tag.setImage("/resource/image/book/editor/undo.png");
      tag.doStartTag();
      if (tag.doEndTag() == Tag.SKIP_PAGE)
        return true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Link with id redo, shown with the redo image; the last link inside the header.
   */
  private boolean renderRedoLink(PageContext _jspx_page_context)
                throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    LinkTag tag = new LinkTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setPageContext(_jspx_page_context);
      tag.setParent(null);
      tag.setId("redo");
      tag.setImage("/resource/image/book/editor/redo.png");
      tag.doStartTag();
      if (tag.doEndTag() == Tag.SKIP_PAGE)
        return true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Label for the table_caption text field rendered right after it.
   */
  private boolean renderTableCaptionLabel(PageContext _jspx_page_context)
                throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    LabelTag tag = new LabelTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(pageContext);
      tag.setFor("table_caption");
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * Text input named table_caption with size set to larger; the name matches the label's for value
   * above.
   */
  private boolean renderTableCaptionText(PageContext _jspx_page_context)
                throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    TextTag tag = new TextTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(pageContext);
      tag.setName("table_caption");
      tag.setSize("larger");
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * Label whose for value matches the number_of_header drop-down.
   */
  private boolean renderNumberOfHeaderLabel(PageContext _jspx_page_context)
                throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    LabelTag tag = new LabelTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(pageContext);
      tag.setFor("number_of_header");
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * Header count drop-down; the only drop-down here given an initial value, "1". Its handler
   * string is a class name followed by a semicolon and the word header.
   */
  private boolean renderNumberOfHeaderDropDown(PageContext _jspx_page_context)
                throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    DropDownBoxTag tag = new DropDownBoxTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(pageContext);
      tag.setName("number_of_header");
      tag.setValue("1");
      tag.setModelHandler("com.zensario.book.editor.TableNumberModelHandler;header");
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * Label whose for value matches the number_of_footer drop-down.
   */
  private boolean renderNumberOfFooterLabel(PageContext _jspx_page_context)
                throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    LabelTag tag = new LabelTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(pageContext);
      tag.setFor("number_of_footer");
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * Footer count drop-down; same handler class as the header box, with footer after the semicolon,
   * and no initial value.
   */
  private boolean renderNumberOfFooterDropDown(PageContext _jspx_page_context)
                throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    DropDownBoxTag tag = new DropDownBoxTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(pageContext);
      tag.setName("number_of_footer");
      tag.setModelHandler("com.zensario.book.editor.TableNumberModelHandler;footer");
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * Label whose for value matches the number_of_row drop-down.
   */
  private boolean renderNumberOfRowLabel(PageContext _jspx_page_context)
                throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    LabelTag tag = new LabelTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(pageContext);
      tag.setFor("number_of_row");
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * Row count drop-down; same handler class, with row after the semicolon.
   */
  private boolean renderNumberOfRowDropDown(PageContext _jspx_page_context)
                throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    DropDownBoxTag tag = new DropDownBoxTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(pageContext);
      tag.setName("number_of_row");
      tag.setModelHandler("com.zensario.book.editor.TableNumberModelHandler;row");
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * Label whose for value matches the number_of_column drop-down.
   */
  private boolean renderNumberOfColumnLabel(PageContext _jspx_page_context)
                throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    LabelTag tag = new LabelTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(pageContext);
      tag.setFor("number_of_column");
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * Column count drop-down; its handler string is the bare class name, with no part after a
   * semicolon.
   */
  private boolean renderNumberOfColumnDropDown(PageContext _jspx_page_context)
                throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    DropDownBoxTag tag = new DropDownBoxTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(pageContext);
      tag.setName("number_of_column");
      tag.setModelHandler("com.zensario.book.editor.TableNumberModelHandler");
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * Checkbox named omit_table_caption submitting "true"; the checked state is not set here.
   */
  private boolean renderOmitTableCaptionCheckbox(PageContext _jspx_page_context)
                throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    CheckboxTag tag = new CheckboxTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(pageContext);
      tag.setName("omit_table_caption");
      tag.setValue("true");
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * Link with id clear_clipboard, written inside the hidden clear clipboard div; a SKIP_PAGE
   * result stops the page there.
   */
  private boolean renderClearClipboardLink(PageContext _jspx_page_context)
                throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    LinkTag tag = new LinkTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setPageContext(_jspx_page_context);
      tag.setParent(null);
      tag.setId("clear_clipboard");
      tag.doStartTag();
      if (tag.doEndTag() == Tag.SKIP_PAGE)
        return true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Checkbox named enable_cell_separation submitting "true", explicitly set unchecked.
   */
  private boolean renderEnableCellSeparationCheckbox(PageContext _jspx_page_context)
                throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    CheckboxTag tag = new CheckboxTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(pageContext);
      tag.setName("enable_cell_separation");
      tag.setValue("true");
      tag.setChecked(false);
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * Table type drop-down in the footer, filled by the model handler class named in the string.
   */
  private boolean renderTableTypeDropDown(PageContext _jspx_page_context)
                throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    DropDownBoxTag tag = new DropDownBoxTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(pageContext);
      tag.setName("table_type");
      tag.setModelHandler("com.zensario.book.domain.TableTypeModelHandler");
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * Save button using the classic tag protocol like the links; returns true only when doEndTag
   * gives SKIP_PAGE.
   */
  private boolean renderSaveButton(PageContext _jspx_page_context)
                throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    ButtonTag tag = new ButtonTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setPageContext(_jspx_page_context);
      tag.setParent(null);
      tag.setId("save");
      tag.doStartTag();
      if (tag.doEndTag() == Tag.SKIP_PAGE)
        return true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Link with id cancel; the last classic tag on the page, so the last point at which SKIP_PAGE
   * can cut the output short.
   */
  private boolean renderCancelLink(PageContext _jspx_page_context)
                throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    LinkTag tag = new LinkTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setPageContext(_jspx_page_context);
      tag.setParent(null);
      tag.setId("cancel");
      tag.doStartTag();
      if (tag.doEndTag() == Tag.SKIP_PAGE)
        return true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Renders the table action menu from the named model handler into the hidden context menu div;
   * as a simple tag it always returns false.
   */
  private boolean renderTableActionMenu(PageContext _jspx_page_context)
                throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    MenuTag tag = new MenuTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(pageContext);
      tag.setModelHandler("com.zensario.book.domain.TableActionModelHandler");
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }
}
