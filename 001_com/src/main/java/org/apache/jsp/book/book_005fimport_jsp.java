/*
 * Renders the book import page header. Both a default quota and a "visual" quota must allow book
 * creation for the page to show a multipart upload form for a single file; otherwise it shows a
 * translated message holding the two limits. The request method is checked first. A page context
 * with a buffered writer is then obtained, and the markup is written through it. Any throwable
 * other than SkipPageException is handed to the page context, and the context is released in the
 * finally block.
 */
package org.apache.jsp.book;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.book.domain.BookQuota;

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

public final class book_005fimport_jsp extends BasePage
                 implements JspSourceDependent,
                 JspSourceImports {

    /**
     * One factory shared by every request to this page; it hands out the page context at the start
     * of each request and takes it back in the finally block.
     */
    private static final JspFactory _jspxFactory =
            JspFactory.getDefaultFactory();

    private static Map<String,Long> _jspx_dependants;

    static {
        // The single entry is the shared layout included by this page, and getDependants returns
        // it to the JSP runtime.
        _jspx_dependants = new HashMap<String,Long>(1);
        _jspx_dependants.put("/layout/common.jsp", Long.valueOf(1753319888520L));
    }

    private static final Set<String> _jspx_imports_packages;

    private static final Set<String> _jspx_imports_classes;

    static {
        _jspx_imports_packages = new HashSet<>();
        _jspx_imports_packages.add("javax.servlet");
        _jspx_imports_packages.add("javax.servlet.http");
        _jspx_imports_packages.add("javax.servlet.jsp");
        _jspx_imports_classes = new HashSet<>();
        _jspx_imports_classes.add("com.zensario.book.domain.DemoBookChecker");
        _jspx_imports_classes.add("com.zensario.base.web.Webs");
        _jspx_imports_classes.add("com.zensario.html.Web");
        _jspx_imports_classes.add("com.zensario.base.domain.Preference");
        _jspx_imports_classes.add("com.zensario.util.R");
    }

    public final Map<String,Long> getDependants() {
        return _jspx_dependants;
    }

    public final Set<String> getPackageImports() {
        return _jspx_imports_packages;
    }

    public final Set<String> getClassImports() {
        return _jspx_imports_classes;
    }

    @Override
    public final void _jspService(final HttpServletRequest request, final HttpServletResponse response)
        throws IOException, ServletException {

        final String _jspx_method = request.getMethod();
        // Only GET, POST and HEAD get through, except error dispatches, which pass with any
        // method; for example, a PUT sent directly gets a 405 and nothing else is written.
        if (!"GET".equals(_jspx_method) && !"POST".equals(_jspx_method) && !"HEAD".equals(_jspx_method) && !DispatcherType.ERROR.equals(request.getDispatcherType())) {
            response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "JSPs only permit GET, POST or HEAD. Jasper also permits OPTIONS");
            return;
        }

        final PageContext pageContext;
        JspWriter out = null;
        JspWriter _jspx_out = null;
        PageContext _jspx_page_context = null;


        try {
            response.setContentType("text/html; charset=UTF-8");
            // The arguments mean no error page URL, a session is joined or created, the buffer
            // holds 8192 chars and autoflush is on.
            pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
            _jspx_page_context = pageContext;
            pageContext.getServletContext();
            pageContext.getServletConfig();
            pageContext.getSession();
            out = pageContext.getOut();
            _jspx_out = out;

            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            // This discards the seven newlines written just above so the response starts with the
            // markup that follows; that works because seven chars cannot have filled and flushed
            // the 8192-char buffer.
            out.clear();
            out.write('\n');
            out.write('\n');
            out.write('\n');
 
  // A fresh quota is built on each request; it supplies both the default creation check and the
  // two limits shown when creation is refused.
  BookQuota quota = new BookQuota();

            out.write("\n<div id=\"app_header\">\n<i data-icon=\"cloud_upload\"></i>\n<h1>");
            out.print( I18n.translateCurrent("label.import") );
            out.write("</h1>\n<div>\n");
 // Both checks must pass, so if the default quota allows creation but the "visual" one does not,
 // the limit message is shown instead of the form.
 if (quota.canCreate() && new BookQuota("visual").canCreate()) { 
            out.write("\n<form id=\"book_import_form\" class=\"upload_link_form\" method=\"post\" enctype=\"multipart/form-data\">\n<span class=\"upload_link\">\n<a class=\"link\" href=\"#\">");
            out.print( I18n.translateCurrent("label.upload") );
            out.write("</a>\n<input id=\"import_file\" name=\"books_file\" type=\"file\">\n</span>\n</form>\n");
 } else { 
            out.write('\n');
            // The book limit and the visual limit fill the message's first and second arguments,
            // in that order.
            out.print( I18n.formatCurrent("label.book_creation_limit", quota.getBookLimit(), quota.getVisualLimit()) );
            out.write('\n');
 } 
            out.write("\n</div>\n</div>\n<div id=\"progress_bar\">\n<div></div>\n</div>\n<script>new BookImporter();</script>\n");
            out.write('\n');
        } catch (Throwable t) {
            // A SkipPageException ends the page quietly. For any other throwable, committed output
            // is flushed and uncommitted output is discarded so the error handling starts from an
            // empty buffer, and a flush or clear failure is ignored.
            if (!(t instanceof SkipPageException)){
                out = _jspx_out;
                if (out != null && out.getBufferSize() != 0) {
                    try {
                        if (response.isCommitted()) {
                            out.flush();
                        } else {
                            out.clearBuffer();
                        }
                    } catch (IOException e) {}
                }
                if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
                else throw new ServletException(t);
            }
        } finally {
            _jspxFactory.releasePageContext(_jspx_page_context);
        }
    }
}
