/*
 * Renders the HTML form for creating or updating a tag on a book, from the request attributes
 * book, tag and send_to. _jspService reads those attributes first. It then picks create or update,
 * which sets the title key, submit URL and save flag, and works out the back/cancel target. Next
 * it writes a FormTag whose body calls the render helpers in a fixed order; each helper creates
 * one label, field or hidden tag whose parent is that form. The style section is written only for
 * a tag that is not yet persistent, and the link section only when tag publishing is enabled. A
 * closing script builds a BookTagForm from the book id and save flag, and the save button's body
 * calls tagForm.submit with the chosen URL.
 */
package org.apache.jsp.book;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.tag.ButtonTag;
import com.zensario.base.web.tag.DropDownBoxTag;
import com.zensario.base.web.tag.FormTag;
import com.zensario.base.web.tag.HiddenTag;
import com.zensario.base.web.tag.LabelTag;
import com.zensario.base.web.tag.LinkTag;
import com.zensario.base.web.tag.TextAreaTag;
import com.zensario.base.web.tag.TextTag;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Publishing;
import com.zensario.util.AppUtils;

import javax.servlet.ServletException;

import org.apache.jasper.runtime.JspRuntimeLibrary;

/**
 * Extends BasePage, whose checkSession is called at the start of each request, and implements
 * JspSourceDependent so the container can ask for the dependency map.
 */
