/*
 * Renders the forgot-password page: a hidden form with a logo link, a localized prompt, a user-id
 * text field, an init button, a to-login link and a powered-by panel, framed by a header and a
 * footer. _jspService writes the static markup itself and hands each dynamic piece to a render
 * helper. Each helper creates a tag handler through the lazily built InstanceManager, runs it
 * against the shared PageContext and then releases it. The classic-tag helpers return true when
 * their tag asks to skip the rest of the page, and _jspService then returns at once. The closing
 * script sets pageInit to create a SingleForgotPassword object.
 */
package org.apache.jsp.base;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.login.LoginType;
import com.zensario.base.tool.login.LoginTypes;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.BrandName;
import com.zensario.base.web.WebUtils;
import com.zensario.base.web.tag.ButtonTag;
import com.zensario.base.web.tag.FooterTag;
import com.zensario.base.web.tag.HeaderTag;
import com.zensario.base.web.tag.LinkTag;
import com.zensario.base.web.tag.TextTag;
import com.zensario.util.AppEnvironment;

import java.io.IOException;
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
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.InstanceManagerFactory;
import org.apache.jasper.runtime.JspRuntimeLibrary;
import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.tomcat.InstanceManager;

public final class forgot_005fpassword_jsp extends BasePage implements JspSourceDependent {

    private static final JspFactory jspFactory = JspFactory.getDefaultFactory();

    /**
     * Lists the included files this page depends on, keyed by path. It is returned through
     * JspSourceDependent so the container can tell when a change to the layout means the page must
     * be rebuilt.
     */
    private static Map dependants;

    static {
        dependants = new HashMap<String, Long>(1);
        dependants.put("/layout/common.jsp", Long.valueOf(1629787166000L));
    }

    public final Map getDependants() {
        return dependants;
    }

    private volatile ExpressionFactory expressionFactory;

    /**
     * Uses double-checked lazy initialization. The volatile field lets threads skip the lock once
     * the value is set, and the second null check under the lock stops two first callers from both
     * building it.
     */
    private ExpressionFactory getExpressionFactory() {
        if ( expressionFactory == null ) {
            synchronized ( this ) {
                if ( expressionFactory == null ) {
                    expressionFactory = jspFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
                }
            }
        }
        return expressionFactory;
    }

    private volatile InstanceManager instanceManager;

    /**
     * Uses the same double-checked pattern; every render helper creates and destroys its tag
     * handler through this manager.
     */
    private InstanceManager getInstanceManager() {
        if ( instanceManager == null ) {
            synchronized ( this ) {
                if ( instanceManager == null ) {
                    instanceManager = InstanceManagerFactory.getInstanceManager(getServletConfig());
                }
            }
        }
        return instanceManager;
    }


    @Override
    public final void jspInit() {
    }

    private static void pageDestroy() {
    }

    @Override
    public final void _jspService(HttpServletRequest request, HttpServletResponse response)
          throws IOException, ServletException {

        final PageContext pageContext;
        JspWriter out = null;
        JspWriter writer = null;
        PageContext context = null;
        final String contentType = "text/html; charset=UTF-8";


        try {
            response.setContentType(contentType);
            // Passes no error page URL, requires a session, and asks for an 8192-character buffer
            // with auto-flush. The context must be released in the finally block, whatever
            // happens.
            pageContext = context = jspFactory.getPageContext(this, request, response, (String) null, true, 8192, true);
            pageContext.getServletContext();
            pageContext.getServletConfig();
            pageContext.getSession();
            out = pageContext.getOut();
            writer = out;

            out.write("\n" +
                    "\n\n\n" +
                    "\n\n");
            // Discards the blank lines buffered so far, so the response starts at the markup
            // below; this works only while the buffer has not yet been flushed.
            out.clear();
            out.write("\n" +
                    "\n" +
                    "\n\n\n");
            renderHeader(context);
            out.write('\n');

            // The prompt defaults to the user-password tip and switches to the account tip only
            // when the request's login type is an account login.
            String prompt = "label.find_user_password_tip";
            LoginType loginType = LoginTypes.getLoginType(request);
            if (LoginTypes.isAccountLogin(loginType)) {
                prompt = "label.find_account_password_tip";
            }

            out.write("\n" +
                    "<form id=\"forgot_password_form\" class=\"simple_form hidden\">\n" +
                    "<div class=\"logo\"><a href=\"/\"");
            // The title attribute is written only in service mode; otherwise nothing is added
            // between the href and the closing bracket.
            out.print(AppEnvironment.isServiceMode() ? (" title=\"" + (I18n.getText("label.home")) + "\"") : "");
            out.write('>');
            out.print(new BrandName().getBrandName());
            out.write("</a></div>\n" +
                    "<div class=\"content\">\n" +
                    "<p>");
            out.print(I18n.getText(prompt));
            out.write("\n" +
                    "<table>\n" +
                    "<tr>\n" +
                    "<td>");
            renderUserIdText(context);
            out.write("\n" +
                    "<td>");
            // True means the button tag returned SKIP_PAGE. Returning here still runs the finally
            // block that releases the page context.
            if (renderInitButton(context)) {
                return;
            }
            out.write("\n" +
                    "</table>\n" +
                    "<div id=\"result\" class=\"warning\" style=\"display:none\"></div>\n" +
                    "</div>\n" +
                    "<div id=\"to_login\">\n");
            if (renderToLoginLink(context)) {
                return;
            }
            out.write("\n" +
                    "</div>\n" +
                    "<div id=\"powered_by_panel\">");
            out.print(WebUtils.poweredByHtml());
            out.write("</div>\n" +
                    "</form>\n" +
                    "<script>\n" +
                    "pageInit = function() {\n" +
                    "new SingleForgotPassword();\n" +
                    "}\n" +
                    "</script>\n");
            renderFooter(context);
            out.write('\n');
            out.write('\n');
        } catch (Throwable t) {
            // SkipPageException ends the page quietly. For any other error, a committed response
            // has its buffer flushed, since it can no longer be cleared, while an uncommitted one
            // is cleared so the partial page does not mix with the error output. The context then
            // handles the error, or the error is wrapped in a ServletException when no context was
            // obtained.
            if (!(t instanceof SkipPageException)) {
                out = writer;
                if (out != null && out.getBufferSize() != 0)
                    try {
                        if (response.isCommitted()) {
                            out.flush();
                        } else {
                            out.clearBuffer();
                        }
                    } catch (IOException ioe) {
                    }
                if (context != null) context.handlePageException(t);
                else throw new ServletException(t);
            }
        } finally {
            jspFactory.releasePageContext(context);
        }
    }


