/*
 * Renders the create or update form for the Phrase held in the request attribute phrase: a back
 * link, a heading chosen by phrase.isPersistent(), a form bound to model phrase with name, locale
 * and content fields plus save and cancel controls, and a script that passes the phrase id to
 * PhraseUI. _jspService writes the static markup and calls one helper per tag in order; each
 * helper builds its tag, wires it to the page context and its parent form, runs it and disposes of
 * it. Classic tags (LinkTag, ButtonTag, FormTag) can answer SKIP_PAGE from doEndTag, which makes
 * their helper return true, and every caller passes that true upward and stops writing. The simple
 * tags run doTag, and their helpers always return false.
 */
package org.apache.jsp.book;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.tag.ButtonTag;
import com.zensario.base.web.tag.DropDownBoxTag;
import com.zensario.base.web.tag.FormTag;
import com.zensario.base.web.tag.LabelTag;
import com.zensario.base.web.tag.LinkTag;
import com.zensario.base.web.tag.TextAreaTag;
import com.zensario.base.web.tag.TextTag;
import com.zensario.book.domain.Phrase;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.DispatcherType;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;
import javax.servlet.jsp.tagext.JspTag;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.InstanceManagerFactory;
import org.apache.jasper.runtime.JspRuntimeLibrary;
import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.jasper.runtime.JspSourceImports;
import org.apache.tomcat.InstanceManager;

