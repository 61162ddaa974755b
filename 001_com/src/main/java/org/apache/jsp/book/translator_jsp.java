/*
 * Renders the translator page for one chapter, taken from the request attribute "chapter". The
 * page holds the book and chapter titles, the markup of each chapter element, a
 * sentence-translation panel, an automatic-translation form, and a script that starts a
 * client-side control with the chapter id and a random hex token. _jspService writes the markup in
 * order through the page context's JspWriter and calls one helper per custom tag. Each helper
 * creates its tag through the lazily built InstanceManager, sets attributes, runs the tag, then
 * releases or destroys it. A classic-tag helper returns true only when the tag asks to skip the
 * rest of the page, and the service method then stops at once.
 */
package org.apache.jsp.book;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.RequestContext;
import com.zensario.base.web.WebUtils;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.base.web.tag.ButtonTag;
import com.zensario.base.web.tag.DropDownBoxTag;
import com.zensario.base.web.tag.HiddenTag;
import com.zensario.base.web.tag.LabelTag;
import com.zensario.base.web.tag.LinkTag;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.util.AppUtils;
import com.zensario.html.Web;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.jsp.JspFactory;

import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.jasper.runtime.JspSourceImports;

/**
 * The servlet for the page; checkSession and the servlet config it uses come from the BasePage
 * hierarchy, not from this class.
 */
