/*
 * Renders the user style type page: a header with back and create links, a hidden form for adding
 * a type by key, name and group, a sortable panel listing registered block, table and character
 * styles, a hidden rename form, then a script starting the client-side UserStyleType object.
 * _jspService writes markup in order and hands each tag to a small helper. Classic-tag helpers
 * return true when doEndTag asks to skip the rest of the page, and _jspService then returns at
 * once; simple-tag helpers always return false. Listed items come from UserStyleRegistry at render
 * time.
 */
package org.apache.jsp.book;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.base.web.tag.ButtonTag;
import com.zensario.base.web.tag.DropDownBoxTag;
import com.zensario.base.web.tag.LabelTag;
import com.zensario.base.web.tag.LinkTag;
import com.zensario.base.web.tag.TextTag;
import com.zensario.theme.UserStyleRegistry;
import com.zensario.theme.UserStyleType;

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
import org.apache.jasper.runtime.JspRuntimeLibrary;
import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.jasper.runtime.JspSourceImports;
import org.apache.tomcat.InstanceManager;

/**
 * ユーザスタイル種類管理。
 */
public final class theme_005fuser_005fstyle_005ftype_jsp extends BasePage
    implements JspSourceDependent,
                 JspSourceImports {

  /**
   * One factory for all requests; it supplies each request's page context and takes it back in the
   * finally block.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  /**
   * Maps the single included layout path to a recorded long value; getDependants exposes it so the
   * container can judge whether the page is out of date.
   */
  private static Map<String,Long> _jspx_dependants;

  static {
    _jspx_dependants = new HashMap<String,Long>(1);
    _jspx_dependants.put("/layout/common.jsp", Long.valueOf(1753319888520L));
  }

  /**
   * Both import sets are built once in static blocks, and the getters below return these same set
   * objects.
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
    _jspx_imports_classes.add("com.zensario.base.web.html.EscapeMode");
    _jspx_imports_classes.add("com.zensario.base.web.Webs");
    _jspx_imports_classes.add("com.zensario.theme.UserStyleTypes");
    _jspx_imports_classes.add("com.zensario.html.Web");
    _jspx_imports_classes.add("com.zensario.theme.UserStyleType");
    _jspx_imports_classes.add("com.zensario.base.domain.Preference");
    _jspx_imports_classes.add("com.zensario.util.R");
  }

  /**
   * Volatile, so the manager assigned inside the lock is visible and fully built to threads that
   * check it without locking.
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
   * Lazily creates the instance manager on first use, checking before and again inside the lock so
   * concurrent first requests build it only once.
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

    // Error dispatches bypass the method check; any other request using a method other than GET,
    // POST or HEAD gets 405 and no page.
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
      // No error page URL, a session is required, an 8192-byte buffer, auto-flush on.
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
      // Clears the leading newlines while they are still in the unflushed buffer, so the body
      // starts with the header markup.
      out.clear();
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      // A true result from a classic-tag helper means SKIP_PAGE; returning here ends the page, and
      // the finally block still releases the page context.
      out.write("<div id=\"app_header\">\n<i data-icon=\"color_lens\"></i>\n<h1>"); final String _jspx_label=("label.user_style_type"); out.print(I18n.getText("label.user_style_type")); out.write("</h1>\n<div>\n"); if (renderBackLink(_jspx_page_context)) { return; }
      out.write('\n');
      if (renderCreateLink(_jspx_page_context)) { return; }
      // The add form starts hidden. The label helpers set "for" to key, name and type, which match
      // the names given in the field helpers, so each label stays tied to its control.
      out.write("\n</div>\n</div>\n<form id=\"user_style_type_form\" method=\"post\" style=\"display: none;\">\n<fieldset>\n<legend><span>"); final String _jspx_label1=("label.user_style_type"); out.print(I18n.getText("label.user_style_type")); out.write("</span></legend>\n<dl>\n<dt>"); renderKeyLabel(_jspx_page_context)
;
      out.write("\n<dd>"); renderKeyField(_jspx_page_context)
;
      out.write("\n<dt>"); renderNameLabel(_jspx_page_context)
;
      out.write("\n<dd>"); renderNameField(_jspx_page_context)
;
      out.write("\n<dt>"); renderTypeLabel(_jspx_page_context)
;
      out.write("\n<dd>"); renderTypeDropDown(_jspx_page_context)
;
      // Add and cancel follow the same early-return rule as the header links.
      out.write("\n</dl>\n</fieldset>\n<div class=\"buttons\">\n"); if (renderAddButton(_jspx_page_context)) { return; }
      out.write('\n');
      if (renderCancelLink(_jspx_page_context)) { return; }
      // The block section is written only when the registry has block styles, and the list is
      // fetched again for the loop. Each item carries the type id as element id, its key as value,
      // an escaped name as title and the display name as text, followed by a remove link built by
      // a fresh LinkTag.
      out.write("\n</div>\n</form>\n<div id=\"custom_style_type_panel\" class=\"sortable\">\n");  if (!UserStyleRegistry.getBlockStyles().isEmpty()) { out.write("\n<fieldset>\n<legend><span>"); final String _jspx_label2=("label.text_paragraph"); out.print(I18n.getText("label.text_paragraph")); out.write("</span></legend>\n<ul>\n");  for (UserStyleType type : UserStyleRegistry.getBlockStyles()) { out.write("\n<li id=\""); out.print(type.getId()); out.write("\" class=\"insertable\" value=\""); out.print(type.getKey()); out.write("\">\n<span title=\""); out.print(type.getEscapedName(EscapeMode.TRUE)); out.write("\">"); out.print(type.getDisplayName()); out.write("</span>\n"); if (renderRemoveLink(_jspx_page_context)) { return; }
      out.write('\n');
 } out.write("\n</ul>\n</fieldset>\n");  } out.write('\n');
 // Same layout for table styles; an empty list leaves out the whole fieldset, not just the items.
 if (!UserStyleRegistry.getTableStyles().isEmpty()) { out.write("\n<fieldset>\n<legend><span>"); final String _jspx_label2=("label.table"); out.print(I18n.getText("label.table")); out.write("</span></legend>\n<ul>\n");  for (UserStyleType type : UserStyleRegistry.getTableStyles()) { out.write("\n<li id=\""); out.print(type.getId()); out.write("\" class=\"insertable\" value=\""); out.print(type.getKey()); out.write("\">\n<span title=\""); out.print(type.getEscapedName(EscapeMode.TRUE)); out.write("\">"); out.print(type.getDisplayName()); out.write("</span>\n"); if (renderRemoveTableLink(_jspx_page_context)) { return; }
      out.write('\n');
 } out.write("\n</ul>\n</fieldset>\n");  } out.write('\n');
 // Same layout for character styles; after the panel closes, the hidden rename form begins with
 // its text field.
 if (!UserStyleRegistry.getCharacterStyles().isEmpty()) { out.write("\n<fieldset>\n<legend><span>"); final String _jspx_label2=("label.character"); out.print(I18n.getText("label.character")); out.write("</span></legend>\n<ul>\n");  for (UserStyleType type : UserStyleRegistry.getCharacterStyles()) { out.write("\n<li id=\""); out.print(type.getId()); out.write("\" class=\"insertable\" value=\""); out.print(type.getKey()); out.write("\">\n<span title=\""); out.print(type.getEscapedName(EscapeMode.TRUE)); out.write("\">"); out.print(type.getDisplayName()); out.write("</span>\n"); if (renderRemoveCharacterLink(_jspx_page_context)) { return; }
      out.write('\n');
 } out.write("\n</ul>\n</fieldset>\n");  } out.write("\n</div>\n<form id=\"change_name_form\" class=\"single_form\" method=\"post\" style=\"display: none;\">\n<div>\n"); renderChangeNameField(_jspx_page_context)
;
      // Clear is tried before save; if clear's tag asks to skip the page, save is never rendered.
      if (renderClearButton(_jspx_page_context)) { return; }
      if (renderSaveButton(_jspx_page_context)) { return; }
      // The script comes after all markup, so the elements it can look up already exist when the
      // browser runs it.
      out.write("\n</div>\n</form>\n<script>\nnew UserStyleType();\n</script>\n");
      out.write('\n');
    } catch (final Throwable t) {
      // SkipPageException is a deliberate stop and is left alone; other errors flush a committed
      // response or clear an uncommitted buffer before going to the page context, with cleanup
      // IOExceptions ignored.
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
        // Without a page context the failure happened while acquiring it, so it is wrapped and
        // rethrown instead.
        if (_jspx_page_context != null) {
          _jspx_page_context.handlePageException(t);
        } else {
          throw new ServletException(t);
        }
      }
    } finally {
      // Runs on every path, including the early returns after SKIP_PAGE.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Classic-tag lifecycle: page context and a null parent, since the tag is not nested, then
   * attributes, doStartTag and doEndTag. The doStartTag result is ignored because no body is
   * evaluated, and the one-pass do-while only wraps the SKIP_PAGE check. releaseTag in finally
   * frees the tag whether or not it threw.
   */
  private boolean renderBackLink(final PageContext _jspx_page_context) throws Throwable {
    final JspWriter out = _jspx_page_context.getOut();
    final LinkTag _jspx_th_r_005flink_005f0 = new  LinkTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005flink_005f0);
    try { _jspx_th_r_005flink_005f0.setPageContext(_jspx_page_context);
    _jspx_th_r_005flink_005f0.setParent(null);
    _jspx_th_r_005flink_005f0.setId("back");
    _jspx_th_r_005flink_005f0.setHref("/!#/r/theme/list");
    _jspx_th_r_005flink_005f0.doStartTag();
    do {
      if (_jspx_th_r_005flink_005f0.doEndTag() == LinkTag.SKIP_PAGE)
        return true;
    } while (false);
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_r_005flink_005f0, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Same lifecycle as the back link, but with only an id and no href.
   */
  private boolean renderCreateLink(final PageContext _jspx_page_context) throws Throwable {
    final JspWriter out = _jspx_page_context.getOut();
    final LinkTag _jspx_th_r_005flink_005f1 = new  LinkTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005flink_005f1);
    try { _jspx_th_r_005flink_005f1.setPageContext(_jspx_page_context);
    _jspx_th_r_005flink_005f1.setParent(null);
    _jspx_th_r_005flink_005f1.setId("create_user_style_type");
    _jspx_th_r_005flink_005f1.doStartTag();
    do {
      if (_jspx_th_r_005flink_005f1.doEndTag() == LinkTag.SKIP_PAGE)
        return true;
    } while (false);
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_r_005flink_005f1, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Simple-tag lifecycle: a single doTag call, destroyed in finally; the label is bound to the
   * "key" field and marked required.
   */
  private boolean renderKeyLabel(final PageContext _jspx_page_context) throws Throwable {
    final JspWriter out = _jspx_page_context.getOut();
    final LabelTag _jspx_th_r_005flabel_005f0 = new  LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005flabel_005f0);
    try { _jspx_th_r_005flabel_005f0.setJspContext(_jspx_page_context);

    { _jspx_th_r_005flabel_005f0.setFor("key"); }
    { _jspx_th_r_005flabel_005f0.setRequired(true); }
    _jspx_th_r_005flabel_005f0.doTag(); } finally {
    _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005flabel_005f0);
    }

    return false;
  }

  /**
   * Text input named "key" at the large size, matching the label above.
   */
  private boolean renderKeyField(final PageContext _jspx_page_context) throws Throwable {
    final JspWriter out = _jspx_page_context.getOut();
    final TextTag _jspx_th_r_005ftext_005f0 = new  TextTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005ftext_005f0);
    try { _jspx_th_r_005ftext_005f0.setJspContext(_jspx_page_context);

    { _jspx_th_r_005ftext_005f0.setName("key"); }
    { _jspx_th_r_005ftext_005f0.setSize("large"); }
    _jspx_th_r_005ftext_005f0.doTag(); } finally {
    _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005ftext_005f0);
    }

    return false;
  }

  /**
   * Required label bound to the "name" field.
   */
  private boolean renderNameLabel(final PageContext _jspx_page_context) throws Throwable {
    final JspWriter out = _jspx_page_context.getOut();
    final LabelTag _jspx_th_r_005flabel_005f1 = new  LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005flabel_005f1);
    try { _jspx_th_r_005flabel_005f1.setJspContext(_jspx_page_context);

    { _jspx_th_r_005flabel_005f1.setFor("name"); }
    { _jspx_th_r_005flabel_005f1.setRequired(true); }
    _jspx_th_r_005flabel_005f1.doTag(); } finally {
    _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005flabel_005f1);
    }

    return false;
  }

  private boolean renderNameField(final PageContext _jspx_page_context) throws Throwable {
    final JspWriter out = _jspx_page_context.getOut();
    final TextTag _jspx_th_r_005ftext_005f1 = new  TextTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005ftext_005f1);
    try { _jspx_th_r_005ftext_005f1.setJspContext(_jspx_page_context);

    { _jspx_th_r_005ftext_005f1.setName("name"); }
    { _jspx_th_r_005ftext_005f1.setSize("large"); }
    _jspx_th_r_005ftext_005f1.doTag(); } finally {
    _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005ftext_005f1);
    }

    return false;
  }

  /**
   * Required label bound to the "type" drop-down.
   */
  private boolean renderTypeLabel(final PageContext _jspx_page_context) throws Throwable {
    final JspWriter out = _jspx_page_context.getOut();
    final LabelTag _jspx_th_r_005flabel_005f2 = new  LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005flabel_005f2);
    try { _jspx_th_r_005flabel_005f2.setJspContext(_jspx_page_context);

    { _jspx_th_r_005flabel_005f2.setFor("type"); }
    { _jspx_th_r_005flabel_005f2.setRequired(true); }
    _jspx_th_r_005flabel_005f2.doTag(); } finally {
    _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005flabel_005f2);
    }

    return false;
  }

  /**
   * The options come from the model handler class named here as a string, so renaming that class
   * means updating this literal too.
   */
  private boolean renderTypeDropDown(final PageContext _jspx_page_context) throws Throwable {
    final JspWriter out = _jspx_page_context.getOut();
    final DropDownBoxTag _jspx_th_r_005fdrop_005fdown_005fbox_005f0 = new  DropDownBoxTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005fdrop_005fdown_005fbox_005f0);
    try { _jspx_th_r_005fdrop_005fdown_005fbox_005f0.setJspContext(_jspx_page_context);

    { _jspx_th_r_005fdrop_005fdown_005fbox_005f0.setName("type"); }
    { _jspx_th_r_005fdrop_005fdown_005fbox_005f0.setModelHandler("com.zensario.theme.UserStyleTypeGroupModelHandler"); }
    _jspx_th_r_005fdrop_005fdown_005fbox_005f0.doTag(); } finally {
    _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005fdrop_005fdown_005fbox_005f0);
    }

    return false;
  }

  /**
   * Add button; a SKIP_PAGE end result makes _jspService return before the cancel link is written.
   */
  private boolean renderAddButton(final PageContext _jspx_page_context) throws Throwable {
    final JspWriter out = _jspx_page_context.getOut();
    final ButtonTag _jspx_th_r_005fbutton_005f0 = new  ButtonTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005fbutton_005f0);
    try { _jspx_th_r_005fbutton_005f0.setPageContext(_jspx_page_context);
    _jspx_th_r_005fbutton_005f0.setParent(null);
    _jspx_th_r_005fbutton_005f0.setId("add");
    _jspx_th_r_005fbutton_005f0.doStartTag();
    do {
      if (_jspx_th_r_005fbutton_005f0.doEndTag() == ButtonTag.SKIP_PAGE)
        return true;
    } while (false);
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_r_005fbutton_005f0, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Cancel link that closes the add form's button row.
   */
  private boolean renderCancelLink(final PageContext _jspx_page_context) throws Throwable {
    final JspWriter out = _jspx_page_context.getOut();
    final LinkTag _jspx_th_r_005flink_005f2 = new  LinkTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005flink_005f2);
    try { _jspx_th_r_005flink_005f2.setPageContext(_jspx_page_context);
    _jspx_th_r_005flink_005f2.setParent(null);
    _jspx_th_r_005flink_005f2.setId("cancel");
    _jspx_th_r_005flink_005f2.doStartTag();
    do {
      if (_jspx_th_r_005flink_005f2.doEndTag() == LinkTag.SKIP_PAGE)
        return true;
    } while (false);
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_r_005flink_005f2, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Called once per block-style item, so each item gets and releases its own LinkTag; the id
   * "remove" is the same for every item.
   */
  private boolean renderRemoveLink(final PageContext _jspx_page_context) throws Throwable {
    final JspWriter out = _jspx_page_context.getOut();
    final LinkTag _jspx_th_r_005flink_005f3 = new  LinkTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005flink_005f3);
    try { _jspx_th_r_005flink_005f3.setPageContext(_jspx_page_context);
    _jspx_th_r_005flink_005f3.setParent(null);
    _jspx_th_r_005flink_005f3.setId("remove");
    _jspx_th_r_005flink_005f3.doStartTag();
    do {
      if (_jspx_th_r_005flink_005f3.doEndTag() == LinkTag.SKIP_PAGE)
        return true;
    } while (false);
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_r_005flink_005f3, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Same as renderRemoveLink but used inside the table-style loop; a true result ends the page
   * partway through the list.
   */
  private boolean renderRemoveTableLink(final PageContext _jspx_page_context) throws Throwable {
    final JspWriter out = _jspx_page_context.getOut();
    final LinkTag _jspx_th_r_005flink_005f4 = new  LinkTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005flink_005f4);
    try { _jspx_th_r_005flink_005f4.setPageContext(_jspx_page_context);
    _jspx_th_r_005flink_005f4.setParent(null);
    _jspx_th_r_005flink_005f4.setId("remove");
    _jspx_th_r_005flink_005f4.doStartTag();
    do {
      if (_jspx_th_r_005flink_005f4.doEndTag() == LinkTag.SKIP_PAGE)
        return true;
    } while (false);
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_r_005flink_005f4, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Character-style counterpart of renderRemoveLink, with the same early-end rule.
   */
  private boolean renderRemoveCharacterLink(final PageContext _jspx_page_context) throws Throwable {
    final JspWriter out = _jspx_page_context.getOut();
    final LinkTag _jspx_th_r_005flink_005f5 = new  LinkTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005flink_005f5);
    try { _jspx_th_r_005flink_005f5.setPageContext(_jspx_page_context);
    _jspx_th_r_005flink_005f5.setParent(null);
    _jspx_th_r_005flink_005f5.setId("remove");
    _jspx_th_r_005flink_005f5.doStartTag();
    do {
      if (_jspx_th_r_005flink_005f5.doEndTag() == LinkTag.SKIP_PAGE)
        return true;
    } while (false);
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_r_005flink_005f5, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Medium text input named "change_name" inside the rename form.
   */
  private boolean renderChangeNameField(final PageContext _jspx_page_context) throws Throwable {
    final JspWriter out = _jspx_page_context.getOut();
    final TextTag _jspx_th_r_005ftext_005f2 = new  TextTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005ftext_005f2);
    try { _jspx_th_r_005ftext_005f2.setJspContext(_jspx_page_context);

    { _jspx_th_r_005ftext_005f2.setName("change_name"); }
    { _jspx_th_r_005ftext_005f2.setSize("medium"); }
    _jspx_th_r_005ftext_005f2.doTag(); } finally {
    _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005ftext_005f2);
    }

    return false;
  }

  /**
   * Small clear button with the "close" icon, rendered before save.
   */
  private boolean renderClearButton(final PageContext _jspx_page_context) throws Throwable {
    final JspWriter out = _jspx_page_context.getOut();
    final ButtonTag _jspx_th_r_005fbutton_005f1 = new  ButtonTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005fbutton_005f1);
    try { _jspx_th_r_005fbutton_005f1.setPageContext(_jspx_page_context);
    _jspx_th_r_005fbutton_005f1.setParent(null);
    _jspx_th_r_005fbutton_005f1.setId("clear");
    _jspx_th_r_005fbutton_005f1.setIcon("close");
    _jspx_th_r_005fbutton_005f1.setSmall(true);
    _jspx_th_r_005fbutton_005f1.doStartTag();
    do {
      if (_jspx_th_r_005fbutton_005f1.doEndTag() == ButtonTag.SKIP_PAGE)
        return true;
    } while (false);
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_r_005fbutton_005f1, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Small save button ending the rename form; a true result skips the closing markup and the
   * script.
   */
  private boolean renderSaveButton(final PageContext _jspx_page_context) throws Throwable {
    final JspWriter out = _jspx_page_context.getOut();
    final ButtonTag _jspx_th_r_005fbutton_005f2 = new  ButtonTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005fbutton_005f2);
    try { _jspx_th_r_005fbutton_005f2.setPageContext(_jspx_page_context);
    _jspx_th_r_005fbutton_005f2.setParent(null);
    _jspx_th_r_005fbutton_005f2.setId("save");
    _jspx_th_r_005fbutton_005f2.setSmall(true);
    _jspx_th_r_005fbutton_005f2.doStartTag();
    do {
      if (_jspx_th_r_005fbutton_005f2.doEndTag() == ButtonTag.SKIP_PAGE)
        return true;
    } while (false);
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_r_005fbutton_005f2, _jsp_getInstanceManager(), false);
    }
    return false;
  }
}