public final class tag_005fform_jsp extends com.zensario.base.web.BasePage
                 implements org.apache.jasper.runtime.JspSourceDependent {
  /**
   * One factory for the class, used on every request to get and release page contexts and to reach
   * the application context for the expression factory.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();
  private static java.util.Map<java.lang.String,java.lang.Long> _jspx_dependants;
  /**
   * Both caches are filled lazily and shared by all requests on this instance; volatile makes a
   * value written by one thread fully visible to the others.
   */
  private volatile javax.el.ExpressionFactory _el_expressionfactory;
  private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;

  static {
    _jspx_dependants = new java.util.HashMap<java.lang.String,java.lang.Long>(1);
    // The map holds only the included layout page, paired with the Long the container checks for
    // that dependency, so it is sized for one entry.
    _jspx_dependants.put("/layout/common.jsp", Long.valueOf(1629787166000L));
  }

  /**
   * Returns the same static map on every call.
   */
  public final java.util.Map<java.lang.String,java.lang.Long> getDependants() {
    return _jspx_dependants;
  }

  /**
   * Double-checked locking: the unlocked null test keeps the common path cheap, and the second
   * test inside synchronized stops two racing threads from each fetching and storing a factory.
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

  /**
   * Same lazy pattern as the expression factory; every tag instance on the page is passed to this
   * manager on creation and handed back on release or destroy.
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

  /**
   * No setup is needed at init, because both caches are filled on first use.
   */
  @Override
  public final void _jspInit() {
  }

  private static void _jspDestroy() {
  }

  /**
   * Handles one request: it reads the model, works out the mode and the links, and then writes the
   * page through the tag lifecycle calls below.
   */
  @Override
  public final void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
        throws java.io.IOException, javax.servlet.ServletException {

    final javax.servlet.jsp.PageContext pageContext;
    javax.servlet.http.HttpSession session = null;
    javax.servlet.jsp.JspWriter out = null;
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      response.setContentType("text/html; charset=UTF-8");
      // Asks for a page context with no error page URL, session participation, an 8192-character
      // buffer and autoflush; the session and writer below come from it.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      pageContext.getServletContext();
      pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.clear();
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
 // Runs before any request attribute is read or any form markup is written.
 checkSession(session); 
 // Both book and tag must be set by the caller: tag.isPersistent() and book.getId() are called
 // unconditionally, so a missing attribute throws inside the try and reaches handlePageException.
 Book book = (Book)request.getAttribute("book"); 
 Publishing tag = (Publishing)request.getAttribute("tag"); 
 String titleKey; 
 boolean save = true; 
 String url; 
 // A persistent tag with id 7 gives titleKey label.update_tag, save false and url /r/tag/update/7;
 // a new tag on book 42 keeps save true and gets url /r/tag/create/42.
 if (tag.isPersistent()) { 
 titleKey = "label.update_tag"; 
 save = false; 
 url = new StringBuilder().append("/r/tag/update/").append(tag.getId()).toString(); 
 } else { 
 titleKey = "label.create_tag"; 
 url = new StringBuilder().append("/r/tag/create/").append(book.getId()).toString(); 
 } 
 // send_to is used as a path prefix, and the book id is appended to it below.
 String sendToUrl = (String)(request.getAttribute("send_to")); 
 // Back and cancel links go to the send_to page, or to the book view by default
 String backUrl = "/!#";
                        // With no send_to and book 42 the result is /!#/r/book/view/42; with
                        // send_to /r/book/edit/ it is /!#/r/book/edit/42.
                        if(sendToUrl == null) 
                        {
                           backUrl += "/r/book/view/" + book.getId();
                        }
                        else
                        {
                           backUrl += sendToUrl + book.getId();
                        } 
      out.write("\n<div>\n");
      {
        // Classic tag lifecycle: instance manager injection, page context and parent set before
        // the attributes, then doStartTag and doEndTag, with release in finally even when an
        // exception or early return happens.
        final LinkTag _jspx_tag_0 = new LinkTag();
        _jsp_getInstanceManager().newInstance(_jspx_tag_0);
        try {
          _jspx_tag_0.setPageContext(_jspx_page_context);
          _jspx_tag_0.setParent(null);
          _jspx_tag_0.setId("back");
          _jspx_tag_0.setUrl(backUrl);
          _jspx_tag_0.doStartTag();
          // SKIP_PAGE ends the request at once; the finally blocks still release this tag and the
          // page context.
          if (_jspx_tag_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
            return;
          }
        } finally {
          JspRuntimeLibrary.releaseTag(_jspx_tag_0, _jsp_getInstanceManager(), false);
        }
      }
      out.write("\n</div>\n<h1>");
      out.print(I18n.translate(titleKey));
      out.write("</h1>\n");
      {
        final FormTag _jspx_tag_1 = new FormTag();
        _jsp_getInstanceManager().newInstance(_jspx_tag_1);
        try {
          _jspx_tag_1.setPageContext(_jspx_page_context);
          _jspx_tag_1.setParent(null);
          _jspx_tag_1.setId("tag_form");
          // The start result picks the path: SKIP_BODY writes no body, EVAL_BODY_INCLUDE writes
          // straight to the current writer, and any other value buffers the body for the tag.
          int _jspx_eval_1 = _jspx_tag_1.doStartTag();
          if (_jspx_eval_1 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
            if (_jspx_eval_1 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
              // In buffered mode out is replaced by the tag's body content, so everything up to
              // popBody is captured by the form tag rather than sent directly.
              out = JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_tag_1);
            }
            // The body is written again for each EVAL_BODY_AGAIN that doAfterBody returns, so
            // every field below would be repeated on each pass.
            do {
              out.write('\n');
 // Each helper gets the FormTag as parent, so the child tags can find their enclosing form; the
 // call order here sets the field order in the page.
 renderSendTo(_jspx_tag_1, _jspx_page_context); 
              out.write("\n<fieldset>\n<legend><span>");
              out.print(I18n.translate("label.basics"));
              out.write("</span></legend>\n<dl>\n<dt>");
 renderNameLabel(_jspx_tag_1, _jspx_page_context); 
              out.write("\n<dd>");
 renderNameField(_jspx_tag_1, _jspx_page_context); 
              out.write("\n<dt>");
 renderTagTimeLabel(_jspx_tag_1, _jspx_page_context); 
              out.write("\n<dd>");
              // EL resolves the name tag through the scoped attributes, which here finds the
              // request attribute read into the local tag; the time is only displayed, and its
              // value goes back through the hidden time_tag field.
              out.write((String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${tag.timeText}", java.lang.String.class, _jspx_page_context, null));
              out.write('\n');
 renderTimeTagHidden(_jspx_tag_1, _jspx_page_context); 
              out.write("\n<dt>");
 renderDescriptionLabel(_jspx_tag_1, _jspx_page_context); 
              out.write("\n<dd>");
 renderDescriptionField(_jspx_tag_1, _jspx_page_context); 
              out.write("\n</dl>\n</fieldset>\n");
 // The PDF theme, PDF page layout and EPUB theme selects appear only when creating a tag, so an
 // update request carries none of these fields.
 if(!tag.isPersistent()) { 
              out.write("\n<fieldset>\n<legend><span>");
              out.print(I18n.translate("label.style"));
              out.write("</span></legend>\n<dl>\n<dt>");
 renderPdfThemeLabel(_jspx_tag_1, _jspx_page_context); 
              out.write("\n<dd>");
 renderPdfThemeSelect(_jspx_tag_1, _jspx_page_context); 
              out.write("\n<dt>");
 renderPdfPageLayoutLabel(_jspx_tag_1, _jspx_page_context); 
              out.write("\n<dd>");
 renderPdfPageLayoutSelect(_jspx_tag_1, _jspx_page_context); 
              out.write("\n<dt>");
 renderEpubThemeLabel(_jspx_tag_1, _jspx_page_context); 
              out.write("\n<dd>");
 renderEpubThemeSelect(_jspx_tag_1, _jspx_page_context); 
              out.write("\n</dl>\n</fieldset>\n");
 } 
              out.write('\n');
 // The link section depends on an application-wide setting, not on the tag, so it can appear for
 // both new and existing tags.
 if (AppUtils.isTagPublishingEnabled()) { 
              out.write("\n<fieldset>\n<legend><span>");
              out.print(I18n.translate("label.link"));
              out.write("</span></legend>\n<dl>\n<dt>");
 renderDocumentLinkLabel(_jspx_tag_1, _jspx_page_context); 
              out.write('\n');
 renderDocumentLinkHidden(_jspx_tag_1, _jspx_page_context); 
              out.write("\n<dd>\n");
              {
                // Simple tag lifecycle: setJspContext and a single doTag call, then
                // destroyInstance instead of releaseTag, since simple tags are not pooled.
                final LabelTag _jspx_tag_2 = new LabelTag();
                _jsp_getInstanceManager().newInstance(_jspx_tag_2);
                try {
                  _jspx_tag_2.setJspContext(_jspx_page_context);
                  _jspx_tag_2.setParent(_jspx_tag_1);
                  // Shows the application's full base path as plain text next to the custom_link
                  // input, so the user can see the prefix the link will follow.
                  _jspx_tag_2.setText(AppUtils.getFullBasePath());
                  _jspx_tag_2.doTag();
                } finally {
                  _jsp_getInstanceManager().destroyInstance(_jspx_tag_2);
                }
              }
              out.write('\n');
 renderCustomLinkField(_jspx_tag_1, _jspx_page_context); 
              out.write("\n</dl>\n</fieldset>\n");
 } 
              out.write("\n<div class=\"buttons\">\n");
              {
                final ButtonTag _jspx_tag_3 = new ButtonTag();
                _jsp_getInstanceManager().newInstance(_jspx_tag_3);
                try {
                  _jspx_tag_3.setPageContext(_jspx_page_context);
                  _jspx_tag_3.setParent(_jspx_tag_1);
                  _jspx_tag_3.setId("save");
                  // The button body is the JavaScript text tagForm.submit('<url>'); passed to the
                  // ButtonTag; url is printed unescaped inside single quotes, so it holds only the
                  // fixed path plus a numeric id.
                  int _jspx_eval_3 = _jspx_tag_3.doStartTag();
                  if (_jspx_eval_3 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                    if (_jspx_eval_3 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                      out = JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_tag_3);
                    }
                    do {
                      out.write("tagForm.submit('");
                      out.print( url );
                      out.write("')");
                      out.write(';');
                    } while (_jspx_tag_3.doAfterBody() == javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN);
                    if (_jspx_eval_3 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                      // Restores the writer that was active before startBufferedBody; each
                      // buffered start must be paired with exactly one popBody, or later output
                      // lands in the wrong body.
                      out = _jspx_page_context.popBody();
                    }
                  }
                  if (_jspx_tag_3.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                    return;
                  }
                } finally {
                  JspRuntimeLibrary.releaseTag(_jspx_tag_3, _jsp_getInstanceManager(), false);
                }
              }
              out.write('\n');
              {
                final LinkTag _jspx_tag_4 = new LinkTag();
                _jsp_getInstanceManager().newInstance(_jspx_tag_4);
                try {
                  _jspx_tag_4.setPageContext(_jspx_page_context);
                  _jspx_tag_4.setParent(_jspx_tag_1);
                  _jspx_tag_4.setId("cancel");
                  // Cancel uses the same backUrl as the back link at the top, so both leave to the
                  // same page.
                  _jspx_tag_4.setUrl(backUrl);
                  _jspx_tag_4.doStartTag();
                  if (_jspx_tag_4.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                    return;
                  }
                } finally {
                  JspRuntimeLibrary.releaseTag(_jspx_tag_4, _jsp_getInstanceManager(), false);
                }
              }
              out.write("\n</div>\n");
            } while (_jspx_tag_1.doAfterBody() == javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN);
            // Pops the form's buffered body only when one was pushed at the start, mirroring the
            // check before startBufferedBody.
            if (_jspx_eval_1 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
              out = _jspx_page_context.popBody();
            }
          }
          if (_jspx_tag_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
            return;
          }
        } finally {
          JspRuntimeLibrary.releaseTag(_jspx_tag_1, _jsp_getInstanceManager(), false);
        }
      }
      // The script runs after the form markup, so tagForm exists when the save button's submit
      // call fires; the book id comes from EL and save prints as the string true or false.
      out.write("\n<script>\ntagForm = new BookTagForm(\"");
      out.write((String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${book.id}", java.lang.String.class, _jspx_page_context, null));
      out.write("\", \"");
      out.print( save );
      out.write("\");\n</script>\n");
      out.write('\n');
    } catch (java.lang.Throwable t) {
      // SkipPageException only ends processing quietly; any other Throwable goes through error
      // handling.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        // out may still be a pushed body content, so it is reset to the page writer first; a
        // committed response is flushed, otherwise the partial form is discarded before the error
        // page renders.
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try {
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (java.io.IOException e) {}
        // Without a page context, for example when getPageContext itself failed, the error is
        // wrapped in a ServletException instead.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Runs on every exit, including the SKIP_PAGE returns, so the page context is handed back to
      // the factory each time.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Each render helper creates exactly one tag as a child of the given form, writes it through
   * doTag and destroys it in finally.
   */
  private boolean renderSendTo(javax.servlet.jsp.tagext.JspTag jspxTagForm, javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
    _jspx_page_context.getOut();

    {
      final HiddenTag _jspx_tag_6 = new HiddenTag();
      _jsp_getInstanceManager().newInstance(_jspx_tag_6);
      try {
        _jspx_tag_6.setJspContext(_jspx_page_context);
        _jspx_tag_6.setParent(jspxTagForm);
        _jspx_tag_6.setName("send_to");
        // Carries the request's send_to value through the submit; EL coerces a missing value to an
        // empty string, matching the null check that sends the back link to the book view.
        _jspx_tag_6.setValue((String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${send_to}", java.lang.String.class, _jspx_page_context, null));
        _jspx_tag_6.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(_jspx_tag_6);
      }
    }
    return false;
  }

  private boolean renderNameLabel(javax.servlet.jsp.tagext.JspTag jspxTagForm, javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
    _jspx_page_context.getOut();

    {
      final LabelTag _jspx_tag_7 = new LabelTag();
      _jsp_getInstanceManager().newInstance(_jspx_tag_7);
      try {
        _jspx_tag_7.setJspContext(_jspx_page_context);
        _jspx_tag_7.setParent(jspxTagForm);
        _jspx_tag_7.setFieldName("name");
        _jspx_tag_7.setText("label.name");
        // Marked required; the name field is the only label here that also names its field and
        // sets custom text.
        _jspx_tag_7.setRequired(true);
        _jspx_tag_7.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(_jspx_tag_7);
      }
    }
    return false;
  }

  private boolean renderNameField(javax.servlet.jsp.tagext.JspTag jspxTagForm, javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
    _jspx_page_context.getOut();

    {
      final TextTag _jspx_tag_8 = new TextTag();
      _jsp_getInstanceManager().newInstance(_jspx_tag_8);
      try {
        _jspx_tag_8.setJspContext(_jspx_page_context);
        _jspx_tag_8.setParent(jspxTagForm);
        _jspx_tag_8.setName("name");
        // Prefills the current tag name; a new tag with no name gets an empty string from EL
        // coercion.
        _jspx_tag_8.setValue((String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${tag.name}", java.lang.String.class, _jspx_page_context, null));
        _jspx_tag_8.setCssClass("large");
        _jspx_tag_8.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(_jspx_tag_8);
      }
    }
    return false;
  }

  private boolean renderTagTimeLabel(javax.servlet.jsp.tagext.JspTag jspxTagForm, javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
    _jspx_page_context.getOut();

    {
      final LabelTag _jspx_tag_9 = new LabelTag();
      _jsp_getInstanceManager().newInstance(_jspx_tag_9);
      try {
        _jspx_tag_9.setJspContext(_jspx_page_context);
        _jspx_tag_9.setParent(jspxTagForm);
        _jspx_tag_9.setText("label.tag_time");
        _jspx_tag_9.setRequired(true);
        _jspx_tag_9.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(_jspx_tag_9);
      }
    }
    return false;
  }

  private boolean renderTimeTagHidden(javax.servlet.jsp.tagext.JspTag jspxTagForm, javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
    _jspx_page_context.getOut();

    {
      final HiddenTag _jspx_tag_10 = new HiddenTag();
      _jsp_getInstanceManager().newInstance(_jspx_tag_10);
      try {
        _jspx_tag_10.setJspContext(_jspx_page_context);
        _jspx_tag_10.setParent(jspxTagForm);
        _jspx_tag_10.setName("time_tag");
        // Submits the tag time as milliseconds, converted to a string by EL, alongside the
        // formatted timeText shown to the user.
        _jspx_tag_10.setValue((String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${tag.timeTagInMillis}", java.lang.String.class, _jspx_page_context, null));
        _jspx_tag_10.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(_jspx_tag_10);
      }
    }
    return false;
  }

  /**
   * Only the field name is given, so any text for this label comes from the LabelTag itself.
   */
  private boolean renderDescriptionLabel(javax.servlet.jsp.tagext.JspTag jspxTagForm, javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
    _jspx_page_context.getOut();

    {
      final LabelTag _jspx_tag_11 = new LabelTag();
      _jsp_getInstanceManager().newInstance(_jspx_tag_11);
      try {
        _jspx_tag_11.setJspContext(_jspx_page_context);
        _jspx_tag_11.setParent(jspxTagForm);
        _jspx_tag_11.setFieldName("description");
        _jspx_tag_11.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(_jspx_tag_11);
      }
    }
    return false;
  }

  /**
   * A multi-line input prefilled with the tag description, with no CSS class set, unlike the
   * single-line fields.
   */
  private boolean renderDescriptionField(javax.servlet.jsp.tagext.JspTag jspxTagForm, javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
    _jspx_page_context.getOut();

    {
      final TextAreaTag _jspx_tag_12 = new TextAreaTag();
      _jsp_getInstanceManager().newInstance(_jspx_tag_12);
      try {
        _jspx_tag_12.setJspContext(_jspx_page_context);
        _jspx_tag_12.setParent(jspxTagForm);
        _jspx_tag_12.setName("description");
        _jspx_tag_12.setValue((String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${tag.description}", java.lang.String.class, _jspx_page_context, null));
        _jspx_tag_12.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(_jspx_tag_12);
      }
    }
    return false;
  }

  private boolean renderPdfThemeLabel(javax.servlet.jsp.tagext.JspTag jspxTagForm, javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
    _jspx_page_context.getOut();

    {
      final LabelTag _jspx_tag_13 = new LabelTag();
      _jsp_getInstanceManager().newInstance(_jspx_tag_13);
      try {
        _jspx_tag_13.setJspContext(_jspx_page_context);
        _jspx_tag_13.setParent(jspxTagForm);
        _jspx_tag_13.setFieldName("pdf_theme");
        _jspx_tag_13.setRequired(true);
        _jspx_tag_13.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(_jspx_tag_13);
      }
    }
    return false;
  }

  /**
   * Both theme selects use the same model handler class and differ only in the suffix after the
   * semicolon.
   */
  private boolean renderPdfThemeSelect(javax.servlet.jsp.tagext.JspTag jspxTagForm, javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
    _jspx_page_context.getOut();

    {
      final DropDownBoxTag _jspx_tag_14 = new DropDownBoxTag();
      _jsp_getInstanceManager().newInstance(_jspx_tag_14);
      try {
        _jspx_tag_14.setJspContext(_jspx_page_context);
        _jspx_tag_14.setParent(jspxTagForm);
        _jspx_tag_14.setName("pdf_theme");
        _jspx_tag_14.setCssClass("large");
        // The preselected value is the book's R_PDF_THEME_ID attribute; if the key is absent, EL
        // gives an empty string.
        _jspx_tag_14.setValue((String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${book.attributes['R_PDF_THEME_ID']}", java.lang.String.class, _jspx_page_context, null));
        _jspx_tag_14.setModelHandler("com.zensario.theme.ThemeGroupModelHandler;PDF");
        _jspx_tag_14.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(_jspx_tag_14);
      }
    }
    return false;
  }

  private boolean renderPdfPageLayoutLabel(javax.servlet.jsp.tagext.JspTag jspxTagForm, javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
    _jspx_page_context.getOut();

    {
      final LabelTag _jspx_tag_15 = new LabelTag();
      _jsp_getInstanceManager().newInstance(_jspx_tag_15);
      try {
        _jspx_tag_15.setJspContext(_jspx_page_context);
        _jspx_tag_15.setParent(jspxTagForm);
        _jspx_tag_15.setFieldName("pdf_page_layout");
        _jspx_tag_15.setRequired(true);
        _jspx_tag_15.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(_jspx_tag_15);
      }
    }
    return false;
  }

  /**
   * Same pattern as the theme select, using R_PDF_PAGE_LAYOUT_ID and a page layout model handler.
   */
  private boolean renderPdfPageLayoutSelect(javax.servlet.jsp.tagext.JspTag jspxTagForm, javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
    _jspx_page_context.getOut();

    {
      final DropDownBoxTag _jspx_tag_16 = new DropDownBoxTag();
      _jsp_getInstanceManager().newInstance(_jspx_tag_16);
      try {
        _jspx_tag_16.setJspContext(_jspx_page_context);
        _jspx_tag_16.setParent(jspxTagForm);
        _jspx_tag_16.setName("pdf_page_layout");
        _jspx_tag_16.setCssClass("large");
        _jspx_tag_16.setValue((String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${book.attributes['R_PDF_PAGE_LAYOUT_ID']}", java.lang.String.class, _jspx_page_context, null));
        _jspx_tag_16.setModelHandler("com.zensario.book.domain.layout.PdfPageLayoutGroupModelHandler");
        _jspx_tag_16.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(_jspx_tag_16);
      }
    }
    return false;
  }

  private boolean renderEpubThemeLabel(javax.servlet.jsp.tagext.JspTag jspxTagForm, javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
    _jspx_page_context.getOut();

    {
      final LabelTag _jspx_tag_17 = new LabelTag();
      _jsp_getInstanceManager().newInstance(_jspx_tag_17);
      try {
        _jspx_tag_17.setJspContext(_jspx_page_context);
        _jspx_tag_17.setParent(jspxTagForm);
        _jspx_tag_17.setFieldName("epub_theme");
        _jspx_tag_17.setRequired(true);
        _jspx_tag_17.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(_jspx_tag_17);
      }
    }
    return false;
  }

  /**
   * Preselects the book's R_EPUB_THEME_ID attribute, with the handler suffix WEB in place of PDF.
   */
  private boolean renderEpubThemeSelect(javax.servlet.jsp.tagext.JspTag jspxTagForm, javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
    _jspx_page_context.getOut();

    {
      final DropDownBoxTag _jspx_tag_18 = new DropDownBoxTag();
      _jsp_getInstanceManager().newInstance(_jspx_tag_18);
      try {
        _jspx_tag_18.setJspContext(_jspx_page_context);
        _jspx_tag_18.setParent(jspxTagForm);
        _jspx_tag_18.setName("epub_theme");
        _jspx_tag_18.setCssClass("large");
        _jspx_tag_18.setValue((String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${book.attributes['R_EPUB_THEME_ID']}", java.lang.String.class, _jspx_page_context, null));
        _jspx_tag_18.setModelHandler("com.zensario.theme.ThemeGroupModelHandler;WEB");
        _jspx_tag_18.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(_jspx_tag_18);
      }
    }
    return false;
  }

  /**
   * Labels the document_link hidden field with the label.link text, the same key as the section
   * legend.
   */
  private boolean renderDocumentLinkLabel(javax.servlet.jsp.tagext.JspTag jspxTagForm, javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
    _jspx_page_context.getOut();

    {
      final LabelTag _jspx_tag_19 = new LabelTag();
      _jsp_getInstanceManager().newInstance(_jspx_tag_19);
      try {
        _jspx_tag_19.setJspContext(_jspx_page_context);
        _jspx_tag_19.setParent(jspxTagForm);
        _jspx_tag_19.setFieldName("document_link");
        _jspx_tag_19.setText("label.link");
        _jspx_tag_19.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(_jspx_tag_19);
      }
    }
    return false;
  }

  /**
   * No value is set, so the hidden field carries whatever the HiddenTag writes by default.
   */
  private boolean renderDocumentLinkHidden(javax.servlet.jsp.tagext.JspTag jspxTagForm, javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
    _jspx_page_context.getOut();

    {
      final HiddenTag _jspx_tag_20 = new HiddenTag();
      _jsp_getInstanceManager().newInstance(_jspx_tag_20);
      try {
        _jspx_tag_20.setJspContext(_jspx_page_context);
        _jspx_tag_20.setParent(jspxTagForm);
        _jspx_tag_20.setName("document_link");
        _jspx_tag_20.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(_jspx_tag_20);
      }
    }
    return false;
  }

  /**
   * Prefills the tag's current link and is shown right after the base-path label, so the user
   * edits only the part after that prefix.
   */
  private boolean renderCustomLinkField(javax.servlet.jsp.tagext.JspTag jspxTagForm, javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
    _jspx_page_context.getOut();

    {
      final TextTag _jspx_tag_21 = new TextTag();
      _jsp_getInstanceManager().newInstance(_jspx_tag_21);
      try {
        _jspx_tag_21.setJspContext(_jspx_page_context);
        _jspx_tag_21.setParent(jspxTagForm);
        _jspx_tag_21.setName("custom_link");
        _jspx_tag_21.setCssClass("large");
        _jspx_tag_21.setValue((String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${tag.link}", java.lang.String.class, _jspx_page_context, null));
        _jspx_tag_21.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(_jspx_tag_21);
      }
    }
    return false;
  }
}
