/*
 * Serves an HTML editor form whose header holds an object-type selector and whose body is a
 * definition list of labelled fields, each drawn by a custom tag. _jspService turns away
 * unsupported HTTP methods, obtains a buffered page context, writes the static markup in order and
 * calls one private helper per tag. Simple-tag helpers set attributes and run doTag. The link and
 * button helpers drive the classic doStartTag/doEndTag cycle and return true on SKIP_PAGE, which
 * makes _jspService return at once. Every tag object passes through a lazily created instance
 * manager, and the page context is released however the request ends.
 */
package org.apache.jsp.book;

import com.zensario.base.web.BasePage;
import com.zensario.base.web.tag.ButtonTag;
import com.zensario.base.web.tag.DropDownBoxTag;
import com.zensario.base.web.tag.HiddenTag;
import com.zensario.base.web.tag.LabelTag;
import com.zensario.base.web.tag.LinkTag;
import com.zensario.base.web.tag.TextAreaTag;

import javax.servlet.http.HttpServletResponse;

/**
 * <p>
 * Compiled page rendering the editor form for the base object
 * </p>
 * @see BasePage
 */
public final class editor_005fbase_005fobject_jsp extends BasePage
        implements org.apache.jasper.runtime.JspSourceDependent,
                 org.apache.jasper.runtime.JspSourceImports {

  /**
   * Factory shared by every request; _jspService uses it to obtain the per-request page context
   * and to release it in its finally block.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

  /**
   * Maps each page this one depends on to a Long value; it holds a single entry, for the layout
   * include, and getDependants hands back this map itself so the container can track that include.
   */
  private static java.util.Map<java.lang.String,java.lang.Long> _jspx_dependants;

  /**
   * Package imports of the page, filled once in the static block and returned as is by
   * getPackageImports.
   */
  private static final java.util.Set<java.lang.String> _jspx_imports_packages;

  /**
   * Fully qualified class imports of the page, filled once in the static block and returned as is
   * by getClassImports.
   */
  private static final java.util.Set<java.lang.String> _jspx_imports_classes;

  static {
    // Initial capacity 1 matches the single dependency put on the next line.
    _jspx_dependants = new java.util.HashMap<>(1);
    _jspx_dependants.put("/layout/common.jsp", Long.valueOf(1753319888520L));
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
   * Volatile so that a thread reading the field outside the lock in _jsp_getInstanceManager sees a
   * fully assigned reference.
   */
  private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;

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
   * Lazily creates the instance manager with double-checked locking: the first caller builds it
   * from the servlet config under the lock on this servlet, and later callers return the stored
   * value without synchronizing. Each tag helper calls it once to register its tag and again to
   * dispose of it.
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

  @Override
  public final void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
        throws java.io.IOException, javax.servlet.ServletException {

    final String _jspx_method = request.getMethod();
    // Any method other than GET, POST or HEAD gets a 405 reply with no page output, except when
    // the request arrives as an error dispatch, which passes whatever its method.
    if (!"GET".equals(_jspx_method) && !"POST".equals(_jspx_method) && !"HEAD".equals(_jspx_method) && !javax.servlet.DispatcherType.ERROR.equals(request.getDispatcherType())) {
      response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "JSPs only permit GET, POST or HEAD. Jasper also permits OPTIONS");
      return;
    }

    // _jspx_out and _jspx_page_context are declared outside the try so the catch and finally
    // blocks can reach them; they stay null if setup throws before they are assigned, which the
    // catch block checks.
    final javax.servlet.jsp.PageContext pageContext;
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      response.setContentType("text/html; charset=UTF-8");
      // Arguments: no error page URL, the page takes part in a session, an 8192-character buffer,
      // and autoflush on.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      final javax.servlet.ServletContext application = pageContext.getServletContext();
      final javax.servlet.ServletConfig config = pageContext.getServletConfig();
      final javax.servlet.http.HttpSession session = pageContext.getSession();
      final javax.servlet.jsp.JspWriter out = pageContext.getOut();
      _jspx_out = out;

      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      // Discards the seven newlines just written so the response starts with the two newlines and
      // the form; this works because seven characters cannot have filled the 8192-character
      // buffer, so nothing has been flushed yet.
      out.clear();
      out.write('\n');
      out.write('\n');
      // The form is written hidden by an inline style, with action "#" and method post.
      out.write("<form id=\"object_editor\" class=\"editor\" style=\"display: none;\" action=\"#\" method=\"post\">\n");
      out.write("<header>\n");
      // Each helper returns true only when its tag asked to skip the rest of the page; the method
      // then returns with the form left unclosed, while the finally block still releases the page
      // context.
      if (_jspx_meth_objectTypeLabel_0(pageContext))
        return;
      out.write('\n');
      if (_jspx_meth_objectTypeDropDown_0(pageContext))
        return;
      out.write('\n');
      out.write("</header>\n");
      out.write("<section>\n");
      out.write("<dl>\n");
      // Each dt/dd pair holds a label whose "for" value equals the field id of the control in the
      // following dd, e.g. "object_toc_level" on both sides.
      out.write("<dt class=\"item toc\">");
      if (_jspx_meth_tocLevelLabel_0(pageContext))
        return;
      out.write('\n');
      out.write("<dd class=\"item toc\">");
      if (_jspx_meth_tocLevelDropDown_0(pageContext))
        return;
      out.write('\n');
      out.write("<dt class=\"item space\">");
      if (_jspx_meth_spaceHeightLabel_0(pageContext))
        return;
      out.write('\n');
      out.write("<dd class=\"item space\">");
      if (_jspx_meth_spaceHeightDropDown_0(pageContext))
        return;
      out.write('\n');
      out.write("<dt class=\"item layout_page\">");
      if (_jspx_meth_layoutPageLabel_0(pageContext))
        return;
      out.write('\n');
      out.write("<dd class=\"item layout_page\">");
      if (_jspx_meth_layoutPageDropDown_0(pageContext))
        return;
      out.write('\n');
      // The include row pairs a selection link with a hidden field rather than a visible input,
      // and is followed by a second include row for the heading adjustment.
      out.write("<dt class=\"item include\">");
      if (_jspx_meth_selectIncludeLink_0(pageContext))
        return;
      out.write('\n');
      out.write("<dd class=\"item include\">");
      if (_jspx_meth_elementToIncludeHidden_0(pageContext))
        return;
      out.write('\n');
      out.write("<dt class=\"item include\">");
      if (_jspx_meth_headingAdjustmentLabel_0(pageContext))
        return;
      out.write('\n');
      out.write("<dd class=\"item include\">");
      if (_jspx_meth_headingAdjustmentDropDown_0(pageContext))
        return;
      out.write('\n');
      // The description row carries three classes, so it belongs to the sidebar,
      // single_design_page and include groups at once.
      out.write("<dt class=\"item sidebar single_design_page include\">");
      if (_jspx_meth_descriptionLabel_0(pageContext))
        return;
      out.write('\n');
      out.write("<dd class=\"item sidebar single_design_page include\">");
      if (_jspx_meth_descriptionTextArea_0(pageContext))
        return;
      out.write('\n');
      out.write("<dt class=\"item glossary\">");
      if (_jspx_meth_glossaryLabel_0(pageContext))
        return;
      out.write('\n');
      out.write("<dd class=\"item glossary\">");
      if (_jspx_meth_glossaryDropDown_0(pageContext))
        return;
      out.write('\n');
      out.write("<dt class=\"item abbreviation\">");
      if (_jspx_meth_abbreviationLabel_0(pageContext))
        return;
      out.write('\n');
      out.write("<dd class=\"item abbreviation\">");
      if (_jspx_meth_abbreviationDropDown_0(pageContext))
        return;
      out.write('\n');
      out.write("<dt class=\"item index\">");
      if (_jspx_meth_indexSortLabel_0(pageContext))
        return;
      out.write('\n');
      out.write("<dd class=\"item index\">");
      if (_jspx_meth_indexSortDropDown_0(pageContext))
        return;
      out.write('\n');
      out.write("<dt class=\"item index\">");
      if (_jspx_meth_seeLabel_0(pageContext))
        return;
      out.write('\n');
      out.write("<dd class=\"item index\">");
      if (_jspx_meth_seeTextArea_0(pageContext))
        return;
      out.write('\n');
      out.write("<dt class=\"item index\">");
      if (_jspx_meth_seeAlsoLabel_0(pageContext))
        return;
      out.write('\n');
      out.write("<dd class=\"item index\">");
      if (_jspx_meth_seeAlsoTextArea_0(pageContext))
        return;
      out.write('\n');
      // The final row has only a dt holding a link, with no dd after it.
      out.write("<dt class=\"item inline_see_also\">");
      if (_jspx_meth_configureSeeAlsoLink_0(pageContext))
        return;
      out.write('\n');
      out.write("</dl>\n");
      out.write("</section>\n");
      out.write("<footer>\n");
      // The footer holds the save button followed by the cancel link.
      if (_jspx_meth_saveButton_0(pageContext))
        return;
      out.write('\n');
      if (_jspx_meth_cancelLink_0(pageContext))
        return;
      out.write('\n');
      out.write("</footer>\n");
      out.write("</form>\n");
      out.write('\n');
    } catch (final java.lang.Throwable t) {
      // A SkipPageException means a tag stopped the page on purpose, so it is swallowed with no
      // error handling.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)) {
        final javax.servlet.jsp.JspWriter out = _jspx_out;
        // Only a writer that exists and is buffered is touched here.
        if (out != null && out.getBufferSize() != 0) {
          try {
            // Once the response is committed the headers are gone, so the remaining buffer is
            // flushed; otherwise the partial form is discarded so error output starts clean. An
            // IOException here is ignored so that t is still handled below.
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (java.io.IOException e) {}
        }
        // With a page context the throwable goes to its page-exception handling; if setup failed
        // before the context existed, it is wrapped in a ServletException instead.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new javax.servlet.ServletException(t);
      }
    } finally {
      // Runs on every path, including the early returns after a helper reports SKIP_PAGE.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Writes the label for the "object_type" control; unlike every other label here it sets no key.
   * As a simple tag it cannot skip the page, so it always returns false.
   */
  private boolean _jspx_meth_objectTypeLabel_0(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {

    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();

    final LabelTag _jspx_th_tk_label_0 = new LabelTag();
    // Registers the already-created tag with the instance manager before any setter runs.
    _jsp_getInstanceManager().newInstance(_jspx_th_tk_label_0);

    try {
      _jspx_th_tk_label_0.setJspContext(pageContext);
      _jspx_th_tk_label_0.setFor("object_type");
      _jspx_th_tk_label_0.doTag();
    } finally {
      // In finally so the tag is disposed of even when doTag throws; the exception itself
      // propagates to _jspService.
      _jsp_getInstanceManager().destroyInstance(_jspx_th_tk_label_0);
    }
    return false;
  }

  /**
   * Writes the object-type drop-down whose field id matches the label above; its options come from
   * the model handler class named by the string passed to setModelHandler. Always returns false.
   */
  private boolean _jspx_meth_objectTypeDropDown_0(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {

    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();

    final DropDownBoxTag _jspx_th_tk_dropdown_0 = new DropDownBoxTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_tk_dropdown_0);

    try {
      _jspx_th_tk_dropdown_0.setJspContext(pageContext);
      _jspx_th_tk_dropdown_0.setFieldId("object_type");
      _jspx_th_tk_dropdown_0.setModelHandler("com.zensario.book.domain.ObjectTypeModelHandler");
      _jspx_th_tk_dropdown_0.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_tk_dropdown_0);
    }
    return false;
  }

  /**
   * Label for "object_toc_level", with its text chosen by the key "label.level"; always returns
   * false.
   */
  private boolean _jspx_meth_tocLevelLabel_0(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {

    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();

    final LabelTag _jspx_th_tk_label_1 = new LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_tk_label_1);

    try {
      _jspx_th_tk_label_1.setJspContext(pageContext);
      _jspx_th_tk_label_1.setFor("object_toc_level");
      _jspx_th_tk_label_1.setKey("label.level");
      _jspx_th_tk_label_1.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_tk_label_1);
    }
    return false;
  }

  /**
   * Drop-down for the TOC level, paired with the label above through "object_toc_level" and fed by
   * its own model handler; always returns false.
   */
  private boolean _jspx_meth_tocLevelDropDown_0(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {

    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();

    final DropDownBoxTag _jspx_th_tk_dropdown_1 = new DropDownBoxTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_tk_dropdown_1);

    try {
      _jspx_th_tk_dropdown_1.setJspContext(pageContext);
      _jspx_th_tk_dropdown_1.setFieldId("object_toc_level");
      _jspx_th_tk_dropdown_1.setModelHandler("com.zensario.book.domain.TocLevelModelHandler");
      _jspx_th_tk_dropdown_1.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_tk_dropdown_1);
    }
    return false;
  }

  /**
   * Label for "object_space_height" using the key "label.height"; always returns false.
   */
  private boolean _jspx_meth_spaceHeightLabel_0(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {

    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();

    final LabelTag _jspx_th_tk_label_2 = new LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_tk_label_2);

    try {
      _jspx_th_tk_label_2.setJspContext(pageContext);
      _jspx_th_tk_label_2.setFor("object_space_height");
      _jspx_th_tk_label_2.setKey("label.height");
      _jspx_th_tk_label_2.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_tk_label_2);
    }
    return false;
  }

  /**
   * Drop-down for the space height, with the same field id as the preceding label; always returns
   * false.
   */
  private boolean _jspx_meth_spaceHeightDropDown_0(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {

    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();

    final DropDownBoxTag _jspx_th_tk_dropdown_2 = new DropDownBoxTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_tk_dropdown_2);

    try {
      _jspx_th_tk_dropdown_2.setJspContext(pageContext);
      _jspx_th_tk_dropdown_2.setFieldId("object_space_height");
      _jspx_th_tk_dropdown_2.setModelHandler("com.zensario.book.domain.SpaceHeightModelHandler");
      _jspx_th_tk_dropdown_2.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_tk_dropdown_2);
    }
    return false;
  }

  /**
   * Label for "object_layout_page" using the key "label.layout_page"; always returns false.
   */
  private boolean _jspx_meth_layoutPageLabel_0(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {

    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();

    final LabelTag _jspx_th_tk_label_3 = new LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_tk_label_3);

    try {
      _jspx_th_tk_label_3.setJspContext(pageContext);
      _jspx_th_tk_label_3.setFor("object_layout_page");
      _jspx_th_tk_label_3.setKey("label.layout_page");
      _jspx_th_tk_label_3.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_tk_label_3);
    }
    return false;
  }

  /**
   * Drop-down for the layout page, fed by the model handler named below; always returns false.
   */
  private boolean _jspx_meth_layoutPageDropDown_0(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {

    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();

    final DropDownBoxTag _jspx_th_tk_dropdown_3 = new DropDownBoxTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_tk_dropdown_3);

    try {
      _jspx_th_tk_dropdown_3.setJspContext(pageContext);
      _jspx_th_tk_dropdown_3.setFieldId("object_layout_page");
      _jspx_th_tk_dropdown_3.setModelHandler("com.zensario.book.domain.LayoutPageModelHandler");
      _jspx_th_tk_dropdown_3.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_tk_dropdown_3);
    }
    return false;
  }

  /**
   * Writes the link that selects an element to include, via the classic tag cycle: page context,
   * no parent, id, selection flag, then start and end tag. Returns true only when doEndTag yields
   * SKIP_PAGE.
   */
  private boolean _jspx_meth_selectIncludeLink_0(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {

    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();

    final LinkTag _jspx_th_tk_link_0 = new LinkTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_tk_link_0);
    boolean releaseTagOnly = false;

    try {
      final java.lang.String _jspx_th_tk_link_0_txt_key = "select_element_to_include";
      
      _jspx_th_tk_link_0.setPageContext(pageContext);
      // A null parent because the tag is not nested inside another tag.
      _jspx_th_tk_link_0.setParent(null);
      _jspx_th_tk_link_0.setId(_jspx_th_tk_link_0_txt_key);
      _jspx_th_tk_link_0.setSelection(true);
      // The result of doStartTag is not checked; only doEndTag decides whether the page stops.
      _jspx_th_tk_link_0.doStartTag();
      if (_jspx_th_tk_link_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      return false;
    } finally {
      // Runs on both returns and on exceptions; with the flag false the tag is released and handed
      // back to the instance manager.
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_tk_link_0, _jsp_getInstanceManager(), releaseTagOnly);
    }
  }

  /**
   * Writes the hidden field "object_element_to_include" that sits beside the selection link; it
   * has no label. Always returns false.
   */
  private boolean _jspx_meth_elementToIncludeHidden_0(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {

    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();

    final HiddenTag _jspx_th_tk_hidden_0 = new HiddenTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_tk_hidden_0);

    try {
      _jspx_th_tk_hidden_0.setJspContext(pageContext);
      _jspx_th_tk_hidden_0.setFieldId("object_element_to_include");
      _jspx_th_tk_hidden_0.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_tk_hidden_0);
    }
    return false;
  }

  /**
   * Label for "object_heading_adjustment" using the key "label.heading_adjustment"; always returns
   * false.
   */
  private boolean _jspx_meth_headingAdjustmentLabel_0(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {

    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();

    final LabelTag _jspx_th_tk_label_4 = new LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_tk_label_4);

    try {
      _jspx_th_tk_label_4.setJspContext(pageContext);
      _jspx_th_tk_label_4.setFor("object_heading_adjustment");
      _jspx_th_tk_label_4.setKey("label.heading_adjustment");
      _jspx_th_tk_label_4.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_tk_label_4);
    }
    return false;
  }

  /**
   * Drop-down for the heading adjustment, matched to the label above by field id; always returns
   * false.
   */
  private boolean _jspx_meth_headingAdjustmentDropDown_0(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {

    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();

    final DropDownBoxTag _jspx_th_tk_dropdown_4 = new DropDownBoxTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_tk_dropdown_4);

    try {
      _jspx_th_tk_dropdown_4.setJspContext(pageContext);
      _jspx_th_tk_dropdown_4.setFieldId("object_heading_adjustment");
      _jspx_th_tk_dropdown_4.setModelHandler("com.zensario.book.domain.HeadingAdjustmentModelHandler");
      _jspx_th_tk_dropdown_4.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_tk_dropdown_4);
    }
    return false;
  }

  /**
   * Label for "object_description" using the key "label.description"; always returns false.
   */
  private boolean _jspx_meth_descriptionLabel_0(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {

    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();

    final LabelTag _jspx_th_tk_label_5 = new LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_tk_label_5);

    try {
      _jspx_th_tk_label_5.setJspContext(pageContext);
      _jspx_th_tk_label_5.setFor("object_description");
      _jspx_th_tk_label_5.setKey("label.description");
      _jspx_th_tk_label_5.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_tk_label_5);
    }
    return false;
  }

  /**
   * Text area for the description, in the row shared by the sidebar, single_design_page and
   * include groups; always returns false.
   */
  private boolean _jspx_meth_descriptionTextArea_0(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {

    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();

    final TextAreaTag _jspx_th_tk_textarea_0 = new TextAreaTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_tk_textarea_0);

    try {
      _jspx_th_tk_textarea_0.setJspContext(pageContext);
      _jspx_th_tk_textarea_0.setFieldId("object_description");
      _jspx_th_tk_textarea_0.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_tk_textarea_0);
    }
    return false;
  }

  /**
   * Label for "object_glossary" using the key "label.glossary"; always returns false.
   */
  private boolean _jspx_meth_glossaryLabel_0(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {

    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();

    final LabelTag _jspx_th_tk_label_6 = new LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_tk_label_6);

    try {
      _jspx_th_tk_label_6.setJspContext(pageContext);
      _jspx_th_tk_label_6.setFor("object_glossary");
      _jspx_th_tk_label_6.setKey("label.glossary");
      _jspx_th_tk_label_6.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_tk_label_6);
    }
    return false;
  }

  /**
   * Drop-down for the glossary, whose model handler comes from a different package than most other
   * drop-downs here; always returns false.
   */
  private boolean _jspx_meth_glossaryDropDown_0(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {

    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();

    final DropDownBoxTag _jspx_th_tk_dropdown_5 = new DropDownBoxTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_tk_dropdown_5);

    try {
      _jspx_th_tk_dropdown_5.setJspContext(pageContext);
      _jspx_th_tk_dropdown_5.setFieldId("object_glossary");
      _jspx_th_tk_dropdown_5.setModelHandler("com.zensario.book.glossary.GlossaryModelHandler");
      _jspx_th_tk_dropdown_5.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_tk_dropdown_5);
    }
    return false;
  }

  /**
   * Label for "object_abbreviation" using the key "label.abbreviation"; always returns false.
   */
  private boolean _jspx_meth_abbreviationLabel_0(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {

    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();

    final LabelTag _jspx_th_tk_label_7 = new LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_tk_label_7);

    try {
      _jspx_th_tk_label_7.setJspContext(pageContext);
      _jspx_th_tk_label_7.setFor("object_abbreviation");
      _jspx_th_tk_label_7.setKey("label.abbreviation");
      _jspx_th_tk_label_7.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_tk_label_7);
    }
    return false;
  }

  /**
   * Drop-down for the abbreviation, fed by its own model handler; always returns false.
   */
  private boolean _jspx_meth_abbreviationDropDown_0(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {

    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();

    final DropDownBoxTag _jspx_th_tk_dropdown_6 = new DropDownBoxTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_tk_dropdown_6);

    try {
      _jspx_th_tk_dropdown_6.setJspContext(pageContext);
      _jspx_th_tk_dropdown_6.setFieldId("object_abbreviation");
      _jspx_th_tk_dropdown_6.setModelHandler("com.zensario.book.glossary.AbbreviationModelHandler");
      _jspx_th_tk_dropdown_6.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_tk_dropdown_6);
    }
    return false;
  }

  /**
   * Label for "object_index_sort" using the key "label.index_sort"; always returns false.
   */
  private boolean _jspx_meth_indexSortLabel_0(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {

    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();

    final LabelTag _jspx_th_tk_label_8 = new LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_tk_label_8);

    try {
      _jspx_th_tk_label_8.setJspContext(pageContext);
      _jspx_th_tk_label_8.setFor("object_index_sort");
      _jspx_th_tk_label_8.setKey("label.index_sort");
      _jspx_th_tk_label_8.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_tk_label_8);
    }
    return false;
  }

  /**
   * Drop-down for the index sort, first of three controls in the index rows; always returns false.
   */
  private boolean _jspx_meth_indexSortDropDown_0(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {

    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();

    final DropDownBoxTag _jspx_th_tk_dropdown_7 = new DropDownBoxTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_tk_dropdown_7);

    try {
      _jspx_th_tk_dropdown_7.setJspContext(pageContext);
      _jspx_th_tk_dropdown_7.setFieldId("object_index_sort");
      _jspx_th_tk_dropdown_7.setModelHandler("com.zensario.book.domain.IndexSortModelHandler");
      _jspx_th_tk_dropdown_7.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_tk_dropdown_7);
    }
    return false;
  }

  /**
   * Label for "object_see" using the key "label.see"; always returns false.
   */
  private boolean _jspx_meth_seeLabel_0(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {

    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();

    final LabelTag _jspx_th_tk_label_9 = new LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_tk_label_9);

    try {
      _jspx_th_tk_label_9.setJspContext(pageContext);
      _jspx_th_tk_label_9.setFor("object_see");
      _jspx_th_tk_label_9.setKey("label.see");
      _jspx_th_tk_label_9.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_tk_label_9);
    }
    return false;
  }

  /**
   * Text area for "object_see", matched to the label above; always returns false.
   */
  private boolean _jspx_meth_seeTextArea_0(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {

    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();

    final TextAreaTag _jspx_th_tk_textarea_1 = new TextAreaTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_tk_textarea_1);

    try {
      _jspx_th_tk_textarea_1.setJspContext(pageContext);
      _jspx_th_tk_textarea_1.setFieldId("object_see");
      _jspx_th_tk_textarea_1.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_tk_textarea_1);
    }
    return false;
  }

  /**
   * Label for "object_see_also" using the key "label.see_also"; always returns false.
   */
  private boolean _jspx_meth_seeAlsoLabel_0(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {

    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();

    final LabelTag _jspx_th_tk_label_10 = new LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_tk_label_10);

    try {
      _jspx_th_tk_label_10.setJspContext(pageContext);
      _jspx_th_tk_label_10.setFor("object_see_also");
      _jspx_th_tk_label_10.setKey("label.see_also");
      _jspx_th_tk_label_10.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_tk_label_10);
    }
    return false;
  }

  /**
   * Text area for "object_see_also", last of the index controls; always returns false.
   */
  private boolean _jspx_meth_seeAlsoTextArea_0(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {

    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();

    final TextAreaTag _jspx_th_tk_textarea_2 = new TextAreaTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_tk_textarea_2);

    try {
      _jspx_th_tk_textarea_2.setJspContext(pageContext);
      _jspx_th_tk_textarea_2.setFieldId("object_see_also");
      _jspx_th_tk_textarea_2.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_tk_textarea_2);
    }
    return false;
  }

  /**
   * Writes the "configure_see_also" link with the selection flag set, through the same classic tag
   * cycle as the include link. Returns true only when doEndTag yields SKIP_PAGE.
   */
  private boolean _jspx_meth_configureSeeAlsoLink_0(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {

    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();

    final LinkTag _jspx_th_tk_link_1 = new LinkTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_tk_link_1);
    boolean releaseTagOnly = false;

    try {
      final java.lang.String _jspx_th_tk_link_1_txt_key = "configure_see_also";
      
      _jspx_th_tk_link_1.setPageContext(pageContext);
      _jspx_th_tk_link_1.setParent(null);
      _jspx_th_tk_link_1.setId(_jspx_th_tk_link_1_txt_key);
      _jspx_th_tk_link_1.setSelection(true);
      _jspx_th_tk_link_1.doStartTag();
      if (_jspx_th_tk_link_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      return false;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_tk_link_1, _jsp_getInstanceManager(), releaseTagOnly);
    }
  }

  /**
   * Writes the "save" button through the classic tag cycle, with no selection flag. Returns true
   * only when doEndTag yields SKIP_PAGE, in which case the form is left without its cancel link
   * and closing tags.
   */
  private boolean _jspx_meth_saveButton_0(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {

    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();

    final ButtonTag _jspx_th_tk_button_0 = new ButtonTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_tk_button_0);
    boolean releaseTagOnly = false;

    try {
      final java.lang.String _jspx_th_tk_button_0_txt_key = "save";
      
      _jspx_th_tk_button_0.setPageContext(pageContext);
      _jspx_th_tk_button_0.setParent(null);
      _jspx_th_tk_button_0.setId(_jspx_th_tk_button_0_txt_key);
      _jspx_th_tk_button_0.doStartTag();
      if (_jspx_th_tk_button_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      return false;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_tk_button_0, _jsp_getInstanceManager(), releaseTagOnly);
    }
  }

  /**
   * Writes the "cancel" link without the selection flag, the last tag in the form. A true result
   * still makes _jspService return before the footer and form are closed.
   */
  private boolean _jspx_meth_cancelLink_0(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {

    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();

    final LinkTag _jspx_th_tk_link_2 = new LinkTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_tk_link_2);
    boolean releaseTagOnly = false;

    try {
      final java.lang.String _jspx_th_tk_link_2_id_key = "cancel";
      
      _jspx_th_tk_link_2.setPageContext(pageContext);
      _jspx_th_tk_link_2.setParent(null);
      _jspx_th_tk_link_2.setId(_jspx_th_tk_link_2_id_key);
      _jspx_th_tk_link_2.doStartTag();
      if (_jspx_th_tk_link_2.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      return false;
    } finally {
      // Releases the tag on every path, as in the other classic-tag helpers.
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_tk_link_2, _jsp_getInstanceManager(), releaseTagOnly);
    }
  }
}
