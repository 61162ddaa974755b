/*
 * Renders the drive add-file fragment. It contains a back link, a localized heading, a form with
 * source and target explorer areas, save and cancel controls, and a script that creates a
 * DriveAdder. _jspService writes the markup in order and calls three helpers, one per tag handler.
 * Each helper returns true when its tag asks to skip the rest of the page, and _jspService then
 * returns at once with what was written so far. The helpers share the lazily created instance
 * manager to create and release their handlers.
 */
package org.apache.jsp.drive;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.tag.ButtonTag;
import com.zensario.base.web.tag.LinkTag;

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

import org.apache.jasper.runtime.InstanceManagerFactory;
import org.apache.jasper.runtime.JspRuntimeLibrary;
import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.tomcat.InstanceManager;

public final class add_jsp extends BasePage implements JspSourceDependent {

  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  /**
   * A single included page path with its long value, reported through getDependants.
   */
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
   * Lazy, double-checked setup of the instance manager used by all three helpers. The volatile
   * field makes the published value visible to every request thread.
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
   * Writes the fragment through the buffered page writer. Any failure is handled in the catch
   * block, and the page context is released in finally.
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
      // Discards the six blank lines buffered before the markup.
      out.clear();
      out.write('\n');
      out.write("\n<div>\n");
      // True means the back link's doEndTag returned SKIP_PAGE. Returning here leaves the rest of
      // the fragment unwritten, while finally still releases the page context.
      if (writeBackLink((PageContext) _jspx_page_context)) {
        return;
      }
      out.write("\n</div>\n<h1>");
      out.print(I18n.getText("label.add_file"));
      out.write("</h1>\n<form id=\"drive_add_form\">\n<div id=\"drive_source\" class=\"drive_explorer\"></div>\n<div id=\"drive_target\" class=\"drive_explorer\"></div>\n<div class=\"buttons\">\n");
      // The same early exit applies if the save button asks to skip the page. The cancel link
      // below follows the same rule.
      if (writeSaveButton((PageContext) _jspx_page_context)) {
        return;
      }
      out.write('\n');
      if (writeCancelLink((PageContext) _jspx_page_context)) {
        return;
      }
      out.write("\n</div>\n</form>\n<script>\nnew DriveAdder();\n</script>\n");
      out.write('\n');
    } catch (Throwable t) {
      Throwable _jspx_exception = t;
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
   * Builds a top-level LinkTag with id back pointing at /!#/r/drive, runs its start and end calls,
   * and reports whether the end call returned SKIP_PAGE. The handler is released in finally even
   * if a tag method throws.
   */
  private boolean writeBackLink(PageContext _jspx_page_context)
          throws Throwable {
    JspWriter out = _jspx_page_context.getOut();
    LinkTag backLink = new LinkTag();
    _jsp_getInstanceManager().newInstance(backLink);
    try {
      backLink.setPageContext(_jspx_page_context);
      // Null parent, because the link is not nested inside another tag.
      backLink.setParent(null);
      backLink.setId("back");
      backLink.setHref("/!#/r/drive");
      backLink.doStartTag();
      if (backLink.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
    } finally {
      JspRuntimeLibrary.releaseTag(backLink, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Same sequence as writeBackLink, for a ButtonTag with id save and no href.
   */
  private boolean writeSaveButton(PageContext _jspx_page_context)
          throws Throwable {
    JspWriter out = _jspx_page_context.getOut();
    ButtonTag saveButton = new ButtonTag();
    _jsp_getInstanceManager().newInstance(saveButton);
    try {
      saveButton.setPageContext(_jspx_page_context);
      saveButton.setParent(null);
      saveButton.setId("save");
      saveButton.doStartTag();
      if (saveButton.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
    } finally {
      JspRuntimeLibrary.releaseTag(saveButton, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Same sequence and the same href as the back link, with id cancel.
   */
  private boolean writeCancelLink(PageContext _jspx_page_context)
          throws Throwable {
    JspWriter out = _jspx_page_context.getOut();
    LinkTag cancelLink = new LinkTag();
    _jsp_getInstanceManager().newInstance(cancelLink);
    try {
      cancelLink.setPageContext(_jspx_page_context);
      cancelLink.setParent(null);
      cancelLink.setId("cancel");
      cancelLink.setHref("/!#/r/drive");
      cancelLink.doStartTag();
      if (cancelLink.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
    } finally {
      JspRuntimeLibrary.releaseTag(cancelLink, _jsp_getInstanceManager(), false);
    }
    return false;
  }
}
