/*
 * Renders the HTML form for creating or updating a post, taking the Book and Chapter objects that
 * the request carries under "book" and "chapter". _jspService checks the HTTP method and sets up a
 * PageContext. It then reads the two attributes, picks a heading key and thumbnail path, and
 * writes a back link, a heading, a FormTag whose body holds the labelled inputs, and a script call
 * that receives both ids. Each custom tag is created, registered with the lazily built
 * InstanceManager, run, and released in a finally block. The private write* helpers each render
 * one label or text input inside the form and return true only when the rest of the page must be
 * skipped.
 */
package org.apache.jsp.blog;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.tag.ButtonTag;
import com.zensario.base.web.tag.CheckboxTag;
import com.zensario.base.web.tag.DateTag;
import com.zensario.base.web.tag.DropDownBoxTag;
import com.zensario.base.web.tag.FormTag;
import com.zensario.base.web.tag.HiddenTag;
import com.zensario.base.web.tag.LabelTag;
import com.zensario.base.web.tag.LinkTag;
import com.zensario.base.web.tag.TextTag;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.html.tag.ColorSelectorTag;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;

import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.jasper.runtime.JspSourceImports;

/**
 * Page servlet built on BasePage; the two Jasper interfaces let the container query the included
 * files and imports through the three getters below.
 */
