/*
 * Renders the style-editing form fragment for a footnote element from the Theme and ElementStyle
 * request attributes. It writes a "paragraph" fieldset with top and bottom margin pickers, then a
 * "line" fieldset with color, thickness and width pickers and an alignment radio group. A substyle
 * menu with one footnote-item entry follows, plus a hidden field holding that child's CSS. Each
 * tag goes through InstanceManager newInstance, configuration, doTag and destroyInstance in a
 * finally block. Form ids use a "default_" prefix, and each label helper must target the matching
 * id.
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

public final class theme_005fstyle_005ffootnote_jsp extends BasePage implements JspSourceDependent {

    private static final JspFactory jspFactory = JspFactory.getDefaultFactory();
    /**
     * Map of included resource path to a Long, returned by getDependants so the container knows
     * this page depends on the shared layout include; it holds one entry.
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
     * Fetches the expression factory from the JSP application context on the first call only, then
     * returns the cached value.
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
     * The newInstance and destroyInstance calls on each tag below go through the manager cached
     * here, so every pair reaches the same instance.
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
            // autoflush on. The buffer is what allows the clear below and the clearBuffer in the
            // catch block.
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
            // Discards the six buffered newlines before anything has been flushed, so the
            // fragment's output starts after them.
            out.clear();
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            
            // Both attributes must be present. The style is used by every field, and the theme
            // only by the hidden field at the end.
            Theme theme = (Theme) request.getAttribute("theme");
            ElementStyle style = (ElementStyle) request.getAttribute("style");

            
            out.write("\n");
            out.write("<fieldset>\n");
            out.write("<legend><span>");
            java.lang.String paragraphKey = "label.paragraph"; out.print(I18n.getText(paragraphKey));
            out.write("</span></legend>\n");
            out.write("<dl>\n");
            out.write("<dt>");
            // Label for the top-margin picker; its target "default_margin_top" must equal the
            // picker id set below, and the helper's boolean result is ignored.
            renderBeforeLabel(pageContext);
            out.write("\n<dd>");
            com.zensario.base.web.tag.PickerTag marginTopPicker = new com.zensario.base.web.tag.PickerTag();
            getInstanceManager().newInstance(marginTopPicker);
            try {
            marginTopPicker.setJspContext(pageContext);
            marginTopPicker.setId("default_margin_top");
            marginTopPicker.setName("style_margin_top");
            // The margins are read with getValueOrZero and a 0 argument, whereas the line fields
            // below pass getRawValue straight to their tags.
            marginTopPicker.setValue(style.getValueOrZero(StyleProperty.MARGIN_TOP,0));
            marginTopPicker.setType("box");
            marginTopPicker.doTag();
            } finally {
            // Runs even if doTag throws, keeping newInstance and destroyInstance paired.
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
            marginBottomPicker.setId("default_margin_bottom");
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
            out.write("<fieldset>\n");
            out.write("<legend><span>");
            // Second fieldset, for line settings; each dt label helper targets the id of the
            // control written in the following dd.
            java.lang.String lineKey = "label.line"; out.print(I18n.getText(lineKey));
            out.write("</span></legend>\n");
            out.write("<dl>\n");
            out.write("<dt>");
            renderColorLabel(pageContext);
            out.write("\n<dd>");
            com.zensario.base.web.tag.ColorTag colorPicker = new com.zensario.base.web.tag.ColorTag();
            getInstanceManager().newInstance(colorPicker);
            try {
            colorPicker.setJspContext(pageContext);
            colorPicker.setId("default_color");
            colorPicker.setName("style_color");
            // The colour tag receives the raw COLOR value and has no type, unlike the PickerTag
            // fields.
            colorPicker.setValue(style.getRawValue(StyleProperty.COLOR));
            colorPicker.doTag();
            } finally {
            getInstanceManager().destroyInstance(colorPicker);
            }

            out.write("\n");
            out.write("<dt>");
            renderThicknessLabel(pageContext);
            out.write("\n<dd>");
            com.zensario.base.web.tag.PickerTag thicknessPicker = new com.zensario.base.web.tag.PickerTag();
            getInstanceManager().newInstance(thicknessPicker);
            try {
            thicknessPicker.setJspContext(pageContext);
            thicknessPicker.setId("default_thickness");
            thicknessPicker.setName("style_thickness");
            thicknessPicker.setValue(style.getRawValue(StyleProperty.THICKNESS));
            // The same PickerTag class renders different controls depending on its type: "box" for
            // the margins, "line" here, and "percent" for the width below.
            thicknessPicker.setType("line");
            thicknessPicker.doTag();
            } finally {
            getInstanceManager().destroyInstance(thicknessPicker);
            }

            out.write("\n");
            out.write("<dt>");
            renderWidthLabel(pageContext);
            out.write("\n<dd>");
            com.zensario.base.web.tag.PickerTag widthPicker = new com.zensario.base.web.tag.PickerTag();
            getInstanceManager().newInstance(widthPicker);
            try {
            widthPicker.setJspContext(pageContext);
            widthPicker.setId("default_width");
            widthPicker.setName("style_width");
            widthPicker.setValue(style.getRawValue(StyleProperty.WIDTH));
            widthPicker.setType("percent");
            widthPicker.doTag();
            } finally {
            getInstanceManager().destroyInstance(widthPicker);
            }

            out.write("\n");
            out.write("<dt>");
            renderAlignmentLabel(pageContext);
            out.write("\n<dd>");
            com.zensario.base.web.tag.RadioGroupTag alignmentRadios = new com.zensario.base.web.tag.RadioGroupTag();
            getInstanceManager().newInstance(alignmentRadios);
            try {
            alignmentRadios.setJspContext(pageContext);
            // This id is the only identifier set on the group, since no name is set; the model
            // handler string gives a class name and an extra value after the semicolon.
            alignmentRadios.setId("style_text_align");
            alignmentRadios.setValue(style.getRawValue(StyleProperty.TEXT_ALIGN));
            alignmentRadios.setModelHandler("com.zensario.book.domain.TextAlignGroupModelHandler;image");
            alignmentRadios.doTag();
            } finally {
            getInstanceManager().destroyInstance(alignmentRadios);
            }

            out.write("\n");
            out.write("</dl>\n");
            out.write("</fieldset>\n");
            out.write("<menu id=\"substyle_menu\">\n");
            // The class "footnote_item" is the constant part of the hidden field id
            // "substyle_footnote_item" built below, so the two must stay in step.
            out.write("<li class=\"footnote_item\">");
            java.lang.String footnoteItemKey = "label.footnote_item"; out.print(I18n.getText(footnoteItemKey));
            out.write('\n');
            out.write("</menu>\n");

            // Concatenation of two constants, giving "substyle_footnote_item".
            String ruleName = "substyle_"+"footnote_item";

            com.zensario.base.web.tag.HiddenTag footnoteItemField = new com.zensario.base.web.tag.HiddenTag();
            getInstanceManager().newInstance(footnoteItemField);
            try {
            footnoteItemField.setJspContext(pageContext);
            footnoteItemField.setId(ruleName);
            // Unlike the name-based child lookup, the child here is found by
            // StyleType.FOOTNOTE_ITEM. Its CSS is built by getChildCss from the result of
            // theme.addJoined(StyleType.GENERAL), and the lookup must return a non-null style.
            footnoteItemField.setValue(style.getChildByType(StyleType.FOOTNOTE_ITEM).getChildCss(theme.addJoined(StyleType.GENERAL)));
            footnoteItemField.doTag();
            } finally {
            getInstanceManager().destroyInstance(footnoteItemField);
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
            // Releases the page context on both the normal and the error path.
            jspFactory.releasePageContext(pageContext);
        }
    }
    /**
     * Writes the "label.before" LabelTag aimed at "default_margin_top", destroying the tag in a
     * finally block; it always returns false.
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
            label.setTarget("default_margin_top");
            label.doTag();
            } finally {
            getInstanceManager().destroyInstance(label);
            }

        return false;
    }

    /**
     * Writes the "label.after" label targeting "default_margin_bottom"; it always returns false.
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
            label.setTarget("default_margin_bottom");
            label.doTag();
            } finally {
            getInstanceManager().destroyInstance(label);
            }

        return false;
    }

    /**
     * Writes the "label.color" label targeting the colour tag's id "default_color"; it always
     * returns false.
     */
    private boolean renderColorLabel(javax.servlet.jsp.PageContext pageContext)
            throws java.lang.Throwable
    {
        pageContext.getOut();
            com.zensario.base.web.tag.LabelTag label = new com.zensario.base.web.tag.LabelTag();
            getInstanceManager().newInstance(label);
            try {
            label.setJspContext(pageContext);
            label.setKey("label.color");
            label.setTarget("default_color");
            label.doTag();
            } finally {
            getInstanceManager().destroyInstance(label);
            }

        return false;
    }

    /**
     * Writes the "label.thickness" label targeting "default_thickness"; it always returns false.
     */
    private boolean renderThicknessLabel(javax.servlet.jsp.PageContext pageContext)
            throws java.lang.Throwable
    {
        pageContext.getOut();
            com.zensario.base.web.tag.LabelTag label = new com.zensario.base.web.tag.LabelTag();
            getInstanceManager().newInstance(label);
            try {
            label.setJspContext(pageContext);
            label.setKey("label.thickness");
            label.setTarget("default_thickness");
            label.doTag();
            } finally {
            getInstanceManager().destroyInstance(label);
            }

        return false;
    }

    /**
     * Writes the "label.width" label targeting "default_width"; it always returns false.
     */
    private boolean renderWidthLabel(javax.servlet.jsp.PageContext pageContext)
            throws java.lang.Throwable
    {
        pageContext.getOut();
            com.zensario.base.web.tag.LabelTag label = new com.zensario.base.web.tag.LabelTag();
            getInstanceManager().newInstance(label);
            try {
            label.setJspContext(pageContext);
            label.setKey("label.width");
            label.setTarget("default_width");
            label.doTag();
            } finally {
            getInstanceManager().destroyInstance(label);
            }

        return false;
    }

    /**
     * Writes the "label.alignment" label; it sets only the key and no target, and always returns
     * false.
     */
    private boolean renderAlignmentLabel(javax.servlet.jsp.PageContext pageContext)
            throws java.lang.Throwable
    {
        pageContext.getOut();
            com.zensario.base.web.tag.LabelTag label = new com.zensario.base.web.tag.LabelTag();
            getInstanceManager().newInstance(label);
            try {
            label.setJspContext(pageContext);
            label.setKey("label.alignment");
            label.doTag();
            } finally {
            getInstanceManager().destroyInstance(label);
            }

        return false;
    }
}
