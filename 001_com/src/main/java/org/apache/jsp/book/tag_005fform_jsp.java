/*
 * Renders the create-or-edit form for a Publishing record found in request attribute "tag",
 * belonging to the book found in attribute "book". _jspService first picks update or create from
 * tag.isPersistent() and derives the heading key, submit action and back URL. It then writes a
 * back link, the heading and a FormTag. The form body holds the basic fields, a build-file panel
 * for new records, a link section shown only when a system setting is on, and save and cancel
 * controls. Most fields are written by small helpers that each create a tag through the shared
 * InstanceManager, make the form its parent and dispose of it afterwards. A closing script builds
 * the BookTagForm object that the save button's body calls with the chosen action.
 */
package org.apache.jsp.book;

import com.zensario.base.domain.SystemSettings;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.tag.ButtonTag;
import com.zensario.base.web.tag.FormTag;
import com.zensario.base.web.tag.HiddenTag;
import com.zensario.base.web.tag.LabelTag;
import com.zensario.base.web.tag.LinkTag;
import com.zensario.base.web.tag.TextAreaTag;
import com.zensario.base.web.tag.TextTag;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Publishing;
import com.zensario.book.html.DocumentFileBuildPanel;
import com.zensario.util.AppUtils;

import java.io.IOException;

import javax.servlet.DispatcherType;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;
import javax.servlet.jsp.tagext.JspTag;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.JspRuntimeLibrary;
import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.jasper.runtime.JspSourceImports;

