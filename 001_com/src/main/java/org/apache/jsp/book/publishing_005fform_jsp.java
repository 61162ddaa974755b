/*
 * Renders the edit form for one publishing entry of a book, reading the Book and Publishing from
 * request attributes and the user from the session. _jspService writes the page in a fixed order:
 * a back link, a heading, a form tag whose body holds a basics fieldset, a link fieldset, a
 * build-file fieldset and the save and cancel controls, and an inline script that passes the book
 * id, publishing id and escaped link to a client-side form object. Each control is a custom tag
 * created and disposed through a lazily fetched instance manager, most of them by small private
 * helpers that take the form tag as parent. A link tag that returns SKIP_PAGE ends the response
 * early, and any other throwable goes to the page context's exception handling.
 */
package org.apache.jsp.book;

import com.zensario.base.domain.User;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Publishing;
import com.zensario.book.html.DocumentFileBuildPanel;
import com.zensario.util.AppUtils;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;

import org.apache.jasper.runtime.PageContextImpl;

/**
 * The base page class supplies getSessionUser, which is used once per request to resolve the user.
 */
public final class publishing_005fform_jsp extends com.zensario.base.web.BasePage
    implements org.apache.jasper.runtime.JspSourceDependent,
                 org.apache.jasper.runtime.JspSourceImports {

  /**
   * One factory shared by all requests; it hands out the PageContext for each call to _jspService
   * and takes it back in the finally block.
   */
  private static final javax.servlet.jsp.JspFactory jspFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

  /**
   * Included resource paths mapped to a stamp value, reported through getDependants so the
   * container can tell when the included layout has changed.
   */
  private static java.util.Map<java.lang.String,java.lang.Long> dependants;

  static {
    // Sized for the single entry added on the next line.
    dependants = new java.util.HashMap<java.lang.String,java.lang.Long>(1);
    dependants.put("/layout/common.jsp", Long.valueOf(1753319888520L));
  }

  /**
   * Package and class imports reported through JspSourceImports, so expression evaluation in this
   * page can resolve the simple class names listed below.
   */
  private static final java.util.Set<java.lang.String> packageImports;

  private static final java.util.Set<java.lang.String> classImports;

  static {
    packageImports = new java.util.HashSet<>();
    packageImports.add("javax.servlet");
    packageImports.add("javax.servlet.http");
    packageImports.add("javax.servlet.jsp");
    classImports = new java.util.HashSet<>();
    classImports.add("com.zensario.book.html.DocumentFileBuildPanel");
    classImports.add("com.zensario.base.web.Webs");
    classImports.add("com.zensario.book.domain.PublishingType");
    classImports.add("com.zensario.book.domain.Publishing");
    classImports.add("com.zensario.html.Web");
    classImports.add("com.zensario.base.domain.User");
    classImports.add("com.zensario.base.domain.Preference");
    classImports.add("com.zensario.book.domain.Book");
    classImports.add("com.zensario.util.R");
  }

  public final java.util.Map<java.lang.String,java.lang.Long> getDependants() {
    return dependants;
  }

  public final java.util.Set<java.lang.String> getPackageImports() {
    return packageImports;
  }

  public final java.util.Set<java.lang.String> getClassImports() {
    return classImports;
  }

  /**
   * Fetched on first use and then shared by every request served by this instance.
   */
  private volatile org.apache.tomcat.InstanceManager instanceManager;

  /**
   * Double-checked lazy lookup: the volatile field lets callers skip the lock once it is set, and
   * the second null test inside the lock stops two threads that both saw null from fetching it
   * twice.
   */
  private org.apache.tomcat.InstanceManager lookupInstanceManager() {
    if (instanceManager == null) {
      synchronized (this) {
        if (instanceManager == null) {
          instanceManager = org.apache.jasper.runtime.InstanceManagerFactory.getInstanceManager(getServletConfig());
        }
      }
    }
    return instanceManager;
  }

  @Override
  public final void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
        throws java.io.IOException, javax.servlet.ServletException {

    final java.lang.String method = request.getMethod();
    // Any method other than GET, POST or HEAD gets a 405 and nothing else is written; error
    // dispatches pass whatever their method.
    if (!"GET".equals(method) && !"POST".equals(method) && !"HEAD".equals(method) && !javax.servlet.DispatcherType.ERROR.equals(request.getDispatcherType())) {
      response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "JSPs only permit GET, POST or HEAD. Jasper also permits OPTIONS");
      return;
    }

    final javax.servlet.jsp.PageContext pageContext;
    javax.servlet.http.HttpSession session = null;
    javax.servlet.jsp.JspWriter out = null;
    javax.servlet.jsp.JspWriter writer = null;
    // context holds the page context where the catch and finally blocks can test it for null,
    // since the final pageContext stays unassigned if getPageContext throws.
    javax.servlet.jsp.PageContext context = null;


    try {
      response.setContentType("text/html; charset=UTF-8");
      // Arguments: no error page URL, a session is required, an 8192-character buffer and
      // autoflush on; the buffer is what lets out.clear() below and clearBuffer in the catch block
      // discard output not yet sent.
      pageContext = jspFactory.getPageContext(this, request, response, null, true, 8192, true);
      context = pageContext;
      pageContext.getServletContext();
      pageContext.getServletConfig();
      // Because a session is required, getSession here returns the request's session, creating one
      // if there is none, so getSessionUser receives a session.
      session = pageContext.getSession();
      out = pageContext.getOut();
      writer = out;
      out.write('\n');
      out.write("\n\n\n\n\n\n");
      // clear() drops the blank lines written so far; it would throw only if the buffer had
      // already been flushed, which this little output cannot cause.
      out.clear();
      out.write('\n');
      out.write("\n\n\n\n\n\n");
      // user is dereferenced only in the service-mode check further down.
      User user = getSessionUser ( session );
 
	// Both attributes must be set before this page runs: a missing book or publishing throws a
	// NullPointerException on the next lines, which the catch block passes to handlePageException.
	Book book = ( Book ) request.getAttribute ( "book" );
	Publishing publishing = ( Publishing ) request.getAttribute ( "publishing" );
	// Target written into the save button's script, e.g. book id 7 and publishing id 3 give
	// /r/publishing/load/7/3.
	String backUrl = "/r/publishing/load/" + book.getId() + "/" + publishing.getId();
	// The radio groups take string values, so the flag becomes "true" or "false" and the type enum
	// is given in its toString form.
	String pubState = publishing.isPublicAccessible() ? "true" : "false";
	String pubType = publishing.getType().toString();
	boolean defaultUrl = publishing.isDefaultUrl();

      out.write("\n<div>\n");

	// Returning here skips the rest of the page; the outer finally still releases the page
	// context, so nothing else needs closing.
	if ( renderBackLink ( context ) )
		return;

      out.write("\n</div>\n<h1>");
      String updateKey = "label.update_publishing";
      out.print ( I18n.translateCurrent ( "label.update_publishing" ) );
      out.write("</h1>\n");
      // Classic tag lifecycle: set context and parent, doStartTag, optional body loop, doEndTag,
      // then releaseTag in finally, which also runs on an exception or an early return from inside
      // the body.
      com.zensario.base.web.tag.FormTag formTag = new com.zensario.base.web.tag.FormTag();
      lookupInstanceManager().newInstance(formTag);
      try {
      formTag.setPageContext(context);
      formTag.setParent(null);
      formTag.setId("publishing_form");
      int formEval = formTag.doStartTag();
      // SKIP_BODY omits the whole form body; EVAL_BODY_INCLUDE writes it straight to the current
      // writer; any other result, such as EVAL_BODY_BUFFERED, swaps out for a body buffer handed
      // to the tag, and popBody below swaps it back.
      if (formEval != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
        if (formEval != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          out = org.apache.jasper.runtime.JspRuntimeLibrary.startBufferedBody(context, formTag);
        }
        do {
          out.write("\n<fieldset>\n<legend><span>");
          String basicsKey = "label.basics";
          out.print ( I18n.translateCurrent ( "label.basics" ) );
          out.write("</span></legend>\n<dl>\n<dt>");

	// From here on, controls are written through context with formTag as parent, so their output
	// lands in whatever writer the context currently holds, including a pushed body buffer.
	renderPublishingLabel ( formTag, context );

          out.write("\n<dd>");
          // Simple tags, driven by setJspContext and doTag, are disposed with destroyInstance in
          // finally, while classic tags go through releaseTag; each instance renders once.
          com.zensario.base.web.tag.RadioGroupTag publicGroupTag = new com.zensario.base.web.tag.RadioGroupTag();
          lookupInstanceManager().newInstance(publicGroupTag);
          try {
          publicGroupTag.setJspContext(context);
          publicGroupTag.setParent(formTag);
          publicGroupTag.setId("is_public");
          publicGroupTag.setModelHandler("com.zensario.base.domain.TrueFalseGroupModelHandler");
          publicGroupTag.setValue(pubState);
          publicGroupTag.doTag();
          } finally {
          lookupInstanceManager().destroyInstance(publicGroupTag);
          }
          out.write("\n<dt class=\"show_if_publishing\">");

	renderTypeLabel ( formTag, context );

          out.write("\n<dd class=\"show_if_publishing\">");
          com.zensario.base.web.tag.RadioGroupTag typeGroupTag = new com.zensario.base.web.tag.RadioGroupTag();
          lookupInstanceManager().newInstance(typeGroupTag);
          try {
          typeGroupTag.setJspContext(context);
          typeGroupTag.setParent(formTag);
          typeGroupTag.setId("publishing_type");
          typeGroupTag.setModelHandler("com.zensario.book.domain.PublishingTypeModelHandler");
          typeGroupTag.setValue(pubType);
          typeGroupTag.doTag();
          } finally {
          lookupInstanceManager().destroyInstance(typeGroupTag);
          }
          out.write("\n<dt class=\"show_if_publishing show_if_present_time\">");

	renderNameLabel ( formTag, context );

          out.write("\n<dd class=\"show_if_publishing show_if_present_time\">");

	renderTagNameField ( formTag, context );

          out.write("\n<dt class=\"show_if_publishing show_if_present_time\">");

	renderDescriptionLabel ( formTag, context );

          out.write("\n<dd class=\"show_if_publishing show_if_present_time\">");

	renderDescriptionField ( formTag, context );

          out.write("\n<dt class=\"show_if_publishing show_if_time_tag\">");

	renderTagLabel ( formTag, context );

          out.write("\n<dd class=\"show_if_publishing show_if_time_tag\">");
          // EL looks up tag_panel in any scope; if it is absent the null result is coerced to an
          // empty string and the cell stays empty.
          out.write((java.lang.String) PageContextImpl.proprietaryEvaluate("${tag_panel.text}", java.lang.String.class, context, null));
          out.write("\n</dl>\n</fieldset>\n<fieldset>\n<legend><span>");
          String linkKey = "label.link";
          out.print ( I18n.translateCurrent ( "label.link" ) );
          out.write("</span></legend>\n<dl>\n");

	// The link-type radios appear outside service mode, or for an admin; by short-circuiting, user
	// is read only in service mode, where a null user would throw and reach the catch block.
	if ( ! AppUtils.isServiceMode() || user.isAdmin() ) {

          out.write("\n<dt>");

		renderUrlTypeLabel ( formTag, context );

          out.write("\n<dd>");
          com.zensario.base.web.tag.RadioTag defaultRadioTag = new com.zensario.base.web.tag.RadioTag();
          lookupInstanceManager().newInstance(defaultRadioTag);
          try {
          defaultRadioTag.setJspContext(context);
          defaultRadioTag.setParent(formTag);
          defaultRadioTag.setId("default");
          defaultRadioTag.setValue("default");
          defaultRadioTag.setName("url_type");
          // Both radios share the name url_type and take opposite checked states, so exactly one
          // is selected: defaultUrl true checks default, false checks custom.
          defaultRadioTag.setChecked(defaultUrl);
          defaultRadioTag.doTag();
          } finally {
          lookupInstanceManager().destroyInstance(defaultRadioTag);
          }
          out.write('\n');

		renderDefaultOptionLabel ( formTag, context );

          out.write('\n');
          com.zensario.base.web.tag.RadioTag customRadioTag = new com.zensario.base.web.tag.RadioTag();
          lookupInstanceManager().newInstance(customRadioTag);
          try {
          customRadioTag.setJspContext(context);
          customRadioTag.setParent(formTag);
          customRadioTag.setId("custom");
          customRadioTag.setValue("custom");
          customRadioTag.setName("url_type");
          customRadioTag.setChecked((!defaultUrl));
          customRadioTag.doTag();
          } finally {
          lookupInstanceManager().destroyInstance(customRadioTag);
          }
          out.write('\n');

		renderCustomOptionLabel ( formTag, context );

          out.write('\n');

	}

          out.write("\n<dt>");

	renderDocumentLinkLabel ( formTag, context );

          out.write('\n');

	renderDocumentLinkHidden ( formTag, context );

          out.write("\n<dd id=\"default_url\">");
          // Base path and book id are joined with no separator, so a base path P and book id 7
          // print as P7.
          out.print(AppUtils.getFullBasePath() + book.getId());
          out.write("\n<dd id=\"custom_url\">\n");
          com.zensario.base.web.tag.LabelTag basePathLabelTag = new com.zensario.base.web.tag.LabelTag();
          lookupInstanceManager().newInstance(basePathLabelTag);
          try {
          basePathLabelTag.setJspContext(context);
          basePathLabelTag.setParent(formTag);
          // The same base path appears as plain label text ahead of the custom link field, whose
          // value is the link without its prefix.
          basePathLabelTag.setText(AppUtils.getFullBasePath());
          basePathLabelTag.doTag();
          } finally {
          lookupInstanceManager().destroyInstance(basePathLabelTag);
          }
          out.write('\n');

	renderCustomLinkField ( formTag, context );

          out.write("\n</dl>\n</fieldset>\n<fieldset class=\"show_if_publishing show_if_always_present show_if_present_time\">\n<legend><span>");
          String buildFileKey = "label.build_file";
          out.print ( I18n.translateCurrent ( "label.build_file" ) );
          out.write("</span></legend>\n");
          // The panel is built for this book with true as its second argument, and its text is
          // printed as is.
          out.print ( new DocumentFileBuildPanel ( book, true ).getText() );
          out.write("\n</fieldset>\n<div class=\"buttons\">\n");
          com.zensario.base.web.tag.ButtonTag saveButtonTag = new com.zensario.base.web.tag.ButtonTag();
          lookupInstanceManager().newInstance(saveButtonTag);
          try {
          saveButtonTag.setPageContext(context);
          saveButtonTag.setParent(formTag);
          saveButtonTag.setId("save");
          int saveButtonEval = saveButtonTag.doStartTag();
          // The button body is script text, e.g. publisingForm.submit('/r/publishing/load/7/3');
          // it follows the same buffering rules as the form tag.
          if (saveButtonEval != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
            if (saveButtonEval != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
              out = org.apache.jasper.runtime.JspRuntimeLibrary.startBufferedBody(context, saveButtonTag);
            }
            do {
              out.write("publisingForm.submit('");
              out.print(backUrl);
              out.write("');");
              // The body repeats while doAfterBody returns EVAL_BODY_AGAIN; any other value ends
              // the loop.
              int evalDoAfterBody = saveButtonTag.doAfterBody();
              if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                break;
            } while (true);
            // A writer was pushed only for a buffered body, so only then is the previous one
            // popped back.
            if (saveButtonEval != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
              out = context.popBody();
            }
          }
          // SKIP_PAGE ends the response; the finally blocks still release this tag, the form tag
          // and the page context.
          if (saveButtonTag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
            return;
          }
          } finally {
          org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(saveButtonTag, lookupInstanceManager(), false);
          }
          out.write('\n');

	// A SKIP_PAGE from the cancel link returns from inside the form body; the form tag's finally
	// still releases it.
	if ( renderCancelLink ( formTag, context ) )
		return;

          out.write("\n</div>\n");
          // One pass is made unless the form tag asks to evaluate its body again.
          int evalDoAfterBody = formTag.doAfterBody();
          if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
        if (formEval != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          out = context.popBody();
        }
      }
      // doEndTag runs after popBody has restored the page writer, so anything the form tag writes
      // at its end goes to the page rather than into its own body buffer.
      if (formTag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return;
      }
      } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(formTag, lookupInstanceManager(), false);
      }
      // The script follows the closed form in the page output; the link passes through
      // escapeJsString before going inside its double-quoted argument.
      out.write("\n<script>\npublisingForm = new BookPublishingForm(\"");
      out.write((java.lang.String) PageContextImpl.proprietaryEvaluate("${book.id}", java.lang.String.class, context, null));
      out.write("\", \"");
      out.write((java.lang.String) PageContextImpl.proprietaryEvaluate("${publishing.id}", java.lang.String.class, context, null));
      out.write("\", \"");
      out.write(escapeJsString((java.lang.String) PageContextImpl.proprietaryEvaluate("${publishing.linkWithoutPrefix}", java.lang.String.class, context, null)));
      out.write("\");\n</script>\n");
      out.write('\n');
    } catch (java.lang.Throwable t) {
      // SkipPageException is a normal early stop and is swallowed; any other throwable is
      // reported.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        // out may still point at a pushed body buffer, so it is reset to the page writer before
        // flushing or clearing.
        out = writer;
        if (out != null && out.getBufferSize() != 0)
          try {
            // With the response already committed, buffered output is flushed after what was sent;
            // otherwise the partial page is discarded before error handling. An IOException here
            // is ignored so the original throwable is still reported.
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (java.io.IOException e) {}
        // context is null only if getPageContext itself failed; then the throwable is wrapped in a
        // ServletException instead.
        if (context != null) context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Runs on every exit, including the early returns, giving the page context back to the
      // factory.
      jspFactory.releasePageContext(context);
    }
  }

  private static java.lang.String escapeJsString ( java.lang.String value ) {
    if (value == null)
      return "";
    // The builder starts at the input length and grows as six-character escapes replace single
    // characters.
    java.lang.StringBuilder sb = new java.lang.StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      // Chars below 0x20 include tab, newline and carriage return, which would break the literal;
      // U+2028 and U+2029 are line terminators in JavaScript source as well.
      if (c < 0x20 || c == '"' || c == '\'' || c == '\\' || c == '<' || c == '>'
          || c == '&' || c == '/' || c == 0x2028 || c == 0x2029) {
        sb.append(java.lang.String.format("\\u%04x", (int) c));
      } else {
        sb.append(c);
      }
    }
    return sb.toString();
  }

  // Returns true when the link tag asks to skip the rest of the page.
  private boolean renderBackLink ( javax.servlet.jsp.PageContext context )
          throws java.lang.Throwable {

    // The result of getOut is discarded; output goes through the page context handed to the tag.
    context.getOut();
    com.zensario.base.web.tag.LinkTag tag = new com.zensario.base.web.tag.LinkTag();
    lookupInstanceManager().newInstance(tag);
    try {
    tag.setPageContext(context);
    // Parent null, since the back link sits before the form tag and outside it.
    tag.setParent(null);
    tag.setId("back");
    // EL expands the book id into the path, e.g. book id 7 gives /!#/r/book/view/7.
    tag.setHref((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("/!#/r/book/view/${book.id}", java.lang.String.class, context, null));
    // The start result is not inspected; only doEndTag decides whether the page stops.
    tag.doStartTag();
    if (tag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      return true;
    }
    return false;
    } finally {
    org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(tag, lookupInstanceManager(), false);
    }
  }

  /**
   * Writes a required label with text key label.publishing before the is_public group; like the
   * other label, text and field helpers below, it parents the tag to formTag, runs doTag, destroys
   * the tag in finally, and returns false, which _jspService ignores.
   */
  private boolean renderPublishingLabel ( javax.servlet.jsp.tagext.JspTag parent, javax.servlet.jsp.PageContext context )
          throws java.lang.Throwable {

    context.getOut();
    com.zensario.base.web.tag.LabelTag tag = new com.zensario.base.web.tag.LabelTag();
    lookupInstanceManager().newInstance(tag);
    try {
    tag.setJspContext(context);
    tag.setParent(parent);
    tag.setText("label.publishing");
    tag.setRequired(true);
    tag.doTag();
    } finally {
    lookupInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * Required label with text key label.type, written before the publishing_type group.
   */
  private boolean renderTypeLabel ( javax.servlet.jsp.tagext.JspTag parent, javax.servlet.jsp.PageContext context )
          throws java.lang.Throwable {

    context.getOut();
    com.zensario.base.web.tag.LabelTag tag = new com.zensario.base.web.tag.LabelTag();
    lookupInstanceManager().newInstance(tag);
    try {
    tag.setJspContext(context);
    tag.setParent(parent);
    tag.setText("label.type");
    tag.setRequired(true);
    tag.doTag();
    } finally {
    lookupInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * Required label with text key label.name, written before the tag_name field.
   */
  private boolean renderNameLabel ( javax.servlet.jsp.tagext.JspTag parent, javax.servlet.jsp.PageContext context )
          throws java.lang.Throwable {

    context.getOut();
    com.zensario.base.web.tag.LabelTag tag = new com.zensario.base.web.tag.LabelTag();
    lookupInstanceManager().newInstance(tag);
    try {
    tag.setJspContext(context);
    tag.setParent(parent);
    tag.setText("label.name");
    tag.setRequired(true);
    tag.doTag();
    } finally {
    lookupInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * Single-line text input with id tag_name and size x-large; no value is set here, unlike
   * custom_link.
   */
  private boolean renderTagNameField ( javax.servlet.jsp.tagext.JspTag parent, javax.servlet.jsp.PageContext context )
          throws java.lang.Throwable {

    context.getOut();
    com.zensario.base.web.tag.TextTag tag = new com.zensario.base.web.tag.TextTag();
    lookupInstanceManager().newInstance(tag);
    try {
    tag.setJspContext(context);
    tag.setParent(parent);
    tag.setId("tag_name");
    tag.setSize("x-large");
    tag.doTag();
    } finally {
    lookupInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * The for attribute names tag_description, the id renderDescriptionField gives its textarea; no
   * required flag is set.
   */
  private boolean renderDescriptionLabel ( javax.servlet.jsp.tagext.JspTag parent, javax.servlet.jsp.PageContext context )
          throws java.lang.Throwable {

    context.getOut();
    com.zensario.base.web.tag.LabelTag tag = new com.zensario.base.web.tag.LabelTag();
    lookupInstanceManager().newInstance(tag);
    try {
    tag.setJspContext(context);
    tag.setParent(parent);
    tag.setFor("tag_description");
    tag.setText("label.description");
    tag.doTag();
    } finally {
    lookupInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * Textarea with id tag_description and no value set here.
   */
  private boolean renderDescriptionField ( javax.servlet.jsp.tagext.JspTag parent, javax.servlet.jsp.PageContext context )
          throws java.lang.Throwable {

    context.getOut();
    com.zensario.base.web.tag.TextAreaTag tag = new com.zensario.base.web.tag.TextAreaTag();
    lookupInstanceManager().newInstance(tag);
    try {
    tag.setJspContext(context);
    tag.setParent(parent);
    tag.setId("tag_description");
    tag.doTag();
    } finally {
    lookupInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * Required label with text key label.tag, written before the tag_panel cell.
   */
  private boolean renderTagLabel ( javax.servlet.jsp.tagext.JspTag parent, javax.servlet.jsp.PageContext context )
          throws java.lang.Throwable {

    context.getOut();
    com.zensario.base.web.tag.LabelTag tag = new com.zensario.base.web.tag.LabelTag();
    lookupInstanceManager().newInstance(tag);
    try {
    tag.setJspContext(context);
    tag.setParent(parent);
    tag.setText("label.tag");
    tag.setRequired(true);
    tag.doTag();
    } finally {
    lookupInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * for names url_type, which is the shared name of the two link radios rather than the id of
   * either.
   */
  private boolean renderUrlTypeLabel ( javax.servlet.jsp.tagext.JspTag parent, javax.servlet.jsp.PageContext context )
          throws java.lang.Throwable {

    context.getOut();
    com.zensario.base.web.tag.LabelTag tag = new com.zensario.base.web.tag.LabelTag();
    lookupInstanceManager().newInstance(tag);
    try {
    tag.setJspContext(context);
    tag.setParent(parent);
    tag.setFor("url_type");
    tag.setText("label.type");
    tag.setRequired(true);
    tag.doTag();
    } finally {
    lookupInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * No text is set, only for="default", the id of the default radio written just before.
   */
  private boolean renderDefaultOptionLabel ( javax.servlet.jsp.tagext.JspTag parent, javax.servlet.jsp.PageContext context )
          throws java.lang.Throwable {

    context.getOut();
    com.zensario.base.web.tag.LabelTag tag = new com.zensario.base.web.tag.LabelTag();
    lookupInstanceManager().newInstance(tag);
    try {
    tag.setJspContext(context);
    tag.setParent(parent);
    tag.setFor("default");
    tag.doTag();
    } finally {
    lookupInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * No text is set, only for="custom", the id of the custom radio written just before.
   */
  private boolean renderCustomOptionLabel ( javax.servlet.jsp.tagext.JspTag parent, javax.servlet.jsp.PageContext context )
          throws java.lang.Throwable {

    context.getOut();
    com.zensario.base.web.tag.LabelTag tag = new com.zensario.base.web.tag.LabelTag();
    lookupInstanceManager().newInstance(tag);
    try {
    tag.setJspContext(context);
    tag.setParent(parent);
    tag.setFor("custom");
    tag.doTag();
    } finally {
    lookupInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * for names document_link, the id of the hidden field that renderDocumentLinkHidden writes next.
   */
  private boolean renderDocumentLinkLabel ( javax.servlet.jsp.tagext.JspTag parent, javax.servlet.jsp.PageContext context )
          throws java.lang.Throwable {

    context.getOut();
    com.zensario.base.web.tag.LabelTag tag = new com.zensario.base.web.tag.LabelTag();
    lookupInstanceManager().newInstance(tag);
    try {
    tag.setJspContext(context);
    tag.setParent(parent);
    tag.setFor("document_link");
    tag.setText("label.link");
    tag.setRequired(true);
    tag.doTag();
    } finally {
    lookupInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * Hidden field with id document_link and no value set here.
   */
  private boolean renderDocumentLinkHidden ( javax.servlet.jsp.tagext.JspTag parent, javax.servlet.jsp.PageContext context )
          throws java.lang.Throwable {

    context.getOut();
    com.zensario.base.web.tag.HiddenTag tag = new com.zensario.base.web.tag.HiddenTag();
    lookupInstanceManager().newInstance(tag);
    try {
    tag.setJspContext(context);
    tag.setParent(parent);
    tag.setId("document_link");
    tag.doTag();
    } finally {
    lookupInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * Prefilled with publishing.linkWithoutPrefix, the same value the closing script passes,
   * escaped, to the client form object.
   */
  private boolean renderCustomLinkField ( javax.servlet.jsp.tagext.JspTag parent, javax.servlet.jsp.PageContext context )
          throws java.lang.Throwable {

    context.getOut();
    com.zensario.base.web.tag.TextTag tag = new com.zensario.base.web.tag.TextTag();
    lookupInstanceManager().newInstance(tag);
    try {
    tag.setJspContext(context);
    tag.setParent(parent);
    tag.setId("custom_link");
    tag.setSize("large");
    tag.setValue((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${publishing.linkWithoutPrefix}", java.lang.String.class, context, null));
    tag.doTag();
    } finally {
    lookupInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  // Returns true when the link tag asks to skip the rest of the page.
  private boolean renderCancelLink ( javax.servlet.jsp.tagext.JspTag parent, javax.servlet.jsp.PageContext context )
          throws java.lang.Throwable {

    // Same steps as renderBackLink but nested in the form: setParent needs a classic Tag, so the
    // cast throws ClassCastException for any other JspTag; formTag qualifies.
    context.getOut();
    com.zensario.base.web.tag.LinkTag tag = new com.zensario.base.web.tag.LinkTag();
    lookupInstanceManager().newInstance(tag);
    try {
    tag.setPageContext(context);
    tag.setParent((javax.servlet.jsp.tagext.Tag) parent);
    tag.setId("cancel");
    // Same href as the back link, so both lead to the book's view path.
    tag.setHref((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("/!#/r/book/view/${book.id}", java.lang.String.class, context, null));
    tag.doStartTag();
    if (tag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      return true;
    }
    return false;
    } finally {
    org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(tag, lookupInstanceManager(), false);
    }
  }
}
