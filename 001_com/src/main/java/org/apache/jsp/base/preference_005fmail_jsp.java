/*
 * Renders a read-only HTML view of the mail settings. The view has a header with an update link,
 * plus a test-mail link only when an SMTP host is set, then a basics fieldset and an SMTP
 * fieldset. _jspService writes the markup in order through the page's JspWriter. Each link and
 * label is handed to a private helper that creates a tag through the lazily built InstanceManager,
 * runs it against the shared PageContext, and releases it. The link helpers return true when their
 * tag's end asks to skip the page, and _jspService then returns at once. The label helpers always
 * return false.
 */
package org.apache.jsp.base;

import com.zensario.base.domain.SystemSettings;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.tag.CheckboxTag;
import com.zensario.base.web.tag.EscapeTag;
import com.zensario.base.web.tag.LabelTag;
import com.zensario.base.web.tag.LinkTag;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.DispatcherType;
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
import org.apache.jasper.runtime.JspSourceImports;
import org.apache.tomcat.InstanceManager;

public final class preference_005fmail_jsp extends BasePage implements JspSourceDependent, JspSourceImports {
  /**
   * Default JSP factory, shared by every request; it hands out a PageContext at the start of
   * _jspService and takes it back in the finally block.
   */
  private static final JspFactory jspFactory = JspFactory.getDefaultFactory();

  /**
   * Maps the included layout file to a timestamp recorded for it. The container reads this through
   * getDependants to tell when the include has changed and the page must be rebuilt.
   */
  private static Map<String, Long> dependencyTimestamps = new HashMap<String, Long>(1);
  static {
    dependencyTimestamps.put("/layout/common.jsp", Long.valueOf(1753319888520L));
  }

  public final Map<String, Long> getDependants() {
    return dependencyTimestamps;
  }

  /**
   * The package and class names reported through JspSourceImports as imported for this page; both
   * sets are filled once in the static block and never changed afterwards.
   */
  private static final Set<String> packageImports;
  private static final Set<String> classImports;

  static {
    packageImports = new HashSet<String>();
    packageImports.add("javax.servlet");
    packageImports.add("javax.servlet.http");
    packageImports.add("javax.servlet.jsp");
    classImports = new HashSet<String>();
    classImports.add("com.zensario.base.web.Webs");
    classImports.add("com.zensario.html.Web");
    classImports.add("com.zensario.base.domain.Preference");
    classImports.add("com.zensario.util.R");
  }

  public final Set<String> getPackageImports() { return packageImports; }
  public final Set<String> getClassImports() { return classImports; }

  /**
   * Volatile so that a thread reading the field outside the synchronized block sees either null or
   * a fully assigned manager, never a half-published one.
   */
  private volatile InstanceManager instanceManager;
  /**
   * Double-checked lazy creation: the unlocked check keeps later calls cheap, and the second check
   * under the lock stops two first-time callers from both creating a manager. It needs
   * getServletConfig, so it only works once the servlet has been initialised.
   */
  private InstanceManager getInstanceManager() {
    if (instanceManager == null) {
      synchronized (this) {
        if (instanceManager == null)
          instanceManager =
            InstanceManagerFactory.getInstanceManager(getServletConfig());
      }
    }
    return instanceManager;
  }


  @Override
  public final void _jspService(HttpServletRequest request, HttpServletResponse response)
      throws IOException, ServletException {
    String method = request.getMethod();
    // Any method other than GET, POST or HEAD gets a 405 and nothing is rendered. Error dispatches
    // are let through whatever their method, so this page can still render while the container is
    // handling an error.
    if (!"GET".equals(method) && !"POST".equals(method) && !"HEAD".equals(method) &&
          !DispatcherType.ERROR.equals(request.getDispatcherType())) {
      response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "JSPs only permit GET, POST or HEAD. Jasper also permits OPTIONS");
      return;
    }

    final javax.servlet.jsp.PageContext pageContext;
    javax.servlet.jsp.JspWriter out = null;
    javax.servlet.jsp.JspWriter writer = null;
    PageContext context = null;

