/*
 * Renders an HTML status page for the embedded Derby database. It first lists the Derby system
 * properties, then a table with one row per database table showing allocated space, estimated
 * reclaimable space and row count, followed by a totals footer. Everything runs in _jspService,
 * which writes markup through the page's JspWriter. It opens one connection for a catalog query
 * and creates a second statement on that connection for each row's COUNT(*). Rows with a positive
 * saving get an "organize" link, and the script written at the end posts that table's name to a
 * server endpoint.
 */
package org.apache.jsp.server;

import com.zensario.base.tool.annotation.ConnectionManager;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.tag.LinkTag;
import com.zensario.util.AppEnvironment;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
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

public final class derby_jsp extends BasePage implements JspSourceDependent
{

    /**
     * Shared by every request; hands out the per-request PageContext and takes it back in the
     * finally block.
     */
    private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

    private static Map _jspx_dependants;
    static {
        _jspx_dependants = new HashMap(1);
        // Records the included layout page under a value; Jasper reads this map through
        // getDependants to track which files this page relies on.
        _jspx_dependants.put("/layout/common.jsp", Long.valueOf(1629787166000L));
    }

    public final Map getDependants()
    {
        return _jspx_dependants;
    }

    private volatile ExpressionFactory _el_expressionfactory;
    /**
     * Double-checked locking: the volatile field lets later callers skip the lock once the factory
     * is set, and the second null check inside the lock stops two first callers from both
     * assigning it.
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
	 * Same lazy pattern; the instance manager handles each LinkTag below before its setters run
	 * and again when it is released.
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
            // No error page URL, a session is required, and an 8192-byte buffer with autoflush is
            // used; storing the context in _jspxPage lets the catch and finally blocks reach it.
            final PageContext pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);_jspxPage = pageContext;
            pageContext.getServletContext();
            pageContext.getServletConfig();
            pageContext.getSession();
            JspWriter out = pageContext.getOut();_jspxOut = out;

      out.write('\n');
      out.write("\n\n\n\n\n");
      // Discards the blank lines written so far while they are still only buffered, so the
      // response starts with the page's own markup.
      out.clear();
      out.write('\n');
      out.write("\n\n\n\n\n\n\n\n<fieldset>\n<legend><span>");
      String labelBasics = "label.basics";
out.print(I18n.getText("label.basics"));
out.write("</span></legend>\n<dl>\n<dt>derby.system.home\n<dd><code>");
      // Prints "null" when the property is unset, followed in parentheses by the canonical path
      // that is actually used.
      out.print( System.getProperty("derby.system.home") );
      out.write(' ');
      out.write('(');
      // If derby.system.home is unset, Derby uses the working directory, so "." is resolved
      // instead.
      out.print(new File(System.getProperty("derby.system.home", ".")).getCanonicalPath());
      out.write(")</code>\n<dt>derby.drda.startNetworkServer\n<dd><code>");
      // The empty default keeps unset properties from printing as "null".
      out.print( System.getProperty("derby.drda.startNetworkServer", "") );
      out.write("</code>\n<dt>derby.drda.portNumber\n<dd><code>");
      out.print( System.getProperty("derby.drda.portNumber", "") );
      out.write("</code>\n<dt>derby.drda.host\n<dd><code>");
      out.print( System.getProperty("derby.drda.host", "") );
      out.write("</code>\n</dl>\n</fieldset>\n");

// Running totals for the footer, added to once per listed table.
long totalSize = 0L;
long totalSaving = 0L;
long totalCount = 0;
Connection _connection  = null;
PreparedStatement statement = null;
ResultSet resultSet = null;
try
{
	// Obtained inside the try so the finally below closes it even if writing the header or running
	// the query fails.
	_connection = ConnectionManager.getConnection();

      out.write("\n<table class=\"simple\">\n<thead>\n<tr>\n<th><div>");
      String labelTable = "label.table";
out.print(I18n.getText("label.table"));
out.write("</div>\n<th><div>");
      String labelSize = "label.size";
out.print(I18n.getText("label.size"));
out.write("</div>\n<th><div>");
      String labelEstimatedSpaceSaving = "label.estimatedSpaceSaving";
out.print(I18n.getText("label.estimatedSpaceSaving"));
out.write("</div>\n<th><div>");
      String labelCount = "label.count";
out.print(I18n.getText("label.count"));
out.write("</div>\n</tr>\n</thead>\n<tbody>\n");

	StringBuilder sb = new StringBuilder();
   	sb.append("SELECT TABLENAME,");
	// For each table, sums NUMALLOCATEDPAGES * PAGESIZE over every row SpaceTable reports for it;
	// for example, 3 pages of 4096 bytes give 12288.
	sb.append(" (SELECT SUM(NUMALLOCATEDPAGES * PAGESIZE) FROM new org.apache.derby.diag.SpaceTable('DATABASE', T.TABLENAME) X),");
	sb.append(" (SELECT SUM(ESTIMSPACESAVING) FROM new org.apache.derby.diag.SpaceTable('DATABASE', T.TABLENAME) X)");   
	sb.append(", T.TABLETYPE FROM SYS.SYSTABLES T ");
	sb.append(" ORDER BY TABLENAME");
   	// ORDER BY uses the bare TABLENAME, so system and user tables are sorted together rather than
   	// grouped by schema.
   	statement = _connection.prepareStatement(sb.toString());
    resultSet = statement.executeQuery();
    while (resultSet.next())
    {
    	String table = resultSet.getString(1);
    	// A system table (type S) gets the SYS. schema prefix so the count query below can find
    	// it. SYSDUMMY1 gets no row and adds nothing to the totals.
    	if ("S".equals(resultSet.getString(4)))
		    				if (table.equals("SYSDUMMY1"))
                continue;
              else
                  table = "SYS." + table;
    	// getLong returns 0 for a NULL sum, so a table with no reported space adds nothing to
    	// totalSize.
    	long tableSize = resultSet.getLong(2);
		totalSize += tableSize;
    	long tableSaving = resultSet.getLong(3);
		totalSaving += tableSaving;
		int rowCount = 0;
		// A second statement on the same connection, used while the outer result set is still
		// open; it is closed through ConnectionManager once this row's count is read.
		Statement countStatement = _connection.createStatement();
		// Uses the possibly SYS.-prefixed name from above; if no row comes back, rowCount stays 0.
		ResultSet countResultSet = countStatement.executeQuery("SELECT COUNT(*) FROM " + table);
		if (countResultSet.next())
			rowCount = countResultSet.getInt(1); 
		totalCount += rowCount;
		ConnectionManager.closeStatementAndResultSet(countStatement, countResultSet);

      out.write("\n<tr>\n<td><code>");
      out.print(table);
      out.write("</code>\n<td class=\"number\">");
      out.print(AppEnvironment.formatFileSizeKb(tableSize));
      out.write("\n<td class=\"number\">\n");
      out.print(AppEnvironment.formatFileSizeKb(tableSaving));
      out.write('\n');
      // Only tables with a positive estimated saving get the organize link; a saving of 0 leaves
      // the cell with just the formatted size.
      if (tableSaving > 0L) {
        out.write('\n');
        LinkTag organizeTag = new LinkTag();
        _jsp_getInstanceManager().newInstance(organizeTag);
        try {
        organizeTag.setPageContext(_jspxPage);
        organizeTag.setParent(null);
        organizeTag.setId("organize");
        // Classic tag protocol: the body is written once, and repeated only while doAfterBody
        // returns EVAL_BODY_AGAIN. Unless the tag asks for EVAL_BODY_INCLUDE, the body goes into a
        // buffered BodyContent that the tag receives.
        final int evalDoStartTag = organizeTag.doStartTag();
        if (evalDoStartTag != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
            // out is reassigned to the body buffer here, which is why it is not final in this
            // method, and it must be restored by popBody below before any more page markup is
            // written.
            if (evalDoStartTag != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {out = JspRuntimeLibrary.startBufferedBody(_jspxPage, organizeTag);}
            do {
          out.write("organize(this, '");
          out.print(table);
          out.write("');");
          final int evalDoAfterBody = organizeTag.doAfterBody();
          if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
        if (evalDoStartTag != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {out = _jspxPage.popBody();}
      }
      // SKIP_PAGE ends the page at once; the finally blocks still release the tag, close the
      // connection and release the page context.
      if (organizeTag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return;
      }
      } finally {
        // Runs even when the tag throws, so the instance manager always sees the tag released.
        JspRuntimeLibrary.releaseTag(organizeTag, _jsp_getInstanceManager(), false);
      }
      out.write('\n');
      }
      out.write("\n<td class=\"number\">");
      out.print(AppEnvironment.formatGroupedNumber(rowCount));
      out.write("\n</tr>\n");

    }

      out.write("\n</tbody>\n<tfoot>\n<tr>\n<th>\n<th class=\"number\"><div>");
      // Footer totals are formatted in MB, while the rows above use KB.
      out.print(AppEnvironment.formatFileSizeMb(totalSize));
      out.write("</div>\n<th class=\"number\"><div>");
      out.print(AppEnvironment.formatFileSizeMb(totalSaving));
      out.write("</div>\n<th class=\"number\"><div>");
      out.print(AppEnvironment.formatGroupedNumber(totalCount));
      out.write("</div>\n</tr>\n</tfoot>\n</table>\n");

}
finally
{
	// Closes the catalog statement, result set and connection on every path through the try,
	// including the SKIP_PAGE return.
	ConnectionManager.closeAll(_connection, statement, resultSet); 
}

      // Defines a global organize function; when its request completes it replaces the content of
      // the link's parent element with "0 KB".
      out.write("\n<script>\norganize = function(target, table) {\nnew Ajax.Request('/r/server_management/organize/' + table, {onComplete: function() {$(target).up().update('0 KB');}});\n}\n</script>\n");
      out.write('\n');
    } catch (Throwable t) {
      Throwable exception = t;
      // SkipPageException ends the page silently. Any other throwable clears the unsent buffer, or
      // flushes it if the response is already committed, and is then passed to
      // handlePageException. It is wrapped in a ServletException when no page context was created.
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
      // Runs on every exit path, including the early return after SKIP_PAGE.
      _jspxFactory.releasePageContext(_jspxPage);
    }
  }
}
