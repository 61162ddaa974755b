/*
 * Renders the form fragment for the top area of a web viewer: logo, title and tool placement. The
 * logo fieldset holds a label, select and remove links, a hidden field with the current logo id,
 * and an included location editor for "#logo". The style's document type then decides the title
 * fieldset: font, location and icon editors for a book; a single font editor for an article; none
 * for any other type. A tool location fieldset always closes the fragment. The link helpers use
 * the classic tag lifecycle and return true when a tag asks to skip the page, which makes the
 * service method return at once.
 */
package org.apache.jsp.book;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.book.domain.DocumentType;
import com.zensario.book.webviewer.style.WebViewerStyle;

import javax.servlet.ServletException;
import javax.servlet.jsp.PageContext;

public final class web_005fviewer_005fstyle_005ftop_005fobject_jsp extends BasePage implements org.apache.jasper.runtime.JspSourceDependent {

  private static final javax.servlet.jsp.JspFactory _jspxFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();

  private static java.util.Map _jspx_dependants;

  static {
    _jspx_dependants = new java.util.HashMap(1);
    _jspx_dependants.put("/layout/common.jsp", 1629787166000L);
  }

  public final java.util.Map getDependants() {
    return _jspx_dependants;
  }

  /**
   * Filled lazily by the double-checked getters below; volatile keeps an unlocked reader from
   * seeing a partly published reference.
   */
  private volatile javax.el.ExpressionFactory _el_expressionfactory;
  private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;

  private javax.el.ExpressionFactory _jsp_getExpressionFactory() {
    if (_el_expressionfactory == null) {
      synchronized (this) {
        if (_el_expressionfactory == null) {
          _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
        }
      }
    }
    return _el_expressionfactory;
  }