    try {
      response.setContentType("text/html; charset=UTF-8");
      // Arguments: no error page URL, a session is needed, an 8192-character buffer, and autoflush
      // on. The buffer is what lets the clear() calls below and in the catch block discard output
      // that has not been sent yet.
      pageContext = jspFactory.getPageContext(this, request, response, null, true, 8192, true);
      context = pageContext;
      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      out = pageContext.getOut();
      // A second reference to the page's top-level writer, so the catch block can work on that
      // writer even if out has been reassigned.
      writer = out;

      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      // Throws away the blank lines written so far; they are still in the 8192-character buffer,
      // so the response body starts at the header markup.
      out.clear();
      out.write('\n');
      out.write('\n');
      out.write("<div id=\"app_header\">\n");
      out.write("<i data-icon=\"mail\"></i>\n");
      out.write("<h1>");
      out.print(I18n.text("label.mail_preference"));
      out.write("</h1>\n");
      out.write("<div>\n");
      // Every helper call is guarded the same way: a true result means a tag asked to skip the
      // page, so nothing after it is written.
      if (writeUpdateLink(context)) return;
      out.write('\n');
      // The send-test-mail link only appears when an SMTP host setting is present. Without one,
      // the header holds just the update link.
      if (SystemSettings.smtpHost.isSet()) {
        out.write('\n');
        if (writeSendTestMailLink(context)) return;
        out.write('\n');
      }
      out.write("\n");
      out.write("</div>\n");
      out.write("</div>\n");
      out.write("<fieldset>\n");
      out.write("<legend><span>");
      out.print(I18n.text("label.basics"));
      out.write("</span></legend>\n");
      out.write("<dl>\n");
      out.write("<dt>");
      if (writeMailPrefixLabel(context)) return;
      out.write('\n');
      out.write("<dd>");
      {
        //  web:escape
        EscapeTag mailPrefixEscape = new EscapeTag();
        // The tag is registered with the InstanceManager before use, and the matching
        // destroyInstance sits in a finally block, so it is destroyed even when doTag throws.
        getInstanceManager().newInstance(mailPrefixEscape);
        try {
          mailPrefixEscape.setJspContext(context);
          // The stored mail prefix goes through EscapeTag, which writes it inside the dd element;
          // the same pattern is used for each text setting below.
          mailPrefixEscape.setValue( SystemSettings.mailPrefix.get() );
          mailPrefixEscape.doTag();
        } finally {
          getInstanceManager().destroyInstance(mailPrefixEscape);
        }

      }
      out.write('\n');
      out.write("<dt>\n");
      out.write("<dd><label>");
      {
        //  web:checkbox
        CheckboxTag excludeLogoCheckbox = new CheckboxTag();
        getInstanceManager().newInstance(excludeLogoCheckbox);
        try {
          excludeLogoCheckbox.setJspContext(context);
          excludeLogoCheckbox.setName("mail_exclude_logo");
          excludeLogoCheckbox.setValue("true");
          // The checkbox only reflects the stored mailExcludeImages flag. It is disabled, so it
          // shows the value but offers nothing to edit on this page.
          excludeLogoCheckbox.setChecked( SystemSettings.mailExcludeImages.getBoolean() );
          excludeLogoCheckbox.setDisabled( true );
          excludeLogoCheckbox.doTag();
        } finally {
          getInstanceManager().destroyInstance(excludeLogoCheckbox);
        }

      }
      out.write(' ');
      out.print(I18n.text("label.mail_exclude_logo"));
      out.write("</label>\n");
      out.write("</dl>\n");
      out.write("</fieldset>\n");
      out.write("<fieldset>\n");
      out.write("<legend><span>");
      out.print(I18n.text("label.smtp"));
      out.write("</span></legend>\n");
      out.write("<dl>\n");
      out.write("<dt>");
      if (writeSmtpHostLabel(context)) return;
      out.write('\n');
      out.write("<dd><code>");
      {
        //  web:escape
        EscapeTag smtpHostEscape = new EscapeTag();
        getInstanceManager().newInstance(smtpHostEscape);
        try {
          smtpHostEscape.setJspContext(context);
          smtpHostEscape.setValue( SystemSettings.smtpHost.get() );
          smtpHostEscape.doTag();
        } finally {
          getInstanceManager().destroyInstance(smtpHostEscape);
        }

      }
      out.write("</code>\n");
      out.write("<dt>");
      if (writeSmtpPortLabel(context)) return;
      out.write('\n');
      out.write("<dd><code>");
      {
        //  web:escape
        EscapeTag smtpPortEscape = new EscapeTag();
        getInstanceManager().newInstance(smtpPortEscape);
        try {
          smtpPortEscape.setJspContext(context);
          smtpPortEscape.setValue( SystemSettings.smtpPort.get() );
          smtpPortEscape.doTag();
        } finally {
          getInstanceManager().destroyInstance(smtpPortEscape);
        }

      }
      out.write("</code>\n");
      out.write("<dt>");
      if (writeSslLabel(context)) return;
      out.write('\n');
      out.write("<dd><label>");
      {
        //  web:checkbox
        CheckboxTag sslCheckbox = new CheckboxTag();
        getInstanceManager().newInstance(sslCheckbox);
        try {
          sslCheckbox.setJspContext(context);
          sslCheckbox.setName("smtp_support_ssl");
          sslCheckbox.setValue("false");
          // Both the SSL and TLS checkboxes are rendered disabled and checked from their stored
          // boolean settings, following the same display-only pattern.
          sslCheckbox.setChecked( SystemSettings.smtpSupportSsl.getBoolean() );
          sslCheckbox.setDisabled( true );
          sslCheckbox.doTag();
        } finally {
          getInstanceManager().destroyInstance(sslCheckbox);
        }

      }
      out.write(' ');
      out.print(I18n.text("label.smtp_support_ssl"));
      out.write("</label>\n");
      out.write("<dd><label>");
      {
        //  web:checkbox
        CheckboxTag tlsCheckbox = new CheckboxTag();
        getInstanceManager().newInstance(tlsCheckbox);
        try {
          tlsCheckbox.setJspContext(context);
          tlsCheckbox.setName("smtp_support_tls");
          tlsCheckbox.setValue("false");
          tlsCheckbox.setChecked( SystemSettings.smtpSupportTsl.getBoolean() );
          tlsCheckbox.setDisabled( true );
          tlsCheckbox.doTag();
        } finally {
          getInstanceManager().destroyInstance(tlsCheckbox);
        }

      }
      out.write(' ');
      out.print(I18n.text("label.smtp_support_tls"));
      out.write("</label>\n");
      out.write("<dt>");
      if (writeSmtpUsernameLabel(context)) return;
      out.write('\n');
      out.write("<dd><code>");
      {
        //  web:escape
        EscapeTag smtpUsernameEscape = new EscapeTag();
        getInstanceManager().newInstance(smtpUsernameEscape);
        try {
          smtpUsernameEscape.setJspContext(context);
          smtpUsernameEscape.setValue( SystemSettings.smtpUsername.get() );
          smtpUsernameEscape.doTag();
        } finally {
          getInstanceManager().destroyInstance(smtpUsernameEscape);
        }

      }
      out.write("</code>\n");
      out.write("<dt>");
      if (writeMailFromAddressLabel(context)) return;
      out.write('\n');
      out.write("<dd><code>");
      {
        //  web:escape
        EscapeTag mailFromAddressEscape = new EscapeTag();
        getInstanceManager().newInstance(mailFromAddressEscape);
        try {
          mailFromAddressEscape.setJspContext(context);
          mailFromAddressEscape.setValue( SystemSettings.mailFromAddress.get() );
          mailFromAddressEscape.doTag();
        } finally {
          getInstanceManager().destroyInstance(mailFromAddressEscape);
        }

      }
      out.write("</code>\n");
      out.write("</dl>\n");
      out.write("</fieldset>\n");
      out.write('\n');
    } catch (Throwable t) {
      if (!(t instanceof SkipPageException)){
        out = writer;
        if (out != null && out.getBufferSize() != 0)
          try {
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (java.io.IOException e) {}
        // handlePageException passes the failure on to the page's error handling. If
        // getPageContext itself failed, context is still null and the throwable is wrapped in a
        // ServletException instead.
        if (context != null) context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Runs on every path, including the early returns after a skipped page, so the page context
      // always goes back to the factory.
      jspFactory.releasePageContext(context);
    }
  }

  /**
   * Drives a classic tag: setPageContext, setParent(null) because the link is not nested in
   * another tag, then doStartTag and doEndTag. The link has no body here, so the doStartTag result
   * is not used. Returns true only when doEndTag gives SKIP_PAGE; releaseTag in finally frees the
   * tag either way.
   */
  private boolean writeUpdateLink(PageContext pageContext)
          throws Throwable {
    pageContext.getOut();
    //  web:link
    LinkTag linkTag = new LinkTag();
    getInstanceManager().newInstance(linkTag);
    try {
      linkTag.setPageContext(pageContext);
      linkTag.setParent(null);
      linkTag.setId("update_mail_preference");
      // Clicking the link runs the client-side executer against the update endpoint; this page
      // itself only renders the element with id update_mail_preference.
      linkTag.setOnclick("executer.execute('/r/preference/update_mail_preference');");
      linkTag.doStartTag();
      if (linkTag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) return true;
    } finally {
      JspRuntimeLibrary.releaseTag(linkTag, getInstanceManager(), false);
    }
    return false;
  }

  private boolean writeSendTestMailLink(PageContext pageContext)
          throws Throwable {
    pageContext.getOut();
    //  web:link
    LinkTag linkTag = new LinkTag();
    getInstanceManager().newInstance(linkTag);
    try {
      linkTag.setPageContext(pageContext);
      linkTag.setParent(null);
      linkTag.setId("send_test_mail");
      // Same classic-tag sequence as writeUpdateLink, but with id send_test_mail and the mail_test
      // endpoint.
      linkTag.setOnclick("executer.execute('/r/preference/mail_test');");
      linkTag.doStartTag();
      if (linkTag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) return true;
    } finally {
      JspRuntimeLibrary.releaseTag(linkTag, getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Uses the simple-tag lifecycle (setJspContext then doTag). doTag has no result code to signal a
   * skip, so this helper always returns false and exists for the uniform call pattern in
   * _jspService.
   */
  private boolean writeMailPrefixLabel(PageContext pageContext)
          throws Throwable {
    pageContext.getOut();
    //  web:label
    LabelTag labelTag = new LabelTag();
    getInstanceManager().newInstance(labelTag);
    try {
      labelTag.setJspContext(pageContext);
      labelTag.setName("mail_prefix");
      labelTag.doTag();
    } finally {
      getInstanceManager().destroyInstance(labelTag);
    }

    return false;
  }

  private boolean writeSmtpHostLabel(PageContext pageContext)
          throws Throwable {
    pageContext.getOut();
    //  web:label
    LabelTag labelTag = new LabelTag();
    getInstanceManager().newInstance(labelTag);
    try {
      labelTag.setJspContext(pageContext);
      labelTag.setName("smtp_host");
      labelTag.doTag();
    } finally {
      getInstanceManager().destroyInstance(labelTag);
    }

    return false;
  }

  private boolean writeSmtpPortLabel(PageContext pageContext)
          throws Throwable {
    pageContext.getOut();
    //  web:label
    LabelTag labelTag = new LabelTag();
    getInstanceManager().newInstance(labelTag);
    try {
      labelTag.setJspContext(pageContext);
      labelTag.setName("smtp_port");
      labelTag.doTag();
    } finally {
      getInstanceManager().destroyInstance(labelTag);
    }

    return false;
  }

  private boolean writeSslLabel(PageContext pageContext)
          throws Throwable {
    pageContext.getOut();
    //  web:label
    LabelTag labelTag = new LabelTag();
    getInstanceManager().newInstance(labelTag);
    try {
      labelTag.setJspContext(pageContext);
      // Unlike the other label helpers, which pass a field name, this one gives the label a
      // message key directly.
      labelTag.setKey("label.ssl");
      labelTag.doTag();
    } finally {
      getInstanceManager().destroyInstance(labelTag);
    }

    return false;
  }

  private boolean writeSmtpUsernameLabel(PageContext pageContext)
          throws Throwable {
    pageContext.getOut();
    //  web:label
    LabelTag labelTag = new LabelTag();
    getInstanceManager().newInstance(labelTag);
    try {
      labelTag.setJspContext(pageContext);
      labelTag.setName("smtp_username");
      labelTag.doTag();
    } finally {
      getInstanceManager().destroyInstance(labelTag);
    }

    return false;
  }

  private boolean writeMailFromAddressLabel(PageContext pageContext)
          throws Throwable {
    pageContext.getOut();
    //  web:label
    LabelTag labelTag = new LabelTag();
    getInstanceManager().newInstance(labelTag);
    try {
      labelTag.setJspContext(pageContext);
      labelTag.setName("mail_from_address");
      labelTag.doTag();
    } finally {
      getInstanceManager().destroyInstance(labelTag);
    }

    return false;
  }
}
