/*
 * Renders the server log page: a header with a level selector and an update button, then one table
 * row per log file showing its name, path, size in kilobytes, a download link and a remove link,
 * and finally a script that receives the configured log level. _jspService writes the markup in
 * order through the page's JspWriter and hands the button and download link to two helpers. Each
 * custom tag is created through the shared InstanceManager and released in a finally block, so a
 * tag that throws is still disposed of.
 */
package org.apache.jsp.server;

import com.zensario.base.domain.SystemSettings;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.log.LogFiles;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.tag.ButtonTag;
import com.zensario.base.web.tag.LinkTag;
import com.zensario.util.AppUtils;
import com.zensario.util.SimpleDate;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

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

public final class log_jsp extends BasePage implements JspSourceDependent
{
  /**
   * Set once in the static block and shared by all requests; it hands out page contexts and the
   * application context.
   */
  private static final JspFactory _jspxFactory;
  /**
   * Pages this one includes, as returned by getDependants; the static block fills it with one
   * entry.
   */
  private static Map _jspx_dependants;
  /**
   * Created lazily on first use; volatile so the double-checked locking below hands other threads
   * a fully built object.
   */
  private volatile ExpressionFactory _el_expressionfactory;
  private volatile InstanceManager _jsp_instancemanager;
  
  @Override
  public final Map getDependants()
  {
    return _jspx_dependants;
  }
  
  /**
   * Looks up the EL expression factory of this servlet's application once under a lock; the
   * unlocked first check keeps later calls lock-free.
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
  
  /**
   * Same once-only lookup, for the InstanceManager that creates and disposes of the tag handlers
   * on this page.
   */
  private InstanceManager _jsp_getInstanceManager()
  {
    if (_jsp_instancemanager == null) {
      synchronized (this) {
        if (_jsp_instancemanager == null) {
          _jsp_instancemanager = 
            InstanceManagerFactory.getInstanceManager(getServletConfig());
        }
      }
    }
    return _jsp_instancemanager;
  }
  

  
  @Override
  public final void _jspInit() {}
  
  private static void _jspDestroy() {}
  
