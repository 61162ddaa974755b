/*
 * Renders the basics panel for the element with selector #content_panel. It writes a fieldset with
 * a translated legend, a width number in px and a background color field, then includes the border
 * element page to add the border rows. The selector is fixed here rather than read from a
 * parameter. Each control gets a short id (width, background_color) that its label's for value
 * matches, while the name carries the selector[property] form. Current values come from
 * getCssValue on the WebViewerStyle under the style request attribute. Both label helpers return
 * false on every normal path, so rendering always reaches the include unless something throws.
 */
package org.apache.jsp.book;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.tag.ColorTag;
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
import org.apache.jasper.runtime.JspRuntimeLibrary;
import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.tomcat.InstanceManager;

public final class web_005fviewer_005fstyle_005fcontent_005fpanel_jsp
    extends BasePage
    implements JspSourceDependent
{
    /**
     * Shared factory that provides and later releases the page context for each request.
     */
    private static final JspFactory _jspxFactory = JspFactory
            .getDefaultFactory();

    /**
     * Dependency map holding the one entry for /layout/common.jsp, set once by the static block
     * below.
     */
    private static Map _jspx_dependants;

    /**
     * Lazily created; volatile so the double-checked locking in the getter publishes it safely to
     * other threads.
     */
    private volatile ExpressionFactory _el_expressionfactory;

    private volatile InstanceManager _jsp_instancemanager;

    static
    {
        ( _jspx_dependants = new HashMap<>( 1 ) ).put( "/layout/common.jsp", 1629787166000L );
    }

    /**
     * Returns the shared static map directly.
     */
    public final Map getDependants()
    {
        return _jspx_dependants;
    }

    /**
     * Checks without a lock, then again under synchronized(this), so concurrent first calls fetch
     * the expression factory only once.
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
     * Same double-checked pattern for the instance manager, which is used around every tag on this
     * page.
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
     * Needs only the style request attribute, because the selector is fixed to #content_panel. The
     * border page included below still receives its own selector and type through the query
     * string.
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
            // Page context with a session and an 8192-character auto-flushing buffer, which lets
            // the clear call and the error handler discard unsent content.
            pageContext = _jspxFactory.getPageContext( this, request,
                    response, null, true, 8192, true );
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();
            _jspx_out = out;

            out.write( '\n' );
            out.write( "\n\n\n\n\n" );
            // Drops the blank lines buffered so far so the output starts with the fieldset.
            out.clear();
            out.write( '\n' );
            out.write( '\n' );
            out.write( '\n' );
            // Unchecked cast from the request attribute. A null value makes the first getCssValue
            // call throw, which then goes to the catch block.
            WebViewerStyle style = (WebViewerStyle) request
                    .getAttribute( "style" );
            out
                    .write( "\n<fieldset id=\"content_panel_basics\" class=\"column samll\">\n<legend><span>" );
            // The legend is translated while the page renders, using the key label.basics, and
            // printed directly rather than through a tag.
            out.print( I18n.getText( "label.basics" ) );
            out.write( "</span></legend>\n<dl>\n<dt>" );
            // writeWidthLabel returns false whenever its tag completes, so this row always
            // continues to the width field.
            if ( writeWidthLabel( pageContext ) )
            {
                return;
            }
            out.write( "\n<dd>" );
            {
                java.lang.String id = null;
                // The id width equals the for value in writeWidthLabel. The name
                // #content_panel[width] is the selector[property] form that the other pages use as
                // their id.
                id = (java.lang.String) "width";
                java.lang.String name = null;
                name = (java.lang.String) "#content_panel[width]";
                java.lang.String value = null;
                value = style.getCssValue(
                        "#content_panel",
                        "width" );
                NumberTag _jspx_th_theme_005fnumber_005f0 = new NumberTag();
                _jsp_getInstanceManager().newInstance(
                        _jspx_th_theme_005fnumber_005f0 );
                try
                {
                    _jspx_th_theme_005fnumber_005f0.setJspContext(pageContext);
                    _jspx_th_theme_005fnumber_005f0.setId(
                            id );
                    _jspx_th_theme_005fnumber_005f0.setName(
                            name );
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
            // Writes the px unit after the width field and starts the background color row.
            out.write( " px\n<dt>" );
            if ( writeBackgroundColorLabel( pageContext ) )
            {
                return;
            }
            out.write( "\n<dd>" );
            {
                java.lang.String id = null;
                // The id background_color matches writeBackgroundColorLabel's for value, while the
                // name keeps the #content_panel[background-color] form.
                id = (java.lang.String) "background_color";
                java.lang.String name = null;
                name = (java.lang.String) "#content_panel[background-color]";
                java.lang.String value = null;
                value = style.getCssValue(
                        "#content_panel",
                        "background-color" );
                ColorTag _jspx_th_theme_005fcolor_005f0 = new ColorTag();
                _jsp_getInstanceManager()
                        .newInstance( _jspx_th_theme_005fcolor_005f0 );
                try
                {
                    _jspx_th_theme_005fcolor_005f0.setJspContext(pageContext);
                    _jspx_th_theme_005fcolor_005f0.setId(
                            id );
                    _jspx_th_theme_005fcolor_005f0.setName(
                            name );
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
            out.write( "\n</dl>\n" );
            // Includes the border page with the query selector=#content_panel&type=border, so its
            // rows appear inside this fieldset after the background color row. Each part is
            // URL-encoded with the request's character encoding, so # is sent as %23 and the
            // included page reads the parameter back as #content_panel. The final false means out
            // is not flushed before the include.
            JspRuntimeLibrary.include( request,
                    response,
                    "web_viewer_style_border_element.jsp?"
                    + JspRuntimeLibrary
                            .URLEncode(
                                    "selector",
                                    request
                                            .getCharacterEncoding() )
                    + "="
                    + JspRuntimeLibrary
                            .URLEncode(
                                    "#content_panel",
                                    request
                                            .getCharacterEncoding() )
                    + "&"
                    + JspRuntimeLibrary
                            .URLEncode(
                                    "type",
                                    request
                                            .getCharacterEncoding() )
                    + "="
                    + JspRuntimeLibrary
                            .URLEncode(
                                    "border",
                                    request
                                            .getCharacterEncoding() ),
                    out, false );
            // Closes the fieldset only after the included border rows have been written.
            out.write( "\n</fieldset>\n" );
            out.write( '\n' );
        }
        catch ( Throwable t )
        {
            // SkipPageException stops the page quietly. Other throwables have the buffer flushed
            // if the response is committed, or cleared if not, before the error is handled.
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
                // A null pageContext means getPageContext failed, so the throwable is wrapped in a
                // ServletException instead of going to the page's error handling.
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
            // Returns the page context to the factory on every path, including the early returns
            // after the label helpers.
            _jspxFactory.releasePageContext( pageContext );
        }
    }

    /**
     * Writes the width label with the key label.width and for value width, the id given to the
     * number field. It returns false whenever doTag completes, and the tag is destroyed in
     * finally.
     */
    private boolean writeWidthLabel( javax.servlet.jsp.PageContext _jspx_page_context )
        throws Throwable
    {
        PageContext pageContext = (PageContext) _jspx_page_context;
        JspWriter out = pageContext.getOut();
        java.lang.String labelFor = null;
        labelFor = (java.lang.String) "width";
        java.lang.String label = null;
        label = (java.lang.String) "label.width";
        LabelTag _jspx_th_theme_005flabel_005f1 = new LabelTag();
        _jsp_getInstanceManager().newInstance( _jspx_th_theme_005flabel_005f1 );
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
        return false;
    }

    /**
     * Writes the background color label with the key label.background_color and for value
     * background_color, the id of the color field. Like writeWidthLabel, it returns false whenever
     * its tag completes.
     */
    private boolean writeBackgroundColorLabel( javax.servlet.jsp.PageContext _jspx_page_context )
        throws Throwable
    {
        PageContext pageContext = (PageContext) _jspx_page_context;
        JspWriter out = pageContext.getOut();
        java.lang.String labelFor = null;
        labelFor = (java.lang.String) "background_color";
        java.lang.String label = null;
        label = (java.lang.String) "label.background_color";
        LabelTag _jspx_th_theme_005flabel_005f2 = new LabelTag();
        _jsp_getInstanceManager().newInstance( _jspx_th_theme_005flabel_005f2 );
        try
        {
            _jspx_th_theme_005flabel_005f2.setJspContext(pageContext);
            _jspx_th_theme_005flabel_005f2.setFor(
                    labelFor );
            _jspx_th_theme_005flabel_005f2.setLabel(
                    label );
            _jspx_th_theme_005flabel_005f2.doTag();
        }
        finally
        {
            _jsp_getInstanceManager().destroyInstance(
                    _jspx_th_theme_005flabel_005f2 );
        }
        return false;
    }
}
