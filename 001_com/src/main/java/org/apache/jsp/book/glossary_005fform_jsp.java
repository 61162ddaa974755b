/*
 * Renders the form for creating or updating the Glossary placed in the request attribute glossary:
 * a back link, a heading chosen by whether that glossary is persistent, a form named glossary with
 * a required name field and a description text area, and save and cancel controls. _jspService
 * writes the static markup between tag calls and hands the label, text, text area and button tags
 * to helper methods, each returning true only when the rest of the page must be skipped. Classic
 * tags go through doStartTag, doEndTag and releaseTag, while simple tags run doTag and are
 * destroyed directly, all created through one lazily obtained InstanceManager.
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
import com.zensario.book.glossary.Glossary;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.DispatcherType;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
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
import org.apache.tomcat.InstanceManager;

/**
 * Renders Glossary create/update form.
 */
public final class glossary_005fform_jsp extends BasePage
                 implements JspSourceDependent,
                 JspSourceImports {

  private static final JspFactory _jspxFactory =
          JspFactory.getDefaultFactory();

  private static Map<String,Long> _jspx_dependants;

  static {
    _jspx_dependants = new HashMap<String,Long>(1);
    _jspx_dependants.put("/layout/common.jsp", 1753319888520L);
  }

  private static final Set<String> _jspx_imports_packages;

  private static final Set<String> _jspx_imports_classes;

  static {
    _jspx_imports_packages = new HashSet<>();
    _jspx_imports_packages.add("javax.servlet");
    _jspx_imports_packages.add("javax.servlet.http");
    _jspx_imports_packages.add("javax.servlet.jsp");
    _jspx_imports_classes = new HashSet<>();
    _jspx_imports_classes.add("com.zensario.book.glossary.Glossary");
    _jspx_imports_classes.add("com.zensario.base.web.Webs");
    _jspx_imports_classes.add("com.zensario.html.Web");
    _jspx_imports_classes.add("com.zensario.base.domain.Preference");
    _jspx_imports_classes.add("com.zensario.util.R");
  }

  /**
   * Set on first use by _jsp_getInstanceManager; volatile so other threads see the fully built
   * manager once the field is non-null.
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
   * The unsynchronized check keeps later calls lock-free, and the second check inside the lock
   * stops two threads that both saw null from creating two managers.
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
    // Only GET, POST and HEAD render normally; other methods get a 405 unless the request is an
    // error dispatch.
    if (!"GET".equals(_jspx_method) && !"POST".equals(_jspx_method) && !"HEAD".equals(_jspx_method)
        && !DispatcherType.ERROR.equals(request.getDispatcherType())) {
      response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "JSPs only permit GET, POST or HEAD. Jasper also permits OPTIONS");
      return;
    }

    final PageContext pageContext;
    HttpSession session = null;
    final ServletContext application;
    final ServletConfig config;
    JspWriter out = null;
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;


    try {
      response.setContentType("text/html; charset=UTF-8");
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
      // Discards the newlines written so far, which is possible only while the buffer has not been
      // flushed.
      out.clear();
      out.write('\n');
      out.write('\n');
      out.write('\n');
      // Expects the forwarding code to have set a Glossary under glossary; isPersistent picks the
      // heading key, so a stored glossary shows label.update_glossary and a new one
      // label.create_glossary.
      final Glossary G = (Glossary)request.getAttribute("glossary");
      // Target of both the back link and the cancel link.
      final String SELF = "/!#/r/glossary/load";
      final String title = G.isPersistent() ? "label.update_glossary" : "label.create_glossary";
      out.write("\n<div>\n");
      LinkTag _jspx_th_form_link_0 = new LinkTag();
      // Registers the new tag with the instance manager before its attributes are set; releaseTag
      // in the finally hands it back even if the tag throws.
      _jsp_getInstanceManager().newInstance(_jspx_th_form_link_0);
      try {
        _jspx_th_form_link_0.setPageContext(_jspx_page_context);
        _jspx_th_form_link_0.setParent(null);
        _jspx_th_form_link_0.setId("back");
        _jspx_th_form_link_0.setHref(SELF);
        _jspx_th_form_link_0.doStartTag();
        // SKIP_PAGE from a tag ends rendering at once; this finally still releases the tag and the
        // outer finally the page context.
        if (_jspx_th_form_link_0.doEndTag() == Tag.SKIP_PAGE) {
          return;
        }
      } finally {
        JspRuntimeLibrary.releaseTag(_jspx_th_form_link_0, _jsp_getInstanceManager(), false);
      }
      out.write("\n</div>\n<h1>");
      out.print( I18n.translate(title) );
      out.write("</h1>\n");
      FormTag _jspx_th_form_form_0 = new FormTag();
      _jsp_getInstanceManager().newInstance(_jspx_th_form_form_0);
      try {
        _jspx_th_form_form_0.setPageContext(_jspx_page_context);
        _jspx_th_form_form_0.setParent(null);
        _jspx_th_form_form_0.setName("glossary");
        // The return value decides the body: SKIP_BODY omits it, EVAL_BODY_INCLUDE writes it
        // straight to the page, and any other value sends it to a buffer the tag can read.
        int _jspx_eval_form_form_0 = _jspx_th_form_form_0.doStartTag();
        if (_jspx_eval_form_form_0 != Tag.SKIP_BODY) {
          // the body is written to a buffer unless the tag asks for direct inclusion
          if (_jspx_eval_form_form_0 != Tag.EVAL_BODY_INCLUDE) {
            // startBufferedBody pushes a new BodyContent and returns it, so every write below
            // lands there until popBody.
            out = JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_form_form_0);
          }
          // Writes the body once, then again each time doAfterBody returns EVAL_BODY_AGAIN.
          do {
            out.write("\n<fieldset>\n<legend><span>");
            out.print( I18n.translate("label.basics") );
            out.write("</span></legend>\n<dl>\n<dt>");
            // Each helper returns true only when its tag asked to skip the page, in which case
            // rendering stops here.
            if (_jspx_meth_form_label_0(_jspx_th_form_form_0, _jspx_page_context))
              return;
            out.write("\n<dd>");
            if (_jspx_meth_form_text_0(_jspx_th_form_form_0, _jspx_page_context))
              return;
            out.write("\n<dt>");
            if (_jspx_meth_form_label_1(_jspx_th_form_form_0, _jspx_page_context))
              return;
            out.write("\n<dd>");
            if (_jspx_meth_form_textarea_0(_jspx_th_form_form_0, _jspx_page_context))
              return;
            out.write("\n</dl>\n</fieldset>\n<div class=\"buttons\">\n");
            if (_jspx_meth_form_button_0(_jspx_th_form_form_0, _jspx_page_context))
              return;
            out.write('\n');
            LinkTag _jspx_th_form_link_1 = new LinkTag();
            _jsp_getInstanceManager().newInstance(_jspx_th_form_link_1);
            try {
              _jspx_th_form_link_1.setPageContext(_jspx_page_context);
              // Unlike the back link, this one sits inside the form, so its parent is the form tag
              // rather than null.
              _jspx_th_form_link_1.setParent(_jspx_th_form_form_0);
              _jspx_th_form_link_1.setId("cancel");
              _jspx_th_form_link_1.setHref(SELF);
              _jspx_th_form_link_1.doStartTag();
              if (_jspx_th_form_link_1.doEndTag() == Tag.SKIP_PAGE) {
                return;
              }
            } finally {
              JspRuntimeLibrary.releaseTag(_jspx_th_form_link_1, _jsp_getInstanceManager(), false);
            }
            out.write("\n</div>\n");
          } while (_jspx_th_form_form_0.doAfterBody() == BodyTag.EVAL_BODY_AGAIN);
          if (_jspx_eval_form_form_0 != Tag.EVAL_BODY_INCLUDE) {
            // Restores the writer that was current before startBufferedBody, so the script after
            // the form goes to the page and not into the form's buffer.
            out = _jspx_page_context.popBody();
          }
        }
        // doEndTag runs after the body, buffered or not, and can still end the page.
        if (_jspx_th_form_form_0.doEndTag() == Tag.SKIP_PAGE) {
          return;
        }
      } finally {
        JspRuntimeLibrary.releaseTag(_jspx_th_form_form_0, _jsp_getInstanceManager(), false);
      }
      out.write("\n<script>\nnew glossary.FormUI();\n</script>\n");
      out.write('\n');
    } catch (Throwable t) {
      // SkipPageException is left alone; otherwise committed output is flushed, uncommitted output
      // cleared, and the failure goes to the page context's handler or, without one, out as a
      // ServletException.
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
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Runs on every exit, including the early returns after SKIP_PAGE.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Simple tags like this label run in one doTag call with the page as JSP context and the form as
   * parent; the method always returns false because doTag has no skip-page result, and a
   * SkipPageException from it propagates instead.
   */
  private boolean _jspx_meth_form_label_0(JspTag _jspx_th_form_form_0, PageContext _jspx_page_context)
        throws Throwable {
    _jspx_page_context.getOut();
    LabelTag _jspx_th_form_label_0 = new LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_form_label_0);
    try {
      _jspx_th_form_label_0.setJspContext(_jspx_page_context);
      _jspx_th_form_label_0.setParent(_jspx_th_form_form_0);
      _jspx_th_form_label_0.setFor("name");
      // Marks the name label as required; the description label sets no such flag.
      _jspx_th_form_label_0.setRequired(true);
      _jspx_th_form_label_0.doTag();
    } finally {
      // Simple tags are destroyed with destroyInstance instead of releaseTag, and this runs even
      // when doTag throws.
      _jsp_getInstanceManager().destroyInstance(_jspx_th_form_label_0);
    }
    return false;
  }

  private boolean _jspx_meth_form_text_0(JspTag _jspx_th_form_form_0, PageContext _jspx_page_context)
        throws Throwable {
    _jspx_page_context.getOut();
    TextTag _jspx_th_form_text_0 = new TextTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_form_text_0);
    try {
      _jspx_th_form_text_0.setJspContext(_jspx_page_context);
      _jspx_th_form_text_0.setParent(_jspx_th_form_form_0);
      _jspx_th_form_text_0.setName("name");
      _jspx_th_form_text_0.setSize("x-large");
      _jspx_th_form_text_0.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_form_text_0);
    }
    return false;
  }

  private boolean _jspx_meth_form_label_1(JspTag _jspx_th_form_form_0, PageContext _jspx_page_context)
        throws Throwable {
    _jspx_page_context.getOut();
    LabelTag _jspx_th_form_label_1 = new LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_form_label_1);
    try {
      _jspx_th_form_label_1.setJspContext(_jspx_page_context);
      _jspx_th_form_label_1.setParent(_jspx_th_form_form_0);
      _jspx_th_form_label_1.setFor("description");
      _jspx_th_form_label_1.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_form_label_1);
    }
    return false;
  }

  private boolean _jspx_meth_form_textarea_0(JspTag _jspx_th_form_form_0, PageContext _jspx_page_context)
        throws Throwable {
    _jspx_page_context.getOut();
    TextAreaTag _jspx_th_form_textarea_0 = new TextAreaTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_form_textarea_0);
    try {
      _jspx_th_form_textarea_0.setJspContext(_jspx_page_context);
      _jspx_th_form_textarea_0.setParent(_jspx_th_form_form_0);
      _jspx_th_form_textarea_0.setName("description");
      _jspx_th_form_textarea_0.setAutoResize(true);
      _jspx_th_form_textarea_0.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_form_textarea_0);
    }
    return false;
  }

  /**
   * The save button is a classic tag, so unlike the other helpers this one can return true: only a
   * SKIP_PAGE from doEndTag falls past the if to the final return.
   */
  private boolean _jspx_meth_form_button_0(JspTag _jspx_th_form_form_0, PageContext _jspx_page_context)
        throws Throwable {
    _jspx_page_context.getOut();
    ButtonTag _jspx_th_form_button_0 = new ButtonTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_form_button_0);
    try {
      _jspx_th_form_button_0.setPageContext(_jspx_page_context);
      // The form tag arrives typed as JspTag, and the classic setParent needs a Tag, hence the
      // cast.
      _jspx_th_form_button_0.setParent((Tag) _jspx_th_form_form_0);
      _jspx_th_form_button_0.setId("save");
      _jspx_th_form_button_0.doStartTag();
      if (_jspx_th_form_button_0.doEndTag() != Tag.SKIP_PAGE) {
        return false;
      }
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_form_button_0, _jsp_getInstanceManager(), false);
    }
    return true;
  }
}
