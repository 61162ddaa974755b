/*
 * Renders an HTML panel for the named buffers returned by NamedBuffer.instanceNames(). The panel
 * has a legend with the buffer count, a table with one row per name in sorted order showing its
 * size in KB, a footer with the total in MB, and refresh and clear buttons. _jspService writes
 * markup and data to the page's JspWriter and hands each custom tag to a small private helper. A
 * helper returning true means its tag ended with SKIP_PAGE, so the service method returns at once.
 * The lazily created instance manager is shared by every tag helper, and a closing script
 * constructs a Cache object in the browser.
 */
package org.apache.jsp.server;

import com.zensario.base.tool.buffer.NamedBuffer;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.tag.ButtonTag;
import com.zensario.base.web.tag.LinkTag;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.JspRuntimeLibrary;

/**
 * Final page servlet on BasePage; the runtime calls the three getters below to learn this page's
 * dependency on the layout file and its imports.
 */
@SuppressWarnings("unused")
public final class cache_jsp
    extends BasePage
    implements org.apache.jasper.runtime.JspSourceDependent,
                 org.apache.jasper.runtime.JspSourceImports {

  /**
   * One static factory for all requests; it hands out a PageContext per request and takes it back
   * in the finally of _jspService.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

  /**
   * Filled once by the static block and only read afterwards through getDependants.
   */
  private static java.util.Map<java.lang.String,java.lang.Long> _jspx_dependants;

  private static final java.util.Set<java.lang.String> _jspx_packageImports;

  private static final java.util.Set<java.lang.String> _jspx_classImports;

  static {
    // Capacity 1 matches the single dependency entry put on the next line.
    _jspx_dependants = new java.util.HashMap<java.lang.String,java.lang.Long>(1);
    _jspx_dependants.put("/layout/common.jsp", Long.valueOf(1753319888520L));
    _jspx_packageImports = new java.util.HashSet<java.lang.String>();
    _jspx_packageImports.add("javax.servlet");
    _jspx_packageImports.add("javax.servlet.http");
    _jspx_packageImports.add("javax.servlet.jsp");
    _jspx_classImports = new java.util.HashSet<java.lang.String>();
    _jspx_classImports.add("com.zensario.base.web.Webs");
    _jspx_classImports.add("com.zensario.base.tool.cache.WebPageCache");
    _jspx_classImports.add("com.zensario.html.Web");
    _jspx_classImports.add("java.text.DecimalFormat");
    _jspx_classImports.add("com.zensario.base.domain.Preference");
    _jspx_classImports.add("java.util.Collections");
    _jspx_classImports.add("com.zensario.util.R");
    _jspx_classImports.add("com.zensario.util.MfDate");
    _jspx_classImports.add("java.util.ArrayList");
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
   * volatile so a thread that sees a non-null value also sees a fully built manager under the
   * double-checked locking below.
   */
  private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;

  private org.apache.tomcat.InstanceManager _jsp_getInstanceManager() {
    if (_jsp_instancemanager == null) {
      synchronized (this) {
	// Second check inside the lock stops two threads that both saw null from each creating a
	// manager.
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
    // Only GET, POST and HEAD get through, unless the request is an error dispatch, which renders
    // whatever its method. For example, a plain PUT receives 405 and nothing else is written.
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
      // No error page URL, a session is required, an 8192-character buffer and autoflush on.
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
 
      // Drops the newlines written so far; this works because nothing has been flushed yet, and
      // JspWriter.clear throws IOException once the buffer has been flushed.
      out.clear(); 
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write("<fieldset>\n<legend><span>");
      out.print(I18n.getText("label.web_page_cache"));
      out.write(':');
      out.write(' ');
      // Count comes from its own call to instanceNames, separate from the copy used for the rows,
      // so the legend and the row count can differ if the set changes in between.
      out.print(NamedBuffer.instanceNames().size());
      out.print(I18n.getText("label.count_unit"));
      out.write("</span></legend>\n</fieldset>\n<table id=\"cache_table\" class=\"simple\">\n<thead>\n<tr>\n<th><div>");
      out.print(I18n.getText("label.key"));
      out.write("</div>\n<th><div>");
      out.print(I18n.getText("label.size"));
      out.write("</div>\n<th class=\"normal\"/>\n</tr>\n</thead>\n<tbody>\n");
 
  // Copies the names into a new list so sorting never touches NamedBuffer's own collection. The
  // sort is by natural String order, so "B" comes before "a".
  List<String> keys = new ArrayList<String>(NamedBuffer.instanceNames()) ;
  Collections.sort(keys) ;
  
  Iterator<String> it = keys.iterator() ;
  String key = null ;
  
  // Sizes are in bytes; bytes_length is reset for each row while bytes_length_total only grows.
  int bytes_length = 0 ;
  int bytes_length_total = 0 ;

  int page_count = 0 ;
  int page_count_digits = 3 ;
  
  // One decimal place with grouping. For example, 1536 bytes / 1024.0 = 1.5 prints "1.5", and
  // 1,572,864 bytes prints "1,536.0".
  DecimalFormat format = new DecimalFormat("#,##0.0") ;
  
  while(it.hasNext()) {
    // Assigns key within the same expression, so the row below prints the name whose buffer was
    // just measured.
    bytes_length = NamedBuffer.getInstance(key = it.next()).toByteArray().length ;
    bytes_length_total += bytes_length ;
    ++page_count ;
    
      out.write("\n<tr id=\"");
      // The raw key serves both as the row's id attribute and as its visible text.
      out.print(key);
      out.write("\">\n<td>");
      out.print(key);
      out.write("\n<td class=\"number\"><span>");
      out.print(format.format(bytes_length/1024.0));
      out.write(" KB</span>\n<td class=\"fixed\">\n");
 // True means the remove tag asked to skip the page; returning here ends output, but the outer
 // finally still releases the page context.
 if(removeLink(_jspx_page_context)) return ;
      out.write("\n</tr>\n");
}
  
  padRows(out, page_count, page_count_digits) ;
  
      out.write("\n</tbody>\n<tfoot>\n");
 // Total row only when at least one buffer was listed.
 if(page_count > 0) {
      out.write("\n<tr>\n<th>\n<th class=\"number\"><div>");
      // Divides twice by 1024, e.g. a total of 3,145,728 bytes gives 3.0 MB.
      out.print(format.format(bytes_length_total/1024.0/1024.0));
      out.write(" MB</div>\n<th>\n</tr>\n</tfoot>\n");
} 
      out.write("\n</table>\n<div class=\"buttons\">\n");
 if(refreshButton(_jspx_page_context)) return ;
      out.write('\n');
 if(clearButton(_jspx_page_context)) return ;
      out.write("\n</div>\n<script>\nnew Cache();\n</script>\n");
      out.write('\n');
    }
    catch( java.lang.Throwable t ) {
      // SkipPageException is the normal way a tag ends a page, so it passes silently without error
      // handling.
      if (!(t instanceof SkipPageException)) {
        out = _jspx_out;
        // If part of the page already reached the client, what is buffered is flushed; otherwise
        // the buffer is cleared so the error output starts empty. An IOException here is dropped
        // so the original throwable is still reported.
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
        // handlePageException takes over once a page context exists; if getPageContext itself
        // failed, the throwable is wrapped in a ServletException instead.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Runs a bodiless LinkTag with id "remove" for the current row and returns true only when
   * doEndTag yields SKIP_PAGE. The tag is registered with the instance manager before use and
   * released in finally, whether or not it throws.
   */
  private boolean removeLink(PageContext _jspx_page_context)
      throws Throwable {

    _jspx_page_context.getOut();
    // com.zensario.base.web.tag.LinkTag
    LinkTag tag = new LinkTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setPageContext(_jspx_page_context);
      tag.setParent(null);
      // set: id
      tag.setId("remove");
      // The start result is ignored because this tag has no body to evaluate.
      tag.doStartTag();
      if (tag.doEndTag() == Tag.SKIP_PAGE) {
        return true;
      }
      return false;
    } finally {
      // The false argument tells the runtime the tag was not reused, so it is released and handed
      // back to the instance manager.
      JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
    }
  }

  /**
   * Same pattern as removeLink, with a ButtonTag whose id is "refresh".
   */
  private boolean refreshButton(PageContext _jspx_page_context)
      throws Throwable {

    _jspx_page_context.getOut();
    // com.zensario.base.web.tag.ButtonTag
    ButtonTag tag = new ButtonTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setPageContext(_jspx_page_context);
      tag.setParent(null);
      // set: id
      tag.setId("refresh");
      tag.doStartTag();
      if (tag.doEndTag() == Tag.SKIP_PAGE) {
        return true;
      }
      return false;
    } finally {
      JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
    }
  }

  /**
   * Same pattern again, with a ButtonTag whose id is "clear".
   */
  private boolean clearButton(PageContext _jspx_page_context)
      throws Throwable {

    _jspx_page_context.getOut();
    // com.zensario.base.web.tag.ButtonTag
    ButtonTag tag = new ButtonTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setPageContext(_jspx_page_context);
      tag.setParent(null);
      // set: id
      tag.setId("clear");
      tag.doStartTag();
      if (tag.doEndTag() == Tag.SKIP_PAGE) {
        return true;
      }
      return false;
    } finally {
      JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
    }
  }
}
