/*
 * Renders the edit form for the general application settings as an HTML fragment. It writes a back
 * link and a heading, then three fieldsets: basic text settings, logo images and date formats.
 * Save and cancel controls follow, and a script at the end binds the form. _jspService writes the
 * static markup through the page's JspWriter and hands each input to a custom tag, taking current
 * values from AppSettings and labels from I18n. Each render helper builds one classic or simple
 * tag, and a true result makes _jspService return at once. Every tag instance is created and
 * destroyed through the lazily built instance manager, and the page context taken at the start of
 * a request is released in the finally block on every path.
 */
package org.apache.jsp.base;

import com.zensario.base.domain.AppSettings;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.BrandName;
import com.zensario.base.web.tag.ButtonTag;
import com.zensario.base.web.tag.DropDownBoxTag;
import com.zensario.base.web.tag.HiddenTag;
import com.zensario.base.web.tag.LabelTag;
import com.zensario.base.web.tag.LinkTag;
import com.zensario.base.web.tag.TextTag;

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

public final class preference_005fgeneral_005fform_jsp extends BasePage implements JspSourceDependent {

  /**
   * Shared by every request of this page; it supplies the page contexts and the JSP application
   * context used below.
   */
  private static final JspFactory factory = JspFactory.getDefaultFactory();

  /**
   * Maps each included page path to the Long value recorded for it. It is filled once in the
   * static block and handed out by getDependants, so the container can see which included file
   * this page depends on.
   */
  private static Map dependants;
  static {
    // Capacity 1 matches the single entry put just below.
    dependants = new HashMap(1);
    dependants.put("/layout/common.jsp", Long.valueOf(1629787166000L));
  }

  /**
   * Volatile, so a factory published inside the synchronized block is visible to threads that read
   * the field in the unlocked first check.
   */
  private volatile ExpressionFactory expressionFactory;
/**
 * Double-checked lazy initialisation. The unlocked check keeps the common path free of locking,
 * and the second check under the lock stops two threads that both saw null from each creating a
 * factory. It reads the servlet config, so it can only be called after the servlet has been
 * initialised.
 */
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

  /**
   * Same lazy, volatile pattern as the expression factory; every tag built in this class is
   * registered and destroyed through this manager.
   */
  private volatile InstanceManager instanceManager;
/**
 * Resolved from the servlet config on first use; every later request reuses the same instance.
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
/**
 * Returns the shared static map itself, not a copy, so any change a caller makes is seen by every
 * later call.
 */
public final java.util.Map getDependants() {
    return dependants;
  }

  @Override
  public final void initPage() {
  }

  private static void reset() {
  }

  /**
   * Writes the whole form for one request. If any render helper returns true, this method returns
   * straight away and the rest of the markup is never written; the finally block still releases
   * the page context.
   */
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
      // The arguments are: no error page URL, the page takes part in a session, an 8192-character
      // output buffer, and auto-flush on, so output beyond the buffer size is sent to the client
      // as the buffer fills.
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

      // Drops the blank lines written above. This works only while the buffer has not yet been
      // flushed, because clear throws an IOException once content has been sent, so the output
      // before this point must stay under the buffer size.
      out.clear();
      out.write('\n');
      out.write('\n');
      out.write("\n<div>\n");

	// A skip-page signal from the back link ends the response here, and nothing below is written.
	if (renderBackLink(_jspx_page_context)) return;
	
      out.write("\n</div>\n<h1>");
      String key = "label.update_general_preference";
      out.print( I18n.getText("label.update_general_preference") );
      out.write("</h1>\n<form id=\"preference_form\" action=\"#\">\n<fieldset>\n<legend><span>");
      String key_1 = "label.basics";
      out.print( I18n.getText("label.basics") );
      out.write("</span></legend>\n<dl class=\"long_label\">\n<dt>");

	// The label is a simple tag, so this call's boolean result is always false and is not checked.
	renderTitleLabel(_jspx_page_context);
	
