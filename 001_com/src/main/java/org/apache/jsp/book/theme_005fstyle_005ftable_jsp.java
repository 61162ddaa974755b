/*
 * Renders an HTML fragment for editing a table-type style from a Theme and a Style taken from
 * request attributes. For TABLE styles it first writes an options fieldset with radio groups, then
 * a menu of substyle entries, then hidden fields carrying the serialized style and each substyle's
 * CSS. _jspService drives the page, and the two label helpers write the labels of the radio
 * groups. Every tag instance goes through the lazily created InstanceManager. Menu item classes
 * and hidden field ids are built from the same getTypeName() value and suffixes, so each menu
 * entry X has a hidden field substyle_X.
 */
package org.apache.jsp.book;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.tag.HiddenTag;
import com.zensario.base.web.tag.LabelTag;
import com.zensario.base.web.tag.RadioGroupTag;
import com.zensario.theme.PropertyType;
import com.zensario.theme.Style;
import com.zensario.theme.StyleType;
import com.zensario.theme.Theme;

import java.io.IOException;

import javax.servlet.DispatcherType;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

import org.apache.jasper.runtime.InstanceManagerFactory;
import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.jasper.runtime.JspSourceImports;
import org.apache.tomcat.InstanceManager;

/**
 * The two interfaces let the container read the dependency map and import sets held in the static
 * fields below.
 */
public final class theme_005fstyle_005ftable_jsp extends BasePage implements JspSourceDependent, JspSourceImports {

    private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

    /**
     * Maps each included resource path to a Long stamp the container checks when deciding whether
     * to reload the page; here only /layout/common.jsp is listed.
     */
    private static java.util.Map<java.lang.String, java.lang.Long> _jspx_dependants;

    /**
     * Filled once in the static block and returned as-is by getPackageImports and getClassImports.
     */
    private static final java.util.Set<java.lang.String> _jspx_imports_packages;

    private static final java.util.Set<java.lang.String> _jspx_imports_classes;

    static {
        _jspx_dependants = new java.util.HashMap<java.lang.String, java.lang.Long>(1);
        _jspx_dependants.put("/layout/common.jsp", Long.valueOf(1753319888520L));
        _jspx_imports_packages = new java.util.HashSet<>();
        _jspx_imports_packages.add("javax.servlet");
        _jspx_imports_packages.add("javax.servlet.http");
        _jspx_imports_packages.add("javax.servlet.jsp");
        _jspx_imports_classes = new java.util.HashSet<>();
        _jspx_imports_classes.add("com.zensario.theme.Style");
        _jspx_imports_classes.add("com.zensario.theme.Theme");
        _jspx_imports_classes.add("com.zensario.base.web.Webs");
        _jspx_imports_classes.add("com.zensario.html.Web");
        _jspx_imports_classes.add("com.zensario.theme.PropertyType");
        _jspx_imports_classes.add("com.zensario.theme.StyleType");
        _jspx_imports_classes.add("com.zensario.base.domain.Preference");
        _jspx_imports_classes.add("com.zensario.util.R");
    }

    public final java.util.Map<java.lang.String, java.lang.Long> getDependants() {
        return _jspx_dependants;
    }

    public final java.util.Set<java.lang.String> getPackageImports() {
        return _jspx_imports_packages;
    }

    public final java.util.Set<java.lang.String> getClassImports() {
        return _jspx_imports_classes;
    }

    /**
     * Volatile so that a thread which skips the synchronized block still sees a fully built
     * manager.
     */
    private volatile InstanceManager _jsp_instancemanager;

    /**
     * Double-checked locking keeps the usual path lock-free, and the second null test inside the
     * lock stops two threads that both saw null from each creating a manager.
     */
    private InstanceManager getInstanceManager() {
        if (_jsp_instancemanager == null) {
            synchronized (this) {
                if (_jsp_instancemanager == null) {
                    _jsp_instancemanager = InstanceManagerFactory.getInstanceManager(getServletConfig());
                }
            }
        }
        return _jsp_instancemanager;
    }

