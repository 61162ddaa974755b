/*
 * Renders the web viewer layout list page: a header with a localized title and a "create" link,
 * then a table region filled from the EL value web_viewer_style_list.text, and a script that
 * starts DocWebViewerStyleUI. _jspService checks the HTTP method, obtains a page context and
 * writer, and writes the markup in order. The link is written by renderCreateLayoutTag, and if
 * that tag ends the page nothing after it is written. Tags are created and released through one
 * lazily created InstanceManager shared by all threads of this servlet. Any failure other than
 * SkipPageException resets or flushes the buffer and goes to the page context's error handling.
 */
package org.apache.jsp.book;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.tag.LinkTag;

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
import javax.servlet.jsp.tagext.IterationTag;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.InstanceManagerFactory;
import org.apache.jasper.runtime.JspRuntimeLibrary;
import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.jasper.runtime.JspSourceImports;
import org.apache.jasper.runtime.PageContextImpl;
import org.apache.tomcat.InstanceManager;

/**
 *
 * 自动生成的JSP处理类
 *
 * 目标JSP文件: /book/web_viewer_styles.jsp
 */
public final class web_005fviewer_005fstyles_jsp extends BasePage implements JspSourceDependent,
                 JspSourceImports {

  // ====================== 【核心组件】 ======================
  private static final JspFactory jspFactory = JspFactory.getDefaultFactory();
  /**
   * Fragment paths this page includes, paired with a long value and handed to the Jasper runtime
   * through getDependants; there is one entry here.
   */
  private static Map<String, Long> dependants;
  private static final Set<String> packageImports;
  private static final Set<String> classImports;
  
  /**
   * Volatile so the double-checked locking in getInstanceManager shows other threads a fully built
   * manager, never a half-set reference.
   */
  private volatile InstanceManager instanceManager;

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

  /**
   * The outer null check skips locking once the manager exists. The inner check stops two threads
   * that both saw null from each creating one. It depends on getServletConfig, so it works only
   * after the servlet is initialised.
   */
  private InstanceManager getInstanceManager() {
    if (instanceManager == null) {
        synchronized (this) {
            if (instanceManager == null) {
                instanceManager = InstanceManagerFactory.getInstanceManager(getServletConfig());
            }
        }
    }
    return instanceManager;
  }

  // ====================== 【业务逻辑方法】 ======================
  

  // 输出"新建布局"链接标签，返回 true 表示页面其余部分应跳过
  private boolean renderCreateLayoutTag(PageContext _jspx_page_context)
        throws Throwable
  {
    JspWriter out = _jspx_page_context.getOut();
    {
        // The tag is built directly, then handed to the instance manager before any setter runs;
        // the finally block below returns it through releaseTag.
        LinkTag tag = new LinkTag();
        this.getInstanceManager().newInstance(tag);
        try
        {

            // Set the page context
            tag.setPageContext(_jspx_page_context);

            // Set the parent
            tag.setParent(null);

            // Set the id
            tag.setId("create_web_viewer_layout");
            // SKIP_BODY writes no body. EVAL_BODY_INCLUDE writes the body straight to the current
            // writer. Any other result pushes a buffered body so the tag receives the body text
            // instead of the page.
            int startResult = tag.doStartTag();
            if (startResult != Tag.SKIP_BODY)
            {
                if (startResult != Tag.EVAL_BODY_INCLUDE)
                    out = JspRuntimeLibrary.startBufferedBody(_jspx_page_context, tag);
                // The do-while writes the body at least once and repeats it as long as doAfterBody
                // answers EVAL_BODY_AGAIN.
                do
                {
                    out.write("executer.execute(\"/r/web_viewer_style/create\");");
                }
                while (tag.doAfterBody() == IterationTag.EVAL_BODY_AGAIN);
                // popBody must pair with the earlier startBufferedBody; otherwise later page
                // output would keep going into the tag's body buffer.
                if (startResult != Tag.EVAL_BODY_INCLUDE)
                    out = _jspx_page_context.popBody();
            }
            // SKIP_PAGE makes the method return true so _jspService stops writing; the finally
            // block still releases the tag.
            if (tag.doEndTag() == Tag.SKIP_PAGE) 
                return true;
        }
        finally
        {
            JspRuntimeLibrary.releaseTag(tag, this.getInstanceManager(), false);
        }
    }

    // Reached for any end result other than SKIP_PAGE; the caller then goes on writing the page.
    return false;
  }
  // ====================== 【主要生命周期方法】 ======================

  @Override
  public final void _jspService(HttpServletRequest request_, HttpServletResponse response_)
        throws IOException, ServletException {

    // HTTP请求方法验证
    String httpMethod = request_.getMethod();
    // Only GET, POST and HEAD pass, except on an error dispatch, which passes for any method so an
    // error page can still render. For example, a PUT request outside an error dispatch gets 405
    // and no page context is created.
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

      out.write('\n');
      out.write("\n\n\n\n\n\n");
      // Discards the blank lines written so far, so the page body starts with the next write; this
      // works only because nothing has been flushed yet.
      out.clear(); // 清理输出缓冲区
      out.write('\n');
      out.write('\n');
      out.write("<div id=\"app_header\">\n");
      out.write("<i data-icon=\"view_compact\"></i>\n<h1>");
      out.print(I18n.getText("label.web_viewer_layout_list"));
      out.write("</h1>\n");
      out.write("<div>\n");
      // A true result returns at once, skipping the rest of the markup; the finally block still
      // releases the page context.
      if (renderCreateLayoutTag(_jspx_page_context))
          return;
      out.write("\n</div>\n</div>\n");
      out.write("<div id=\"web_viewer_style_table\">");
      // The EL expression is resolved through the page context's scopes and cast to String before
      // being written as-is into the div.
      out.write((String) PageContextImpl.proprietaryEvaluate("${web_viewer_style_list.text}", String.class, _jspx_page_context, null));
      out.write("</div>\n<script>\n");
      out.write("new DocWebViewerStyleUI();");
      out.write("\n</script>\n");
      out.write('\n');
    } catch (Throwable t) {
      // A SkipPageException means a tag ended the page on purpose, so it is swallowed with no
      // error handling.
      if (!(t instanceof SkipPageException)) {
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try {
            // Once the response is committed, the buffered part is flushed because it cannot be
            // taken back. Otherwise the partial page is dropped so error output starts clean. An
            // IOException here is ignored so the original throwable is still handled.
            if (response_.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (IOException e) {}
        // If the failure came before a page context existed, it is wrapped in a ServletException
        // instead.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Runs on every path after the method check, including the early return after
      // renderCreateLayoutTag.
      jspFactory.releasePageContext(_jspx_page_context);
    }
  }
}
