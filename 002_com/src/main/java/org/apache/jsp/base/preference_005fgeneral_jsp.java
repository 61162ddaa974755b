/*
 * Renders the read-only view of the general application settings. It writes a header with an
 * update link, then the same three groups as the edit form, showing stored values as text instead
 * of inputs. Text settings go through an escaping tag, and the domain URL is also written into an
 * href through hrefAttribute. Each date format is followed by the current time from
 * AppEnvironment.formatNow. The request flow, the lazy instance manager, the error handling and
 * the page-context release work the same way as in the edit form page.
 */
package org.apache.jsp.base;

import com.zensario.base.domain.AppSettings;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.BrandName;
import com.zensario.base.web.tag.EscapeTag;
import com.zensario.base.web.tag.LinkTag;
import com.zensario.base.LicenseInfo;
import com.zensario.util.AppEnvironment;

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

public final class preference_005fgeneral_jsp extends BasePage implements JspSourceDependent {

  private static final JspFactory factory = JspFactory.getDefaultFactory();

  /**
   * Holds the same single include dependency as the edit form page and is returned as-is by
   * getDependants.
   */
  private static Map dependants;
  static {
    dependants = new HashMap(1);
    dependants.put("/layout/common.jsp", Long.valueOf(1629787166000L));
  }

  private volatile ExpressionFactory expressionFactory;
private ExpressionFactory getExpressionFactory() {
    if (expressionFactory == null) {
      synchronized (this) {
        if (expressionFactory == null){
           expressionFactory = factory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
        }
      }
    }
    return expressionFactory;
  }

  private volatile InstanceManager instanceManager;
/**
 * Lazily created under the same double-checked lock as the expression factory; it is used for
 * every tag on this page.
 */
private InstanceManager getInstanceManager() {
    if (instanceManager == null) {
      synchronized (this) {
        if (instanceManager == null) {
          instanceManager = InstanceManagerFactory.getInstanceManager(getServletConfig());
        }
      }
    }
    return instanceManager;
  }
public final java.util.Map getDependants() {
    return dependants;
  }

  @Override
  public final void initPage() {
  }

  private static void reset() {
  }

  @Override
  public final void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

		PageContext pageContext = null;
		javax.servlet.http.HttpSession session = null;
		javax.servlet.ServletContext application = null;
		javax.servlet.ServletConfig config = null;
		JspWriter out = null;
		Object page = null;
		PageContext _jspx_page_context = null;

