/*
 * Renders the edit form for a hyphenation pattern, reading its locale, path, exceptions and id
 * through EL expressions on the scoped attribute "hyphenation_pattern". _jspService writes a back
 * link, a translated heading and a form that shows the locale as a language and the file path as
 * read-only text, with the exceptions in an editable text area. It closes with save and cancel
 * controls and a script that starts HyphenationPatternFormUI with the pattern id. Tags are created
 * through the lazily built InstanceManager and released in finally blocks. Render helpers return
 * true only when a classic tag answers SKIP_PAGE, and the caller then returns at once.
 */
package org.apache.jsp.book;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.tag.ButtonTag;
import com.zensario.base.web.tag.EscapeTag;
import com.zensario.base.web.tag.FormTag;
import com.zensario.base.web.tag.LabelTag;
import com.zensario.base.web.tag.LinkTag;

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
import javax.servlet.jsp.tagext.IterationTag;
import javax.servlet.jsp.tagext.JspTag;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.InstanceManagerFactory;
import org.apache.jasper.runtime.JspRuntimeLibrary;
import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.jasper.runtime.JspSourceImports;
import org.apache.jasper.runtime.PageContextImpl;
import org.apache.tomcat.InstanceManager;

public final class hyphenation_005fpattern_005fform_jsp extends BasePage
                implements JspSourceDependent,
                    JspSourceImports {


    /**
     * The PageContext factory, shared by all requests; each context it hands out is returned in
     * the final finally block.
     */
    private static final JspFactory _jspxFactory =
            JspFactory.getDefaultFactory();

    /**
     * Maps each included page path to a recorded value, returned by getDependants, so the
     * container can check whether the included layout changed.
     */
    private static Map<String,Long> _jspx_dependants;

    static {
        _jspx_dependants = new HashMap<String,Long>(1);
        _jspx_dependants.put("/layout/common.jsp", Long.valueOf(1753319888520L));
    }

    /**
     * Import sets, filled once in the static block and returned unchanged by the two getters.
     */
    private static final Set<String> _jspx_imports_packages;

    private static final Set<String> _jspx_imports_classes;

    static {
        _jspx_imports_packages = new HashSet<>();
        _jspx_imports_packages.add("javax.servlet");
        _jspx_imports_packages.add("javax.servlet.http");
        _jspx_imports_packages.add("javax.servlet.jsp");
        _jspx_imports_classes = new HashSet<>();
        _jspx_imports_classes.add("com.zensario.base.web.Webs");
        _jspx_imports_classes.add("com.zensario.html.Web");
        _jspx_imports_classes.add("com.zensario.base.domain.Preference");
        _jspx_imports_classes.add("com.zensario.util.R");
    }

    /**
     * Volatile, so the double-checked set-up below publishes a fully built manager to every
     * thread.
     */
    private volatile InstanceManager _jsp_instancemanager;

    public final Map<String,Long> getDependants() {
        return _jspx_dependants;
    }

    public final Set<String> getPackageImports() {
        return _jspx_imports_packages;
    }

    public final Set<String> getClassImports() {
        return _jspx_imports_classes;
    }

    /**
     * The outer null check avoids the lock once the manager exists. The inner one, under the lock,
     * keeps two racing threads from both creating it.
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
    public final void _jspService(final HttpServletRequest request, final HttpServletResponse response)
            throws IOException, ServletException {

        final String method = request.getMethod();
        // Only GET, POST and HEAD are served, plus any method on an error dispatch. A DELETE, for
        // example, gets 405 before any output.
        if (!"GET".equals(method) && !"POST".equals(method) && !"HEAD".equals(method) && !DispatcherType.ERROR.equals(request.getDispatcherType())) {
            response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "JSPs only permit GET, POST or HEAD. Jasper also permits OPTIONS");
            return;
        }

        final PageContext pageContext;
        JspWriter out = null;
        JspWriter writer = null;
        PageContext context = null;


        try {
            response.setContentType("text/html; charset=UTF-8");
            // Page context with no error page, with a session, with an 8192-char buffer and with
            // autoflush on.
            pageContext = _jspxFactory.getPageContext(this, request, response,
                        null, true, 8192, true);
            context = pageContext;
            pageContext.getServletContext();
            pageContext.getServletConfig();
            pageContext.getSession();
            out = pageContext.getOut();
            // writer holds the top-level writer, because out may point at a body buffer when an
            // error is caught.
            writer = out;


          out.write('\n');
          out.write("\n\n\n\n\n\n");
  // Drops the blank lines written so far, which is possible while nothing has been flushed.
  out.clear();
          out.write('\n');
          out.write("\n<div>\n");
          // The back link has no parent tag; a true result means SKIP_PAGE, and the page stops.
          if (renderBackLink(context)) return;
          out.write("\n</div>\n<h1>");
          out.print( I18n.translateCurrent("label.update_hyphenation_pattern") );
          out.write("</h1>\n");

    FormTag formTag = new FormTag();
    _jsp_getInstanceManager().newInstance(formTag);
    try {
      formTag.setPageContext(context);
      formTag.setParent(null);
      // Unlike the glossary form, no action is set on this form tag.
      formTag.setName("hyphenation_pattern");
      
      // SKIP_BODY omits the body, EVAL_BODY_INCLUDE writes it directly to out, and any other value
      // pushes a buffered body for the form tag.
      int formStart = formTag.doStartTag();
      if (formStart != Tag.SKIP_BODY) {
        do {
          if (formStart != Tag.EVAL_BODY_INCLUDE) {
            out = JspRuntimeLibrary.startBufferedBody(context, formTag);
          }
          // The body is repeated while doAfterBody answers EVAL_BODY_AGAIN.
          do {
            out.write("\n<fieldset>\n<legend><span>");
            out.print( I18n.translateCurrent("label.basics") );
            out.write("</span></legend>\n<dl>\n<dt>");
            if (renderLocaleLabel(formTag, context)) return;
            out.write("\n<dd>");
            if (renderLanguageEscape(formTag, context)) return;
            out.write("\n<dt>");
            out.print( I18n.translateCurrent("label.file") );
            out.write("\n<dd>");
            // The path is read through EL and coerced to String, then escaped by escapeText. A
            // path containing "&", for example, appears as &amp;.
            out.write(escapeText((String) PageContextImpl.proprietaryEvaluate("${hyphenation_pattern.path}", String.class, context, null)));
            out.write("\n</dl>\n</fieldset>\n<fieldset>\n<legend><span>");
            out.print( I18n.translateCurrent("label.exceptions") );
            out.write("</span></legend>\n<div>\n<textarea name=\"exceptions\" rows=\"20\" cols=\"50\">");
            // Escaping keeps exception text such as "</textarea>" from closing the element early,
            // so the text shows up as the field's content.
            out.write(escapeText((String) PageContextImpl.proprietaryEvaluate("${hyphenation_pattern.exceptions}", String.class, context, null)));
            out.write("</textarea>\n</div>\n</fieldset>\n<div class=\"buttons\">\n");
            if (renderSaveButton(formTag, context)) return;
            out.write('\n');
            if (renderCancelLink(formTag, context)) return;
            out.write("\n</div>\n");
            int evalDoAfterBody = formTag.doAfterBody();
            if (evalDoAfterBody != IterationTag.EVAL_BODY_AGAIN)
              break;
          } while (true);
          // popBody restores the enclosing writer so the closing script does not end up inside the
          // form's body buffer.
          if (formStart != Tag.EVAL_BODY_INCLUDE) {
            out = context.popBody();
          }
        } while (false);
      }
      // A SKIP_PAGE answer from the form's end step stops the page before the script is written.
      if (formTag.doEndTag() == Tag.SKIP_PAGE) {
        return;
      }
    } finally {
      JspRuntimeLibrary.releaseTag(formTag, _jsp_getInstanceManager(), false);
    }
          out.write("\n<script>\nnew HyphenationPatternFormUI(\"");
          // The pattern id read through EL becomes the quoted argument of
          // HyphenationPatternFormUI.
          out.write((String) PageContextImpl.proprietaryEvaluate("${hyphenation_pattern.id}", String.class, context, null));
          out.write("\");\n</script>\n");
          out.write('\n');
      } catch (Throwable t) {
        // SkipPageException is an intended stop and is ignored. For other errors, a committed
        // buffer is flushed and an uncommitted one cleared before the error is passed to
        // handlePageException, or wrapped in a ServletException when there is no context.
        if (!(t instanceof SkipPageException)){
          out = writer;
          if (out != null && out.getBufferSize() != 0) {
            try {
              if (response.isCommitted()) {
                out.flush();
              } else {
                out.clearBuffer();
              }
            } catch (IOException e) {}
          }
          if (context != null) context.handlePageException(t);
          else throw new ServletException(t);
        }
      } finally {
        _jspxFactory.releasePageContext(context);
      }
  }

  /**
   * Replaces the five HTML-special characters with entities and leaves every other char as is;
   * null yields "". For example, a<"b"&c becomes a&lt;&#034;b&#034;&amp;c. The builder starts at
   * the input length and grows as entities add characters.
   */
  private static String escapeText(final String value) {
    if (value == null) {
      return "";
    }
    final StringBuilder sb = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++) {
      final char c = value.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&#034;"); break;
        case '\'': sb.append("&#039;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Runs a classic link tag pointing at the pattern list and returns true only when doEndTag
   * answers SKIP_PAGE.
   */
  private boolean renderBackLink(final PageContext context)
                  throws Throwable {
    context.getOut();
    final LinkTag linkTag = new LinkTag();
    _jsp_getInstanceManager().newInstance(linkTag);
    try {
      linkTag.setPageContext(context);
      linkTag.setParent(null);
      linkTag.setId("back");
      linkTag.setHref("/!#/r/hyphenation_pattern/list");
      
      linkTag.doStartTag();
      if (linkTag.doEndTag() == Tag.SKIP_PAGE) {
        return true;
      }
    } finally {
      JspRuntimeLibrary.releaseTag(linkTag, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Runs a simple tag, so it always returns false.
   */
  private boolean renderLocaleLabel(final JspTag parent, final PageContext context)
                  throws Throwable {
    context.getOut();
    final LabelTag labelTag = new LabelTag();
    _jsp_getInstanceManager().newInstance(labelTag);
    try {
      labelTag.setJspContext(context);
      labelTag.setParent(parent);
      // This label takes a translation key, not a field name, because the locale is shown
      // read-only by the escape tag and there is no "locale" input.
      labelTag.setKey("label.locale");
      labelTag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(labelTag);
    }
    return false;
  }

  /**
   * Passes the pattern's locale, read through EL, to EscapeTag with the format "language". It
   * always returns false, as simple tags cannot skip the page.
   */
  private boolean renderLanguageEscape(final JspTag parent, final PageContext context)
                  throws Throwable {
    context.getOut();
    final EscapeTag escapeTag = new EscapeTag();
    _jsp_getInstanceManager().newInstance(escapeTag);
    try {
      escapeTag.setJspContext(context);
      escapeTag.setParent(parent);
      escapeTag.setValue( (String) PageContextImpl.proprietaryEvaluate("${hyphenation_pattern.locale}", String.class, context, null) );
      escapeTag.setFormat("language");
      escapeTag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(escapeTag);
    }
    return false;
  }

  private boolean renderSaveButton(final JspTag parent, final PageContext context)
                  throws Throwable {
    context.getOut();
    final ButtonTag buttonTag = new ButtonTag();
    _jsp_getInstanceManager().newInstance(buttonTag);
    try {
      buttonTag.setPageContext(context);
      // The cast fits the classic setParent(Tag) signature; the parent passed in is formTag.
      buttonTag.setParent((Tag) parent);
      buttonTag.setId("save");
      
      buttonTag.doStartTag();
      if (buttonTag.doEndTag() == Tag.SKIP_PAGE) {
        return true;
      }
    } finally {
      JspRuntimeLibrary.releaseTag(buttonTag, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Same target as the back link, but the parent is formTag because the link sits inside the
   * form's button row.
   */
  private boolean renderCancelLink(final JspTag parent, final PageContext context)
                  throws Throwable {
    context.getOut();
    final LinkTag linkTag = new LinkTag();
    _jsp_getInstanceManager().newInstance(linkTag);
    try {
      linkTag.setPageContext(context);
      linkTag.setParent((Tag) parent);
      linkTag.setId("cancel");
      linkTag.setHref("/!#/r/hyphenation_pattern/list");
      
      linkTag.doStartTag();
      if (linkTag.doEndTag() == Tag.SKIP_PAGE) {
        return true;
      }
    } finally {
      JspRuntimeLibrary.releaseTag(linkTag, _jsp_getInstanceManager(), false);
    }
    return false;
  }
}
