/*
 * Renders an HTML page holding one form whose fieldset shows a label, a save button and a
 * drop-down for choosing a PDF page layout. _jspService first checks the HTTP method. It then
 * obtains a page context and writer, prepares the session, and writes the head with a translated
 * language and title, shared styles and an inline style block. It hands the body to
 * renderSetupForm and finally appends scripts. renderSetupForm drives a FormTag through its start,
 * body and end steps and calls the three child renderers in a fixed order; a true result from any
 * of them stops the whole page. One lazily created InstanceManager creates and disposes every tag
 * instance the page uses.
 */
package org.apache.jsp.book;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.RequestContext;
import com.zensario.base.web.WebUtils;
import com.zensario.base.web.tag.ButtonTag;
import com.zensario.base.web.tag.DropDownBoxTag;
import com.zensario.base.web.tag.FormTag;
import com.zensario.base.web.tag.LabelTag;
import com.zensario.html.Web;

import java.io.IOException;

import javax.servlet.DispatcherType;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;
import javax.servlet.jsp.tagext.JspTag;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.JspRuntimeLibrary;
import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.jasper.runtime.JspSourceImports;

public final class single_005fpage_005fdesign_005fsetup_005flayout_jsp extends BasePage
    implements JspSourceDependent, JspSourceImports {

  /**
   * Factory that lends a page context for each request; the context is handed back in the finally
   * block of _jspService.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  /**
   * Included page paths mapped to long values, returned by getDependants; the initial capacity
   * matches its two entries.
   */
  private static java.util.Map<java.lang.String,java.lang.Long> _jspx_dependants;

  static {
    _jspx_dependants = new java.util.HashMap<java.lang.String,java.lang.Long>(2);
    _jspx_dependants.put("/layout/common.jsp", Long.valueOf(1753319888520L));
    _jspx_dependants.put("/layout/meta.jsp", Long.valueOf(1753319888516L));
  }

  /**
   * Package and class import sets, filled once in the static block below and reported through
   * getPackageImports and getClassImports.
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
    _jspx_imports_classes.add("com.zensario.base.domain.User");
    _jspx_imports_classes.add("com.zensario.base.domain.Preference");
    _jspx_imports_classes.add("com.zensario.util.R");
  }

  /**
   * Volatile so that the double-checked locking in _jsp_getInstanceManager hands other threads a
   * fully built manager, never a half-published one.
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
   * Lazy double-checked creation: the first caller builds the manager from the servlet config
   * under a lock, and later callers get the cached instance without locking.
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
  public final void _jspService(final HttpServletRequest request, final HttpServletResponse response)
      throws IOException, ServletException {

    // Any method other than GET, POST or HEAD is refused with 405. The exception is an error
    // dispatch, where any method passes so the page can still render for a failed request such as
    // a PUT.
    final java.lang.String _jspx_method = request.getMethod();
    if (!"GET".equals(_jspx_method) && !"POST".equals(_jspx_method) && !"HEAD".equals(_jspx_method)
        && !DispatcherType.ERROR.equals(request.getDispatcherType())) {
      response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "JSPs only permit GET, POST or HEAD. Jasper also permits OPTIONS");
      return;
    }

    PageContext pageContext = null;
    HttpSession session = null;
    JspWriter out = null;
    JspWriter _jspx_out = null;


    try {
      response.setContentType("text/html; charset=UTF-8");
      // Arguments: no error page URL, a session is required, an 8192-character output buffer, and
      // autoflush on.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      pageContext.getServletContext();
      pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\n\n\n\n\n\n");
      // Output is still inside the 8192-character buffer, so clear can drop the blank lines
      // written just before.
      out.clear();
      out.write('\n');
      out.write('\n');
      out.write('\n');
      prepareSession(session);
      // The second clear drops the newlines from the lines above, so the doctype becomes the first
      // text the client receives.
      out.clear();
      out.write("<!DOCTYPE html>\n");
      out.write("<html lang=\"");
      final String lang_api1 = "lang";
      // The same translation key fills both the lang attribute and the class attribute of the html
      // element.
      out.print(I18n.translateCurrent(lang_api1));
      out.write("\" class=\"");
      final String lang_api2 = "lang";
      out.print(I18n.translateCurrent(lang_api2));
      out.write("\">\n");
      out.write("<head>\n");
      out.write("<meta http-equiv=\"content-type\" content=\"text/html; charset=UTF-8\"/>\n");
      out.write("<meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\" />\n");
      out.write("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1, minimum-scale=1, maximum-scale=2\">\n");
      out.write("<link id=\"favicon\" rel=\"shortcut icon\" href=\"");
      new RequestContext();
      out.print(RequestContext.getFavicon());
      out.write("\" />\n");
      out.write("\n");
      out.write("<title>");
      final String title = "label.single_design_page";
      out.print(I18n.translateCurrent(title));
      out.write("</title>\n");
      // Shared stylesheets come before the inline style block, so the inline rules win over shared
      // rules of equal specificity.
      WebUtils.writeStyles(out, request, Web.BASE, Web.APP, Web.BOOK);
      out.write('\n');
      out.write("<style type=\"text/css\">\n");
      out.write("#page_layout_form {\n");
      out.write("margin: 40px auto 0 auto;\n");
      out.write("width: 300px;\n");
      out.write("}\n");
      out.write("#page_layout_form dt {\n");
      out.write("float: none;\n");
      out.write("}\n");
      out.write("#page_layout_form fieldset div {\n");
      out.write("margin-left: 30px;\n");
      out.write("}\n");
      out.write("</style>\n");
      out.write("</head>\n");
      out.write("<body class=\"");
      // The browser name from WebUtils becomes the body class, so stylesheets can target it.
      out.print(WebUtils.getBrowser(request));
      out.write("\">\n");
      // A true result means a tag asked to skip the rest of the page. The scripts and closing tags
      // are then left out, and the finally block still releases the context.
      if (renderSetupForm(pageContext)) {
        return;
      }
      out.write('\n');
      // Scripts are written after the form markup, so the elements they work on already exist when
      // they load.
      WebUtils.writeScripts(out, new String[] {"prototype", "base", "app", "book" });
      out.write("\n");
      out.write("</body>\n");
      out.write("</html>\n");
    } catch (final java.lang.Throwable t) {
      // SkipPageException marks a deliberate early end and is dropped silently. For any other
      // error, the buffer is flushed if the response is already committed and discarded if not, so
      // an error page can start clean. An IOException during this step is ignored so the original
      // error is the one reported.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try {
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (final java.io.IOException e) {}
        if (pageContext != null) {
          // With a page context, the error goes to the page's error handling; if the context was
          // never obtained, the throwable is wrapped in a ServletException.
          pageContext.handlePageException(t);
        }
        else {
          throw new ServletException(t);
        }
      }
    } finally {
      // Runs on every exit, including the early return and when pageContext is still null.
      _jspxFactory.releasePageContext(pageContext);
    }
  }

  /**
   * Returns true when the form or one of its children asks to skip the rest of the page, and false
   * once the form is fully written. The children return true only after the writes before them, so
   * the page stops mid-form.
   */
  private final boolean renderSetupForm(final PageContext context) throws Throwable {
    JspWriter out = context.getOut();
    final FormTag tag = new FormTag();
    // The manager prepares the tag before any setter runs; the releaseTag call in the finally
    // block is its counterpart.
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setPageContext(context);
      tag.setParent(null);
      tag.setId("pdf_page_layout_setup_form");
      tag.setAction("#");
      // The doStartTag result picks the body mode. SKIP_BODY writes no body, and EVAL_BODY_INCLUDE
      // writes it straight to out. Any other value pushes a body buffer that the tag receives,
      // which is why popBody must follow the loop.
      final int _jspx_eval_com_zensario_base_web_tag_FormTag_0 = tag.doStartTag();
      if (_jspx_eval_com_zensario_base_web_tag_FormTag_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
        if (_jspx_eval_com_zensario_base_web_tag_FormTag_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          out = JspRuntimeLibrary.startBufferedBody(context, tag);
        }
        do {
          out.write("\n");
          out.write("<fieldset>\n");
          out.write("<legend><span>");
          if (renderLayoutLabel(tag, context)) {
              return true;
          }
          out.write(' ');
          if (renderSaveButton(tag, context)) {
              return true;
          }
          out.write("</span></legend>\n");
          out.write("<div>");
          if (renderLayoutDropDown(tag, context)) {
              return true;
          }
          out.write("</div>\n");
          out.write("</fieldset>\n");
          // The body is written again for as long as doAfterBody answers EVAL_BODY_AGAIN.
          final int _jspx_eval_com_zensario_base_web_tag_FormTag_0a = tag.doAfterBody();
          if (_jspx_eval_com_zensario_base_web_tag_FormTag_0a != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN) {
            break;
          }
        } while (true);
        if (_jspx_eval_com_zensario_base_web_tag_FormTag_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          // Pops the buffer pushed above and restores the outer writer; it runs only in the same
          // case that pushed.
          out = context.popBody();
        }
      }
      if (tag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
    } finally {
      JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Simple tag: it gets the JSP context, runs once through doTag and is destroyed through the
   * manager. It always returns false, which keeps the call site shaped like the others. Its for
   * value matches the drop-down's name.
   */
  private final boolean renderLayoutLabel(final JspTag parentTag, final PageContext context) throws Throwable {
    final JspWriter out = context.getOut();
    final LabelTag tag = new LabelTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(context);
      tag.setParent(parentTag);
      tag.setFor("pdf_page_layout");
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * Classic tag with no body. The parent is cast to Tag because a classic tag needs a Tag parent;
   * here that is the enclosing FormTag. Returns true only when doEndTag asks to skip the page.
   */
  private final boolean renderSaveButton(final JspTag parentTag, final PageContext context) throws Throwable {
    final JspWriter out = context.getOut();
    final ButtonTag tag = new ButtonTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setPageContext(context);
      tag.setParent((Tag) parentTag);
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
   * Simple tag whose options handler is named by a fully qualified class name given as a string;
   * like the label, it always returns false.
   */
  private final boolean renderLayoutDropDown(final JspTag parentTag, final PageContext context) throws Throwable {
    final JspWriter out = context.getOut();
    final DropDownBoxTag tag = new DropDownBoxTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(context);
      tag.setParent(parentTag);
      tag.setName("pdf_page_layout");
      tag.setValue("");
      tag.setModelHandler("com.zensario.book.domain.layout.PdfPageLayoutGroupModelHandler");
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }
}
