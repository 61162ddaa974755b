/*
 * Renders the settings fragment for an unordered-list style: a paragraph fieldset with two margin
 * pickers, a menu of three list levels, and one hidden field per level holding that level's
 * substyle value. The request must carry "theme" and "style" attributes, which are read once and
 * then feed the pickers and hidden fields. Each tag is created, registered with the instance
 * manager, run and destroyed in turn, so no tag instance outlives its own call. Output goes
 * through a buffered page writer that is cleared early, and any failure other than
 * SkipPageException goes to the page context's error handling.
 */
package org.apache.jsp.book;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.tag.HiddenTag;
import com.zensario.base.web.tag.LabelTag;
import com.zensario.base.web.tag.PickerTag;
import com.zensario.theme.PropertyType;
import com.zensario.theme.Style;
import com.zensario.theme.StyleType;
import com.zensario.theme.Theme;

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
 * 順序なしリストのスタイル設定画面。
 */
public final class theme_005fstyle_005funordered_005flist_jsp extends BasePage
    implements JspSourceDependent,
                 JspSourceImports {

  /**
   * Shared by every request; it hands out the page context at the start of _jspService and takes
   * it back in the finally block.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  /**
   * Holds the one included layout file with a recorded long value; getDependants exposes it so the
   * container can judge whether this page is out of date.
   */
  private static Map<String,Long> _jspx_dependants;

  static {
    _jspx_dependants = new HashMap<String,Long>(1);
    _jspx_dependants.put("/layout/common.jsp", Long.valueOf(1753319888520L));
  }

  /**
   * Both import sets are filled once in static blocks and then returned unchanged by
   * getPackageImports and getClassImports.
   */
  private static final Set<String> _jspx_imports_packages;

  static {
    _jspx_imports_packages = new HashSet<>();
    _jspx_imports_packages.add("javax.servlet");
    _jspx_imports_packages.add("javax.servlet.http");
    _jspx_imports_packages.add("javax.servlet.jsp");
  }

  private static final Set<String> _jspx_imports_classes;

  static {
    _jspx_imports_classes = new HashSet<>();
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
   * Volatile, so threads that read the field without the lock see the manager written inside the
   * synchronized block fully built.
   */
  private volatile InstanceManager _jsp_instancemanager;

  @Override
  public final Map<String,Long> getDependants() {
    return _jspx_dependants;
  }

  @Override
  public final Set<String> getPackageImports() {
    return _jspx_imports_packages;
  }

  @Override
  public final Set<String> getClassImports() {
    return _jspx_imports_classes;
  }

  /**
   * Double-checked lazy creation: the first caller builds the manager from the servlet config
   * under the lock, and later calls return the cached one without locking. Every tag creation and
   * destruction below goes through here.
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

    // Error dispatches skip the method check so an error page can still render for a request that
    // came in with, say, PUT; any other dispatch allows only GET, POST and HEAD and answers 405
    // otherwise.
    if (!DispatcherType.ERROR.equals(request.getDispatcherType())) {
      final String _jspx_method = request.getMethod();
      if (!"GET".equals(_jspx_method) && !"POST".equals(_jspx_method) && !"HEAD".equals(_jspx_method)) {
        response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "JSPs only permit GET, POST or HEAD. Jasper also permits OPTIONS");
        return;
      }
    }

    final PageContext pageContext;
    javax.servlet.http.HttpSession session = null;
    JspWriter out = null;
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;


    try {
      response.setContentType("text/html; charset=UTF-8");
      // Arguments: no error page URL, a session is required, an 8192-byte buffer, and auto-flush
      // on.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      final javax.servlet.ServletContext application = pageContext.getServletContext();
      final javax.servlet.ServletConfig config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      // Drops the newlines buffered so far; this works only because nothing has been flushed yet,
      // which the 8192-byte buffer ensures for these few characters.
      out.clear();
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');


	// Precondition: the caller sets both attributes; a missing style makes the first getProperty
	// call throw, and that throwable lands in the catch below.
	Theme theme = (Theme)request.getAttribute("theme");
	Style style = (Style)request.getAttribute("style");

      out.write('\n');
      out.write('\n');
      // The boolean returned by the label helper is ignored here; both label helpers always return
      // false.
      out.write("<fieldset>\n<legend><span>"); final String _jspx_label=("label.paragraph"); out.print(I18n.getText("label.paragraph")); out.write("</span></legend>\n<dl>\n<dt>"); renderLabelBefore(_jspx_page_context)
;
      // The picker's name must match the "for" value set in renderLabelBefore so the label points
      // at this control; its target names the style property it edits.
      out.write("\n<dd>"); { final PickerTag _jspx_th_r_005fpicker_005f0 = new  PickerTag();
      // Registering with the instance manager before use and destroying in finally keeps the pair
      // balanced even when doTag throws.
      _jsp_getInstanceManager().newInstance(_jspx_th_r_005fpicker_005f0);
      try { _jspx_th_r_005fpicker_005f0.setJspContext(_jspx_page_context);

      { _jspx_th_r_005fpicker_005f0.setName("image_margin_top"); }
      { _jspx_th_r_005fpicker_005f0.setTarget("style_margin_top"); }
      { _jspx_th_r_005fpicker_005f0.setValue(style.getProperty(PropertyType.MARGIN_TOP, 0)); }
      { _jspx_th_r_005fpicker_005f0.setType("box"); }
      _jspx_th_r_005fpicker_005f0.doTag(); } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005fpicker_005f0);
      } }
      out.write("\n<dt>"); renderLabelAfter(_jspx_page_context)
;
      // Same pattern for the bottom margin, tied to renderLabelAfter through the name
      // "image_margin_bottom".
      out.write("\n<dd>"); { final PickerTag _jspx_th_r_005fpicker_005f1 = new  PickerTag();
      _jsp_getInstanceManager().newInstance(_jspx_th_r_005fpicker_005f1);
      try { _jspx_th_r_005fpicker_005f1.setJspContext(_jspx_page_context);

      { _jspx_th_r_005fpicker_005f1.setName("image_margin_bottom"); }
      { _jspx_th_r_005fpicker_005f1.setTarget("style_margin_bottom"); }
      { _jspx_th_r_005fpicker_005f1.setValue(style.getProperty(PropertyType.MARGIN_BOTTOM, 0)); }
      { _jspx_th_r_005fpicker_005f1.setType("box"); }
      _jspx_th_r_005fpicker_005f1.doTag(); } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005fpicker_005f1);
      } }
      // Each menu item class, e.g. unordered_list1, lines up with a hidden field named
      // substyle_unordered_list1 below; each hidden value is that level's substyle passed through
      // toValue with the theme's general style.
      out.write("\n</dl>\n</fieldset>\n<menu id=\"substyle_menu\">\n<li class=\"unordered_list1\">"); final String _jspx_label1=("label.unordered_list1"); out.print(I18n.getText("label.unordered_list1")); out.write("\n<li class=\"unordered_list2\">"); final String _jspx_label2=("label.unordered_list2"); out.print(I18n.getText("label.unordered_list2")); out.write("\n<li class=\"unordered_list3\">"); final String _jspx_label3=("label.unordered_list3"); out.print(I18n.getText("label.unordered_list3")); out.write("\n</menu>\n"); { final HiddenTag _jspx_th_r_005fhidden_005f0 = new  HiddenTag();
      _jsp_getInstanceManager().newInstance(_jspx_th_r_005fhidden_005f0);
      try { _jspx_th_r_005fhidden_005f0.setJspContext(_jspx_page_context);

      { _jspx_th_r_005fhidden_005f0.setName("substyle_unordered_list1"); }
      { _jspx_th_r_005fhidden_005f0.setValue(style.getSubstyle(StyleType.UNORDERED_LIST1).toValue(theme.getStyle(StyleType.GENERAL))); }
      _jspx_th_r_005fhidden_005f0.doTag(); } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005fhidden_005f0);
      } }
      out.write('\n');
      { final HiddenTag _jspx_th_r_005fhidden_005f1 = new  HiddenTag();
      _jsp_getInstanceManager().newInstance(_jspx_th_r_005fhidden_005f1);
      try { _jspx_th_r_005fhidden_005f1.setJspContext(_jspx_page_context);

      { _jspx_th_r_005fhidden_005f1.setName("substyle_unordered_list2"); }
      { _jspx_th_r_005fhidden_005f1.setValue(style.getSubstyle(StyleType.UNORDERED_LIST2).toValue(theme.getStyle(StyleType.GENERAL))); }
      _jspx_th_r_005fhidden_005f1.doTag(); } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005fhidden_005f1);
      } }
      out.write('\n');
      { final HiddenTag _jspx_th_r_005fhidden_005f2 = new  HiddenTag();
      _jsp_getInstanceManager().newInstance(_jspx_th_r_005fhidden_005f2);
      try { _jspx_th_r_005fhidden_005f2.setJspContext(_jspx_page_context);

      { _jspx_th_r_005fhidden_005f2.setName("substyle_unordered_list3"); }
      { _jspx_th_r_005fhidden_005f2.setValue(style.getSubstyle(StyleType.UNORDERED_LIST3).toValue(theme.getStyle(StyleType.GENERAL))); }
      _jspx_th_r_005fhidden_005f2.doTag(); } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005fhidden_005f2);
      } }
      out.write('\n');
      out.write('\n');
    } catch (final Throwable t) {
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0) {
          try {
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (final IOException e) {}
        }
        // A null page context means getPageContext itself failed, so there is nothing to hand the
        // error to and it is rethrown wrapped.
        if (_jspx_page_context != null) {
          _jspx_page_context.handlePageException(t);
        } else {
          throw new ServletException(t);
        }
      }
    } finally {
      // Runs on every path, including when a SkipPageException was swallowed.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Writes the "before" label bound to the top-margin picker; it always returns false, so the
   * caller never stops the page because of it.
   */
  private boolean renderLabelBefore(final PageContext _jspx_page_context) throws Throwable {
    final JspWriter out = _jspx_page_context.getOut();
    final LabelTag _jspx_th_r_005flabel_005f0 = new  LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005flabel_005f0);
    try { _jspx_th_r_005flabel_005f0.setJspContext(_jspx_page_context);

    { _jspx_th_r_005flabel_005f0.setKey("label.before"); }
    { _jspx_th_r_005flabel_005f0.setFor("image_margin_top"); }
    _jspx_th_r_005flabel_005f0.doTag(); } finally {
    _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005flabel_005f0);
    }

    return false;
  }

  /**
   * Counterpart for the "after" label, bound to the bottom-margin picker by the same for/name
   * link.
   */
  private boolean renderLabelAfter(final PageContext _jspx_page_context) throws Throwable {
    final JspWriter out = _jspx_page_context.getOut();
    final LabelTag _jspx_th_r_005flabel_005f1 = new  LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005flabel_005f1);
    try { _jspx_th_r_005flabel_005f1.setJspContext(_jspx_page_context);

    { _jspx_th_r_005flabel_005f1.setKey("label.after"); }
    { _jspx_th_r_005flabel_005f1.setFor("image_margin_bottom"); }
    _jspx_th_r_005flabel_005f1.doTag(); } finally {
    _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005flabel_005f1);
    }

    return false;
  }
}
