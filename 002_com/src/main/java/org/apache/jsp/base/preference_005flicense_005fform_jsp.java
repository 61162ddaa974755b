/*
 * Renders the license upgrade form as HTML. The page has a back link, a form showing the server id
 * read from the page attribute server_id, a required license text area with a hint, save and
 * cancel controls, and an empty license information panel. _jspService writes the markup in order
 * and passes each custom tag to a helper. Each helper creates the tag through the instance
 * manager, runs it against the shared page context and releases it. If a helper reports a skipped
 * page, _jspService returns at once and writes nothing further. The closing script creates the
 * form object that the save button's body submits.
 */
package org.apache.jsp.base;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.tag.ButtonTag;
import com.zensario.base.web.tag.LabelTag;
import com.zensario.base.web.tag.LinkTag;
import com.zensario.base.web.tag.TextAreaTag;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.el.ExpressionFactory;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.InstanceManagerFactory;
import org.apache.jasper.runtime.JspRuntimeLibrary;
import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.jasper.runtime.PageContextImpl;
import org.apache.tomcat.InstanceManager;

public final class preference_005flicense_005fform_jsp extends BasePage
    implements JspSourceDependent {

  /**
   * Shared by all instances; it supplies and reclaims the page context used for each request.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  /**
   * Resources this page includes, exposed through getDependants so the container can check the
   * page against them.
   */
  private static Map<String, Long> _jspx_dependants;

  /**
   * Volatile so that a value set by the double-checked getters below is seen fully built by other
   * request threads.
   */
  private volatile ExpressionFactory _el_expressionfactory;
  private volatile InstanceManager _jsp_instancemanager;

  static {
    _jspx_dependants = new HashMap<>(1);
    _jspx_dependants.put("/layout/common.jsp", 1629787166000L);
  }

  public final Map<String, Long> getDependants() {
    return _jspx_dependants;
  }

  /**
   * Builds the EL expression factory on the first call only; the null test is repeated inside the
   * lock so two racing threads create it just once.
   */
  private ExpressionFactory _jsp_getExpressionFactory() {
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
   * Same lazy, once-per-instance setup for the manager that creates and releases every tag the
   * helpers use.
   */
  private InstanceManager _jsp_getInstanceManager() {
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
  public final void _jspInit() {
  }

  private static void _jspDestroy() {
  }

  /**
   * Runs once per request; any Throwable other than SkipPageException goes to the page's error
   * handling, and the page context is released on every path, early returns included.
   */
  @Override
  public final void _jspService(final HttpServletRequest request, final HttpServletResponse response)
        throws IOException, ServletException {

    final PageContext pageContext;
    HttpSession session = null;
    final ServletContext application;
    final ServletConfig config;
    JspWriter out = null;
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;


    try {
      response.setContentType("text/html; charset=UTF-8");
      // Arguments: no error page URL, session joined, 8192-char buffer, auto-flush on.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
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
      // Drops the newlines buffered so far so the response begins at the markup; this works only
      // because nothing can have been flushed from the 8192 buffer yet.
      out.clear();
      out.write('\n');
      out.write('\n');
      out.write("<div>\n");
      // A true result means the link tag asked to skip the page; returning here stops output, and
      // finally still releases the context.
      if (writeBackLink(_jspx_page_context)) {
        return;
      }
      out.write("\n");
      out.write("</div>\n");
      out.write("<h1>");
      out.print( I18n.getText("label.upgrade_license") );
      out.write("</h1>\n");
      out.write("<form id=\"license_form\" action=\"#\">\n");
      out.write("<fieldset>\n");
      out.write("<legend><span>");
      out.print( I18n.getText("label.license") );
      out.write("</span></legend>\n");
      out.write("<dl>\n");
      out.write("<dt>");
      // The label helpers always return false, so their result is not checked.
      writeServerIdLabel(_jspx_page_context);
      out.write('\n');
      out.write("<dd><code>");
      // EL looks server_id up through page, request, session and application scope; a missing
      // attribute coerces to an empty string for String.class.
      out.write((String) PageContextImpl.proprietaryEvaluate("${server_id}", String.class, _jspx_page_context, null));
      out.write("</code>\n");
      out.write("<dt>");
      writeLicenseTextLabel(_jspx_page_context);
      out.write('\n');
      out.write("<dd>\n");
      writeLicenseTextArea(_jspx_page_context);
      out.write("\n");
      out.write("<p id=\"license_message\" class=\"message\">");
      out.print( I18n.getText("message.licensekey_info") );
      out.write('\n');
      out.write("</dl>\n");
      out.write("</fieldset>\n");
      out.write("<div class=\"buttons\">\n");
      if (writeSaveButton(_jspx_page_context)) {
        return;
      }
      out.write('\n');
      if (writeCancelLink(_jspx_page_context)) {
        return;
      }
      out.write("\n");
      out.write("</div>\n");
      out.write("</form>\n");
      out.write("<fieldset>\n");
      out.write("<legend><span>");
      out.print( I18n.getText("label.license_information") );
      out.write("</span></legend>\n");
      // Written empty; the element id is the hook for filling it in on the client.
      out.write("<div id=\"license_info\">");
      out.write("</div>\n");
      out.write("</fieldset>\n");
      out.write("<script>\n");
      // The id passed must match the form id written above, and the variable name must match the
      // text writeSaveButton emits as its body.
      out.write("preferenceLicenseForm = new BasePreferenceLicenseForm(\"license_form\");\n");
      out.write("</script>\n");
      out.write('\n');
    } catch (Throwable t) {
      // SkipPageException means a tag ended the page on purpose, so it is swallowed without error
      // handling.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        // If part of the response has already gone out, it is flushed so the client gets a whole
        // prefix; otherwise buffered output is cleared so the error page starts clean. An
        // IOException here is ignored so the original Throwable is still reported.
        if (out != null && out.getBufferSize() != 0)
          try {
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (IOException e) {}
        // Without a page context (getPageContext failed) there is nothing to hand the error to, so
        // the Throwable is wrapped and rethrown.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  // Returns true when the rest of the page is to be skipped.
  private boolean writeBackLink(PageContext _jspx_page_context) throws Throwable {
    // Classic tag life cycle: context and parent are set first, then doStartTag and doEndTag run
    // with no body in between. Releasing in finally returns the tag to the manager even when a
    // call throws.
    _jspx_page_context.getOut();
    LinkTag tag = new LinkTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setPageContext(_jspx_page_context);
      tag.setParent(null);
      tag.setId("back");
      tag.setHref("/!#/r/preference/license");
      tag.doStartTag();
      // Only Tag.SKIP_PAGE from doEndTag yields true; any other value lets the page continue.
      if (tag.doEndTag() != Tag.SKIP_PAGE) {
        return false;
      }
    } finally {
      JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
    }
    return true;
  }

  /**
   * Simple tag: one doTag call writes the whole label for key label.server_id, and destroyInstance
   * in finally runs even if doTag throws. Always returns false.
   */
  private boolean writeServerIdLabel(PageContext _jspx_page_context) throws Throwable {
    _jspx_page_context.getOut();
    LabelTag tag = new LabelTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(_jspx_page_context);
      tag.setKey("label.server_id");
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * Same flow as the server id label, but it targets the license_text field and marks it required
   * instead of taking a key.
   */
  private boolean writeLicenseTextLabel(PageContext _jspx_page_context) throws Throwable {
    _jspx_page_context.getOut();
    LabelTag tag = new LabelTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(_jspx_page_context);
      tag.setFor("license_text");
      tag.setRequired(true);
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * Text area named license_text, matching the for target of the label above; always returns
   * false.
   */
  private boolean writeLicenseTextArea(PageContext _jspx_page_context) throws Throwable {
    _jspx_page_context.getOut();
    TextAreaTag tag = new TextAreaTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(_jspx_page_context);
      tag.setName("license_text");
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * out starts as the page writer and is replaced by a buffered body writer when the tag asks for
   * one.
   */
  private boolean writeSaveButton(PageContext _jspx_page_context) throws Throwable {
    JspWriter out = _jspx_page_context.getOut();
    ButtonTag tag = new ButtonTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setPageContext(_jspx_page_context);
      tag.setParent(null);
      tag.setId("save");
      int evalStart = tag.doStartTag();
      // SKIP_BODY omits the body, EVAL_BODY_INCLUDE writes it straight to the page, and any other
      // value pushes a BodyContent so the tag receives the text. Example: a buffered start
      // followed by SKIP_BODY from doAfterBody writes "preferenceLicenseForm.submit();" once into
      // the buffer, then popBody restores the page writer.
      if (evalStart != Tag.SKIP_BODY) {
        if (evalStart != Tag.EVAL_BODY_INCLUDE) {
          out = JspRuntimeLibrary.startBufferedBody(_jspx_page_context, tag);
        }
        do {
          out.write("preferenceLicenseForm.submit();");
          int evalDoAfterBody = tag.doAfterBody();
          // The body repeats for as long as doAfterBody returns EVAL_BODY_AGAIN.
          if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
        // popBody must pair with startBufferedBody, or later page output would keep going into the
        // tag's buffer.
        if (evalStart != Tag.EVAL_BODY_INCLUDE) {
          _jspx_page_context.popBody();
        }
      }
      if (tag.doEndTag() != Tag.SKIP_PAGE) {
        return false;
      }
    } finally {
      JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
    }
    return true;
  }

  private boolean writeCancelLink(PageContext _jspx_page_context) throws Throwable {
    // Same life cycle as writeBackLink, with id cancel and the same href, so cancel and back lead
    // to the same place.
    _jspx_page_context.getOut();
    LinkTag tag = new LinkTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setPageContext(_jspx_page_context);
      tag.setParent(null);
      tag.setId("cancel");
      tag.setHref("/!#/r/preference/license");
      tag.doStartTag();
      if (tag.doEndTag() != Tag.SKIP_PAGE) {
        return false;
      }
    } finally {
      JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
    }
    return true;
  }
}
