/*
 * Renders the style-editing form fragment for a definition-list element. It reads a Theme and an
 * ElementStyle from request attributes and writes a "paragraph" fieldset with top and bottom
 * margin pickers. It then writes a substyle menu with term and description entries, followed by
 * two hidden fields that carry the CSS of the style's "term" and "description" children. Each
 * custom tag is created, registered with the InstanceManager, configured, run with doTag and
 * destroyed in a finally block. The two label helpers write labels whose targets must match the
 * picker ids "image_margin_top" and "image_margin_bottom".
 */
package org.apache.jsp.book;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.theme.Theme;
import com.zensario.theme.StyleProperty;
import com.zensario.theme.ElementStyle;
import com.zensario.theme.StyleType;

import javax.servlet.ServletException;
import javax.servlet.jsp.JspFactory;

import org.apache.jasper.runtime.JspSourceDependent;

public final class theme_005fstyle_005fdefinition_005flist_jsp extends BasePage implements JspSourceDependent {

    private static final JspFactory jspFactory = JspFactory.getDefaultFactory();
    /**
     * Map of included resource path to a Long, returned by getDependants so the JSP container can
     * tell which included file this page depends on; it holds a single entry for the shared layout
     * include.
     */
    private static java.util.Map dependants;
    static {
        dependants = new java.util.HashMap(1);
        dependants.put("/layout/common.jsp", Long.valueOf(1629787166000L));
    }
  
    public final java.util.Map getDependants() {
        return dependants;
    }

    // created lazily
    private volatile javax.el.ExpressionFactory expressionFactory;

    /**
     * Looks up the expression factory from the JSP application context of this servlet's context
     * on the first call and reuses the cached value afterwards.
     */
    private javax.el.ExpressionFactory getExpressionFactory () {
        // double-checked locking on the volatile field
        if (expressionFactory == null) {
            synchronized (this) {
                if (expressionFactory == null) {
                    expressionFactory =
                        jspFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
                }
            }
        }
        return expressionFactory;
    }

    // created lazily, using volatile + double-checked locking
    private volatile org.apache.tomcat.InstanceManager instanceManager;

    /**
     * Every tag in this page is passed to newInstance and later destroyInstance of the manager
     * returned here, so both calls must reach the same cached instance.
     */
    private org.apache.tomcat.InstanceManager getInstanceManager ()
    {
        if (instanceManager == null) {
            synchronized (this) {
                if (instanceManager == null) {
                    instanceManager =org.apache.jasper.runtime.InstanceManagerFactory.getInstanceManager(getServletConfig());
                }
            }
        }
        return instanceManager;
    }


    @Override
    public final void _jspInit() {
    }

    private static void noop() { } // NOOP