    try {
      response.setContentType("text/html; charset=UTF-8");
      // Same settings as the edit form: a session, an 8192-character buffer and auto-flush on.
      pageContext = _jspx_page_context = factory.getPageContext(this, request, response,
      			null, true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');

      // Discards the blank lines written so far; this works only while nothing has been flushed.
      out.clear();
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write("\n<div id=\"app_header\">\n<h1>");
      String key = "label.general_preference";
      out.print( I18n.getText("label.general_preference") );
      out.write("</h1>\n<div>\n");

	// A skip-page signal from the update link ends the response before any setting is shown.
	if (renderUpdateLink(_jspx_page_context)) return;
	
      out.write("\n</div>\n</div>\n<fieldset>\n<legend><span>");
      String key_1 = "label.basics";
      out.print( I18n.getText("label.basics") );
      out.write("</span></legend>\n<dl class=\"long_label\">\n<dt>");
      String key_2 = "label.title";
      out.print( I18n.getText("label.title") );
      out.write("\n<dd>");
      EscapeTag _jspx_th_com_zensario_base_web_tag_EscapeTag_0 = new EscapeTag();
      getInstanceManager().newInstance(_jspx_th_com_zensario_base_web_tag_EscapeTag_0);
      try {
      _jspx_th_com_zensario_base_web_tag_EscapeTag_0.setJspContext(_jspx_page_context);
      // The stored title is passed through the escaping tag rather than printed directly.
      _jspx_th_com_zensario_base_web_tag_EscapeTag_0.setValue(AppSettings.title.get());
 _jspx_th_com_zensario_base_web_tag_EscapeTag_0.doTag();
    } finally {
      getInstanceManager().destroyInstance(_jspx_th_com_zensario_base_web_tag_EscapeTag_0);
    }

      out.write("\n<dt>");
      String key_3 = "label.domain_url";
      out.print( I18n.getText("label.domain_url") );
      out.write("\n<dd><a href=\"");
      // The stored URL is written once into the href through hrefAttribute, and again as link text
      // through the escaping tag below, so each use takes its own escaping route.
      out.print( hrefAttribute(AppSettings.domainUrl.get()) );
      out.write("\" target=\"_blank\">");
      EscapeTag _jspx_th_com_zensario_base_web_tag_EscapeTag_1 = new EscapeTag();
      getInstanceManager().newInstance(_jspx_th_com_zensario_base_web_tag_EscapeTag_1);
      try {
      _jspx_th_com_zensario_base_web_tag_EscapeTag_1.setJspContext(_jspx_page_context);
      _jspx_th_com_zensario_base_web_tag_EscapeTag_1.setValue(AppSettings.domainUrl.get());
 _jspx_th_com_zensario_base_web_tag_EscapeTag_1.doTag();
    } finally {
      getInstanceManager().destroyInstance(_jspx_th_com_zensario_base_web_tag_EscapeTag_1);
    }

      out.write("...</a>\n<dt>");
      String key_4 = "label.welcome_page";
      out.print( I18n.getText("label.welcome_page") );
      out.write("\n<dd>");
      out.print( new LicenseInfo() );
      out.write("\n</dl>\n</fieldset>\n");
      com.zensario.base.web.BrandName brand = null;
      brand = new com.zensario.base.web.BrandName();
      out.write("\n<fieldset>\n<legend><span>");
      String key_5 = "label.logo";
      out.print( I18n.getText("label.logo") );
      out.write("</span></legend>\n<dl class=\"long_label\">\n<dt>");
      String key_6 = "label.logo";
      out.print( I18n.getText("label.logo") );
      out.write("\n<dd><span>");
      // Logo and favicon come from a BrandName instance and the header logo from a static method;
      // all three are printed exactly as returned.
      out.print( brand.getLogo() );
      out.write("</span>\n<dt>");
      String key_7 = "label.header_logo";
      out.print( I18n.getText("label.header_logo") );
      out.write("\n<dd><span class=\"preference_header_logo\">");
      out.print( BrandName.getHeaderLogo() );
      out.write("</span>\n<dt>");
      String key_8 = "label.favicon";
      out.print( I18n.getText("label.favicon") );
      out.write("\n<dd><span class=\"preference_header_logo\">");
      out.print( brand.getFavicon() );
      out.write("</span>\n</dl>\n</fieldset>\n<fieldset>\n<legend><span>");
      String key_9 = "label.formatting";
      out.print( I18n.getText("label.formatting") );
      out.write("</span></legend>\n<dl class=\"long_label\">\n<dt>");
      String key_10 = "label.date_hour_minute_format";
      out.print( I18n.getText("label.date_hour_minute_format") );
      out.write("\n<dd>");
      EscapeTag _jspx_th_com_zensario_base_web_tag_EscapeTag_2 = new EscapeTag();
      getInstanceManager().newInstance(_jspx_th_com_zensario_base_web_tag_EscapeTag_2);
      try {
      _jspx_th_com_zensario_base_web_tag_EscapeTag_2.setJspContext(_jspx_page_context);
      _jspx_th_com_zensario_base_web_tag_EscapeTag_2.setValue(AppSettings.dateHourMinuteFormat.get());
 _jspx_th_com_zensario_base_web_tag_EscapeTag_2.doTag();
    } finally {
      getInstanceManager().destroyInstance(_jspx_th_com_zensario_base_web_tag_EscapeTag_2);
    }

      out.write(" (");
      // Shows the current time after the stored format; the flag is true here and false for the
      // seconds row below.
      out.print( AppEnvironment.formatNow(true) );
      out.write(")\n<dt>");
      String key_11 = "label.date_hour_minute_second_format";
      out.print( I18n.getText("label.date_hour_minute_second_format") );
      out.write("\n<dd>");
      EscapeTag _jspx_th_com_zensario_base_web_tag_EscapeTag_3 = new EscapeTag();
      getInstanceManager().newInstance(_jspx_th_com_zensario_base_web_tag_EscapeTag_3);
      try {
      _jspx_th_com_zensario_base_web_tag_EscapeTag_3.setJspContext(_jspx_page_context);
      _jspx_th_com_zensario_base_web_tag_EscapeTag_3.setValue(AppSettings.dateHourMinuteSecondFormat.get());
 _jspx_th_com_zensario_base_web_tag_EscapeTag_3.doTag();
    } finally {
      getInstanceManager().destroyInstance(_jspx_th_com_zensario_base_web_tag_EscapeTag_3);
    }

      out.write(" (");
      out.print( AppEnvironment.formatNow(false) );
      out.write(")\n</dl>\n</fieldset>\n");
      out.write('\n');
    } catch (Throwable t) {
      // SkipPageException is swallowed. Any other failure flushes or clears the buffer and then
      // goes to error-page handling, or is wrapped in a ServletException when there is no page
      // context.
      if (!(t instanceof SkipPageException)){
        if (out != null && out.getBufferSize() != 0)
          try {
            if (response.isCommitted())
              out.flush();
            else
              out.clearBuffer();
          } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Runs after every path, including the early return after the update link.
      factory.releasePageContext(_jspx_page_context);
    }
  }

private static String hrefAttribute(Object value) {
    String url = value == null ? "" : String.valueOf(value).trim();
    // Locale.ROOT keeps the scheme check independent of the default locale. Only the check uses
    // the lower-cased copy, and the returned text keeps its original case.
    String lower = url.toLowerCase(java.util.Locale.ROOT);
    if (!lower.startsWith("http://") && !lower.startsWith("https://")) {
      return "#";
    }
    // Sized to the input length; each escaped character makes the result longer, and the builder
    // grows as needed.
    StringBuilder sb = new StringBuilder(url.length());
    for (int i = 0; i < url.length(); i++) {
      char c = url.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
}

// Returns true when the tag asks to skip the rest of the page.
private boolean renderUpdateLink(PageContext _jspx_page_context)
		throws Throwable
{
    JspWriter out = _jspx_page_context.getOut();
      LinkTag _jspx_th_com_zensario_base_web_tag_LinkTag_0 = new LinkTag();
      getInstanceManager().newInstance(_jspx_th_com_zensario_base_web_tag_LinkTag_0);
      try {
      _jspx_th_com_zensario_base_web_tag_LinkTag_0.setPageContext(_jspx_page_context);
      _jspx_th_com_zensario_base_web_tag_LinkTag_0.setParent(null);
      _jspx_th_com_zensario_base_web_tag_LinkTag_0.setId("update_general_preference");
      // No href is set; a click runs the client-side executer with the update route instead.
      _jspx_th_com_zensario_base_web_tag_LinkTag_0.setOnclick("executer.execute('/r/preference/update_general_preference');");
      _jspx_th_com_zensario_base_web_tag_LinkTag_0.doStartTag();
      // Only SKIP_PAGE from doEndTag stops the page; any other end result lets the settings
      // render.
      if (_jspx_th_com_zensario_base_web_tag_LinkTag_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE){
        return true;
      }
    } finally {
      // Release and destroy happen even when the method returns true.
      JspRuntimeLibrary.releaseTag(_jspx_th_com_zensario_base_web_tag_LinkTag_0, getInstanceManager(), false);
    }
    return false;
}
}