  /**
   * Returns the manager that registers and later destroys every tag created on this page, creating
   * it under the lock only on first use.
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
  public final void initPage() {
  }

  public final void _jspInit() {
  }

  @Override
  public final void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
        throws java.io.IOException, javax.servlet.ServletException {

    final javax.servlet.jsp.PageContext pageContext;
    javax.servlet.http.HttpSession session = null;
    final javax.servlet.ServletContext application;
    final javax.servlet.ServletConfig config;
    javax.servlet.jsp.JspWriter out = null;
    final java.lang.Object page = this;
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      response.setContentType("text/html; charset=UTF-8");
      // No error page, session required, 8192-byte buffer, autoflush on; the writer taken from
      // this context is shared by every helper.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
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

	// Drops the leading newlines still held in the buffer, so the output begins with the first
	// fieldset.
	out.clear();

      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      
	// A missing "style" attribute leaves this null, and style.getLogoId() then throws into the
	// catch block below.
	final WebViewerStyle style = (WebViewerStyle)request.getAttribute("style");

      out.write("\n");
      out.write("<fieldset id=\"title_and_logo\" class=\"column samll\">\n");
      out.write("<legend><span>");
      out.print( I18n.getText("label.logo") );
      out.write("</span></legend>\n");
      out.write("<dl>\n");
      out.write("<dt>");
      if (renderLogoLabel(_jspx_page_context))
        return;
      out.write("\n");
      out.write("<dd>\n");

	// If the select link's end tag returns SKIP_PAGE, the helper returns true and the method exits
	// here; the finally block still releases the page context.
	if (renderSelectLogoLink(_jspx_page_context))
		return;

      out.write('\n');

	if (renderRemoveLogoLink(_jspx_page_context))
		return;

      out.write('\n');
      // The hidden input carries the current logo id under id "logo_id"; no name is set, only the
      // id and the value.
      com.zensario.base.web.tag.HiddenTag _jspx_th_t_hidden_0 = new com.zensario.base.web.tag.HiddenTag();
      _jsp_getInstanceManager().newInstance(_jspx_th_t_hidden_0);
      try {
        _jspx_th_t_hidden_0.setJspContext(_jspx_page_context);
        _jspx_th_t_hidden_0.setId("logo_id");
        _jspx_th_t_hidden_0.setValue(style.getLogoId());
        _jspx_th_t_hidden_0.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(_jspx_th_t_hidden_0);
      }
      out.write('\n');
      out.write("</dl>\n");
      // Location editor for the logo, selector "#logo" URL-encoded as %23logo in the query string.
      org.apache.jasper.runtime.JspRuntimeLibrary.include(request, response, "web_viewer_style_location_element.jsp" + "?" + org.apache.jasper.runtime.JspRuntimeLibrary.URLEncode("selector", request.getCharacterEncoding())+ "=" + org.apache.jasper.runtime.JspRuntimeLibrary.URLEncode("#logo", request.getCharacterEncoding()), out, false);
      out.write('\n');
      out.write("</fieldset>\n");

	// The BOOK and ARTICLE checks are independent, and both write a fieldset with id "book_title";
	// a type that is neither gets no title fieldset at all.
	if (style.getType() == DocumentType.BOOK) {

      out.write("\n");
      out.write("<fieldset id=\"book_title\" class=\"column samll\">\n");
      out.write("<legend><span>");
      out.print( I18n.getText("label.book_title") );
      out.write("</span></legend>\n");
      org.apache.jasper.runtime.JspRuntimeLibrary.include(request, response, "web_viewer_style_font_element.jsp" + "?" + org.apache.jasper.runtime.JspRuntimeLibrary.URLEncode("selector", request.getCharacterEncoding())+ "=" + org.apache.jasper.runtime.JspRuntimeLibrary.URLEncode("#book_title", request.getCharacterEncoding()), out, false);
      out.write('\n');
      org.apache.jasper.runtime.JspRuntimeLibrary.include(request, response, "web_viewer_style_location_element.jsp" + "?" + org.apache.jasper.runtime.JspRuntimeLibrary.URLEncode("selector", request.getCharacterEncoding())+ "=" + org.apache.jasper.runtime.JspRuntimeLibrary.URLEncode("#book_title", request.getCharacterEncoding()), out, false);
      out.write('\n');
      // Passes the current padding-left, background image, x and y position and repeat values of
      // "#book_title" as query parameters. String.valueOf turns each value into text, and a null
      // object reference becomes the text "null".
      org.apache.jasper.runtime.JspRuntimeLibrary.include(request, response, "web_viewer_style_icon_element.jsp" + "?" + org.apache.jasper.runtime.JspRuntimeLibrary.URLEncode("selector", request.getCharacterEncoding())+ "=" + org.apache.jasper.runtime.JspRuntimeLibrary.URLEncode("#book_title", request.getCharacterEncoding())+ "&" + org.apache.jasper.runtime.JspRuntimeLibrary.URLEncode("padding_left", request.getCharacterEncoding())+ "=" + org.apache.jasper.runtime.JspRuntimeLibrary.URLEncode(String.valueOf( style.getCssValue("#book_title", "padding-left")), request.getCharacterEncoding())+ "&" + org.apache.jasper.runtime.JspRuntimeLibrary.URLEncode("image_url", request.getCharacterEncoding())+ "=" + org.apache.jasper.runtime.JspRuntimeLibrary.URLEncode( String.valueOf(style.getCssValue("#book_title", "background-image")), request.getCharacterEncoding())+ "&" + org.apache.jasper.runtime.JspRuntimeLibrary.URLEncode("position_x", request.getCharacterEncoding())+ "=" + org.apache.jasper.runtime.JspRuntimeLibrary.URLEncode( String.valueOf(style.getCssValue("#book_title", "background-position-x")), request.getCharacterEncoding())+ "&" + org.apache.jasper.runtime.JspRuntimeLibrary.URLEncode("position_y", request.getCharacterEncoding())+ "=" + org.apache.jasper.runtime.JspRuntimeLibrary.URLEncode( String.valueOf(style.getCssValue("#book_title", "background-position-y")), request.getCharacterEncoding())+ "&" + org.apache.jasper.runtime.JspRuntimeLibrary.URLEncode("repeat", request.getCharacterEncoding())+ "=" + org.apache.jasper.runtime.JspRuntimeLibrary.URLEncode( String.valueOf(style.getCssValue("#book_title", "background-repeat")), request.getCharacterEncoding()), out, false);
      out.write('\n');
      out.write("</fieldset>\n");

	}
	
      out.write('\n');

	// Article titles are edited through the "h1.header" selector, with only a font editor and the
	// label.title caption.
	if (style.getType() == DocumentType.ARTICLE) {

      out.write("\n");
      out.write("<fieldset id=\"book_title\" class=\"column samll\">\n");
      out.write("<legend><span>");
      out.print( I18n.getText("label.title") );
      out.write("</span></legend>\n");
      org.apache.jasper.runtime.JspRuntimeLibrary.include(request, response, "web_viewer_style_font_element.jsp" + "?" + org.apache.jasper.runtime.JspRuntimeLibrary.URLEncode("selector", request.getCharacterEncoding())+ "=" + org.apache.jasper.runtime.JspRuntimeLibrary.URLEncode("h1.header", request.getCharacterEncoding()), out, false);
      out.write('\n');
      out.write("</fieldset>\n");

	}
	
      out.write("\n");
      out.write("<fieldset id=\"tool\" class=\"column samll\">\n");
      out.write("<legend><span>");
      out.print( I18n.getText("label.tool") );
      out.write("</span></legend>\n");
      // Shown for every document type, after any title fieldset.
      org.apache.jasper.runtime.JspRuntimeLibrary.include(request, response, "web_viewer_style_location_element.jsp" + "?" + org.apache.jasper.runtime.JspRuntimeLibrary.URLEncode("selector", request.getCharacterEncoding())+ "=" + org.apache.jasper.runtime.JspRuntimeLibrary.URLEncode("#tool", request.getCharacterEncoding()), out, false);
      out.write('\n');
      out.write("</fieldset>\n");
      out.write('\n');
    } catch (java.lang.Throwable t) {
      // SkipPageException is swallowed. Other throwables first have the buffer flushed if the
      // response is committed, or cleared if not, and are then passed to the page context's
      // handler.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try {
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Unlike the other labels, this one sets no forId, so it is not tied to an input; it always
   * returns false.
   */
  private boolean renderLogoLabel(final PageContext _jspx_page_context)
        throws java.lang.Throwable{ final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    com.zensario.base.web.tag.LabelTag _jspx_th_t_label_0 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_label_0);
    try {
      _jspx_th_t_label_0.setJspContext(_jspx_page_context);
      _jspx_th_t_label_0.setKey("label.logo");
      _jspx_th_t_label_0.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_label_0);
    }
    return false;}

  /**
   * Classic tag order: set the page context, then a null parent since the link is not nested, then
   * attributes, then start and end tags. Only SKIP_PAGE from doEndTag yields true. releaseTag in
   * finally frees the tag however the method exits.
   */
  private boolean renderSelectLogoLink(final PageContext _jspx_page_context)
        throws java.lang.Throwable{ final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    com.zensario.base.web.tag.LinkTag _jspx_th_t_link_0 = new com.zensario.base.web.tag.LinkTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_link_0);
    try {
      _jspx_th_t_link_0.setPageContext(_jspx_page_context);
      _jspx_th_t_link_0.setParent( null );
      _jspx_th_t_link_0.setId("select_logo");
      // Pressed is set only on the select link, not on the remove link below.
      _jspx_th_t_link_0.setPressed(true);
      _jspx_th_t_link_0.doStartTag();
      if (_jspx_th_t_link_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_t_link_0, _jsp_getInstanceManager(), false);
    }
    return false;}

  /**
   * Same lifecycle as the select link, with id "remove_logo" and no pressed flag; returns true
   * only when doEndTag asks to skip the page.
   */
  private boolean renderRemoveLogoLink(final PageContext _jspx_page_context)
        throws java.lang.Throwable{ final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    com.zensario.base.web.tag.LinkTag _jspx_th_t_link_1 = new com.zensario.base.web.tag.LinkTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_link_1);
    try {
      _jspx_th_t_link_1.setPageContext(_jspx_page_context);
      _jspx_th_t_link_1.setParent( null );
      _jspx_th_t_link_1.setId("remove_logo");
      _jspx_th_t_link_1.doStartTag();
      if (_jspx_th_t_link_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_t_link_1, _jsp_getInstanceManager(), false);
    }
    return false;}
}
