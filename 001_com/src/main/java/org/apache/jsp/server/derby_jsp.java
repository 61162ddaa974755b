/*
 * Renders a storage overview of a Derby database. It shows the derby.system.home property and its
 * canonical path, then one row per entry in SYS.SYSTABLES with allocated bytes, estimated
 * reclaimable bytes and row count, and a footer with the three totals. One query gets size and
 * saving per table from Derby's SpaceTable diagnostic, and a separate COUNT(*) statement is run
 * for each table. Rows with reclaimable space get an organize link from organizeLink, whose body
 * calls the organize function in the closing script. The main connection, statement and result set
 * are closed together in one finally.
 */
package org.apache.jsp.server;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.sql.DbHelper;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.tag.LinkTag;
import com.zensario.util.AppUtils;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.JspRuntimeLibrary;

/**
 * Page servlet on BasePage; unlike the database page it uses a body-bearing LinkTag, so it keeps
 * the lazily created instance manager.
 */
@SuppressWarnings("unused")
public final class derby_jsp
    extends BasePage
    implements org.apache.jasper.runtime.JspSourceDependent,
                 org.apache.jasper.runtime.JspSourceImports {

  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

  private static java.util.Map<java.lang.String,java.lang.Long> _jspx_dependants;

  private static final java.util.Set<java.lang.String> _jspx_packageImports;

  private static final java.util.Set<java.lang.String> _jspx_classImports;

  static {
    _jspx_dependants = new java.util.HashMap<java.lang.String,java.lang.Long>(1);
    _jspx_dependants.put("/layout/common.jsp", Long.valueOf(1753319888520L));
    _jspx_packageImports = new java.util.HashSet<java.lang.String>();
    _jspx_packageImports.add("javax.servlet");
    _jspx_packageImports.add("javax.servlet.http");
    _jspx_packageImports.add("javax.servlet.jsp");
    _jspx_classImports = new java.util.HashSet<java.lang.String>();
    _jspx_classImports.add("java.sql.Connection");
    _jspx_classImports.add("com.zensario.base.web.Webs");
    _jspx_classImports.add("com.zensario.base.Bases");
    _jspx_classImports.add("java.sql.ResultSet");
    _jspx_classImports.add("com.zensario.html.Web");
    _jspx_classImports.add("java.sql.Statement");
    _jspx_classImports.add("com.zensario.base.tool.sql.Sqls");
    _jspx_classImports.add("java.sql.PreparedStatement");
    _jspx_classImports.add("com.zensario.base.domain.Preference");
    _jspx_classImports.add("com.zensario.util.R");
    _jspx_classImports.add("java.io.File");
  }

  public final java.util.Map<java.lang.String,java.lang.Long> getDependants() {
    return _jspx_dependants;
  }

  public final java.util.Set<java.lang.String> getPackageImports() {
    return _jspx_packageImports;
  }

  public final java.util.Set<java.lang.String> getClassImports() {
    return _jspx_classImports;
  }

  /**
   * volatile backing field for the double-checked locking in _jsp_getInstanceManager.
   */
  private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;

  private org.apache.tomcat.InstanceManager _jsp_getInstanceManager() {
    if (_jsp_instancemanager == null) {
      synchronized (this) {
	// Rechecked under the lock so only one manager is ever stored, even when two threads race past
	// the first check.
	if (_jsp_instancemanager == null) {
	  _jsp_instancemanager = org.apache.jasper.runtime.InstanceManagerFactory.getInstanceManager(getServletConfig());
	}
      }
    }
    return _jsp_instancemanager;
  }

  @Override
  public final void _jspService(final HttpServletRequest request, final HttpServletResponse response)
      throws IOException, ServletException {

    final String _jspx_method = request.getMethod();
    // Only GET, POST and HEAD, or any error dispatch, reach the page body; other methods get 405.
    if (!"GET".equals(_jspx_method) && !"POST".equals(_jspx_method) && !"HEAD".equals(_jspx_method) && !javax.servlet.DispatcherType.ERROR.equals(request.getDispatcherType())) {
      response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "JSPs only permit GET, POST or HEAD. Jasper also permits OPTIONS");
      return;
    }

    final javax.servlet.jsp.PageContext pageContext;
    javax.servlet.jsp.JspWriter out = null;
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;

    try {
      response.setContentType("text/html; charset=UTF-8");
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
 
      // Clears the leading newlines while the buffer is still unflushed, as the other pages do.
      out.clear(); 
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write("\n<fieldset>\n<legend><span>");
      out.print(I18n.getText("label.basics"));
      out.write("</span></legend>\n<dl>\n<dt>derby.system.home\n<dd><code>");
      out.print(System.getProperty("derby.system.home"));
      out.write(' ');
      out.write('(');
      // If the property is unset, getProperty returns null and new File(null) throws
      // NullPointerException, which the outer catch handles like any page error.
      out.print(new File(System.getProperty("derby.system.home")).getCanonicalPath());
      out.write(")</code>\n</dl>\n</fieldset>\n");
 // All three start as null so the finally close can run even if an earlier step throws.
 Connection conn = null ;          
     PreparedStatement stmt = null ;
     ResultSet rs = null ;
     String   name = null ;
     // Per-row values plus t-prefixed running totals; all start at zero, so an empty table list
     // still yields a footer of zeros.
     long     size = 0l 
     ,        tsize = 0l 
     ,        spacesaving = 0l 
     ,        tspacesaving = 0l 
     ,        count = 0l
     ,        tcount = 0l 
     ;
     
     try {
       conn = DbHelper.getTransactionConnection() ;
      
      out.write("\n<table class=\"simple\">\n<thead>\n<tr>\n<th><div>");
      out.print(I18n.getText("label.table"));
      out.write("</div>\n<th><div>");
      out.print(I18n.getText("label.size"));
      out.write("</div>\n<th><div>");
      out.print(I18n.getText("label.estimatedSpaceSaving"));
      out.write("</div>\n<th><div>");
      out.print(I18n.getText("label.count"));
      out.write("</div>\n</tr>\n</thead>\n<tbody>\n");
 
        StringBuilder builder = new StringBuilder();
        builder.append("SELECT TABLENAME,") ;
        // SpaceTable returns one row per conglomerate of the table, so the sum covers the table
        // and its indexes. For example, 10 allocated pages of 4096 bytes give 40,960.
        builder.append(" (SELECT SUM(NUMALLOCATEDPAGES * PAGESIZE) FROM new org.apache.derby.diag.SpaceTable('DATABASE', T.TABLENAME) X),");
        builder.append(" (SELECT SUM(ESTIMSPACESAVING) FROM new org.apache.derby.diag.SpaceTable('DATABASE', T.TABLENAME) X)");
        // TABLETYPE is fetched only so the loop can tell system tables (type S) apart from the
        // rest.
        builder.append(", T.TABLETYPE FROM SYS.SYSTABLES T ");
        // Rows come out in table name order, and that order carries over to the HTML table.
        builder.append(" ORDER BY TABLENAME") ;

        stmt = conn.prepareStatement(builder.toString()) ;
        rs = stmt.executeQuery() ;
      
        while(rs.next()) {
          name = rs.getString(1) ;
          // System tables (type S) are qualified with the SYS schema for the count query.
          // SYSDUMMY1 is skipped because it lives in SYSIBM, not SYS.
          if("S".equals(rs.getString(4))) {
            if(name.equals("SYSDUMMY1")) continue ;
            name = "SYS." + name ;
          }
          // getLong returns 0 when the SUM is SQL NULL, so a table with no SpaceTable rows shows
          // zero size and adds nothing to the total.
          size = rs.getLong(2) ;
          tsize += size ;
      
          spacesaving = rs.getLong(3) ;
          tspacesaving += spacesaving ;
        
          // A fresh Statement for each table, closed with its result set in the finally below
          // before the next row starts, so statements never pile up over the loop.
          Statement stmt1 = conn.createStatement();
          ResultSet rs1 = null ;
          try {
            rs1 = stmt1.executeQuery("SELECT COUNT(*) FROM " + name) ;
            // COUNT(*) always returns one row; the fallback to 0 only covers an empty result, and
            // the int widens into the long total.
            count = rs1.next() ? rs1.getInt(1) : 0 ;
            tcount += count ;
          } finally { DbHelper.close(stmt1,rs1) ; }
        
      
      out.write("\n<tr>\n<td><code>");
      out.print(name);
      out.write("</code>\n<td class=\"number\">");
      out.print(AppUtils.formatKilobytes(size));
      out.write("\n<td class=\"number\">\n");
      out.print(AppUtils.formatKilobytes(spacesaving));
      out.write('\n');
 // The organize link appears only when there is space to reclaim; a saving of 0 leaves the cell
 // with just the size.
 if(spacesaving > 0) { 
      out.write('\n');
 // name may carry the SYS. prefix added above, so the link targets the same qualified name the
 // count query used.
 if(organizeLink(_jspx_page_context,name)) return ; 
      out.write('\n');
} 
      out.write("\n<td class=\"number\">");
      out.print(AppUtils.formatNumber(count));
      out.write("\n</tr>\n");
}
	    
      // The footer is written unconditionally, after the loop has finished adding every row into
      // the totals.
      out.write("\n</tbody>\n<tfoot>\n<tr>\n<th>\n<th class=\"number\"><div>");
      out.print(AppUtils.formatMegabytes(tsize));
      out.write("</div>\n<th class=\"number\"><div>");
      out.print(AppUtils.formatMegabytes(tspacesaving));
      out.write("</div>\n<th class=\"number\"><div>");
      out.print(AppUtils.formatNumber(tcount));
      out.write("</div>\n</tr>\n</tfoot>\n</table>\n");
 } finally { DbHelper.close(conn,stmt,rs);} 
      // Posts to the organize URL for the table. onSuccess fires only when the request succeeds,
      // and then replaces the link's parent cell with "0KB".
      out.write("\n<script>\norganize = function(target, table) {\nnew Ajax.Request('/r/server_management/organize/' + table, {onSuccess: function() {$(target).up().update('0KB');}});\n}\n</script>\n");
      out.write('\n');
    }
    catch( java.lang.Throwable t ) {
      if (!(t instanceof SkipPageException)) {
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0) {
          try {
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (IOException e) {
          }
        }
        // Hands the throwable to the page context's error handling, or wraps it when no context
        // was obtained.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Runs LinkTag with id "organize" and a body that calls the organize script for one table. For
   * name "SYS.SYSCOLUMNS" the body is organize(this, 'SYS.SYSCOLUMNS');. Returns true only when
   * doEndTag yields SKIP_PAGE, and always releases the tag in finally.
   */
  private boolean organizeLink(PageContext _jspx_page_context, String name)
      throws Throwable {

    JspWriter out = _jspx_page_context.getOut();
    // com.zensario.base.web.tag.LinkTag
    LinkTag tag = new LinkTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setPageContext(_jspx_page_context);
      tag.setParent(null);
      // set: id
      tag.setId("organize");
      int evalStart = tag.doStartTag();
      // SKIP_BODY leaves out the body entirely; EVAL_BODY_INCLUDE writes it straight to the page;
      // any other result buffers it for the tag to read.
      if (evalStart != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
        if (evalStart != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          // Pushes a body buffer and gives it to the tag, so the writes below go into that buffer
          // instead of the page.
          out = JspRuntimeLibrary.startBufferedBody(_jspx_page_context, tag);
        }
        do {
          out.write("organize(this, '");
          out.print(name);
          out.write("');");
          // The body is written again for as long as the tag asks with EVAL_BODY_AGAIN.
          int evalDoAfterBody = tag.doAfterBody();
          if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
        if (evalStart != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          // Pops the buffer pushed above, so output after the tag goes back to the enclosing
          // writer; push and pop must stay paired.
          out = _jspx_page_context.popBody();
        }
      }
      if (tag.doEndTag() == Tag.SKIP_PAGE) {
        return true;
      }
      return false;
    } finally {
      // Not reused: the tag is released and given back to the instance manager even if the body or
      // a tag callback threw.
      JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
    }
  }
}