    @Override
    public final void _jspService (javax.servlet.http.HttpServletRequest request, javax.servlet.http.HttpServletResponse response)
            throws java.io.IOException, ServletException {

        javax.servlet.jsp.PageContext pageContext = null;
        javax.servlet.http.HttpSession session = null;
        javax.servlet.ServletContext application = null;
        javax.servlet.ServletConfig config = null;
        javax.servlet.jsp.JspWriter out = null;
        Object page = null;
        javax.servlet.jsp.JspWriter writer = null;

        try {

            
            response.setContentType("text/html; charset=UTF-8");

            // Arguments: no error page URL, a session is needed, an 8192-character buffer, and
            // autoflush on. The buffer lets the clear below discard earlier output, and lets the
            // catch block clear a partly written page.
            pageContext = jspFactory.getPageContext(this, request, response, null, true, 8192, true);

            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();
            writer = out;

            
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            // Drops the six newlines already buffered so they never reach the client; this only
            // works while nothing has been flushed, which the 8192-character buffer ensures at
            // this point.
            out.clear();
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            
            // Both attributes must be set by whoever forwards to this page. The style is
            // dereferenced by every picker and hidden field, and the theme is used for the hidden
            // fields' CSS.
            Theme theme = (Theme) request.getAttribute("theme");
            ElementStyle style = (ElementStyle) request.getAttribute("style");

            
            out.write("\n");
            out.write("<fieldset>\n");
            out.write("<legend><span>");
            java.lang.String paragraphKey = "label.paragraph"; out.print(I18n.getText(paragraphKey));
            out.write("</span></legend>\n");
            out.write("<dl>\n");
            out.write("<dt>");
            // Writes the "before" label aimed at the top-margin picker's id; the boolean result is
            // ignored.
            renderBeforeLabel(pageContext);
            out.write("\n<dd>");
            com.zensario.base.web.tag.PickerTag marginTopPicker = new com.zensario.base.web.tag.PickerTag();
            getInstanceManager().newInstance(marginTopPicker);
            try {
            marginTopPicker.setJspContext(pageContext);
            marginTopPicker.setId("image_margin_top");
            marginTopPicker.setName("style_margin_top");
            // Reads the top margin through getValueOrZero, passing 0 as the second argument; the
            // "box" type is handed to the picker unchanged.
            marginTopPicker.setValue(style.getValueOrZero(StyleProperty.MARGIN_TOP,0));
            marginTopPicker.setType("box");
            marginTopPicker.doTag();
            } finally {
            // Runs even when doTag throws, so every newInstance is matched by a destroyInstance.
            getInstanceManager().destroyInstance(marginTopPicker);
            }

            out.write("\n");
            out.write("<dt>");
            renderAfterLabel(pageContext);
            out.write("\n<dd>");
            com.zensario.base.web.tag.PickerTag marginBottomPicker = new com.zensario.base.web.tag.PickerTag();
            getInstanceManager().newInstance(marginBottomPicker);
            try {
            marginBottomPicker.setJspContext(pageContext);
            marginBottomPicker.setId("image_margin_bottom");
            marginBottomPicker.setName("style_margin_bottom");
            marginBottomPicker.setValue(style.getValueOrZero(StyleProperty.MARGIN_BOTTOM,0));
            marginBottomPicker.setType("box");
            marginBottomPicker.doTag();
            } finally {
            getInstanceManager().destroyInstance(marginBottomPicker);
            }

            out.write("\n");
            out.write("</dl>\n");
            out.write("</fieldset>\n");
            out.write("<menu id=\"substyle_menu\">\n");
            // The class name is the style's type name plus a suffix. For a type name "x" the two
            // entries get classes "x_term" and "x_description", which line up with the hidden
            // field ids "substyle_x_term" and "substyle_x_description" built below.
            out.write("<li class=\"");
            out.print(style.getTypeName());
            out.write("_term\">");
            java.lang.String termKey = "label.definition_list_term"; out.print(I18n.getText(termKey));
            out.write('\n');
            out.write("<li class=\"");
            out.print(style.getTypeName());
            out.write("_description\">");
            java.lang.String descriptionKey = "label.definition_list_description"; out.print(I18n.getText(descriptionKey));
            out.write('\n');
            out.write("</menu>\n");

            // Reused for both hidden fields; it is reassigned before each one, so each tag gets
            // its own id.
            String ruleName = null;

            
            out.write('\n');

    ruleName = "substyle_"+style.getTypeName() + "_term";

            com.zensario.base.web.tag.HiddenTag termField = new com.zensario.base.web.tag.HiddenTag();
            getInstanceManager().newInstance(termField);
            try {
            termField.setJspContext(pageContext);
            termField.setId(ruleName);
            // The field value is the CSS of the "term" child, produced by getChildCss from the
            // result of theme.addJoined(StyleType.GENERAL). The child lookup must return a
            // non-null style.
            termField.setValue(style.getChild("term").getChildCss(theme.addJoined(StyleType.GENERAL)));
            termField.doTag();
            } finally {
            getInstanceManager().destroyInstance(termField);
            }

            out.write('\n');

    ruleName = "substyle_"+style.getTypeName() + "_description";

            com.zensario.base.web.tag.HiddenTag descriptionField = new com.zensario.base.web.tag.HiddenTag();
            getInstanceManager().newInstance(descriptionField);
            try {
            descriptionField.setJspContext(pageContext);
            descriptionField.setId(ruleName);
            // Same as for the term field, but taken from the "description" child.
            descriptionField.setValue(style.getChild("description").getChildCss(theme.addJoined(StyleType.GENERAL)));
            descriptionField.doTag();
            } finally {
            getInstanceManager().destroyInstance(descriptionField);
            }

            out.write('\n');
            out.write('\n');
        } catch (java.lang.Throwable t) {
            if (!(t instanceof javax.servlet.jsp.SkipPageException)){
                out = writer;
                if (out != null && out.getBufferSize() != 0)
                    try {
                        if (response.isCommitted()) {
                            out.flush();
                        } else {
                            out.clearBuffer();
                        }
                    } catch (java.io.IOException e) {}
                if (pageContext != null) pageContext.handlePageException(t);
                else throw new ServletException(t);
            }
        } finally {
            // Returns the page context to the factory whether the page completed or failed.
            jspFactory.releasePageContext(pageContext);
        }
    }
    /**
     * Writes a LabelTag with key "label.before" that targets the "image_margin_top" picker, using
     * the same create, configure, run and destroy cycle as the main page; it always returns false.
     */
    private boolean renderBeforeLabel(javax.servlet.jsp.PageContext pageContext)
            throws java.lang.Throwable
    {
        pageContext.getOut();
            com.zensario.base.web.tag.LabelTag label = new com.zensario.base.web.tag.LabelTag();
            getInstanceManager().newInstance(label);
            try {
            label.setJspContext(pageContext);
            label.setKey("label.before");
            label.setTarget("image_margin_top");
            label.doTag();
            } finally {
            getInstanceManager().destroyInstance(label);
            }

        return false;
    }

    /**
     * Writes the "label.after" label for the "image_margin_bottom" picker; it always returns
     * false.
     */
    private boolean renderAfterLabel(javax.servlet.jsp.PageContext pageContext)
            throws java.lang.Throwable
    {
        pageContext.getOut();
            com.zensario.base.web.tag.LabelTag label = new com.zensario.base.web.tag.LabelTag();
            getInstanceManager().newInstance(label);
            try {
            label.setJspContext(pageContext);
            label.setKey("label.after");
            label.setTarget("image_margin_bottom");
            label.doTag();
            } finally {
            getInstanceManager().destroyInstance(label);
            }

        return false;
    }
}
