/*
 * Renders an HTML page with a form to create or edit the Project found in the request attribute
 * "project". The _jspService method sets up the page context and writes the markup. It picks the
 * heading from whether the project is persistent, then runs a form tag bound to the model
 * "project". That tag's body renders label and field pairs for name and description, a save button
 * and a cancel link, and the page ends with a script that receives the project id. Each render
 * helper creates its tag through the instance manager, sets its context and parent, runs it and
 * releases it; a true result means the tag asked to skip the page, and _jspService then returns at
 * once.
 */
package org.apache.jsp.book;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.tag.ButtonTag;
import com.zensario.base.web.tag.FormTag;
import com.zensario.base.web.tag.LabelTag;
import com.zensario.base.web.tag.LinkTag;
import com.zensario.base.web.tag.TextAreaTag;
import com.zensario.base.web.tag.TextTag;
import com.zensario.project.Project;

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
import org.apache.tomcat.InstanceManager;

public final class project_005fform_jsp extends BasePage
    implements JspSourceDependent {

  /**
   * One shared factory serves every request, both to obtain the page context and to release it in
   * the final block.
   */
  private static final JspFactory _jspxFactory =
          JspFactory.getDefaultFactory();

  // Included files with their last-modified timestamps
  private static Map<String, Long> _jspx_dependants;

  static {
    // Holds the single included layout and its timestamp, so the container can tell when that
    // include has changed; getDependants hands out this same map.
    _jspx_dependants = new HashMap<String, Long>(1);
    _jspx_dependants.put("/layout/common.jsp", Long.valueOf(1629787166000L));
  }

  public final Map<String, Long> getDependants() {
    return _jspx_dependants;
  }

  /**
   * Both fields are filled lazily; volatile makes the reference set inside the lock visible to
   * threads that read it without locking.
   */
  private volatile ExpressionFactory _el_expressionfactory;
  private volatile InstanceManager _jsp_instancemanager;

  /**
   * Double-checked locking: the outer null check skips the lock once the factory is set, and the
   * inner check stops two threads that both saw null from resolving it twice.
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
   * Same double-checked pattern; this manager runs lifecycle handling on each tag through
   * newInstance and releaseTag or destroyInstance.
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

  @Override
  public final void _jspService(final HttpServletRequest request, final HttpServletResponse response)
      throws IOException, ServletException {

    final PageContext pageContext;
    JspWriter out = null;
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;


    try {
      response.setContentType("text/html; charset=UTF-8");
      // Arguments: no error page, a session is required, an 8192-byte buffer and autoflush on.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write('\n');
      out.write("\n\n\n\n\n");
      // Nothing has been flushed yet, so clear drops the whitespace written so far and it never
      // reaches the client.
      out.clear();
      out.write('\n');
      out.write('\n');
      out.write('\n');
      Project project = (Project)request.getAttribute("project"); 
      out.write("\n<div>\n");
      // An early return skips the rest of the page, but the final block still releases the page
      // context.
      if (renderBackLink(_jspx_page_context))
        return;
      out.write("\n</div>\n<h1>");
      // Heading key: a persistent project gets "label.update_project", otherwise
      // "label.create_project".
      out.print(I18n.get(project.isPersistent() ? "label.update_project" : "label.create_project"));
      out.write("</h1>\n");
      FormTag formTag = new FormTag();
      _jsp_getInstanceManager().newInstance(formTag);
      try {
        formTag.setPageContext(_jspx_page_context);
        formTag.setParent(null);
        formTag.setModel("project");
        int evalStartTag = formTag.doStartTag();
        // SKIP_BODY skips the body entirely; EVAL_BODY_INCLUDE writes it straight to out; any
        // other value pushes a buffered body so the form tag can handle its content before output.
        if (evalStartTag != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
          if (evalStartTag != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
            out = JspRuntimeLibrary.startBufferedBody(_jspx_page_context, formTag);
          }
          // The body is rendered again each time doAfterBody returns EVAL_BODY_AGAIN.
          do {
            out.write("\n<fieldset>\n<legend><span>");
            out.print(I18n.get("label.basics"));
            out.write("</span></legend>\n<dl>\n<dt>");
            renderNameLabel(formTag, _jspx_page_context);
            out.write("\n<dd>");
            renderNameField(formTag, _jspx_page_context);
            out.write("\n<dt>");
            renderDescriptionLabel(formTag, _jspx_page_context);
            out.write("\n<dd>");
            renderDescriptionField(formTag, _jspx_page_context);
            out.write("\n</dl>\n</fieldset>\n<div class=\"buttons\">\n");
            if (renderSaveButton(formTag, _jspx_page_context))
              return;
            out.write('\n');
            if (renderCancelLink(formTag, _jspx_page_context))
              return;
            out.write("\n</div>\n");
            int evalDoAfterBody = formTag.doAfterBody();
            if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
              break;
          } while (true);
          if (evalStartTag != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
            // Restores the outer writer pushed by startBufferedBody; without this, later writes
            // would land in the body buffer.
            out = _jspx_page_context.popBody();
          }
        }
        if (formTag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
          return;
        }
      } finally {
        // Runs even on exceptions and early returns, so the form tag is always released.
        JspRuntimeLibrary.releaseTag(formTag, _jsp_getInstanceManager(), false);
      }
      out.write("\n<script>\nnew ProjectFormUI(\"");
      out.print(project.getId());
      out.write("\");\n</script>\n");
      out.write('\n');
    } catch (java.lang.Throwable t) {
      // SkipPageException means a tag ended the page on purpose, so it is swallowed.
      if (!(t instanceof SkipPageException)) {
        out = _jspx_out;
        // A committed response cannot take back bytes, so they are flushed; otherwise the partial
        // output is discarded. An IOException here is ignored so that the original throwable is
        // the one reported.
        if (out != null && out.getBufferSize() != 0) {
          try {
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (IOException e) {}
        }
        // A null page context means getPageContext itself failed, so the throwable is wrapped in a
        // ServletException instead.
        if (_jspx_page_context != null) {
          _jspx_page_context.handlePageException(t);
        }
        else {
          throw new ServletException(t);
        }
      }
    } finally {
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Classic tag with no parent; it returns true only when doEndTag returns SKIP_PAGE.
   */
  private boolean renderBackLink(final PageContext _jspx_page_context) throws Throwable {
    _jspx_page_context.getOut();
    LinkTag tag = new LinkTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setPageContext(_jspx_page_context);
      tag.setParent(null);
      tag.setId("back");
      tag.setHref("/!#/r/book/list");
      tag.doStartTag();
      if (tag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
    } finally {
      JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Uses the setJspContext and doTag protocol, whose result is never checked, so this helper
   * always returns false; destroyInstance takes the place of releaseTag.
   */
  private boolean renderNameLabel(final JspTag _jspx_parent, final PageContext _jspx_page_context) throws Throwable {
    _jspx_page_context.getOut();
    LabelTag tag = new LabelTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(_jspx_page_context);
      // The parent is the enclosing form tag passed from _jspService.
      tag.setParent(_jspx_parent);
      tag.setField("name");
      // Only the name label sets required; the description label leaves it unset.
      tag.setRequired(true);
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  private boolean renderNameField(final JspTag _jspx_parent, final PageContext _jspx_page_context) throws Throwable {
    _jspx_page_context.getOut();
    TextTag tag = new TextTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(_jspx_page_context);
      tag.setParent(_jspx_parent);
      tag.setField("name");
      // The size value "x-large" is passed to the tag as is.
      tag.setSize("x-large");
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  private boolean renderDescriptionLabel(final JspTag _jspx_parent, final PageContext _jspx_page_context) throws Throwable {
    _jspx_page_context.getOut();
    LabelTag tag = new LabelTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(_jspx_page_context);
      tag.setParent(_jspx_parent);
      tag.setField("description");
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  private boolean renderDescriptionField(final JspTag _jspx_parent, final PageContext _jspx_page_context) throws Throwable {
    _jspx_page_context.getOut();
    TextAreaTag tag = new TextAreaTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(_jspx_page_context);
      tag.setParent(_jspx_parent);
      tag.setField("description");
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * The parent is cast to Tag because the classic setParent takes a Tag; _jspService always passes
   * the form tag, which satisfies the cast.
   */
  private boolean renderSaveButton(final JspTag _jspx_parent, final PageContext _jspx_page_context) throws Throwable {
    _jspx_page_context.getOut();
    ButtonTag tag = new ButtonTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setPageContext(_jspx_page_context);
      tag.setParent((Tag) _jspx_parent);
      tag.setId("save");
      tag.doStartTag();
      if (tag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
    } finally {
      JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Uses the same href as the back link; true signals SKIP_PAGE to _jspService.
   */
  private boolean renderCancelLink(final JspTag _jspx_parent, final PageContext _jspx_page_context) throws Throwable {
    _jspx_page_context.getOut();
    LinkTag tag = new LinkTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setPageContext(_jspx_page_context);
      tag.setParent((Tag) _jspx_parent);
      tag.setId("cancel");
      tag.setHref("/!#/r/book/list");
      tag.doStartTag();
      if (tag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
    } finally {
      JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
    }
    return false;
  }
}
