/*
 * Renders the HTML form for creating or editing the Theme found in the request attribute "theme".
 * _jspService writes a back link, a translated heading and a form whose body the write* helpers
 * fill; each helper makes one custom tag through the instance manager, sets its attributes, runs
 * it and destroys or releases it in a finally block. Whether the theme is persistent picks both
 * the heading key and the back and cancel target, and a WEB theme also gets stylesheet and web
 * font dropdowns. The page ends with a script that starts ThemeFormUI with the theme id.
 */
package org.apache.jsp.book;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.tag.ButtonTag;
import com.zensario.base.web.tag.DropDownBoxTag;
import com.zensario.base.web.tag.FormTag;
import com.zensario.base.web.tag.LabelTag;
import com.zensario.base.web.tag.LinkTag;
import com.zensario.base.web.tag.RadioGroupTag;
import com.zensario.base.web.tag.TextAreaTag;
import com.zensario.base.web.tag.TextTag;
import com.zensario.theme.Theme;
import com.zensario.theme.ThemeType;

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
import org.apache.jasper.runtime.PageContextImpl;
import org.apache.tomcat.InstanceManager;

/**
 * One instance serves every request for this page; the static factory hands out and takes back the
 * PageContext used by each call to _jspService.
 */
public final class theme_005fform_jsp extends BasePage implements JspSourceDependent, JspSourceImports { private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  /**
   * Included files keyed by path, returned by getDependants; the only entry is /layout/common.jsp.
   */
  private static Map<String,Long> _jspx_dependants;

  private static final Set<String> _jspx_imports_packages;

  private static final Set<String> _jspx_imports_classes;

  static {
    // Filled once at class load; the sets are only read afterwards through the three getters.
    _jspx_dependants = new HashMap<String,Long>(1);
    _jspx_dependants.put("/layout/common.jsp", Long.valueOf(1753319888520L));
    _jspx_imports_packages = new HashSet<>();
    _jspx_imports_packages.add("javax.servlet");
    _jspx_imports_packages.add("javax.servlet.http");
    _jspx_imports_packages.add("javax.servlet.jsp");
    _jspx_imports_classes = new HashSet<>();
    _jspx_imports_classes.add("com.zensario.theme.ThemeType");
    _jspx_imports_classes.add("com.zensario.theme.Theme");
    _jspx_imports_classes.add("com.zensario.base.web.Webs");
    _jspx_imports_classes.add("com.zensario.html.Web");
    _jspx_imports_classes.add("com.zensario.base.domain.Preference");
    _jspx_imports_classes.add("com.zensario.util.R");
  }

  /**
   * Built lazily on first use; volatile so that the double-checked lock below makes a fully built
   * manager visible to other request threads.
   */
  private volatile InstanceManager _jsp_instancemanager;

  @Override
  public final Map<String,Long> getDependants() {
    return _jspx_dependants;
  }

  @Override
  public final Set<String> getPackageImports() {
    return _jspx_imports_packages;
  }

  @Override
  public final Set<String> getClassImports() {
    return _jspx_imports_classes;
  }