        out.write("\n<dd>");
      // Every input field follows the same sequence. The simple tag is created and then passed to
      // the instance manager. The JSP context is set before any attribute, and doTag is called.
      // The tag is destroyed in finally, so a failing doTag still releases the instance.
      TextTag _jspx_th_com_zensario_base_web_tag_TextTag_0 = new TextTag();
      getInstanceManager().newInstance(_jspx_th_com_zensario_base_web_tag_TextTag_0);
      try {
      _jspx_th_com_zensario_base_web_tag_TextTag_0.setJspContext(_jspx_page_context);
      _jspx_th_com_zensario_base_web_tag_TextTag_0.setName("title");
      _jspx_th_com_zensario_base_web_tag_TextTag_0.setSize("large");
      // The stored title is read again on every request and becomes the field's initial value; the
      // field uses the same name as the label written just before it.
      _jspx_th_com_zensario_base_web_tag_TextTag_0.setValue(AppSettings.title.get());
 _jspx_th_com_zensario_base_web_tag_TextTag_0.doTag();
    } finally {
      getInstanceManager().destroyInstance(_jspx_th_com_zensario_base_web_tag_TextTag_0);
    }

      out.write("\n<dt>");

	renderDomainUrlLabel(_jspx_page_context);
	
        out.write("\n<dd>");
      TextTag _jspx_th_com_zensario_base_web_tag_TextTag_1 = new TextTag();
      getInstanceManager().newInstance(_jspx_th_com_zensario_base_web_tag_TextTag_1);
      try {
      _jspx_th_com_zensario_base_web_tag_TextTag_1.setJspContext(_jspx_page_context);
      _jspx_th_com_zensario_base_web_tag_TextTag_1.setName("domain_url");
      _jspx_th_com_zensario_base_web_tag_TextTag_1.setSize("large");
      // Domain URL field; its label is the one marked as required.
      _jspx_th_com_zensario_base_web_tag_TextTag_1.setValue(AppSettings.domainUrl.get());
 _jspx_th_com_zensario_base_web_tag_TextTag_1.doTag();
    } finally {
      getInstanceManager().destroyInstance(_jspx_th_com_zensario_base_web_tag_TextTag_1);
    }

      out.write("\n<dt>");

	renderWelcomePageLabel(_jspx_page_context);
	
        out.write("\n<dd>");
      TextTag _jspx_th_com_zensario_base_web_tag_TextTag_2 = new TextTag();
      getInstanceManager().newInstance(_jspx_th_com_zensario_base_web_tag_TextTag_2);
      try {
      _jspx_th_com_zensario_base_web_tag_TextTag_2.setJspContext(_jspx_page_context);
      _jspx_th_com_zensario_base_web_tag_TextTag_2.setName("welcome_page");
      _jspx_th_com_zensario_base_web_tag_TextTag_2.setSize("large");
      _jspx_th_com_zensario_base_web_tag_TextTag_2.setValue(AppSettings.welcomePage.get());
 _jspx_th_com_zensario_base_web_tag_TextTag_2.doTag();
    } finally {
      getInstanceManager().destroyInstance(_jspx_th_com_zensario_base_web_tag_TextTag_2);
    }

      out.write("\n</dl>\n</fieldset>\n");
      // One BrandName per request supplies the current logo and favicon markup for the image rows
      // below; the header logo comes from a static method instead.
      com.zensario.base.web.BrandName brand = null;
      brand = new com.zensario.base.web.BrandName();
      out.write("\n<fieldset>\n<legend><span>");
      String key_2 = "label.logo";
      out.print( I18n.getText("label.logo") );
      out.write("</span></legend>\n<dl class=\"long_label\">\n<dt>");
      String key_3 = "label.logo";
      out.print( I18n.getText("label.logo") );
      out.write("\n<dd>\n<span>");
      out.print( brand.getLogo() );
      out.write("</span>\n");

	if (renderSelectLogoLink(_jspx_page_context)) return;
	
      out.write('\n');

	if (renderRemoveLogoLink(_jspx_page_context)) return;
	
