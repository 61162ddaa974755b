/*
 * Renders the editor rows for one border of one CSS selector: a label, a border style drop-down, a
 * color field, and a width number followed by a px unit. The selector and type request parameters
 * choose what is edited. type is a property prefix such as border, which is joined with -style,
 * -color and -width to form both the CSS property read from the WebViewerStyle in the style
 * request attribute and each control's id. The label text is looked up through I18n from a key
 * derived from type. The content panel page in this document includes this one with selector
 * #content_panel and type border.
 */
package org.apache.jsp.book;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.tag.ColorTag;
import com.zensario.base.web.tag.DropDownBoxTag;
import com.zensario.base.web.tag.LabelTag;
import com.zensario.base.web.tag.NumberTag;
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
 * border style
 */
public final class web_005fviewer_005fstyle_005fborder_005felement_jsp
    extends BasePage
    implements JspSourceDependent
{
    /**
     * Factory shared by all instances; it supplies the page context for each request and receives
     * it back in the finally block.
     */
    private static final JspFactory _jspxFactory = JspFactory
            .getDefaultFactory();

    /**
     * Single-entry dependency map for /layout/common.jsp, filled in the static block when the
     * class loads and returned directly by getDependants.
     */
    private static Map _jspx_dependants;

    /**
     * Lazily set under double-checked locking. The volatile modifier makes the assignment visible
     * to other request threads only once the object is complete.
     */
    private volatile ExpressionFactory _el_expressionfactory;

    private volatile InstanceManager _jsp_instancemanager;

    static
    {
        ( _jspx_dependants = new HashMap<>( 1 ) ).put( "/layout/common.jsp", 1629787166000L );
    }

    public final Map getDependants()
    {
        return _jspx_dependants;
    }

    /**
     * An unlocked null check, then a second check inside synchronized(this), so the expression
     * factory is fetched from the application context at most once per instance.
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
     * Same double-checked pattern; it needs the servlet config, so it only works after the servlet
     * has been initialized.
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
     * Reads the style attribute and the selector and type parameters. type must be present,
     * because replaceAll is called on it directly. style must be present, because getCssValue is
     * called on it. A missing selector only produces ids beginning with null.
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
            // Page context with a session, an 8192-character buffer and auto-flush, so content can
            // still be cleared until the buffer fills.
            pageContext = _jspxFactory.getPageContext( this, request,
                    response, null, true, 8192, true );
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();
            _jspx_out = out;

            out.write( '\n' );
            out.write( "\n\n\n\n\n" );
            // Discards the leading newlines while they are still only in the buffer.
            out.clear();
            out.write( '\n' );
            out.write( '\n' );
            out.write( '\n' );
            WebViewerStyle style = (WebViewerStyle) request
                    .getAttribute( "style" );
            String selector = request.getParameter( "selector" );
            String type = request.getParameter( "type" );
            // Turns every hyphen in type into an underscore and prefixes label. to form the key;
            // type border-top gives label.border_top. replaceAll reads - as a regular expression,
            // which matches a literal hyphen.
            String label = I18n.getText( new StringBuilder()
                    .append( "label." ).append(
                            type.replaceAll( "-", "_" ) ).toString() );
            out.write( "\n<dl>\n<dt>" );
            {
                java.lang.String labelFor = null;
                // For selector #content_panel and type border this gives
                // #content_panel[border-style], the same string used as the drop-down's id below,
                // so the label points at the style drop-down.
                labelFor = (java.lang.String) new StringBuilder().append(
                        selector ).append( "[" ).append( type ).append(
                                "-style]" ).toString();
                java.lang.String labelText = null;
                // Unlike the literal keys passed to LabelTag on the sibling pages, this value is
                // the text already returned by I18n.getText above.
                labelText = (java.lang.String) label;
                LabelTag _jspx_th_theme_005flabel_005f0 = new LabelTag();
                _jsp_getInstanceManager()
                        .newInstance( _jspx_th_theme_005flabel_005f0 );
                try
                {
                    _jspx_th_theme_005flabel_005f0.setJspContext(pageContext);
                    _jspx_th_theme_005flabel_005f0.setFor(
                            labelFor );
                    _jspx_th_theme_005flabel_005f0.setLabel(
                            labelText );
                    _jspx_th_theme_005flabel_005f0.doTag();
                }
                finally
                {
                    _jsp_getInstanceManager().destroyInstance(
                            _jspx_th_theme_005flabel_005f0 );
                }
            }
            out.write( "\n<dd>\n" );
            {
                java.lang.String id = null;
                id = (java.lang.String) new StringBuilder().append(
                        selector ).append( "[" ).append( type ).append(
                                "-style]" ).toString();
                java.lang.String value = null;
                // The CSS property is built again from type rather than taken from the id: for
                // type border it is border-style, the text inside the id's brackets.
                value = style.getCssValue(
                        selector,
                        new StringBuilder().append( type )
                                .append( "-style" ).toString() );
                java.lang.String modelHandler = null;
                // The style drop-down names its model handler as a class-name string, and its
                // initial selection is the current border style.
                modelHandler = (java.lang.String) "com.zensario.book.webviewer.style.BorderStyleGroupModelHandler";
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
            out.write( '\n' );
            {
                java.lang.String id = null;
                // The color field follows the same scheme; type border gives id
                // selector[border-color] and property border-color.
                id = (java.lang.String) new StringBuilder().append(
                        selector ).append( "[" ).append( type ).append(
                                "-color]" ).toString();
                java.lang.String value = null;
                value = style.getCssValue(
                        selector,
                        new StringBuilder().append( type )
                                .append( "-color" ).toString() );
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
                // The width field uses type plus -width, so type border reads border-width for the
                // selector.
                id = (java.lang.String) new StringBuilder().append(
                        selector ).append( "[" ).append( type ).append(
                                "-width]" ).toString();
                java.lang.String value = null;
                value = style.getCssValue(
                        selector,
                        new StringBuilder().append( type )
                                .append( "-width" ).toString() );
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
            // The unit is written as plain text right after the number field, and the list then
            // closes.
            out.write( " px\n</dl>\n" );
            out.write( '\n' );
        }
        catch ( Throwable t )
        {
            // SkipPageException ends the page without error handling. Any other throwable first
            // has the buffer flushed if the response is committed, or cleared if not, and
            // IOExceptions from that step are ignored.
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
                // With no page context, which happens only if getPageContext failed, the throwable
                // is wrapped in a ServletException. Otherwise the page context's error handling
                // receives it.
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
            // Always returns the page context to the factory, whether rendering completed, stopped
            // through SkipPageException, or failed.
            _jspxFactory.releasePageContext( pageContext );
        }
    }
}