    /**
     * Follows the simple-tag pattern: the handler gets the JspContext, runs doTag, and is
     * destroyed in finally even if doTag throws. It always returns false because no result from
     * doTag is checked.
     */
    private boolean renderHeader(PageContext pageContext) throws Throwable {
        pageContext.getOut();
        final HeaderTag tag0 = new HeaderTag();
        getInstanceManager().newInstance(tag0);
        try {
            tag0.setJspContext(pageContext);
            tag0.setStyle("single");
            // Gives the header a dynamic "type" attribute with value "login" and no namespace.
            tag0.setDynamicAttribute(null, "type", "login");
            tag0.doTag();
        } finally {
            getInstanceManager().destroyInstance(tag0);
        }
        return false;
    }

    private boolean renderUserIdText(PageContext pageContext) throws Throwable {
        pageContext.getOut();
        final TextTag tag0 = new TextTag();
        getInstanceManager().newInstance(tag0);
        try {
            tag0.setJspContext(pageContext);
            tag0.setName("userid");
            tag0.doTag();
        } finally {
            getInstanceManager().destroyInstance(tag0);
        }
        return false;
    }

    /**
     * Follows the classic-tag pattern: the handler gets the PageContext and no parent, runs
     * doStartTag and then doEndTag, and is released through JspRuntimeLibrary with reused false.
     * It returns true only when doEndTag yields SKIP_PAGE.
     */
    private boolean renderInitButton(PageContext pageContext)
          throws Throwable {
        pageContext.getOut();

        final ButtonTag tag0 = new ButtonTag();
        getInstanceManager().newInstance(tag0);
        final boolean reused = false;
        try {
            tag0.setPageContext(pageContext);
            tag0.setParent(null);
            tag0.setId("init");
            tag0.doStartTag();
            if (tag0.doEndTag() == Tag.SKIP_PAGE) return true;
        } finally {
            JspRuntimeLibrary.releaseTag(tag0, getInstanceManager(), reused);
        }
        return false;
    }

    private boolean renderToLoginLink(PageContext pageContext)
          throws Throwable {
        pageContext.getOut();

        final LinkTag tag0 = new LinkTag();
        getInstanceManager().newInstance(tag0);
        final boolean reused = false;
        try {
            tag0.setPageContext(pageContext);
            tag0.setParent(null);
            tag0.setId("to_login");
            tag0.setHref("#");
            tag0.doStartTag();
            if (tag0.doEndTag() == Tag.SKIP_PAGE) return true;
        } finally {
            JspRuntimeLibrary.releaseTag(tag0, getInstanceManager(), reused);
        }
        return false;
    }

    /**
     * Uses the same simple-tag pattern as the header, with style "single" to match it.
     */
    private boolean renderFooter(PageContext pageContext) throws Throwable {
        pageContext.getOut();
        final FooterTag tag0 = new FooterTag();
        getInstanceManager().newInstance(tag0);
        try {
            tag0.setJspContext(pageContext);
            tag0.setStyle("single");
            tag0.doTag();
        } finally {
            getInstanceManager().destroyInstance(tag0);
        }
        return false;
    }
}
