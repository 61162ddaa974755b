/*
 * Renders the background rows of a style editor as an HTML definition list for one CSS selector,
 * taken from the selector request parameter. _jspService reads the WebViewerStyle stored under the
 * request attribute style and then writes, in order, a color field, links to select and remove an
 * image, a hidden field with the current background-image, a position label, two position pickers
 * and a repeat drop-down. Each control's id is the selector followed by the CSS property in
 * brackets, and its starting value is style.getCssValue for that same selector and property. The
 * label and link helpers return a boolean that tells _jspService whether to stop writing.
 */
package org.apache.jsp.book;

import com.zensario.base.web.BasePage;
import com.zensario.base.web.tag.ColorTag;
import com.zensario.base.web.tag.DropDownBoxTag;
import com.zensario.base.web.tag.HiddenTag;
import com.zensario.base.web.tag.LabelTag;
import com.zensario.base.web.tag.LinkTag;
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
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.InstanceManagerFactory;
import org.apache.jasper.runtime.JspRuntimeLibrary;
import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.tomcat.InstanceManager;

/**
 * background color or image
 */
public final class web_005fviewer_005fstyle_005fbackground_005felement_jsp
    extends BasePage
    implements JspSourceDependent
{
    /**
     * One factory shared by every instance of this class; it hands out the page context at the
     * start of each request and takes it back in the finally block.
     */
    private static final JspFactory _jspxFactory = JspFactory
            .getDefaultFactory();

    /**
     * Filled once by the static block below with a single entry, /layout/common.jsp paired with a
     * long value, and returned as is by getDependants.
     */
    private static Map _jspx_dependants;

    /**
     * Built lazily by _jsp_getExpressionFactory. It is volatile so that the double-checked locking
     * there gives other request threads a fully built object.
     */
    private volatile ExpressionFactory _el_expressionfactory;

    /**
     * Built lazily by _jsp_getInstanceManager and then used to set up and tear down every tag
     * instance this page creates. It is volatile for the same double-checked locking reason.
     */
    private volatile InstanceManager _jsp_instancemanager;

    static
    {
        ( _jspx_dependants = new HashMap<>( 1 ) ).put( "/layout/common.jsp", 1629787166000L );
    }

    /**
     * Returns the static map itself, so every caller sees the same one-entry map built when the
     * class loaded.
     */
    public final Map getDependants()
    {
        return _jspx_dependants;
    }

    /**
     * Checks the field once without a lock and again inside synchronized(this). Only callers that
     * arrive before the first assignment contend, and the factory is looked up from the servlet
     * context at most once per instance.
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
     * Uses the same double-checked pattern. The manager comes from getServletConfig(), so this
     * must run after the servlet has been initialized, which holds for calls made while serving a
     * request.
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
     * Writes the whole fragment for one request. The style attribute must be set, because
     * getCssValue is called on it without a check. A missing selector parameter does not throw; it
     * only yields ids such as null[background-color], since StringBuilder.append writes null as
     * text.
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
            // Gets a page context with a session, an 8192-character buffer and auto-flush on. The
            // buffer is what lets out.clear() below and the error handler discard output that has
            // not yet been sent.
            pageContext = _jspxFactory.getPageContext( this, request,
                    response, null, true, 8192, true );
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();
            _jspx_out = out;

            out.write( '\n' );
            out.write( "\n\n\n\n\n" );
            // Throws away the blank lines written so far. This works because nothing has left the
            // 8192-character buffer yet, so the fragment starts with the newlines that follow.
            out.clear();
            out.write( '\n' );
            out.write( '\n' );
            out.write( '\n' );
            // Unchecked cast: any object other than a WebViewerStyle under this attribute throws
            // ClassCastException here, and the catch block below passes it to the page's error
            // handling.
            WebViewerStyle style = (WebViewerStyle) request
                    .getAttribute( "style" );
            String selector = request.getParameter( "selector" );
            out.write( "\n<dl>\n<dt>" );
            // writeColorOrImageLabel returns false on every normal path, so rendering carries on
            // to the color field. An exception from it goes straight to the catch block.
            if ( writeColorOrImageLabel( pageContext ) )
            {
                return;
            }
            out.write( "\n<dd>\n" );
            {
                java.lang.String id = null;
                // For a selector of #header this gives the id #header[background-color], and the
                // same selector and property then fetch the current value.
                id = (java.lang.String) new StringBuilder().append(
                        selector ).append( "[background-color]" ).toString();
                java.lang.String value = null;
                value = style.getCssValue(
                        selector,
                        "background-color" );
                // Every simple tag here follows the same steps. It is created with new, registered
                // with the instance manager, given the page context and attributes, and run with
                // doTag. It is destroyed in finally, so it is torn down even when doTag throws.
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
            // Each link helper returns true only when its tag's doEndTag returns SKIP_PAGE. The
            // return then skips everything after it, while the outer finally still releases the
            // page context.
            if (writeSelectImageLink(pageContext)) return;
            out.write( '\n' );
            if (writeRemoveImageLink(pageContext)) return;
            out.write( '\n' );
            {
                // The background image has no visible input on this page. Its current value goes
                // into a hidden field with id selector[background-image], written right after the
                // select and remove links.
                java.lang.String id = null;
                id = (java.lang.String) new StringBuilder().append(
                        selector ).append( "[background-image]" ).toString();
                java.lang.String value = null;
                value = style.getCssValue(
                        selector,
                        "background-image" );
                HiddenTag _jspx_th_theme_005fhidden_005f0 = new HiddenTag();
                _jsp_getInstanceManager().newInstance(
                        _jspx_th_theme_005fhidden_005f0 );
                try
                {
                    _jspx_th_theme_005fhidden_005f0.setJspContext(pageContext);
                    _jspx_th_theme_005fhidden_005f0.setId(
                            id );
                    _jspx_th_theme_005fhidden_005f0.setValue(
                            value );
                    _jspx_th_theme_005fhidden_005f0.doTag();
                }
                finally
                {
                    _jsp_getInstanceManager().destroyInstance(
                            _jspx_th_theme_005fhidden_005f0 );
                }
            }
            out.write( "\n<dt>" );
            {
                java.lang.String label = null;
                // The label is given the key label.position_option. Its for value is built the
                // same way as the x picker's id further down, so the label belongs to the position
                // row.
                label = (java.lang.String) "label.position_option";
                java.lang.String labelFor = null;
                labelFor = (java.lang.String) new StringBuilder().append(
                        selector ).append( "[-r-background-position-x]" ).toString();
                LabelTag _jspx_th_theme_005flabel_005f0 = new LabelTag();
                _jsp_getInstanceManager()
                        .newInstance( _jspx_th_theme_005flabel_005f0 );
                try
                {
                    _jspx_th_theme_005flabel_005f0.setJspContext(pageContext);
                    _jspx_th_theme_005flabel_005f0.setLabel(
                            label );
                    _jspx_th_theme_005flabel_005f0.setFor(
                            labelFor );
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
                // The x and y pickers use the -r- prefixed position properties. They differ only
                // in the suffix and in the type string, position_x or position_y, passed to
                // PickerTag.
                id = (java.lang.String) new StringBuilder().append(
                        selector ).append( "[-r-background-position-x]" ).toString();
                java.lang.String type = null;
                type = (java.lang.String) "position_x";
                java.lang.String value = null;
                value = style.getCssValue(
                        selector,
                        "-r-background-position-x" );
                PickerTag _jspx_th_theme_005fpicker_005f0 = new PickerTag();
                _jsp_getInstanceManager().newInstance(
                        _jspx_th_theme_005fpicker_005f0 );
                try
                {
                    _jspx_th_theme_005fpicker_005f0.setJspContext(pageContext);
                    _jspx_th_theme_005fpicker_005f0.setId(
                            id );
                    _jspx_th_theme_005fpicker_005f0.setType(
                            type );
                    _jspx_th_theme_005fpicker_005f0.setValue(
                            value );
                    _jspx_th_theme_005fpicker_005f0.doTag();
                }
                finally
                {
                    _jsp_getInstanceManager().destroyInstance(
                            _jspx_th_theme_005fpicker_005f0 );
                }
            }
            out.write( '\n' );
            {
                java.lang.String id = null;
                id = (java.lang.String) new StringBuilder().append(
                        selector ).append( "[-r-background-position-y]" ).toString();
                java.lang.String type = null;
                type = (java.lang.String) "position_y";
                java.lang.String value = null;
                value = style.getCssValue(
                        selector,
                        "-r-background-position-y" );
                PickerTag _jspx_th_theme_005fpicker_005f1 = new PickerTag();
                _jsp_getInstanceManager().newInstance(
                        _jspx_th_theme_005fpicker_005f1 );
                try
                {
                    _jspx_th_theme_005fpicker_005f1.setJspContext(pageContext);
                    _jspx_th_theme_005fpicker_005f1.setId(
                            id );
                    _jspx_th_theme_005fpicker_005f1.setType(
                            type );
                    _jspx_th_theme_005fpicker_005f1.setValue(
                            value );
                    _jspx_th_theme_005fpicker_005f1.doTag();
                }
                finally
                {
                    _jsp_getInstanceManager().destroyInstance(
                            _jspx_th_theme_005fpicker_005f1 );
                }
            }
            out.write( '\n' );
            {
                java.lang.String id = null;
                id = (java.lang.String) new StringBuilder().append(
                        selector ).append( "[background-repeat]" ).toString();
                java.lang.String value = null;
                value = style.getCssValue(
                        selector,
                        "background-repeat" );
                java.lang.String modelHandler = null;
                // The repeat drop-down names its model handler as a plain class-name string. The
                // value selected on load is the current background-repeat for the selector.
                modelHandler = (java.lang.String) "com.zensario.theme.BackgroundImageRepeatGroupModelHandler";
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
            // Closes the list opened before the first label. The dt and dd elements are written
            // without end tags, which HTML permits inside a dl.
            out.write( "\n</dl>\n" );
            out.write( '\n' );
        }
        catch ( Throwable t )
        {
            // A SkipPageException is swallowed without output, because a tag has asked for the
            // page to stop. Any other throwable goes through buffer cleanup and then to the page's
            // error handling.
            if ( !( t instanceof SkipPageException ) )
            {
                out = _jspx_out;
                // If the response is already committed, what is buffered is flushed so the client
                // receives it. Otherwise the buffer is cleared so error output starts from an
                // empty body. An IOException here is ignored so that the original throwable is the
                // one reported.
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
                // pageContext is still null only when getPageContext itself failed. In that case
                // there is no page context to handle the error, so the throwable is wrapped in a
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
            // Runs on every path, including the early returns after the helper checks, so the page
            // context always goes back to the factory.
            _jspxFactory.releasePageContext( pageContext );
        }
    }

    /**
     * Writes the row heading through LabelTag with the key label.background_color_or_image and no
     * for value, so the heading is not tied to one field. It returns false whenever doTag
     * completes; an exception propagates to _jspService.
     */
    private boolean writeColorOrImageLabel( javax.servlet.jsp.PageContext _jspx_page_context )
        throws Throwable
    {
        PageContext pageContext = (PageContext) _jspx_page_context;
        JspWriter out = pageContext.getOut();
        java.lang.String label = null;
        label = (java.lang.String) "label.background_color_or_image";
        LabelTag _jspx_th_theme_005flabel_005f1 = new LabelTag();
        _jsp_getInstanceManager().newInstance( _jspx_th_theme_005flabel_005f1 );
        try
        {
            _jspx_th_theme_005flabel_005f1.setJspContext(pageContext);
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
     * Uses the classic tag protocol: set the page context, set a null parent because the link is
     * not nested in another tag, call doStartTag and then doEndTag. The link has no body, so only
     * the doEndTag result decides the return value: true for SKIP_PAGE, false otherwise.
     */
    private boolean writeSelectImageLink( javax.servlet.jsp.PageContext _jspx_page_context )
        throws Throwable
    {
        PageContext pageContext = (PageContext) _jspx_page_context;
        JspWriter out = pageContext.getOut();
        java.lang.String id = null;
        id = (java.lang.String) "select_image";
        LinkTag _jspx_th_theme_005flink_005f0 = new LinkTag();
        _jsp_getInstanceManager().newInstance( _jspx_th_theme_005flink_005f0 );
        try
        {
            _jspx_th_theme_005flink_005f0.setPageContext( (PageContext) _jspx_page_context );
            _jspx_th_theme_005flink_005f0.setParent( (Tag) null );
            boolean dialog = false;
            // dialog ends up true for the select link. The remove link helper never calls
            // setDialog, so that tag keeps whatever default it has.
            dialog = true;
            _jspx_th_theme_005flink_005f0.setId(
                    id );
            _jspx_th_theme_005flink_005f0.setDialog(
                    dialog );
            int _jspx_eval_theme_005flink_005f0 = _jspx_th_theme_005flink_005f0.doStartTag();
            if ( _jspx_th_theme_005flink_005f0.doEndTag() == Tag.SKIP_PAGE )
            {
                return true;
            }
        }
        finally
        {
            // Hands the tag to JspRuntimeLibrary.releaseTag in finally, passing false because this
            // instance is not kept for reuse, so it is released even if doStartTag or doEndTag
            // throws.
            InstanceManager instanceManager = _jsp_getInstanceManager();
            JspRuntimeLibrary.releaseTag( _jspx_th_theme_005flink_005f0,
                    instanceManager, false );
        }
        return false;
    }

    /**
     * Same protocol and cleanup as writeSelectImageLink, with the id remove_image and no dialog
     * flag. It returns true only if doEndTag gives SKIP_PAGE.
     */
    private boolean writeRemoveImageLink( javax.servlet.jsp.PageContext _jspx_page_context )
        throws Throwable
    {
        PageContext pageContext = (PageContext) _jspx_page_context;
        JspWriter out = pageContext.getOut();
        java.lang.String id = null;
        id = (java.lang.String) "remove_image";
        LinkTag _jspx_th_theme_005flink_005f1 = new LinkTag();
        _jsp_getInstanceManager().newInstance( _jspx_th_theme_005flink_005f1 );
        try
        {
            _jspx_th_theme_005flink_005f1.setPageContext( (PageContext) _jspx_page_context );
            _jspx_th_theme_005flink_005f1.setParent( (Tag) null );
            _jspx_th_theme_005flink_005f1.setId(
                    id );
            int _jspx_eval_theme_005flink_005f1 = _jspx_th_theme_005flink_005f1.doStartTag();
            if ( _jspx_th_theme_005flink_005f1.doEndTag() == Tag.SKIP_PAGE )
            {
                return true;
            }
        }
        finally
        {
            InstanceManager instanceManager = _jsp_getInstanceManager();
            JspRuntimeLibrary.releaseTag( _jspx_th_theme_005flink_005f1,
                    instanceManager, false );
        }
        return false;
    }
}