public final class phrase_005fform_jsp
  extends BasePage
  implements JspSourceDependent, JspSourceImports {
  private static final JspFactory _jspxFactory;
  /**
   * Resources this page depends on, each with a recorded value; read by the container through
   * getDependants.
   */
  private static Map<String, Long> _jspx_dependants;
  private static final Set<String> _jspx_imports_packages;
  private static final Set<String> _jspx_imports_classes;

  static {
    _jspxFactory = JspFactory.getDefaultFactory();
    _jspx_dependants = new HashMap<>(1);
    _jspx_dependants.put("/layout/common.jsp", Long.valueOf(1753319888520L));
    _jspx_imports_packages = new HashSet<>();
    _jspx_imports_packages.add("javax.servlet");
    _jspx_imports_packages.add("javax.servlet.http");
    _jspx_imports_packages.add("javax.servlet.jsp");
    _jspx_imports_classes = new HashSet<>();
    _jspx_imports_classes.add("com.zensario.base.web.Webs");
    _jspx_imports_classes.add("com.zensario.html.Web");
    _jspx_imports_classes.add("com.zensario.base.domain.Preference");
    _jspx_imports_classes.add("com.zensario.util.R");
    _jspx_imports_classes.add("com.zensario.book.domain.Phrase");
  }

  public final Map<String, Long> getDependants() {
    return _jspx_dependants;
  }

  public final Set<String> getPackageImports() {
    return _jspx_imports_packages;
  }

  public final Set<String> getClassImports() {
    return _jspx_imports_classes;
  }

  /**
   * Volatile so a thread reading it outside the lock sees a fully built manager.
   */
  private volatile InstanceManager _jsp_instancemanager;

  /**
   * Double-checked locking: the outer test skips the lock once the manager exists, and the inner
   * test keeps two racing threads from both creating one.
   */
  private InstanceManager _jsp_getInstanceManager() {
    if (this._jsp_instancemanager == null) {
      synchronized (this) {
        if (this._jsp_instancemanager == null) {
          this._jsp_instancemanager = InstanceManagerFactory.getInstanceManager(getServletConfig());
        }
      }
    }
    return this._jsp_instancemanager;
  }

  @Override
  public final void _jspService(HttpServletRequest request, HttpServletResponse response)
      throws IOException, ServletException {
    String _jspx_method = request.getMethod();
    // Only GET, POST and HEAD are served, e.g. a PUT gets 405, except on error dispatches, which
    // pass whatever their method.
    if (!"GET".equals(_jspx_method) && !"POST".equals(_jspx_method) && !"HEAD".equals(_jspx_method) && !DispatcherType.ERROR.equals(request.getDispatcherType())) {
      response.sendError(405, "JSPs only permit GET, POST or HEAD. Jasper also permits OPTIONS");
      return;
    }
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;

    try {
      response.setContentType("text/html; charset=UTF-8");
      // Arguments: no error page URL, a session is needed, an 8192-byte buffer, and autoflush on.
      PageContext pageContext = _jspx_page_context = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);

      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      JspWriter out = _jspx_out = pageContext.getOut();

      out.write('\n');
      // clear() discards the leading blank lines from the buffer before anything is committed.
      out.write("\n\n\n\n\n\n"); out.clear();

      out.write('\n');
      out.write('\n');
      out.write('\n');

      // The Phrase must already be stored in request scope; if it is absent, the isPersistent call
      // below throws a NullPointerException, which reaches the catch block and the page's error
      // handling.
      Phrase phrase = (Phrase)request.getAttribute("phrase");

      out.write("\n<div>\n");
      // True means the back link asked to skip the page, so nothing more is written.
      if (writeBackLink(pageContext)) {
        return;
      }
      out.write("\n");
      out.write("</div>\n");
      out.write("<h1>");
      // A persistent phrase gets the update heading; a phrase that is not persistent, e.g. one
      // being created, gets the create heading.
      String labelKey = phrase.isPersistent() ?
        "label.update_phrase" :
        "label.create_phrase";
      out.print(I18n.translateCurrent(labelKey));
      out.write("</h1>\n");
      // The phrase is passed in because the form body reads its locale for the locale drop-down.
      if (writePhraseForm(pageContext, phrase)) {
        return;
      }
      out.write("\n<script>\n");
      out.write("new PhraseUI(\"");
      // print writes String.valueOf of the id, so a null id appears as the text null inside the
      // quoted script argument.
      out.print(phrase.getId());
      out.write("\");\n");
      out.write("</script>\n");
      out.write('\n');
    } catch (Throwable t) {
      if (!(t instanceof SkipPageException)) {
        JspWriter out = _jspx_out;
        // When the response is committed, the buffered output is flushed; otherwise the buffer is
        // cleared so error handling starts from empty output. An IOException here is ignored so
        // the original throwable still gets handled.
        if (out != null && out.getBufferSize() != 0)
          try {
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (IOException ignored) {}
        Throwable throwable = t;
        // With no page context there is no error-page handling, so the throwable is wrapped in a
        // ServletException.
        if (_jspx_page_context != null) { _jspx_page_context.handlePageException(throwable); }
        else { throw new ServletException(t); }
      }
    } finally {
      // Runs on every exit, including the early returns after a SKIP_PAGE.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Back link outside the form, so it has no parent; it points to the same route as the cancel
   * link.
   */
  private boolean writeBackLink(PageContext pageContext) throws Throwable {
    PageContext _jspx_page_context = pageContext;
    pageContext.getOut();
    LinkTag linkTag = new LinkTag();
    _jsp_getInstanceManager().newInstance((Object)linkTag);
    try {
      linkTag.setPageContext(_jspx_page_context);
      linkTag.setParent(null);
      linkTag.setId("back");
      linkTag.setHref("/!#/r/phrase");
      linkTag.doStartTag();
      // 5 is SKIP_PAGE: the rest of the page is not rendered
      if (linkTag.doEndTag() == 5) {
        return true;
      }
      return false;
    } finally {
      JspRuntimeLibrary.releaseTag(linkTag, _jsp_getInstanceManager(), false);
    }
  }

  /**
   * Simple tag: it takes the page as its JspContext and the form as its parent, and it can only
   * stop the page by throwing SkipPageException from doTag, so this helper always returns false.
   * The name label is required and uses the key label.name.
   */
  private boolean writeNameLabel(JspTag formTag, PageContext _jspx_page_context) throws Throwable {
    _jspx_page_context.getOut();
    LabelTag labelTag = new LabelTag();
    _jsp_getInstanceManager().newInstance((Object)labelTag);

    try {
      labelTag.setJspContext(_jspx_page_context);
      labelTag.setParent((JspTag)formTag);

      labelTag.setFor("name");

      labelTag.setKey("label.name");

      labelTag.setRequired(true);

      labelTag.doTag();
    } finally {
      // destroyInstance runs in finally, so the tag is torn down even when doTag throws.
      _jsp_getInstanceManager().destroyInstance(labelTag);
    }
    return false;
  }

  private boolean writeNameText(JspTag formTag, PageContext _jspx_page_context) throws Throwable {
    _jspx_page_context.getOut();
    TextTag textTag = new TextTag();
    _jsp_getInstanceManager().newInstance((Object)textTag);

    try {
      textTag.setJspContext(_jspx_page_context);
      textTag.setParent((JspTag)formTag);

      textTag.setName("name");

      textTag.setSize("medium");

      textTag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(textTag);
    }
    return false;
  }

  /**
   * Same pattern as the name label, but marked required with no key set.
   */
  private boolean writeLocaleLabel(JspTag formTag, PageContext _jspx_page_context) throws Throwable {
    _jspx_page_context.getOut();
    LabelTag labelTag = new LabelTag();
    _jsp_getInstanceManager().newInstance((Object)labelTag);

    try {
      labelTag.setJspContext(_jspx_page_context);
      labelTag.setParent((JspTag)formTag);

      labelTag.setFor("locale");

      labelTag.setRequired(true);

      labelTag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(labelTag);
    }
    return false;
  }

  /**
   * Content label: neither required nor given a key.
   */
  private boolean writeContentLabel(JspTag formTag, PageContext _jspx_page_context) throws Throwable {
    _jspx_page_context.getOut();
    LabelTag labelTag = new LabelTag();
    _jsp_getInstanceManager().newInstance((Object)labelTag);

    try {
      labelTag.setJspContext(_jspx_page_context);
      labelTag.setParent((JspTag)formTag);

      labelTag.setFor("content");

      labelTag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(labelTag);
    }
    return false;
  }

  /**
   * Content field as a text area with auto-resize on; like the other simple-tag helpers it always
   * returns false.
   */
  private boolean writeContentTextArea(JspTag formTag, PageContext _jspx_page_context) throws Throwable {
    _jspx_page_context.getOut();
    TextAreaTag textAreaTag = new TextAreaTag();
    _jsp_getInstanceManager().newInstance((Object)textAreaTag);

    try {
      textAreaTag.setJspContext(_jspx_page_context);
      textAreaTag.setParent((JspTag)formTag);

      textAreaTag.setName("content");

      textAreaTag.setAutoResize(true);

      textAreaTag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(textAreaTag);
    }
    return false;
  }

  /**
   * Classic tag: the parent is cast to Tag, so the form passed in must be a classic Tag, which
   * FormTag is, since writePhraseForm drives it through doStartTag and doEndTag.
   */
  private boolean writeSaveButton(JspTag formTag, PageContext _jspx_page_context) throws Throwable {
    _jspx_page_context.getOut();
    ButtonTag buttonTag = new ButtonTag();
    _jsp_getInstanceManager().newInstance((Object)buttonTag);
    try {
      buttonTag.setPageContext(_jspx_page_context);
      buttonTag.setParent((Tag)formTag);

      buttonTag.setId("save");

      buttonTag.doStartTag();
      // 5 is SKIP_PAGE; returning true makes writePhraseForm and then _jspService stop writing.
      if (buttonTag.doEndTag() == 5) {
        return true;
      }
      return false;
    } finally {
      JspRuntimeLibrary.releaseTag(buttonTag, _jsp_getInstanceManager(), false);
    }
  }

  /**
   * Cancel goes to the same phrase list route as the back link; SKIP_PAGE from doEndTag is
   * reported as true.
   */
  private boolean writeCancelLink(JspTag formTag, PageContext _jspx_page_context) throws Throwable {
    _jspx_page_context.getOut();
    LinkTag linkTag = new LinkTag();
    _jsp_getInstanceManager().newInstance((Object)linkTag);
    try {
      linkTag.setPageContext(_jspx_page_context);
      linkTag.setParent((Tag)formTag);

      linkTag.setId("cancel");

      linkTag.setHref("/!#/r/phrase");
      linkTag.doStartTag();
      if (linkTag.doEndTag() == 5) {
        return true;
      }
      return false;
    } finally {
      JspRuntimeLibrary.releaseTag(linkTag, _jsp_getInstanceManager(), false);
    }
  }

  /**
   * Runs the FormTag's body protocol. doStartTag picks whether the body is skipped, written
   * straight through, or buffered; the body loop repeats while doAfterBody asks for it; and
   * doEndTag decides whether the page continues. Any child helper that returns true ends this
   * method at once with true.
   */
  private boolean writePhraseForm(PageContext pageContext, Phrase phrase) throws Throwable {
    PageContext _jspx_page_context = pageContext;
    JspWriter out = pageContext.getOut();

    FormTag formTag = new FormTag();
    _jsp_getInstanceManager().newInstance((Object)formTag);

    try {
      formTag.setPageContext(_jspx_page_context);
      formTag.setParent(null);

      formTag.setModel("phrase");
      int startResult = formTag.doStartTag();
      // 0 is SKIP_BODY, 1 is EVAL_BODY_INCLUDE; anything else buffers the body
      if (startResult != 0) {
        // Any other start result means the body is buffered: startBufferedBody pushes a
        // BodyContent, and out is switched to it so the whole body below goes into the form tag's
        // buffer.
        if (startResult != 1) {
          out = JspRuntimeLibrary.startBufferedBody(_jspx_page_context, formTag);
        }

        // Each pass writes the whole body again and creates fresh child tags; the loop ends when
        // doAfterBody returns anything other than EVAL_BODY_AGAIN.
        while (true) {
          out.write("\n<fieldset>\n");
          out.write("<legend><span>");
          String message = I18n.translateCurrent("label.basics");
          out.print(message);
          out.write("</span></legend>\n");
          out.write("<dl>\n");
          out.write("<dt>");
          if (writeNameLabel(formTag, _jspx_page_context)) {
            return true;
          }
          out.write("\n");
          out.write("<dd>");
          if (writeNameText(formTag, _jspx_page_context)) {
            return true;
          }
          out.write("\n");
          out.write("<dt>");
          if (writeLocaleLabel(formTag, _jspx_page_context)) {
            return true;
          }
          out.write("\n");
          out.write("<dd>");

          // The drop-down is built inline rather than in a helper; its value is
          // phrase.getLocale().toString(), so a null locale throws a NullPointerException here,
          // and the finally block still destroys the tag.
          DropDownBoxTag dropDownBoxTag = new DropDownBoxTag();
          _jsp_getInstanceManager().newInstance((Object)dropDownBoxTag);
          try {
            dropDownBoxTag.setJspContext(_jspx_page_context);
            dropDownBoxTag.setParent((JspTag)formTag);

            dropDownBoxTag.setName("locale");

            dropDownBoxTag.setValue(phrase.getLocale().toString());

            dropDownBoxTag.setModelHandler("com.zensario.base.domain.LanguageGroupModelHandler");

            dropDownBoxTag.doTag();
          } finally {
            _jsp_getInstanceManager().destroyInstance(dropDownBoxTag);
          }
          out.write("\n");
          out.write("<dt>");
          if (writeContentLabel(formTag, _jspx_page_context)) {
            return true;
          }
          out.write("\n");
          out.write("<dd>");
          if (writeContentTextArea(formTag, _jspx_page_context)) {
            return true;
          }
          out.write("\n");
          out.write("</dl>\n");
          out.write("</fieldset>\n");
          out.write("<div class=\"buttons\">\n");
          if (writeSaveButton(formTag, _jspx_page_context)) {
            return true;
          }
          out.write('\n');
          if (writeCancelLink(formTag, _jspx_page_context)) {
            return true;
          }
          out.write("\n");
          out.write("</div>\n");
          // 2 is EVAL_BODY_AGAIN
          if (formTag.doAfterBody() != 2)
            break;
        }
        // popBody is called only when a buffer was pushed above, and it restores out to the
        // enclosing writer.
        if (startResult != 1) {
          out = _jspx_page_context.popBody();
        }
      }
      // doEndTag runs whether or not the body was evaluated; 5 (SKIP_PAGE) makes this method
      // return true.
      if (formTag.doEndTag() == 5) {
        return true;
      }
      return false;
    } finally {
      // Releases and destroys the form tag on every exit, including the early returns from child
      // helpers.
      JspRuntimeLibrary.releaseTag(formTag, _jsp_getInstanceManager(), false);
    }
  }
}
