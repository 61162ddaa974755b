/*
 * Renders the page for one drive file. It has a header with the escaped file name, a back link, a
 * link to the rename page and upload forms for replacing the file and for subtitles, plus an
 * ffmpeg link that depends on a condition. Below the header come a status panel chosen by the mode
 * request attribute and the video and file-info panels filled from ${video.text} and
 * ${video_tab.text}. A closing script creates the client-side DriveFile object and binds arrow
 * keys to seeking. _jspService reads file and mode from request attributes. The link helpers
 * return true on SKIP_PAGE, which makes _jspService return immediately.
 */
package org.apache.jsp.drive;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.drive.domain.DriveFile;

import javax.servlet.ServletException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

/**
 * Compiled page showing a drive file with its video, file info and upload forms.
 */
public final class view_jsp extends com.zensario.base.web.BasePage
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * One factory is shared by every instance. It obtains and releases the page context per request
   * and provides the JSP application context.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();

  /**
   * Maps the included /layout/common.jsp to a modification stamp. getDependants hands out this
   * same map.
   */
  private static java.util.Map<java.lang.String,java.lang.Long> _jspx_dependants;

  static {
    _jspx_dependants = new java.util.HashMap<>(1);
    _jspx_dependants.put("/layout/common.jsp", 1629787166000L);
  }

  public final java.util.Map<java.lang.String,java.lang.Long> getDependants() {
    return _jspx_dependants;
  }

  /**
   * Both fields are lazily created by double-checked locking. volatile makes a fully built value
   * visible to other threads.
   */
  private volatile javax.el.ExpressionFactory _el_expressionfactory;
  private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;

  /**
   * The unlocked check skips synchronisation once the field is set. The check under the lock keeps
   * two racing threads from both creating it.
   */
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
    final java.lang.Object page = this;
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      response.setContentType("text/html; charset=UTF-8");
      // The arguments are: no error page URL, a session is needed, an 8192-byte buffer and
      // autoflush on. The content type is set first so the writer uses UTF-8.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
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
      // Drops the newlines written so far. This is possible because nothing has left the 8192-byte
      // buffer yet.
      out.clear();
      out.write('\n');
      out.write('\n');
      out.write('\n');
      // file is dereferenced below without a null check, so the request must carry a file
      // attribute. mode may be null.
      com.zensario.drive.domain.DriveFile file = (com.zensario.drive.domain.DriveFile) request.getAttribute("file");
      java.lang.String mode = (java.lang.String) request.getAttribute("mode");
      out.write("\n<div id=\"app_header\">\n<h1>");
      // EL finds the file request attribute. Its name goes through escapeHtml, e.g. a<b is written
      // as a&lt;b.
      out.write(escapeHtml((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${file.name}", java.lang.String.class, (PageContext)pageContext, null)));
      out.write("</h1>\n<div>\n");
      // Each link helper returns true when its tag returns SKIP_PAGE. Returning then ends the
      // page, while the finally still releases the page context.
      if (renderBackLink(_jspx_page_context)) {
        return;
      }
      out.write('\n');
      if (renderUpdateTitleLink(_jspx_page_context)) {
        return;
      }
      out.write('\n');
      // The change-file form is written only when the file has an upload. The subtitles form below
      // is always written.
      if (file.getUpload() != null) {
        out.write("\n<form id=\"change_file_form\" class=\"upload_link_form inline_upload decorate\" method=\"post\" enctype=\"multipart/form-data\">\n<span class=\"upload_link\">\n<a class=\"link\" href=\"#\">");
        java.lang.String changeFileKey = (java.lang.String) "label.change_file";
        out.print(I18n.getText(changeFileKey));
        out.write("</a>\n<input id=\"change_file\" name=\"file\" type=\"file\" style=\"width: 90px;\">\n</span>\n</form>\n");
      }
      out.write("\n<form id=\"set_subtitles_form\" class=\"upload_link_form inline_upload decorate\" method=\"post\" enctype=\"multipart/form-data\">\n<span class=\"upload_link\">\n<a class=\"link\" href=\"#\">");
      java.lang.String subtitlesKey = (java.lang.String) "label.set_subtitles";
      out.print(I18n.getText(subtitlesKey));
      out.write("</a>\n<input id=\"subtitles_file\" name=\"file\" type=\"file\">\n</span>\n</form>\n");
      // The ffmpeg link is written only when DriveFile.applyCreateHook() returns true.
      if (DriveFile.applyCreateHook()) {
        out.write('\n');
        if (renderSetFfmpegLink(_jspx_page_context)) {
          return;
        }
        out.write('\n');
      }
      out.write("\n</div>\n</div>\n<div id=\"drive_caution\" class=\"rabbitz_caution\" style=\"display: none;\"></div>\n<div id=\"drive_explorer\" class=\"drive_explorer\" style=\"display: none;\"></div>\n");
      // Comparing with the constant first means a null mode matches none of the branches, so no
      // status panel is written.
      if ("unsupported_encoding".equals(mode)) {
        out.write("\n<div id=\"unsupported_encoding_panel\">\n<div class=\"rabbitz_caution\">");
        java.lang.String unsupportedKey = (java.lang.String) "label.unsupported_encoding";
        out.print(I18n.getText(unsupportedKey));
        out.write("</div>\n<div>\n");
        if (renderEncodingFileLink(_jspx_page_context)) {
          return;
        }
        out.write("\n</div>\n</div>\n");
      } else if ("file_encoding_is_progressing".equals(mode)) {
        out.write("\n<div class=\"rabbitz_caution\">");
        java.lang.String encodingKey = (java.lang.String) "label.file_encoding_is_progressing";
        out.print(I18n.getText(encodingKey));
        out.write("</div>\n");
      } else if ("other_file_encoding_is_progressing".equals(mode)) {
        out.write("\n<div class=\"rabbitz_caution\">");
        java.lang.String otherEncodingKey = (java.lang.String) "label.other_file_encoding_is_progressing";
        out.print(I18n.getText(otherEncodingKey));
        out.write("</div>\n");
      }
      out.write("\n<div id=\"video_panel\">");
      // Both panel texts are written as given, not through escapeHtml, so any markup they hold
      // reaches the page.
      out.write((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${video.text}", java.lang.String.class, (PageContext)pageContext, null));
      out.write("</div>\n<div id=\"file_info_panel\">");
      out.write((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${video_tab.text}", java.lang.String.class, (PageContext)pageContext, null));
      out.write("</div>\n<script>\nnew DriveFile(\"");
      out.write((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${file.id}", java.lang.String.class, (PageContext)pageContext, null));
      // The bindings move the element returned by down() under video_panel: 5 for left/right and
      // 30 with shift. For example, a currentTime of 12 becomes 17 or 42.
      out.write("\");\nexecuter.bind(\"right\", function(event) {\n$(\"video_panel\").down().currentTime += 5;\n});\nexecuter.bind(\"left\", function(event) {\n$(\"video_panel\").down().currentTime -= 5;\n});\nexecuter.bind(\"shift_right\", function(event) {\n$(\"video_panel\").down().currentTime += 30;\n});\nexecuter.bind(\"shift_left\", function(event) {\n$(\"video_panel\").down().currentTime -= 30;\n});\n</script>\n");
      out.write('\n');
    } catch (java.lang.Throwable t) {
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        // A SkipPageException ends the page silently. For other errors, buffered output is flushed
        // if the response is committed, otherwise cleared. IOExceptions here are ignored so the
        // original error is reported.
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0){
          try {
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (java.io.IOException e) {}
        }
        if (_jspx_page_context != null) {
          _jspx_page_context.handlePageException(t);
        } else {
          throw new ServletException(t);
        }
      }
    } finally {
      // Runs on every path, including early returns, so the page context always goes back to the
      // factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Encodes the given text for output as HTML element content.
   */
  private static java.lang.String escapeHtml(final java.lang.String text) {
    // A null name yields an empty string rather than the text null.
    if (text == null) {
      return "";
    }
    // The 16 extra characters leave headroom for entity growth, and the builder grows further if
    // needed. Example: Tom's <b> becomes Tom&#39;s &lt;b&gt;.
    final java.lang.StringBuilder sb = new java.lang.StringBuilder(text.length() + 16);
    for (int i = 0; i < text.length(); i++) {
      final char c = text.charAt(i);
      // Only these five characters are replaced. All other characters, including non-ASCII ones,
      // are copied unchanged.
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Renders the back link to the drive; returns true when the rest of the page is to be skipped.
   */
  private boolean renderBackLink(
      final javax.servlet.jsp.PageContext pageContext)
      throws java.lang.Exception {

    final javax.servlet.jsp.JspWriter out = pageContext.getOut();
    com.zensario.base.web.tag.LinkTag backLink = new com.zensario.base.web.tag.LinkTag();
    _jsp_getInstanceManager().newInstance(backLink);
    try {
      backLink.setPageContext(pageContext);
      backLink.setParent(null);
      backLink.setId("back");
      // A fixed target, unlike the form page's back link, which points at the file's view URL.
      backLink.setHref( "/!#/r/drive" );
      backLink.doStartTag();
      if (backLink.doEndTag() == Tag.SKIP_PAGE) {
        return true;
      }
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(backLink, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Renders the link to the page for changing the file's name.
   */
  private boolean renderUpdateTitleLink(
      final javax.servlet.jsp.PageContext pageContext)
      throws java.lang.Exception {

    final javax.servlet.jsp.JspWriter out = pageContext.getOut();
    com.zensario.base.web.tag.LinkTag updateTitleLink = new com.zensario.base.web.tag.LinkTag();
    _jsp_getInstanceManager().newInstance(updateTitleLink);
    try {
      updateTitleLink.setPageContext(pageContext);
      updateTitleLink.setParent(null);
      updateTitleLink.setId("update_title");
      // The id is evaluated at request time, e.g. a file.id of 7 gives /!#/r/drive/update/7, the
      // page with the rename form.
      updateTitleLink.setHref( (java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("/!#/r/drive/update/${file.id}", java.lang.String.class, (PageContext)pageContext, null) );
      updateTitleLink.doStartTag();
      if (updateTitleLink.doEndTag() == Tag.SKIP_PAGE) {
        return true;
      }
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(updateTitleLink, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Renders the link for setting up ffmpeg.
   */
  private boolean renderSetFfmpegLink(
      final javax.servlet.jsp.PageContext pageContext)
      throws java.lang.Exception {

    final javax.servlet.jsp.JspWriter out = pageContext.getOut();
    com.zensario.base.web.tag.LinkTag setFfmpegLink = new com.zensario.base.web.tag.LinkTag();
    _jsp_getInstanceManager().newInstance(setFfmpegLink);
    try {
      setFfmpegLink.setPageContext(pageContext);
      setFfmpegLink.setParent(null);
      setFfmpegLink.setId("set_ffmpeg");
      // The href is only #. The link is identified by its id, set_ffmpeg.
      setFfmpegLink.setHref( "#" );
      setFfmpegLink.doStartTag();
      if (setFfmpegLink.doEndTag() == Tag.SKIP_PAGE) {
        return true;
      }
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(setFfmpegLink, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Renders the link for encoding a file whose encoding is unsupported.
   */
  private boolean renderEncodingFileLink(
      final javax.servlet.jsp.PageContext pageContext)
      throws java.lang.Exception {

    final javax.servlet.jsp.JspWriter out = pageContext.getOut();
    com.zensario.base.web.tag.LinkTag encodingFileLink = new com.zensario.base.web.tag.LinkTag();
    _jsp_getInstanceManager().newInstance(encodingFileLink);
    try {
      encodingFileLink.setPageContext(pageContext);
      encodingFileLink.setParent(null);
      encodingFileLink.setId("encoding_file");
      // Written only in the unsupported_encoding branch. Like the ffmpeg link, its href is # and
      // it is identified by its id.
      encodingFileLink.setHref( "#" );
      encodingFileLink.doStartTag();
      if (encodingFileLink.doEndTag() == Tag.SKIP_PAGE) {
        return true;
      }
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(encodingFileLink, _jsp_getInstanceManager(), false);
    }
    return false;
  }
}
