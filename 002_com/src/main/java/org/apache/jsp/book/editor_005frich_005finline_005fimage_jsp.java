/*
 * Writes the hidden inline image overlay form for the rich editor, posted as multipart/form-data.
 * The form has three item groups, marked "item file", "item reference" and "item url": a file
 * upload with a clipboard paste hint, a book drop-down with chapter select and image panel, and a
 * URL label and field. Only the file group is written without display: none, which matches the
 * mode radio's initial value "file". Radio group, drop-down, label and text fields are simple tags
 * run through doTag; only the "add" link uses the classic tag lifecycle and can end the page
 * early.
 */
package org.apache.jsp.book;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.tag.DropDownBoxTag;
import com.zensario.base.web.tag.LabelTag;
import com.zensario.base.web.tag.LinkTag;
import com.zensario.base.web.tag.RadioGroupTag;
import com.zensario.base.web.tag.TextTag;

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

import org.apache.jasper.runtime.InstanceManagerFactory;
import org.apache.jasper.runtime.JspRuntimeLibrary;
import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.tomcat.InstanceManager;

/**
 * JSP template rendered for rich editor inline image.
 */
@SuppressWarnings("unchecked")
public final class editor_005frich_005finline_005fimage_jsp extends BasePage implements JspSourceDependent {

    private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

    private static Map dependants;

    static {
        // A single included layout path with its long value, exposed through getDependants.
        dependants = new HashMap(1);
        dependants.put("/layout/common.jsp", Long.valueOf(1629787166000L));
    }

    public final Map getDependants() {
        return dependants;
    }

    private volatile ExpressionFactory _el_expressionfactory;

