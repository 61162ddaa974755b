/*
 * Renders the form fragment for editing a definition-list style: a paragraph fieldset with top and
 * bottom margin pickers, a menu with a term entry and a description entry, and one hidden field
 * per entry holding that substyle's inherited CSS. The theme and style come from request
 * attributes that the forwarding code must set. _jspService writes the markup in document order,
 * calling a label helper before each picker. Every tag handler is created and injected through the
 * shared instance manager, configured, run, and destroyed in a finally block.
 */
package org.apache.jsp.book;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.tag.HiddenTag;
import com.zensario.base.web.tag.LabelTag;
import com.zensario.base.web.tag.PickerTag;
import com.zensario.theme.PropertyType;
import com.zensario.theme.StyleType;
import com.zensario.theme.Theme;
import com.zensario.theme.Style;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.DispatcherType;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

import org.apache.jasper.runtime.InstanceManagerFactory;
import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.jasper.runtime.JspSourceImports;
import org.apache.tomcat.InstanceManager;

/**
 * Implementing the two Jasper interfaces lets the container ask this page for its included-file
 * dependencies and its import lists through the three getters below.
 */
public final class theme_005fstyle_005fdefinition_005flist_jsp extends BasePage
    implements JspSourceDependent,
                 JspSourceImports {

  private static final JspFactory _jspxFactory =
          JspFactory.getDefaultFactory();

  /**
   * Holds a single entry for the included layout page; the getter returns this map itself, not a
   * copy.
   */
  private static Map<String,Long> _jspx_dependants;

  private static final Set<String> _jspx_imports_packages;

  private static final Set<String> _jspx_imports_classes;

  static {
    // The map is sized for one entry because the page depends on exactly one included file.
    _jspx_dependants = new HashMap<String,Long>(1);
    _jspx_dependants.put("/layout/common.jsp", Long.valueOf(1753319888520L));
    _jspx_imports_packages = new HashSet<String>();
    _jspx_imports_packages.add("javax.servlet");
    _jspx_imports_packages.add("javax.servlet.http");
    _jspx_imports_packages.add("javax.servlet.jsp");
    // These class names are the page's declared imports, reported through getClassImports; the set
    // is filled once when the class loads.
    _jspx_imports_classes = new HashSet<String>();
    _jspx_imports_classes.add("com.zensario.theme.Style");
    _jspx_imports_classes.add("com.zensario.theme.Theme");
    _jspx_imports_classes.add("com.zensario.base.web.Webs");
    _jspx_imports_classes.add("com.zensario.html.Web");
    _jspx_imports_classes.add("com.zensario.theme.PropertyType");
    _jspx_imports_classes.add("com.zensario.theme.StyleType");
    _jspx_imports_classes.add("com.zensario.base.domain.Preference");
    _jspx_imports_classes.add("com.zensario.util.R");
  }

  /**
   * Volatile so the double-checked locking in _jsp_getInstanceManager publishes a fully built
   * manager to other request threads.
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
   * Creates the manager lazily from the servlet config. The second null check inside the lock
   * stops two threads that both saw null from each creating one.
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
    // Anything other than GET, POST or HEAD gets a 405 and no page context, unless the request
    // arrives through an error dispatch, which is let through whatever its method.
    if (!"GET".equals(_jspx_method) && !"POST".equals(_jspx_method) && !"HEAD".equals(_jspx_method)
        && !DispatcherType.ERROR.equals(request.getDispatcherType())) {
      response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "JSPs only permit GET, POST or HEAD. Jasper also permits OPTIONS");
      return;
    }

    final PageContext pageContext;
    JspWriter out = null;
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;


    try {
      response.setContentType("text/html; charset=UTF-8");
      // The arguments request a session, an 8192-character buffer and auto-flush. The same context
      // is kept in _jspx_page_context for the catch and finally blocks.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write('\n');
      out.write("\n\n\n\n\n\n");
      // Discards the blank lines written so far, so the fragment's output starts only after this
      // point. With an 8192-character buffer these few characters cannot have been flushed yet, so
      // clear() succeeds.
      out.clear();
      out.write('\n');
      out.write("\n\n\n\n\n");

// Both values are cast from request attributes. A missing attribute yields null and fails with an
// exception at the first picker or hidden field that uses it.
Theme theme = (Theme) request.getAttribute("theme");
Style style = (Style) request.getAttribute("style");

      out.write("\n");
      out.write("<fieldset>\n");
      out.write("<legend><span>");
      out.print(I18n.translate("label.paragraph"));
      out.write("</span></legend>\n");
      out.write("<dl>\n");
      out.write("<dt>");
      // The label helpers always return false, so this early return never fires and output
      // continues to the <dd>.
      if (_jspx_meth_wlabel_005f0(_jspx_page_context))
        return;
      out.write("\n");
      out.write("<dd>");
      PickerTag _jspx_th_wpicker_005f0 = new PickerTag();
      _jsp_getInstanceManager().newInstance(_jspx_th_wpicker_005f0);
      try {
        _jspx_th_wpicker_005f0.setJspContext(_jspx_page_context);
        // This id equals the for value set in _jspx_meth_wlabel_005f0, which ties the "before"
        // label to this picker; changing one means changing the other.
        _jspx_th_wpicker_005f0.setId("image_margin_top");
        _jspx_th_wpicker_005f0.setName("style_margin_top");
        // Reads the MARGIN_TOP property, with 0 as the second argument, as the picker's starting
        // value. The form field name style_margin_top is what gets submitted.
        _jspx_th_wpicker_005f0.setValue( style.getValueOrZero(PropertyType.MARGIN_TOP, 0) );
        _jspx_th_wpicker_005f0.setType("box");
        _jspx_th_wpicker_005f0.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(_jspx_th_wpicker_005f0);
      }
      out.write("\n");
      out.write("<dt>");
      if (_jspx_meth_wlabel_005f1(_jspx_page_context))
        return;
      out.write("\n");
      out.write("<dd>");
      PickerTag _jspx_th_wpicker_005f1 = new PickerTag();
      _jsp_getInstanceManager().newInstance(_jspx_th_wpicker_005f1);
      try {
        _jspx_th_wpicker_005f1.setJspContext(_jspx_page_context);
        _jspx_th_wpicker_005f1.setId("image_margin_bottom");
        _jspx_th_wpicker_005f1.setName("style_margin_bottom");
        _jspx_th_wpicker_005f1.setValue( style.getValueOrZero(PropertyType.MARGIN_BOTTOM, 0) );
        _jspx_th_wpicker_005f1.setType("box");
        _jspx_th_wpicker_005f1.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(_jspx_th_wpicker_005f1);
      }
      out.write("\n");
      out.write("</dl>\n");
      out.write("</fieldset>\n");
      out.write("<menu id=\"substyle_menu\">\n");
      // Each menu item's class is the style's type name plus a suffix. For a type name "x", the
      // items get classes "x_term" and "x_description".
      out.write("<li class=\"");
      out.print( style.getTypeName() );
      out.write("_term\">");
      out.print(I18n.translate("label.definition_list_term"));
      out.write("\n");
      out.write("<li class=\"");
      out.print( style.getTypeName() );
      out.write("_description\">");
      out.print(I18n.translate("label.definition_list_description"));
      out.write("\n");
      out.write("</menu>\n");

// These ids add the "substyle_" prefix to the menu classes. For type name "x" they are
// "substyle_x_term" and "substyle_x_description", which pairs each hidden field with its menu
// item.
String termName = "substyle_" + style.getTypeName() + "_term";
String descName = "substyle_" + style.getTypeName() + "_description";

      out.write('\n');
      HiddenTag _jspx_th_whidden_005f0 = new HiddenTag();
      _jsp_getInstanceManager().newInstance(_jspx_th_whidden_005f0);
      try {
        _jspx_th_whidden_005f0.setJspContext(_jspx_page_context);
        _jspx_th_whidden_005f0.setId(termName);
        // Looks up the substyle by the literal key "term" and resolves its CSS against the theme's
        // GENERAL style. A null substyle or a null theme throws here.
        _jspx_th_whidden_005f0.setValue( style.getSubstyle("term").getInheritedCss(theme.getStyleByType(StyleType.GENERAL)) );
        _jspx_th_whidden_005f0.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(_jspx_th_whidden_005f0);
      }
      out.write('\n');
      HiddenTag _jspx_th_whidden_005f1 = new HiddenTag();
      _jsp_getInstanceManager().newInstance(_jspx_th_whidden_005f1);
      try {
        _jspx_th_whidden_005f1.setJspContext(_jspx_page_context);
        _jspx_th_whidden_005f1.setId(descName);
        _jspx_th_whidden_005f1.setValue( style.getSubstyle("description").getInheritedCss(theme.getStyleByType(StyleType.GENERAL)) );
        _jspx_th_whidden_005f1.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(_jspx_th_whidden_005f1);
      }
      out.write('\n');
      out.write('\n');
    } catch (Throwable t) {
      // SkipPageException ends the page quietly. For any other error, if a response is already
      // committed the buffer is flushed, otherwise it is cleared; an IOException during that step
      // is ignored so the original error still gets reported.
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
        // Without a page context, meaning getPageContext itself failed, the error is wrapped in a
        // ServletException.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Runs on every path, including the early returns, so the page context is always handed back
      // to the factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Writes the "before" label bound to the top-margin picker and returns false so the caller keeps
   * rendering.
   */
  private boolean _jspx_meth_wlabel_005f0(PageContext _jspx_page_context)
          throws Throwable {
    JspWriter out = _jspx_page_context.getOut();
    //  wlabel
    LabelTag _jspx_th_wlabel_005f0 = new LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_wlabel_005f0);
    try {
      _jspx_th_wlabel_005f0.setJspContext(_jspx_page_context);
      _jspx_th_wlabel_005f0.setKey("label.before");
      _jspx_th_wlabel_005f0.setFor("image_margin_top");
      _jspx_th_wlabel_005f0.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_wlabel_005f0);
    }
    return false;
  }

  private boolean _jspx_meth_wlabel_005f1(PageContext _jspx_page_context)
          throws Throwable {
    JspWriter out = _jspx_page_context.getOut();
    //  wlabel
    LabelTag _jspx_th_wlabel_005f1 = new LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_wlabel_005f1);
    try {
      _jspx_th_wlabel_005f1.setJspContext(_jspx_page_context);
      _jspx_th_wlabel_005f1.setKey("label.after");
      _jspx_th_wlabel_005f1.setFor("image_margin_bottom");
      _jspx_th_wlabel_005f1.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_wlabel_005f1);
    }
    return false;
  }
}
