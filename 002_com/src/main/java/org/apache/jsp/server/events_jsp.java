/*
 * Renders a monitor page for pending events. The page has a header with refresh and clear links
 * and a numbered table built from a snapshot of the dispatcher's pending entries, showing each
 * entry, its type, and its item's id and class name. A script attached to the header catches
 * clicks on either link, posts to a refresh or clear endpoint, and passes the response text to
 * executer.update instead of navigating. The two links are written by helper methods that return
 * true when the tag asks to skip the page, and _jspService then returns at once.
 */
package org.apache.jsp.server;

import com.zensario.base.tool.event.EventDispatcher;
import com.zensario.base.tool.event.EventEntry;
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

public final class events_jsp extends BasePage implements JspSourceDependent
{

    /**
     * Shared across requests; it supplies the PageContext that the finally block in _jspService
     * hands back.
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
     * Double-checked locking on a volatile field, so the factory is looked up once and later calls
     * skip the lock.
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
	 * Lazily created in the same way; both link helpers use it to set up and release their
	 * LinkTag.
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
            // No error page, session required, 8192-byte autoflushing buffer; _jspxPage keeps the
            // context reachable from the catch and finally blocks.
            final PageContext pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);_jspxPage = pageContext;
            pageContext.getServletContext();
            pageContext.getServletConfig();
            pageContext.getSession();
            final JspWriter out = pageContext.getOut();_jspxOut = out;

      out.write('\n');
      out.write("\n\n\n\n\n");
      // Drops the buffered blank lines so the response starts with the page markup.
      out.clear();
      out.write('\n');
      out.write("\n\n\n<div id=\"app_header\">\n<h1>");
      String labelEvent = "label.event";
out.print(I18n.getText("label.event"));
out.write("</h1>\n<div>\n");
      // A true result means the tag returned SKIP_PAGE; returning here still runs the finally that
      // releases the page context.
      if (writeRefreshLink(_jspxPage)) {
        return;
      }
      out.write('\n');
      if (writeClearLink(_jspxPage)) {
        return;
      }
      out.write("\n</div>\n</div>\n<table class=\"simple\">\n<thead>\n<tr>\n<th style=\"width: 10px; min-width: 10px;\">\n<th><div>");
      String labelEvent1 = "label.event";
out.print(I18n.getText("label.event"));
out.write("</div>\n<th><div>");
      String labelType = "label.type";
out.print(I18n.getText("label.type"));
out.write("</div>\n<th><div>");
      String labelDescription = "label.description";
out.print(I18n.getText("label.description"));
out.write("</div>\n</tr>\n</thead>\n<tbody>\n");

  int count = 0;
  // Rows come from the snapshot, not from the live queue; count starts at 0 and the pre-increment
  // numbers rows from 1.
  for (EventEntry entry : EventDispatcher.snapshotPending())
  {

      out.write("\n<tr>\n<td><code>");
      out.print(++count);
      out.write("</code>\n<td><code>");
      // Prints the entry through its toString.
      out.print( entry );
      out.write("</code>\n<td><code>");
      out.print( entry.getType() );
      out.write("</code>\n<td><code>");
      // Writes the id followed by the class name in parentheses, for example an id 42 on class Foo
      // prints 42(Foo).
      out.print( entry.getItem().getId() );
      out.write('(');
      out.print( entry.getItem().getClass().getName() );
      out.write(")</code>\n</tr>\n");

  }

      // The clicked link's "refresh" class selects the refresh endpoint; any other link in the
      // header posts to clear. event.stop() keeps the browser from following the link.
      out.write("\n</tbody>\n</table>\n<script>\n$(\"app_header\").on(\"click\", \"a\", function(event) {\nnew Ajax.Request(\"/r/event_monitor/\" + (event.findElement(\"a\").hasClassName(\"refresh\") ? \"refresh\" : \"clear\"), {onComplete: function(response) {\nexecuter.update(response.responseText);\n}});\nevent.stop();\n});\n</script>\n");
      out.write('\n');
    } catch (Throwable t) {
      Throwable exception = t;
      // SkipPageException ends the page silently. Other throwables clear the unsent buffer, or
      // flush it if the response is committed, and go to handlePageException, or are wrapped in a
      // ServletException when there is no context.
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
      _jspxFactory.releasePageContext(_jspxPage);
    }
  }

    // Writes the "refresh" link; returns true when the tag asks to skip the rest of the page.
    private boolean writeRefreshLink(PageContext _jspxPage)
      throws Throwable
    {
      _jspxPage.getOut();
      LinkTag refreshTag = new LinkTag();
      // The instance manager sees the tag before any setter runs; the finally below releases it
      // even if doStartTag or doEndTag throws.
      _jsp_getInstanceManager().newInstance(refreshTag);
      try {
      refreshTag.setPageContext(_jspxPage);
      refreshTag.setParent(null);
      refreshTag.setId("refresh");
      refreshTag.doStartTag();
      // The tag has no body, so the result of doStartTag is ignored; only doEndTag decides whether
      // the page continues.
      if (refreshTag.doEndTag() != javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return false;
      }
      } finally {
        JspRuntimeLibrary.releaseTag(refreshTag, _jsp_getInstanceManager(), false);
      }
      return true;
    }

    // Writes the "clear" link; returns true when the tag asks to skip the rest of the page.
    private boolean writeClearLink(PageContext _jspxPage)
      throws Throwable
    {
      _jspxPage.getOut();
      LinkTag clearTag = new LinkTag();
      // Same sequence as the refresh helper, differing only in the tag id "clear".
      _jsp_getInstanceManager().newInstance(clearTag);
      try {
      clearTag.setPageContext(_jspxPage);
      clearTag.setParent(null);
      clearTag.setId("clear");
      clearTag.doStartTag();
      if (clearTag.doEndTag() != javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return false;
      }
      } finally {
        JspRuntimeLibrary.releaseTag(clearTag, _jsp_getInstanceManager(), false);
      }
      return true;
    }
}
