/*
 * Renders the font rows for one CSS selector taken from the selector request parameter. The first
 * row is a font family picker under one label. The second row holds a color field, a size number
 * in px and a style and weight drop-down. Every control id is selector[property], and its starting
 * value is style.getCssValue(selector, property), with style read from the request attribute of
 * that name. Each tag is created, registered with the instance manager, run and destroyed inside
 * its own block, in the order the controls appear.
 */
package org.apache.jsp.book;

import com.zensario.base.web.BasePage;
import com.zensario.base.web.tag.ColorTag;
import com.zensario.base.web.tag.DropDownBoxTag;
import com.zensario.base.web.tag.LabelTag;
import com.zensario.base.web.tag.NumberTag;
import com.zensario.base.web.tag.PickerTag;
import com.zensario.book.webviewer.style.WebViewerStyle;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.el.ExpressionFactory;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

import org.apache.jasper.runtime.InstanceManagerFactory;
import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.tomcat.InstanceManager;

/**
 * font color, size, family
 */
public final class web_005fviewer_005fstyle_005ffont_005felement_jsp
    extends BasePage
    implements JspSourceDependent
{
    /**
     * Factory shared across instances that provides and releases the page context for each
     * request.
     */
    private static final JspFactory _jspxFactory = JspFactory
            .getDefaultFactory();

    /**
     * Static dependency map with the single /layout/common.jsp entry from the block below.
     */
    private static Map _jspx_dependants;

    /**
     * Set lazily; volatile so the double-checked locking hands other threads a complete object.
     */
    private volatile ExpressionFactory _el_expressionfactory;

    /**
     * Set lazily and then used for every tag this page creates and destroys.
     */
    private volatile InstanceManager _jsp_instancemanager;

    static
    {
        ( _jspx_dependants = new HashMap<>( 1 ) ).put( "/layout/common.jsp", 1629787166000L );
    }

    /**
     * Returns the static map itself rather than building a new one.
     */
    public final Map getDependants()
    {
        return _jspx_dependants;
    }

    /**
     * Double-checked lazy lookup: a second null check under synchronized(this) keeps two threads
     * from both assigning the field.
     */
    private ExpressionFactory _jsp_getExpressionFactory()
    {
        if ( this._el_expressionfactory == null )
        {
            synchronized ( this )
            {
                if ( this._el_expressionfactory == null )
                {
                    this._el_expressionfactory = _jspxFactory
                            .getJspApplicationContext( getServletConfig()
                                    .getServletContext() )
                            .getExpressionFactory();
                }
            }
        }
        return this._el_expressionfactory;
    }

    /**
     * Same double-checked lookup; it needs getServletConfig, so it depends on the servlet having
     * been initialized.
     */
    private InstanceManager _jsp_getInstanceManager()
    {
        if ( this._jsp_instancemanager == null )
        {
            synchronized ( this )
            {
                if ( this._jsp_instancemanager == null )
                {
                    this._jsp_instancemanager = InstanceManagerFactory
                            .getInstanceManager( getServletConfig() );
                }
            }
        }
        return this._jsp_instancemanager;
    }

    @Override
    public final void _jspInit()
    {
    }

    private static void _jspDestroy()
    {
    }

    /**
     * The style attribute must be present, because getCssValue is called on it four times without
     * a check. A missing selector parameter does not throw; it only produces ids like
     * null[font-family].
     */
    @Override
    public final void _jspService(
            final HttpServletRequest request,
            final HttpServletResponse response)
        throws IOException,
               ServletException
    {
        javax.servlet.jsp.PageContext pageContext = null;
        HttpSession session           = null;
        javax.servlet.ServletContext application = null;
        javax.servlet.ServletConfig config      = null;
        JspWriter out               = null;
        Object page                = null;

        JspWriter _jspx_out     = null;

        try
        {
            response.setContentType( "text/html; charset=UTF-8" );
            // Page context with a session, an 8192-character buffer and auto-flush; the buffer
            // makes the clear call below possible.
            pageContext = _jspxFactory.getPageContext( this, request,
                    response, null, true, 8192, true );
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();
            _jspx_out = out;

            out.write( '\n' );
            out.write( "\n\n\n\n\n" );
            // Discards the buffered newlines so the list is the first content sent.
            out.clear();
            out.write( '\n' );
            out.write( '\n' );
            out.write( '\n' );
            WebViewerStyle style = (WebViewerStyle) request
                    .getAttribute( "style" );
            String selector = request.getParameter( "selector" );
            out.write( "\n<dl>\n<dt>" );
            {
                java.lang.String labelFor = null;
                // For selector .title this gives .title[font-family], the same string as the
                // picker id below, so the label.font label belongs to the family picker.
                labelFor = (java.lang.String) new StringBuilder().append(
                        selector ).append( "[font-family]" ).toString();
                java.lang.String label = null;
                label = (java.lang.String) "label.font";
                LabelTag _jspx_th_theme_005flabel_005f0 = new LabelTag();
                _jsp_getInstanceManager()
                        .newInstance( _jspx_th_theme_005flabel_005f0 );
                try
                {
                    _jspx_th_theme_005flabel_005f0.setJspContext(pageContext);
                    _jspx_th_theme_005flabel_005f0.setFor(
                            labelFor );
                    _jspx_th_theme_005flabel_005f0.setLabel(
                            label );
                    _jspx_th_theme_005flabel_005f0.doTag();
                }
                finally
                {
                    _jsp_getInstanceManager().destroyInstance(
                            _jspx_th_theme_005flabel_005f0 );
                }
            }
            out.write( "\n<dd>" );
            {
                java.lang.String id = null;
                id = (java.lang.String) new StringBuilder().append(
                        selector ).append( "[font-family]" ).toString();
                java.lang.String value = null;
                value = style.getCssValue(
                        selector,
                        "font-family" );
                java.lang.String type = null;
                // The type font_family is passed to PickerTag, as position_x and position_y are on
                // the background page.
                type = (java.lang.String) "font_family";
                PickerTag _jspx_th_theme_005fpicker_005f0 = new PickerTag();
                _jsp_getInstanceManager().newInstance(
                        _jspx_th_theme_005fpicker_005f0 );
                try
                {
                    _jspx_th_theme_005fpicker_005f0.setJspContext(pageContext);
                    _jspx_th_theme_005fpicker_005f0.setId(
                            id );
                    _jspx_th_theme_005fpicker_005f0.setValue(
                            value );
                    _jspx_th_theme_005fpicker_005f0.setType(
                            type );
                    _jspx_th_theme_005fpicker_005f0.doTag();
                }
                finally
                {
                    _jsp_getInstanceManager().destroyInstance(
                            _jspx_th_theme_005fpicker_005f0 );
                }
            }
            out.write( "\n<dt>" );
            {
                java.lang.String labelFor = null;
                // The second label, label.font_option, points at the size field
                // selector[font-size], even though the color field is written first in this row.
                labelFor = (java.lang.String) new StringBuilder().append(
                        selector ).append( "[font-size]" ).toString();
                java.lang.String label = null;
                label = (java.lang.String) "label.font_option";
                LabelTag _jspx_th_theme_005flabel_005f1 = new LabelTag();
                _jsp_getInstanceManager()
                        .newInstance( _jspx_th_theme_005flabel_005f1 );
                try
                {
                    _jspx_th_theme_005flabel_005f1.setJspContext(pageContext);
                    _jspx_th_theme_005flabel_005f1.setFor(
                            labelFor );
                    _jspx_th_theme_005flabel_005f1.setLabel(
                            label );
                    _jspx_th_theme_005flabel_005f1.doTag();
                }
                finally
                {
                    _jsp_getInstanceManager().destroyInstance(
                            _jspx_th_theme_005flabel_005f1 );
                }
            }
            out.write( "\n<dd>\n" );
            {
                java.lang.String id = null;
                // The color field reads the plain color property, not a font- prefixed one.
                id = (java.lang.String) new StringBuilder().append(
                        selector ).append( "[color]" ).toString();
                java.lang.String value = null;
                value = style.getCssValue(
                        selector,
                        "color" );
                ColorTag _jspx_th_theme_005fcolor_005f0 = new ColorTag();
                _jsp_getInstanceManager()
                        .newInstance( _jspx_th_theme_005fcolor_005f0 );
                try
                {
                    _jspx_th_theme_005fcolor_005f0.setJspContext(pageContext);
                    _jspx_th_theme_005fcolor_005f0.setId(
                            id );
                    _jspx_th_theme_005fcolor_005f0.setValue(
                            value );
                    _jspx_th_theme_005fcolor_005f0.doTag();
                }
                finally
                {
                    _jsp_getInstanceManager().destroyInstance(
                            _jspx_th_theme_005fcolor_005f0 );
                }
            }
            out.write( '\n' );
            {
                java.lang.String id = null;
                // The size number reads font-size for the selector, and the px unit is written
                // right after it.
                id = (java.lang.String) new StringBuilder().append(
                        selector ).append( "[font-size]" ).toString();
                java.lang.String value = null;
                value = style.getCssValue(
                        selector,
                        "font-size" );
                NumberTag _jspx_th_theme_005fnumber_005f0 = new NumberTag();
                _jsp_getInstanceManager().newInstance(
                        _jspx_th_theme_005fnumber_005f0 );
                try
                {
                    _jspx_th_theme_005fnumber_005f0.setJspContext(pageContext);
                    _jspx_th_theme_005fnumber_005f0.setId(
                            id );
                    _jspx_th_theme_005fnumber_005f0.setValue(
                            value );
                    _jspx_th_theme_005fnumber_005f0.doTag();
                }
                finally
                {
                    _jsp_getInstanceManager().destroyInstance(
                            _jspx_th_theme_005fnumber_005f0 );
                }
            }
            // A non-breaking space after px keeps a gap between the size field and the drop-down
            // on the same line.
            out.write( " px&nbsp;\n" );
            {
                java.lang.String id = null;
                // One drop-down edits the -r-font-style-weight property. Its model handler is
                // named as a class-name string on the lines below.
                id = (java.lang.String) new StringBuilder().append(
                        selector ).append( "[-r-font-style-weight]" ).toString();
                java.lang.String value = null;
                value = style.getCssValue(
                        selector,
                        "-r-font-style-weight" );
                java.lang.String modelHandler = null;
                modelHandler = (java.lang.String) "com.zensario.book.webviewer.style.FontStyleGroupModelHandler";
                DropDownBoxTag _jspx_th_theme_005fdropDownBox_005f0 = new DropDownBoxTag();
                _jsp_getInstanceManager().newInstance(
                        _jspx_th_theme_005fdropDownBox_005f0 );
                try
                {
                    _jspx_th_theme_005fdropDownBox_005f0.setJspContext(pageContext);
                    _jspx_th_theme_005fdropDownBox_005f0.setId(
                            id );
                    _jspx_th_theme_005fdropDownBox_005f0.setValue(
                            value );
                    _jspx_th_theme_005fdropDownBox_005f0.setModelHandler(
                            modelHandler );
                    _jspx_th_theme_005fdropDownBox_005f0.doTag();
                }
                finally
                {
                    _jsp_getInstanceManager().destroyInstance(
                            _jspx_th_theme_005fdropDownBox_005f0 );
                }
            }
            // Closes the list after the last control. The dt and dd elements are written without
            // end tags.
            out.write( "\n</dl>\n" );
            out.write( '\n' );
        }
        catch ( Throwable t )
        {
            // SkipPageException means a tag asked to stop, so it is not treated as an error. For
            // any other throwable the buffer is flushed if already committed or cleared if not,
            // ignoring IOExceptions, before the error is handed on.
            if ( !( t instanceof SkipPageException ) )
            {
                out = _jspx_out;
                if ( out != null && out.getBufferSize() != 0 )
                {
                    try
                    {
                        if ( response.isCommitted() )
                        {
                            out.flush();
                        }
                        else
                        {
                            out.clearBuffer();
                        }
                    }
                    catch ( IOException e )
                    {
                    }
                }
                // The page's error handling is used when a page context exists. Otherwise
                // getPageContext itself failed, and the throwable is wrapped in a
                // ServletException.
                if ( pageContext != null )
                {
                    pageContext.handlePageException( t );
                }
                else
                {
                    throw new ServletException( t );
                }
            }
        }
        finally
        {
            // Releases the page context on every exit, normal or exceptional.
            _jspxFactory.releasePageContext( pageContext );
        }
    }
}