  /**
   * Creates the manager from the servlet config at most once; the second null check inside the
   * lock stops two threads that both saw null from each creating one.
   */
  private InstanceManager _jsp_getInstanceManager() {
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
  public final void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {
    final String _jspx_method = request.getMethod();
    // Only GET, POST and HEAD are served, except that error dispatches pass with any method; a
    // PUT, for example, gets 405 before any page context exists.
    if (!"GET".equals(_jspx_method) && !"POST".equals(_jspx_method) && !"HEAD".equals(_jspx_method) && !DispatcherType.ERROR.equals(request.getDispatcherType())) {
      response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "JSPs only permit GET, POST or HEAD. Jasper also permits OPTIONS");
      return;
    }

    final PageContext pageContext;
    JspWriter out = null;
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;

    Theme theme;
    String back;

    try {
      response.setContentType("text/html; charset=UTF-8");
      // Arguments are: no error page URL, a session is needed, an 8192-character buffer and
      // autoflush on; the outer finally releases this context however the method ends.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write('\n');
      out.write("\n\n\n\n\n\n");
      // Throws away the blank lines written so far; this works only because nothing has left the
      // 8192-character buffer yet.
      out.clear();
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');

      // Precondition: the request carries a Theme under "theme"; if it does not, the next line
      // throws a NullPointerException, which the catch hands to handlePageException.
      theme = (Theme) request.getAttribute("theme");
      // A saved theme goes back to its view and a new one to the list; with id 42 the target is
      // "/!#/r/theme/view/42". The cancel link reuses this value.
      back = theme.isPersistent() ? "/!#/r/theme/view/" + theme.getId() : "/!#/r/theme/list";

      out.write("\n<div>\n");
      //  com.zensario.base.web.tag.LinkTag
      final LinkTag backLink = new LinkTag();
      // Registers the tag with the instance manager before any setter runs; releaseTag in the
      // finally returns it even if a setter or doStartTag throws.
      _jsp_getInstanceManager().newInstance(backLink);
      try {
        backLink.setPageContext(_jspx_page_context);
        backLink.setParent(null);
        backLink.setId("back");
        backLink.setHref(back);
        backLink.doStartTag();
        // SKIP_PAGE ends the page at once; the finally still releases the tag, and the outer
        // finally releases the page context.
        if (backLink.doEndTag() == Tag.SKIP_PAGE) {
          return;
        }
      } finally {
        JspRuntimeLibrary.releaseTag(backLink, _jsp_getInstanceManager(), false);
      }
      out.write("\n</div>\n<h1>");
      // Picks the heading's message key from the same persistence test as the back target, so an
      // edited theme is titled as an update.
      String title = theme.isPersistent() ? "label.update_theme" : "label.create_theme";
      out.print(I18n.translateCurrent(title));
      out.write("</h1>\n");
      //  com.zensario.base.web.tag.FormTag
      final FormTag form = new FormTag();
      _jsp_getInstanceManager().newInstance(form);
      try {
        form.setPageContext(_jspx_page_context);
        form.setParent(null);
        form.setName("theme");
        // SKIP_BODY leaves out every field. EVAL_BODY_INCLUDE writes the fields straight to the
        // page. Any other value sends them into a pushed body buffer that the form tag gets.
        int formStart = form.doStartTag();
        if (formStart != Tag.SKIP_BODY) {
          // the body is buffered unless the tag asks for direct inclusion
          if (formStart != Tag.EVAL_BODY_INCLUDE) {
            out = JspRuntimeLibrary.startBufferedBody(_jspx_page_context, form);
          }
          // Runs the body again each time doAfterBody returns EVAL_BODY_AGAIN, and each pass
          // writes the whole field list once more.
          do {
            out.write("\n<fieldset>\n<legend><span>");
            String label = "label.basics";
            out.print(I18n.translateCurrent("label.basics"));
            out.write("</span></legend>\n<dl>\n<dt>");
            // A helper returns true only when a nested tag asked to skip the rest of the page; of
            // these helpers only writeSaveButton can do so, and the others always return false.
            if (writeNameLabel(form, _jspx_page_context))
              return;
            out.write("\n<dd>");
            if (writeNameText(form, _jspx_page_context))
              return;
            out.write("\n<dt>");
            if (writeTypeLabel(form, _jspx_page_context))
              return;
            out.write("\n<dd id=\"theme_type_group\">");
            if (writeTypeRadioGroup(form, _jspx_page_context))
              return;
            out.write('\n');
            // The stylesheet and web font rows appear only for WEB themes; other types skip both
            // label and dropdown pairs.
            if (theme.getType() == ThemeType.WEB) {
              out.write("\n<dt>");
              if (writeCssLabel(form, _jspx_page_context))
                return;
              out.write("\n<dd>");
              if (writeCssDropDownBox(form, _jspx_page_context))
                return;
              out.write("\n<dt>");
              if (writeWebFontLabel(form, _jspx_page_context))
                return;
              out.write("\n<dd>");
              if (writeWebFontDropDownBox(form, _jspx_page_context))
                return;
              out.write('\n');
            }
            out.write("\n<dt>");
            if (writeLocaleLabel(form, _jspx_page_context))
              return;
            out.write("\n<dd>");
            //  com.zensario.base.web.tag.DropDownBoxTag
            final DropDownBoxTag localeBox = new DropDownBoxTag();
            _jsp_getInstanceManager().newInstance(localeBox);
            try {
              // A simple tag: set up with setJspContext, run once with doTag and freed with
              // destroyInstance rather than releaseTag. Its parent is the form tag.
              localeBox.setJspContext(_jspx_page_context);
              localeBox.setParent(form);
              localeBox.setName("locale");
              // Precondition: getLocale() is non-null. Its toString form becomes the preselected
              // option.
              localeBox.setValue(theme.getLocale().toString());
              localeBox.setSource("com.zensario.base.domain.LanguageGroupModelHandler");
              localeBox.doTag();
            } finally {
              _jsp_getInstanceManager().destroyInstance(localeBox);
            }
            out.write("\n<dt>");
            if (writeDescriptionLabel(form, _jspx_page_context))
              return;
            out.write("\n<dd>");
            if (writeDescriptionTextArea(form, _jspx_page_context))
              return;
            out.write("\n</dl>\n</fieldset>\n<div class=\"buttons\">\n");
            if (writeSaveButton(form, _jspx_page_context))
              return;
            out.write('\n');
            //  com.zensario.base.web.tag.LinkTag
            final LinkTag cancelLink = new LinkTag();
            _jsp_getInstanceManager().newInstance(cancelLink);
            try {
              cancelLink.setPageContext(_jspx_page_context);
              cancelLink.setParent(form);
              cancelLink.setId("cancel");
              // Cancel leads to the same place as the back link, computed once from persistence.
              cancelLink.setHref(back);
              cancelLink.doStartTag();
              if (cancelLink.doEndTag() == Tag.SKIP_PAGE) {
                return;
              }
            } finally {
              JspRuntimeLibrary.releaseTag(cancelLink, _jsp_getInstanceManager(), false);
            }
            out.write("\n</div>\n");
            // The form tag decides whether the body repeats; any value other than EVAL_BODY_AGAIN
            // leaves the loop.
            int evalDoAfterBody = form.doAfterBody();
            if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
              break;
          } while (true);
          // Swaps back to the page writer saved by startBufferedBody. With EVAL_BODY_INCLUDE no
          // buffer was pushed, so nothing is popped.
          if (formStart != Tag.EVAL_BODY_INCLUDE) {
            out = _jspx_page_context.popBody();
          }
        }
        // Runs whether or not the body ran; SKIP_PAGE here also ends the page.
        if (form.doEndTag() == Tag.SKIP_PAGE) {
          return;
        }
      } finally {
        JspRuntimeLibrary.releaseTag(form, _jsp_getInstanceManager(), false);
      }
      // The theme id's string form is printed between the quotes of the JavaScript constructor
      // call.
      out.write("\n<script>\nnew ThemeFormUI(\"");
      out.print(theme.getId());
      out.write("\");\n</script>\n");
      out.write('\n');
    } catch (Throwable t) {
      // SkipPageException means a tag ended the page on purpose, so it is swallowed; every other
      // throwable is reported.
      if (!(t instanceof SkipPageException)) {
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try {
            // If output already reached the client, what is buffered is flushed after it.
            // Otherwise the buffer is cleared so error handling starts from an empty page. An
            // IOException here is ignored so that the original throwable is the one reported.
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (IOException e) {}
        // Before a page context exists there is nowhere to forward, so the throwable is wrapped in
        // a ServletException instead.
        if (_jspx_page_context != null)
          _jspx_page_context.handlePageException(t);
        else
          throw new ServletException(t);
      }
    } finally {
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Writes the required-field label for "name" under the given parent tag and always returns
   * false.
   */
  private boolean writeNameLabel(JspTag parent, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    //  com.zensario.base.web.tag.LabelTag
    final LabelTag label = new LabelTag();
    _jsp_getInstanceManager().newInstance(label);
    try {
      label.setJspContext(_jspx_page_context);
      label.setParent(parent);
      label.setFor("name");
      label.setRequired(true);
      label.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(label);
    }
    return false;
  }

  /**
   * Text input named "name" with size "x-large", nested in the form tag.
   */
  private boolean writeNameText(JspTag parent, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    //  com.zensario.base.web.tag.TextTag
    final TextTag text = new TextTag();
    _jsp_getInstanceManager().newInstance(text);
    try {
      text.setJspContext(_jspx_page_context);
      text.setParent(parent);
      text.setName("name");
      text.setSize("x-large");
      text.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(text);
    }
    return false;
  }

  /**
   * Required-field label for the "type" radio group.
   */
  private boolean writeTypeLabel(JspTag parent, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    //  com.zensario.base.web.tag.LabelTag
    final LabelTag label = new LabelTag();
    _jsp_getInstanceManager().newInstance(label);
    try {
      label.setJspContext(_jspx_page_context);
      label.setParent(parent);
      label.setFor("type");
      label.setRequired(true);
      label.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(label);
    }
    return false;
  }

  /**
   * Radio buttons named "type"; ThemeTypeGroupModelHandler, given by class name, supplies the
   * options.
   */
  private boolean writeTypeRadioGroup(JspTag parent, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    //  com.zensario.base.web.tag.RadioGroupTag
    final RadioGroupTag radioGroup = new RadioGroupTag();
    _jsp_getInstanceManager().newInstance(radioGroup);
    try {
      radioGroup.setJspContext(_jspx_page_context);
      radioGroup.setParent(parent);
      radioGroup.setName("type");
      radioGroup.setSource("com.zensario.theme.ThemeTypeGroupModelHandler");
      radioGroup.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(radioGroup);
    }
    return false;
  }

  /**
   * Label for "css", without setRequired, unlike the name, type and locale labels.
   */
  private boolean writeCssLabel(JspTag parent, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    //  com.zensario.base.web.tag.LabelTag
    final LabelTag label = new LabelTag();
    _jsp_getInstanceManager().newInstance(label);
    try {
      label.setJspContext(_jspx_page_context);
      label.setParent(parent);
      label.setFor("css");
      label.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(label);
    }
    return false;
  }

  /**
   * Stylesheet dropdown whose choices come from CssGroupModelHandler.
   */
  private boolean writeCssDropDownBox(JspTag parent, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    //  com.zensario.base.web.tag.DropDownBoxTag
    final DropDownBoxTag dropDownBox = new DropDownBoxTag();
    _jsp_getInstanceManager().newInstance(dropDownBox);
    try {
      dropDownBox.setJspContext(_jspx_page_context);
      dropDownBox.setParent(parent);
      dropDownBox.setName("css");
      // The EL expression looks up "theme" in the page scopes, where it finds the request
      // attribute read in _jspService, and reads its R_CSS_ID attribute; EL coerces the result to
      // a String.
      dropDownBox.setValue((String) PageContextImpl.proprietaryEvaluate("${theme.attributes['R_CSS_ID']}", String.class, _jspx_page_context, null));
      dropDownBox.setSource("com.zensario.book.page.CssGroupModelHandler");
      dropDownBox.setSize("large");
      dropDownBox.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(dropDownBox);
    }
    return false;
  }

  private boolean writeWebFontLabel(JspTag parent, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    //  com.zensario.base.web.tag.LabelTag
    final LabelTag label = new LabelTag();
    _jsp_getInstanceManager().newInstance(label);
    try {
      label.setJspContext(_jspx_page_context);
      label.setParent(parent);
      label.setFor("web_font");
      label.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(label);
    }
    return false;
  }

  /**
   * Web font dropdown: the same handler class as the stylesheet box, with ";web_font" added to the
   * source string, and preselected from R_WEB_FONT_ID.
   */
  private boolean writeWebFontDropDownBox(JspTag parent, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    //  com.zensario.base.web.tag.DropDownBoxTag
    final DropDownBoxTag dropDownBox = new DropDownBoxTag();
    _jsp_getInstanceManager().newInstance(dropDownBox);
    try {
      dropDownBox.setJspContext(_jspx_page_context);
      dropDownBox.setParent(parent);
      dropDownBox.setName("web_font");
      dropDownBox.setValue((String) PageContextImpl.proprietaryEvaluate("${theme.attributes['R_WEB_FONT_ID']}", String.class, _jspx_page_context, null));
      dropDownBox.setSource("com.zensario.book.page.CssGroupModelHandler;web_font");
      dropDownBox.setSize("large");
      dropDownBox.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(dropDownBox);
    }
    return false;
  }

  /**
   * Required-field label for "locale"; the locale dropdown itself is built inline in _jspService.
   */
  private boolean writeLocaleLabel(JspTag parent, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    //  com.zensario.base.web.tag.LabelTag
    final LabelTag label = new LabelTag();
    _jsp_getInstanceManager().newInstance(label);
    try {
      label.setJspContext(_jspx_page_context);
      label.setParent(parent);
      label.setFor("locale");
      label.setRequired(true);
      label.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(label);
    }
    return false;
  }

  /**
   * Label for "description", without the required mark.
   */
  private boolean writeDescriptionLabel(JspTag parent, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    //  com.zensario.base.web.tag.LabelTag
    final LabelTag label = new LabelTag();
    _jsp_getInstanceManager().newInstance(label);
    try {
      label.setJspContext(_jspx_page_context);
      label.setParent(parent);
      label.setFor("description");
      label.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(label);
    }
    return false;
  }

  /**
   * Text area named "description"; setResizable(true) is passed to TextAreaTag.
   */
  private boolean writeDescriptionTextArea(JspTag parent, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    //  com.zensario.base.web.tag.TextAreaTag
    final TextAreaTag textArea = new TextAreaTag();
    _jsp_getInstanceManager().newInstance(textArea);
    try {
      textArea.setJspContext(_jspx_page_context);
      textArea.setParent(parent);
      textArea.setName("description");
      textArea.setResizable(true);
      textArea.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(textArea);
    }
    return false;
  }

  /**
   * The one helper that uses the classic tag lifecycle, and the only one that can return true: it
   * does so when the button's doEndTag returns SKIP_PAGE, and _jspService then returns.
   */
  private boolean writeSaveButton(JspTag parent, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    //  com.zensario.base.web.tag.ButtonTag
    final ButtonTag button = new ButtonTag();
    _jsp_getInstanceManager().newInstance(button);
    try {
      button.setPageContext(_jspx_page_context);
      // The cast holds because the caller passes the form tag, which is used as a BodyTag and so
      // is a Tag.
      button.setParent((Tag) parent);
      button.setId("save");
      button.doStartTag();
      if (button.doEndTag() == Tag.SKIP_PAGE) {
        return true;
      }
    } finally {
      JspRuntimeLibrary.releaseTag(button, _jsp_getInstanceManager(), false);
    }
    return false;
  }
}