      out.write('\n');
      // Carries the stored logo value in a hidden input named logo, next to the visible preview
      // and the select and remove links. The header logo and favicon rows repeat this layout under
      // their own names.
      HiddenTag _jspx_th_com_zensario_base_web_tag_HiddenTag_0 = new HiddenTag();
      getInstanceManager().newInstance(_jspx_th_com_zensario_base_web_tag_HiddenTag_0);
      try {
      _jspx_th_com_zensario_base_web_tag_HiddenTag_0.setJspContext(_jspx_page_context);
      _jspx_th_com_zensario_base_web_tag_HiddenTag_0.setName("logo");
      _jspx_th_com_zensario_base_web_tag_HiddenTag_0.setValue(AppSettings.logo.get());
 _jspx_th_com_zensario_base_web_tag_HiddenTag_0.doTag();
    } finally {
      getInstanceManager().destroyInstance(_jspx_th_com_zensario_base_web_tag_HiddenTag_0);
    }

      out.write("\n<dt>");
      String key_4 = "label.header_logo";
      out.print( I18n.getText("label.header_logo") );
      out.write("\n<dd>\n<span class=\"preference_header_logo\">");
      out.print( BrandName.getHeaderLogo() );
      out.write("</span>\n");

	if (renderSelectHeaderLogoLink(_jspx_page_context)) return;
	
      out.write('\n');

	if (renderRemoveHeaderLogoLink(_jspx_page_context)) return;
	
      out.write('\n');
      // Hidden input for the stored header logo value, named header_logo.
      HiddenTag _jspx_th_com_zensario_base_web_tag_HiddenTag_1 = new HiddenTag();
      getInstanceManager().newInstance(_jspx_th_com_zensario_base_web_tag_HiddenTag_1);
      try {
      _jspx_th_com_zensario_base_web_tag_HiddenTag_1.setJspContext(_jspx_page_context);
      _jspx_th_com_zensario_base_web_tag_HiddenTag_1.setName("header_logo");
      _jspx_th_com_zensario_base_web_tag_HiddenTag_1.setValue(AppSettings.headerLogo.get());
 _jspx_th_com_zensario_base_web_tag_HiddenTag_1.doTag();
    } finally {
      getInstanceManager().destroyInstance(_jspx_th_com_zensario_base_web_tag_HiddenTag_1);
    }

      out.write("\n<dt>");
      String key_5 = "label.favicon";
      out.print( I18n.getText("label.favicon") );
      out.write("\n<dd>\n<span class=\"preference_header_logo\">");
      out.print( brand.getFavicon() );
      out.write("</span>\n");

	if (renderSelectFaviconLink(_jspx_page_context)) return;
	
      out.write('\n');

	if (renderRemoveFaviconLink(_jspx_page_context)) return;
	
      out.write('\n');
      // Hidden input for the stored favicon value, named favicon.
      HiddenTag _jspx_th_com_zensario_base_web_tag_HiddenTag_2 = new HiddenTag();
      getInstanceManager().newInstance(_jspx_th_com_zensario_base_web_tag_HiddenTag_2);
      try {
      _jspx_th_com_zensario_base_web_tag_HiddenTag_2.setJspContext(_jspx_page_context);
      _jspx_th_com_zensario_base_web_tag_HiddenTag_2.setName("favicon");
      _jspx_th_com_zensario_base_web_tag_HiddenTag_2.setValue(AppSettings.favicon.get());
 _jspx_th_com_zensario_base_web_tag_HiddenTag_2.doTag();
    } finally {
      getInstanceManager().destroyInstance(_jspx_th_com_zensario_base_web_tag_HiddenTag_2);
    }

      out.write("\n</dl>\n</fieldset>\n<fieldset>\n<legend><span>");
      String key_6 = "label.formatting";
      out.print( I18n.getText("label.formatting") );
      out.write("</span></legend>\n<dl class=\"long_label\">\n<dt>");

	renderDateFormatLabel(_jspx_page_context);
	