public final class post_005fform_jsp extends BasePage implements JspSourceDependent,
                 JspSourceImports {

  /**
   * One factory is shared by all requests; it hands out the PageContext at the start of
   * _jspService and takes it back in the final block.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

  /**
   * Maps the included layout page path to a stored long value, returned as is by getDependants.
   */
  private static java.util.Map<java.lang.String,java.lang.Long> _jspx_dependants;

  /**
   * Package and class imports, filled once in the static block and returned by getPackageImports
   * and getClassImports without being changed afterwards.
   */
  private static final java.util.Set<java.lang.String> _jspx_imports_packages;

  private static final java.util.Set<java.lang.String> _jspx_imports_classes;

  static {
    // Sized for the single included page put into it below.
    _jspx_dependants = new java.util.HashMap<java.lang.String,java.lang.Long>(1);
    _jspx_dependants.put("/layout/common.jsp", Long.valueOf(1753319888520L));
    _jspx_imports_packages = new java.util.HashSet<>();
    _jspx_imports_packages.add("javax.servlet");
    _jspx_imports_packages.add("javax.servlet.http");
    _jspx_imports_packages.add("javax.servlet.jsp");
    _jspx_imports_classes = new java.util.HashSet<>();
    _jspx_imports_classes.add("com.zensario.base.web.Webs");
    _jspx_imports_classes.add("com.zensario.html.Web");
    _jspx_imports_classes.add("com.zensario.book.domain.Chapter");
    _jspx_imports_classes.add("com.zensario.base.domain.Preference");
    _jspx_imports_classes.add("com.zensario.book.domain.Book");
    _jspx_imports_classes.add("com.zensario.util.R");
  }

  public final java.util.Map<java.lang.String,java.lang.Long> getDependants() {
    return _jspx_dependants;
  }

  public final java.util.Set<java.lang.String> getPackageImports() {
    return _jspx_imports_packages;
  }

  public final java.util.Set<java.lang.String> getClassImports() {
    return _jspx_imports_classes;
  }

  /**
   * Volatile so that a thread passing the unsynchronized null check in _jsp_getInstanceManager
   * sees a fully published manager.
   */
  private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;

  /**
   * Creates the manager on first use with double-checked locking; every tag in this page is
   * created and destroyed through the same instance.
   */
  private org.apache.tomcat.InstanceManager _jsp_getInstanceManager() {
    if (_jsp_instancemanager == null) {
      synchronized (this) {
        // Checked again under the lock because two threads can both pass the outer check; without
        // it each would build its own manager.
        if (_jsp_instancemanager == null) {
          _jsp_instancemanager = org.apache.jasper.runtime.InstanceManagerFactory.getInstanceManager(getServletConfig());
        }
      }
    }
    return _jsp_instancemanager;
  }

  /**
   * Handles each request by writing the form into a buffered JspWriter; any Throwable goes to the
   * catch block, which discards or flushes output before error handling.
   */
  @Override
  public final void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
        throws java.io.IOException, javax.servlet.ServletException {

    // Error dispatches skip the method check, so a failed PUT or DELETE forwarded here as an error
    // page still renders.
    if (!javax.servlet.DispatcherType.ERROR.equals(request.getDispatcherType())) {
      final java.lang.String _jspx_method = request.getMethod();
      // Any other method, such as PUT, gets a 405 response and nothing else is written.
      if (!"GET".equals(_jspx_method) && !"POST".equals(_jspx_method) && !"HEAD".equals(_jspx_method)) {
        response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "JSPs only permit GET, POST or HEAD. Jasper also permits OPTIONS");
        return;
      }
    }

    final javax.servlet.jsp.PageContext pageContext;
    javax.servlet.http.HttpSession session = null;
    final javax.servlet.ServletContext application;
    final javax.servlet.ServletConfig config;
    javax.servlet.jsp.JspWriter out = null;
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      response.setContentType("text/html; charset=UTF-8");
      // No error page URL, a session is required, an 8192-byte buffer is used, and the buffer
      // flushes automatically when full.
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
      out.write('\n');
      // Discards the seven newlines written just above; this works only because they still sit in
      // the unflushed 8192-byte buffer.
      out.clear();
      out.write("\n\n\n\n");

    // Both attributes must be set before this page runs; a missing chapter throws
    // NullPointerException at the isPersistent check and a missing book at cancelLink, and the
    // catch block passes either to handlePageException.
    Book book = (Book)request.getAttribute("book");
    Chapter chapter = (Chapter)request.getAttribute("chapter");
    String title;
    String imageLink = null;
    // A saved chapter gets the update heading and its stored image; for example, a theme_image of
    // abc.png gives /r/image/thumbnail/abc.png, and a null property leaves imageLink null.
    if(chapter.isPersistent()) {
        title = "label.update_post";
        imageLink = chapter.getProperty("theme_image");
        if(imageLink != null)
            imageLink = "/r/image/thumbnail/" + imageLink;
    } else {
        // A new chapter keeps imageLink null, so the thumbnail is written hidden further down.
        title = "label.create_post";
    }
    // With book id 42 this yields /!#/r/book/view/42, used by both the back link and the cancel
    // link.
    String cancelLink = "/!#/r/book/view/" + book.getId();

      out.write("\n<div>\n");
 {
// Classic tag sequence: create, register for injection, attach to the page, run start and end; a
// SKIP_PAGE result ends the request, and the finally blocks still release the tag and the page
// context.
LinkTag backLink = new LinkTag();
this._jsp_getInstanceManager().newInstance(backLink);
try {
backLink.setPageContext(_jspx_page_context);
backLink.setParent(null);
backLink.setId("back");
backLink.setHref(cancelLink);
backLink.doStartTag();
if (backLink.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
  return;
}
} finally {
   org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag( backLink, _jsp_getInstanceManager(), false);
}
}
      out.write("\n</div>\n<h1>");
      // title holds a message key, not text; it is translated for the current locale here.
      out.print( I18n.translateCurrent(title) );
      out.write("</h1>\n");
 {
FormTag form = new FormTag();
this._jsp_getInstanceManager().newInstance(form);
try {
form.setPageContext(_jspx_page_context);
form.setParent(null);
form.setModelName("chapter");
// The start result decides whether the body below is written at all and whether it goes into a
// separate buffer.
int formEval = form.doStartTag();
if (formEval != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
// the body is buffered unless the tag asks for it to be included directly
if (formEval != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
  // Pushes a BodyContent onto the page context, so later writes, including those in the helpers
  // that fetch the writer through getOut, land in the form's buffer until popBody.
  out = org.apache.jasper.runtime.JspRuntimeLibrary.startBufferedBody(_jspx_page_context, form);
}
// The body is written again for as long as doAfterBody returns EVAL_BODY_AGAIN.
do {
      out.write("\n<fieldset>\n<legend><span>");
      out.print( I18n.translateCurrent("label.basics") );
      out.write("</span></legend>\n<dl>\n<dt>");
      // Each helper returns true only to stop the page; every helper shown here returns false.
      if (writeTitleLabel(form, _jspx_page_context))
        return;
      out.write("\n<dd>");
      if (writeTitleText(form, _jspx_page_context))
        return;
      out.write("\n<dt>");
      if (writeSubtitleLabel(form, _jspx_page_context))
        return;
      out.write("\n<dd>");
      if (writeSubtitleText(form, _jspx_page_context))
        return;
      out.write("\n<dt>");
      if (writeAuthorLabel(form, _jspx_page_context))
        return;
      out.write("\n<dd>");
      if (writeAuthorText(form, _jspx_page_context))
        return;
      out.write("\n<dt>");
      if (writeCategoryLabel(form, _jspx_page_context))
        return;
      out.write("\n<dd>");
 {
// Simple tags, set up with setJspContext and run with doTag, are ended with destroyInstance rather
// than releaseTag.
DropDownBoxTag categoryList = new DropDownBoxTag();
this._jsp_getInstanceManager().newInstance(categoryList);
try {
categoryList.setJspContext(_jspx_page_context);
categoryList.setParent(form);
categoryList.setName("category");
// Looks up the EL variable category across the page, request, session and application scopes; EL
// coercion turns a missing value into an empty string.
categoryList.setValue( (String)org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${category}", java.lang.String.class, _jspx_page_context, null) );
// The handler name and the book id are joined by a semicolon; with book id 42 the string ends in
// ;42.
categoryList.setModelHandler("com.zensario.blog.domain.CategroyGroupModelHandler;" + book.getId());
categoryList.doTag();
} finally {
   this._jsp_getInstanceManager().destroyInstance(categoryList);
}
}
      out.write("\n<dt>");
      if (writePostTimeLabel(form, _jspx_page_context))
        return;
      out.write("\n<dd>");
 {
DateTag postTimeDate = new DateTag();
this._jsp_getInstanceManager().newInstance(postTimeDate);
try {
postTimeDate.setJspContext(_jspx_page_context);
postTimeDate.setParent(form);
postTimeDate.setName("post_time");
// The date input is filled straight from the chapter's stored post_time property.
postTimeDate.setValue(chapter.getProperty("post_time"));
postTimeDate.doTag();
} finally {
   this._jsp_getInstanceManager().destroyInstance(postTimeDate);
}
}
      out.write("\n</dl>\n</fieldset>\n<fieldset>\n<legend><span>");
      out.print( I18n.translateCurrent("label.option") );
      out.write("</span></legend>\n<dl>\n<dt>\n<dd><label>");
 {
CheckboxTag editDisabledCheckbox = new CheckboxTag();
this._jsp_getInstanceManager().newInstance(editDisabledCheckbox);
try {
editDisabledCheckbox.setJspContext(_jspx_page_context);
editDisabledCheckbox.setParent(form);
editDisabledCheckbox.setName("edit_disabled");
editDisabledCheckbox.setValue("true");
editDisabledCheckbox.setChecked(chapter.incrementVersion());
editDisabledCheckbox.doTag();
} finally {
   this._jsp_getInstanceManager().destroyInstance(editDisabledCheckbox);
}
}
      out.write(' ');
      out.print( I18n.translateCurrent("label.disable_edit") );
      out.write("</label>\n<dt>");
      if (writeThemeColorLabel(form, _jspx_page_context))
        return;
      out.write("\n<dd>");
 {
ColorSelectorTag themeColorSelector = new ColorSelectorTag();
this._jsp_getInstanceManager().newInstance(themeColorSelector);
try {
themeColorSelector.setJspContext(_jspx_page_context);
themeColorSelector.setParent(form);
themeColorSelector.setName("theme_color");
themeColorSelector.setValue(chapter.getProperty("theme_color"));
themeColorSelector.doTag();
} finally {
   this._jsp_getInstanceManager().destroyInstance(themeColorSelector);
}
}
      out.write("\n<dt>");
      if (writeThemeImageLabel(form, _jspx_page_context))
        return;
      out.write("\n<dd>\n");

              // Both branches write an img with the same id, so the element exists either way;
              // with no image it is hidden and has no src.
              if(imageLink == null) {
            
      out.write("\n<span><img id=\"theme_image_thumbnail\" style=\"display: none;\"></span>\n");

              } else {
            
      out.write("\n<span><img id=\"theme_image_thumbnail\" src=\"");
      // imageLink contains a stored property value, so it is escaped before being placed inside
      // the double-quoted src attribute.
      out.print( escapeAttribute(imageLink) );
      out.write("\"></span>\n");

              }
            
      out.write('\n');
 {
LinkTag selectImageLink = new LinkTag();
this._jsp_getInstanceManager().newInstance(selectImageLink);
try {
selectImageLink.setPageContext(_jspx_page_context);
// Classic tags need a Tag parent, hence the cast, while the simple tags above accept the form as a
// JspTag.
selectImageLink.setParent((javax.servlet.jsp.tagext.Tag) form);
selectImageLink.setId("select_image");
selectImageLink.setHighlighted( true );
selectImageLink.doStartTag();
if (selectImageLink.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
  return;
}
} finally {
   org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag( selectImageLink, _jsp_getInstanceManager(), false);
}
}
      out.write('\n');
 {
LinkTag removeImageLink = new LinkTag();
this._jsp_getInstanceManager().newInstance(removeImageLink);
try {
removeImageLink.setPageContext(_jspx_page_context);
removeImageLink.setParent((javax.servlet.jsp.tagext.Tag) form);
removeImageLink.setId("remove_image");
removeImageLink.doStartTag();
if (removeImageLink.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
  return;
}
} finally {
   org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag( removeImageLink, _jsp_getInstanceManager(), false);
}
}
      out.write('\n');
 {
HiddenTag themeImageHidden = new HiddenTag();
this._jsp_getInstanceManager().newInstance(themeImageHidden);
try {
themeImageHidden.setJspContext(_jspx_page_context);
themeImageHidden.setParent(form);
themeImageHidden.setName("theme_image");
// The hidden field carries the raw property value, whereas the thumbnail above uses the prefixed
// path built from it.
themeImageHidden.setValue(chapter.getProperty("theme_image"));
themeImageHidden.doTag();
} finally {
   this._jsp_getInstanceManager().destroyInstance(themeImageHidden);
}
}
      out.write("\n</dl>\n</fieldset>\n<div class=\"buttons\">\n");
 {
ButtonTag saveButton = new ButtonTag();
this._jsp_getInstanceManager().newInstance(saveButton);
try {
saveButton.setPageContext(_jspx_page_context);
saveButton.setParent((javax.servlet.jsp.tagext.Tag) form);
saveButton.setId("save");
saveButton.doStartTag();
if (saveButton.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
  return;
}
} finally {
   org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag( saveButton, _jsp_getInstanceManager(), false);
}
}
      out.write('\n');
 {
LinkTag cancel = new LinkTag();
this._jsp_getInstanceManager().newInstance(cancel);
try {
cancel.setPageContext(_jspx_page_context);
cancel.setParent((javax.servlet.jsp.tagext.Tag) form);
cancel.setId("cancel");
cancel.setHref(cancelLink);
cancel.doStartTag();
if (cancel.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
  return;
}
} finally {
   org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag( cancel, _jsp_getInstanceManager(), false);
}
}
      out.write("\n</div>\n");
      // Ends the loop unless the form asks for its body to be written once more.
      int evalDoAfterBody = form.doAfterBody();
      if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
        break;
} while (true);
// Must match the push condition above; popping when nothing was pushed, or skipping a pop, would
// leave the wrong writer for the rest of the page.
if (formEval != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
  out = _jspx_page_context.popBody();
}
}
// Runs whether or not the body was written; SKIP_PAGE stops the script output below.
if (form.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
  return;
}
} finally {
   org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag( form, _jsp_getInstanceManager(), false);
}
}
      // Passes the book and chapter ids as string literals to the client-side form script.
      out.write("\n<script>\nnew BlogPostFormUI(\"");
      out.print( book.getId() );
      out.write("\", \"");
      out.print( chapter.getId() );
      out.write("\");\n</script>\n");
      out.write('\n');
    } catch (java.lang.Throwable t) {
      // SkipPageException ends the page quietly; every other Throwable is reported.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        // A committed response can't be withdrawn, so its remaining buffer is flushed; otherwise
        // partial output is discarded before error handling.
        if (out != null && out.getBufferSize() != 0)
          try {
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (java.io.IOException e) {}
        // With a page context the Throwable goes through its page exception handling; if the
        // context was never obtained, it is wrapped in a ServletException.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Runs on every path, including the early SKIP_PAGE returns, so the page context goes back
      // to the factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Replaces the five HTML-special characters so the value can sit inside a single- or
   * double-quoted attribute; for example, a"b<c becomes a&quot;b&lt;c. A null value throws a
   * NullPointerException, and the only caller passes a non-null link.
   */
  private static String escapeAttribute(String value) {
    // Starts at the input length; the builder grows when an entity replaces a character, as in
    // a&b, which becomes the seven characters a&amp;b.
    StringBuilder sb = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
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
   * Renders the required label for the title field inside the given parent; the page context
   * supplies the writer in use, which is the form's buffer while its body is written.
   */
  private boolean writeTitleLabel(javax.servlet.jsp.tagext.JspTag parent, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
      javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    {
LabelTag label = new LabelTag();
this._jsp_getInstanceManager().newInstance(label);
try {
label.setJspContext(_jspx_page_context);
label.setParent(parent);
label.setFor("title");
// Only the title and theme colour labels are marked as required.
label.setRequired( true );
label.doTag();
} finally {
   this._jsp_getInstanceManager().destroyInstance(label);
}
}
    return false;
  }

  /**
   * Renders the title input with size x-large, as a child of the form.
   */
  private boolean writeTitleText(javax.servlet.jsp.tagext.JspTag parent, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
      javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    {
TextTag text = new TextTag();
this._jsp_getInstanceManager().newInstance(text);
try {
text.setJspContext(_jspx_page_context);
text.setParent(parent);
text.setName("title");
text.setSize( "x-large" );
text.doTag();
} finally {
   this._jsp_getInstanceManager().destroyInstance(text);
}
}
    return false;
  }

  /**
   * Renders the label for the subtitle field, which is not marked required.
   */
  private boolean writeSubtitleLabel(javax.servlet.jsp.tagext.JspTag parent, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
      javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    {
LabelTag label = new LabelTag();
this._jsp_getInstanceManager().newInstance(label);
try {
label.setJspContext(_jspx_page_context);
label.setParent(parent);
label.setFor("subtitle");
label.doTag();
} finally {
   this._jsp_getInstanceManager().destroyInstance(label);
}
}
    return false;
  }

  /**
   * Renders the subtitle input, using the same x-large size as title and author.
   */
  private boolean writeSubtitleText(javax.servlet.jsp.tagext.JspTag parent, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
      javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    {
TextTag text = new TextTag();
this._jsp_getInstanceManager().newInstance(text);
try {
text.setJspContext(_jspx_page_context);
text.setParent(parent);
text.setName("subtitle");
text.setSize( "x-large" );
text.doTag();
} finally {
   this._jsp_getInstanceManager().destroyInstance(text);
}
}
    return false;
  }

  /**
   * Renders the label for the author field.
   */
  private boolean writeAuthorLabel(javax.servlet.jsp.tagext.JspTag parent, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
      javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    {
LabelTag label = new LabelTag();
this._jsp_getInstanceManager().newInstance(label);
try {
label.setJspContext(_jspx_page_context);
label.setParent(parent);
label.setFor("author");
label.doTag();
} finally {
   this._jsp_getInstanceManager().destroyInstance(label);
}
}
    return false;
  }

  /**
   * Renders the author text input as a child of the given parent tag.
   */
  private boolean writeAuthorText(javax.servlet.jsp.tagext.JspTag parent, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
      javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    {
TextTag text = new TextTag();
this._jsp_getInstanceManager().newInstance(text);
try {
text.setJspContext(_jspx_page_context);
text.setParent(parent);
text.setName("author");
text.setSize( "x-large" );
text.doTag();
} finally {
   this._jsp_getInstanceManager().destroyInstance(text);
}
}
    return false;
  }

  /**
   * Renders the label paired with the category drop-down written inline in _jspService.
   */
  private boolean writeCategoryLabel(javax.servlet.jsp.tagext.JspTag parent, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
      javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    {
LabelTag label = new LabelTag();
this._jsp_getInstanceManager().newInstance(label);
try {
label.setJspContext(_jspx_page_context);
label.setParent(parent);
label.setFor("category");
label.doTag();
} finally {
   this._jsp_getInstanceManager().destroyInstance(label);
}
}
    return false;
  }

  /**
   * Renders the label paired with the post_time date input written inline in _jspService.
   */
  private boolean writePostTimeLabel(javax.servlet.jsp.tagext.JspTag parent, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
      javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    {
LabelTag label = new LabelTag();
this._jsp_getInstanceManager().newInstance(label);
try {
label.setJspContext(_jspx_page_context);
label.setParent(parent);
label.setFor("post_time");
label.doTag();
} finally {
   this._jsp_getInstanceManager().destroyInstance(label);
}
}
    return false;
  }

  /**
   * Renders the required label for the theme colour selector.
   */
  private boolean writeThemeColorLabel(javax.servlet.jsp.tagext.JspTag parent, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
      javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    {
LabelTag label = new LabelTag();
this._jsp_getInstanceManager().newInstance(label);
try {
label.setJspContext(_jspx_page_context);
label.setParent(parent);
label.setFor("theme_color");
label.setRequired( true );
label.doTag();
} finally {
   this._jsp_getInstanceManager().destroyInstance(label);
}
}
    return false;
  }

  /**
   * Renders the label for the theme image row, whose thumbnail, links and hidden field follow in
   * _jspService.
   */
  private boolean writeThemeImageLabel(javax.servlet.jsp.tagext.JspTag parent, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
      javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    {
LabelTag label = new LabelTag();
this._jsp_getInstanceManager().newInstance(label);
try {
label.setJspContext(_jspx_page_context);
label.setParent(parent);
label.setFor("theme_image");
label.doTag();
} finally {
   this._jsp_getInstanceManager().destroyInstance(label);
}
}
    return false;
  }
}
