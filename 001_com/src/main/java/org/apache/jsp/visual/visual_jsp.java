/*
 * Renders the HTML page for the visual canvas editor, for both the editor tied to a book and the
 * plain drawing editor. The request must already carry the "book" and "visual_page_id" attributes,
 * and also "visual_sidebar" and "visual_page_tab" when a book is set. _jspService reads these,
 * builds the body class from the viewer's access level, and then writes the menu bar, the
 * submenus, the canvas, the included option panels, the pickers and the startup script, in that
 * order. Each helper method runs one custom tag against the shared page context and JspWriter,
 * using the instance manager to create and dispose of the tag.
 */
package org.apache.jsp.visual;

import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.User;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.RequestContext;
import com.zensario.base.web.WebUtils;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.base.web.html.WebComponent;
import com.zensario.base.web.tag.FavoriteTag;
import com.zensario.base.web.tag.LinkTag;
import com.zensario.base.web.tag.MenuTag;
import com.zensario.base.web.tag.NumberTag;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookAccessChecker;
import com.zensario.util.AppUtils;
import com.zensario.html.Web;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;

public final class visual_jsp extends com.zensario.base.web.BasePage implements org.apache.jasper.runtime.JspSourceDependent,
                 org.apache.jasper.runtime.JspSourceImports {

  /**
   * The factory is shared by every request and hands out the PageContext for each call of
   * _jspService, and takes it back when the call ends.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

  /**
   * Maps each included source path to a stamp and is returned by getDependants, so the JSP runtime
   * knows which other files this page depends on.
   */
  private static java.util.Map<java.lang.String,java.lang.Long> _jspx_dependants;

  /**
   * Packages and classes imported by the page, returned by getPackageImports and getClassImports.
   */
  private static final java.util.Set<java.lang.String> _jspx_imports_packages;

  private static final java.util.Set<java.lang.String> _jspx_imports_classes;

  static {
    // Filled once when the class loads and only read after that.
    _jspx_dependants = new java.util.HashMap<>(1);
    _jspx_dependants.put("/layout/common.jsp", Long.valueOf(1753319888520L));
    _jspx_imports_packages = new java.util.HashSet<>();
    _jspx_imports_packages.add("javax.servlet");
    _jspx_imports_packages.add("javax.servlet.http");
    _jspx_imports_packages.add("javax.servlet.jsp");
    _jspx_imports_classes = new java.util.HashSet<>();
    _jspx_imports_classes.add("com.zensario.base.web.html.EscapeMode");
    _jspx_imports_classes.add("com.zensario.base.domain.AccessControlType");
    _jspx_imports_classes.add("com.zensario.base.web.Webs");
    _jspx_imports_classes.add("com.zensario.html.Web");
    _jspx_imports_classes.add("com.zensario.base.domain.User");
    _jspx_imports_classes.add("com.zensario.base.domain.Preference");
    _jspx_imports_classes.add("com.zensario.book.domain.Book");
    _jspx_imports_classes.add("com.zensario.util.R");
    _jspx_imports_classes.add("com.zensario.book.domain.BookAccessChecker");
    _jspx_imports_classes.add("com.zensario.base.web.html.WebComponent");
  }

  /**
   * The field is volatile so that the double-checked locking in _jsp_getInstanceManager never lets
   * another thread see a partly built manager.
   */
  private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;

  public final java.util.Map<java.lang.String,java.lang.Long> getDependants() {
    return _jspx_dependants;
  }

  public final java.util.Set<java.lang.String> getPackageImports() {
    return _jspx_imports_packages;
  }

  public final java.util.Set<java.lang.String> getClassImports() {
    return _jspx_imports_classes;
  }

  /**
   * Creates the manager lazily from the servlet config. The second null check inside the lock
   * stops two threads that raced past the first check from both creating one.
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

  /**
   * Writes the whole page for a single request, going through the sections from top to bottom. Any
   * Throwable is caught at the end and passed to the page's error handling.
   */
  @Override
  public final void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
        throws java.io.IOException, javax.servlet.ServletException {

    final java.lang.String _jspx_method = request.getMethod();
    // Refuses every method except GET, POST and HEAD with 405. Error dispatches pass whatever the
    // method is, so that an error forwarded here can still render.
    if (!"GET".equals(_jspx_method) && !"POST".equals(_jspx_method) && !"HEAD".equals(_jspx_method)
        && !javax.servlet.DispatcherType.ERROR.equals(request.getDispatcherType())) {
      response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "JSPs only permit GET, POST or HEAD. Jasper also permits OPTIONS");
      return;
    }

    final javax.servlet.jsp.PageContext pageContext;
    javax.servlet.http.HttpSession session = null;
    final javax.servlet.ServletContext application;
    final javax.servlet.ServletConfig config;
    javax.servlet.jsp.JspWriter out = null;
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      // The UTF-8 content type is set before the page context and its writer exist, so the writer
      // is created with that charset.
      response.setContentType("text/html; charset=UTF-8");
      // The arguments ask for no error page URL, a session, an 8192-byte buffer and auto-flush.
      // The buffer is what lets the out.clear() calls below discard output that was written but
      // not yet sent.
      pageContext = _jspxFactory.getPageContext(this, request, response,
                                null, true, 8192, true);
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
      // Discard the whitespace written so far.
      out.clear();
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
 // A null book switches the page to the plain drawing editor, which has the shape menu and no
 // sidebar, page tabs, zoom panel or unsaved-change warning. A non-null book selects the editor
 // for that book.
 Book book = (Book) request.getAttribute("book");
  String visualPageId = (String) request.getAttribute("visual_page_id");
  // The default is used when there is no book. It already holds the attribute name, which is why
  // it is printed raw right after "<body ".
  String bodyClass = "class=\"v_panel\"";
  if (book != null) {
    // The class attribute's quote is left open here and closed on the data-attribute line below.
    // For browser "chrome", an owner, book id 42 and page "p1" the result is class="chrome
    // v_panel visual visual_owner" data-visual="42" data-visual-page="p1".
    bodyClass = "class=\"" + WebUtils.getBrowser(request) + "  v_panel visual";
    // The owner check runs first, then the collaborator check, and anyone else counts as reviewer.
    // The first match wins, so a user who passes both checks gets only visual_owner.
    if (new BookAccessChecker(book, AccessControlType.BOOK_OWNER).accessible()) {
      bodyClass += " visual_owner";
    } else if (new BookAccessChecker(book, AccessControlType.BOOK_COLLABORATOR).accessible()) {
      bodyClass += " visual_collaborator";
    } else {
      bodyClass += " visual_reviewer";
    }
    bodyClass += "\" data-visual=\"" + book.getId() + "\" data-visual-page=\"" + visualPageId + "\"";
  }
      // Drops the newlines that the template lines above put in the buffer, so the response starts
      // with the doctype, or with the header for an Ajax fragment. This works only while nothing
      // has been flushed, which the 8192-byte buffer ensures at this point.
      out.clear();
 // An Ajax request gets only the editor markup, with no html, head or body wrapper. The matching
 // check near the end leaves out the scripts and closing tags for the same requests.
 if (!WebUtils.isAjaxRequest(request)) {
      out.write("<!DOCTYPE html>\n");
      out.write("<html lang=\"");
      // The current language code is written twice, once as the lang attribute and once as the
      // root element's class.
      out.print(I18n.translateCurrent("lang"));
      out.write("\" class=\"");
      out.print(I18n.translateCurrent("lang"));
      out.write("\">\n");
      out.write("<head>\n");
      out.write("<meta charset=\"UTF-8\">\n");
      out.write("<meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\" />\n");
      out.write("<title>");
      // The title is the book title escaped with EscapeMode.MD when a book is set, and otherwise
      // the value of AppUtils.getSessionToken().
      out.print(book == null ? AppUtils.getSessionToken() : book.getEscapedTitle(EscapeMode.MD));
      out.write("</title>\n");
      out.write("<link rel=\"shortcut icon\" href=\"");
      new RequestContext();
      out.print(RequestContext.getFaviconPath());
      out.write("\" />\n");
 // Both style sets start with the same four bundles. The book editor adds Web.VISUAL2, and the
 // script list near the end adds "visual2" in the same way.
 if (book == null) {
  WebUtils.writeStyles(out, request, Web.ANY, Web.BASE, Web.APP, Web.VISUAL);
 } else {
  WebUtils.writeStyles(out, request, Web.ANY, Web.BASE, Web.APP, Web.VISUAL, Web.VISUAL2);
}

      out.write('\n');
 // The web font import is written only for the book editor.
 if (book != null) {
      out.write('\n');
      out.write("<style type=\"text/css\">\n");
      out.write("@import url(https://fonts.googleapis.com/earlyaccess/nanumpenscript.css);\n");
      out.write("</style>\n");
}

      out.write('\n');
      out.write("</head>\n");
      out.write("<body ");
      out.print(bodyClass);
      out.write('>');
      out.write('\n');
}

      out.write('\n');
      out.write("<header>\n");
      out.write("<section id=\"v_menu_panel\">\n");
 // The title block with its favourite marker appears only when there is a book.
 if (book != null) {
      out.write('\n');
      out.write("<div id=\"v_title\">\n");
      out.write("<p>");
      // The instance manager is given the tag before use. destroyInstance runs in finally, so the
      // tag is disposed of even when doTag throws.
      FavoriteTag favoriteTag = new FavoriteTag();
      _jsp_getInstanceManager().newInstance(favoriteTag);
      try {
        favoriteTag.setJspContext(_jspx_page_context);
        favoriteTag.setType("book");
        favoriteTag.setId(book.getId());
        favoriteTag.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(favoriteTag);
      }
      out.print(book.getEscapedTitle(EscapeMode.MD));
      out.write('\n');
      out.write("</div>\n");
}

      out.write('\n');
      // The save button starts with the v_disabled class whether or not there is a book.
      out.write("<div id=\"v_save\" class=\"v_disabled\">\n");
      out.write("<p data-icon=\"save\">");
      out.print(I18n.translateCurrent("label.save"));
      out.write('\n');
      out.write("</div>\n");
 if (book != null) {
      out.write('\n');
      out.write("<div id=\"v_view\">\n");
      out.write("<p>");
      out.print(I18n.translateCurrent("label.view"));
      out.write('\n');
      out.write("</div>\n");
}

      out.write('\n');
      out.write("<div id=\"v_text\">\n");
      out.write("<p data-icon=\"title\">");
      out.print(I18n.translateCurrent("label.text_box"));
      out.write('\n');
      out.write("</div>\n");
      out.write("<div id=\"v_guide_text\">\n");
      out.write("<p data-icon=\"text_fields\">");
      out.print(I18n.translateCurrent("label.guide_text"));
      out.write('\n');
      out.write("</div>\n");
 // The shape button exists only in the plain drawing editor. It pairs with v_object_menu in the
 // submenu section, which has the same condition.
 if (book == null) {
      out.write('\n');
      out.write("<div id=\"v_object\" class=\"v_has_submenu\">\n");
      out.write("<p><span>");
      out.print(I18n.translateCurrent("label.shape"));
      out.write("</span>\n");
      out.write("</div>\n");
}

      out.write('\n');
   // getCurrentUser comes from the base page. Its result is dereferenced at once, so this page
   // needs a current user.
   User user = getCurrentUser(session);
      // A writer gets the plain figure button unless service mode is on and the writer is not an
      // admin. Writer plus admin in service mode gives the button. Writer and not admin in service
      // mode, or any non-writer, gives the hidden file upload form instead.
      if (user.isWriter() && !(AppUtils.isServiceMode() && !user.isAdmin())) {
      out.write('\n');
      out.write("<div id=\"v_figure\">\n");
      out.write("<p data-icon=\"image\">");
      out.print(I18n.translateCurrent("label.figure"));
      out.write('\n');
      out.write("</div>\n");
} else {
      out.write('\n');
      out.write("<div id=\"v_figure\">\n");
      out.write("<form id=\"v_image_upload_form\" action=\"#\" method=\"post\" enctype=\"multipart/form-data\">\n");
      out.write("<input id=\"v_image_file\" name=\"image_file\" type=\"file\" style=\"display: none;\">\n");
      out.write("<div>\n");
      out.write("<p data-icon=\"image\">");
      out.print(I18n.translateCurrent("label.figure"));
      out.write('\n');
      out.write("</div>\n");
      out.write("</form>\n");
      out.write("</div>\n");
}

      out.write('\n');
      // Crop, forward, backward, align, group and rotate all start with v_disabled. The settings
      // and help entries do not.
      out.write("<div id=\"v_crop\" class=\"v_disabled\">\n");
      out.write("<p data-icon=\"crop\">");
      out.print(I18n.translateCurrent("label.crop"));
      out.write('\n');
      out.write("</div>\n");
      out.write("<div id=\"v_forward\" class=\"v_has_submenu v_disabled\">\n");
      out.write("<p><span>");
      out.print(I18n.translateCurrent("label.bring_forward"));
      out.write("</span>\n");
      out.write("</div>\n");
      out.write("<div id=\"v_backward\" class=\"v_has_submenu v_disabled\">\n");
      out.write("<p><span>");
      out.print(I18n.translateCurrent("label.send_backward"));
      out.write("</span>\n");
      out.write("</div>\n");
      out.write("<div id=\"v_align\" class=\"v_has_submenu v_disabled\">\n");
      out.write("<p><span>");
      out.print(I18n.translateCurrent("label.align"));
      out.write("</span>\n");
      out.write("</div>\n");
      out.write("<div id=\"v_group\" class=\"v_has_submenu v_disabled\">\n");
      out.write("<p><span>");
      out.print(I18n.translateCurrent("label.group"));
      out.write("</span>\n");
      out.write("</div>\n");
      out.write("<div id=\"v_rotate\" class=\"v_has_submenu v_disabled\">\n");
      out.write("<p><span>");
      out.print(I18n.translateCurrent("label.rotate"));
      out.write("</span>\n");
      out.write("</div>\n");
      out.write("<div id=\"v_setting\" class=\"v_has_submenu\">\n");
      out.write("<p data-icon=\"settings\"><span>");
      out.print(I18n.translateCurrent("label.setting"));
      out.write("</span>\n");
      out.write("</div>\n");
      out.write("<div id=\"v_help\">\n");
      out.write("<p data-icon=\"help\"><span>");
      out.print(I18n.translateCurrent("label.help"));
      out.write("</span>\n");
      out.write("</div>\n");
      // The close control is written hidden, and its tooltip is the translated close label.
      out.write("<span class=\"overlay_close\" title=\"");
      out.print(I18n.translateCurrent("label.close"));
      out.write("\" style=\"display: none;\"></span>\n");
      out.write("</section>\n");
      out.write("<section id=\"v_submenu_panel\">\n");
 // Each submenu below is hidden at first and matches a toolbar entry by name, for example
 // v_forward and v_forward_menu.
 if (book == null) {
      out.write('\n');
      out.write("<menu id=\"v_object_menu\" style=\"display: none;\">\n");
      out.write("<li value=\"rectangle\">");
      out.print(I18n.translateCurrent("label.rectangle"));
      out.write("\n<li value=\"oval\">");
      out.print(I18n.translateCurrent("label.oval"));
      out.write("\n<li value=\"line\">");
      out.print(I18n.translateCurrent("label.line"));
      out.write("\n<li value=\"elbow\">");
      out.print(I18n.translateCurrent("label.elbow"));
      out.write("\n<li value=\"curve\">");
      out.print(I18n.translateCurrent("label.curve"));
      out.write("\n<li value=\"arrow\">");
      out.print(I18n.translateCurrent("label.arrow"));
      out.write("\n<li value=\"callout\">");
      out.print(I18n.translateCurrent("label.callout"));
      out.write("\n<li value=\"callout_line\">");
      out.print(I18n.translateCurrent("label.callout_line"));
      out.write("\n<li value=\"spotlight\">");
      out.print(I18n.translateCurrent("label.spotlight"));
      out.write("\n<li value=\"flowchart_terminal\" class=\"v_separator\">");
      out.print(I18n.translateCurrent("label.flowchart_terminal"));
      out.write("\n<li value=\"flowchart_process\">");
      out.print(I18n.translateCurrent("label.flowchart_process"));
      out.write("\n<li value=\"flowchart_decision\">");
      out.print(I18n.translateCurrent("label.flowchart_decision"));
      out.write("\n<li value=\"flowchart_input_output\">");
      out.print(I18n.translateCurrent("label.flowchart_input_output"));
      out.write('\n');
      out.write("</menu>\n");
}

      out.write('\n');
      out.write("<menu id=\"v_forward_menu\" style=\"display: none;\">\n");
      out.write("<li value=\"bring_forward\">");
      // The same label is used in the toolbar with its "<br>" kept, so it can wrap there. Here
      // every "<br>" becomes a space, so the menu item stays on one line.
      out.print(I18n.translateCurrent("label.bring_forward").replaceAll("<br>", " "));
      out.write("\n<li value=\"bring_to_front\">");
      out.print(I18n.translateCurrent("label.bring_to_front"));
      out.write('\n');
      out.write("</menu>\n");
      out.write("<menu id=\"v_backward_menu\" style=\"display: none;\">\n");
      out.write("<li value=\"send_backward\">");
      out.print(I18n.translateCurrent("label.send_backward").replaceAll("<br>", " "));
      out.write("\n<li value=\"send_to_back\">");
      out.print(I18n.translateCurrent("label.send_to_back"));
      out.write('\n');
      out.write("</menu>\n");
      out.write("<menu id=\"v_align_menu\" style=\"display: none;\">\n");
      out.write("<li value=\"align_to_left\">");
      out.print(I18n.translateCurrent("label.align_to_left"));
      out.write("\n<li value=\"align_to_center\">");
      out.print(I18n.translateCurrent("label.align_to_center"));
      out.write("\n<li value=\"align_to_right\">");
      out.print(I18n.translateCurrent("label.align_to_right"));
      out.write("\n<li class=\"v_separator\" value=\"align_to_top\">");
      out.print(I18n.translateCurrent("label.align_to_top"));
      out.write("\n<li value=\"align_to_middle\">");
      out.print(I18n.translateCurrent("label.align_to_middle"));
      out.write("\n<li value=\"align_to_bottom\">");
      out.print(I18n.translateCurrent("label.align_to_bottom"));
      out.write("\n<li class=\"v_separator\" value=\"distribute_horizontally\">");
      out.print(I18n.translateCurrent("label.distribute_horizontally"));
      out.write("\n<li value=\"distribute_vertically\">");
      out.print(I18n.translateCurrent("label.distribute_vertically"));
      out.write('\n');
      out.write("</menu>\n");
      out.write("<menu id=\"v_group_menu\" style=\"display: none;\">\n");
      out.write("<li value=\"group\">");
      out.print(I18n.translateCurrent("label.group"));
      out.write("\n<li value=\"ungroup\">");
      out.print(I18n.translateCurrent("label.ungroup"));
      out.write('\n');
      out.write("</menu>\n");
      out.write("<menu id=\"v_rotate_menu\" style=\"display: none;\">\n");
      out.write("<li value=\"rotate_right\">");
      out.print(I18n.translateCurrent("label.rotate_right"));
      out.write("\n<li value=\"rotate_left\">");
      out.print(I18n.translateCurrent("label.rotate_left"));
      out.write("\n<li value=\"flip_horizontal\">");
      out.print(I18n.translateCurrent("label.flip_horizontal"));
      out.write('\n');
      out.write('\n');
      out.write("</menu>\n");
      out.write("<menu id=\"v_setting_menu\" style=\"display: none;\">\n");
      out.write("<li value=\"show_gridlines\">");
      out.print(I18n.translateCurrent("label.show_gridlines"));
      out.write("\n<li value=\"dock_option_panel\">");
      out.print(I18n.translateCurrent("label.dock_option_panel"));
      out.write("\n<li value=\"set_callout_font_size\">");
      out.print(I18n.translateCurrent("label.set_callout_font_size"));
      out.write('\n');
  // Writes the callout font size number field inside the settings menu. The boolean the helper
  // returns is ignored here.
  renderCalloutFontSize(_jspx_page_context);
      out.write('\n');
 // Auto-fit, layout and RGB colour options are added to the settings menu only for the book
 // editor.
 if (book != null) {
      out.write("\n<li value=\"enable_auto_fit\">");
      out.print(I18n.translateCurrent("label.enable_auto_fit"));
      out.write("\n<li value=\"show_layout\">");
      out.print(I18n.translateCurrent("label.show_layout"));
      out.write("\n<li value=\"show_color_as_rgb\">");
      out.print(I18n.translateCurrent("label.show_color_as_rgb"));
      out.write('\n');
}

      out.write('\n');
      out.write("</menu>\n");
      out.write("</section>\n");
      out.write("</header>\n");
 if (book != null) {
      out.write('\n');
      // Both attributes are cast to WebComponent and used at once. When a book is set, the caller
      // must provide both, or the exception goes to the catch at the end.
      out.print(((WebComponent) request.getAttribute("visual_sidebar")).getText());
      out.write('\n');
      out.print(((WebComponent) request.getAttribute("visual_page_tab")).getText());
      out.write('\n');
}

      out.write('\n');
      out.write("<section id=\"v_canvas_panel\">\n");
      // The canvas starts at 800 by 400. Returning false from oncontextmenu suppresses the browser
      // menu on both the canvas and the custom context menu.
      out.write("<canvas id=\"v_canvas\" height=\"400\" width=\"800\" oncontextmenu=\"return false;\"></canvas>\n");
      out.write("<div id=\"editor_context_menu\" style=\"display: none;\" oncontextmenu=\"return false;\">\n");
  // The context menu items come from MenuTag, which is given the model handler by its class name.
  renderContextMenu(_jspx_page_context);
      out.write('\n');
      out.write("</div>\n");
      out.write("</section>\n");
      // The option panel page is included into the same writer without flushing first, so the
      // buffer can still be cleared if an error happens later.
      org.apache.jasper.runtime.JspRuntimeLibrary.include(request, response, "/visual/visual_option.jsp", out, false);
      out.write('\n');
 if (book != null) {
      out.write('\n');
      // The icon overlay and the zoom control exist only for the book editor, and the zoom label
      // starts at 100%.
      org.apache.jasper.runtime.JspRuntimeLibrary.include(request, response, "/visual/visual_icon_overlay.jsp", out, false);
      out.write('\n');
      out.write("<div id=\"v_zoom_panel\">\n");
      out.write("<div class=\"v_zoom_scale\"><code>100%</code></div>\n");
      out.write("<div class=\"v_zoom_out\"></div>\n");
      out.write("<div class=\"v_zoom_range\">\n");
      out.write("<div class=\"v_zoom_cursor\"></div>\n");
      out.write("</div>\n");
      out.write("<div class=\"v_zoom_in\"></div>\n");
      out.write("</div>\n");
}

      out.write('\n');
      out.write("<div id=\"v_footer\" style=\"display: none;\">\n");
  // If the link tag asks to skip the rest of the page, the method returns here. Everything after
  // this point, including the scripts and closing tags, is then not written, but the finally block
  // still releases the page context.
  if (renderClearClipboardLink(_jspx_page_context))
	return;
      out.write('\n');
      out.write("</div>\n");
      // The arrow-end picker's entries are told apart only by CSS class and translated tooltip.
      // The first entry has no class and stands for none.
      out.write("<div id=\"v_arrow_picker_panel\" style=\"display: none;\">\n");
      out.write("<div title=\"");
      out.print(I18n.translateCurrent("label.none"));
      out.write("\"></div>\n");
      out.write("<div class=\"opened_arrow\" title=\"");
      out.print(I18n.translateCurrent("label.opened_arrow"));
      out.write("\"></div>\n");
      out.write("<div class=\"filled_arrow\" title=\"");
      out.print(I18n.translateCurrent("label.filled_arrow"));
      out.write("\"></div>\n");
      out.write("<div class=\"filled_circle\" title=\"");
      out.print(I18n.translateCurrent("label.filled_circle"));
      out.write("\"></div>\n");
      out.write("<div class=\"filled_square\" title=\"");
      out.print(I18n.translateCurrent("label.filled_square"));
      out.write("\"></div>\n");
      out.write("<div class=\"filled_diamond\" title=\"");
      out.print(I18n.translateCurrent("label.filled_diamond"));
      out.write("\"></div>\n");
      out.write("</div>\n");
      // The flowchart picker uses the same type names as the flowchart entries in the shape menu.
      out.write("<div id=\"v_flowchart_picker_panel\" style=\"display: none;\">\n");
      out.write("<div>\n");
      out.write("<div data-type=\"flowchart_terminal\" title=\"");
      out.print(I18n.translateCurrent("label.flowchart_terminal"));
      out.write("\"></div>\n");
      out.write("<div data-type=\"flowchart_process\" title=\"");
      out.print(I18n.translateCurrent("label.flowchart_process"));
      out.write("\"></div>\n");
      out.write("<div data-type=\"flowchart_decision\" title=\"");
      out.print(I18n.translateCurrent("label.flowchart_decision"));
      out.write("\"></div>\n");
      out.write("<div data-type=\"flowchart_input_output\" title=\"");
      out.print(I18n.translateCurrent("label.flowchart_input_output"));
      out.write("\"></div>\n");
      out.write("</div>\n");
      out.write("</div>\n");
 // This is the second Ajax check and pairs with the one that opens the document. Only full-page
 // requests get the scripts and the closing body and html tags.
 if (!WebUtils.isAjaxRequest(request)) {
      out.write('\n');
  // The book editor loads "any" and "visual2" in addition to the four common bundles, mirroring
  // the style sets written in the head.
  WebUtils.writeScripts(out, book == null ? new String[]{"prototype", "base", "app", "visual"} : new String[]{"prototype", "any", "base", "app", "visual", "visual2"});
      out.write("\n");
      out.write("<script>\n");
      // The controller is created and run only after the DOM has loaded and visual.load has called
      // back.
      out.write("document.observe(\"dom:loaded\", function() {\n");
      out.write("visual.load(function() {\n");
      out.write("window.visualController = new visual.base.Controller();\n");
      out.write("window.visualController.run();\n");
 if (book != null) {
      out.write("\n");
      // Leaving the page triggers the browser's confirm prompt with the translated message while
      // any page tab item has the "changed" class. When the function returns nothing, the page is
      // left without a prompt.
      out.write("window.onbeforeunload = function(event) {\n");
      out.write("if ($$(\"#page_tab li.changed\").size() > 0) {\n");
      out.write("return \"");
      out.print(I18n.translateCurrent("message.confirm_unsaved_change"));
      out.write("\";\n");
      out.write("}\n");
      out.write("};\n");
}

      out.write("\n");
      out.write("});\n");
      out.write("});\n");
      out.write("</script>\n");
      out.write("</body>\n");
      out.write("</html>\n");
}

      out.write('\n');
    } catch (java.lang.Throwable t) {
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try {
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (java.io.IOException e) {}
        // The error goes to the page context's exception handling. If the failure happened before
        // the page context existed, it is wrapped in a ServletException instead.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Runs on every path, including normal completion, the early return after the clipboard link
      // and any exception.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Runs NumberTag with the name "callout_font_size" and the starting value "12". It always
   * returns false.
   */
  private boolean renderCalloutFontSize(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    NumberTag numberTag = new NumberTag();
    _jsp_getInstanceManager().newInstance(numberTag);
    try {
      numberTag.setJspContext(_jspx_page_context);
      numberTag.setName("callout_font_size");
      numberTag.setValue("12");
      numberTag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(numberTag);
    }
    return false;
  }

  /**
   * Runs MenuTag to write the context menu items, with the model handler given by class name. It
   * always returns false.
   */
  private boolean renderContextMenu(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    MenuTag menuTag = new MenuTag();
    _jsp_getInstanceManager().newInstance(menuTag);
    try {
      menuTag.setJspContext(_jspx_page_context);
      menuTag.setModelHandler("com.zensario.visual.html.ContextMenuModelHandler");
      menuTag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(menuTag);
    }
    return false;
  }

  /**
   * Drives LinkTag through the classic tag steps: page context, no parent, start, then end. It
   * returns true only when doEndTag returns SKIP_PAGE, and the caller then stops writing the page.
   */
  private boolean renderClearClipboardLink(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    LinkTag linkTag = new LinkTag();
    _jsp_getInstanceManager().newInstance(linkTag);
    try {
      linkTag.setPageContext(_jspx_page_context);
      linkTag.setParent(null);
      linkTag.setId("clear_clipboard");
      linkTag.doStartTag();
      if (linkTag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
    } finally {
      // Releases the tag in finally with reuse turned off, so it is not kept for a later request
      // even when doStartTag or doEndTag throws.
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(linkTag, _jsp_getInstanceManager(), false);
    }
    return false;
  }
}