        out.write("\n<dd>");
      // Drop-down for the hour-minute format, with the stored format as its value.
      DropDownBoxTag _jspx_th_com_zensario_base_web_tag_DropDownBoxTag_0 = new DropDownBoxTag();
      getInstanceManager().newInstance(_jspx_th_com_zensario_base_web_tag_DropDownBoxTag_0);
      try {
      _jspx_th_com_zensario_base_web_tag_DropDownBoxTag_0.setJspContext(_jspx_page_context);
      _jspx_th_com_zensario_base_web_tag_DropDownBoxTag_0.setName("date_hour_minute_format");
      _jspx_th_com_zensario_base_web_tag_DropDownBoxTag_0.setSize("larger");
      _jspx_th_com_zensario_base_web_tag_DropDownBoxTag_0.setValue(AppSettings.dateHourMinuteFormat.get());
      // The handler is given as a class name string, not a class literal, so the compiler does not
      // check that the class exists.
      _jspx_th_com_zensario_base_web_tag_DropDownBoxTag_0.setHandler("com.zensario.base.domain.DateHourMinuteFormatHandler");
 _jspx_th_com_zensario_base_web_tag_DropDownBoxTag_0.doTag();
    } finally {
      getInstanceManager().destroyInstance(_jspx_th_com_zensario_base_web_tag_DropDownBoxTag_0);
    }

      out.write("\n<dt>");

	renderDateTimeFormatLabel(_jspx_page_context);
	
        out.write("\n<dd>");
      // Same pattern as the previous drop-down, for the format that includes seconds, with its own
      // handler class name.
      DropDownBoxTag _jspx_th_com_zensario_base_web_tag_DropDownBoxTag_1 = new DropDownBoxTag();
      getInstanceManager().newInstance(_jspx_th_com_zensario_base_web_tag_DropDownBoxTag_1);
      try {
      _jspx_th_com_zensario_base_web_tag_DropDownBoxTag_1.setJspContext(_jspx_page_context);
      _jspx_th_com_zensario_base_web_tag_DropDownBoxTag_1.setName("date_hour_minute_second_format");
      _jspx_th_com_zensario_base_web_tag_DropDownBoxTag_1.setSize("larger");
      _jspx_th_com_zensario_base_web_tag_DropDownBoxTag_1.setValue(AppSettings.dateHourMinuteSecondFormat.get());
      _jspx_th_com_zensario_base_web_tag_DropDownBoxTag_1.setHandler("com.zensario.base.domain.DateHourMinuteSecondFormatHandler");
 _jspx_th_com_zensario_base_web_tag_DropDownBoxTag_1.doTag();
    } finally {
      getInstanceManager().destroyInstance(_jspx_th_com_zensario_base_web_tag_DropDownBoxTag_1);
    }

      out.write("\n</dl>\n</fieldset>\n<div class=\"buttons\">\n");

	// The save button's body is the script that submits the form; see renderSaveButton.
	if (renderSaveButton(_jspx_page_context)) return;

      out.write('\n');

	if (renderCancelLink(_jspx_page_context)) return;
	
      // Assigns the global perferenceGeneralForm that the save button's body calls, so the
      // variable name must stay identical in both places, and the id passed in must match the id
      // of the form element written above.
      out.write("\n</div>\n</form>\n<script>\nperferenceGeneralForm = new BasePreferenceGeneralForm(\"preference_form\");\n</script>\n");
      out.write('\n');
    } catch (Throwable t) {
      // SkipPageException is the normal way for a tag to stop the page, so it is swallowed without
      // any error handling.
      if (!(t instanceof SkipPageException)){
        if (out != null && out.getBufferSize() != 0)
          try {
            // Once the response is committed, the buffered part can only be sent. Otherwise it is
            // discarded, so the error page starts from an empty body. An IOException at this step
            // is ignored so that the original failure is still reported.
            if (response.isCommitted())
              out.flush();
            else
              out.clearBuffer();
          } catch (java.io.IOException e) {}
        // Without a page context there is no error-page handling, so the failure is wrapped in a
        // ServletException instead.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Runs on every path, including the early returns after a render helper reports a skipped
      // page.
      factory.releasePageContext(_jspx_page_context);
    }
  }

