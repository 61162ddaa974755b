/*
 * Writes the closing part of the page layout. It closes the layout_inner_main and layout_main divs
 * that base_005fheader_jsp leaves open, then writes the script bundles chosen by license. It adds
 * a handler that loads the client Layout once the DOM is ready, passing whether the body carries
 * the mini class, and ends the body and html elements. Method checking, page-context setup,
 * buffering and error handling follow the same steps as the other pages here, with no tags and no
 * instance manager.
 */
package org.apache.jsp.layout;

import com.zensario.base.web.BasePage;
import com.zensario.base.web.WebUtils;
import com.zensario.util.AppUtils;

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

import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.jasper.runtime.JspSourceImports;

/**
 *
 * 自动生成的JSP处理类
 *
 * 目标JSP文件: /layout/base_footer.jsp
 */
public final class base_005ffooter_jsp extends BasePage implements JspSourceDependent,
                 JspSourceImports {

  // ====================== 【核心组件】 ======================
  private static final JspFactory jspFactory = JspFactory.getDefaultFactory();
  /**
   * One included fragment, reported to the Jasper runtime through getDependants.
   */
  private static Map<String, Long> dependants;
  private static final Set<String> packageImports;
  private static final Set<String> classImports;
  
  static {
    dependants = new HashMap<>(1);
    dependants.put("/layout/common.jsp", 1753319888520L);
    packageImports = new HashSet<>();
    packageImports.add("javax.servlet");
    packageImports.add("javax.servlet.http");
    packageImports.add("javax.servlet.jsp");
    classImports = new HashSet<>();
    classImports.add("com.zensario.base.web.Webs");
    classImports.add("com.zensario.html.Web");
    classImports.add("com.zensario.base.domain.Preference");
    classImports.add("com.zensario.util.R");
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
    // Lets through GET, POST, HEAD and any error dispatch; anything else gets 405 before a page
    // context exists.
    if (!"GET".equals(httpMethod) && !"POST".equals(httpMethod) && !"HEAD".equals(httpMethod) && !DispatcherType.ERROR.equals(request_.getDispatcherType())) {
      response_.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "JSPs only permit GET, POST or HEAD. Jasper also permits OPTIONS");
      return;
    }

    // 服务方法局部变量
    final PageContext pageContext;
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
      pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\n\n\n\n\n\n");
      // Drops the blank lines written so far, before any markup is emitted.
      out.clear(); // 清理输出缓冲区
      out.write('\n');
      out.write('\n');
      // These two closing tags match layout_inner_main and layout_main, which are opened last by
      // the header page; writing this footer without that header leaves unbalanced markup.
      out.write("\n</div>\n</div>\n");
      // The two bundle lists differ only by "internal", which is written only with the home
      // license. The header uses the same check to pick its style sets.
      if (AppUtils.hasHomeLicense()) {
        WebUtils.writeScripts(out, new String[]{"prototype", "base", "any", "app", "book", "editor", "task", "internal"});
      } else {
        WebUtils.writeScripts(out, new String[]{"prototype", "base", "any", "app", "book", "editor", "task"});
      }
      out.write("\n<script>\n");
      out.write("document.observe(\"dom:loaded\", function() {\n");
      // The header adds "mini" to the body class when the request has a t parameter, so this flag
      // is true only in that case. document.observe with dom:loaded is Prototype's ready event,
      // and the "prototype" bundle is in both lists above.
      out.write("new Layout().load(document.body.hasClassName('mini'));\n");
      out.write("});\n");
      out.write("</script>\n");
      out.write("</body>\n");
      out.write("</html>\n");
    } catch (Throwable t) {
      // A SkipPageException is swallowed. For any other throwable the buffer is flushed if the
      // response is committed and cleared if not, then the page context's handler takes over.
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
