/*
 * Renders a read-only HTML page of API and integration settings. It opens with a header holding a
 * translated title and an update link, then writes fieldsets of label and value pairs read from
 * SystemSettings: a tracking id (only under a book license), LDAP, OAuth endpoints, and three
 * login providers' ids and secrets. _jspService writes the whole response through one buffered
 * JspWriter, hands the update link to renderUpdateLink and passes each value through a fresh
 * EscapeTag. Tag objects are created and destroyed through an InstanceManager that
 * _jsp_getInstanceManager builds once and every request to this servlet instance then shares. A
 * SKIP_PAGE from the link tag ends rendering early; any other failure clears or flushes the buffer
 * and goes to the page context's error handling.
 */
package org.apache.jsp.base;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;

/**
 * Runs as a page servlet on top of BasePage and reports its included resources and imports to the
 * JSP runtime through the two JspSourceDependent and JspSourceImports interfaces.
 */
public final class preference_005fapi_jsp extends com.zensario.base.web.BasePage implements org.apache.jasper.runtime.JspSourceDependent,
        org.apache.jasper.runtime.JspSourceImports {

    /**
     * Static and shared by every request; it supplies the PageContext at the start of _jspService
     * and takes it back in the finally block.
     */
    private final static javax.servlet.jsp.JspFactory jspFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();

    /**
     * Maps each included resource path to the value the runtime last recorded for it, which the
     * runtime compares to tell whether the included layout has changed; it holds one entry.
     */
    private static java.util.Map<java.lang.String,java.lang.Long> dependants;
    static {
        // An initial capacity of 1 matches the single entry put on the next line.
        dependants = new java.util.HashMap<java.lang.String,java.lang.Long>(1);
        dependants.put("/layout/common.jsp", Long.valueOf(1753319888520L));
    }

    /**
     * These two sets are what getPackageImports and getClassImports hand to the runtime as this
     * page's imports; they are filled once when the class loads.
     */
    private static final java.util.Set<java.lang.String> packageImports;
    static {
        packageImports = new java.util.HashSet<java.lang.String>();
        packageImports.add("javax.servlet");
        packageImports.add("javax.servlet.http");
        packageImports.add("javax.servlet.jsp");
    }

    private static final java.util.Set<java.lang.String> classImports;
    static {
        classImports = new java.util.HashSet<java.lang.String>();
        classImports.add("com.zensario.base.web.Webs");
        classImports.add("com.zensario.html.Web");
        classImports.add("com.zensario.base.domain.Preference");
        classImports.add("com.zensario.util.R");
    }

    /**
     * Volatile so that the double-checked locking in _jsp_getInstanceManager publishes a fully
     * built manager to other request threads.
     */
    private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;

    /**
     * Returns the static map itself rather than a copy, so every call yields the same instance.
     */
    @Override
    public final java.util.Map<java.lang.String,java.lang.Long> getDependants() {
        return dependants;
    }

    @Override
    public final java.util.Set<java.lang.String> getPackageImports() {
        return packageImports;
    }

    @Override
    public final java.util.Set<java.lang.String> getClassImports() {
        return classImports;
    }

    /**
     * Builds the manager on first use from this servlet's config. The second null check inside the
     * lock stops two threads that both saw null from each creating one. getServletConfig must
     * already be set, so this only works once the servlet is initialised.
     */
    private org.apache.tomcat.InstanceManager _jsp_getInstanceManager() {
        if (_jsp_instancemanager == null) {
            synchronized (this) {
                if (_jsp_instancemanager == null) {
                    _jsp_instancemanager = org.apache.jasper.runtime.InstanceManagerFactory.getInstanceManager(getServletConfig());
                }
            }
        }
        return _jsp_instancemanager;
    }

    @Override
    public final void _jspService(final javax.servlet.http.HttpServletRequest request,
            final javax.servlet.http.HttpServletResponse response) throws IOException, ServletException {

        // Error dispatches skip the method check so that an error page can render for any request
        // method. Otherwise only GET, POST and HEAD continue; for example, a PUT gets a 405 and
        // nothing else is written.
        if (!javax.servlet.DispatcherType.ERROR.equals(request.getDispatcherType())) {
            final java.lang.String _jspx_method = request.getMethod();
            if (!"GET".equals(_jspx_method) && !"POST".equals(_jspx_method) && !"HEAD".equals(_jspx_method)) {
                response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED,
                        "JSPs only permit GET, POST or HEAD. Jasper also permits OPTIONS");
                return;
            }
        }

        // These are declared before the try so the catch and finally blocks can reach them even
        // when setup fails partway; _jspx_out keeps the writer for the error path.
        javax.servlet.jsp.PageContext pageContext = null;
        javax.servlet.http.HttpSession page = null;
        javax.servlet.jsp.JspWriter out = null;
        javax.servlet.jsp.JspWriter _jspx_out = null;
        javax.servlet.jsp.PageContext _jspx_page_context = null;

        try {
            // The content type is set before the page context creates its writer, so the UTF-8
            // charset applies to all output.
            response.setContentType("text/html; charset=UTF-8");
            // The arguments ask for a session, an 8192-character buffer and auto-flush. The buffer
            // is what lets out.clear() below, and the error handler, throw away output not yet
            // sent.
            _jspx_page_context = jspFactory.getPageContext(this, request, response, null, true, 8192, true);
            pageContext = _jspx_page_context;
            javax.servlet.ServletContext application = pageContext.getServletContext();
            javax.servlet.ServletConfig config = pageContext.getServletConfig();
            // Because the page context was asked for a session, one is available here for the
            // request.
            page = pageContext.getSession();
            out = pageContext.getOut();
            _jspx_out = out;

            // The blank lines written here are thrown away by out.clear() right after, so the body
            // starts at the header markup. clear() needs nothing to have been flushed yet, which
            // the buffer allows.
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.clear();
            out.write('\n');
            out.write("\n");
            out.write("<div id=\"app_header\">\n");
            out.write("<i data-icon=\"code\"></i>\n");
            out.write("<h1>");
            // Each label is translated for the current locale at request time and printed exactly
            // as returned, while each setting value below goes through EscapeTag instead.
            out.print(com.zensario.base.tool.i18n.I18n.translateCurrent("label.api_preference"));
            out.write("</h1>\n");
            out.write("<div>\n");
// The update link fires the update_api_preference action through the client-side executer. If its
// tag asks to skip the page, this method returns before the header divs are closed, and the
// finally block still releases the page context.
if (renderUpdateLink(pageContext)) return;
            out.write("\n");
            out.write("</div>\n");
            out.write("</div>\n");
// The tracking id fieldset is written only when the book license check passes; every other
// fieldset below is written unconditionally.
if (com.zensario.util.AppUtils.hasBookLicense()) {
            out.write("\n");
            out.write("<fieldset>\n");
            out.write("<legend><span>");
            out.print(com.zensario.base.tool.i18n.I18n.translateCurrent("label.google_analytics"));
            out.write("</span></legend>\n");
            out.write("<dl class=\"long_label\">\n");
            out.write("<dt>");
            out.print(com.zensario.base.tool.i18n.I18n.translateCurrent("label.tracking_id"));
            out.write("\n");
            out.write("<dd><code>");
            // Every value cell follows the same steps with a new EscapeTag: create it, register it
            // with the instance manager, give it the page context and value, run it, then destroy
            // it in finally so it is released even if doTag throws.
            com.zensario.base.web.tag.EscapeTag _jspx_th_gvEscape_0 = new com.zensario.base.web.tag.EscapeTag();
            _jsp_getInstanceManager().newInstance(_jspx_th_gvEscape_0);
            try {
            _jspx_th_gvEscape_0.setJspContext(_jspx_page_context);
            // The setting is read once per request, so a changed value shows on the next page
            // load.
            _jspx_th_gvEscape_0.setValue(com.zensario.base.domain.SystemSettings.googleAnalyticsTrackingId.get());
            _jspx_th_gvEscape_0.doTag();
            } finally {
              _jsp_getInstanceManager().destroyInstance(_jspx_th_gvEscape_0);
            }
            out.write("</code>\n");
            out.write("</dl>\n");
            out.write("</fieldset>\n");
}
            out.write("\n");
            out.write("<fieldset>\n");
            out.write("<legend><span>");
            out.print(com.zensario.base.tool.i18n.I18n.translateCurrent("label.ldap"));
            out.write("</span></legend>\n");
            out.write("<dl class=\"long_label");
            // Adds ldap_disabled to the class when LDAP is off, giving class "long_label
            // ldap_disabled". The LDAP values are still written either way; only the class
            // changes.
            out.print(com.zensario.base.domain.SystemSettings.enableLdap.getBoolean() ? "" : " ldap_disabled");
            out.write("\">\n");
            out.write("<dt>");
            out.print(com.zensario.base.tool.i18n.I18n.translateCurrent("label.ldap_host"));
            out.write("\n");
            out.write("<dd><code>");
            com.zensario.base.web.tag.EscapeTag _jspx_th_gvEscape_1 = new com.zensario.base.web.tag.EscapeTag();
            _jsp_getInstanceManager().newInstance(_jspx_th_gvEscape_1);
            try {
            _jspx_th_gvEscape_1.setJspContext(_jspx_page_context);
            _jspx_th_gvEscape_1.setValue(com.zensario.base.domain.SystemSettings.ldapHost.get());
            _jspx_th_gvEscape_1.doTag();
            } finally {
              _jsp_getInstanceManager().destroyInstance(_jspx_th_gvEscape_1);
            }
            out.write("</code>\n");
            out.write("<dt>");
            out.print(com.zensario.base.tool.i18n.I18n.translateCurrent("label.ldap_port"));
            out.write("\n");
            out.write("<dd><code>");
            com.zensario.base.web.tag.EscapeTag _jspx_th_gvEscape_2 = new com.zensario.base.web.tag.EscapeTag();
            _jsp_getInstanceManager().newInstance(_jspx_th_gvEscape_2);
            try {
            _jspx_th_gvEscape_2.setJspContext(_jspx_page_context);
            _jspx_th_gvEscape_2.setValue(com.zensario.base.domain.SystemSettings.ldapPort.get());
            _jspx_th_gvEscape_2.doTag();
            } finally {
              _jsp_getInstanceManager().destroyInstance(_jspx_th_gvEscape_2);
            }
            out.write("</code>\n");
            out.write("<dt>");
            out.print(com.zensario.base.tool.i18n.I18n.translateCurrent("label.enable_ldap_tls_connection"));
            out.write("\n");
            out.write("<dd><code>");
            com.zensario.base.web.tag.EscapeTag _jspx_th_gvEscape_3 = new com.zensario.base.web.tag.EscapeTag();
            _jsp_getInstanceManager().newInstance(_jspx_th_gvEscape_3);
            try {
            _jspx_th_gvEscape_3.setJspContext(_jspx_page_context);
            // This flag, like the sync flag further down, is read with get() rather than with
            // getBoolean() as enableLdap is above, so the cell shows whatever get() returns as
            // EscapeTag renders it.
            _jspx_th_gvEscape_3.setValue(com.zensario.base.domain.SystemSettings.enableLdapTlsConnection.get());
            _jspx_th_gvEscape_3.doTag();
            } finally {
              _jsp_getInstanceManager().destroyInstance(_jspx_th_gvEscape_3);
            }
            out.write("</code>\n");
            out.write("<dt>");
            out.print(com.zensario.base.tool.i18n.I18n.translateCurrent("label.ldap_principal"));
            out.write("\n");
            out.write("<dd><code>");
            com.zensario.base.web.tag.EscapeTag _jspx_th_gvEscape_4 = new com.zensario.base.web.tag.EscapeTag();
            _jsp_getInstanceManager().newInstance(_jspx_th_gvEscape_4);
            try {
            _jspx_th_gvEscape_4.setJspContext(_jspx_page_context);
            _jspx_th_gvEscape_4.setValue(com.zensario.base.domain.SystemSettings.ldapPrincipal.get());
            _jspx_th_gvEscape_4.doTag();
            } finally {
              _jsp_getInstanceManager().destroyInstance(_jspx_th_gvEscape_4);
            }
            out.write("</code>\n");
            out.write("<dt>");
            out.print(com.zensario.base.tool.i18n.I18n.translateCurrent("label.ldap_credentials"));
            out.write("\n");
            out.write("<dd><code>");
            com.zensario.base.web.tag.EscapeTag _jspx_th_gvEscape_5 = new com.zensario.base.web.tag.EscapeTag();
            _jsp_getInstanceManager().newInstance(_jspx_th_gvEscape_5);
            try {
            _jspx_th_gvEscape_5.setJspContext(_jspx_page_context);
            // the stored credentials are only shown masked
            _jspx_th_gvEscape_5.setValue(com.zensario.base.domain.SystemSettings.ldapCredentials.hasValue() ? "******" : "");
            _jspx_th_gvEscape_5.doTag();
            } finally {
              _jsp_getInstanceManager().destroyInstance(_jspx_th_gvEscape_5);
            }
            out.write("</code>\n");
            out.write("<dt>");
            out.print(com.zensario.base.tool.i18n.I18n.translateCurrent("label.ldap_basedn"));
            out.write("\n");
            out.write("<dd><code>");
            com.zensario.base.web.tag.EscapeTag _jspx_th_gvEscape_6 = new com.zensario.base.web.tag.EscapeTag();
            _jsp_getInstanceManager().newInstance(_jspx_th_gvEscape_6);
            try {
            _jspx_th_gvEscape_6.setJspContext(_jspx_page_context);
            _jspx_th_gvEscape_6.setValue(com.zensario.base.domain.SystemSettings.ldapBaseDn.get());
            _jspx_th_gvEscape_6.doTag();
            } finally {
              _jsp_getInstanceManager().destroyInstance(_jspx_th_gvEscape_6);
            }
            out.write("</code>\n");
            out.write("<dt>");
            out.print(com.zensario.base.tool.i18n.I18n.translateCurrent("label.ldap_user_filter"));
            out.write("\n");
            out.write("<dd><code>");
            com.zensario.base.web.tag.EscapeTag _jspx_th_gvEscape_7 = new com.zensario.base.web.tag.EscapeTag();
            _jsp_getInstanceManager().newInstance(_jspx_th_gvEscape_7);
            try {
            _jspx_th_gvEscape_7.setJspContext(_jspx_page_context);
            _jspx_th_gvEscape_7.setValue(com.zensario.base.domain.SystemSettings.ldapUserFilter.get());
            _jspx_th_gvEscape_7.doTag();
            } finally {
              _jsp_getInstanceManager().destroyInstance(_jspx_th_gvEscape_7);
            }
            out.write("</code>\n");
            out.write("<dt>");
            out.print(com.zensario.base.tool.i18n.I18n.translateCurrent("label.ldap_id_attribute"));
            out.write("\n");
            out.write("<dd><code>");
            com.zensario.base.web.tag.EscapeTag _jspx_th_gvEscape_8 = new com.zensario.base.web.tag.EscapeTag();
            _jsp_getInstanceManager().newInstance(_jspx_th_gvEscape_8);
            try {
            _jspx_th_gvEscape_8.setJspContext(_jspx_page_context);
            _jspx_th_gvEscape_8.setValue(com.zensario.base.domain.SystemSettings.ldapIdAttribute.get());
            _jspx_th_gvEscape_8.doTag();
            } finally {
              _jsp_getInstanceManager().destroyInstance(_jspx_th_gvEscape_8);
            }
            out.write("</code>\n");
            out.write("<dt>");
            out.print(com.zensario.base.tool.i18n.I18n.translateCurrent("label.ldap_name_attribute"));
            out.write("\n");
            out.write("<dd><code>");
            com.zensario.base.web.tag.EscapeTag _jspx_th_gvEscape_9 = new com.zensario.base.web.tag.EscapeTag();
            _jsp_getInstanceManager().newInstance(_jspx_th_gvEscape_9);
            try {
            _jspx_th_gvEscape_9.setJspContext(_jspx_page_context);
            _jspx_th_gvEscape_9.setValue(com.zensario.base.domain.SystemSettings.ldapNameAttribute.get());
            _jspx_th_gvEscape_9.doTag();
            } finally {
              _jsp_getInstanceManager().destroyInstance(_jspx_th_gvEscape_9);
            }
            out.write("</code>\n");
            out.write("<dt>");
            out.print(com.zensario.base.tool.i18n.I18n.translateCurrent("label.ldap_mail_attribute"));
            out.write("\n");
            out.write("<dd><code>");
            com.zensario.base.web.tag.EscapeTag _jspx_th_gvEscape_10 = new com.zensario.base.web.tag.EscapeTag();
            _jsp_getInstanceManager().newInstance(_jspx_th_gvEscape_10);
            try {
            _jspx_th_gvEscape_10.setJspContext(_jspx_page_context);
            _jspx_th_gvEscape_10.setValue(com.zensario.base.domain.SystemSettings.ldapMailAttribute.get());
            _jspx_th_gvEscape_10.doTag();
            } finally {
              _jsp_getInstanceManager().destroyInstance(_jspx_th_gvEscape_10);
            }
            out.write("</code>\n");
            out.write("<dt>");
            out.print(com.zensario.base.tool.i18n.I18n.translateCurrent("label.synchronized_with_ldap"));
            out.write("\n");
            out.write("<dd><code>");
            com.zensario.base.web.tag.EscapeTag _jspx_th_gvEscape_11 = new com.zensario.base.web.tag.EscapeTag();
            _jsp_getInstanceManager().newInstance(_jspx_th_gvEscape_11);
            try {
            _jspx_th_gvEscape_11.setJspContext(_jspx_page_context);
            _jspx_th_gvEscape_11.setValue(com.zensario.base.domain.SystemSettings.enableUpdateLdapInfos.get());
            _jspx_th_gvEscape_11.doTag();
            } finally {
              _jsp_getInstanceManager().destroyInstance(_jspx_th_gvEscape_11);
            }
            out.write("</code>\n");
            out.write("</dl>\n");
            out.write("</fieldset>\n");
            out.write("<fieldset>\n");
            out.write("<legend><span>");
            // The authentication fieldset lists three OAuth endpoints, each escaped the same way
            // as the LDAP values.
            out.print(com.zensario.base.tool.i18n.I18n.translateCurrent("label.authentication"));
            out.write("</span></legend>\n");
            out.write("<dl class=\"long_label\">\n");
            out.write("<dt>");
            out.print(com.zensario.base.tool.i18n.I18n.translateCurrent("label.oauth_server_url"));
            out.write("\n");
            out.write("<dd><code>");
            com.zensario.base.web.tag.EscapeTag _jspx_th_gvEscape_12 = new com.zensario.base.web.tag.EscapeTag();
            _jsp_getInstanceManager().newInstance(_jspx_th_gvEscape_12);
            try {
            _jspx_th_gvEscape_12.setJspContext(_jspx_page_context);
            _jspx_th_gvEscape_12.setValue(com.zensario.base.domain.SystemSettings.oauthServerUrl.get());
            _jspx_th_gvEscape_12.doTag();
            } finally {
              _jsp_getInstanceManager().destroyInstance(_jspx_th_gvEscape_12);
            }
            out.write("</code>\n");
            out.write("<dt>");
            out.print(com.zensario.base.tool.i18n.I18n.translateCurrent("label.oauth_server_token_url"));
            out.write("\n");
            out.write("<dd><code>");
            com.zensario.base.web.tag.EscapeTag _jspx_th_gvEscape_13 = new com.zensario.base.web.tag.EscapeTag();
            _jsp_getInstanceManager().newInstance(_jspx_th_gvEscape_13);
            try {
            _jspx_th_gvEscape_13.setJspContext(_jspx_page_context);
            _jspx_th_gvEscape_13.setValue(com.zensario.base.domain.SystemSettings.oauthServerTokenUrl.get());
            _jspx_th_gvEscape_13.doTag();
            } finally {
              _jsp_getInstanceManager().destroyInstance(_jspx_th_gvEscape_13);
            }
            out.write("</code>\n");
            out.write("<dt>");
            out.print(com.zensario.base.tool.i18n.I18n.translateCurrent("label.oauth_server_user_profile_url"));
            out.write("\n");
            out.write("<dd><code>");
            com.zensario.base.web.tag.EscapeTag _jspx_th_gvEscape_14 = new com.zensario.base.web.tag.EscapeTag();
            _jsp_getInstanceManager().newInstance(_jspx_th_gvEscape_14);
            try {
            _jspx_th_gvEscape_14.setJspContext(_jspx_page_context);
            _jspx_th_gvEscape_14.setValue(com.zensario.base.domain.SystemSettings.oauthServerUserProfileUrl.get());
            _jspx_th_gvEscape_14.doTag();
            } finally {
              _jsp_getInstanceManager().destroyInstance(_jspx_th_gvEscape_14);
            }
            out.write("</code>\n");
            out.write("</dl>\n");
            out.write("</fieldset>\n");
            // The three login provider fieldsets share one layout: a legend, then an id and a
            // secret, each passed through EscapeTag.
            out.write("<fieldset>\n");
            out.write("<legend><span>");
            out.print(com.zensario.base.tool.i18n.I18n.translateCurrent("label.login_with_google"));
            out.write("</span></legend>\n");
            out.write("<dl class=\"long_label\">\n");
            out.write("<dt>");
            out.print(com.zensario.base.tool.i18n.I18n.translateCurrent("label.google_client_id"));
            out.write("\n");
            out.write("<dd><code>");
            com.zensario.base.web.tag.EscapeTag _jspx_th_gvEscape_15 = new com.zensario.base.web.tag.EscapeTag();
            _jsp_getInstanceManager().newInstance(_jspx_th_gvEscape_15);
            try {
            _jspx_th_gvEscape_15.setJspContext(_jspx_page_context);
            _jspx_th_gvEscape_15.setValue(com.zensario.base.domain.SystemSettings.googleClientId.get());
            _jspx_th_gvEscape_15.doTag();
            } finally {
              _jsp_getInstanceManager().destroyInstance(_jspx_th_gvEscape_15);
            }
            out.write("</code>\n");
            out.write("<dt>");
            out.print(com.zensario.base.tool.i18n.I18n.translateCurrent("label.google_client_secret"));
            out.write("\n");
            out.write("<dd><code>");
            com.zensario.base.web.tag.EscapeTag _jspx_th_gvEscape_16 = new com.zensario.base.web.tag.EscapeTag();
            _jsp_getInstanceManager().newInstance(_jspx_th_gvEscape_16);
            try {
            _jspx_th_gvEscape_16.setJspContext(_jspx_page_context);
            _jspx_th_gvEscape_16.setValue(com.zensario.base.domain.SystemSettings.googleClientSecret.get());
            _jspx_th_gvEscape_16.doTag();
            } finally {
              _jsp_getInstanceManager().destroyInstance(_jspx_th_gvEscape_16);
            }
            out.write("</code>\n");
            out.write("</dl>\n");
            out.write("</fieldset>\n");
            out.write("<fieldset>\n");
            out.write("<legend><span>");
            out.print(com.zensario.base.tool.i18n.I18n.translateCurrent("label.login_with_facebook"));
            out.write("</span></legend>\n");
            out.write("<dl class=\"long_label\">\n");
            out.write("<dt>");
            out.print(com.zensario.base.tool.i18n.I18n.translateCurrent("label.facebook_app_id"));
            out.write("\n");
            out.write("<dd><code>");
            com.zensario.base.web.tag.EscapeTag _jspx_th_gvEscape_17 = new com.zensario.base.web.tag.EscapeTag();
            _jsp_getInstanceManager().newInstance(_jspx_th_gvEscape_17);
            try {
            _jspx_th_gvEscape_17.setJspContext(_jspx_page_context);
            _jspx_th_gvEscape_17.setValue(com.zensario.base.domain.SystemSettings.facebookAppId.get());
            _jspx_th_gvEscape_17.doTag();
            } finally {
              _jsp_getInstanceManager().destroyInstance(_jspx_th_gvEscape_17);
            }
            out.write("</code>\n");
            out.write("<dt>");
            out.print(com.zensario.base.tool.i18n.I18n.translateCurrent("label.facebook_app_secret"));
            out.write("\n");
            out.write("<dd><code>");
            com.zensario.base.web.tag.EscapeTag _jspx_th_gvEscape_18 = new com.zensario.base.web.tag.EscapeTag();
            _jsp_getInstanceManager().newInstance(_jspx_th_gvEscape_18);
            try {
            _jspx_th_gvEscape_18.setJspContext(_jspx_page_context);
            _jspx_th_gvEscape_18.setValue(com.zensario.base.domain.SystemSettings.facebookAppSecret.get());
            _jspx_th_gvEscape_18.doTag();
            } finally {
              _jsp_getInstanceManager().destroyInstance(_jspx_th_gvEscape_18);
            }
            out.write("</code>\n");
            out.write("</dl>\n");
            out.write("</fieldset>\n");
            out.write("<fieldset>\n");
            out.write("<legend><span>");
            out.print(com.zensario.base.tool.i18n.I18n.translateCurrent("label.login_with_naver"));
            out.write("</span></legend>\n");
            out.write("<dl class=\"long_label\">\n");
            out.write("<dt>");
            out.print(com.zensario.base.tool.i18n.I18n.translateCurrent("label.naver_client_id"));
            out.write("\n");
            out.write("<dd><code>");
            com.zensario.base.web.tag.EscapeTag _jspx_th_gvEscape_19 = new com.zensario.base.web.tag.EscapeTag();
            _jsp_getInstanceManager().newInstance(_jspx_th_gvEscape_19);
            try {
            _jspx_th_gvEscape_19.setJspContext(_jspx_page_context);
            _jspx_th_gvEscape_19.setValue(com.zensario.base.domain.SystemSettings.naverClientId.get());
            _jspx_th_gvEscape_19.doTag();
            } finally {
              _jsp_getInstanceManager().destroyInstance(_jspx_th_gvEscape_19);
            }
            out.write("</code>\n");
            out.write("<dt>");
            out.print(com.zensario.base.tool.i18n.I18n.translateCurrent("label.naver_client_secret"));
            out.write("\n");
            out.write("<dd><code>");
            com.zensario.base.web.tag.EscapeTag _jspx_th_gvEscape_20 = new com.zensario.base.web.tag.EscapeTag();
            _jsp_getInstanceManager().newInstance(_jspx_th_gvEscape_20);
            try {
            _jspx_th_gvEscape_20.setJspContext(_jspx_page_context);
            _jspx_th_gvEscape_20.setValue(com.zensario.base.domain.SystemSettings.naverClientSecret.get());
            _jspx_th_gvEscape_20.doTag();
            } finally {
              _jsp_getInstanceManager().destroyInstance(_jspx_th_gvEscape_20);
            }
            out.write("</code>\n");
            out.write("</dl>\n");
            out.write("</fieldset>\n");
            out.write('\n');
        } catch (java.lang.Throwable t) {
            // SkipPageException means a tag asked to stop rendering normally, so it is swallowed
            // without touching the buffer or the error page.
            if (!(t instanceof javax.servlet.jsp.SkipPageException)){
                out = _jspx_out;
                // A zero-size buffer has nothing to discard. If part of the response was already
                // sent, the rest is flushed; otherwise the buffer is cleared so the error output
                // starts clean. An IOException here is ignored so the original throwable is the
                // one reported.
                if (out != null && out.getBufferSize() != 0)
                    try {
                        if (response.isCommitted()) {
                            out.flush();
                        } else {
                            out.clearBuffer();
                        }
                    } catch (java.io.IOException e) {}
                // handlePageException passes the failure to the page's error handling; when setup
                // failed before a page context existed, the throwable is wrapped in a
                // ServletException instead.
                if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
                else throw new ServletException(t);
            }
        } finally {
            // This runs on every path, including the early return after SKIP_PAGE, so the
            // request's page context always goes back to the factory.
            jspFactory.releasePageContext(_jspx_page_context);
        }
    }

    /**
     * Writes the update link through the classic tag lifecycle and returns true only when doEndTag
     * yields SKIP_PAGE, which tells _jspService to stop. The tag has no parent and no body, and
     * the doStartTag result is not consulted. The finally block releases the tag through
     * JspRuntimeLibrary with false, because the tag was not reused, and returns it to the instance
     * manager.
     */
    private boolean renderUpdateLink(javax.servlet.jsp.PageContext _jspx_page_context) throws java.lang.Throwable {
        javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        com.zensario.base.web.tag.LinkTag _jspx_th_gvLink_0 = new com.zensario.base.web.tag.LinkTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_gvLink_0);
        try {
        _jspx_th_gvLink_0.setPageContext(_jspx_page_context);
        _jspx_th_gvLink_0.setParent(null);
        _jspx_th_gvLink_0.setId("update_api_preference");
        // The onclick passes the action path as a string to executer.execute in the browser, so
        // changing this path changes which action the link runs.
        _jspx_th_gvLink_0.setOnClick("executer.execute('/r/preference/update_api_preference');");
        int __jspx_eval_gvLink_0 = _jspx_th_gvLink_0.doStartTag();
        if (_jspx_th_gvLink_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
            return true;
        }
        } finally {
           org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_gvLink_0, _jsp_getInstanceManager(), false);
        }
        return false;
    }
}