// Each render method returns true when its tag asks to skip the rest of the page.
private boolean renderBackLink(PageContext _jspx_page_context)
		throws Throwable
{
    // Classic tag lifecycle. The page context and a null parent are set before doStartTag, since
    // this link is not nested inside another tag. The start result is not used because the link
    // has no body.
    JspWriter out = _jspx_page_context.getOut();
      LinkTag _jspx_th_com_zensario_base_web_tag_LinkTag_2 = new LinkTag();
      getInstanceManager().newInstance(_jspx_th_com_zensario_base_web_tag_LinkTag_2);
      try {
      _jspx_th_com_zensario_base_web_tag_LinkTag_2.setPageContext(_jspx_page_context);
      _jspx_th_com_zensario_base_web_tag_LinkTag_2.setParent(null);
      _jspx_th_com_zensario_base_web_tag_LinkTag_2.setId("back");
      // Same href as the cancel link, so both controls lead to the same route.
      _jspx_th_com_zensario_base_web_tag_LinkTag_2.setHref("/!#/r/preference/general");
      _jspx_th_com_zensario_base_web_tag_LinkTag_2.doStartTag();
      // Only SKIP_PAGE from doEndTag stops the page; any other end result lets rendering continue.
      if (_jspx_th_com_zensario_base_web_tag_LinkTag_2.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE){
        return true;
      }
    } finally {
      // Releases the tag and destroys it through the instance manager on every path, including the
      // return of true; false marks the instance as not reused.
      JspRuntimeLibrary.releaseTag(_jspx_th_com_zensario_base_web_tag_LinkTag_2, getInstanceManager(), false);
    }
    return false;
}
private boolean renderTitleLabel(PageContext _jspx_page_context)
		throws Throwable
{
    JspWriter out = _jspx_page_context.getOut();
      LabelTag _jspx_th_com_zensario_base_web_tag_LabelTag_2 = new LabelTag();
      getInstanceManager().newInstance(_jspx_th_com_zensario_base_web_tag_LabelTag_2);
      try {
      _jspx_th_com_zensario_base_web_tag_LabelTag_2.setJspContext(_jspx_page_context);
      _jspx_th_com_zensario_base_web_tag_LabelTag_2.setName("title");
 _jspx_th_com_zensario_base_web_tag_LabelTag_2.doTag();
    } finally {
      getInstanceManager().destroyInstance(_jspx_th_com_zensario_base_web_tag_LabelTag_2);
    }

    // Always false. A simple tag can stop the page only by throwing SkipPageException, and that
    // exception goes straight to the catch block in _jspService.
    return false;
}
private boolean renderDomainUrlLabel(PageContext _jspx_page_context)
		throws Throwable
{
    JspWriter out = _jspx_page_context.getOut();
      LabelTag _jspx_th_com_zensario_base_web_tag_LabelTag_3 = new LabelTag();
      getInstanceManager().newInstance(_jspx_th_com_zensario_base_web_tag_LabelTag_3);
      try {
      _jspx_th_com_zensario_base_web_tag_LabelTag_3.setJspContext(_jspx_page_context);
      _jspx_th_com_zensario_base_web_tag_LabelTag_3.setName("domain_url");
      // Marks the domain URL label as required; the title and welcome page labels leave this flag
      // unset.
      _jspx_th_com_zensario_base_web_tag_LabelTag_3.setRequired(true);
 _jspx_th_com_zensario_base_web_tag_LabelTag_3.doTag();
    } finally {
      getInstanceManager().destroyInstance(_jspx_th_com_zensario_base_web_tag_LabelTag_3);
    }

    return false;
}
private boolean renderWelcomePageLabel(PageContext _jspx_page_context)
		throws Throwable
{
    JspWriter out = _jspx_page_context.getOut();
      LabelTag _jspx_th_com_zensario_base_web_tag_LabelTag_4 = new LabelTag();
      getInstanceManager().newInstance(_jspx_th_com_zensario_base_web_tag_LabelTag_4);
      try {
      _jspx_th_com_zensario_base_web_tag_LabelTag_4.setJspContext(_jspx_page_context);
      _jspx_th_com_zensario_base_web_tag_LabelTag_4.setName("welcome_page");
 // Simple label for the welcome page field; it is not marked as required.
 _jspx_th_com_zensario_base_web_tag_LabelTag_4.doTag();
    } finally {
      getInstanceManager().destroyInstance(_jspx_th_com_zensario_base_web_tag_LabelTag_4);
    }

    return false;
}
private boolean renderSelectLogoLink(PageContext _jspx_page_context)
		throws Throwable
{
    JspWriter out = _jspx_page_context.getOut();
      LinkTag _jspx_th_com_zensario_base_web_tag_LinkTag_3 = new LinkTag();
      getInstanceManager().newInstance(_jspx_th_com_zensario_base_web_tag_LinkTag_3);
      try {
      _jspx_th_com_zensario_base_web_tag_LinkTag_3.setPageContext(_jspx_page_context);
      _jspx_th_com_zensario_base_web_tag_LinkTag_3.setParent(null);
      _jspx_th_com_zensario_base_web_tag_LinkTag_3.setId("select_image");
      // File-selector mode for this link. The header logo and favicon select links set it too, and
      // all three use the id select_image.
      _jspx_th_com_zensario_base_web_tag_LinkTag_3.setFileSelector(true);
      _jspx_th_com_zensario_base_web_tag_LinkTag_3.doStartTag();
      if (_jspx_th_com_zensario_base_web_tag_LinkTag_3.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE){
        return true;
      }
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_com_zensario_base_web_tag_LinkTag_3, getInstanceManager(), false);
    }
    return false;
}
private boolean renderRemoveLogoLink(PageContext _jspx_page_context)
		throws Throwable
{
    JspWriter out = _jspx_page_context.getOut();
      LinkTag _jspx_th_com_zensario_base_web_tag_LinkTag_4 = new LinkTag();
      getInstanceManager().newInstance(_jspx_th_com_zensario_base_web_tag_LinkTag_4);
      try {
      _jspx_th_com_zensario_base_web_tag_LinkTag_4.setPageContext(_jspx_page_context);
      _jspx_th_com_zensario_base_web_tag_LinkTag_4.setParent(null);
      // The remove link sets neither an href nor the file selector; all three remove links share
      // the id remove_image.
      _jspx_th_com_zensario_base_web_tag_LinkTag_4.setId("remove_image");
      _jspx_th_com_zensario_base_web_tag_LinkTag_4.doStartTag();
      if (_jspx_th_com_zensario_base_web_tag_LinkTag_4.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE){
        return true;
      }
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_com_zensario_base_web_tag_LinkTag_4, getInstanceManager(), false);
    }
    return false;
}
private boolean renderSelectHeaderLogoLink(PageContext _jspx_page_context)
		throws Throwable
{
    JspWriter out = _jspx_page_context.getOut();
      LinkTag _jspx_th_com_zensario_base_web_tag_LinkTag_5 = new LinkTag();
      getInstanceManager().newInstance(_jspx_th_com_zensario_base_web_tag_LinkTag_5);
      try {
      _jspx_th_com_zensario_base_web_tag_LinkTag_5.setPageContext(_jspx_page_context);
      _jspx_th_com_zensario_base_web_tag_LinkTag_5.setParent(null);
      _jspx_th_com_zensario_base_web_tag_LinkTag_5.setId("select_image");
      // Select link for the header logo, with the same id and file-selector setting as the logo
      // row.
      _jspx_th_com_zensario_base_web_tag_LinkTag_5.setFileSelector(true);
      _jspx_th_com_zensario_base_web_tag_LinkTag_5.doStartTag();
      if (_jspx_th_com_zensario_base_web_tag_LinkTag_5.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE){
        return true;
      }
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_com_zensario_base_web_tag_LinkTag_5, getInstanceManager(), false);
    }
    return false;
}
private boolean renderRemoveHeaderLogoLink(PageContext _jspx_page_context)
		throws Throwable
{
    JspWriter out = _jspx_page_context.getOut();
      LinkTag _jspx_th_com_zensario_base_web_tag_LinkTag_6 = new LinkTag();
      getInstanceManager().newInstance(_jspx_th_com_zensario_base_web_tag_LinkTag_6);
      try {
      _jspx_th_com_zensario_base_web_tag_LinkTag_6.setPageContext(_jspx_page_context);
      _jspx_th_com_zensario_base_web_tag_LinkTag_6.setParent(null);
      // Remove link for the header logo, with the same id as the other two remove links.
      _jspx_th_com_zensario_base_web_tag_LinkTag_6.setId("remove_image");
      _jspx_th_com_zensario_base_web_tag_LinkTag_6.doStartTag();
      if (_jspx_th_com_zensario_base_web_tag_LinkTag_6.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE){
        return true;
      }
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_com_zensario_base_web_tag_LinkTag_6, getInstanceManager(), false);
    }
    return false;
}
private boolean renderSelectFaviconLink(PageContext _jspx_page_context)
		throws Throwable
{
    JspWriter out = _jspx_page_context.getOut();
      LinkTag _jspx_th_com_zensario_base_web_tag_LinkTag_7 = new LinkTag();
      getInstanceManager().newInstance(_jspx_th_com_zensario_base_web_tag_LinkTag_7);
      try {
      _jspx_th_com_zensario_base_web_tag_LinkTag_7.setPageContext(_jspx_page_context);
      _jspx_th_com_zensario_base_web_tag_LinkTag_7.setParent(null);
      _jspx_th_com_zensario_base_web_tag_LinkTag_7.setId("select_image");
      // Select link for the favicon row, configured the same way as the other two select links.
      _jspx_th_com_zensario_base_web_tag_LinkTag_7.setFileSelector(true);
      _jspx_th_com_zensario_base_web_tag_LinkTag_7.doStartTag();
      if (_jspx_th_com_zensario_base_web_tag_LinkTag_7.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE){
        return true;
      }
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_com_zensario_base_web_tag_LinkTag_7, getInstanceManager(), false);
    }
    return false;
}
private boolean renderRemoveFaviconLink(PageContext _jspx_page_context)
		throws Throwable
{
    JspWriter out = _jspx_page_context.getOut();
      LinkTag _jspx_th_com_zensario_base_web_tag_LinkTag_8 = new LinkTag();
      getInstanceManager().newInstance(_jspx_th_com_zensario_base_web_tag_LinkTag_8);
      try {
      _jspx_th_com_zensario_base_web_tag_LinkTag_8.setPageContext(_jspx_page_context);
      _jspx_th_com_zensario_base_web_tag_LinkTag_8.setParent(null);
      // Remove link for the favicon row, configured the same way as the other two remove links.
      _jspx_th_com_zensario_base_web_tag_LinkTag_8.setId("remove_image");
      _jspx_th_com_zensario_base_web_tag_LinkTag_8.doStartTag();
      if (_jspx_th_com_zensario_base_web_tag_LinkTag_8.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE){
        return true;
      }
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_com_zensario_base_web_tag_LinkTag_8, getInstanceManager(), false);
    }
    return false;
}
private boolean renderDateFormatLabel(PageContext _jspx_page_context)
		throws Throwable
{
    JspWriter out = _jspx_page_context.getOut();
      LabelTag _jspx_th_com_zensario_base_web_tag_LabelTag_5 = new LabelTag();
      getInstanceManager().newInstance(_jspx_th_com_zensario_base_web_tag_LabelTag_5);
      try {
      _jspx_th_com_zensario_base_web_tag_LabelTag_5.setJspContext(_jspx_page_context);
      _jspx_th_com_zensario_base_web_tag_LabelTag_5.setName("date_hour_minute_format");
      // Both date format labels are marked as required.
      _jspx_th_com_zensario_base_web_tag_LabelTag_5.setRequired(true);
 _jspx_th_com_zensario_base_web_tag_LabelTag_5.doTag();
    } finally {
      getInstanceManager().destroyInstance(_jspx_th_com_zensario_base_web_tag_LabelTag_5);
    }

    return false;
}
private boolean renderDateTimeFormatLabel(PageContext _jspx_page_context)
		throws Throwable
{
    JspWriter out = _jspx_page_context.getOut();
      LabelTag _jspx_th_com_zensario_base_web_tag_LabelTag_6 = new LabelTag();
      getInstanceManager().newInstance(_jspx_th_com_zensario_base_web_tag_LabelTag_6);
      try {
      _jspx_th_com_zensario_base_web_tag_LabelTag_6.setJspContext(_jspx_page_context);
      _jspx_th_com_zensario_base_web_tag_LabelTag_6.setName("date_hour_minute_second_format");
      _jspx_th_com_zensario_base_web_tag_LabelTag_6.setRequired(true);
 _jspx_th_com_zensario_base_web_tag_LabelTag_6.doTag();
    } finally {
      getInstanceManager().destroyInstance(_jspx_th_com_zensario_base_web_tag_LabelTag_6);
    }

    return false;
}
private boolean renderSaveButton(PageContext _jspx_page_context)
		throws Throwable
{
    JspWriter out = _jspx_page_context.getOut();
      ButtonTag _jspx_th_com_zensario_base_web_tag_ButtonTag_0 = new ButtonTag();
      getInstanceManager().newInstance(_jspx_th_com_zensario_base_web_tag_ButtonTag_0);
      try {
      _jspx_th_com_zensario_base_web_tag_ButtonTag_0.setPageContext(_jspx_page_context);
      _jspx_th_com_zensario_base_web_tag_ButtonTag_0.setParent(null);
      _jspx_th_com_zensario_base_web_tag_ButtonTag_0.setId("save");
      int _jspx_eval_com_zensario_base_web_tag_ButtonTag_0 = _jspx_th_com_zensario_base_web_tag_ButtonTag_0.doStartTag();
      // With SKIP_BODY the submit script is never written. EVAL_BODY_INCLUDE writes the body
      // straight into the page, and any other start result redirects out to a buffered body that
      // the tag can read.
      if (_jspx_eval_com_zensario_base_web_tag_ButtonTag_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
        if (_jspx_eval_com_zensario_base_web_tag_ButtonTag_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE)
          out = JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_com_zensario_base_web_tag_ButtonTag_0);
        // The body text is written again each time doAfterBody returns EVAL_BODY_AGAIN; any other
        // value ends the loop after one more write.
        do {
          out.write("perferenceGeneralForm.submit();");
          int evalDoAfterBody = _jspx_th_com_zensario_base_web_tag_ButtonTag_0.doAfterBody();
          if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
        // Restores the page writer after buffering; without this, the page context's writer would
        // still point at the tag's body buffer for later tags.
        if (_jspx_eval_com_zensario_base_web_tag_ButtonTag_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE)
          out = _jspx_page_context.popBody();
      }
      // Only SKIP_PAGE from doEndTag makes the caller stop writing the page.
      if (_jspx_th_com_zensario_base_web_tag_ButtonTag_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
    } finally {
      // Release and destroy happen even when the method returns true or the body throws.
      JspRuntimeLibrary.releaseTag(_jspx_th_com_zensario_base_web_tag_ButtonTag_0, getInstanceManager(), false);
    }

    return false;
}
private boolean renderCancelLink(PageContext _jspx_page_context)
		throws Throwable
{
    JspWriter out = _jspx_page_context.getOut();
      LinkTag _jspx_th_com_zensario_base_web_tag_LinkTag_9 = new LinkTag();
      getInstanceManager().newInstance(_jspx_th_com_zensario_base_web_tag_LinkTag_9);
      try {
      _jspx_th_com_zensario_base_web_tag_LinkTag_9.setPageContext(_jspx_page_context);
      _jspx_th_com_zensario_base_web_tag_LinkTag_9.setParent(null);
      _jspx_th_com_zensario_base_web_tag_LinkTag_9.setId("cancel");
      // Cancel goes to the same route as the back link and does not submit the form.
      _jspx_th_com_zensario_base_web_tag_LinkTag_9.setHref("/!#/r/preference/general");
      _jspx_th_com_zensario_base_web_tag_LinkTag_9.doStartTag();
      if (_jspx_th_com_zensario_base_web_tag_LinkTag_9.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE){
        return true;
      }
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_com_zensario_base_web_tag_LinkTag_9, getInstanceManager(), false);
    }
    return false;
}
}
