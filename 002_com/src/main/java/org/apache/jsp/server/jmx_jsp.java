/*
 * Lists the MBean names and implementation class names of two MBean servers. The "platform" server
 * is shown without names starting with "Catalina", and the "tomcat" server is shown with only
 * those names. Two radio buttons in the header share the name jmx_type, and the platform one
 * starts checked to match the platform table, which is visible while the tomcat table starts
 * hidden. The closing script creates a Jmx object; the radio ids and the table ids platform_table
 * and tomcat_table are the elements available to it.
 */
package org.apache.jsp.server;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.monitor.MBeanServers;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.tag.RadioTag;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.el.ExpressionFactory;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

import org.apache.jasper.runtime.InstanceManagerFactory;
import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.tomcat.InstanceManager;

public final class jmx_jsp extends BasePage implements JspSourceDependent
{

    /**
     * Shared across requests; it supplies and reclaims each request's PageContext.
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
     * Double-checked locking on a volatile field: the lock is taken only until the factory is set.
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
	 * Lazily created the same way; it sets up and destroys both RadioTag instances.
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
      // Drops the buffered blank lines so the header is the first output.
      out.clear();
      out.write('\n');
      out.write("\n\n\n\n<div id=\"app_header\">\n<h1>JMX</h1>\n<div>\n<label>");
      // Simple tag protocol: set the context and attributes, call doTag once, then destroy the
      // instance in the finally block, whether or not doTag throws.
      RadioTag platformRadio = new RadioTag();
      _jsp_getInstanceManager().newInstance(platformRadio);
      try {
      platformRadio.setJspContext(_jspxPage);
      platformRadio.setId("jmx_platform");
      platformRadio.setName("jmx_type");
      // Only this radio is checked, which matches the platform table being the one shown first.
      platformRadio.setChecked(true);
      platformRadio.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(platformRadio);
      }
      out.write("Java Platform</label>\n<label>");
      RadioTag tomcatRadio = new RadioTag();
      _jsp_getInstanceManager().newInstance(tomcatRadio);
      try {
      tomcatRadio.setJspContext(_jspxPage);
      tomcatRadio.setId("jmx_tomcat");
      tomcatRadio.setName("jmx_type");
      tomcatRadio.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(tomcatRadio);
      }
      out.write("Apache Tomcat Server</label>\n</div>\n</div>\n<div id=\"jmx_container\">\n<table id=\"");
      // Joined with "_table" to form the id platform_table.
      out.print("platform");
      out.write("_table\" class=\"simple jmx\">\n<thead>\n<tr>\n<th><div>");
      String labelName = "label.name";
out.print(I18n.getText("label.name"));
out.write("</div>\n<th><div>");
      String labelClass = "label.class";
out.print(I18n.getText("label.class"));
out.write("</div>\n</tr>\n</thead>\n<tbody>\n");

  // Rows follow the order returned by listSortedNames.
  MBeanServer mBeanServer = MBeanServers.getServer("platform");
  for (ObjectName objectName : MBeanServers.listSortedNames(mBeanServer))
  {
  	  // Filters on the name's string form, so a name such as "Catalina:type=Server" is left out
  	  // here and appears in the second table instead.
  	  if (objectName.toString().startsWith("Catalina"))
  	  	  continue;

      out.write("\n<tr>\n<td><a href=\"#\"><code>");
      out.print(objectName);
      out.write("</code></a>\n<td><code>");
      // Looks up each MBean again by name; if it was unregistered after the listing, the lookup's
      // exception reaches the catch block below.
      out.print(mBeanServer.getObjectInstance(objectName).getClassName());
      out.write("</code>\n</tr>\n");

  }

      out.write("\n</tbody>\n</table>\n<table id=\"");
      out.print("tomcat");
      out.write("_table\" class=\"simple jmx monospaced\" style=\"display: none;\">\n<thead>\n<tr>\n<th><div>");
      String labelName1 = "label.name";
out.print(I18n.getText("label.name"));
out.write("</div>\n<th><div>");
      String labelClass1 = "label.class";
out.print(I18n.getText("label.class"));
out.write("</div>\n</tr>\n</thead>\n<tbody>\n");

  // Reuses the variable for the second server; the filter below is the reverse of the one above.
  mBeanServer = MBeanServers.getServer("tomcat");
  for (ObjectName objectName : MBeanServers.listSortedNames(mBeanServer))
  {
  	  if (!objectName.toString().startsWith("Catalina"))
  	  	  continue;

      out.write("\n<tr>\n<td><a href=\"#\"><code>");
      out.print(objectName);
      out.write("</code></a>\n<td><code>");
      out.print(mBeanServer.getObjectInstance(objectName).getClassName());
      out.write("</code>\n</tr>\n");

  }

      out.write("\n</tbody>\n</table>\n</div>\n<script>new Jmx();</script>\n");
      out.write('\n');
    } catch (Throwable t) {
      Throwable exception = t;
      // SkipPageException is ignored. Other throwables clear the unsent buffer, or flush it if the
      // response is committed, and are passed to handlePageException, or wrapped in a
      // ServletException without a context.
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
      // Runs on every exit path, returning the PageContext to the factory.
      _jspxFactory.releasePageContext(_jspxPage);
    }
  }
}