public final class translator_jsp extends BasePage
    implements JspSourceDependent, JspSourceImports {

  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  /**
   * The included layout files with the stamps the container compares against them, exposed through
   * getDependants so the page can be judged out of date when either file changes.
   */
  private static Map<String,Long> _jspx_dependants;

  static {
    _jspx_dependants = new HashMap<String,Long>(2);
    _jspx_dependants.put("/layout/common.jsp", 1753319888520L);
    _jspx_dependants.put("/layout/meta.jsp", 1753319888516L);
  }

  /**
   * The import sets are reported through JspSourceImports so expression-language evaluation in the
   * page can resolve these packages and class names.
   */
  private static final Set<String> _jspx_packageImports;

  private static final Set<String> _jspx_classImports;

  static {
    _jspx_packageImports = new HashSet<String>();
    _jspx_packageImports.add("javax.servlet");
    _jspx_packageImports.add("javax.servlet.http");
    _jspx_packageImports.add("javax.servlet.jsp");
    _jspx_classImports = new HashSet<String>();
    _jspx_classImports.add("com.zensario.base.web.html.EscapeMode");
    _jspx_classImports.add("com.zensario.base.web.Webs");
    _jspx_classImports.add("com.zensario.book.domain.ChapterElement");
    _jspx_classImports.add("com.zensario.book.translate.Translate");
    _jspx_classImports.add("com.zensario.html.Web");
    _jspx_classImports.add("com.zensario.book.domain.Chapter");
    _jspx_classImports.add("com.zensario.base.domain.User");
    _jspx_classImports.add("com.zensario.base.domain.Preference");
    _jspx_classImports.add("com.zensario.book.domain.Book");
    _jspx_classImports.add("com.zensario.util.R");
  }

  /**
   * Volatile so the double-checked locking in _jsp_getInstanceManager publishes a fully built
   * manager to other request threads.
   */
  private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;

  public final java.util.Map<java.lang.String,java.lang.Long> getDependants() {
    return _jspx_dependants;
  }

  public final java.util.Set<java.lang.String> getPackageImports() {
    return _jspx_packageImports;
  }

  public final java.util.Set<java.lang.String> getClassImports() {
    return _jspx_classImports;
  }

  /**
   * Built on first tag use from the servlet config; the second null check inside the lock stops
   * two threads that both saw null from creating two managers.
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
  public final void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
      throws java.io.IOException, javax.servlet.ServletException {

    // Error dispatches skip the method check, so an error page can render whatever method caused
    // the error; any other method besides GET, POST or HEAD gets a 405 and no body.
    if (!javax.servlet.DispatcherType.ERROR.equals(request.getDispatcherType())) {
      final java.lang.String _jspx_method = request.getMethod();
      if ("GET".equals(_jspx_method) || "POST".equals(_jspx_method) || "HEAD".equals(_jspx_method)) {
        // Allowed method
      } else {
        response.sendError(javax.servlet.http.HttpServletResponse.SC_METHOD_NOT_ALLOWED, "JSPs only permit GET, POST or HEAD. Jasper also permits OPTIONS");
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
      // Asks for a page context that joins the session, uses an 8192-character buffer with
      // auto-flush and has no error page URL; every later write goes through this buffer.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\n\n\n\n\n\n");
      // Clearing discards the blank lines buffered so far; this works only because nothing has
      // been flushed yet.
      out.clear();
      out.write('\n');
      out.write("\n\n\n\n\n\n\n");

WebUtils.isEnabled();

checkSession(session);

// The chapter must be set as a request attribute by whoever forwards here; if it is missing, the
// getBook call throws and the catch block hands the exception to the page context's error
// handling.
Chapter chapter = (Chapter)request.getAttribute("chapter");
Book book = chapter.getBook();
// Both titles are escaped once with EscapeMode.MD and then reused, unchanged, as span text and
// title attributes.
String bookTitle = book.getEscapedTitle(EscapeMode.MD);
String chapterTitle = chapter.getEscapedTitle(EscapeMode.MD);
request.getAttribute("translate");

      // The second clear drops all whitespace written since the first, so the doctype is the first
      // thing in the response.
      out.clear();
      out.write("<!DOCTYPE html>\n<html lang=\"");
      // The same translated "lang" value fills both the lang attribute and the class of the html
      // element.
      out.print(I18n.translateCurrent("lang"));
      out.write("\" class=\"");
      out.print(I18n.translateCurrent("lang"));
      out.write("\">\n<head>\n");
      out.write("<meta http-equiv=\"content-type\" content=\"text/html; charset=UTF-8\"/>\n<meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\" />\n<meta name=\"viewport\" content=\"width=device-width, initial-scale=1, minimum-scale=1, maximum-scale=2\">\n<link id=\"favicon\" rel=\"shortcut icon\" href=\"");
      new RequestContext();
      out.print(RequestContext.getFaviconPath());
      out.write("\" />\n");
      out.write("\n<title>");
      out.print(I18n.translateCurrent("label.edit") + " - " + chapterTitle);
      out.write("</title>\n");

    WebUtils.writeStyles(out, request, Web.BASE, Web.BOOK, Web.EDITOR, Web.TRANSLATOR);
    
      // A per-chapter stylesheet follows the shared styles; chapter id 42 gives the href
      // /r/editor_style/load/42.
      out.write("\n<link rel=\"stylesheet\" type=\"text/css\" href=\"/r/editor_style/load/");
      out.print(chapter.getId());
      // The body class is "translator", the browser name from WebUtils and the book type's string
      // form in lower case, separated by single spaces.
      out.write("\">\n</head>\n<body class=\"translator ");
      out.print(WebUtils.getBrowser(request));
      out.write(' ');
      out.print(book.getType().toString().toLowerCase());
      out.write("\"\ndata-source-language=\"");
      // ${source_language} is looked up through the page, request, session and application scopes;
      // a missing value is coerced to an empty string.
      out.write((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${source_language}", java.lang.String.class, (javax.servlet.jsp.PageContext)_jspx_page_context, null));
      out.write("\"\ndata-target-language=\"");
      out.write((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${target_language}", java.lang.String.class, (javax.servlet.jsp.PageContext)_jspx_page_context, null));
      out.write("\">\n<header>\n");
      // A true result means the tag ended with SKIP_PAGE; returning here still runs the finally
      // block that releases the page context.
      if (_jspx_meth_c_importAttribute_0(_jspx_page_context))
        return;
      out.write("\n</header>\n<section id=\"top_panel\">\n<h1>\n<span id=\"book_title\" title=\"");
      out.print(bookTitle);
      out.write("\">");
      out.print(bookTitle);
      out.write("</span>\n<span id=\"chapter_title\" title=\"");
      out.print(chapterTitle);
      out.write("\">");
      out.print(chapterTitle);
      out.write("</span>\n</h1>\n</section>\n<section id=\"element_panel\">\n<article>\n");
      // Each element's applyPreSaveAnnotation result is printed as is, in the order getElements
      // returns, to build the article body.
      for (ChapterElement ce : chapter.getElements()) { 
        out.print(ce.applyPreSaveAnnotation());
      } 
      out.write("\n</article>\n</section>\n<section id=\"sentense_panel\" class=\"task_panel\">\n<header>\n<h1>");
      out.print(I18n.translateCurrent("label.element_translate"));
      out.write("</h1>\n<span>\n");
      if (_jspx_meth_c_importAttribute_1(_jspx_page_context))
        return;
      out.write("\n</span>\n</header>\n<div id=\"sentence_translator\"></div>\n</section>\n<section id=\"auto_panel\" class=\"task_panel\">\n<header>\n<h1>");
      out.print(I18n.translateCurrent("label.auto_translate"));
      out.write("</h1>\n<span>\n");
      if (_jspx_meth_c_importAttribute_2(_jspx_page_context))
        return;
      out.write("\n</span>\n</header>\n<section id=\"auto_translator\">\n<div>\n<form id=\"auto_translate_form\" action=\"#\">\n<dl>\n<dt>");
      // Results of simple-tag helpers are ignored because those helpers always return false.
      _jspx_meth_label_0(_jspx_page_context);
      out.write("\n<dd>");
      _jspx_meth_dropDownBox_0(_jspx_page_context);
      out.write("\n</dl>\n");
      // The two hidden fields carry the same language values as the body's data attributes, so the
      // form holds them too.
      _jspx_meth_hidden_0(_jspx_page_context);
      out.write('\n');
      _jspx_meth_hidden_1(_jspx_page_context);
      out.write("\n</form>\n<div id=\"build_completed_panel\" style=\"display: none;\"></div>\n<div class=\"button_panel\">\n");
      if (_jspx_meth_c_importAttribute_3(_jspx_page_context))
        return;
      out.write("\n</div>\n</div>\n</section>\n</section>\n<footer>\n");
      if (_jspx_meth_c_importAttribute_4(_jspx_page_context))
        return;
      out.write("\n</footer>\n");

    WebUtils.writeScripts(out, new String[]{"prototype", "base", "app", "book", "translator"});
    
      // The client control gets the chapter id and a new random hex token, drawn fresh for each
      // request.
      out.write("\n<script>\nvar _translator = new translator.base.Control(\"");
      out.print(chapter.getId());
      out.write("\", \"");
      out.print(AppUtils.randomHexToken());
      out.write("\");\n</script>\n</body>\n</html>\n");
    } catch (java.lang.Throwable t) {
      // SkipPageException stops the page quietly; any other Throwable goes through the cleanup
      // below.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        // If the response is already committed, the buffered output can't be withdrawn, so it is
        // flushed; otherwise the buffer is cleared so error output starts clean. IOExceptions here
        // are swallowed so the first Throwable is the one reported.
        if (out != null && out.getBufferSize() != 0) {
          try {
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (java.io.IOException e) {}
        }
        // Without a page context, the Throwable is wrapped in a ServletException and thrown to the
        // container.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Runs on every path, including the early returns after SKIP_PAGE, so the page context
      // always goes back to the factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Runs a LinkTag with id "auto_translate" and no label in the page header. The doStartTag result
   * is not used, so only doEndTag decides whether the page goes on.
   */
  private boolean _jspx_meth_c_importAttribute_0(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    LinkTag _jspx_th_c_importAttribute_0 = new LinkTag();
    // Hands the new tag to the instance manager before any setter runs, so the manager can process
    // it as a managed instance.
    _jsp_getInstanceManager().newInstance(_jspx_th_c_importAttribute_0);
    try {
      _jspx_th_c_importAttribute_0.setPageContext(_jspx_page_context);
      _jspx_th_c_importAttribute_0.setParent(null);
      _jspx_th_c_importAttribute_0.setId("auto_translate");
      int _jspx_eval_c_importAttribute_0 = _jspx_th_c_importAttribute_0.doStartTag();
      // Any end result other than SKIP_PAGE lets the page go on, so this returns false; true is
      // reached only on SKIP_PAGE.
      if (_jspx_th_c_importAttribute_0.doEndTag() != javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return false;
      }
    } finally {
      // Passing false means the tag was not taken from a pool, so it is released and destroyed
      // through the manager whether or not doEndTag threw.
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_importAttribute_0, _jsp_getInstanceManager(), false);
    }
    return true;
  }

  /**
   * Runs a LinkTag with id "close" and an empty label in the sentence panel header; it returns
   * true only when the end tag gives SKIP_PAGE.
   */
  private boolean _jspx_meth_c_importAttribute_1(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    LinkTag _jspx_th_c_importAttribute_1 = new LinkTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_c_importAttribute_1);
    try {
      _jspx_th_c_importAttribute_1.setPageContext(_jspx_page_context);
      _jspx_th_c_importAttribute_1.setParent(null);
      _jspx_th_c_importAttribute_1.setId("close");
      _jspx_th_c_importAttribute_1.setLabel("");
      int _jspx_eval_c_importAttribute_1 = _jspx_th_c_importAttribute_1.doStartTag();
      if (_jspx_th_c_importAttribute_1.doEndTag() != javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return false;
      }
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_importAttribute_1, _jsp_getInstanceManager(), false);
    }
    return true;
  }

  /**
   * Runs a second LinkTag with id "close" and an empty label in the automatic-translation panel
   * header, with the same skip rule.
   */
  private boolean _jspx_meth_c_importAttribute_2(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    LinkTag _jspx_th_c_importAttribute_2 = new LinkTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_c_importAttribute_2);
    try {
      _jspx_th_c_importAttribute_2.setPageContext(_jspx_page_context);
      _jspx_th_c_importAttribute_2.setParent(null);
      _jspx_th_c_importAttribute_2.setId("close");
      _jspx_th_c_importAttribute_2.setLabel("");
      int _jspx_eval_c_importAttribute_2 = _jspx_th_c_importAttribute_2.doStartTag();
      if (_jspx_th_c_importAttribute_2.doEndTag() != javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return false;
      }
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_importAttribute_2, _jsp_getInstanceManager(), false);
    }
    return true;
  }

  /**
   * Runs a simple LabelTag with key "similarity" as the form's term. A simple tag can only end the
   * page by throwing SkipPageException, which passes up to _jspService, so this always returns
   * false.
   */
  private boolean _jspx_meth_label_0(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    LabelTag _jspx_th_label_0 = new LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_label_0);
    try {
      _jspx_th_label_0.setJspContext(_jspx_page_context);
      _jspx_th_label_0.setKey("similarity");
      _jspx_th_label_0.doTag();
    } finally {
      // Simple tags are not released; they are only destroyed through the instance manager, even
      // when doTag throws.
      _jsp_getInstanceManager().destroyInstance(_jspx_th_label_0);
    }
    return false;
  }

  /**
   * Runs a DropDownBoxTag named "similarity" whose options come from the model handler class given
   * by its fully qualified name; it always returns false.
   */
  private boolean _jspx_meth_dropDownBox_0(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    DropDownBoxTag _jspx_th_dropDownBox_0 = new DropDownBoxTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_dropDownBox_0);
    try {
      _jspx_th_dropDownBox_0.setJspContext(_jspx_page_context);
      _jspx_th_dropDownBox_0.setName("similarity");
      _jspx_th_dropDownBox_0.setModelHandler("com.zensario.book.domain.SimilarityGroupModelHandler");
      _jspx_th_dropDownBox_0.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_dropDownBox_0);
    }
    return false;
  }

  /**
   * Writes a hidden field "source" holding the ${source_language} value, resolved the same way as
   * the body's data attribute.
   */
  private boolean _jspx_meth_hidden_0(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    HiddenTag _jspx_th_hidden_0 = new HiddenTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_hidden_0);
    try {
      _jspx_th_hidden_0.setJspContext(_jspx_page_context);
      _jspx_th_hidden_0.setName("source");
      _jspx_th_hidden_0.setValue((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${source_language}", java.lang.String.class, (javax.servlet.jsp.PageContext)_jspx_page_context, null));
      _jspx_th_hidden_0.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_hidden_0);
    }
    return false;
  }

  /**
   * Writes a hidden field "target" holding the ${target_language} value.
   */
  private boolean _jspx_meth_hidden_1(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    HiddenTag _jspx_th_hidden_1 = new HiddenTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_hidden_1);
    try {
      _jspx_th_hidden_1.setJspContext(_jspx_page_context);
      _jspx_th_hidden_1.setName("target");
      _jspx_th_hidden_1.setValue((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${target_language}", java.lang.String.class, (javax.servlet.jsp.PageContext)_jspx_page_context, null));
      _jspx_th_hidden_1.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_hidden_1);
    }
    return false;
  }

  /**
   * Runs a ButtonTag with id "auto_translate" and label "start" in the form's button panel; it
   * returns true only when the end tag gives SKIP_PAGE.
   */
  private boolean _jspx_meth_c_importAttribute_3(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    ButtonTag _jspx_th_c_importAttribute_3 = new ButtonTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_c_importAttribute_3);
    try {
      _jspx_th_c_importAttribute_3.setPageContext(_jspx_page_context);
      _jspx_th_c_importAttribute_3.setParent(null);
      _jspx_th_c_importAttribute_3.setId("auto_translate");
      _jspx_th_c_importAttribute_3.setLabel("start");
      int _jspx_eval_c_importAttribute_3 = _jspx_th_c_importAttribute_3.doStartTag();
      if (_jspx_th_c_importAttribute_3.doEndTag() != javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return false;
      }
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_importAttribute_3, _jsp_getInstanceManager(), false);
    }
    return true;
  }

  /**
   * Runs a LinkTag with id "to_top" and an empty label in the page footer, with the same SKIP_PAGE
   * rule as the other classic tags.
   */
  private boolean _jspx_meth_c_importAttribute_4(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    LinkTag _jspx_th_c_importAttribute_4 = new LinkTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_c_importAttribute_4);
    try {
      _jspx_th_c_importAttribute_4.setPageContext(_jspx_page_context);
      _jspx_th_c_importAttribute_4.setParent(null);
      _jspx_th_c_importAttribute_4.setId("to_top");
      _jspx_th_c_importAttribute_4.setLabel("");
      int _jspx_eval_c_importAttribute_4 = _jspx_th_c_importAttribute_4.doStartTag();
      if (_jspx_th_c_importAttribute_4.doEndTag() != javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return false;
      }
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_importAttribute_4, _jsp_getInstanceManager(), false);
    }
    return true;
  }
}
