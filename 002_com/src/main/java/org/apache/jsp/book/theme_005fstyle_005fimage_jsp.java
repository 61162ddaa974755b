/*
 * Renders the HTML fragment for editing an image style. It draws a caption-side radio group, then
 * a paragraph fieldset with a text-align radio group and four margin pickers, then a substyle menu
 * and a hidden field with the image-caption child style's CSS. _jspService reads the Theme and
 * Style from the "theme" and "style" request attributes, and every control takes its current value
 * from that Style. Each custom tag is created, registered with the lazily fetched InstanceManager,
 * configured, run and destroyed in that order. The label helpers write the <dt> labels, whose
 * "for" targets must equal the picker ids.
 */
package org.apache.jsp.book;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.theme.Style;
import com.zensario.theme.PropertyType;
import com.zensario.theme.StyleType;
import com.zensario.theme.Theme;

import javax.servlet.ServletException;

public final class theme_005fstyle_005fimage_jsp extends com.zensario.base.web.BasePage
        implements org.apache.jasper.runtime.JspSourceDependent {

    private static final javax.servlet.jsp.JspFactory pageFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();
    /**
     * Holds one entry: the included layout path mapped to a Long stamp. The static block fills it
     * once, and getDependants returns the same map instance, as JspSourceDependent expects.
     */
    private static java.util.Map<String,Long> dependants;
    static {
        dependants = new java.util.HashMap<String, Long>(1);
        dependants.put("/layout/common.jsp", Long.valueOf(1629787166000L));
    }

    public final java.util.Map<String,Long> getDependants() {
        return dependants;
    }
    
    private volatile javax.el.ExpressionFactory expressionFactory;
    /**
     * Declared volatile so the double-checked lazy set in _jsp_getInstanceManager publishes a
     * fully built reference to other request threads.
     */
    private volatile org.apache.tomcat.InstanceManager instanceManager;

    private javax.el.ExpressionFactory getExpressionFactory() {
        if (expressionFactory == null) {
            synchronized (this) {
                if (expressionFactory == null) {
                    expressionFactory = pageFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
                }
            }
        }
        return expressionFactory;
    }

    /**
     * The first unlocked null test skips the lock on every tag after the first. The second test
     * inside the lock stops two threads that both saw null from each fetching a manager. Every tag
     * in this class is created and destroyed through the instance returned here.
     */
    private org.apache.tomcat.InstanceManager _jsp_getInstanceManager() {
        if (instanceManager == null) {
            synchronized (this) {
                if (instanceManager == null) {
                    instanceManager = org.apache.jasper.runtime.InstanceManagerFactory.getInstanceManager(getServletConfig());
                }
            }
        }
        return instanceManager;
    }

    @Override
    public final void _jspInit() {
    }

    private static void _jspDestroy() {
    }

    @Override
    public final void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
            throws java.io.IOException, javax.servlet.ServletException {

        final javax.servlet.jsp.PageContext pageContext;
        javax.servlet.http.HttpSession session = null;
        final javax.servlet.ServletContext application;
        final javax.servlet.ServletConfig config;
        javax.servlet.jsp.JspWriter out = null;
        javax.servlet.jsp.JspWriter _jspx_out = null;
        javax.servlet.jsp.PageContext _jspx_page_context = null;


        try {
            response.setContentType("text/html; charset=UTF-8");
            // The arguments are: no error-page URL, a session is needed (so one is created if
            // absent), an 8192-character buffer, and autoflush on. Because the output is buffered,
            // the out.clear() below can still discard what has been written so far.
            pageContext = _jspx_page_context = pageFactory.getPageContext(this, request, response, null, true, 8192, true);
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

// Discards the newlines buffered just above. This only works while nothing has been flushed;
// JspWriter.clear throws IOException once any part of the buffer has gone to the client.
out.clear();

            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');

// Both attributes are a precondition set by whoever forwards here. If style is absent, the first
// style.getRawValue call throws NullPointerException, which the catch below turns into a page
// exception.
Theme theme = (Theme)request.getAttribute("theme");
Style style = (Style)request.getAttribute("style");

            out.write("\n<fieldset>\n<legend><span>");
            out.print( I18n.getText("label.caption_side") );
            out.write("</span></legend>\n<div>");
            {
                // Follows the tag lifecycle: newInstance before configuring, setJspContext before
                // doTag, and destroyInstance in finally, so the manager releases the tag even when
                // doTag throws.
                com.zensario.base.web.tag.RadioGroupTag _jspx_th_bw_0 = new com.zensario.base.web.tag.RadioGroupTag();
                _jsp_getInstanceManager().newInstance(_jspx_th_bw_0);
                try {
                    _jspx_th_bw_0.setJspContext(_jspx_page_context);
                    _jspx_th_bw_0.setName("style_caption_side");
                    // The radio group is preselected from the raw stored CAPTION_SIDE value. Its
                    // name "style_caption_side" is the request parameter the group posts back.
                    _jspx_th_bw_0.setValue(style.getRawValue(PropertyType.CAPTION_SIDE));
                    _jspx_th_bw_0.setHandler("com.zensario.book.domain.CaptionSideGroupModelHandler");
                    _jspx_th_bw_0.doTag();
                } finally {
                    _jsp_getInstanceManager().destroyInstance(_jspx_th_bw_0);
                }
            }
        out.write("</div>\n</fieldset>\n<fieldset>\n<legend><span>");
            out.print( I18n.getText("label.paragraph") );
            out.write("</span></legend>\n<dl>\n<dt>");
            // renderAlignmentLabel always returns false, so this early return never fires and
            // rendering continues into the <dd>.
            if (renderAlignmentLabel(_jspx_page_context)) return;
            out.write("\n<dd>");
            {
                com.zensario.base.web.tag.RadioGroupTag _jspx_th_bw_1 = new com.zensario.base.web.tag.RadioGroupTag();
                _jsp_getInstanceManager().newInstance(_jspx_th_bw_1);
                try {
                    _jspx_th_bw_1.setJspContext(_jspx_page_context);
                    _jspx_th_bw_1.setName("style_text_align");
                    _jspx_th_bw_1.setValue(style.getRawValue(PropertyType.TEXT_ALIGN));
                    // Unlike the caption-side group, this handler string carries a ";image" suffix
                    // after the class name. RadioGroupTag receives the whole string unchanged.
                    _jspx_th_bw_1.setHandler("com.zensario.book.domain.TextAlignGroupModelHandler;image");
                    _jspx_th_bw_1.doTag();
                } finally {
                    _jsp_getInstanceManager().destroyInstance(_jspx_th_bw_1);
                }
            }
        out.write("\n<dt>");
            if (renderBeforeLabel(_jspx_page_context)) return;
            out.write("\n<dd>");
            {
                com.zensario.base.web.tag.PickerTag _jspx_th_bw_2 = new com.zensario.base.web.tag.PickerTag();
                _jsp_getInstanceManager().newInstance(_jspx_th_bw_2);
                try {
                    _jspx_th_bw_2.setJspContext(_jspx_page_context);
                    _jspx_th_bw_2.setId("image_margin_top");
                    _jspx_th_bw_2.setName("style_margin_top");
                    // Passes 0 as the second argument to getValueOrZero. The id "image_margin_top"
                    // is what renderBeforeLabel's "for" points at, so renaming one means renaming
                    // the other.
                    _jspx_th_bw_2.setValue(style.getValueOrZero(PropertyType.MARGIN_TOP, 0));
                    _jspx_th_bw_2.setType("box");
                    _jspx_th_bw_2.doTag();
                } finally {
                    _jsp_getInstanceManager().destroyInstance(_jspx_th_bw_2);
                }
            }
        out.write("\n<dt>");
            if (renderAfterLabel(_jspx_page_context)) return;
            out.write("\n<dd>");
            {
                com.zensario.base.web.tag.PickerTag _jspx_th_bw_3 = new com.zensario.base.web.tag.PickerTag();
                _jsp_getInstanceManager().newInstance(_jspx_th_bw_3);
                try {
                    _jspx_th_bw_3.setJspContext(_jspx_page_context);
                    _jspx_th_bw_3.setId("image_margin_bottom");
                    _jspx_th_bw_3.setName("style_margin_bottom");
                    _jspx_th_bw_3.setValue(style.getValueOrZero(PropertyType.MARGIN_BOTTOM, 0));
                    _jspx_th_bw_3.setType("box");
                    _jspx_th_bw_3.doTag();
                } finally {
                    _jsp_getInstanceManager().destroyInstance(_jspx_th_bw_3);
                }
            }
        out.write("\n<dt>");
            if (renderLeftLabel(_jspx_page_context)) return;
            out.write("\n<dd>");
            {
                com.zensario.base.web.tag.PickerTag _jspx_th_bw_4 = new com.zensario.base.web.tag.PickerTag();
                _jsp_getInstanceManager().newInstance(_jspx_th_bw_4);
                try {
                    _jspx_th_bw_4.setJspContext(_jspx_page_context);
                    _jspx_th_bw_4.setId("image_margin_left");
                    _jspx_th_bw_4.setName("style_margin_left");
                    _jspx_th_bw_4.setValue(style.getValueOrZero(PropertyType.MARGIN_LEFT, 0));
                    _jspx_th_bw_4.setType("box");
                    _jspx_th_bw_4.doTag();
                } finally {
                    _jsp_getInstanceManager().destroyInstance(_jspx_th_bw_4);
                }
            }
        out.write("\n<dt>");
            if (renderRightLabel(_jspx_page_context)) return;
            out.write("\n<dd>");
            {
                com.zensario.base.web.tag.PickerTag _jspx_th_bw_5 = new com.zensario.base.web.tag.PickerTag();
                _jsp_getInstanceManager().newInstance(_jspx_th_bw_5);
                try {
                    _jspx_th_bw_5.setJspContext(_jspx_page_context);
                    _jspx_th_bw_5.setId("image_margin_right");
                    _jspx_th_bw_5.setName("style_margin_right");
                    _jspx_th_bw_5.setValue(style.getValueOrZero(PropertyType.MARGIN_RIGHT, 0));
                    _jspx_th_bw_5.setType("box");
                    _jspx_th_bw_5.doTag();
                } finally {
                    _jsp_getInstanceManager().destroyInstance(_jspx_th_bw_5);
                }
            }
        // Each menu item's class matches the name of a hidden field below once the "substyle_"
        // prefix is dropped. For example, class "image_caption" pairs with hidden field
        // "substyle_image_caption".
        out.write("\n</dl>\n</fieldset>\n<menu id=\"substyle_menu\">\n<li class=\"image_caption\">");
            out.print( I18n.getText("label.image_caption") );
            out.write("\n</menu>\n");
            {
                com.zensario.base.web.tag.HiddenTag _jspx_th_bw_6 = new com.zensario.base.web.tag.HiddenTag();
                _jsp_getInstanceManager().newInstance(_jspx_th_bw_6);
                try {
                    _jspx_th_bw_6.setJspContext(_jspx_page_context);
                    _jspx_th_bw_6.setName("substyle_image_caption");
                    // The hidden value is the CSS of the IMAGE_CAPTION child of this style,
                    // produced by getChildCss with the result of
                    // theme.addJoined(StyleType.GENERAL).
                    _jspx_th_bw_6.setValue(style.getChildByType(StyleType.IMAGE_CAPTION).getChildCss(theme.addJoined(StyleType.GENERAL)));
                    _jspx_th_bw_6.doTag();
                } finally {
                    _jsp_getInstanceManager().destroyInstance(_jspx_th_bw_6);
                }
            }
        out.write('\n');
        out.write('\n');
        } catch (java.lang.Throwable t) {
            // SkipPageException falls through silently, which ends the page without error
            // handling. Any other Throwable is handled below.
            if (!(t instanceof javax.servlet.jsp.SkipPageException)){
                out = _jspx_out;
                // The body of this if is only the try statement. The handlePageException-or-throw
                // step after it runs whether or not the buffer was touched. If the response is
                // already committed, the buffered part is flushed; otherwise it is cleared so
                // error output is not mixed with half-written markup. An IOException from either
                // call is ignored so that t still reaches the handler.
                if (out != null && out.getBufferSize() != 0)
                    try {
                        if (response.isCommitted()) {
                            out.flush();
                        } else {
                            out.clearBuffer();
                        }
                    } catch (java.io.IOException e) {}
                    // _jspx_page_context is null only when getPageContext itself failed. In that
                    // case t is wrapped in a ServletException and thrown to the container.
                    if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
                else throw new ServletException(t);
            }
        } finally {
            // Runs on success, on a handled error and on the early returns, so the page context
            // obtained at the top is released on every path.
            pageFactory.releasePageContext(_jspx_page_context);
        }
    }

    /**
     * Writes the "label.alignment" label. Unlike the margin labels it sets no "for" target,
     * because no id is given to the text-align radio group. It always returns false.
     */
    private boolean renderAlignmentLabel(final javax.servlet.jsp.PageContext _jspx_page_context) throws Throwable {
        final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        
        {
            com.zensario.base.web.tag.LabelTag _jspx_th_bw_7 = new com.zensario.base.web.tag.LabelTag();
            _jsp_getInstanceManager().newInstance(_jspx_th_bw_7);
            try {
                _jspx_th_bw_7.setJspContext(_jspx_page_context);
                _jspx_th_bw_7.setKey("label.alignment");
                _jspx_th_bw_7.doTag();
            } finally {
                _jsp_getInstanceManager().destroyInstance(_jspx_th_bw_7);
            }
        }
        return false;
    }

    /**
     * Writes "label.before" tied to the picker with id "image_margin_top". It always returns
     * false, so the caller's return check never triggers.
     */
    private boolean renderBeforeLabel(final javax.servlet.jsp.PageContext _jspx_page_context) throws Throwable {
        final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        
        {
            com.zensario.base.web.tag.LabelTag _jspx_th_bw_14 = new com.zensario.base.web.tag.LabelTag();
            _jsp_getInstanceManager().newInstance(_jspx_th_bw_14);
            try {
                _jspx_th_bw_14.setJspContext(_jspx_page_context);
                _jspx_th_bw_14.setKey("label.before");
                _jspx_th_bw_14.setFor("image_margin_top");
                _jspx_th_bw_14.doTag();
            } finally {
                _jsp_getInstanceManager().destroyInstance(_jspx_th_bw_14);
            }
        }
        return false;
    }

    /**
     * Writes "label.after" for the picker with id "image_margin_bottom". The key and the for-id
     * must stay paired with the picker set up in _jspService.
     */
    private boolean renderAfterLabel(final javax.servlet.jsp.PageContext _jspx_page_context) throws Throwable {
        final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        
        {
            com.zensario.base.web.tag.LabelTag _jspx_th_bw_15 = new com.zensario.base.web.tag.LabelTag();
            _jsp_getInstanceManager().newInstance(_jspx_th_bw_15);
            try {
                _jspx_th_bw_15.setJspContext(_jspx_page_context);
                _jspx_th_bw_15.setKey("label.after");
                _jspx_th_bw_15.setFor("image_margin_bottom");
                _jspx_th_bw_15.doTag();
            } finally {
                _jsp_getInstanceManager().destroyInstance(_jspx_th_bw_15);
            }
        }
        return false;
    }

    /**
     * Writes "label.left" for the "image_margin_left" picker. It always returns false.
     */
    private boolean renderLeftLabel(final javax.servlet.jsp.PageContext _jspx_page_context) throws Throwable {
        final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        
        {
            com.zensario.base.web.tag.LabelTag _jspx_th_bw_16 = new com.zensario.base.web.tag.LabelTag();
            _jsp_getInstanceManager().newInstance(_jspx_th_bw_16);
            try {
                _jspx_th_bw_16.setJspContext(_jspx_page_context);
                _jspx_th_bw_16.setKey("label.left");
                _jspx_th_bw_16.setFor("image_margin_left");
                _jspx_th_bw_16.doTag();
            } finally {
                _jsp_getInstanceManager().destroyInstance(_jspx_th_bw_16);
            }
        }
        return false;
    }

    /**
     * Writes "label.right" for the "image_margin_right" picker. It always returns false.
     */
    private boolean renderRightLabel(final javax.servlet.jsp.PageContext _jspx_page_context) throws Throwable {
        final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        
        {
            com.zensario.base.web.tag.LabelTag _jspx_th_bw_17 = new com.zensario.base.web.tag.LabelTag();
            _jsp_getInstanceManager().newInstance(_jspx_th_bw_17);
            try {
                _jspx_th_bw_17.setJspContext(_jspx_page_context);
                _jspx_th_bw_17.setKey("label.right");
                _jspx_th_bw_17.setFor("image_margin_right");
                _jspx_th_bw_17.doTag();
            } finally {
                _jsp_getInstanceManager().destroyInstance(_jspx_th_bw_17);
            }
        }
        return false;
    }

}
