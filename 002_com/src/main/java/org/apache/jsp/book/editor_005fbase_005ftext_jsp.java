/*
 * Renders the markup for a hidden text-editor form: a header toolbar, a contenteditable area, a
 * footer with controls, and three hidden context-menu holders. _jspService writes the static HTML
 * in order. At each toolbar or menu slot it calls a private helper that creates one tag handler
 * through the shared InstanceManager, configures it, runs it and releases it. A helper returns
 * true only when its tag asks to skip the rest of the page, and _jspService then returns at once,
 * so later markup is not written. The InstanceManager is created lazily once per servlet instance
 * and is shared by every helper.
 */
package org.apache.jsp.book;

import com.zensario.base.web.BasePage;

import javax.servlet.ServletException;

import org.apache.jasper.runtime.JspSourceDependent;

/**
 * Extends BasePage, which supplies the servlet lifecycle around _jspService. JspSourceDependent
 * lets the JSP container ask which included files this page depends on.
 */
public final class editor_005fbase_005ftext_jsp extends BasePage
    implements JspSourceDependent {

  /**
   * One factory for the whole class. It hands out the PageContext for each request and takes it
   * back when the request ends.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

  /**
   * Filled once in the static block and returned by getDependants. The container uses it to find
   * included files whose change means this page must be rebuilt.
   */
  private static java.util.Map _jspx_dependants;

  private volatile javax.el.ExpressionFactory _el_expressionfactory;
  /**
   * volatile, so that once the double-checked lock in _jsp_getInstanceManager publishes the
   * manager, other request threads see a fully built object without taking the lock.
   */
  private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;

  static {
    _jspx_dependants = new java.util.HashMap(1);
    // The common layout is the only dependency. The Long is the timestamp recorded for that file.
    _jspx_dependants.put("/layout/common.jsp", Long.valueOf(1629787166000L));
  }

  public final java.util.Map getDependants() {
    return _jspx_dependants;
  }

  private javax.el.ExpressionFactory _jsp_getExpressionFactory() {
    if (this._el_expressionfactory == null) {
      synchronized (this) {
        if (this._el_expressionfactory == null) {
          this._el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
        }
      }
    }
    return this._el_expressionfactory;
  }

  /**
   * Creates the InstanceManager on first use with double-checked locking. The unlocked null test
   * keeps later calls lock-free. The second test inside the lock stops two threads that both saw
   * null from each creating a manager. Every tag helper calls this twice: once to register its
   * handler and once to release it.
   */
  private org.apache.tomcat.InstanceManager _jsp_getInstanceManager() {
    if (this._jsp_instancemanager == null) {
      synchronized (this) {
        if (this._jsp_instancemanager == null) {
          this._jsp_instancemanager = org.apache.jasper.runtime.InstanceManagerFactory.getInstanceManager(getServletConfig());
        }
      }
    }
    return this._jsp_instancemanager;
  }

  @Override
  public final void _jspInit() {
  }

  private static void destroyPage() {
  }

  /**
   * Handles one request. It sets an HTML UTF-8 content type, obtains a PageContext, writes the
   * editor markup and releases the context in finally whatever happens.
   */
  @Override
  public final void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
      throws java.io.IOException, javax.servlet.ServletException {

    final javax.servlet.jsp.PageContext pageContext;
    javax.servlet.http.HttpSession session = null;
    final javax.servlet.ServletContext application;
    final javax.servlet.ServletConfig config;
    javax.servlet.jsp.JspWriter out = null;
    final java.lang.Object page = this;
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      // Set before anything is written, so the charset applies to the writer the response hands
      // out.
      response.setContentType("text/html; charset=UTF-8");
      // Arguments: no error page URL, a session is needed, an 8192-character buffer, and autoflush
      // on. Because a session is needed, getSession below returns one, creating it if necessary.
      _jspx_page_context = pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      // These newlines only sit in the buffer and are thrown away by the clear call below. clear
      // succeeds because nothing has been flushed yet; after a flush, JspWriter.clear would throw
      // IOException.
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.clear();
      out.write('\n');
      out.write('\n');
      // The form starts hidden with action #. Its header holds the character_type dropdown
      // followed by seven toolbar links, in the order the helpers are called below.
      out.write("<form id=\"text_editor\" class=\"editor shadow\" style=\"display: none;\" action=\"#\">\n");
      out.write("<header>\n");
      out.write("");
      // Every helper call follows the same rule. A true result means a tag ended with SKIP_PAGE,
      // so the method returns without writing the rest of the form; the finally block still
      // releases the page context.
      if (_jspx_meth_bbs_005fbase_005fdropdownbox_005f0(_jspx_page_context))
        return;
      out.write('\n');
      if (_jspx_meth_bbs_005fbase_005flink_005f0(_jspx_page_context))
        return;
      out.write('\n');
      if (_jspx_meth_bbs_005fbase_005flink_005f1(_jspx_page_context))
        return;
      out.write('\n');
      if (_jspx_meth_bbs_005fbase_005flink_005f2(_jspx_page_context))
        return;
      out.write('\n');
      if (_jspx_meth_bbs_005fbase_005flink_005f3(_jspx_page_context))
        return;
      out.write('\n');
      if (_jspx_meth_bbs_005fbase_005flink_005f4(_jspx_page_context))
        return;
      out.write('\n');
      if (_jspx_meth_bbs_005fbase_005flink_005f5(_jspx_page_context))
        return;
      out.write('\n');
      if (_jspx_meth_bbs_005fbase_005flink_005f6(_jspx_page_context))
        return;
      out.write('\n');
      out.write("</header>\n");
      // The editing area is an empty contenteditable div; the server puts no content in it.
      out.write("<div class=\"editable element\" contenteditable=\"true\"></div>\n");
      out.write("<footer>\n");
      // Footer order: the remove_line_break link, the element_type dropdown, the save button, then
      // the cancel link.
      if (_jspx_meth_bbs_005fbase_005flink_005f7(_jspx_page_context))
        return;
      out.write('\n');
      out.write("");
      if (_jspx_meth_bbs_005fbase_005fdropdownbox_005f1(_jspx_page_context))
        return;
      out.write('\n');
      if (_jspx_meth_bbs_005fbase_005fbutton_005f0(_jspx_page_context))
        return;
      out.write("\n");
      if (_jspx_meth_bbs_005fbase_005flink_005f8(_jspx_page_context))
        return;
      out.write('\n');
      out.write("</footer>\n");
      out.write("</form>\n");
      // Three hidden context-menu holders follow the form. Two are filled by MenuTag helpers; the
      // suggestion holder gets only an empty menu element.
      out.write("<div id=\"character_context_menu\" style=\"display: none;\">\n");
      out.write("");
      if (_jspx_meth_bbs_005fbase_005fmenu_005f0(_jspx_page_context))
        return;
      out.write('\n');
      out.write("</div>\n");
      out.write("<div id=\"element_type_context_menu\" style=\"display: none;\">\n");
      out.write("");
      if (_jspx_meth_bbs_005fbase_005fmenu_005f1(_jspx_page_context))
        return;
      out.write('\n');
      out.write("</div>\n");
      out.write("<div id=\"suggestion_context_menu\" style=\"display: none;\">\n");
      out.write("<menu></menu>\n");
      out.write("</div>\n");
      out.write('\n');
    } catch (Throwable t) {
      // A SkipPageException is caught and ignored, so the page just ends. Any other Throwable
      // takes the error path below.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        // With a buffered writer, output not yet committed is discarded so error handling starts
        // from an empty body. Once the response is committed it can no longer be cleared, so what
        // is buffered is flushed instead. IOExceptions here are ignored so that the original
        // Throwable is the one reported.
        if (out != null && out.getBufferSize() != 0)
          try {
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (java.io.IOException e) {}
        // The page context's error handling receives the Throwable. If getPageContext itself
        // failed there is no context, and the Throwable is wrapped in a ServletException.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Runs on every path, including the early returns after SKIP_PAGE, so the PageContext always
      // goes back to the factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Writes the character_type dropdown through DropDownBoxTag, a simple tag that receives the
   * JspContext and runs in a single doTag call. It always returns false; a SkipPageException
   * thrown by doTag reaches the catch in _jspService instead.
   */
  private boolean _jspx_meth_bbs_005fbase_005fdropdownbox_005f0(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    com.zensario.base.web.tag.DropDownBoxTag _jspx_th_bbs_005fbase_005fdropdownbox_005f0 = new com.zensario.base.web.tag.DropDownBoxTag();
    // newInstance on an object that is already constructed lets the instance manager apply its
    // container processing before use. destroyInstance in finally is its pair and runs even when
    // doTag throws.
    this._jsp_getInstanceManager().newInstance(_jspx_th_bbs_005fbase_005fdropdownbox_005f0);
    try {
      _jspx_th_bbs_005fbase_005fdropdownbox_005f0.setJspContext(pageContext);
      _jspx_th_bbs_005fbase_005fdropdownbox_005f0.setName("character_type");
      // The model handler is given as a class-name string. The dropdown's entries come from that
      // handler, not from this page.
      _jspx_th_bbs_005fbase_005fdropdownbox_005f0.setModelHandler("com.zensario.book.domain.CharacterTypeModelHandler");
      _jspx_th_bbs_005fbase_005fdropdownbox_005f0.doTag();
    } finally {
       this._jsp_getInstanceManager().destroyInstance(_jspx_th_bbs_005fbase_005fdropdownbox_005f0);
    }
    return false;
  }

  /**
   * Writes the toolbar link with id link through the classic tag sequence: page context, no parent
   * tag, doStartTag, then doEndTag. It returns true only when doEndTag answers SKIP_PAGE. Every
   * LinkTag and ButtonTag helper below has this same shape and differs only in the attributes it
   * sets.
   */
  private boolean _jspx_meth_bbs_005fbase_005flink_005f0(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    com.zensario.base.web.tag.LinkTag _jspx_th_bbs_005fbase_005flink_005f0 = new com.zensario.base.web.tag.LinkTag();
    this._jsp_getInstanceManager().newInstance(_jspx_th_bbs_005fbase_005flink_005f0);
    try {
      _jspx_th_bbs_005fbase_005flink_005f0.setPageContext(_jspx_page_context);
      _jspx_th_bbs_005fbase_005flink_005f0.setParent(null);
      _jspx_th_bbs_005fbase_005flink_005f0.setId("link");
      // The tag has no body here, so doEndTag is called straight after doStartTag.
      int _jspx_eval_bbs_005fbase_005flink_005f0 = _jspx_th_bbs_005fbase_005flink_005f0.doStartTag();
      if (_jspx_th_bbs_005fbase_005flink_005f0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
    } finally {
      // With the reused flag false, releaseTag releases the handler and destroys it through the
      // instance manager. Placing it in finally makes this happen even when a tag method throws.
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_bbs_005fbase_005flink_005f0, this._jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Same sequence as the helper above, for the toolbar link with id mark.
   */
  private boolean _jspx_meth_bbs_005fbase_005flink_005f1(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    com.zensario.base.web.tag.LinkTag _jspx_th_bbs_005fbase_005flink_005f1 = new com.zensario.base.web.tag.LinkTag();
    this._jsp_getInstanceManager().newInstance(_jspx_th_bbs_005fbase_005flink_005f1);
    try {
      _jspx_th_bbs_005fbase_005flink_005f1.setPageContext(_jspx_page_context);
      _jspx_th_bbs_005fbase_005flink_005f1.setParent(null);
      _jspx_th_bbs_005fbase_005flink_005f1.setId("mark");
      int _jspx_eval_bbs_005fbase_005flink_005f1 = _jspx_th_bbs_005fbase_005flink_005f1.doStartTag();
      if (_jspx_th_bbs_005fbase_005flink_005f1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_bbs_005fbase_005flink_005f1, this._jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Toolbar link with id note. Unlike the two links before it, it also receives a label,
   * label.book_note.
   */
  private boolean _jspx_meth_bbs_005fbase_005flink_005f2(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    com.zensario.base.web.tag.LinkTag _jspx_th_bbs_005fbase_005flink_005f2 = new com.zensario.base.web.tag.LinkTag();
    this._jsp_getInstanceManager().newInstance(_jspx_th_bbs_005fbase_005flink_005f2);
    try {
      _jspx_th_bbs_005fbase_005flink_005f2.setPageContext(_jspx_page_context);
      _jspx_th_bbs_005fbase_005flink_005f2.setParent(null);
      _jspx_th_bbs_005fbase_005flink_005f2.setId("note");
      _jspx_th_bbs_005fbase_005flink_005f2.setLabel("label.book_note");
      int _jspx_eval_bbs_005fbase_005flink_005f2 = _jspx_th_bbs_005fbase_005flink_005f2.doStartTag();
      if (_jspx_th_bbs_005fbase_005flink_005f2.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_bbs_005fbase_005flink_005f2, this._jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Toolbar link inline_image, which sets only its id.
   */
  private boolean _jspx_meth_bbs_005fbase_005flink_005f3(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    com.zensario.base.web.tag.LinkTag _jspx_th_bbs_005fbase_005flink_005f3 = new com.zensario.base.web.tag.LinkTag();
    this._jsp_getInstanceManager().newInstance(_jspx_th_bbs_005fbase_005flink_005f3);
    try {
      _jspx_th_bbs_005fbase_005flink_005f3.setPageContext(_jspx_page_context);
      _jspx_th_bbs_005fbase_005flink_005f3.setParent(null);
      _jspx_th_bbs_005fbase_005flink_005f3.setId("inline_image");
      int _jspx_eval_bbs_005fbase_005flink_005f3 = _jspx_th_bbs_005fbase_005flink_005f3.doStartTag();
      if (_jspx_th_bbs_005fbase_005flink_005f3.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_bbs_005fbase_005flink_005f3, this._jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Toolbar link special_character; like inline_image, it sets only an id.
   */
  private boolean _jspx_meth_bbs_005fbase_005flink_005f4(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    com.zensario.base.web.tag.LinkTag _jspx_th_bbs_005fbase_005flink_005f4 = new com.zensario.base.web.tag.LinkTag();
    this._jsp_getInstanceManager().newInstance(_jspx_th_bbs_005fbase_005flink_005f4);
    try {
      _jspx_th_bbs_005fbase_005flink_005f4.setPageContext(_jspx_page_context);
      _jspx_th_bbs_005fbase_005flink_005f4.setParent(null);
      _jspx_th_bbs_005fbase_005flink_005f4.setId("special_character");
      int _jspx_eval_bbs_005fbase_005flink_005f4 = _jspx_th_bbs_005fbase_005flink_005f4.doStartTag();
      if (_jspx_th_bbs_005fbase_005flink_005f4.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_bbs_005fbase_005flink_005f4, this._jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Toolbar link clear_format, the first link given an image path as well as an id.
   */
  private boolean _jspx_meth_bbs_005fbase_005flink_005f5(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    com.zensario.base.web.tag.LinkTag _jspx_th_bbs_005fbase_005flink_005f5 = new com.zensario.base.web.tag.LinkTag();
    this._jsp_getInstanceManager().newInstance(_jspx_th_bbs_005fbase_005flink_005f5);
    try {
      _jspx_th_bbs_005fbase_005flink_005f5.setPageContext(_jspx_page_context);
      _jspx_th_bbs_005fbase_005flink_005f5.setParent(null);
      _jspx_th_bbs_005fbase_005flink_005f5.setId("clear_format");
      _jspx_th_bbs_005fbase_005flink_005f5.setImage("/resource/image/book/editor/clear_format.png");
      int _jspx_eval_bbs_005fbase_005flink_005f5 = _jspx_th_bbs_005fbase_005flink_005f5.doStartTag();
      if (_jspx_th_bbs_005fbase_005flink_005f5.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_bbs_005fbase_005flink_005f5, this._jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Toolbar link undo, the last of the header toolbar, with its own image path.
   */
  private boolean _jspx_meth_bbs_005fbase_005flink_005f6(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    com.zensario.base.web.tag.LinkTag _jspx_th_bbs_005fbase_005flink_005f6 = new com.zensario.base.web.tag.LinkTag();
    this._jsp_getInstanceManager().newInstance(_jspx_th_bbs_005fbase_005flink_005f6);
    try {
      _jspx_th_bbs_005fbase_005flink_005f6.setPageContext(_jspx_page_context);
      _jspx_th_bbs_005fbase_005flink_005f6.setParent(null);
      _jspx_th_bbs_005fbase_005flink_005f6.setId("undo");
      _jspx_th_bbs_005fbase_005flink_005f6.setImage("/resource/image/book/editor/undo.png");
      int _jspx_eval_bbs_005fbase_005flink_005f6 = _jspx_th_bbs_005fbase_005flink_005f6.doStartTag();
      if (_jspx_th_bbs_005fbase_005flink_005f6.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_bbs_005fbase_005flink_005f6, this._jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Footer link remove_line_break, written before the footer dropdown, with only an id.
   */
  private boolean _jspx_meth_bbs_005fbase_005flink_005f7(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    com.zensario.base.web.tag.LinkTag _jspx_th_bbs_005fbase_005flink_005f7 = new com.zensario.base.web.tag.LinkTag();
    this._jsp_getInstanceManager().newInstance(_jspx_th_bbs_005fbase_005flink_005f7);
    try {
      _jspx_th_bbs_005fbase_005flink_005f7.setPageContext(_jspx_page_context);
      _jspx_th_bbs_005fbase_005flink_005f7.setParent(null);
      _jspx_th_bbs_005fbase_005flink_005f7.setId("remove_line_break");
      int _jspx_eval_bbs_005fbase_005flink_005f7 = _jspx_th_bbs_005fbase_005flink_005f7.doStartTag();
      if (_jspx_th_bbs_005fbase_005flink_005f7.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_bbs_005fbase_005flink_005f7, this._jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Footer dropdown named element_type, driven by the paragraph-type handler that the element-type
   * context menu also uses. It has the same simple-tag shape as the character_type helper, so it
   * always returns false.
   */
  private boolean _jspx_meth_bbs_005fbase_005fdropdownbox_005f1(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    com.zensario.base.web.tag.DropDownBoxTag _jspx_th_bbs_005fbase_005fdropdownbox_005f1 = new com.zensario.base.web.tag.DropDownBoxTag();
    this._jsp_getInstanceManager().newInstance(_jspx_th_bbs_005fbase_005fdropdownbox_005f1);
    try {
      _jspx_th_bbs_005fbase_005fdropdownbox_005f1.setJspContext(pageContext);
      _jspx_th_bbs_005fbase_005fdropdownbox_005f1.setName("element_type");
      _jspx_th_bbs_005fbase_005fdropdownbox_005f1.setModelHandler("com.zensario.book.domain.ParagraphTypeModelHandler");
      _jspx_th_bbs_005fbase_005fdropdownbox_005f1.doTag();
    } finally {
       this._jsp_getInstanceManager().destroyInstance(_jspx_th_bbs_005fbase_005fdropdownbox_005f1);
    }
    return false;
  }

  /**
   * The save control is a ButtonTag but follows the same classic start, end and release sequence
   * as the links. Like them, it can stop the page with SKIP_PAGE.
   */
  private boolean _jspx_meth_bbs_005fbase_005fbutton_005f0(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    com.zensario.base.web.tag.ButtonTag _jspx_th_bbs_005fbase_005fbutton_005f0 = new com.zensario.base.web.tag.ButtonTag();
    this._jsp_getInstanceManager().newInstance(_jspx_th_bbs_005fbase_005fbutton_005f0);
    try {
      _jspx_th_bbs_005fbase_005fbutton_005f0.setPageContext(_jspx_page_context);
      _jspx_th_bbs_005fbase_005fbutton_005f0.setParent(null);
      _jspx_th_bbs_005fbase_005fbutton_005f0.setId("save");
      int _jspx_eval_bbs_005fbase_005fbutton_005f0 = _jspx_th_bbs_005fbase_005fbutton_005f0.doStartTag();
      if (_jspx_th_bbs_005fbase_005fbutton_005f0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_bbs_005fbase_005fbutton_005f0, this._jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * The cancel link is the last footer control; once it returns false, the form is closed.
   */
  private boolean _jspx_meth_bbs_005fbase_005flink_005f8(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    com.zensario.base.web.tag.LinkTag _jspx_th_bbs_005fbase_005flink_005f8 = new com.zensario.base.web.tag.LinkTag();
    this._jsp_getInstanceManager().newInstance(_jspx_th_bbs_005fbase_005flink_005f8);
    try {
      _jspx_th_bbs_005fbase_005flink_005f8.setPageContext(_jspx_page_context);
      _jspx_th_bbs_005fbase_005flink_005f8.setParent(null);
      _jspx_th_bbs_005fbase_005flink_005f8.setId("cancel");
      int _jspx_eval_bbs_005fbase_005flink_005f8 = _jspx_th_bbs_005fbase_005flink_005f8.doStartTag();
      if (_jspx_th_bbs_005fbase_005flink_005f8.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_bbs_005fbase_005flink_005f8, this._jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Fills the character context menu with MenuTag, a simple tag. Its handler string is the
   * character-type handler name used by the header dropdown, with ;menu appended, and the tag
   * receives the whole string as written.
   */
  private boolean _jspx_meth_bbs_005fbase_005fmenu_005f0(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    com.zensario.base.web.tag.MenuTag _jspx_th_bbs_005fbase_005fmenu_005f0 = new com.zensario.base.web.tag.MenuTag();
    this._jsp_getInstanceManager().newInstance(_jspx_th_bbs_005fbase_005fmenu_005f0);
    try {
      _jspx_th_bbs_005fbase_005fmenu_005f0.setJspContext(pageContext);
      _jspx_th_bbs_005fbase_005fmenu_005f0.setModelHandler("com.zensario.book.domain.CharacterTypeModelHandler;menu");
      _jspx_th_bbs_005fbase_005fmenu_005f0.doTag();
    } finally {
       this._jsp_getInstanceManager().destroyInstance(_jspx_th_bbs_005fbase_005fmenu_005f0);
    }
    return false;
  }

  /**
   * Element-type context menu. Its handler string has no suffix and is the same one the
   * element_type dropdown receives. It always returns false.
   */
  private boolean _jspx_meth_bbs_005fbase_005fmenu_005f1(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    com.zensario.base.web.tag.MenuTag _jspx_th_bbs_005fbase_005fmenu_005f1 = new com.zensario.base.web.tag.MenuTag();
    this._jsp_getInstanceManager().newInstance(_jspx_th_bbs_005fbase_005fmenu_005f1);
    try {
      _jspx_th_bbs_005fbase_005fmenu_005f1.setJspContext(pageContext);
      _jspx_th_bbs_005fbase_005fmenu_005f1.setModelHandler("com.zensario.book.domain.ParagraphTypeModelHandler");
      _jspx_th_bbs_005fbase_005fmenu_005f1.doTag();
    } finally {
       this._jsp_getInstanceManager().destroyInstance(_jspx_th_bbs_005fbase_005fmenu_005f1);
    }
    return false;
  }
}
