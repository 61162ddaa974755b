/*
 * Writes the hidden "character_remove_overlay" fragment for the rich editor: a localized header,
 * an empty span, and a "remove" link tag inside a section. It produces no html or head elements,
 * only the overlay div, starting hidden with display: none. If the link tag returns SKIP_PAGE,
 * rendering stops before the closing tags.
 */
package org.apache.jsp.book;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.tag.LinkTag;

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
import org.apache.jasper.runtime.JspRuntimeLibrary;
import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.tomcat.InstanceManager;

/**
 * JSP template rendered for the rich editor character remove overlay.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public final class editor_005frich_005fcharacter_005fremove_jsp extends BasePage implements JspSourceDependent {

    private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

    private static Map dependants;

    static {
        // A single included layout path with its long value, exposed through getDependants.
        dependants = new HashMap(1);
        dependants.put("/layout/common.jsp", Long.valueOf(1629787166000L));
    }

    public final Map getDependants() {
        return dependants;
    }

    private volatile ExpressionFactory _el_expressionfactory;

    // Double-checked lazy initialisation through the volatile field, so concurrent first calls
    // store one factory.
    private ExpressionFactory _jsp_getExpressionFactory() {
        if (_el_expressionfactory == null) {
            synchronized (this) {
                if (_el_expressionfactory == null) {
                    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).
                           getExpressionFactory();
                }
            }
        }
        return _el_expressionfactory;
    }

    private volatile InstanceManager _jsp_instancemanager;

    // Lazily obtains the InstanceManager used by renderRemoveLink to prepare and release the link
    // tag.
    private InstanceManager _jsp_getInstanceManager(){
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
    public final void initPage(){
    }

    private static void destroyPage(){
    }

    @Override
    public final void _jspService(HttpServletRequest request, HttpServletResponse response)
          throws IOException, ServletException {

        final PageContext pageContext;
        JspWriter out = null;
        JspWriter _jspx_out = null;
        PageContext _jspx_page_context = null;

        try {
            response.setContentType("text/html; charset=UTF-8");
            // No error page URL, a session is needed, an 8192-byte buffer, and auto-flush.
            pageContext = _jspxFactory.getPageContext(this, request, response,
                        null, true, 8192, true);
            _jspx_page_context = pageContext;
            pageContext.getServletContext();
            pageContext.getServletConfig();
            pageContext.getSession();
            out = pageContext.getOut();
            _jspx_out = out;

            out.write('\n');
      out.write("\n\n\n\n\n");
      // Drops the leading blank lines still in the buffer so the fragment starts near the overlay
      // markup.
      out.clear();
      out.write('\n');

      out.write("\n<div id=\"character_remove_overlay\" class=\"re_overlay\" style=\"display: none;\">\n<header>");
      out.print( I18n.getText("label.remove_character"));
      // The span is written empty here; nothing on this page gives it content.
      out.write("</header>\n<section>\n<span></span>\n");
  // Returns early when the link's doEndTag asks to skip the page, leaving the section and div
  // unclosed in the output.
  if (renderRemoveLink(pageContext)) return;
      out.write("\n</section>\n</div>\n");
      out.write('\n');
        } catch (Throwable t) {
            // SkipPageException is treated as a normal stop; other throwables flush a committed
            // response or clear an uncommitted buffer, then go to the page context's handler.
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
                if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
                else throw new ServletException(t);
            }
        } finally {
            // Releases the page context on every exit, including the early return.
            _jspxFactory.releasePageContext(_jspx_page_context);
        }
    }


  // Runs the "remove" link tag: the instance manager prepares it, it gets the page context and no
  // parent, and only the doEndTag result matters. The tag is released in finally even when it
  // throws.
  private boolean renderRemoveLink(PageContext pageContext) throws Throwable {
    JspWriter out = pageContext.getOut();
    LinkTag __tag_t = new LinkTag();
    _jsp_getInstanceManager().newInstance(__tag_t);
    try {
      __tag_t.setPageContext(pageContext);
      __tag_t.setParent(null);
      __tag_t.setId("remove");
      int __tag_eventCode = __tag_t.doStartTag();
      if (__tag_t.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
    } finally {
      JspRuntimeLibrary.releaseTag(__tag_t, _jsp_getInstanceManager(), false);
    }
    return false;
  }
}
