/*
 * Renders the HTML form for creating or editing a glossary term entry, using the TermEntry found
 * in the request attribute "term_entry" and, for a new entry, an optional Term in "term".
 * _jspService first picks a heading key and a form action from whether the entry is persistent. It
 * then writes a back link, the translated heading, and a form whose body is built by small render
 * helpers plus two inline drop-down tags, and ends with a script that starts
 * glossary.TermEntryFormUI. Every custom tag is created through the lazily built InstanceManager,
 * given the page context and its parent, run, and then released or destroyed in a finally block.
 * Helpers return true only when a tag answers SKIP_PAGE, and the caller then returns at once.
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
import com.zensario.book.glossary.Term;
import com.zensario.book.glossary.TermEntry;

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
import org.apache.tomcat.InstanceManager;

public final class glossary_005fterm_005fentry_005fform_jsp extends BasePage
                implements JspSourceDependent,
                    JspSourceImports {


    /**
     * One factory shared by all requests; it hands out the PageContext for each request and takes
     * it back in the final finally block.
     */
    private static final JspFactory _jspxFactory =
            JspFactory.getDefaultFactory();

    /**
     * Maps each included page path to a recorded value. getDependants returns it unchanged, so the
     * container can check whether the included layout has changed.
     */
    private static Map<String,Long> _jspx_dependants;

    static {
        _jspx_dependants = new HashMap<String,Long>(1);
        _jspx_dependants.put("/layout/common.jsp", Long.valueOf(1753319888520L));
    }

    /**
     * Package and class import sets, filled once in the static block below and returned as-is by
     * getPackageImports and getClassImports.
     */
    private static final Set<String> _jspx_imports_packages;

    private static final Set<String> _jspx_imports_classes;

    static {
        _jspx_imports_packages = new HashSet<>();
        _jspx_imports_packages.add("javax.servlet");
        _jspx_imports_packages.add("javax.servlet.http");
        _jspx_imports_packages.add("javax.servlet.jsp");
        _jspx_imports_classes = new HashSet<>();
        _jspx_imports_classes.add("com.zensario.book.glossary.Term");
        _jspx_imports_classes.add("com.zensario.base.web.Webs");
        _jspx_imports_classes.add("com.zensario.html.Web");
        _jspx_imports_classes.add("com.zensario.base.domain.Preference");
        _jspx_imports_classes.add("com.zensario.book.glossary.TermEntry");
        _jspx_imports_classes.add("com.zensario.util.R");
    }

    /**
     * Volatile, so the double-checked lazy set-up in _jsp_getInstanceManager hands other threads a
     * fully built manager.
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
     * Double-checked locking: the outer check skips the lock once the manager exists, and the
     * inner check stops two threads that both saw null from each building one.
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
        // Only GET, POST and HEAD are served, except that an error dispatch passes with any
        // method. A PUT request, for example, gets 405 and no page context is ever created.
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
            // Asks for a page context with no error page, with a session, with an 8192-char buffer
            // and with autoflush on.
            pageContext = _jspxFactory.getPageContext(this, request, response,
                        null, true, 8192, true);
            context = pageContext;
            pageContext.getServletContext();
            pageContext.getServletConfig();
            pageContext.getSession();
            out = pageContext.getOut();
            // writer keeps the top-level page writer, because out is swapped for a body buffer
            // inside the form and the error path must go back to the real writer.
            writer = out;


          out.write('\n');
          out.write("\n\n\n\n\n\n");
  // Throws away the blank lines written so far. This works because the 8192-char buffer has not
  // been flushed yet.
  out.clear();
          out.write('\n');
          out.write('\n');
          out.write('\n');
          out.write('\n');

    // The page expects a TermEntry in this attribute; it drives the heading, the action URL, the
    // excluded locales, the preselected group and the button set.
    TermEntry termEntry = (TermEntry) request.getAttribute("term_entry");
    
    // backUrl is used for both the back link above the heading and the cancel link in the form.
    String titleL10nKey, url, backUrl = "/!#/r/glossary/load";
    
    // Persistent entry with id 42 gives label.update_term and /r/term_entry/update/42. A new entry
    // with a Term of id 7 gives label.add_translation and /r/term_entry/create/7. A new entry
    // without a Term gives label.create_term and /r/term_entry/create.
    if (termEntry.isPersistent()) {
        
        titleL10nKey = "label.update_term";
        url = String.format("/r/term_entry/update/%1$s", termEntry.getId());
        
    } else {
        
        titleL10nKey = "label.create_term";
        url = "/r/term_entry/create";
        
        Term term = (Term) request.getAttribute("term");
        if (term != null) {
            url += "/" + term.getId();
            titleL10nKey = "label.add_translation";
        }
        
    }

          out.write("\n<div>\n");

    LinkTag backTag = new LinkTag();
    _jsp_getInstanceManager().newInstance(backTag);
    try {
      backTag.setPageContext(context);
      // The back link sits outside the form, so it has no parent tag.
      backTag.setParent(null);
      backTag.setId("back");
      backTag.setHref(backUrl);
      
      backTag.doStartTag();
      // On SKIP_PAGE the method returns. The finally blocks still release this tag and the page
      // context.
      if (backTag.doEndTag() == Tag.SKIP_PAGE) {
        return;
      }
    } finally {
      JspRuntimeLibrary.releaseTag(backTag, _jsp_getInstanceManager(), false);
    }
          out.write("\n</div>\n<h1>");
          out.print( I18n.translateCurrent(titleL10nKey) );
          out.write("</h1>\n");

    FormTag formTag = new FormTag();
    _jsp_getInstanceManager().newInstance(formTag);
    try {
      formTag.setPageContext(context);
      formTag.setParent(null);
      formTag.setName("term_entry");
      formTag.setAction(url);
      
      // formStart selects how the body is handled. SKIP_BODY leaves it out. EVAL_BODY_INCLUDE
      // writes it straight to out. Any other value pushes a buffered body so the form tag receives
      // the markup as body content.
      int formStart = formTag.doStartTag();
      if (formStart != Tag.SKIP_BODY) {
        // A single pass whose only job is to keep the push of the buffered body and the matching
        // popBody around the body loop.
        do {
          if (formStart != Tag.EVAL_BODY_INCLUDE) {
            out = JspRuntimeLibrary.startBufferedBody(context, formTag);
          }
          // The body is written again each time doAfterBody answers EVAL_BODY_AGAIN. Any other
          // answer ends the loop.
          do {
            out.write("\n<fieldset>\n<legend><span>");
            out.print( I18n.translateCurrent("label.basics") );
            out.write("</span></legend>\n<dl>\n<dt>");
            // A true result means a tag asked to skip the page, so rendering stops here. The
            // enclosing finally blocks still release formTag and the page context.
            if (renderNameLabel(formTag, context)) return;
            out.write("\n<dd>");
            if (renderNameText(formTag, context)) return;
            out.write("\n<dt>");
            if (renderDescriptionLabel(formTag, context)) return;
            out.write("\n<dd>");
            if (renderDescriptionTextArea(formTag, context)) return;
            out.write("\n<dt>");
            if (renderLocaleLabel(formTag, context)) return;
            out.write("\n<dd>");

  // A simple tag (setJspContext and doTag) with formTag as parent. Simple tags have no release
  // step, so destroyInstance alone cleans it up. Values returned by getLocalesToExclude are passed
  // to the tag as excluded values.
  DropDownBoxTag localeTag = new DropDownBoxTag();
  _jsp_getInstanceManager().newInstance(localeTag);
  try {
    localeTag.setJspContext(context);
    localeTag.setParent(formTag);
    localeTag.setName("locale");
    localeTag.setModelHandler("com.zensario.base.domain.LanguageGroupModelHandler");
    localeTag.setExcludedValues( termEntry.getLocalesToExclude() );
    localeTag.doTag();
  } finally {
    _jsp_getInstanceManager().destroyInstance(localeTag);
  }
            out.write("\n<dt>");
            if (renderGroupLabel(formTag, context)) return;
            out.write("\n<dd>");

  DropDownBoxTag termTag = new DropDownBoxTag();
  _jsp_getInstanceManager().newInstance(termTag);
  try {
    termTag.setJspContext(context);
    termTag.setParent(formTag);
    termTag.setName("group");
    termTag.setModelHandler("com.zensario.book.glossary.TermGroupModelHandler");
    // Preselects the entry's current group in the group drop-down.
    termTag.setValue( termEntry.getGroupId() );
    termTag.doTag();
  } finally {
    _jsp_getInstanceManager().destroyInstance(termTag);
  }
            out.write("\n</dl>\n</fieldset>\n<div class=\"buttons\">\n");
 // The save-and-create-more button is offered only for new entries. A persistent entry gets only
 // save and cancel.
 if (!termEntry.isPersistent()) { 
            out.write('\n');
            if (renderSaveAndCreateMoreButton(formTag, context)) return;
            out.write('\n');
 } 
            out.write('\n');
            if (renderSaveButton(formTag, context)) return;
            out.write('\n');

  // The cancel link targets the same backUrl as the back link. Its parent is formTag because it
  // sits inside the form.
  LinkTag cancelTag = new LinkTag();
  _jsp_getInstanceManager().newInstance(cancelTag);
  try {
    cancelTag.setPageContext(context);
    cancelTag.setParent(formTag);
    cancelTag.setId("cancel");
    cancelTag.setHref(backUrl);
    
    cancelTag.doStartTag();
    if (cancelTag.doEndTag() == Tag.SKIP_PAGE) {
      return;
    }
  } finally {
    JspRuntimeLibrary.releaseTag(cancelTag, _jsp_getInstanceManager(), false);
  }
            out.write("\n</div>\n");
            int evalDoAfterBody = formTag.doAfterBody();
            if (evalDoAfterBody != IterationTag.EVAL_BODY_AGAIN)
              break;
          } while (true);
          // popBody brings out back to the enclosing writer. Without it, the closing script below
          // would be written into the form's body buffer.
          if (formStart != Tag.EVAL_BODY_INCLUDE) {
            out = context.popBody();
          }
        } while (false);
      }
      // The form tag's end step runs after its body is complete. A SKIP_PAGE answer stops the page
      // before the script is written.
      if (formTag.doEndTag() == Tag.SKIP_PAGE) {
        return;
      }
    } finally {
      JspRuntimeLibrary.releaseTag(formTag, _jsp_getInstanceManager(), false);
    }
          // Written after the form closes, so the form markup comes before this script in the
          // page.
          out.write("\n<script>\nnew glossary.TermEntryFormUI();\n</script>\n");
          out.write('\n');
      } catch (Throwable t) {
        // SkipPageException is a deliberate stop and is ignored. For any other error, a committed
        // response has its buffer flushed and an uncommitted one has it cleared. The error then
        // goes to handlePageException, or is wrapped in a ServletException if no context was
        // obtained.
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
   * Writes the required label for the "name" input. Like the other label, text and text-area
   * helpers, it runs a simple tag and always returns false, because simple tags here cannot ask to
   * skip the page.
   */
  private boolean renderNameLabel(final JspTag parent, final PageContext context)
                  throws Throwable {
    context.getOut();
    final LabelTag labelTag = new LabelTag();
    _jsp_getInstanceManager().newInstance(labelTag);
    try {
      labelTag.setJspContext(context);
      labelTag.setParent(parent);
      labelTag.setFor("name");
      labelTag.setRequired( true );
      labelTag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(labelTag);
    }
    return false;
  }

  private boolean renderNameText(final JspTag parent, final PageContext context)
                  throws Throwable {
    context.getOut();
    final TextTag textTag = new TextTag();
    _jsp_getInstanceManager().newInstance(textTag);
    try {
      textTag.setJspContext(context);
      textTag.setParent(parent);
      textTag.setName("name");
      // The size value "x-large" is handed to TextTag as is.
      textTag.setSize("x-large");
      textTag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(textTag);
    }
    return false;
  }

  private boolean renderDescriptionLabel(final JspTag parent, final PageContext context)
                  throws Throwable {
    context.getOut();
    final LabelTag labelTag = new LabelTag();
    _jsp_getInstanceManager().newInstance(labelTag);
    try {
      labelTag.setJspContext(context);
      labelTag.setParent(parent);
      labelTag.setFor("description");
      labelTag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(labelTag);
    }
    return false;
  }

  private boolean renderDescriptionTextArea(final JspTag parent, final PageContext context)
                  throws Throwable {
    context.getOut();
    final TextAreaTag textAreaTag = new TextAreaTag();
    _jsp_getInstanceManager().newInstance(textAreaTag);
    try {
      textAreaTag.setJspContext(context);
      textAreaTag.setParent(parent);
      textAreaTag.setName("description");
      // Marks the description text area as resizable.
      textAreaTag.setResizable(true );
      textAreaTag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(textAreaTag);
    }
    return false;
  }

  private boolean renderLocaleLabel(final JspTag parent, final PageContext context)
                  throws Throwable {
    context.getOut();
    final LabelTag labelTag = new LabelTag();
    _jsp_getInstanceManager().newInstance(labelTag);
    try {
      labelTag.setJspContext(context);
      labelTag.setParent(parent);
      labelTag.setFor("locale");
      // Marks the locale label as required, like the name label; the description and group labels
      // are not marked.
      labelTag.setRequired( true );
      labelTag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(labelTag);
    }
    return false;
  }

  private boolean renderGroupLabel(final JspTag parent, final PageContext context)
                  throws Throwable {
    context.getOut();
    final LabelTag labelTag = new LabelTag();
    _jsp_getInstanceManager().newInstance(labelTag);
    try {
      labelTag.setJspContext(context);
      labelTag.setParent(parent);
      labelTag.setFor("group");
      labelTag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(labelTag);
    }
    return false;
  }

  /**
   * Runs a classic button tag with formTag as parent and returns true only when its doEndTag
   * answers SKIP_PAGE.
   */
  private boolean renderSaveAndCreateMoreButton(final JspTag parent, final PageContext context)
                  throws Throwable {
    context.getOut();
    final ButtonTag buttonTag = new ButtonTag();
    _jsp_getInstanceManager().newInstance(buttonTag);
    try {
      buttonTag.setPageContext(context);
      // The cast is needed because a classic tag's setParent takes a Tag; the parent passed in is
      // always formTag.
      buttonTag.setParent((Tag) parent);
      buttonTag.setId("save_and_create_more");
      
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
   * Same lifecycle as the save-and-create-more button, with id "save". It is written for both new
   * and persistent entries.
   */
  private boolean renderSaveButton(final JspTag parent, final PageContext context)
                  throws Throwable {
    context.getOut();
    final ButtonTag buttonTag = new ButtonTag();
    _jsp_getInstanceManager().newInstance(buttonTag);
    try {
      buttonTag.setPageContext(context);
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
}