    /**
     * Double-checked lazy initialisation through the volatile field, so concurrent first calls
     * store one factory.
     */
    private ExpressionFactory _jsp_getExpressionFactory() {
        if (_el_expressionfactory == null) {
            synchronized (this) {
                if (_el_expressionfactory == null) {
                    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).
                           getExpressionFactory();
                }
            }
        }
        return _el_expressionfactory;
    }

    private volatile InstanceManager _jsp_instancemanager;

    /**
     * Lazily obtains the InstanceManager that every render helper uses to prepare its tag and
     * dispose of it afterwards.
     */
    private InstanceManager _jsp_getInstanceManager(){
        if (_jsp_instancemanager == null) {
            synchronized (this) {
                if (_jsp_instancemanager == null) {
                    _jsp_instancemanager = InstanceManagerFactory.getInstanceManager(getServletConfig());
                }
            }
        }
        return _jsp_instancemanager;
    }

    @Override
    public final void initPage(){
    }

    private static void destroyPage(){
    }

    @Override
    public final void _jspService(HttpServletRequest request, HttpServletResponse response)
          throws IOException, ServletException {

        final PageContext pageContext;
        JspWriter out = null;
        JspWriter _jspx_out = null;
        PageContext _jspx_page_context = null;

        try {
            response.setContentType("text/html; charset=UTF-8");
            // No error page URL, a session is needed, an 8192-byte buffer, and auto-flush.
            pageContext = _jspxFactory.getPageContext(this, request, response,
                        null, true, 8192, true);
            _jspx_page_context = pageContext;
            pageContext.getServletContext();
            pageContext.getServletConfig();
            pageContext.getSession();
            out = pageContext.getOut();
            _jspx_out = out;

            out.write('\n');
      out.write("\n\n\n\n\n");
      // Drops the leading blank lines so the output begins at the form markup.
      out.clear();
      out.write('\n');

      out.write("\n<form id=\"inline_image_overlay\" class=\"re_overlay\" style=\"display: none;\"\n");
      out.write("action=\"#\" method=\"post\" enctype=\"multipart/form-data\">\n<header>\n");
  // The return value is ignored because the simple-tag helpers always return false.
  renderModeRadios(pageContext);

      out.write("\n</header>\n<section>\n<p class=\"item file\" style=\"height: 20px;\">\n<span class=\"upload_link\">\n<a class=\"link\" href=\"#\">");
      out.print( I18n.getText("label.upload"));
      out.write("</a>\n<input id=\"inline_image_file\" name=\"file\" type=\"file\">\n</span>\n<p class=\"item file clipboard_message\">");
      out.print( I18n.getText("label.paste_clipboard_image"));
      out.write("\n<p class=\"item reference\" style=\"display: none;\">\n");
  // The book drop-down is the first control of the hidden reference group.
  renderBookDropDown(pageContext);

      // The chapter select and the image panel are written with ids only and no content.
      out.write("\n<select id=\"inline_image_chapter_id\"></select>\n<div id=\"inline_image_panel\" class=\"item reference\" style=\"display: none;\"></div>\n<dl>\n<dt class=\"item url\" style=\"display: none;\">");
  renderUrlLabel(pageContext);

      out.write("\n<dd class=\"item url\" style=\"display: none;\">");
  renderUrlText(pageContext);

      out.write("\n</dl>\n</section>\n<footer>\n");
  // Only the link tag can stop the page; on SKIP_PAGE the footer and form stay unclosed.
  if (renderAddLink(pageContext)) return;
      out.write("\n</footer>\n</form>\n");
      out.write('\n');
        } catch (Throwable t) {
            // SkipPageException ends quietly; other throwables flush a committed response or clear
            // an uncommitted buffer, then go to the page context's handler, or are wrapped when no
            // context exists.
            if (!(t instanceof SkipPageException)){
                out = _jspx_out;
                if (out != null && out.getBufferSize() != 0)
                    try {
                        if (response.isCommitted()) {
                            out.flush();
                        } else {
                            out.clearBuffer();
                        }
                    } catch (IOException e) {}
                if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
                else throw new ServletException(t);
            }
        } finally {
            // Releases the page context on every exit, including the early return.
            _jspxFactory.releasePageContext(_jspx_page_context);
        }
    }


  /**
   * Simple-tag lifecycle: the instance manager prepares the tag, setJspContext gives it the page,
   * doTag renders it, and destroyInstance runs in finally even if doTag throws.
   */
  private boolean renderModeRadios(PageContext pageContext) throws Throwable {
    JspWriter out = pageContext.getOut();
    RadioGroupTag __tag_t = new RadioGroupTag();
    _jsp_getInstanceManager().newInstance(__tag_t);
    try {
      __tag_t.setJspContext(pageContext);
      __tag_t.setName("mode");
      // The initial value "file" fits the markup, where the file group is the only one not hidden.
      __tag_t.setValue("file");
      // The handler is passed as one string: a fully qualified class name followed by a suffix
      // after the semicolon.
      __tag_t.setHandler("com.zensario.book.domain.ImageUploadGroupModelHandler;exclude_other");
      __tag_t.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(__tag_t);
    }
    return false;
  }

  private boolean renderBookDropDown(PageContext pageContext) throws Throwable {
    JspWriter out = pageContext.getOut();
    DropDownBoxTag __tag_t = new DropDownBoxTag();
    _jsp_getInstanceManager().newInstance(__tag_t);
    try {
      __tag_t.setJspContext(pageContext);
      // The drop-down is named inline_image_book_id, beside the inline_image_chapter_id select
      // written by the caller.
      __tag_t.setName("inline_image_book_id");
      __tag_t.setHandler("com.zensario.book.domain.BookGroupModelHandler");
      __tag_t.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(__tag_t);
    }
    return false;
  }

  private boolean renderUrlLabel(PageContext pageContext) throws Throwable {
    JspWriter out = pageContext.getOut();
    LabelTag __tag_t = new LabelTag();
    _jsp_getInstanceManager().newInstance(__tag_t);
    try {
      __tag_t.setJspContext(pageContext);
      // The label's "for" value must match the name given to the text field in renderUrlText, so
      // both change together.
      __tag_t.setFor("inline_image_url");
      __tag_t.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(__tag_t);
    }
    return false;
  }

  private boolean renderUrlText(PageContext pageContext) throws Throwable {
    JspWriter out = pageContext.getOut();
    TextTag __tag_t = new TextTag();
    _jsp_getInstanceManager().newInstance(__tag_t);
    try {
      __tag_t.setJspContext(pageContext);
      __tag_t.setName("inline_image_url");
      // The field type is "url" and the size is "x-large"; the name is the one the label refers
      // to.
      __tag_t.setType("url");
      __tag_t.setSize("x-large");
      __tag_t.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(__tag_t);
    }
    return false;
  }

  /**
   * Classic lifecycle for the "add" link: it is prepared, given the page context and no parent,
   * and released in finally. It returns true only when doEndTag asks to skip the rest of the page.
   */
  private boolean renderAddLink(PageContext pageContext) throws Throwable {
    JspWriter out = pageContext.getOut();
    LinkTag __tag_t = new LinkTag();
    _jsp_getInstanceManager().newInstance(__tag_t);
    try {
      __tag_t.setPageContext(pageContext);
      __tag_t.setParent(null);
      __tag_t.setId("add");
      int __tag_eventCode = __tag_t.doStartTag();
      if (__tag_t.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
    } finally {
      JspRuntimeLibrary.releaseTag(__tag_t, _jsp_getInstanceManager(), false);
    }
    return false;
  }
}
