/*
 * Renders the drive page. It contains a heading with an upload form and an add-file link, a hidden
 * caution area, a search form, the file table text taken from drive_file_list.text, and a script
 * that creates a DriveFileList. _jspService writes static markup and delegates each tag to a
 * helper that returns true when the page must stop. writeSearchForm owns a FormTag whose body
 * holds the keyword field and the clear and search buttons, and it passes the form to them as
 * their parent. The keyword field is filled from the user's drive_file_q_keyword preference.
 */
package org.apache.jsp.drive;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.tag.ButtonTag;
import com.zensario.base.web.tag.FormTag;
import com.zensario.base.web.tag.LinkTag;
import com.zensario.base.web.tag.TextTag;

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
import javax.servlet.jsp.tagext.JspTag;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.InstanceManagerFactory;
import org.apache.jasper.runtime.JspRuntimeLibrary;
import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.jasper.runtime.PageContextImpl;
import org.apache.tomcat.InstanceManager;

public final class drive_jsp extends BasePage implements JspSourceDependent {

  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static Map dependants;

  static {
    dependants = new HashMap<String,Long>(1);
    dependants.put("/layout/common.jsp", Long.valueOf(1629787166000L));
  }

  public final Map getDependants() {
    return dependants;
  }

  private volatile ExpressionFactory _el_expressionfactory;
  private volatile InstanceManager _jsp_instancemanager;

  private ExpressionFactory _jsp_getExpressionFactory() {
    // Double-checked creation of the EL expression factory. The inner null check inside the lock
    // keeps a second thread from building another one.
    if (_el_expressionfactory == null) {
      synchronized (this) {
        if (_el_expressionfactory == null) {
          _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
        }
      }
    }
    return _el_expressionfactory;
  }

