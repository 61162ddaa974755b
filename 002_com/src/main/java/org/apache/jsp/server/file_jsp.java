/*
 * Renders a file management page. Its header holds an upload link placed over a file input inside
 * a multipart form, and below it a container is filled with the text of the file_list attribute.
 * The form has no action attribute, so a plain submit posts back to the current URL. The closing
 * script creates a FileUI object, and the form, input and container ids are the elements available
 * to it.
 */
package org.apache.jsp.server;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;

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

import org.apache.jasper.runtime.InstanceManagerFactory;
import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.jasper.runtime.PageContextImpl;
import org.apache.tomcat.InstanceManager;

public final class file_jsp extends BasePage implements JspSourceDependent
{

    /**
     * Shared by all requests; it provides and later reclaims each request's PageContext.
     */
    private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

    private static Map _jspx_dependants;
    static {
        _jspx_dependants = new HashMap(1);
        // Records the included layout page for Jasper, which reads it through getDependants.
        _jspx_dependants.put("/layout/common.jsp", Long.valueOf(1629787166000L));
    }

    public final Map getDependants()
    {
        return _jspx_dependants;
    }

    private volatile ExpressionFactory _el_expressionfactory;
    /**
     * Double-checked locking on a volatile field, so the first caller sets the factory under the
     * lock and later callers read it without locking.
     */
    private ExpressionFactory _jsp_getExpressionFactory() 
    {
        if (_el_expressionfactory == null) {
            synchronized (this) {
                if (_el_expressionfactory == null) {
                    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
                }
            }
        }
        return _el_expressionfactory;
    }
    private volatile InstanceManager _jsp_instancemanager;
	/**
	 * Lazily created in the same way as the expression factory.
	 */
	private InstanceManager _jsp_getInstanceManager() 
    {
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
    public final void _jspInit()
    {
    }

    private static void _jspx_noop() {}

    @Override
    public final void _jspService(final HttpServletRequest request, final HttpServletResponse response)
      throws IOException, ServletException
    {

        Object page = null;
        JspWriter _jspxOut = null;
        PageContext _jspxPage = null;
        try {
            response.setContentType("text/html; charset=UTF-8");
            // No error page, session required, 8192-byte autoflushing buffer; kept in _jspxPage so
            // the catch and finally blocks can use it.
            final PageContext pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);_jspxPage = pageContext;
            pageContext.getServletContext();
            pageContext.getServletConfig();
            pageContext.getSession();
            final JspWriter out = pageContext.getOut();_jspxOut = out;

      out.write('\n');
      out.write("\n\n\n\n\n");
      // Removes the buffered blank lines so the markup starts the response.
      out.clear();
      out.write('\n');
      out.write("\n<div id=\"app_header\">\n<h1>");
      String labelFile = "label.file";
out.print(I18n.getText("label.file"));
out.write("</h1>\n<div>\n<form id=file_upload_form class=\"upload_link_form\" method=\"post\" enctype=\"multipart/form-data\">\n<span class=\"upload_link\">\n<a class=\"link\" href=\"#\">");
      String labelUpload = "label.upload";
out.print(I18n.getText("label.upload"));
out.write("</a>\n<input id=\"common_file\" name=\"file\" type=\"file\">\n</span>\n</form>\n</div>\n</div>\n<div id=\"file_table\">");
      // Resolves file_list by searching the page, request, session and application scopes in that
      // order, reads its text property, and coerces the result to a String; a null value becomes
      // an empty string. The text is written without escaping, so it must already be HTML.
      out.write((String) PageContextImpl.proprietaryEvaluate("${file_list.text}", String.class, _jspxPage, null));
      out.write("</div>\n<script>\nnew FileUI();\n</script>\n");
      out.write('\n');
    } catch (Throwable t) {
      Throwable exception = t;
      // SkipPageException is ignored. Other throwables clear the unsent buffer, or flush it if the
      // response is committed, and are passed to handlePageException, or wrapped when no context
      // exists.
      if (!(exception instanceof SkipPageException)){
        if (_jspxOut != null) {
          if( _jspxOut.getBufferSize() != 0 )
            try {
              if (response.isCommitted()) {
                _jspxOut.flush();
              } else {
                _jspxOut.clearBuffer();
              }
            } catch( IOException ignore ) {}
        }
        if (_jspxPage != null)  _jspxPage.handlePageException(exception);
        else throw new ServletException(exception);
      }
    } finally {
      // Runs on every exit path, so each request's PageContext goes back to the factory.
      _jspxFactory.releasePageContext(_jspxPage);
    }
  }
}