public final class tag_005fform_jsp extends BasePage
    implements JspSourceDependent, JspSourceImports {

  /**
   * Factory that lends a page context for each request; the context is handed back in the finally
   * block of _jspService.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static java.util.Map<java.lang.String,java.lang.Long> _jspx_dependants;

  static {
    // Included page path mapped to a long value, returned by getDependants; the initial capacity
    // matches the single entry.
    _jspx_dependants = new java.util.HashMap<java.lang.String,java.lang.Long>(1);
    _jspx_dependants.put("/layout/common.jsp", Long.valueOf(1753319888520L));
  }

  /**
   * Import sets filled once in the static block below and reported by getPackageImports and
   * getClassImports.
   */
  private static final java.util.Set<java.lang.String> _jspx_imports_packages;

  private static final java.util.Set<java.lang.String> _jspx_imports_classes;

  static {
    _jspx_imports_packages = new java.util.HashSet<>();
    _jspx_imports_packages.add("javax.servlet");
    _jspx_imports_packages.add("javax.servlet.http");
    _jspx_imports_packages.add("javax.servlet.jsp");
    _jspx_imports_classes = new java.util.HashSet<>();
    _jspx_imports_classes.add("com.zensario.book.html.DocumentFileBuildPanel");
    _jspx_imports_classes.add("com.zensario.base.web.Webs");
    _jspx_imports_classes.add("com.zensario.book.domain.PublishingType");
    _jspx_imports_classes.add("com.zensario.book.domain.Publishing");
    _jspx_imports_classes.add("com.zensario.html.Web");
    _jspx_imports_classes.add("com.zensario.base.domain.User");
    _jspx_imports_classes.add("com.zensario.base.domain.Preference");
    _jspx_imports_classes.add("com.zensario.book.domain.Book");
    _jspx_imports_classes.add("com.zensario.util.R");
  }

  /**
   * Volatile so that the double-checked locking in _jsp_getInstanceManager never hands out a
   * partly built manager.
   */
  private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;

  @Override
  public final java.util.Map<java.lang.String,java.lang.Long> getDependants() {
    return _jspx_dependants;
  }

  @Override
  public final java.util.Set<java.lang.String> getPackageImports() {
    return _jspx_imports_packages;
  }

  @Override
  public final java.util.Set<java.lang.String> getClassImports() {
    return _jspx_imports_classes;
  }

  /**
   * The first caller builds the manager from the servlet config under a lock; later callers read
   * the cached field without locking.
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
  public final void _jspService(final HttpServletRequest request, final HttpServletResponse response)
      throws IOException, ServletException {

    // Methods other than GET, POST and HEAD get 405, except on an error dispatch, where the page
    // must still render whatever the original method was.
    final java.lang.String _jspx_method = request.getMethod();
    if (!"GET".equals(_jspx_method) && !"POST".equals(_jspx_method) && !"HEAD".equals(_jspx_method)
        && !DispatcherType.ERROR.equals(request.getDispatcherType())) {
      response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "JSPs only permit GET, POST or HEAD. Jasper also permits OPTIONS");
      return;
    }

    PageContext pageContext = null;
    HttpSession session = null;
    JspWriter out = null;
    JspWriter _jspx_out = null;


    try {
      response.setContentType("text/html; charset=UTF-8");
      // No error page URL, a session is required, an 8192-character buffer, and autoflush on.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      pageContext.getServletContext();
      pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write('\n');
      out.write("\n\n\n\n\n\n");
      // Still buffered, so clear drops the leading blank output.
      out.clear();
      out.write('\n');
      out.write("\n\n\n\n\n\n");
      prepareSession(session);
 
// Both attributes must be set before this page runs. A missing tag fails at isPersistent, and a
// missing book fails when its id is read; either failure ends in the catch block below.
Book book = (Book) request.getAttribute("book");
Publishing tag = (Publishing) request.getAttribute("tag");
final boolean isNew;
final String subject;
final String action;
// Example: a stored tag with id 42 gives the key label.update_tag, the action "/r/tag/update/42"
// and isNew false. An unsaved tag in book 7 gives label.create_tag, "/r/tag/create/7" and isNew
// true.
if (tag.isPersistent()) {
	subject = "label.update_tag";
	action = "/r/tag/update/" + tag.getId();
	isNew = false;
}
else {
	subject = "label.create_tag";
	action = "/r/tag/create/" + book.getId();
	isNew = true;
}
String send_to = (String) request.getAttribute("send_to");
String back;
// The book id is appended directly to send_to. With no send_to the back URL is
// "/!#/r/book/view/7"; with send_to "/r/list/" it becomes "/!#/r/list/7".
if (send_to == null) {
	back = "/!#/r/book/view/" + book.getId();
}
else {
	back = "/!#" + send_to + book.getId();
}

      out.write("\n");
      out.write("<div>\n");
      // Back link at the top of the page. A SKIP_PAGE answer ends the request at once, and both
      // finally blocks still release the tag and the context.
      final LinkTag LinkTagTag1 = new LinkTag();
_jsp_getInstanceManager().newInstance(LinkTagTag1);
try {
  LinkTagTag1.setPageContext(pageContext);
  LinkTagTag1.setParent(null);
  LinkTagTag1.setId("back");
  LinkTagTag1.setHref(back);
  LinkTagTag1.doStartTag();
  if (LinkTagTag1.doEndTag()==Tag.SKIP_PAGE) {
    return;
  }
}
finally {
  JspRuntimeLibrary.releaseTag(LinkTagTag1, _jsp_getInstanceManager(), false);
}
      out.write("\n");
      out.write("</div>\n");
      out.write("<h1>");
      final String subject_api1 = subject;
      // The heading shows the translated create or update key chosen above.
      out.print(I18n.translateCurrent(subject));
      out.write("</h1>\n");
      final FormTag FormTagTag1 = new FormTag();
_jsp_getInstanceManager().newInstance(FormTagTag1);
try {
  FormTagTag1.setPageContext(pageContext);
  FormTagTag1.setParent(null);
  FormTagTag1.setId("tag_form");
  // SKIP_BODY writes no form body, and EVAL_BODY_INCLUDE writes straight to out. Any other value
  // pushes a body buffer that popBody must later undo.
  final int _jspx_eval_com_zensario_base_web_tag_FormTag_0 = FormTagTag1.doStartTag();
  if (_jspx_eval_com_zensario_base_web_tag_FormTag_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
    if (_jspx_eval_com_zensario_base_web_tag_FormTag_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
      out = JspRuntimeLibrary.startBufferedBody(pageContext, FormTagTag1);
    }
    do {
      out.write("\n");
      // Hidden send_to field, so the return target survives the form submission.
      if (renderSendToHidden(FormTagTag1, pageContext)) {
        return;
      }
      out.write("\n");
      out.write("<fieldset>\n");
      out.write("<legend><span>");
      final String basics = "label.basics";
      out.print(I18n.translateCurrent(basics));
      out.write("</span></legend>\n");
      out.write("<dl>\n");
      out.write("<dt>");
      if (renderNameLabel(FormTagTag1, pageContext)) {
        return;
      }
      out.write("\n");
      out.write("<dd>");
      if (renderNameText(FormTagTag1, pageContext)) {
        return;
      }
      out.write("\n");
      out.write("<dt>");
      if (renderTimeLabel(FormTagTag1, pageContext)) {
        return;
      }
      out.write("\n");
      out.write("<dd>");
      // The EL expression resolves "tag" from the page scopes, here the request attribute, and
      // shows its timeText as plain text. The editable value travels in the hidden time_tag field
      // written next.
      final String tag_timetext_api1 = ((String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${tag.timeText}", java.lang.String.class, (PageContext)pageContext, null));
      out.write(tag_timetext_api1);
      out.write('\n');
      if (renderTimeHidden(FormTagTag1, pageContext)) {
        return;
      }
      out.write("\n");
      out.write("<dt>");
      if (renderDescriptionLabel(FormTagTag1, pageContext)) {
        return;
      }
      out.write("\n");
      out.write("<dd>");
      if (renderDescriptionArea(FormTagTag1, pageContext)) {
        return;
      }
      out.write("\n");
      out.write("</dl>\n");
      out.write("</fieldset>\n");
      // The build-file panel appears only when creating, since a stored record skips this
      // fieldset.
      if (!tag.isPersistent()) {
      out.write("\n");
      out.write("<fieldset>\n");
      out.write("<legend><span>");
      final String buildfile = "label.build_file";
      out.print(I18n.translateCurrent(buildfile));
      out.write("</span></legend>\n");
      out.print(new DocumentFileBuildPanel(book, true).getText());
      out.write("\n");
      out.write("</fieldset>\n");
      }
      out.write('\n');
      // The whole link fieldset depends on the supportTagPublishing system setting.
      if (SystemSettings.supportTagPublishing.isTrue()) {
      out.write("\n");
      out.write("<fieldset>\n");
      out.write("<legend><span>");
      final String link = "label.link";
      out.print(I18n.translateCurrent(link));
      out.write("</span></legend>\n");
      out.write("<dl>\n");
      out.write("<dt>");
      if (renderLinkLabel(FormTagTag1, pageContext)) {
        return;
      }
      out.write('\n');
      if (renderLinkHidden(FormTagTag1, pageContext)) {
        return;
      }
      out.write("\n");
      out.write("<dd>\n");
      // Label keyed by the application root path, written just before the custom_link input and
      // parented to the form.
      final LabelTag LabelTagTag2 = new LabelTag();
_jsp_getInstanceManager().newInstance(LabelTagTag2);
try {
  LabelTagTag2.setJspContext(pageContext);
  LabelTagTag2.setParent(FormTagTag1);
  LabelTagTag2.setKey(AppUtils.getRootPath());
  LabelTagTag2.doTag();
} finally {
  _jsp_getInstanceManager().destroyInstance(LabelTagTag2);
}
      out.write("\n");
      if (renderCustomLink(FormTagTag1, pageContext)) {
        return;
      }
      out.write("\n");
      out.write("</dl>\n");
      out.write("</fieldset>\n");
      }
      out.write("\n");
      out.write("<div class=\"buttons\">\n");
      final ButtonTag ButtonTagTag1 = new ButtonTag();
_jsp_getInstanceManager().newInstance(ButtonTagTag1);
try {
  ButtonTagTag1.setPageContext(pageContext);
  ButtonTagTag1.setParent(FormTagTag1);
  ButtonTagTag1.setId("save");
  // The button's body is JavaScript text. If doStartTag asks for buffering, the text lands in a
  // pushed body buffer that the tag receives instead of going to the page. Example body:
  // tagForm.submit('/r/tag/create/7');
  final int _jspx_eval_com_zensario_base_web_tag_ButtonTag_0 = ButtonTagTag1.doStartTag();
  if (_jspx_eval_com_zensario_base_web_tag_ButtonTag_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
    if (_jspx_eval_com_zensario_base_web_tag_ButtonTag_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
      out = JspRuntimeLibrary.startBufferedBody(pageContext, ButtonTagTag1);
    }
    do {
      out.write("tagForm.submit('");
      final String action_api1 = action;
      out.print(action_api1);
      out.write('\'');
      out.write(')');
      out.write(';');
      final int _jspx_eval_com_zensario_base_web_tag_ButtonTag_0a = ButtonTagTag1.doAfterBody();
      if (_jspx_eval_com_zensario_base_web_tag_ButtonTag_0a != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN) {
        break;
      }
    } while (true);
    // Undoes the button's buffer push, so the cancel link goes back to the form body writer.
    if (_jspx_eval_com_zensario_base_web_tag_ButtonTag_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
      out = pageContext.popBody();
    }
  }
  if (ButtonTagTag1.doEndTag()==Tag.SKIP_PAGE) {
    return;
  }
}
finally {
  JspRuntimeLibrary.releaseTag(ButtonTagTag1, _jsp_getInstanceManager(), false);
}
      out.write('\n');
      // Cancel goes to the same back URL as the top link.
      final LinkTag LinkTagTag2 = new LinkTag();
_jsp_getInstanceManager().newInstance(LinkTagTag2);
try {
  LinkTagTag2.setPageContext(pageContext);
  LinkTagTag2.setParent(FormTagTag1);
  LinkTagTag2.setId("cancel");
  LinkTagTag2.setHref(back);
  LinkTagTag2.doStartTag();
  if (LinkTagTag2.doEndTag()==Tag.SKIP_PAGE) {
    return;
  }
}
finally {
  JspRuntimeLibrary.releaseTag(LinkTagTag2, _jsp_getInstanceManager(), false);
}
      out.write("\n");
      out.write("</div>\n");
      // Repeats the form body while doAfterBody answers EVAL_BODY_AGAIN; the pop after the loop
      // restores the page writer.
      final int _jspx_eval_com_zensario_base_web_tag_FormTag_0a = FormTagTag1.doAfterBody();
      if (_jspx_eval_com_zensario_base_web_tag_FormTag_0a != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN) {
        break;
      }
    } while (true);
    if (_jspx_eval_com_zensario_base_web_tag_FormTag_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
      out = pageContext.popBody();
    }
  }
  if (FormTagTag1.doEndTag()==Tag.SKIP_PAGE) {
    return;
  }
}
finally {
  JspRuntimeLibrary.releaseTag(FormTagTag1, _jsp_getInstanceManager(), false);
}
      out.write("\n");
      out.write("<script>\n");
      // The script runs after the form markup and assigns the global tagForm that the save
      // button's body calls. isNew prints as "true" or "false" inside quotes, giving, for example,
      // new BookTagForm("7", "true").
      out.write("tagForm = new BookTagForm(\"");
      final String book_api_id = ((String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${book.id}", java.lang.String.class, (PageContext)pageContext, null));
      out.write(book_api_id);
      out.write("\", \"");
      final boolean isnew_api = isNew;
      out.print(isnew_api);
      out.write("\");\n");
      out.write("</script>\n");
      out.write('\n');
    } catch (final java.lang.Throwable t) {
      // SkipPageException ends the page quietly. Other errors flush a committed buffer or discard
      // an uncommitted one, ignore IOException while doing so, and then go to the page's error
      // handling, or are wrapped in a ServletException when no context exists.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try {
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (final java.io.IOException e) {}
        if (pageContext != null) {
          pageContext.handlePageException(t);
        }
        else {
          throw new ServletException(t);
        }
      }
    } finally {
      // Runs on every exit, including the early returns inside the form.
      _jspxFactory.releasePageContext(pageContext);
    }
  }

  /**
   * Hidden field resolving ${send_to}, the same request attribute read into send_to at the top.
   * Like every helper here it always returns false, so the caller's SKIP_PAGE check never fires
   * for it.
   */
  private final boolean renderSendToHidden(final JspTag parentTag, final PageContext context) throws Throwable {
    final JspWriter out = context.getOut();
    final HiddenTag tag = new HiddenTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(context);
      tag.setParent(parentTag);
      tag.setName("send_to");
      tag.setValue(((String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${send_to}", java.lang.String.class, (PageContext)context, null)));
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * Required label whose for value "name" matches the text input written by renderNameText.
   */
  private final boolean renderNameLabel(final JspTag parentTag, final PageContext context) throws Throwable {
    final JspWriter out = context.getOut();
    final LabelTag tag = new LabelTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(context);
      tag.setParent(parentTag);
      tag.setFor("name");
      tag.setKey("label.name");
      tag.setRequired(true);
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * Text input prefilled from the record's name through EL, with the large CSS class.
   */
  private final boolean renderNameText(final JspTag parentTag, final PageContext context) throws Throwable {
    final JspWriter out = context.getOut();
    final TextTag tag = new TextTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(context);
      tag.setParent(parentTag);
      tag.setName("name");
      tag.setValue(((String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${tag.name}", java.lang.String.class, (PageContext)context, null)));
      tag.setCssClass("large");
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * Required label with no for target, because the time is shown as text rather than in an input.
   */
  private final boolean renderTimeLabel(final JspTag parentTag, final PageContext context) throws Throwable {
    final JspWriter out = context.getOut();
    final LabelTag tag = new LabelTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(context);
      tag.setParent(parentTag);
      tag.setKey("label.tag_time");
      tag.setRequired(true);
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * Carries the record's timeTagInMillis value on submit, beside the displayed time text.
   */
  private final boolean renderTimeHidden(final JspTag parentTag, final PageContext context) throws Throwable {
    final JspWriter out = context.getOut();
    final HiddenTag tag = new HiddenTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(context);
      tag.setParent(parentTag);
      tag.setName("time_tag");
      tag.setValue(((String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${tag.timeTagInMillis}", java.lang.String.class, (PageContext)context, null)));
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  private final boolean renderDescriptionLabel(final JspTag parentTag, final PageContext context) throws Throwable {
    final JspWriter out = context.getOut();
    final LabelTag tag = new LabelTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(context);
      tag.setParent(parentTag);
      tag.setFor("description");
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * Text area prefilled from tag.description, with auto-resize turned on.
   */
  private final boolean renderDescriptionArea(final JspTag parentTag, final PageContext context) throws Throwable {
    final JspWriter out = context.getOut();
    final TextAreaTag tag = new TextAreaTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(context);
      tag.setParent(parentTag);
      tag.setName("description");
      tag.setValue(((String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${tag.description}", java.lang.String.class, (PageContext)context, null)));
      tag.setAutoResize(true);
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * Its for value document_link matches the hidden field written right after it.
   */
  private final boolean renderLinkLabel(final JspTag parentTag, final PageContext context) throws Throwable {
    final JspWriter out = context.getOut();
    final LabelTag tag = new LabelTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(context);
      tag.setParent(parentTag);
      tag.setFor("document_link");
      tag.setKey("label.link");
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * Hidden document_link field with no value set here.
   */
  private final boolean renderLinkHidden(final JspTag parentTag, final PageContext context) throws Throwable {
    final JspWriter out = context.getOut();
    final HiddenTag tag = new HiddenTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(context);
      tag.setParent(parentTag);
      tag.setName("document_link");
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * Text input named custom_link, prefilled from tag.link, and written after the root-path label.
   */
  private final boolean renderCustomLink(final JspTag parentTag, final PageContext context) throws Throwable {
    final JspWriter out = context.getOut();
    final TextTag tag = new TextTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(context);
      tag.setParent(parentTag);
      tag.setName("custom_link");
      tag.setCssClass("large");
      tag.setValue(((String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${tag.link}", java.lang.String.class, (PageContext)context, null)));
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }
}