  private InstanceManager _jsp_getInstanceManager() {
    // Same lazy, locked setup for the instance manager that every tag helper uses.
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
   * Writes the page through the buffered page writer. An early return from a helper, a success and
   * an error all end in the finally block that releases the page context.
   */
  @Override
  public final void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    PageContext _jspx_page_context = null;
    JspWriter out = null;
    JspWriter _jspx_out = null;


    try {
      response.setContentType("text/html; charset=UTF-8");
      _jspx_page_context = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      javax.servlet.ServletContext application = _jspx_page_context.getServletContext();
      javax.servlet.ServletConfig config = _jspx_page_context.getServletConfig();
      javax.servlet.http.HttpSession session = _jspx_page_context.getSession();
      _jspx_out = _jspx_page_context.getOut();
      out = _jspx_out;
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      // Drops the blank lines buffered so far, before the page markup starts.
      out.clear();
      out.write('\n');
      out.write("\n<div id=\"app_header\">\n<h1>");
      out.print(I18n.getText("label.drive"));
      out.write("</h1>\n<div>\n<form id=\"drive_upload_form\" class=\"upload_link_form inline_upload\" method=\"post\" enctype=\"multipart/form-data\">\n<span class=\"upload_link\">\n<a class=\"link\" href=\"#\">");
      out.print(I18n.getText("label.upload"));
      out.write("</a>\n<input id=\"upload_file\" name=\"file\" type=\"file\">\n</span>\n</form>\n");
      // True means the add-file link's doEndTag returned SKIP_PAGE, so the rest of the page is not
      // written.
      if (writeAddFileLink((PageContext) _jspx_page_context)) {
        return;
      }
      out.write("\n</div>\n</div>\n<div id=\"drive_caution\" class=\"rabbitz_caution\" style=\"display: none;\"></div>\n");
      if (writeSearchForm((PageContext) _jspx_page_context)) {
        return;
      }
      out.write("\n<div id=\"drive_file_table\" style=\"margin-top: 1em;\">\n");
      // The file table markup is the text property of drive_file_list, found by EL in page,
      // request, session or application scope and written as given. A missing value becomes empty
      // text through EL's coercion to String.
      out.write((java.lang.String) PageContextImpl.proprietaryEvaluate("${drive_file_list.text}", java.lang.String.class, (PageContext)_jspx_page_context, null));
      out.write("\n</div>\n<script>\nnew DriveFileList();\n</script>\n");
      out.write('\n');
    } catch (Throwable t) {
      Throwable _jspx_exception = t;
      // SkipPageException needs no handling. For other errors, a committed response has its buffer
      // flushed, an uncommitted one has it cleared, and the error is passed to
      // handlePageException.
      if (!(_jspx_exception instanceof SkipPageException)){
        if (_jspx_out != null && _jspx_out.getBufferSize() != 0) {
          try {
            if (response.isCommitted()) {
              _jspx_out.flush();
            } else {
              _jspx_out.clearBuffer();
            }
          } catch (IOException e) {}
        }
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(_jspx_exception);
        else throw new ServletException(_jspx_exception);
      }
    } finally {
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Top-level LinkTag with id add_file pointing at /!#/r/drive/add. It returns true only when
   * doEndTag returns SKIP_PAGE, and the handler is released in finally.
   */
  private boolean writeAddFileLink(PageContext _jspx_page_context)
          throws Throwable {
    JspWriter out = _jspx_page_context.getOut();
    LinkTag addFileLink = new LinkTag();
    _jsp_getInstanceManager().newInstance(addFileLink);
    try {
      addFileLink.setPageContext(_jspx_page_context);
      addFileLink.setParent(null);
      addFileLink.setId("add_file");
      addFileLink.setHref("/!#/r/drive/add");
      addFileLink.doStartTag();
      if (addFileLink.doEndTag() == Tag.SKIP_PAGE)
        return true;
    } finally {
      JspRuntimeLibrary.releaseTag(addFileLink, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Runs the classic body-tag cycle for the FormTag. doStartTag may skip the body, include it
   * directly, or ask for buffering. With buffering, output goes into a body buffer until popBody
   * restores the page writer. The body is written again as long as doAfterBody returns
   * EVAL_BODY_AGAIN, and doEndTag decides whether the page stops.
   */
  private boolean writeSearchForm(PageContext _jspx_page_context)
          throws Throwable {
    JspWriter out = _jspx_page_context.getOut();
    FormTag searchForm = new FormTag();
    _jsp_getInstanceManager().newInstance(searchForm);
    try {
      searchForm.setPageContext(_jspx_page_context);
      searchForm.setParent(null);
      searchForm.setId("drive_file_search_form");
      searchForm.setCssClass("single_form");
      int evalStart = searchForm.doStartTag();
      if (evalStart != Tag.SKIP_BODY) {
        // Any result other than EVAL_BODY_INCLUDE means buffered body content. A new body writer
        // is pushed, and the local out is switched to it so the body text lands there.
        if (evalStart != Tag.EVAL_BODY_INCLUDE) {
          out = JspRuntimeLibrary.startBufferedBody(_jspx_page_context, searchForm);
        }
        do {
          out.write("\n<div>\n");
          // Each child receives the form as its parent. A true from any child ends the page at
          // once.
          if (writeKeywordText((JspTag) searchForm, _jspx_page_context))
            return true;
          if (writeClearButton((JspTag) searchForm, _jspx_page_context))
            return true;
          if (writeSearchButton((JspTag) searchForm, _jspx_page_context))
            return true;
          out.write("\n</div>\n");
          // EVAL_BODY_AGAIN repeats the whole body, the children included. Any other value leaves
          // the loop.
          int evalDoAfterBody = searchForm.doAfterBody();
          if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
        // Restores the enclosing writer only when one was pushed above, keeping the push and pop
        // paired.
        if (evalStart != Tag.EVAL_BODY_INCLUDE) {
          out = _jspx_page_context.popBody();
        }
      }
      if (searchForm.doEndTag() == Tag.SKIP_PAGE)
        return true;
    } finally {
      JspRuntimeLibrary.releaseTag(searchForm, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Simple-tag style, with setJspContext and doTag instead of start and end calls. There is no end
   * result to check, so it returns false. A SkipPageException from doTag propagates up to the
   * catch block in _jspService, which ignores it.
   */
  private boolean writeKeywordText(JspTag _jspx_parent, PageContext _jspx_page_context)
          throws Throwable {
    JspWriter out = _jspx_page_context.getOut();
    TextTag keywordText = new TextTag();
    _jsp_getInstanceManager().newInstance(keywordText);
    try {
      keywordText.setJspContext(_jspx_page_context);
      keywordText.setParent(_jspx_parent);
      keywordText.setName("q_keyword");
      // The value is the user's drive_file_q_keyword preference. If user or that key is absent, EL
      // coerces the null result to empty text.
      keywordText.setValue((java.lang.String) PageContextImpl.proprietaryEvaluate("${user.preferences['drive_file_q_keyword']}", java.lang.String.class, (PageContext)_jspx_page_context, null));
      keywordText.setSize("medium");
      keywordText.doTag();
    } finally {
      // Simple tags are handed back with destroyInstance rather than releaseTag, since they have
      // no release cycle to run.
      _jsp_getInstanceManager().destroyInstance(keywordText);
    }
    return false;
  }

  /**
   * Inline ButtonTag with id clear, nested in the form. The cast to Tag holds because
   * writeSearchForm passes its FormTag as the parent.
   */
  private boolean writeClearButton(JspTag _jspx_parent, PageContext _jspx_page_context)
          throws Throwable {
    JspWriter out = _jspx_page_context.getOut();
    ButtonTag clearButton = new ButtonTag();
    _jsp_getInstanceManager().newInstance(clearButton);
    try {
      clearButton.setPageContext(_jspx_page_context);
      clearButton.setParent((Tag) _jspx_parent);
      clearButton.setId("clear");
      clearButton.setInline(true);
      clearButton.doStartTag();
      if (clearButton.doEndTag() == Tag.SKIP_PAGE)
        return true;
    } finally {
      JspRuntimeLibrary.releaseTag(clearButton, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Same sequence as writeClearButton, for the inline button with id search. It returns true only
   * on SKIP_PAGE.
   */
  private boolean writeSearchButton(JspTag _jspx_parent, PageContext _jspx_page_context)
          throws Throwable {
    JspWriter out = _jspx_page_context.getOut();
    ButtonTag searchButton = new ButtonTag();
    _jsp_getInstanceManager().newInstance(searchButton);
    try {
      searchButton.setPageContext(_jspx_page_context);
      searchButton.setParent((Tag) _jspx_parent);
      searchButton.setId("search");
      searchButton.setInline(true);
      searchButton.doStartTag();
      if (searchButton.doEndTag() == Tag.SKIP_PAGE)
        return true;
    } finally {
      JspRuntimeLibrary.releaseTag(searchButton, _jsp_getInstanceManager(), false);
    }
    return false;
  }
}
