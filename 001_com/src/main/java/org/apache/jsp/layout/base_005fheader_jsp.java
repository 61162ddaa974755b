/*
 * Writes the document head and the fixed page header. It sets the lang attributes, favicon, title
 * and license-dependent stylesheets, plus inline banner CSS when there is any. It then opens a
 * body whose class string joins the browser name with feature tokens. The current user from the
 * session, the app registry and the license checks decide which tokens are added. After that it
 * writes the header bar with logo, function icons, an unread notification badge and empty menu
 * containers, then the sidebar. It ends by opening layout_main and layout_inner_main and leaving
 * them open for page content and for base_005ffooter_jsp to close.
 */
package org.apache.jsp.layout;

import com.zensario.base.domain.User;
import com.zensario.base.domain.AppRegistry;
import com.zensario.base.domain.SystemSettings;
import com.zensario.base.AppHelper;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.RequestContext;
import com.zensario.base.web.WebUtils;
import com.zensario.book.page.WebPage;
import com.zensario.util.AppUtils;
import com.zensario.html.Web;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.DispatcherType;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.jasper.runtime.JspSourceImports;

/**
 *
 * 自动生成的JSP处理类
 *
 * 目标JSP文件: /layout/base_header.jsp
 */
public final class base_005fheader_jsp extends BasePage implements JspSourceDependent,
                 JspSourceImports {

  // ====================== 【核心组件】 ======================
  private static final JspFactory jspFactory = JspFactory.getDefaultFactory();
  /**
   * Two included fragments, reported through getDependants.
   */
  private static Map<String, Long> dependants;
  private static final Set<String> packageImports;
  private static final Set<String> classImports;
  
  static {
    dependants = new HashMap<>(2);
    dependants.put("/layout/common.jsp", 1753319888520L);
    dependants.put("/layout/meta.jsp", 1753319888516L);
    packageImports = new HashSet<>();
    packageImports.add("javax.servlet");
    packageImports.add("javax.servlet.http");
    packageImports.add("javax.servlet.jsp");
    classImports = new HashSet<>();
    classImports.add("com.zensario.base.web.RequestContext");
    classImports.add("com.zensario.base.web.Webs");
    classImports.add("com.zensario.html.Web");
    classImports.add("com.zensario.base.tool.event.Events");
    classImports.add("com.zensario.book.page.WebPage");
    classImports.add("com.zensario.base.domain.User");
    classImports.add("com.zensario.base.domain.Preference");
    classImports.add("com.zensario.util.R");
    classImports.add("com.zensario.base.domain.Layout");
  }

  @Override
  public final Map<String, Long> getDependants() {
    return dependants;
  }

  @Override
  public final Set<String> getPackageImports() {
    return packageImports;
  }

  @Override
  public final Set<String> getClassImports() {
    return classImports;
  }

  // ====================== 【主要生命周期方法】 ======================

  @Override
  public final void _jspService(HttpServletRequest request_, HttpServletResponse response_)
        throws IOException, ServletException {

    // HTTP请求方法验证
    String httpMethod = request_.getMethod();
    // Lets through GET, POST, HEAD and any error dispatch; other methods get 405 and no page
    // context.
    if (!"GET".equals(httpMethod) && !"POST".equals(httpMethod) && !"HEAD".equals(httpMethod) && !DispatcherType.ERROR.equals(request_.getDispatcherType())) {
      response_.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "JSPs only permit GET, POST or HEAD. Jasper also permits OPTIONS");
      return;
    }

    // 服务方法局部变量
    final PageContext pageContext;
    // Kept in a variable, unlike the other pages, because getCurrentUser needs it below.
    HttpSession session = null;
    JspWriter out = null;
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;


    try {
      // 初始化页面属性
      response_.setContentType("text/html; charset=UTF-8");
      // 获取页面上下文
      pageContext = jspFactory.getPageContext(this, request_, response_, null, true, 8192, true);
      _jspx_page_context = pageContext;
      pageContext.getServletContext();
      pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\n\n\n\n\n\n");
      // First reset of the buffer.
      out.clear(); // 清理输出缓冲区
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      WebUtils.isEnabled();
      User currentUser = getCurrentUser(session);
      // Second reset. It drops the newlines written since the first one, so <!DOCTYPE html> is the
      // first thing in the response.
      out.clear(); // 清理输出缓冲区
      out.write("<!DOCTYPE html>\n");
      out.write("<html lang=\"");
      // The same lang text fills both the lang attribute and the class attribute of the html
      // element.
      out.print(I18n.getText("lang"));
      out.write("\" class=\"");
      out.print(I18n.getText("lang"));
      out.write("\">\n");
      out.write("<head>\n");
      out.write("<meta http-equiv=\"content-type\" content=\"text/html; charset=UTF-8\"/>\n");
      out.write("<meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\" />\n");
      out.write("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1, minimum-scale=1, maximum-scale=2\">\n");
      out.write("<link id=\"favicon\" rel=\"shortcut icon\" href=\"");
      new RequestContext();
      out.print(RequestContext.getFavicon());
      out.write("\" />\n");
      out.write("\n<title>");
      out.print(AppUtils.getSessionToken());
      out.write("</title>\n");
      // With the home license the INTERNAL style set is added. This matches the "internal" script
      // bundle that the footer writes under the same check.
      if (AppUtils.hasHomeLicense()) {
        WebUtils.writeStyles(out, request_, new Web[]{Web.ANY, Web.BASE, Web.APP, Web.BOOK, Web.TASK, Web.INTERNAL});
      } else {
        WebUtils.writeStyles(out, request_, new Web[]{Web.ANY, Web.BASE, Web.APP, Web.BOOK, Web.TASK});
      }
      
      // The style block is written only when getBannerCss returns a page. Its CSS text is placed
      // between the style tags as-is.
      WebPage bannerWebPage = WebPage.getBannerCss();
      if (bannerWebPage != null) {
        out.print("<style>" + bannerWebPage.getCss() + "</style>");
      }
      
      // browser begins as the browser string, and each check below appends a space-separated class
      // token.
      String browser = WebUtils.getBrowser(request_);
      // 有书籍或可视化许可时，非管理员、单应用模式或没有任何角色的用户禁用多应用
      if ((!currentUser.isAdmin() || AppRegistry.isSingleApp()
          || !currentUser.isEditor() && !currentUser.isWriter() && !currentUser.isVisual() && !currentUser.isReader())
          && (AppUtils.hasBookLicense() || AppUtils.hasVisualLicense())) {
        browser += " multi_apps_disabled";
      }
      if (AppUtils.hasBookLicense()) {
        browser += " book_supported";
      }
      if (AppUtils.hasVisualLicense()) {
        browser += " visual_supported";
      }
      String mini = null;
      // Only the presence of the t parameter counts. Any value, even an empty one, adds "mini",
      // which the footer script reads back from the body class.
      if ((mini = request_.getParameter("t")) != null) {
        // 迷你模式
        browser += " mini";
      }
      out.write("\n");
      out.write("</head>\n");
      out.write("<body class=\"");
      out.print(browser);
      out.write("\" data-support-notification-watch=\"");
      // Writes the setting's isTrue result into a data attribute, where page scripts can read it.
      out.print(SystemSettings.supportNotificationWatch.isTrue());
      out.write("\">\n");
      out.write("<div id=\"layout_header\">\n");
      out.write("<a id=\"header_logo\" href=\"#\">");
      new RequestContext();
      out.print(RequestContext.getLogo());
      out.write("</a>\n");
      out.write("<div id=\"layout_header_top\">\n");
      out.write("<div id=\"layout_functions\">\n");
      out.write("<span id=\"layout_home\"");
      // The home_enabled class appears only with the home license.
      out.print(AppUtils.hasHomeLicense() ? " class=\"home_enabled\"" : "");
      out.write(" title=\"");
      out.print(I18n.getText("label.home"));
      out.write("\"></span>\n");
      out.write('\n');
      int unreadCount = AppHelper.countUnreadEvents();
      out.write("<span id=\"layout_notification\" title=\"");
      out.print(I18n.getText("label.notifications"));
      out.write("\">\n");
      // A count above zero shows the badge with the number. Zero or a negative count writes an
      // empty hidden span, so the notification_count element exists in both cases.
      if (unreadCount > 0) { out.write("\n<span id=\"notification_count\">"); out.print(unreadCount); out.write("</span>\n"); } else { out.write("\n<span id=\"notification_count\" style=\"display: none;\"></span>\n"); }
      out.write("\n</span>\n");
      out.write("<span id=\"layout_favorite\" title=\"");
      out.print(I18n.getText("label.favorites"));
      out.write("\"></span>\n");
      out.write("<span id=\"layout_opened\" title=\"");
      out.print(I18n.getText("label.recently_opened_chapters"));
      out.write("\"></span>\n");
      out.write("<span id=\"layout_app\"></span>\n");
      out.write("<span id=\"layout_setting\" title=\"");
      out.print(I18n.getText("label.setting"));
      out.write("\"></span>\n");
      out.write("</div>\n");
      out.write("<div id=\"layout_first_menus\"></div>\n");
      out.write("</div>\n");
      out.write("<div id=\"layout_second_menus\"></div>\n");
      out.write("</div>\n");
      // The sidebar starts with the collapsed class.
      out.write("<div id=\"layout_sidebar\" class=\"collapsed\">\n");
      out.write("<div id=\"layout_sidebar_panel\"></div>\n");
      out.write("<div id=\"v_sidebar_resizer\"><div id=\"v_sidebar_toggler\"></div></div>\n");
      out.write("</div>\n");
      // These two divs are left open on purpose; the page body follows, and the footer page closes
      // both.
      out.write("<div id=\"layout_main\">\n");
      out.write("<div id=\"layout_inner_main\">\n");
      out.write('\n');
    } catch (Throwable t) {
      // A SkipPageException is swallowed. Any other throwable flushes the buffer if the response
      // is committed, or clears it if not, before the page context's handler runs.
      if (!(t instanceof SkipPageException)) {
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try {
            if (response_.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Releases the page context on every path past the method check.
      jspFactory.releasePageContext(_jspx_page_context);
    }
  }
}