    /**
     * Precondition: request attributes "theme" and "style" hold a Theme and a Style. A null style
     * throws NullPointerException at the first style call, and the catch block below passes it to
     * the page's error handling.
     */
    @Override
    public final void _jspService(final HttpServletRequest request, final HttpServletResponse response) throws IOException, ServletException {
        final String _jspx_method = request.getMethod();
        // Methods other than GET, POST and HEAD get a 405, except under error dispatch, so an
        // error page can still render for such a request.
        if (!"GET".equals(_jspx_method) && !"POST".equals(_jspx_method) && !"HEAD".equals(_jspx_method) && !DispatcherType.ERROR.equals(request.getDispatcherType())) {
            response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "JSPs only permit GET, POST or HEAD. Jasper also permits OPTIONS");
            return;
        }
        final PageContext pageContext;
        JspWriter out = null;
        JspWriter _jspx_out = null;
        PageContext _jspx_page_context = null;
        try {
            response.setContentType("text/html; charset=UTF-8");
            // No error page URL, session required, an 8192-character buffer and auto-flush; the
            // buffer is what lets clear() and clearBuffer() discard output that has not been sent.
            pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
            _jspx_page_context = pageContext;
            pageContext.getServletContext();
            pageContext.getServletConfig();
            pageContext.getSession();
            out = pageContext.getOut();
            _jspx_out = out;

            out.write('\n');
            out.write("\n\n\n\n\n\n");
            // Drops the blank lines still held in the buffer, so the fragment starts with what is
            // written after this call.
            out.clear();
            out.write('\n');
            out.write("\n\n\n\n\n");
            // ---------- init page ----------
            Theme theme = (Theme) request.getAttribute("theme");
            Style style = (Style) request.getAttribute("style");
            out.write('\n');
            // ---------- caption-side ----------
            if (style.getType() == StyleType.TABLE) {
                out.write("\n<fieldset style=\"margin-bottom: 2em;\">\n<legend><span>");
                {
                    out.print(I18n.translateCurrent("label.option"));
                }
                out.write("</span></legend>\n<dl>\n<dt>");
                {
                    writeCaptionSideLabel(pageContext);
                }
                out.write("\n<dd>");

                // Each tag follows the same steps: newInstance hands it to the manager, setters
                // configure it, doTag writes it, and destroyInstance in finally runs even when
                // doTag throws.
                RadioGroupTag captionSideTag = new RadioGroupTag();
                getInstanceManager().newInstance(captionSideTag);
                try {
                    captionSideTag.setJspContext(pageContext);
                    // Must equal the for value set in writeCaptionSideLabel, or the label stops
                    // pointing at this group.
                    captionSideTag.setId("style_caption_side");
                    captionSideTag.setValue(style.getRawValue(PropertyType.CAPTION_SIDE));
                    // The handler is named by a string, so the compiler does not check it and
                    // renaming that class leaves this line stale.
                    captionSideTag.setHandler("com.zensario.book.domain.CaptionSideGroupModelHandler");
                    captionSideTag.doTag();
                } finally {
                    getInstanceManager().destroyInstance(captionSideTag);
                }
                out.write('\n');
                // ---------- right-border-of-last-cell ----------
                if (theme.isPdf()) {
                    out.write("\n<dt>");
                    {
                        writeRightBorderLabel(pageContext);
                    }
                    out.write("\n<dd>");

                    RadioGroupTag rightBorderTag = new RadioGroupTag();
                    getInstanceManager().newInstance(rightBorderTag);
                    try {
                        rightBorderTag.setJspContext(pageContext);
                        rightBorderTag.setId("style_right_border_of_last_cell");
                        rightBorderTag.setValue(style.getRawValue(PropertyType.RIGHT_BORDER_OF_LAST_CELL));
                        rightBorderTag.setHandler("com.zensario.book.domain.DisplayGroupModelHandler");
                        rightBorderTag.doTag();
                    } finally {
                        getInstanceManager().destroyInstance(rightBorderTag);
                    }
                    out.write('\n');
                }
                out.write("\n</dl>\n</fieldset>\n");
            }
            // For example, a type name "x" gives the class "x_header" here and the id
            // "substyle_x_header" in the hidden fields below.
            out.write("\n<menu id=\"substyle_menu\">\n<li class=\"");
            out.print(style.getTypeName());
            out.write("\">");
            {
                out.print(I18n.translateCurrent("label.table"));
            }
            out.write('\n');
            // The caption entry appears only for TABLE, matching the caption skip in the loop
            // below.
            if (style.getType() == StyleType.TABLE) {
                out.write("\n<li class=\"");
                out.print(style.getTypeName());
                out.write("_caption\">");
                {
                    out.print(I18n.translateCurrent("label.table_caption"));
                }
                out.write('\n');
            }
            out.write("\n<li class=\"");
            out.print(style.getTypeName());
            out.write("_header\">");
            {
                out.print(I18n.translateCurrent("label.table_header"));
            }
            out.write("\n<li class=\"");
            out.print(style.getTypeName());
            out.write("_header_row\">");
            {
                out.print(I18n.translateCurrent("label.table_header_row"));
            }
            out.write("\n<li class=\"");
            out.print(style.getTypeName());
            out.write("_header_cell\">");
            {
                out.print(I18n.translateCurrent("label.table_header_cell"));
            }
            out.write("\n<li class=\"");
            out.print(style.getTypeName());
            out.write("_row\">");
            {
                out.print(I18n.translateCurrent("label.table_row"));
            }
            out.write("\n<li class=\"");
            out.print(style.getTypeName());
            out.write("_cell\">");
            {
                out.print(I18n.translateCurrent("label.table_cell"));
            }
            out.write("\n</menu>\n");
 {
                // Unlike the per-substyle fields, this one carries the whole style as
                // toSerializedString(true), under id substyle_<typeName> with CSS class to_style.
                String wuid = "substyle_" + style.getTypeName();
                out.write('\n');

                HiddenTag styleTag = new HiddenTag();
                getInstanceManager().newInstance(styleTag);
                try {
                    styleTag.setJspContext(pageContext);
                    styleTag.setId(wuid);
                    styleTag.setCssClass("to_style");
                    styleTag.setValue(style.toSerializedString(true));
                    styleTag.doTag();
                } finally {
                    getInstanceManager().destroyInstance(styleTag);
                }
                out.write('\n');
                // the caption substyle only exists for real tables
                String[] suffix = new String[]{"caption", "header", "header_row", "header_cell", "row", "cell"};
                // A TABLE style gets six substyle fields here. Any other type skips caption and
                // gets five, so the page writes seven hidden fields in all for TABLE and six
                // otherwise.
                for (int i = 0; i < suffix.length; i++) {
                    String sn = suffix[i];
                    if (sn.equals("caption") && style.getType() != StyleType.TABLE) continue;
                    // Overwrites the id of the main field on each pass; for example, the suffix
                    // header_row with type name x gives substyle_x_header_row.
                    wuid = "substyle_" + style.getTypeName() + "_" + sn;
                    out.write('\n');

                    HiddenTag substyleTag = new HiddenTag();
                    getInstanceManager().newInstance(substyleTag);
                    try {
                        substyleTag.setJspContext(pageContext);
                        substyleTag.setId(wuid);
                        // getSubstyle must return a style for every suffix that reaches this line;
                        // a null makes toCss throw and sends the page down the error path.
                        substyleTag.setValue(style.getSubstyle(sn).toCss());
                        substyleTag.doTag();
                    } finally {
                        getInstanceManager().destroyInstance(substyleTag);
                    }
                    out.write('\n');
                }
                out.write('\n');
            }
            out.write('\n');
        } catch (java.lang.Throwable t) {
            // A SkipPageException means the page chose to stop, so it is swallowed with no error
            // handling.
            if (!(t instanceof SkipPageException)) {
                out = _jspx_out;
                // If the response is not yet committed, the partial HTML in the buffer is
                // discarded before error output. Once committed it can no longer be withdrawn, so
                // it is flushed.
                if (out != null && out.getBufferSize() != 0)
                    try {
                        if (response.isCommitted()) {
                            out.flush();
                        } else {
                            out.clearBuffer();
                        }
                    } catch (java.io.IOException e) {
                    }
                // An IOException from flush or clear is ignored so that t is what gets reported.
                // Without a page context, t is wrapped in ServletException.
                if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
                else throw new ServletException(t);
            }
        } finally {
            // Runs on every outcome and returns the page context to the factory.
            _jspxFactory.releasePageContext(_jspx_page_context);
        }
    }

    /**
     * Writes the label for the caption-side group through a LabelTag with key label.caption_side.
     * It always returns false and the caller ignores the result. Tag failures propagate as
     * Throwable into _jspService's catch block.
     */
    private boolean writeCaptionSideLabel(PageContext pageContext) throws java.lang.Throwable {

        pageContext.getOut();

        {

            LabelTag labelTag = new LabelTag();
            getInstanceManager().newInstance(labelTag);
            try {
                labelTag.setJspContext(pageContext);
                labelTag.setKey("label.caption_side");
                labelTag.setFor("style_caption_side");
                labelTag.doTag();
            } finally {
                getInstanceManager().destroyInstance(labelTag);
            }

        }

        return false;
    }

    /**
     * Same steps as writeCaptionSideLabel for the right-border-of-last-cell group; its for value
     * has to match the id set on rightBorderTag.
     */
    private boolean writeRightBorderLabel(PageContext pageContext) throws java.lang.Throwable {

        pageContext.getOut();

        {

            LabelTag labelTag = new LabelTag();
            getInstanceManager().newInstance(labelTag);
            try {
                labelTag.setJspContext(pageContext);
                labelTag.setKey("label.right_border_of_last_cell");
                labelTag.setFor("style_right_border_of_last_cell");
                labelTag.doTag();
            } finally {
                getInstanceManager().destroyInstance(labelTag);
            }

        }

        return false;
    }
}