  @Override
  public final void _jspService(HttpServletRequest request, HttpServletResponse response)
    throws IOException, ServletException
  {
    PageContext pageContext = null;
    
    JspWriter out = null;
    
    PageContext _jspx_page_context = null;
    try
    {
      response.setContentType("text/html; charset=UTF-8");
      // Arguments: no error page URL, a session is required, an 8192-character buffer, and
      // auto-flush.
      pageContext = _jspxFactory.getPageContext(this, request, response, 
      null, true, 8192, true);
      _jspx_page_context = pageContext;
      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      

      out = pageContext.getOut();
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      // Drops the newlines buffered so far so the output starts with the markup below; this works
      // only because the buffer has not been flushed yet.
      out.clear();
      out.write(10);
      out.write("\n\n\n\n\n\n<div id=\"app_header\">\n<h1>");
      Object logTitle = (I18n.getText("label.log"));
      out.print(logTitle);
      out.write("</h1>\n<div>\n<label>\n");
      Object levelLabel = (I18n.getText("label.level"));
      out.print(levelLabel);
      out.write("\n<select id=\"level\" name=\"level\" style=\"margin-left: 5px; vertical-align: -1px;\">\n");
      
      // One option per listed level; Level.toString returns the level name, so both value and
      // label are text such as SEVERE.
      for (Level level : new Level[] {Level.ALL, Level.SEVERE, Level.WARNING, Level.INFO, Level.FINE, Level.FINEST, Level.OFF}) {
        out.write("\n<option value=\"");
        out.print(level);
        // Character codes for the quote that closes the value attribute and the > that ends the
        // option start tag.
        out.write(34);
        out.write(62);
        out.print(level.getName());
        out.write("</option>\n");
      }
      out.write("\n</select>\n</label>\n");
      // True means the button tag asked to skip the rest of the page, so nothing more is written;
      // the finally block still releases the page context.
      if (renderUpdateButton(pageContext)) {
        return;
      }
      out.write("\n<span id=\"update_result\" style=\"display: none;\">");
      Object levelChangedLabel = (I18n.getText("label.log_level_changed"));
      out.print(levelChangedLabel);
      out.write("</span>\n</div>\n</div>\n<table id=\"log_table\" class=\"simple\">\n<thead>\n<tr>\n<th><div>");
      
      Object nameLabel = (I18n.getText("label.name"));
      out.print(nameLabel);
      out.write("</div>\n<th><div>");
      
      Object pathLabel = (I18n.getText("label.path"));
      out.print(pathLabel);
      out.write("</div>\n<th><div>");
      
      Object sizeLabel = (I18n.getText("label.size"));
      out.print(sizeLabel);
      out.write("</div>\n<th class=\"normal\"/>\n</tr>\n</thead>\n<tbody>\n");
      
      // Computed once before the loop, so every row is compared against the same text.
      String dateStamp = SimpleDate.today().toString();
      for (File file : new LogFiles().listLogFiles())
      {
        out.write("\n<tr id=\"");
        out.print(file.getName());
        out.write("\">\n<td><code>");
        out.print(file.getName());
        out.write("</code>\n<td><code>");
        out.print(file.getPath());
        out.write("</code>\n<td class=\"number\">");
        

        // Integer division truncates: a 1500-byte file shows 1 KB, and any file under 1024 bytes
        // shows 0 KB.
        long sizeInKb = file.length() / 1024L;
        out.print(AppUtils.formatNumber(sizeInKb));
        out.write(" KB\n<td class=\"fixed\">\n");
        if (renderDownloadLink(pageContext)) {
          return;
        }
        out.write(10);
        
        // Built inline rather than in a helper because its enabled state depends on the current
        // file.
        LinkTag _jspx_th_pg_link_0 = new LinkTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_pg_link_0);
        try {
          _jspx_th_pg_link_0.setPageContext(pageContext);
          _jspx_th_pg_link_0.setParent(null);
          
          _jspx_th_pg_link_0.setId("remove");
          
          // Enabled only when the file name does not contain today's date text, so any file named
          // with today's date gets a disabled remove link.
          _jspx_th_pg_link_0.setEnabled(file.getName().indexOf(dateStamp) == -1);
          
          _jspx_th_pg_link_0.doStartTag();
          

          // 5 is Tag.SKIP_PAGE: the tag asked to stop the page, so the loop and all remaining
          // output are abandoned.
          if (_jspx_th_pg_link_0.doEndTag() == 5) {
            return;
          }
        } finally {
          // Runs even if the tag throws, so the InstanceManager always gets the handler back to
          // dispose of.
          JspRuntimeLibrary.releaseTag(_jspx_th_pg_link_0, _jsp_getInstanceManager(), false);
        }
        out.write("\n</tr>\n");
      }
      out.write("\n</tbody>\n</table>\n<script>\nnew Log(\"");
      // The configured level is passed to the client-side Log script as a quoted string.
      Object logLevel = (SystemSettings.logLevel.get());
      out.print(logLevel);
      out.write("\");\n</script>\n");
      out.write(10);
    }
    catch (Throwable t)
    {
      // SkipPageException means a tag ended the page on purpose, so it is swallowed. For any other
      // error, output already committed is flushed, while unsent buffered output is dropped so
      // error handling starts from an empty buffer.
      if (!(t instanceof SkipPageException)) {
        if ((out != null) && (out.getBufferSize() != 0))
          try {
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          }
          catch (IOException e) {}
        // handlePageException forwards to an error page or rethrows; with no page context the
        // error is wrapped in ServletException.
        if (_jspx_page_context != null) { _jspx_page_context.handlePageException(t);
        } else
          throw new ServletException(t);
      }
    } finally {
      // Runs on every exit, including the early returns taken when a tag skips the page.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
  
  /**
   * Renders the update button tag and returns true only when its end tag returns 5, Tag.SKIP_PAGE,
   * telling the caller to stop writing.
   */
  private boolean renderUpdateButton(PageContext pageContext) throws Throwable
  {
    JspWriter out = pageContext.getOut();
    
    ButtonTag _jspx_th_pg_button_0 = new ButtonTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_pg_button_0);
    try {
      _jspx_th_pg_button_0.setPageContext(pageContext);
      _jspx_th_pg_button_0.setParent(null);
      
      _jspx_th_pg_button_0.setId("update");
      
      _jspx_th_pg_button_0.doStartTag();
      

      if (_jspx_th_pg_button_0.doEndTag() == 5) {
        return true;
      }
    }
    finally
    {
      JspRuntimeLibrary.releaseTag(_jspx_th_pg_button_0, _jsp_getInstanceManager(), false);
    }
    return false;
  }
  
  /**
   * Renders the download link for the current row with the same skip-page contract as
   * renderUpdateButton; it is given only an id, no value taken from the file.
   */
  private boolean renderDownloadLink(PageContext pageContext)
    throws Throwable
  {
    JspWriter out = pageContext.getOut();
    
    LinkTag _jspx_th_pg_link_1 = new LinkTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_pg_link_1);
    try {
      _jspx_th_pg_link_1.setPageContext(pageContext);
      _jspx_th_pg_link_1.setParent(null);
      
      _jspx_th_pg_link_1.setId("download");
      
      _jspx_th_pg_link_1.doStartTag();
      

      if (_jspx_th_pg_link_1.doEndTag() == 5) {
        return true;
      }
    }
    finally
    {
      JspRuntimeLibrary.releaseTag(_jspx_th_pg_link_1, _jsp_getInstanceManager(), false);
    }
    return false;
  }
  
  /**
   * Runs once when the class loads, before any request: fetches the default JspFactory and records
   * the included layout page, with a long value, so getDependants can report it.
   */
  static
  {
    _jspxFactory = JspFactory.getDefaultFactory();
    (_jspx_dependants = new HashMap(1)).put("/layout/common.jsp", Long.valueOf(1629787166000L));
  }
}
