/*
 * Renders the style-options form of a theme editor as an HTML fragment: a tab menu with five tabs
 * (font, paragraph, border, background, numbering) followed by one panel per tab, each built from
 * fieldsets of label and control pairs. _jspService checks the HTTP method, obtains a PageContext
 * with a buffered writer, reads the "theme" request attribute and uses theme.isPdf() both to pick
 * between alternative controls and to add PDF-only rows. Each label, picker, select, colour field,
 * hidden field, image or link is written by its own private helper, which creates a tag handler,
 * registers it with a lazily built InstanceManager, sets its attributes, runs it and releases it
 * in a finally block. A helper returns true only when a classic link tag answers SKIP_PAGE, and
 * the caller then returns at once. Failures go through the page context's exception handling, and
 * the finally block of _jspService hands the page context back to the shared factory.
 */
package org.apache.jsp.book;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;

import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.jasper.runtime.JspSourceImports;

/**
 * Extends the project's BasePage and implements the two Jasper interfaces through which the
 * container asks this page for its included files and its imports; all request work happens in
 * _jspService and the write helpers it calls.
 */
public final class theme_005fstyle_005foption_jsp extends com.zensario.base.web.BasePage
    implements JspSourceDependent,
                 JspSourceImports
{

  /**
   * One factory serves every request to this class; _jspService borrows a PageContext from it per
   * request and returns it in its finally block.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

  /**
   * Maps each included file path to the value the container checks against that file to decide
   * whether this page is out of date; getDependants hands out this same map object, not a copy.
   */
  private static java.util.Map<java.lang.String,java.lang.Long> _jspx_dependants;

  static {
    // Created with room for its single entry.
    _jspx_dependants = new java.util.HashMap<java.lang.String,java.lang.Long>(1);
    // The common layout file is the only dependency recorded, so a change to it makes this page
    // count as changed too.
    _jspx_dependants.put("/layout/common.jsp", Long.valueOf(1753319888520L));
  }

  /**
   * Filled once in the static block below and returned as the live set by getPackageImports; a
   * caller that changed it would change what every later request reports.
   */
  private static final java.util.Set<java.lang.String> _jspx_imports_packages;

  /**
   * Holds the single-class imports, returned as the live set by getClassImports in the same way as
   * the package set.
   */
  private static final java.util.Set<java.lang.String> _jspx_imports_classes;

  static {
    // Three servlet packages go into the package set; the class set then lists the individual
    // project types the page imports.
    _jspx_imports_packages = new java.util.HashSet<>();
    _jspx_imports_packages.add("javax.servlet");
    _jspx_imports_packages.add("javax.servlet.http");
    _jspx_imports_packages.add("javax.servlet.jsp");
    _jspx_imports_classes = new java.util.HashSet<>();
    _jspx_imports_classes.add("com.zensario.theme.ThemeType");
    _jspx_imports_classes.add("com.zensario.theme.Theme");
    _jspx_imports_classes.add("com.zensario.base.web.Webs");
    _jspx_imports_classes.add("com.zensario.html.Web");
    _jspx_imports_classes.add("com.zensario.theme.StyleType");
    _jspx_imports_classes.add("com.zensario.base.web.html.TabMenu");
    _jspx_imports_classes.add("com.zensario.base.domain.Preference");
    _jspx_imports_classes.add("com.zensario.util.R");
  }

  /**
   * Starts null and is set on first use by _jsp_getInstanceManager; volatile so that a thread
   * which sees a non-null value outside the lock also sees the fully built manager.
   */
  private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;

  /**
   * Lets the container find the included layout file for this page; the returned map is the static
   * field itself.
   */
  public final java.util.Map<java.lang.String,java.lang.Long> getDependants() {
    return _jspx_dependants;
  }

  /**
   * Reports the package imports collected in the static block; no copy is made.
   */
  public final java.util.Set<java.lang.String> getPackageImports() {
    return _jspx_imports_packages;
  }

  /**
   * Reports the single-class imports collected in the static block; no copy is made.
   */
  public final java.util.Set<java.lang.String> getClassImports() {
    return _jspx_imports_classes;
  }

  /**
   * Double-checked locking: the unlocked null test keeps the common path free of synchronization,
   * and the second test inside the lock stops two threads that both saw null from each creating a
   * manager. Every helper below calls this twice per tag, once to register the handler and once to
   * release it.
   */
  private org.apache.tomcat.InstanceManager _jsp_getInstanceManager() {
    if (_jsp_instancemanager == null) {
      synchronized (this) {
        if (_jsp_instancemanager == null) {
          // The manager is built from this servlet's configuration, so it can only be obtained
          // once the servlet has been initialised.
          _jsp_instancemanager = org.apache.jasper.runtime.InstanceManagerFactory.getInstanceManager(getServletConfig());
        }
      }
    }
    return _jsp_instancemanager;
  }

  /**
   * Writes the whole form in one pass. The order of writes is the order of the markup, so every
   * tag helper must run between the opening and closing elements that surround it. A helper
   * returning true ends the method early; any exception is caught below, and the finally block
   * releases the page context in every case that reaches the try.
   */
  public final void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
        throws java.io.IOException, javax.servlet.ServletException {

    // The method is read once and compared against the three allowed values.
    final java.lang.String _jspx_method = request.getMethod();
    // Only GET, POST and HEAD pass, except that an error dispatch is let through whatever its
    // method, so an error page built on this code can still render. For example, a PUT arriving as
    // a normal request is refused, but the same PUT forwarded as an ERROR dispatch is served.
    if (!"GET".equals(_jspx_method) && !"POST".equals(_jspx_method) && !"HEAD".equals(_jspx_method) && !javax.servlet.DispatcherType.ERROR.equals(request.getDispatcherType())) {
      // Sends status 405 and returns before any page context is obtained, so the finally block
      // that releases it is never entered for these requests.
      response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "JSPs only permit GET, POST or HEAD. Jasper also permits OPTIONS");
      return;
    }

    // pageContext is final and set once inside the try; the two variables after it copy the writer
    // and the context so the catch and finally blocks, which cannot rely on the try having
    // finished, can test them for null.
    final javax.servlet.jsp.PageContext pageContext;
    javax.servlet.jsp.JspWriter out = null;
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      // Set before the page context is created so the writer obtained from it encodes output as
      // UTF-8.
      response.setContentType("text/html; charset=UTF-8");
      // No error page URL is given, a session is required, and output goes into a buffer of 8192
      // characters with auto-flush on; the buffer is what lets the later clear() and the error
      // path discard text that has not yet been sent.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      // Copied into the outer variable at once so that an exception from any later line still
      // finds a context to hand the error to and to release.
      _jspx_page_context = pageContext;
      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      // All markup below goes through this buffered writer rather than the response's own writer.
      out = pageContext.getOut();
      // Kept for the catch block, which restores out from this copy before touching the buffer.
      _jspx_out = out;

      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      // Discards the six newlines written just before; this works because six characters are far
      // below the 8192-character buffer, so nothing has been flushed yet. If earlier output ever
      // filled the buffer and was flushed, clear() would throw an IOException instead.
      out.clear();
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      // The form starts hidden through an inline style and its action is the fragment "#", so it
      // does not post to another URL when submitted as it stands.
      out.write("<form id=\"theme_option_form\" action=\"#\" style=\"display: none;\">\n");
      out.write("<div id=\"option_tab\" class=\"tab\">\n");
      // The request must carry a Theme under the attribute "theme"; if it is absent the variable
      // is null and the first isPdf() call below throws a NullPointerException, which lands in the
      // catch block and goes to the page context's exception handling.
      final com.zensario.theme.Theme theme = (com.zensario.theme.Theme) request.getAttribute("theme");
      // The tab names are added in the same order as the panels emitted below, whose ids are those
      // names followed by _tab_panel; adding or renaming a tab means adding or renaming its panel
      // in step.
      final com.zensario.base.web.html.TabMenu menu = new com.zensario.base.web.html.TabMenu();
      menu.addTab("font");
      menu.addTab("paragraph");
      menu.addTab("border");
      menu.addTab("background");
      menu.addTab("numbering");
      // The menu markup is written into the tab container before the panels, so the tabs appear
      // above them.
      out.write(menu.getText());
      out.write("\n");
      out.write("<div class=\"panels\">\n");
      // First panel: basic font settings in one fieldset and text effects in a second.
      out.write("<div id=\"font_tab_panel\" class=\"panel\">\n");
      out.write("<fieldset>\n");
      out.write("<legend><span>");
      // The legend text comes from translating the key into the current locale through
      // I18n.translateCurrent; out.print is used because the result is a String value rather than
      // fixed markup.
      java.lang.String nls0 = "label.basics";
      out.print(com.zensario.base.tool.i18n.I18n.translateCurrent(nls0));
      out.write("</span></legend>\n");
      out.write("<dl>\n");
      out.write("<dt>");
      // Each helper call is guarded the same way: a true result means the rest of the page is to
      // be skipped, so the method returns immediately and only the finally block runs after it.
      if (writeFontFamilyLabel(pageContext)) return;
      out.write("\n");
      out.write("<dd>\n");
      // PDF themes get a drop-down whose options come from the font group model, other themes get
      // a picker of type font_family. Both controls use the name style_font_family, so the label
      // written just before targets whichever one is present.
      if( theme.isPdf() ) {
      out.write("\n");
      if (writeFontFamilySelect(pageContext)) return;
      out.write("\n");
      } else {
      out.write("\n");
      if (writeFontFamilyPicker(pageContext)) return;
      out.write("\n");
      }
      out.write("\n");
      // Font size row; label and picker both use the name style_font_size.
      out.write("<dt>");
      if (writeFontSizeLabel(pageContext)) return;
      out.write("\n");
      out.write("<dd>");
      if (writeFontSizePicker(pageContext)) return;
      out.write("\n");
      // Font colour row; the label targets style_color, the name given to the colour field.
      out.write("<dt>");
      if (writeFontColorLabel(pageContext)) return;
      out.write("\n");
      out.write("<dd>");
      if (writeFontColor(pageContext)) return;
      out.write("\n");
      // Font style row; label and drop-down share style_font_style.
      out.write("<dt>");
      if (writeFontStyleLabel(pageContext)) return;
      out.write("\n");
      out.write("<dd>");
      if (writeFontStyleSelect(pageContext)) return;
      out.write("\n");
      out.write("</dl>\n");
      out.write("</fieldset>\n");
      // Second fieldset of the font panel, headed by the translated label.effect key.
      out.write("<fieldset>\n");
      out.write("<legend><span>");
      java.lang.String nls1 = "label.effect";
      out.print(com.zensario.base.tool.i18n.I18n.translateCurrent(nls1));
      out.write("</span></legend>\n");
      out.write("<dl>\n");
      out.write("<dt>");
      if (writeTextDecorationLabel(pageContext)) return;
      out.write("\n");
      out.write("<dd>");
      // Text decoration is offered as a group of checkboxes rather than a single select, so more
      // than one option can be ticked.
      if (writeTextDecorationCheckboxes(pageContext)) return;
      out.write("\n");
      out.write("<dt>");
      if (writeLetterSpacingLabel(pageContext)) return;
      out.write("\n");
      out.write("<dd>");
      // Letter and word spacing both use a picker of type line.
      if (writeLetterSpacingPicker(pageContext)) return;
      out.write("\n");
      out.write("<dt>");
      if (writeWordSpacingLabel(pageContext)) return;
      out.write("\n");
      out.write("<dd>");
      if (writeWordSpacingPicker(pageContext)) return;
      out.write("\n");
      out.write("</dl>\n");
      out.write("</fieldset>\n");
      out.write("</div>\n");
      // Second panel: spacing rows in one fieldset and indentation rows in another.
      out.write("<div id=\"paragraph_tab_panel\" class=\"panel\">\n");
      out.write("<fieldset>\n");
      out.write("<legend><span>");
      java.lang.String nls2 = "label.spacing";
      out.print(com.zensario.base.tool.i18n.I18n.translateCurrent(nls2));
      out.write("</span></legend>\n");
      out.write("<dl>\n");
      out.write("<dt>");
      // The alignment label is given a key but no target name, unlike the other labels here, so it
      // is not bound to the text-align select that follows.
      if (writeAlignmentLabel(pageContext)) return;
      out.write("\n");
      out.write("<dd>");
      if (writeTextAlignSelect(pageContext)) return;
      out.write("\n");
      // The line break row is written only for PDF themes; for other themes the definition list
      // goes straight from alignment to the top margin.
      if( theme.isPdf() ) {
      out.write("\n");
      out.write("<dt>");
      if (writeLineBreakLabel(pageContext)) return;
      out.write("\n");
      out.write("<dd>");
      if (writeLineBreakSelect(pageContext)) return;
      out.write("\n");
      }
      out.write("\n");
      out.write("<dt>");
      // Space before and after a paragraph are the top and bottom margins, labelled with the keys
      // label.before and label.after.
      if (writeMarginTopLabel(pageContext)) return;
      out.write("\n");
      out.write("<dd>");
      if (writeMarginTopPicker(pageContext)) return;
      out.write("\n");
      out.write("<dt>");
      if (writeMarginBottomLabel(pageContext)) return;
      out.write("\n");
      out.write("<dd>");
      if (writeMarginBottomPicker(pageContext)) return;
      out.write("\n");
      out.write("<dt>");
      // Line height uses a picker with no type set, as the font size picker does.
      if (writeLineHeightLabel(pageContext)) return;
      out.write("\n");
      out.write("<dd>");
      if (writeLineHeightPicker(pageContext)) return;
      out.write("\n");
      out.write("</dl>\n");
      out.write("</fieldset>\n");
      // Indentation fieldset: first-line indent, then left and right margins, then the PDF-only
      // section indent.
      out.write("<fieldset>\n");
      out.write("<legend><span>");
      java.lang.String nls3 = "label.indentation";
      out.print(com.zensario.base.tool.i18n.I18n.translateCurrent(nls3));
      out.write("</span></legend>\n");
      out.write("<dl>\n");
      out.write("<dt>");
      if (writeTextIndentLabel(pageContext)) return;
      out.write("\n");
      out.write("<dd>");
      if (writeTextIndentPicker(pageContext)) return;
      out.write("\n");
      out.write("<dt>");
      if (writeMarginLeftLabel(pageContext)) return;
      out.write("\n");
      out.write("<dd>");
      if (writeMarginLeftPicker(pageContext)) return;
      out.write("\n");
      out.write("<dt>");
      if (writeMarginRightLabel(pageContext)) return;
      out.write("\n");
      out.write("<dd>");
      if (writeMarginRightPicker(pageContext)) return;
      out.write("\n");
      // Section indent rows are written only for PDF themes, and both the term and its definition
      // carry the class section_indent so they can be styled or found as a pair.
      if( theme.isPdf() ) {
      out.write("\n");
      out.write("<dt class=\"section_indent\">");
      if (writeSectionIndentLabel(pageContext)) return;
      out.write("\n");
      out.write("<dd class=\"section_indent\">");
      if (writeSectionIndentPicker(pageContext)) return;
      out.write("\n");
      }
      out.write("\n");
      out.write("</dl>\n");
      out.write("</fieldset>\n");
      out.write("</div>\n");
      // Third panel: line style, colour and width controls, a preview box with one image per side,
      // the per-side hidden values and the padding fieldset.
      out.write("<div id=\"border_tab_panel\" class=\"panel\">\n");
      out.write("<fieldset>\n");
      out.write("<legend><span>");
      java.lang.String nls4 = "label.border";
      out.print(com.zensario.base.tool.i18n.I18n.translateCurrent(nls4));
      out.write("</span></legend>\n");
      out.write("<dl>\n");
      out.write("<dt>");
      // The three visible border controls are named border_style, border_color and border_width,
      // without the style_ prefix that the per-side hidden fields below carry.
      if (writeBorderStyleLabel(pageContext)) return;
      out.write("\n");
      out.write("<dd>");
      if (writeBorderStyleSelect(pageContext)) return;
      out.write("\n");
      out.write("<dt>");
      if (writeBorderColorLabel(pageContext)) return;
      out.write("\n");
      out.write("<dd>");
      if (writeBorderColor(pageContext)) return;
      out.write("\n");
      out.write("<dt>");
      if (writeBorderWidthLabel(pageContext)) return;
      out.write("\n");
      out.write("<dd>");
      if (writeBorderWidthPicker(pageContext)) return;
      out.write("\n");
      out.write("</dl>\n");
      // Preview block: four side images are written in the order top, bottom, left, right,
      // followed by an empty box div.
      out.write("<div id=\"style_border_design\">\n");
      if (writeBorderPreviewTop(pageContext)) return;
      out.write("\n");
      if (writeBorderPreviewBottom(pageContext)) return;
      out.write("\n");
      if (writeBorderPreviewLeft(pageContext)) return;
      out.write("\n");
      if (writeBorderPreviewRight(pageContext)) return;
      out.write("\n");
      out.write("<div class=\"box\"></div>\n");
      // Twelve hidden fields follow, three per side (colour, style, width) in the side order top,
      // right, bottom, left; they are the only fields in this panel whose names carry both the
      // style_border_ prefix and a side.
      if (writeHiddenBorderTopColor(pageContext)) return;
      out.write("\n");
      if (writeHiddenBorderTopStyle(pageContext)) return;
      out.write("\n");
      if (writeHiddenBorderTopWidth(pageContext)) return;
      out.write("\n");
      if (writeHiddenBorderRightColor(pageContext)) return;
      out.write("\n");
      if (writeHiddenBorderRightStyle(pageContext)) return;
      out.write("\n");
      if (writeHiddenBorderRightWidth(pageContext)) return;
      out.write("\n");
      if (writeHiddenBorderBottomColor(pageContext)) return;
      out.write("\n");
      if (writeHiddenBorderBottomStyle(pageContext)) return;
      out.write("\n");
      if (writeHiddenBorderBottomWidth(pageContext)) return;
      out.write("\n");
      if (writeHiddenBorderLeftColor(pageContext)) return;
      out.write("\n");
      if (writeHiddenBorderLeftStyle(pageContext)) return;
      out.write("\n");
      if (writeHiddenBorderLeftWidth(pageContext)) return;
      out.write("\n");
      out.write("</div>\n");
      out.write("</fieldset>\n");
      // Padding fieldset, headed by label.from_text; its four rows reuse the side label keys top,
      // bottom, left and right.
      out.write("<fieldset>\n");
      out.write("<legend><span>");
      java.lang.String nls5 = "label.from_text";
      out.print(com.zensario.base.tool.i18n.I18n.translateCurrent(nls5));
      out.write("</span></legend>\n");
      out.write("<dl>\n");
      out.write("<dt>");
      if (writePaddingTopLabel(pageContext)) return;
      out.write("\n");
      out.write("<dd>");
      if (writePaddingTopPicker(pageContext)) return;
      out.write("\n");
      out.write("<dt>");
      if (writePaddingBottomLabel(pageContext)) return;
      out.write("\n");
      out.write("<dd>");
      if (writePaddingBottomPicker(pageContext)) return;
      out.write("\n");
      out.write("<dt>");
      if (writePaddingLeftLabel(pageContext)) return;
      out.write("\n");
      out.write("<dd>");
      if (writePaddingLeftPicker(pageContext)) return;
      out.write("\n");
      out.write("<dt>");
      if (writePaddingRightLabel(pageContext)) return;
      out.write("\n");
      out.write("<dd>");
      if (writePaddingRightPicker(pageContext)) return;
      out.write("\n");
      out.write("</dl>\n");
      out.write("</fieldset>\n");
      out.write("</div>\n");
      // Fourth panel: background colour, background image controls, then image position and
      // repeat.
      out.write("<div id=\"background_tab_panel\" class=\"panel\">\n");
      out.write("<fieldset>\n");
      // This legend holds the label for the colour field directly, written as plain markup with
      // the translated text inside, instead of using a label tag helper.
      out.write("<legend><span><label for=\"style_background_color\">");
      java.lang.String nls6 = "label.background_color";
      out.print(com.zensario.base.tool.i18n.I18n.translateCurrent(nls6));
      out.write("</label></span></legend>\n");
      out.write("<div>");
      if (writeBackgroundColor(pageContext)) return;
      out.write("</div>\n");
      out.write("</fieldset>\n");
      out.write("<fieldset>\n");
      out.write("<legend><span>");
      java.lang.String nls7 = "label.background_image";
      out.print(com.zensario.base.tool.i18n.I18n.translateCurrent(nls7));
      out.write("</span></legend>\n");
      out.write("<div>\n");
      // Two link controls and a hidden field make up the image choice; these two links are the
      // only helpers whose tag can end the page by returning true.
      if (writeSelectImageLink(pageContext)) return;
      out.write("\n");
      if (writeRemoveImageLink(pageContext)) return;
      out.write("\n");
      // The chosen image travels in the hidden field style_background_image, since no visible
      // input in this block holds it.
      if (writeBackgroundImageHidden(pageContext)) return;
      out.write("\n");
      out.write("</div>\n");
      // Position and repeat rows for the background image; the two position pickers use the types
      // position_x and position_y.
      out.write("<dl>\n");
      out.write("<dt>");
      if (writeBackgroundPositionXLabel(pageContext)) return;
      out.write("\n");
      out.write("<dd>");
      if (writeBackgroundPositionXPicker(pageContext)) return;
      out.write("\n");
      out.write("<dt>");
      if (writeBackgroundPositionYLabel(pageContext)) return;
      out.write("\n");
      out.write("<dd>");
      if (writeBackgroundPositionYPicker(pageContext)) return;
      out.write("\n");
      out.write("<dt>");
      if (writeBackgroundRepeatLabel(pageContext)) return;
      out.write("\n");
      out.write("<dd>");
      if (writeBackgroundRepeatSelect(pageContext)) return;
      out.write("\n");
      out.write("</dl>\n");
      out.write("</fieldset>\n");
      out.write("</div>\n");
      // Fifth panel: numbering basics, then a separate font fieldset for the numbers; the first
      // legend reuses the key label.basics from the font panel.
      out.write("<div id=\"numbering_tab_panel\" class=\"panel\">\n");
      out.write("<fieldset>\n");
      out.write("<legend><span>");
      java.lang.String nls8 = "label.basics";
      out.print(com.zensario.base.tool.i18n.I18n.translateCurrent(nls8));
      out.write("</span></legend>\n");
      out.write("<dl>\n");
      out.write("<dt>");
      if (writeNumberingFormatLabel(pageContext)) return;
      out.write("\n");
      out.write("<dd>");
      // The number format is typed into a text field of size large rather than picked from a list.
      if (writeNumberingFormatText(pageContext)) return;
      out.write("\n");
      out.write("<dt>");
      if (writeNumberingStyleLabel(pageContext)) return;
      out.write("\n");
      // PDF themes get the numbering style drop-down whose model string ends in ;pdf, other themes
      // the one without a suffix; both use the name style_list_style_type, which the label written
      // just before targets.
      if( theme.isPdf() ) {
      out.write("\n");
      out.write("<dd>");
      if (writeNumberingStylePdfSelect(pageContext)) return;
      out.write("\n");
      } else {
      out.write("\n");
      out.write("<dd>");
      if (writeNumberingStyleSelect(pageContext)) return;
      out.write("\n");
      }
      out.write("\n");
      // The numbering position row exists only for PDF themes.
      if( theme.isPdf() ) {
      out.write("\n");
      out.write("<dt>");
      if (writeNumberingPositionLabel(pageContext)) return;
      out.write("\n");
      out.write("<dd>");
      if (writeNumberingPositionSelect(pageContext)) return;
      out.write("\n");
      }
      out.write("\n");
      out.write("<dt>");
      // Text indent for numbered items, with its own field name style_numbering_text_indent,
      // separate from the paragraph first-line indent.
      if (writeNumberingTextIndentLabel(pageContext)) return;
      out.write("\n");
      out.write("<dd>");
      if (writeNumberingTextIndentPicker(pageContext)) return;
      out.write("\n");
      out.write("</dl>\n");
      out.write("</fieldset>\n");
      // The font fieldset for numbers has its own id, unlike the other fieldsets, so it can be
      // addressed on its own.
      out.write("<fieldset id=\"numbering_tab_font_panel\">\n");
      out.write("<legend><span>");
      java.lang.String nls9 = "label.font";
      out.print(com.zensario.base.tool.i18n.I18n.translateCurrent(nls9));
      out.write("</span></legend>\n");
      out.write("<dl>\n");
      out.write("<dt>");
      if (writeNumberingFontFamilyLabel(pageContext)) return;
      out.write("\n");
      out.write("<dd>\n");
      // Same PDF choice as for the main font family: a model-driven drop-down for PDF, a
      // font_family picker otherwise, both named style_numbering_font_family.
      if( theme.isPdf() ) {
      out.write("\n");
      if (writeNumberingFontFamilySelect(pageContext)) return;
      out.write("\n");
      } else {
      out.write("\n");
      if (writeNumberingFontFamilyPicker(pageContext)) return;
      out.write("\n");
      }
      out.write("\n");
      out.write("<dt>");
      if (writeNumberingFontSizeLabel(pageContext)) return;
      out.write("\n");
      out.write("<dd>");
      if (writeNumberingFontSizePicker(pageContext)) return;
      out.write("\n");
      out.write("<dt>");
      if (writeNumberingColorLabel(pageContext)) return;
      out.write("\n");
      out.write("<dd>");
      if (writeNumberingColor(pageContext)) return;
      out.write("\n");
      out.write("<dt>");
      if (writeNumberingFontStyleLabel(pageContext)) return;
      out.write("\n");
      out.write("<dd>");
      if (writeNumberingFontStyleSelect(pageContext)) return;
      out.write("\n");
      out.write("</dl>\n");
      out.write("</fieldset>\n");
      // These four closing tags end, in turn, the numbering panel, the panels container, the
      // option_tab container and the form.
      out.write("</div>\n");
      out.write("</div>\n");
      out.write("</div>\n");
      out.write("</form>\n");
      out.write("\n");
    } catch (java.lang.Throwable t) {
      // A SkipPageException means a tag asked to stop the page on purpose, so it is dropped
      // without error handling; the finally block still releases the context.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        // Restored from the saved copy because out may not reflect the writer state the error path
        // needs.
        out = _jspx_out;
        // A writer with a zero buffer has nothing held back, so the flush or clear step is skipped
        // for it.
        if (out != null && out.getBufferSize() != 0)
          try {
            // If part of the response has already been sent, the rest of the buffer is flushed to
            // keep the output consistent; otherwise the buffer is cleared so the half-written form
            // is not sent ahead of the error output. An IOException here is swallowed so that the
            // original failure is the one reported.
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (java.io.IOException e) {}
        // With a page context the error goes to its handlePageException; if getPageContext itself
        // failed the context is still null, and the error is wrapped in a ServletException
        // instead.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Runs whether the page finished, returned early or failed; the context may be null here if
      // getPageContext threw.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Writes the label for the main font family control with key label.font and target
   * style_font_family. Like every simple-tag helper below it returns false, because a simple tag
   * that wants to end the page does so by throwing SkipPageException, which _jspService's catch
   * block ignores.
   */
  private boolean writeFontFamilyLabel(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    final com.zensario.base.web.tag.LabelTag _jspx_th_t_0026label_005f0 = new com.zensario.base.web.tag.LabelTag();
    // Registering the handler lets the instance manager apply its lifecycle handling before any
    // attribute is set.
    _jsp_getInstanceManager().newInstance(_jspx_th_t_0026label_005f0);
    try {
      // The page context must be set before doTag, since the handler writes through it.
      _jspx_th_t_0026label_005f0.setJspContext(pageContext);
      _jspx_th_t_0026label_005f0.setFor("style_font_family");
      _jspx_th_t_0026label_005f0.setKey("label.font");
      _jspx_th_t_0026label_005f0.doTag();
    } finally {
      // Runs even when doTag throws, so the instance manager never keeps a handler for a failed
      // tag.
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_0026label_005f0);
    }
    return false;
  }

  /**
   * PDF-only font family drop-down named style_font_family; its options come from the model
   * handler class named in the string passed to the tag.
   */
  private boolean writeFontFamilySelect(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    final com.zensario.base.web.tag.DropDownBoxTag _jspx_th_t_0026select_005f0 = new com.zensario.base.web.tag.DropDownBoxTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_0026select_005f0);
    try {
      _jspx_th_t_0026select_005f0.setJspContext(pageContext);
      _jspx_th_t_0026select_005f0.setName("style_font_family");
      _jspx_th_t_0026select_005f0.setModelHandler("com.zensario.theme.ui.FontGroupModelHandler");
      _jspx_th_t_0026select_005f0.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_0026select_005f0);
    }
    return false;
  }

  /**
   * Font family picker for non-PDF themes, named style_font_family like the PDF drop-down so only
   * one of the two appears and the label fits either.
   */
  private boolean writeFontFamilyPicker(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    final com.zensario.base.web.tag.PickerTag _jspx_th_t_0026picker_005f0 = new com.zensario.base.web.tag.PickerTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_0026picker_005f0);
    try {
      _jspx_th_t_0026picker_005f0.setJspContext(pageContext);
      _jspx_th_t_0026picker_005f0.setName("style_font_family");
      // The type font_family selects which kind of picker PickerTag renders; the numbering panel
      // uses the same type for its own font field.
      _jspx_th_t_0026picker_005f0.setType("font_family");
      _jspx_th_t_0026picker_005f0.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_0026picker_005f0);
    }
    return false;
  }

  /**
   * Label for the font size picker, key label.font_size, target style_font_size; the numbering
   * panel reuses the key with its own target.
   */
  private boolean writeFontSizeLabel(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    final com.zensario.base.web.tag.LabelTag _jspx_th_t_0026label_005f1 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_0026label_005f1);
    try {
      _jspx_th_t_0026label_005f1.setJspContext(pageContext);
      _jspx_th_t_0026label_005f1.setFor("style_font_size");
      _jspx_th_t_0026label_005f1.setKey("label.font_size");
      _jspx_th_t_0026label_005f1.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_0026label_005f1);
    }
    return false;
  }

  /**
   * Font size picker named style_font_size; no type is set, so it renders with whatever PickerTag
   * does when no type is given.
   */
  private boolean writeFontSizePicker(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    final com.zensario.base.web.tag.PickerTag _jspx_th_t_0026picker_005f1 = new com.zensario.base.web.tag.PickerTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_0026picker_005f1);
    try {
      _jspx_th_t_0026picker_005f1.setJspContext(pageContext);
      _jspx_th_t_0026picker_005f1.setName("style_font_size");
      _jspx_th_t_0026picker_005f1.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_0026picker_005f1);
    }
    return false;
  }

  /**
   * Label for the text colour field; key label.font_color and target style_color, the name used by
   * writeFontColor.
   */
  private boolean writeFontColorLabel(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    final com.zensario.base.web.tag.LabelTag _jspx_th_t_0026label_005f2 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_0026label_005f2);
    try {
      _jspx_th_t_0026label_005f2.setJspContext(pageContext);
      _jspx_th_t_0026label_005f2.setFor("style_color");
      _jspx_th_t_0026label_005f2.setKey("label.font_color");
      _jspx_th_t_0026label_005f2.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_0026label_005f2);
    }
    return false;
  }

  /**
   * Colour field named style_color, the same name the font colour label targets.
   */
  private boolean writeFontColor(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    final com.zensario.base.web.tag.ColorTag _jspx_th_t_0026color_005f0 = new com.zensario.base.web.tag.ColorTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_0026color_005f0);
    try {
      _jspx_th_t_0026color_005f0.setJspContext(pageContext);
      _jspx_th_t_0026color_005f0.setName("style_color");
      _jspx_th_t_0026color_005f0.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_0026color_005f0);
    }
    return false;
  }

  /**
   * Label for the font style drop-down, key label.font_style, target style_font_style.
   */
  private boolean writeFontStyleLabel(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    final com.zensario.base.web.tag.LabelTag _jspx_th_t_0026label_005f3 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_0026label_005f3);
    try {
      _jspx_th_t_0026label_005f3.setJspContext(pageContext);
      _jspx_th_t_0026label_005f3.setFor("style_font_style");
      _jspx_th_t_0026label_005f3.setKey("label.font_style");
      _jspx_th_t_0026label_005f3.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_0026label_005f3);
    }
    return false;
  }

  /**
   * Font style drop-down named style_font_style.
   */
  private boolean writeFontStyleSelect(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    final com.zensario.base.web.tag.DropDownBoxTag _jspx_th_t_0026select_005f1 = new com.zensario.base.web.tag.DropDownBoxTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_0026select_005f1);
    try {
      _jspx_th_t_0026select_005f1.setJspContext(pageContext);
      _jspx_th_t_0026select_005f1.setName("style_font_style");
      // The model string holds a class name, a semicolon and the option omit_inherit; the tag
      // receives the whole string, and the numbering font style select passes the same one.
      _jspx_th_t_0026select_005f1.setModelHandler("com.zensario.book.domain.FontStyleGroupModelHandler;omit_inherit");
      _jspx_th_t_0026select_005f1.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_0026select_005f1);
    }
    return false;
  }

  /**
   * Label for the text decoration checkbox group, key label.text_decoration, target
   * style_text_decoration.
   */
  private boolean writeTextDecorationLabel(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    final com.zensario.base.web.tag.LabelTag _jspx_th_t_0026label_005f4 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_0026label_005f4);
    try {
      _jspx_th_t_0026label_005f4.setJspContext(pageContext);
      _jspx_th_t_0026label_005f4.setFor("style_text_decoration");
      _jspx_th_t_0026label_005f4.setKey("label.text_decoration");
      _jspx_th_t_0026label_005f4.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_0026label_005f4);
    }
    return false;
  }

  /**
   * Checkbox group named style_text_decoration built from a model handler; the only checkbox group
   * on the page.
   */
  private boolean writeTextDecorationCheckboxes(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    final com.zensario.base.web.tag.CheckboxGroupTag _jspx_th_t_0026checkbox_005fgroup_005f0 = new com.zensario.base.web.tag.CheckboxGroupTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_0026checkbox_005fgroup_005f0);
    try {
      _jspx_th_t_0026checkbox_005fgroup_005f0.setJspContext(pageContext);
      _jspx_th_t_0026checkbox_005fgroup_005f0.setName("style_text_decoration");
      // Same class-then-option form as the other model strings, here with the option omit_none.
      _jspx_th_t_0026checkbox_005fgroup_005f0.setModelHandler("com.zensario.book.domain.TextDecorationGroupModelHandler;omit_none");
      _jspx_th_t_0026checkbox_005fgroup_005f0.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_0026checkbox_005fgroup_005f0);
    }
    return false;
  }

  /**
   * Label for letter spacing, key label.letter_spacing, target style_letter_spacing.
   */
  private boolean writeLetterSpacingLabel(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    final com.zensario.base.web.tag.LabelTag _jspx_th_t_0026label_005f5 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_0026label_005f5);
    try {
      _jspx_th_t_0026label_005f5.setJspContext(pageContext);
      _jspx_th_t_0026label_005f5.setFor("style_letter_spacing");
      _jspx_th_t_0026label_005f5.setKey("label.letter_spacing");
      _jspx_th_t_0026label_005f5.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_0026label_005f5);
    }
    return false;
  }

  /**
   * Letter spacing picker named style_letter_spacing, using type line as word spacing and border
   * width do.
   */
  private boolean writeLetterSpacingPicker(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    final com.zensario.base.web.tag.PickerTag _jspx_th_t_0026picker_005f2 = new com.zensario.base.web.tag.PickerTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_0026picker_005f2);
    try {
      _jspx_th_t_0026picker_005f2.setJspContext(pageContext);
      _jspx_th_t_0026picker_005f2.setName("style_letter_spacing");
      _jspx_th_t_0026picker_005f2.setType("line");
      _jspx_th_t_0026picker_005f2.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_0026picker_005f2);
    }
    return false;
  }

  /**
   * Label for word spacing, key label.word_spacing, target style_word_spacing.
   */
  private boolean writeWordSpacingLabel(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    final com.zensario.base.web.tag.LabelTag _jspx_th_t_0026label_005f6 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_0026label_005f6);
    try {
      _jspx_th_t_0026label_005f6.setJspContext(pageContext);
      _jspx_th_t_0026label_005f6.setFor("style_word_spacing");
      _jspx_th_t_0026label_005f6.setKey("label.word_spacing");
      _jspx_th_t_0026label_005f6.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_0026label_005f6);
    }
    return false;
  }

  /**
   * Word spacing picker named style_word_spacing, type line.
   */
  private boolean writeWordSpacingPicker(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    final com.zensario.base.web.tag.PickerTag _jspx_th_t_0026picker_005f3 = new com.zensario.base.web.tag.PickerTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_0026picker_005f3);
    try {
      _jspx_th_t_0026picker_005f3.setJspContext(pageContext);
      _jspx_th_t_0026picker_005f3.setName("style_word_spacing");
      _jspx_th_t_0026picker_005f3.setType("line");
      _jspx_th_t_0026picker_005f3.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_0026picker_005f3);
    }
    return false;
  }

  /**
   * Alignment label: only a key is set, so unlike its neighbours it gets no target name.
   */
  private boolean writeAlignmentLabel(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    final com.zensario.base.web.tag.LabelTag _jspx_th_t_0026label_005f7 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_0026label_005f7);
    try {
      _jspx_th_t_0026label_005f7.setJspContext(pageContext);
      _jspx_th_t_0026label_005f7.setKey("label.alignment");
      _jspx_th_t_0026label_005f7.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_0026label_005f7);
    }
    return false;
  }

  /**
   * Text alignment drop-down named style_text_align, filled from the text align model handler with
   * no option suffix.
   */
  private boolean writeTextAlignSelect(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    final com.zensario.base.web.tag.DropDownBoxTag _jspx_th_t_0026select_005f2 = new com.zensario.base.web.tag.DropDownBoxTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_0026select_005f2);
    try {
      _jspx_th_t_0026select_005f2.setJspContext(pageContext);
      _jspx_th_t_0026select_005f2.setName("style_text_align");
      _jspx_th_t_0026select_005f2.setModelHandler("com.zensario.book.domain.TextAlignGroupModelHandler");
      _jspx_th_t_0026select_005f2.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_0026select_005f2);
    }
    return false;
  }

  /**
   * PDF-only label for the line break setting, key label.line_break, target style_line_break.
   */
  private boolean writeLineBreakLabel(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    final com.zensario.base.web.tag.LabelTag _jspx_th_t_0026label_005f8 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_0026label_005f8);
    try {
      _jspx_th_t_0026label_005f8.setJspContext(pageContext);
      _jspx_th_t_0026label_005f8.setFor("style_line_break");
      _jspx_th_t_0026label_005f8.setKey("label.line_break");
      _jspx_th_t_0026label_005f8.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_0026label_005f8);
    }
    return false;
  }

  /**
   * PDF-only line break drop-down named style_line_break; _jspService calls it only inside the
   * isPdf() branch.
   */
  private boolean writeLineBreakSelect(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    final com.zensario.base.web.tag.DropDownBoxTag _jspx_th_t_0026select_005f3 = new com.zensario.base.web.tag.DropDownBoxTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_0026select_005f3);
    try {
      _jspx_th_t_0026select_005f3.setJspContext(pageContext);
      _jspx_th_t_0026select_005f3.setName("style_line_break");
      _jspx_th_t_0026select_005f3.setModelHandler("com.zensario.theme.ui.LineBreakGroupModelHandler");
      _jspx_th_t_0026select_005f3.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_0026select_005f3);
    }
    return false;
  }

  /**
   * Label for space before a paragraph: key label.before, target style_margin_top. Here the key is
   * set before the target, the reverse of the font labels; the order of setters does not matter
   * since both are read only in doTag.
   */
  private boolean writeMarginTopLabel(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    final com.zensario.base.web.tag.LabelTag _jspx_th_t_0026label_005f9 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_0026label_005f9);
    try {
      _jspx_th_t_0026label_005f9.setJspContext(pageContext);
      _jspx_th_t_0026label_005f9.setKey("label.before");
      _jspx_th_t_0026label_005f9.setFor("style_margin_top");
      _jspx_th_t_0026label_005f9.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_0026label_005f9);
    }
    return false;
  }

  /**
   * Top margin picker named style_margin_top, type box like the other margin, padding and indent
   * pickers.
   */
  private boolean writeMarginTopPicker(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    final com.zensario.base.web.tag.PickerTag _jspx_th_t_0026picker_005f4 = new com.zensario.base.web.tag.PickerTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_0026picker_005f4);
    try {
      _jspx_th_t_0026picker_005f4.setJspContext(pageContext);
      _jspx_th_t_0026picker_005f4.setName("style_margin_top");
      _jspx_th_t_0026picker_005f4.setType("box");
      _jspx_th_t_0026picker_005f4.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_0026picker_005f4);
    }
    return false;
  }

  /**
   * Label for space after a paragraph: key label.after, target style_margin_bottom.
   */
  private boolean writeMarginBottomLabel(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    final com.zensario.base.web.tag.LabelTag _jspx_th_t_0026label_005f10 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_0026label_005f10);
    try {
      _jspx_th_t_0026label_005f10.setJspContext(pageContext);
      _jspx_th_t_0026label_005f10.setKey("label.after");
      _jspx_th_t_0026label_005f10.setFor("style_margin_bottom");
      _jspx_th_t_0026label_005f10.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_0026label_005f10);
    }
    return false;
  }

  /**
   * Bottom margin picker named style_margin_bottom, type box.
   */
  private boolean writeMarginBottomPicker(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    final com.zensario.base.web.tag.PickerTag _jspx_th_t_0026picker_005f5 = new com.zensario.base.web.tag.PickerTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_0026picker_005f5);
    try {
      _jspx_th_t_0026picker_005f5.setJspContext(pageContext);
      _jspx_th_t_0026picker_005f5.setName("style_margin_bottom");
      _jspx_th_t_0026picker_005f5.setType("box");
      _jspx_th_t_0026picker_005f5.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_0026picker_005f5);
    }
    return false;
  }

  /**
   * Label for line height, key label.line_height, target style_line_height.
   */
  private boolean writeLineHeightLabel(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    final com.zensario.base.web.tag.LabelTag _jspx_th_t_0026label_005f11 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_0026label_005f11);
    try {
      _jspx_th_t_0026label_005f11.setJspContext(pageContext);
      _jspx_th_t_0026label_005f11.setKey("label.line_height");
      _jspx_th_t_0026label_005f11.setFor("style_line_height");
      _jspx_th_t_0026label_005f11.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_0026label_005f11);
    }
    return false;
  }

  /**
   * Line height picker named style_line_height; like the font size picker it sets no type.
   */
  private boolean writeLineHeightPicker(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    final com.zensario.base.web.tag.PickerTag _jspx_th_t_0026picker_005f6 = new com.zensario.base.web.tag.PickerTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_0026picker_005f6);
    try {
      _jspx_th_t_0026picker_005f6.setJspContext(pageContext);
      _jspx_th_t_0026picker_005f6.setName("style_line_height");
      _jspx_th_t_0026picker_005f6.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_0026picker_005f6);
    }
    return false;
  }

  /**
   * Label for the first-line indent, key label.first_line, target style_text_indent.
   */
  private boolean writeTextIndentLabel(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    final com.zensario.base.web.tag.LabelTag _jspx_th_t_0026label_005f12 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_0026label_005f12);
    try {
      _jspx_th_t_0026label_005f12.setJspContext(pageContext);
      _jspx_th_t_0026label_005f12.setKey("label.first_line");
      _jspx_th_t_0026label_005f12.setFor("style_text_indent");
      _jspx_th_t_0026label_005f12.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_0026label_005f12);
    }
    return false;
  }

  /**
   * First-line indent picker named style_text_indent, type box.
   */
  private boolean writeTextIndentPicker(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    final com.zensario.base.web.tag.PickerTag _jspx_th_t_0026picker_005f7 = new com.zensario.base.web.tag.PickerTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_0026picker_005f7);
    try {
      _jspx_th_t_0026picker_005f7.setJspContext(pageContext);
      _jspx_th_t_0026picker_005f7.setName("style_text_indent");
      _jspx_th_t_0026picker_005f7.setType("box");
      _jspx_th_t_0026picker_005f7.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_0026picker_005f7);
    }
    return false;
  }

  /**
   * Left margin label; the key label.left is also used for the left padding label, each with its
   * own target.
   */
  private boolean writeMarginLeftLabel(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    final com.zensario.base.web.tag.LabelTag _jspx_th_t_0026label_005f13 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_0026label_005f13);
    try {
      _jspx_th_t_0026label_005f13.setJspContext(pageContext);
      _jspx_th_t_0026label_005f13.setKey("label.left");
      _jspx_th_t_0026label_005f13.setFor("style_margin_left");
      _jspx_th_t_0026label_005f13.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_0026label_005f13);
    }
    return false;
  }

  /**
   * Left margin picker named style_margin_left, type box.
   */
  private boolean writeMarginLeftPicker(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    final com.zensario.base.web.tag.PickerTag _jspx_th_t_0026picker_005f8 = new com.zensario.base.web.tag.PickerTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_0026picker_005f8);
    try {
      _jspx_th_t_0026picker_005f8.setJspContext(pageContext);
      _jspx_th_t_0026picker_005f8.setName("style_margin_left");
      _jspx_th_t_0026picker_005f8.setType("box");
      _jspx_th_t_0026picker_005f8.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_0026picker_005f8);
    }
    return false;
  }

  /**
   * Right margin label; the key label.right is shared with the right padding label.
   */
  private boolean writeMarginRightLabel(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    final com.zensario.base.web.tag.LabelTag _jspx_th_t_0026label_005f14 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_0026label_005f14);
    try {
      _jspx_th_t_0026label_005f14.setJspContext(pageContext);
      _jspx_th_t_0026label_005f14.setKey("label.right");
      _jspx_th_t_0026label_005f14.setFor("style_margin_right");
      _jspx_th_t_0026label_005f14.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_0026label_005f14);
    }
    return false;
  }

  /**
   * Right margin picker named style_margin_right, type box.
   */
  private boolean writeMarginRightPicker(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    final com.zensario.base.web.tag.PickerTag _jspx_th_t_0026picker_005f9 = new com.zensario.base.web.tag.PickerTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_0026picker_005f9);
    try {
      _jspx_th_t_0026picker_005f9.setJspContext(pageContext);
      _jspx_th_t_0026picker_005f9.setName("style_margin_right");
      _jspx_th_t_0026picker_005f9.setType("box");
      _jspx_th_t_0026picker_005f9.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_0026picker_005f9);
    }
    return false;
  }

  /**
   * PDF-only label for section indent, key label.section_indent, target style_section_indent.
   */
  private boolean writeSectionIndentLabel(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    final com.zensario.base.web.tag.LabelTag _jspx_th_t_0026label_005f15 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_0026label_005f15);
    try {
      _jspx_th_t_0026label_005f15.setJspContext(pageContext);
      _jspx_th_t_0026label_005f15.setKey("label.section_indent");
      _jspx_th_t_0026label_005f15.setFor("style_section_indent");
      _jspx_th_t_0026label_005f15.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_0026label_005f15);
    }
    return false;
  }

  /**
   * PDF-only section indent picker named style_section_indent, type box; written inside a
   * definition carrying the class section_indent.
   */
  private boolean writeSectionIndentPicker(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    final com.zensario.base.web.tag.PickerTag _jspx_th_t_0026picker_005f10 = new com.zensario.base.web.tag.PickerTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_0026picker_005f10);
    try {
      _jspx_th_t_0026picker_005f10.setJspContext(pageContext);
      _jspx_th_t_0026picker_005f10.setName("style_section_indent");
      _jspx_th_t_0026picker_005f10.setType("box");
      _jspx_th_t_0026picker_005f10.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_0026picker_005f10);
    }
    return false;
  }

  /**
   * Label for the border line style, key label.line_style, target border_style.
   */
  private boolean writeBorderStyleLabel(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    final com.zensario.base.web.tag.LabelTag _jspx_th_t_0026label_005f16 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_0026label_005f16);
    try {
      _jspx_th_t_0026label_005f16.setJspContext(pageContext);
      _jspx_th_t_0026label_005f16.setKey("label.line_style");
      _jspx_th_t_0026label_005f16.setFor("border_style");
      _jspx_th_t_0026label_005f16.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_0026label_005f16);
    }
    return false;
  }

  /**
   * Border style drop-down named border_style, filled from the border style model handler with no
   * option.
   */
  private boolean writeBorderStyleSelect(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    final com.zensario.base.web.tag.DropDownBoxTag _jspx_th_t_0026select_005f4 = new com.zensario.base.web.tag.DropDownBoxTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_0026select_005f4);
    try {
      _jspx_th_t_0026select_005f4.setJspContext(pageContext);
      _jspx_th_t_0026select_005f4.setName("border_style");
      _jspx_th_t_0026select_005f4.setModelHandler("com.zensario.theme.ui.BorderStyleGroupModelHandler");
      _jspx_th_t_0026select_005f4.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_0026select_005f4);
    }
    return false;
  }

  /**
   * Border colour label; the generic key label.color with target border_color.
   */
  private boolean writeBorderColorLabel(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    final com.zensario.base.web.tag.LabelTag _jspx_th_t_0026label_005f17 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_0026label_005f17);
    try {
      _jspx_th_t_0026label_005f17.setJspContext(pageContext);
      _jspx_th_t_0026label_005f17.setKey("label.color");
      _jspx_th_t_0026label_005f17.setFor("border_color");
      _jspx_th_t_0026label_005f17.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_0026label_005f17);
    }
    return false;
  }

  /**
   * Border colour field named border_color, without the style_ prefix the other colour fields use.
   */
  private boolean writeBorderColor(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    final com.zensario.base.web.tag.ColorTag _jspx_th_t_0026color_005f1 = new com.zensario.base.web.tag.ColorTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_0026color_005f1);
    try {
      _jspx_th_t_0026color_005f1.setJspContext(pageContext);
      _jspx_th_t_0026color_005f1.setName("border_color");
      _jspx_th_t_0026color_005f1.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_0026color_005f1);
    }
    return false;
  }

  /**
   * Border width label, key label.border_width, target border_width.
   */
  private boolean writeBorderWidthLabel(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    final com.zensario.base.web.tag.LabelTag _jspx_th_t_0026label_005f18 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_0026label_005f18);
    try {
      _jspx_th_t_0026label_005f18.setJspContext(pageContext);
      _jspx_th_t_0026label_005f18.setKey("label.border_width");
      _jspx_th_t_0026label_005f18.setFor("border_width");
      _jspx_th_t_0026label_005f18.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_0026label_005f18);
    }
    return false;
  }

  /**
   * Border width picker named border_width, type line.
   */
  private boolean writeBorderWidthPicker(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    final com.zensario.base.web.tag.PickerTag _jspx_th_t_0026picker_005f11 = new com.zensario.base.web.tag.PickerTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_0026picker_005f11);
    try {
      _jspx_th_t_0026picker_005f11.setJspContext(pageContext);
      _jspx_th_t_0026picker_005f11.setName("border_width");
      _jspx_th_t_0026picker_005f11.setType("line");
      _jspx_th_t_0026picker_005f11.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_0026picker_005f11);
    }
    return false;
  }

  /**
   * Top preview image, named top and loaded from the path relative to the application given in
   * setSrc; the four side images differ only in path and name.
   */
  private boolean writeBorderPreviewTop(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    final com.zensario.base.web.tag.ImageTag _jspx_th_t_0026image_005f0 = new com.zensario.base.web.tag.ImageTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_0026image_005f0);
    try {
      _jspx_th_t_0026image_005f0.setJspContext(pageContext);
      _jspx_th_t_0026image_005f0.setSrc("book/theme/border_preview_top.png");
      _jspx_th_t_0026image_005f0.setName("top");
      _jspx_th_t_0026image_005f0.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_0026image_005f0);
    }
    return false;
  }

  /**
   * Bottom preview image, named bottom.
   */
  private boolean writeBorderPreviewBottom(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    final com.zensario.base.web.tag.ImageTag _jspx_th_t_0026image_005f1 = new com.zensario.base.web.tag.ImageTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_0026image_005f1);
    try {
      _jspx_th_t_0026image_005f1.setJspContext(pageContext);
      _jspx_th_t_0026image_005f1.setSrc("book/theme/border_preview_bottom.png");
      _jspx_th_t_0026image_005f1.setName("bottom");
      _jspx_th_t_0026image_005f1.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_0026image_005f1);
    }
    return false;
  }

  /**
   * Left preview image, named left.
   */
  private boolean writeBorderPreviewLeft(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    final com.zensario.base.web.tag.ImageTag _jspx_th_t_0026image_005f2 = new com.zensario.base.web.tag.ImageTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_0026image_005f2);
    try {
      _jspx_th_t_0026image_005f2.setJspContext(pageContext);
      _jspx_th_t_0026image_005f2.setSrc("book/theme/border_preview_left.png");
      _jspx_th_t_0026image_005f2.setName("left");
      _jspx_th_t_0026image_005f2.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_0026image_005f2);
    }
    return false;
  }

  /**
   * Right preview image, named right.
   */
  private boolean writeBorderPreviewRight(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    final com.zensario.base.web.tag.ImageTag _jspx_th_t_0026image_005f3 = new com.zensario.base.web.tag.ImageTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_0026image_005f3);
    try {
      _jspx_th_t_0026image_005f3.setJspContext(pageContext);
      _jspx_th_t_0026image_005f3.setSrc("book/theme/border_preview_right.png");
      _jspx_th_t_0026image_005f3.setName("right");
      _jspx_th_t_0026image_005f3.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_0026image_005f3);
    }
    return false;
  }

  /**
   * Hidden field for the top side colour; the first of the twelve per-side values.
   */
  private boolean writeHiddenBorderTopColor(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    final com.zensario.base.web.tag.HiddenTag _jspx_th_t_0026hidden_005f0 = new com.zensario.base.web.tag.HiddenTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_0026hidden_005f0);
    try {
      _jspx_th_t_0026hidden_005f0.setJspContext(pageContext);
      _jspx_th_t_0026hidden_005f0.setName("style_border_top_color");
      _jspx_th_t_0026hidden_005f0.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_0026hidden_005f0);
    }
    return false;
  }

  /**
   * Hidden field for the top side line style.
   */
  private boolean writeHiddenBorderTopStyle(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    final com.zensario.base.web.tag.HiddenTag _jspx_th_t_0026hidden_005f1 = new com.zensario.base.web.tag.HiddenTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_0026hidden_005f1);
    try {
      _jspx_th_t_0026hidden_005f1.setJspContext(pageContext);
      _jspx_th_t_0026hidden_005f1.setName("style_border_top_style");
      _jspx_th_t_0026hidden_005f1.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_0026hidden_005f1);
    }
    return false;
  }

  /**
   * Hidden field for the top side width.
   */
  private boolean writeHiddenBorderTopWidth(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    final com.zensario.base.web.tag.HiddenTag _jspx_th_t_0026hidden_005f2 = new com.zensario.base.web.tag.HiddenTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_0026hidden_005f2);
    try {
      _jspx_th_t_0026hidden_005f2.setJspContext(pageContext);
      _jspx_th_t_0026hidden_005f2.setName("style_border_top_width");
      _jspx_th_t_0026hidden_005f2.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_0026hidden_005f2);
    }
    return false;
  }

  /**
   * Hidden field for the right side colour; the right side comes second among the hidden fields
   * though last among the preview images.
   */
  private boolean writeHiddenBorderRightColor(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    final com.zensario.base.web.tag.HiddenTag _jspx_th_t_0026hidden_005f3 = new com.zensario.base.web.tag.HiddenTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_0026hidden_005f3);
    try {
      _jspx_th_t_0026hidden_005f3.setJspContext(pageContext);
      _jspx_th_t_0026hidden_005f3.setName("style_border_right_color");
      _jspx_th_t_0026hidden_005f3.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_0026hidden_005f3);
    }
    return false;
  }

  /**
   * Hidden field for the right side line style.
   */
  private boolean writeHiddenBorderRightStyle(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    final com.zensario.base.web.tag.HiddenTag _jspx_th_t_0026hidden_005f4 = new com.zensario.base.web.tag.HiddenTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_0026hidden_005f4);
    try {
      _jspx_th_t_0026hidden_005f4.setJspContext(pageContext);
      _jspx_th_t_0026hidden_005f4.setName("style_border_right_style");
      _jspx_th_t_0026hidden_005f4.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_0026hidden_005f4);
    }
    return false;
  }

  /**
   * Hidden field for the right side width.
   */
  private boolean writeHiddenBorderRightWidth(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    final com.zensario.base.web.tag.HiddenTag _jspx_th_t_0026hidden_005f5 = new com.zensario.base.web.tag.HiddenTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_0026hidden_005f5);
    try {
      _jspx_th_t_0026hidden_005f5.setJspContext(pageContext);
      _jspx_th_t_0026hidden_005f5.setName("style_border_right_width");
      _jspx_th_t_0026hidden_005f5.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_0026hidden_005f5);
    }
    return false;
  }

  /**
   * Hidden field for the bottom side colour.
   */
  private boolean writeHiddenBorderBottomColor(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    final com.zensario.base.web.tag.HiddenTag _jspx_th_t_0026hidden_005f6 = new com.zensario.base.web.tag.HiddenTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_0026hidden_005f6);
    try {
      _jspx_th_t_0026hidden_005f6.setJspContext(pageContext);
      _jspx_th_t_0026hidden_005f6.setName("style_border_bottom_color");
      _jspx_th_t_0026hidden_005f6.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_0026hidden_005f6);
    }
    return false;
  }

  /**
   * Hidden field for the bottom side line style.
   */
  private boolean writeHiddenBorderBottomStyle(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    final com.zensario.base.web.tag.HiddenTag _jspx_th_t_0026hidden_005f7 = new com.zensario.base.web.tag.HiddenTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_0026hidden_005f7);
    try {
      _jspx_th_t_0026hidden_005f7.setJspContext(pageContext);
      _jspx_th_t_0026hidden_005f7.setName("style_border_bottom_style");
      _jspx_th_t_0026hidden_005f7.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_0026hidden_005f7);
    }
    return false;
  }

  /**
   * Hidden field for the bottom side width.
   */
  private boolean writeHiddenBorderBottomWidth(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    final com.zensario.base.web.tag.HiddenTag _jspx_th_t_0026hidden_005f8 = new com.zensario.base.web.tag.HiddenTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_0026hidden_005f8);
    try {
      _jspx_th_t_0026hidden_005f8.setJspContext(pageContext);
      _jspx_th_t_0026hidden_005f8.setName("style_border_bottom_width");
      _jspx_th_t_0026hidden_005f8.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_0026hidden_005f8);
    }
    return false;
  }

  /**
   * Hidden field for the left side colour.
   */
  private boolean writeHiddenBorderLeftColor(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    final com.zensario.base.web.tag.HiddenTag _jspx_th_t_0026hidden_005f9 = new com.zensario.base.web.tag.HiddenTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_0026hidden_005f9);
    try {
      _jspx_th_t_0026hidden_005f9.setJspContext(pageContext);
      _jspx_th_t_0026hidden_005f9.setName("style_border_left_color");
      _jspx_th_t_0026hidden_005f9.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_0026hidden_005f9);
    }
    return false;
  }

  /**
   * Hidden field for the left side line style.
   */
  private boolean writeHiddenBorderLeftStyle(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    final com.zensario.base.web.tag.HiddenTag _jspx_th_t_0026hidden_005f10 = new com.zensario.base.web.tag.HiddenTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_0026hidden_005f10);
    try {
      _jspx_th_t_0026hidden_005f10.setJspContext(pageContext);
      _jspx_th_t_0026hidden_005f10.setName("style_border_left_style");
      _jspx_th_t_0026hidden_005f10.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_0026hidden_005f10);
    }
    return false;
  }

  /**
   * Hidden field for the left side width; the last of the twelve.
   */
  private boolean writeHiddenBorderLeftWidth(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    final com.zensario.base.web.tag.HiddenTag _jspx_th_t_0026hidden_005f11 = new com.zensario.base.web.tag.HiddenTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_0026hidden_005f11);
    try {
      _jspx_th_t_0026hidden_005f11.setJspContext(pageContext);
      _jspx_th_t_0026hidden_005f11.setName("style_border_left_width");
      _jspx_th_t_0026hidden_005f11.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_0026hidden_005f11);
    }
    return false;
  }

  /**
   * Top padding label, key label.top, target style_padding_top.
   */
  private boolean writePaddingTopLabel(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    final com.zensario.base.web.tag.LabelTag _jspx_th_t_0026label_005f19 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_0026label_005f19);
    try {
      _jspx_th_t_0026label_005f19.setJspContext(pageContext);
      _jspx_th_t_0026label_005f19.setKey("label.top");
      _jspx_th_t_0026label_005f19.setFor("style_padding_top");
      _jspx_th_t_0026label_005f19.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_0026label_005f19);
    }
    return false;
  }

  /**
   * Top padding picker named style_padding_top, type box.
   */
  private boolean writePaddingTopPicker(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    final com.zensario.base.web.tag.PickerTag _jspx_th_t_0026picker_005f12 = new com.zensario.base.web.tag.PickerTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_0026picker_005f12);
    try {
      _jspx_th_t_0026picker_005f12.setJspContext(pageContext);
      _jspx_th_t_0026picker_005f12.setName("style_padding_top");
      _jspx_th_t_0026picker_005f12.setType("box");
      _jspx_th_t_0026picker_005f12.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_0026picker_005f12);
    }
    return false;
  }

  /**
   * Bottom padding label, key label.bottom, target style_padding_bottom.
   */
  private boolean writePaddingBottomLabel(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    final com.zensario.base.web.tag.LabelTag _jspx_th_t_0026label_005f20 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_0026label_005f20);
    try {
      _jspx_th_t_0026label_005f20.setJspContext(pageContext);
      _jspx_th_t_0026label_005f20.setKey("label.bottom");
      _jspx_th_t_0026label_005f20.setFor("style_padding_bottom");
      _jspx_th_t_0026label_005f20.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_0026label_005f20);
    }
    return false;
  }

  /**
   * Bottom padding picker named style_padding_bottom, type box.
   */
  private boolean writePaddingBottomPicker(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    final com.zensario.base.web.tag.PickerTag _jspx_th_t_0026picker_005f13 = new com.zensario.base.web.tag.PickerTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_0026picker_005f13);
    try {
      _jspx_th_t_0026picker_005f13.setJspContext(pageContext);
      _jspx_th_t_0026picker_005f13.setName("style_padding_bottom");
      _jspx_th_t_0026picker_005f13.setType("box");
      _jspx_th_t_0026picker_005f13.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_0026picker_005f13);
    }
    return false;
  }

  /**
   * Left padding label, reusing the key label.left with target style_padding_left.
   */
  private boolean writePaddingLeftLabel(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    final com.zensario.base.web.tag.LabelTag _jspx_th_t_0026label_005f21 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_0026label_005f21);
    try {
      _jspx_th_t_0026label_005f21.setJspContext(pageContext);
      _jspx_th_t_0026label_005f21.setKey("label.left");
      _jspx_th_t_0026label_005f21.setFor("style_padding_left");
      _jspx_th_t_0026label_005f21.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_0026label_005f21);
    }
    return false;
  }

  /**
   * Left padding picker named style_padding_left, type box.
   */
  private boolean writePaddingLeftPicker(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    final com.zensario.base.web.tag.PickerTag _jspx_th_t_0026picker_005f14 = new com.zensario.base.web.tag.PickerTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_0026picker_005f14);
    try {
      _jspx_th_t_0026picker_005f14.setJspContext(pageContext);
      _jspx_th_t_0026picker_005f14.setName("style_padding_left");
      _jspx_th_t_0026picker_005f14.setType("box");
      _jspx_th_t_0026picker_005f14.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_0026picker_005f14);
    }
    return false;
  }

  /**
   * Right padding label, reusing the key label.right with target style_padding_right.
   */
  private boolean writePaddingRightLabel(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    final com.zensario.base.web.tag.LabelTag _jspx_th_t_0026label_005f22 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_0026label_005f22);
    try {
      _jspx_th_t_0026label_005f22.setJspContext(pageContext);
      _jspx_th_t_0026label_005f22.setKey("label.right");
      _jspx_th_t_0026label_005f22.setFor("style_padding_right");
      _jspx_th_t_0026label_005f22.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_0026label_005f22);
    }
    return false;
  }

  /**
   * Right padding picker named style_padding_right, type box.
   */
  private boolean writePaddingRightPicker(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    final com.zensario.base.web.tag.PickerTag _jspx_th_t_0026picker_005f15 = new com.zensario.base.web.tag.PickerTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_0026picker_005f15);
    try {
      _jspx_th_t_0026picker_005f15.setJspContext(pageContext);
      _jspx_th_t_0026picker_005f15.setName("style_padding_right");
      _jspx_th_t_0026picker_005f15.setType("box");
      _jspx_th_t_0026picker_005f15.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_0026picker_005f15);
    }
    return false;
  }

  /**
   * Background colour field named style_background_color; its label is the legend markup written
   * directly in _jspService.
   */
  private boolean writeBackgroundColor(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    final com.zensario.base.web.tag.ColorTag _jspx_th_t_0026color_005f2 = new com.zensario.base.web.tag.ColorTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_0026color_005f2);
    try {
      _jspx_th_t_0026color_005f2.setJspContext(pageContext);
      _jspx_th_t_0026color_005f2.setName("style_background_color");
      _jspx_th_t_0026color_005f2.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_0026color_005f2);
    }
    return false;
  }

  /**
   * Link with id select_image, set active. LinkTag is a classic tag, so it goes through
   * setPageContext, setParent, doStartTag and doEndTag, and its doEndTag result decides whether
   * the page stops: SKIP_PAGE makes this method return true and _jspService return at once.
   */
  private boolean writeSelectImageLink(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    final com.zensario.base.web.tag.LinkTag _jspx_th_t_0026link_005f0 = new com.zensario.base.web.tag.LinkTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_0026link_005f0);
    try {
      _jspx_th_t_0026link_005f0.setPageContext(pageContext);
      // The parent is null because the link is not nested inside another custom tag.
      _jspx_th_t_0026link_005f0.setParent(null);
      _jspx_th_t_0026link_005f0.setId("select_image");
      _jspx_th_t_0026link_005f0.setActive(true);
      // The start result is not checked; with no body written between the two calls, only the end
      // result affects what happens next.
      _jspx_th_t_0026link_005f0.doStartTag();
      if (_jspx_th_t_0026link_005f0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
    } finally {
      // Releases the handler and hands it back to the instance manager in one call; false tells
      // the runtime the handler is not being kept for reuse. It runs on the early return as well
      // as on normal completion.
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_t_0026link_005f0, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Link with id remove_image; the same classic tag steps as the select link, but setActive is not
   * called, so it keeps whatever default LinkTag has.
   */
  private boolean writeRemoveImageLink(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    final com.zensario.base.web.tag.LinkTag _jspx_th_t_0026link_005f1 = new com.zensario.base.web.tag.LinkTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_0026link_005f1);
    try {
      _jspx_th_t_0026link_005f1.setPageContext(pageContext);
      _jspx_th_t_0026link_005f1.setParent(null);
      _jspx_th_t_0026link_005f1.setId("remove_image");
      _jspx_th_t_0026link_005f1.doStartTag();
      // As with the select link, SKIP_PAGE here ends the whole page through _jspService's early
      // return.
      if (_jspx_th_t_0026link_005f1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
    } finally {
      // Same release as for the select link, reached on the early return path too.
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_t_0026link_005f1, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Hidden field style_background_image, next to the two image links.
   */
  private boolean writeBackgroundImageHidden(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    final com.zensario.base.web.tag.HiddenTag _jspx_th_t_0026hidden_005f12 = new com.zensario.base.web.tag.HiddenTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_0026hidden_005f12);
    try {
      _jspx_th_t_0026hidden_005f12.setJspContext(pageContext);
      _jspx_th_t_0026hidden_005f12.setName("style_background_image");
      _jspx_th_t_0026hidden_005f12.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_0026hidden_005f12);
    }
    return false;
  }

  /**
   * Label for horizontal image position, key label.position_x, target style_background_position_x.
   */
  private boolean writeBackgroundPositionXLabel(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    final com.zensario.base.web.tag.LabelTag _jspx_th_t_0026label_005f23 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_0026label_005f23);
    try {
      _jspx_th_t_0026label_005f23.setJspContext(pageContext);
      _jspx_th_t_0026label_005f23.setKey("label.position_x");
      _jspx_th_t_0026label_005f23.setFor("style_background_position_x");
      _jspx_th_t_0026label_005f23.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_0026label_005f23);
    }
    return false;
  }

  /**
   * Horizontal position picker named style_background_position_x, type position_x.
   */
  private boolean writeBackgroundPositionXPicker(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    final com.zensario.base.web.tag.PickerTag _jspx_th_t_0026picker_005f16 = new com.zensario.base.web.tag.PickerTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_0026picker_005f16);
    try {
      _jspx_th_t_0026picker_005f16.setJspContext(pageContext);
      _jspx_th_t_0026picker_005f16.setName("style_background_position_x");
      _jspx_th_t_0026picker_005f16.setType("position_x");
      _jspx_th_t_0026picker_005f16.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_0026picker_005f16);
    }
    return false;
  }

  /**
   * Label for vertical image position, key label.position_y, target style_background_position_y.
   */
  private boolean writeBackgroundPositionYLabel(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    final com.zensario.base.web.tag.LabelTag _jspx_th_t_0026label_005f24 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_0026label_005f24);
    try {
      _jspx_th_t_0026label_005f24.setJspContext(pageContext);
      _jspx_th_t_0026label_005f24.setKey("label.position_y");
      _jspx_th_t_0026label_005f24.setFor("style_background_position_y");
      _jspx_th_t_0026label_005f24.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_0026label_005f24);
    }
    return false;
  }

  /**
   * Vertical position picker named style_background_position_y, type position_y.
   */
  private boolean writeBackgroundPositionYPicker(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    final com.zensario.base.web.tag.PickerTag _jspx_th_t_0026picker_005f17 = new com.zensario.base.web.tag.PickerTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_0026picker_005f17);
    try {
      _jspx_th_t_0026picker_005f17.setJspContext(pageContext);
      _jspx_th_t_0026picker_005f17.setName("style_background_position_y");
      _jspx_th_t_0026picker_005f17.setType("position_y");
      _jspx_th_t_0026picker_005f17.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_0026picker_005f17);
    }
    return false;
  }

  /**
   * Label for image repeat, key label.repeat, target style_background_repeat.
   */
  private boolean writeBackgroundRepeatLabel(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    final com.zensario.base.web.tag.LabelTag _jspx_th_t_0026label_005f25 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_0026label_005f25);
    try {
      _jspx_th_t_0026label_005f25.setJspContext(pageContext);
      _jspx_th_t_0026label_005f25.setKey("label.repeat");
      _jspx_th_t_0026label_005f25.setFor("style_background_repeat");
      _jspx_th_t_0026label_005f25.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_0026label_005f25);
    }
    return false;
  }

  /**
   * Repeat drop-down named style_background_repeat; its model handler class sits in the theme
   * package, not its ui subpackage as the other theme handlers here do.
   */
  private boolean writeBackgroundRepeatSelect(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    final com.zensario.base.web.tag.DropDownBoxTag _jspx_th_t_0026select_005f5 = new com.zensario.base.web.tag.DropDownBoxTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_0026select_005f5);
    try {
      _jspx_th_t_0026select_005f5.setJspContext(pageContext);
      _jspx_th_t_0026select_005f5.setName("style_background_repeat");
      _jspx_th_t_0026select_005f5.setModelHandler("com.zensario.theme.BackgroundImageRepeatGroupModelHandler");
      _jspx_th_t_0026select_005f5.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_0026select_005f5);
    }
    return false;
  }

  /**
   * Label for the numbering format, key label.number_format, target style_numbering_format.
   */
  private boolean writeNumberingFormatLabel(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    final com.zensario.base.web.tag.LabelTag _jspx_th_t_0026label_005f26 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_0026label_005f26);
    try {
      _jspx_th_t_0026label_005f26.setJspContext(pageContext);
      _jspx_th_t_0026label_005f26.setKey("label.number_format");
      _jspx_th_t_0026label_005f26.setFor("style_numbering_format");
      _jspx_th_t_0026label_005f26.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_0026label_005f26);
    }
    return false;
  }

  /**
   * Text field named style_numbering_format, size large; the only plain text input on the page.
   */
  private boolean writeNumberingFormatText(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    final com.zensario.base.web.tag.TextTag _jspx_th_t_0026text_005f0 = new com.zensario.base.web.tag.TextTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_0026text_005f0);
    try {
      _jspx_th_t_0026text_005f0.setJspContext(pageContext);
      _jspx_th_t_0026text_005f0.setName("style_numbering_format");
      _jspx_th_t_0026text_005f0.setSize("large");
      _jspx_th_t_0026text_005f0.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_0026text_005f0);
    }
    return false;
  }

  /**
   * Label for the numbering style, key label.number_style; its target style_list_style_type is the
   * name both numbering style drop-downs use.
   */
  private boolean writeNumberingStyleLabel(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    final com.zensario.base.web.tag.LabelTag _jspx_th_t_0026label_005f27 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_0026label_005f27);
    try {
      _jspx_th_t_0026label_005f27.setJspContext(pageContext);
      _jspx_th_t_0026label_005f27.setKey("label.number_style");
      _jspx_th_t_0026label_005f27.setFor("style_list_style_type");
      _jspx_th_t_0026label_005f27.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_0026label_005f27);
    }
    return false;
  }

  /**
   * Numbering style drop-down for PDF themes, named style_list_style_type; its model string adds
   * the option pdf after the class name.
   */
  private boolean writeNumberingStylePdfSelect(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    final com.zensario.base.web.tag.DropDownBoxTag _jspx_th_t_0026select_005f6 = new com.zensario.base.web.tag.DropDownBoxTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_0026select_005f6);
    try {
      _jspx_th_t_0026select_005f6.setJspContext(pageContext);
      _jspx_th_t_0026select_005f6.setName("style_list_style_type");
      _jspx_th_t_0026select_005f6.setModelHandler("com.zensario.theme.ui.NumberingStyleGroupModelHandler;pdf");
      _jspx_th_t_0026select_005f6.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_0026select_005f6);
    }
    return false;
  }

  /**
   * Numbering style drop-down for other themes: same name and handler class as the PDF one but
   * with no option suffix, so exactly one of the two is written per request.
   */
  private boolean writeNumberingStyleSelect(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    final com.zensario.base.web.tag.DropDownBoxTag _jspx_th_t_0026select_005f7 = new com.zensario.base.web.tag.DropDownBoxTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_0026select_005f7);
    try {
      _jspx_th_t_0026select_005f7.setJspContext(pageContext);
      _jspx_th_t_0026select_005f7.setName("style_list_style_type");
      _jspx_th_t_0026select_005f7.setModelHandler("com.zensario.theme.ui.NumberingStyleGroupModelHandler");
      _jspx_th_t_0026select_005f7.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_0026select_005f7);
    }
    return false;
  }

  /**
   * PDF-only label for the numbering position, key label.position, target
   * style_numbering_position.
   */
  private boolean writeNumberingPositionLabel(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    final com.zensario.base.web.tag.LabelTag _jspx_th_t_0026label_005f28 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_0026label_005f28);
    try {
      _jspx_th_t_0026label_005f28.setJspContext(pageContext);
      _jspx_th_t_0026label_005f28.setKey("label.position");
      _jspx_th_t_0026label_005f28.setFor("style_numbering_position");
      _jspx_th_t_0026label_005f28.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_0026label_005f28);
    }
    return false;
  }

  /**
   * PDF-only numbering position drop-down named style_numbering_position.
   */
  private boolean writeNumberingPositionSelect(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    final com.zensario.base.web.tag.DropDownBoxTag _jspx_th_t_0026select_005f8 = new com.zensario.base.web.tag.DropDownBoxTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_0026select_005f8);
    try {
      _jspx_th_t_0026select_005f8.setJspContext(pageContext);
      _jspx_th_t_0026select_005f8.setName("style_numbering_position");
      _jspx_th_t_0026select_005f8.setModelHandler("com.zensario.theme.ui.NumberingPositionGroupModelHandler");
      _jspx_th_t_0026select_005f8.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_0026select_005f8);
    }
    return false;
  }

  /**
   * Label for the numbering text indent, key label.text_indent, target
   * style_numbering_text_indent.
   */
  private boolean writeNumberingTextIndentLabel(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    final com.zensario.base.web.tag.LabelTag _jspx_th_t_0026label_005f29 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_0026label_005f29);
    try {
      _jspx_th_t_0026label_005f29.setJspContext(pageContext);
      _jspx_th_t_0026label_005f29.setKey("label.text_indent");
      _jspx_th_t_0026label_005f29.setFor("style_numbering_text_indent");
      _jspx_th_t_0026label_005f29.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_0026label_005f29);
    }
    return false;
  }

  /**
   * Numbering text indent picker named style_numbering_text_indent, type box.
   */
  private boolean writeNumberingTextIndentPicker(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    final com.zensario.base.web.tag.PickerTag _jspx_th_t_0026picker_005f18 = new com.zensario.base.web.tag.PickerTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_0026picker_005f18);
    try {
      _jspx_th_t_0026picker_005f18.setJspContext(pageContext);
      _jspx_th_t_0026picker_005f18.setName("style_numbering_text_indent");
      _jspx_th_t_0026picker_005f18.setType("box");
      _jspx_th_t_0026picker_005f18.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_0026picker_005f18);
    }
    return false;
  }

  /**
   * Label for the numbering font family, key label.font as in the font panel, target
   * style_numbering_font_family.
   */
  private boolean writeNumberingFontFamilyLabel(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    final com.zensario.base.web.tag.LabelTag _jspx_th_t_0026label_005f30 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_0026label_005f30);
    try {
      _jspx_th_t_0026label_005f30.setJspContext(pageContext);
      _jspx_th_t_0026label_005f30.setFor("style_numbering_font_family");
      _jspx_th_t_0026label_005f30.setKey("label.font");
      _jspx_th_t_0026label_005f30.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_0026label_005f30);
    }
    return false;
  }

  /**
   * PDF-only numbering font drop-down named style_numbering_font_family, using the same font group
   * model handler as the main font drop-down.
   */
  private boolean writeNumberingFontFamilySelect(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    final com.zensario.base.web.tag.DropDownBoxTag _jspx_th_t_0026select_005f9 = new com.zensario.base.web.tag.DropDownBoxTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_0026select_005f9);
    try {
      _jspx_th_t_0026select_005f9.setJspContext(pageContext);
      _jspx_th_t_0026select_005f9.setName("style_numbering_font_family");
      _jspx_th_t_0026select_005f9.setModelHandler("com.zensario.theme.ui.FontGroupModelHandler");
      _jspx_th_t_0026select_005f9.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_0026select_005f9);
    }
    return false;
  }

  /**
   * Numbering font picker for non-PDF themes, type font_family, named like the PDF drop-down so
   * the label fits either.
   */
  private boolean writeNumberingFontFamilyPicker(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    final com.zensario.base.web.tag.PickerTag _jspx_th_t_0026picker_005f19 = new com.zensario.base.web.tag.PickerTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_0026picker_005f19);
    try {
      _jspx_th_t_0026picker_005f19.setJspContext(pageContext);
      _jspx_th_t_0026picker_005f19.setName("style_numbering_font_family");
      _jspx_th_t_0026picker_005f19.setType("font_family");
      _jspx_th_t_0026picker_005f19.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_0026picker_005f19);
    }
    return false;
  }

  /**
   * Label for the numbering font size, key label.font_size, target style_numbering_font_size.
   */
  private boolean writeNumberingFontSizeLabel(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    final com.zensario.base.web.tag.LabelTag _jspx_th_t_0026label_005f31 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_0026label_005f31);
    try {
      _jspx_th_t_0026label_005f31.setJspContext(pageContext);
      _jspx_th_t_0026label_005f31.setFor("style_numbering_font_size");
      _jspx_th_t_0026label_005f31.setKey("label.font_size");
      _jspx_th_t_0026label_005f31.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_0026label_005f31);
    }
    return false;
  }

  /**
   * Numbering font size picker named style_numbering_font_size; no type is set, matching the main
   * font size picker.
   */
  private boolean writeNumberingFontSizePicker(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    final com.zensario.base.web.tag.PickerTag _jspx_th_t_0026picker_005f20 = new com.zensario.base.web.tag.PickerTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_0026picker_005f20);
    try {
      _jspx_th_t_0026picker_005f20.setJspContext(pageContext);
      _jspx_th_t_0026picker_005f20.setName("style_numbering_font_size");
      _jspx_th_t_0026picker_005f20.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_0026picker_005f20);
    }
    return false;
  }

  /**
   * Label for the numbering colour, key label.font_color, target style_numbering_color.
   */
  private boolean writeNumberingColorLabel(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    final com.zensario.base.web.tag.LabelTag _jspx_th_t_0026label_005f32 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_0026label_005f32);
    try {
      _jspx_th_t_0026label_005f32.setJspContext(pageContext);
      _jspx_th_t_0026label_005f32.setFor("style_numbering_color");
      _jspx_th_t_0026label_005f32.setKey("label.font_color");
      _jspx_th_t_0026label_005f32.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_0026label_005f32);
    }
    return false;
  }

  /**
   * Colour field named style_numbering_color, the fourth colour field on the page after text,
   * border and background.
   */
  private boolean writeNumberingColor(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    final com.zensario.base.web.tag.ColorTag _jspx_th_t_0026color_005f3 = new com.zensario.base.web.tag.ColorTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_0026color_005f3);
    try {
      _jspx_th_t_0026color_005f3.setJspContext(pageContext);
      _jspx_th_t_0026color_005f3.setName("style_numbering_color");
      _jspx_th_t_0026color_005f3.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_0026color_005f3);
    }
    return false;
  }

  /**
   * Label for the numbering font style, key label.font_style, target style_numbering_font_style.
   */
  private boolean writeNumberingFontStyleLabel(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    final com.zensario.base.web.tag.LabelTag _jspx_th_t_0026label_005f33 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_0026label_005f33);
    try {
      _jspx_th_t_0026label_005f33.setJspContext(pageContext);
      _jspx_th_t_0026label_005f33.setFor("style_numbering_font_style");
      _jspx_th_t_0026label_005f33.setKey("label.font_style");
      _jspx_th_t_0026label_005f33.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_0026label_005f33);
    }
    return false;
  }

  /**
   * Numbering font style drop-down named style_numbering_font_style; it passes the same model
   * string, with omit_inherit, as the main font style select, so both lists are built from the
   * same handler and option.
   */
  private boolean writeNumberingFontStyleSelect(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    final com.zensario.base.web.tag.DropDownBoxTag _jspx_th_t_0026select_005f10 = new com.zensario.base.web.tag.DropDownBoxTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_0026select_005f10);
    try {
      _jspx_th_t_0026select_005f10.setJspContext(pageContext);
      _jspx_th_t_0026select_005f10.setName("style_numbering_font_style");
      _jspx_th_t_0026select_005f10.setModelHandler("com.zensario.book.domain.FontStyleGroupModelHandler;omit_inherit");
      _jspx_th_t_0026select_005f10.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_0026select_005f10);
    }
    return false;
  }
}
