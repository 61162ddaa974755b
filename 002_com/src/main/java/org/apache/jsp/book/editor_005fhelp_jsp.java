/*
 * Renders the editor help panel: a heading with a user-guide link, then two tables of keyboard
 * shortcuts with localized descriptions. The link path is built from the build number and the
 * user's locale, read through the EL expression ${user.locale}. The client operating system is
 * detected once and changes only how each key combination is displayed. The help text key depends
 * only on the shortcut, so one message serves every platform. Both tables share one list that is
 * cleared and refilled between them, and the second table passes each description through
 * BasePage's formatText before printing.
 */
package org.apache.jsp.book;

import com.zensario.BuildInfo;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.WebUtils;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.jsp.PageContext;

import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.jasper.runtime.PageContextImpl;

/**
 * Same servlet shape as the base-text editor page, but here all the work happens inside
 * _jspService, with no tag handlers.
 */
public final class editor_005fhelp_jsp extends BasePage
    implements JspSourceDependent {

  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

  private static java.util.Map _jspx_dependants;

  private volatile javax.el.ExpressionFactory _el_expressionfactory;
  private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;

  static {
    _jspx_dependants = new java.util.HashMap(1);
    _jspx_dependants.put("/layout/common.jsp", Long.valueOf(1629787166000L));
  }

  public final java.util.Map getDependants() {
    return _jspx_dependants;
  }

  private javax.el.ExpressionFactory _jsp_getExpressionFactory() {
    if (this._el_expressionfactory == null) {
      synchronized (this) {
        if (this._el_expressionfactory == null) {
          this._el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
        }
      }
    }
    return this._el_expressionfactory;
  }

  private org.apache.tomcat.InstanceManager _jsp_getInstanceManager() {
    if (this._jsp_instancemanager == null) {
      synchronized (this) {
        if (this._jsp_instancemanager == null) {
          this._jsp_instancemanager = org.apache.jasper.runtime.InstanceManagerFactory.getInstanceManager(getServletConfig());
        }
      }
    }
    return this._jsp_instancemanager;
  }

  @Override
  public final void _jspInit() {
  }

  private static void destroyPage() {
  }

  /**
   * Handles one request: obtains a PageContext with a session and an 8192-character buffer, writes
   * the help markup, and releases the context in finally.
   */
  @Override
  public final void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
      throws java.io.IOException, javax.servlet.ServletException {

    final javax.servlet.jsp.PageContext pageContext;
    javax.servlet.http.HttpSession session = null;
    final javax.servlet.ServletContext application;
    final javax.servlet.ServletConfig config;
    javax.servlet.jsp.JspWriter out = null;
    final java.lang.Object page = this;
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      response.setContentType("text/html; charset=UTF-8");
      _jspx_page_context = pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      // The newlines above are still in the buffer and are discarded by clear, so output starts
      // with the content below.
      out.clear();
      out.write('\n');
      out.write('\n');
      out.write("\n");
      out.write("\n");
      out.write("<h1>");
      // All visible text comes from I18n.getText with a message key; the markup itself holds no
      // literal language.
      out.print(I18n.getText("label.link"));
      out.write("</h1>\n");
      out.write("<ul>\n");
      out.write("<li><a href=\"http://www.publisher.example/r/app_help/editor/");
      out.print(BuildInfo.getBuildNumber());
      out.write('/');
      // The locale is evaluated as EL against the page's scopes, and String is passed as the
      // expected type, which is why the cast holds.
      out.write((java.lang.String) PageContextImpl.proprietaryEvaluate("${user.locale}", java.lang.String.class, (PageContext)_jspx_page_context, null));
      out.write("\" target=\"_blank\">\n");
      out.print(I18n.getText("label.editor_user_guide"));
      out.write("</a>\n");
      out.write("</ul>\n");
      out.write("<h1>");
      out.print(I18n.getText("label.general_shortcut"));
      out.write("</h1>\n");
      out.write("<table>\n");
      out.write("<thead>\n");
      out.write("<tr>\n");
      out.write("<th style=\"width: 120px;\">");
      out.print(I18n.getText("label.shortcut"));
      out.write("\n");
      out.write("<th>");
      out.print(I18n.getText("label.description"));
      out.write("\n");
      out.write("</tr>\n");
      out.write("</thead>\n");
      out.write("<tbody>\n");

      // The result is compared only with linux and mac. Any other value, null included, leaves
      // both flags false. Keys are then shown as listed, except that Return is displayed as Enter.
      String osName = WebUtils.detectOs(request);
      boolean isLinux = "linux".equals(osName); 
      boolean isMac = "mac".equals(osName);
      
      // list shortcut
      List<String> shortcuts = new ArrayList<String>();
      shortcuts.add("Return");
      shortcuts.add("Ctrl+D");
      shortcuts.add("Ctrl+A");
      shortcuts.add("Ctrl+I");
      shortcuts.add("Ctrl+Alt+I");
      shortcuts.add("Ctrl+1");
      shortcuts.add("Ctrl+Alt+1");
      shortcuts.add("Ctrl+2");
      shortcuts.add("Ctrl+Alt+2");
      shortcuts.add("Ctrl+3");
      shortcuts.add("Ctrl+Alt+3");
      shortcuts.add("Ctrl+4");
      shortcuts.add("Ctrl+Alt+4");
      shortcuts.add("Ctrl+C");
      shortcuts.add("Ctrl+V");
      shortcuts.add("Ctrl+Z");
      shortcuts.add("Ctrl+Y");
      shortcuts.add("Ctrl+F");
      shortcuts.add("Up");
      shortcuts.add("Down");
      shortcuts.add("Left");
      shortcuts.add("Right");
      shortcuts.add("Tab");
      shortcuts.add("Shift+Tab");
      shortcuts.add("Esc");
      
      for(String shortcut : shortcuts) {
        // translate shortcut key
        String displayKey = shortcut;
        String helpKey = displayKey.toLowerCase().replaceAll("\\+", "_");
        
        // Id in properties
        if("Ctrl+D".equals(displayKey)) {
          // Ctrl+D is displayed as Delete but keeps the derived help key ctrl_d.
          displayKey = "Delete";
        } else if("Ctrl+1".equals(displayKey)) {
          // Ctrl with a single digit uses ctrl_add_N instead of the derived form; for example,
          // Ctrl+2 gives ctrl_add_2. The Ctrl+Alt digit shortcuts keep the derived form, so
          // Ctrl+Alt+3 gives ctrl_alt_3.
          helpKey = "ctrl_add_1";
        } else if("Ctrl+Alt+1".equals(displayKey)) {
          helpKey = "ctrl_alt_1";
        } else if("Ctrl+2".equals(displayKey)) {
          helpKey = "ctrl_add_2";
        } else if("Ctrl+3".equals(displayKey)) {
          helpKey = "ctrl_add_3";
        } else if("Ctrl+4".equals(displayKey)) {
          helpKey = "ctrl_add_4";
        }
        
        if("Return".equals(displayKey) && !isMac) {
          displayKey = "Enter";
        } else if("Ctrl+I".equals(displayKey) && isLinux) {
          displayKey = "Alt+I";
        } else if(isMac) {
          displayKey = displayKey.replace("Ctrl", "Command");
        }
        
        out.write('\n');
        out.write('<');
        out.write('t');
        out.write('r');
        out.write('>');
        out.write('\n');
        out.write('<');
        out.write('t');
        out.write('d');
        out.write('>');
        out.write('<');
        out.write('k');
        out.write('b');
        out.write('d');
        out.write('>');
        out.print(displayKey.replaceAll("\\+", "</kbd>+<kbd>"));
        out.write("</kbd>\n");
        out.write('<');
        out.write('t');
        out.write('d');
        out.write('>');
        // Built from helpKey, never from displayKey, so the platform renaming never changes which
        // message is looked up.
        String helpMessageKey = "help.editor_shortcut_" + helpKey;
        out.print(I18n.getText(helpMessageKey));
        out.write('\n');
        out.write('<');
        out.write('/');
        out.write('t');
        out.write('r');
        out.write('>');
        out.write('\n');
      }
      
      out.write("\n");
      out.write("</tbody>\n");
      out.write("</table>\n");
      out.write("<h1>");
      out.print(I18n.getText("label.editer_shortcut"));
      out.write("</h1>\n");
      out.write("<table>\n");
      out.write("<thead>\n");
      out.write("<tr>\n");
      out.write("<th style=\"width: 120px;\">");
      out.print(I18n.getText("label.shortcut"));
      out.write("\n");
      out.write("<th>");
      out.print(I18n.getText("label.description"));
      out.write("\n");
      out.write("</tr>\n");
      out.write("</thead>\n");
      out.write("<tbody>\n");
      
      // reuse
      shortcuts.clear();
      // Same list, emptied above, now used for the second table. Ctrl+1 to Ctrl+4, Ctrl+Z, Ctrl+Y
      // and Esc also appear in the first table.
      shortcuts.add("Ctrl+S");
      shortcuts.add("Ctrl+Space");   
      shortcuts.add("Ctrl+/");
      shortcuts.add("Ctrl+.");
      shortcuts.add("Ctrl+0");
      shortcuts.add("Ctrl+1");
      shortcuts.add("Ctrl+2");
      shortcuts.add("Ctrl+3");
      shortcuts.add("Ctrl+4");
      shortcuts.add("Ctrl+5");
      shortcuts.add("Ctrl+6");
      shortcuts.add("Ctrl+Z");
      shortcuts.add("Ctrl+Y");
      shortcuts.add("Esc");
      
      for(String editorShortcut : shortcuts) {
        // translate shortcut key
        String displayKeyEditor = editorShortcut;
        // Derived as before: Ctrl+/ gives ctrl_/ and Ctrl+Space gives ctrl_space. Digits keep the
        // derived form here, e.g. ctrl_1 rather than the first table's ctrl_add_1.
        String helpKeyEditor = displayKeyEditor.toLowerCase().replaceAll("\\+", "_");
        
        // Id in properties
        if("Esc".equals(displayKeyEditor)) {
          // Esc gets edit_esc, so its message differs from help.editor_shortcut_esc in the first
          // table.
          helpKeyEditor = "edit_esc";
        } else if("Ctrl+Space".equals(displayKeyEditor) && (isLinux || isMac)) {
          // On Linux and Mac, Ctrl+Space is displayed as Alt+/. Because the branches exclude each
          // other, the Mac Command replacement is never applied to it.
          displayKeyEditor = "Alt+/"; 
        } else if(isMac) {
          displayKeyEditor = displayKeyEditor.replace("Ctrl", "Command");
        }
        
        out.write('\n');
        out.write('<');
        out.write('t');
        out.write('r');
        out.write('>');
        out.write('\n');
        out.write('<');
        out.write('t');
        out.write('d');
        out.write('>');
        out.write('<');
        out.write('k');
        out.write('b');
        out.write('d');
        out.write('>');
        out.print(displayKeyEditor.replaceAll("\\+", "</kbd>+<kbd>"));
        out.write("</kbd>\n");
        out.write('<');
        out.write('t');
        out.write('d');
        out.write('>');
        String editorHelpMessageKey = "help.editor_shortcut_" + helpKeyEditor;
        // Only this table passes the text through formatText from BasePage before printing it.
        out.print(formatText(I18n.getText(editorHelpMessageKey)));
        out.write('\n');
        out.write('<');
        out.write('/');
        out.write('t');
        out.write('r');
        out.write('>');
        out.write('\n');
      }
      
      out.write("\n");
      out.write("</tbody>\n");
      out.write("</table>\n");
      out.write('\n');
    } catch (Throwable t) {
      // A SkipPageException simply ends the page. Any other Throwable clears uncommitted buffered
      // output, or flushes it if the response is already committed, and is then passed to the page
      // context. If no context was obtained, it is wrapped in a ServletException.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try {
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Runs on every path, so the PageContext always goes back to the factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
