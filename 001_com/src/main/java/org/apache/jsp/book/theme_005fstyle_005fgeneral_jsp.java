/*
 * Renders the general-style part of a theme style editor as two HTML fieldsets, Font and Text.
 * Each fieldset is a definition list that pairs a translated label with an input tag bound to one
 * style property. _jspService reads the Theme and Style from request attributes. For each row it
 * calls a private label helper, then builds one custom tag and sets its name, current value and
 * model handler or picker type before doTag. Whether the theme is a PDF theme decides between
 * drop-down boxes and pickers for the three font families, and between a line-break row and a
 * word-break row.
 */
package org.apache.jsp.book;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.tag.ColorTag;
import com.zensario.base.web.tag.DropDownBoxTag;
import com.zensario.base.web.tag.LabelTag;
import com.zensario.base.web.tag.PickerTag;
import com.zensario.base.web.tag.RadioGroupTag;
import com.zensario.theme.PropertyType;
import com.zensario.theme.Style;
import com.zensario.theme.Theme;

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

import org.apache.jasper.runtime.InstanceManagerFactory;
import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.jasper.runtime.JspSourceImports;
import org.apache.tomcat.InstanceManager;

/**
 * Extends BasePage and returns dependency and import sets through the getters below, so the
 * servlet container can look up the page's included layout and imported types.
 */
public final class theme_005fstyle_005fgeneral_jsp extends BasePage
    implements JspSourceDependent,
                 JspSourceImports {

  /**
   * One factory shared by all requests; it hands out the PageContext for each request and takes it
   * back in the finally block of _jspService.
   */
  private static final JspFactory _jspxFactory =
          JspFactory.getDefaultFactory();

  /**
   * Holds the single included layout path, mapped to the recorded value the container compares
   * when it checks that include. It is filled once in the static block and getDependants returns
   * it as is.
   */
  private static Map<String,Long> _jspx_dependants;

  static {
    _jspx_dependants = new HashMap<String,Long>(1);
    _jspx_dependants.put("/layout/common.jsp", Long.valueOf(1753319888520L));
  }

  /**
   * Package and class import names are filled once in the static block below and returned
   * unchanged by getPackageImports and getClassImports.
   */
  private static final Set<String> _jspx_imports_packages;

  private static final Set<String> _jspx_imports_classes;

  static {
    _jspx_imports_packages = new HashSet<>();
    _jspx_imports_packages.add("javax.servlet");
    _jspx_imports_packages.add("javax.servlet.http");
    _jspx_imports_packages.add("javax.servlet.jsp");
    _jspx_imports_classes = new HashSet<>();
    _jspx_imports_classes.add("com.zensario.theme.ThemeType");
    _jspx_imports_classes.add("com.zensario.theme.Style");
    _jspx_imports_classes.add("com.zensario.theme.Theme");
    _jspx_imports_classes.add("com.zensario.base.web.Webs");
    _jspx_imports_classes.add("com.zensario.html.Web");
    _jspx_imports_classes.add("com.zensario.theme.PropertyType");
    _jspx_imports_classes.add("com.zensario.base.domain.Preference");
    _jspx_imports_classes.add("com.zensario.util.R");
  }

  /**
   * Declared volatile so that a thread reading a non-null value also sees the manager fully built
   * under the lock in _jsp_getInstanceManager.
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
   * Double-checked locking builds the manager from the servlet config on first use. The unlocked
   * test keeps later calls lock-free. The second test inside synchronized(this) stops two early
   * requests from each building a manager.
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
    // Only non-error dispatches are limited by method, so the page still renders during error
    // handling whatever the first request used. For example, a normal PUT gets 405 here, and none
    // of the form is written.
    if (!DispatcherType.ERROR.equals(request.getDispatcherType())) {
      final String _jspx_method = request.getMethod();
      if (!"GET".equals(_jspx_method) && !"POST".equals(_jspx_method) && !"HEAD".equals(_jspx_method)) {
        response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "JSPs only permit GET, POST or HEAD. Jasper also permits OPTIONS");
        return;
      }
    }

    final PageContext pageContext;
    JspWriter out = null;
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;


    try {
      response.setContentType("text/html; charset=UTF-8");
      // The arguments give no error page URL, require a session, and set an 8192-character buffer
      // with autoflush. Until the form output passes 8192 characters nothing is committed, so a
      // failure partway through can still be cleared in the catch block.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;
      out.write('\n');
      out.write("\n\n\n\n\n\n");
      // Drops the newlines written so far. clear only works while nothing has been flushed, which
      // holds here because only a few characters come before it.
      out.clear();
      out.write('\n');
      out.write("\n\n\n\n");
      out.write('\n');

	// Both attributes must be set by whatever forwards to this page. A wrong type fails on the
	// cast, and a missing theme fails at the first isPdf call below. Either way the Throwable goes
	// to the catch block.
	final Theme theme = (Theme)request.getAttribute("theme");
	final Style style = (Style)request.getAttribute("style");

      out.write("\n<fieldset>\n<legend><span>");
      				// The section title is this key passed through I18n.translate and printed as
      				// returned. The Text section further down builds its legend the same way.
      				final var fontSectionLabelKey = "label.font";

      out.print(I18n.translate(fontSectionLabelKey));
      out.write("</span></legend>\n<dl>\n<dt>");
      writeFontFamilyLabel(_jspx_page_context);
      out.write("\n<dd>\n");
      // PDF themes get a DropDownBoxTag driven by a model handler string, and other themes get a
      // PickerTag with a picker type. Both branches post under style_font_family, so the submitted
      // parameter name is the same either way.
      if (theme.isPdf()) {
        out.write('\n');
        final DropDownBoxTag fontFamilyDropDown = new DropDownBoxTag();
        // newInstance lets the manager process the tag before use. destroyInstance sits in finally
        // so it runs even when a setter or doTag throws. Every tag in this method follows the same
        // pairing.
        _jsp_getInstanceManager().newInstance(fontFamilyDropDown);
        try {
          fontFamilyDropDown.setJspContext(_jspx_page_context);
          fontFamilyDropDown.setName("style_font_family");
          fontFamilyDropDown.setValue(style.getRawValue(PropertyType.FONT_FAMILY));
          // The string names FontGroupModelHandler followed, after a semicolon, by the argument
          // empty. The monospace row passes empty/monospace instead.
          fontFamilyDropDown.setModelHandler("com.zensario.theme.ui.FontGroupModelHandler;empty");
          fontFamilyDropDown.doTag();
        } finally {
          _jsp_getInstanceManager().destroyInstance(fontFamilyDropDown);
        }
        out.write('\n');
      } else {
        out.write('\n');
        final PickerTag fontFamilyPicker = new PickerTag();
        _jsp_getInstanceManager().newInstance(fontFamilyPicker);
        try {
          fontFamilyPicker.setJspContext(_jspx_page_context);
          fontFamilyPicker.setName("style_font_family");
          fontFamilyPicker.setValue(style.getRawValue(PropertyType.FONT_FAMILY));
          fontFamilyPicker.setPickerType("font_family");
          fontFamilyPicker.doTag();
        } finally {
          _jsp_getInstanceManager().destroyInstance(fontFamilyPicker);
        }
        out.write('\n');
      }
      out.write("\n<dt>");
      writeFontHeadingFamilyLabel(_jspx_page_context);
      out.write("\n<dd>\n");
      // Same split as the body font row, using the heading-family property and field name. Its
      // picker reuses picker type font_family.
      if (theme.isPdf()) {
        out.write('\n');
        final DropDownBoxTag headingFamilyDropDown = new DropDownBoxTag();
        _jsp_getInstanceManager().newInstance(headingFamilyDropDown);
        try {
          headingFamilyDropDown.setJspContext(_jspx_page_context);
          headingFamilyDropDown.setName("style_font_heading_family");
          headingFamilyDropDown.setValue(style.getRawValue(PropertyType.FONT_HEADING_FAMILY));
          headingFamilyDropDown.setModelHandler("com.zensario.theme.ui.FontGroupModelHandler;empty");
          headingFamilyDropDown.doTag();
        } finally {
          _jsp_getInstanceManager().destroyInstance(headingFamilyDropDown);
        }
        out.write('\n');
      } else {
        out.write('\n');
        final PickerTag headingFamilyPicker = new PickerTag();
        _jsp_getInstanceManager().newInstance(headingFamilyPicker);
        try {
          headingFamilyPicker.setJspContext(_jspx_page_context);
          headingFamilyPicker.setName("style_font_heading_family");
          headingFamilyPicker.setValue(style.getRawValue(PropertyType.FONT_HEADING_FAMILY));
          headingFamilyPicker.setPickerType("font_family");
          headingFamilyPicker.doTag();
        } finally {
          _jsp_getInstanceManager().destroyInstance(headingFamilyPicker);
        }
        out.write('\n');
      }
      out.write("\n<dt>");
      writeFontMonospaceFamilyLabel(_jspx_page_context);
      out.write("\n<dd>\n");
      // The monospace row differs from the other two font rows in both branches. The drop-down
      // passes empty/monospace to its model handler, and the picker uses its own type,
      // font_monospace_family.
      if (theme.isPdf()) {
        out.write('\n');
        final DropDownBoxTag monospaceFamilyDropDown = new DropDownBoxTag();
        _jsp_getInstanceManager().newInstance(monospaceFamilyDropDown);
        try {
          monospaceFamilyDropDown.setJspContext(_jspx_page_context);
          monospaceFamilyDropDown.setName("style_font_monospace_family");
          monospaceFamilyDropDown.setValue(style.getRawValue(PropertyType.FONT_MONOSPACE_FAMILY));
          monospaceFamilyDropDown.setModelHandler("com.zensario.theme.ui.FontGroupModelHandler;empty/monospace");
          monospaceFamilyDropDown.doTag();
        } finally {
          _jsp_getInstanceManager().destroyInstance(monospaceFamilyDropDown);
        }
        out.write('\n');
      } else {
        out.write('\n');
        final PickerTag monospaceFamilyPicker = new PickerTag();
        _jsp_getInstanceManager().newInstance(monospaceFamilyPicker);
        try {
          monospaceFamilyPicker.setJspContext(_jspx_page_context);
          monospaceFamilyPicker.setName("style_font_monospace_family");
          monospaceFamilyPicker.setValue(style.getRawValue(PropertyType.FONT_MONOSPACE_FAMILY));
          monospaceFamilyPicker.setPickerType("font_monospace_family");
          monospaceFamilyPicker.doTag();
        } finally {
          _jsp_getInstanceManager().destroyInstance(monospaceFamilyPicker);
        }
        out.write('\n');
      }
      out.write("\n<dt>");
      writeFontSizeLabel(_jspx_page_context);
      out.write("\n<dd>");
      // Font size uses a PickerTag for every theme, with no picker type set, unlike the family
      // pickers above.
      final PickerTag fontSizePicker = new PickerTag();
      _jsp_getInstanceManager().newInstance(fontSizePicker);
      try {
        fontSizePicker.setJspContext(_jspx_page_context);
        fontSizePicker.setName("style_font_size");
        fontSizePicker.setValue(style.getRawValue(PropertyType.FONT_SIZE));
        fontSizePicker.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(fontSizePicker);
      }
      out.write("\n<dt>");
      writeFontColorLabel(_jspx_page_context);
      out.write("\n<dd>");
      // The color input posts as style_color and shows the raw COLOR value. Its label text key is
      // label.font_color, which places it in the Font section.
      final ColorTag colorTag = new ColorTag();
      _jsp_getInstanceManager().newInstance(colorTag);
      try {
        colorTag.setJspContext(_jspx_page_context);
        colorTag.setName("style_color");
        colorTag.setValue(style.getRawValue(PropertyType.COLOR));
        colorTag.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(colorTag);
      }
      // Closes the Font list and fieldset and opens the Text fieldset in one write, so the two
      // sections always come out in this order.
      out.write("\n</dl>\n</fieldset>\n<fieldset>\n<legend><span>");
      				final var textSectionLabelKey = "label.text";

      out.print(I18n.translate(textSectionLabelKey));
      out.write("</span></legend>\n<dl>\n<dt>");
      writeTextAlignLabel(_jspx_page_context);
      out.write("\n<dd>");
      // Alignment is shown for every theme as a radio group whose model handler gets the argument
      // general.
      final RadioGroupTag textAlignGroup = new RadioGroupTag();
      _jsp_getInstanceManager().newInstance(textAlignGroup);
      try {
        textAlignGroup.setJspContext(_jspx_page_context);
        textAlignGroup.setName("style_text_align");
        textAlignGroup.setValue(style.getRawValue(PropertyType.TEXT_ALIGN));
        textAlignGroup.setModelHandler("com.zensario.book.domain.TextAlignGroupModelHandler;general");
        textAlignGroup.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(textAlignGroup);
      }
      out.write('\n');
      // Exactly one break row is written. PDF themes get line breaking and other themes get word
      // breaking, each with its own field name, label helper and model handler.
      if (theme.isPdf()) {
        out.write("\n<dt>");
        writeLineBreakLabel(_jspx_page_context);
        out.write("\n<dd>");
        final DropDownBoxTag lineBreakDropDown = new DropDownBoxTag();
        _jsp_getInstanceManager().newInstance(lineBreakDropDown);
        try {
          lineBreakDropDown.setJspContext(_jspx_page_context);
          lineBreakDropDown.setName("style_line_break");
          // This row and the word-break row read style.getValue, while every other field here uses
          // getRawValue. Keep that difference in mind when moving code between rows.
          lineBreakDropDown.setValue(style.getValue(PropertyType.LINE_BREAK));
          lineBreakDropDown.setModelHandler("com.zensario.theme.ui.LineBreakGroupModelHandler;omit_inherit");
          lineBreakDropDown.doTag();
        } finally {
          _jsp_getInstanceManager().destroyInstance(lineBreakDropDown);
        }
        out.write('\n');
      } else {
        out.write("\n<dt>");
        writeWordBreakLabel(_jspx_page_context);
        out.write("\n<dd>");
        final DropDownBoxTag wordBreakDropDown = new DropDownBoxTag();
        _jsp_getInstanceManager().newInstance(wordBreakDropDown);
        try {
          wordBreakDropDown.setJspContext(_jspx_page_context);
          wordBreakDropDown.setName("style_word_break");
          wordBreakDropDown.setValue(style.getValue(PropertyType.WORD_BREAK));
          // The word-break model handler string has no semicolon argument, unlike the other
          // handler strings in this method.
          wordBreakDropDown.setModelHandler("com.zensario.theme.ui.WordBreakGroupModelHandler");
          wordBreakDropDown.doTag();
        } finally {
          _jsp_getInstanceManager().destroyInstance(wordBreakDropDown);
        }
        out.write('\n');
      }
      out.write("\n<dt>");
      writeLineHeightLabel(_jspx_page_context);
      out.write("\n<dd>");
      // Line height uses a PickerTag with no picker type, like font size.
      final PickerTag lineHeightPicker = new PickerTag();
      _jsp_getInstanceManager().newInstance(lineHeightPicker);
      try {
        lineHeightPicker.setJspContext(_jspx_page_context);
        lineHeightPicker.setName("style_line_height");
        lineHeightPicker.setValue(style.getRawValue(PropertyType.LINE_HEIGHT));
        lineHeightPicker.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(lineHeightPicker);
      }
      out.write("\n<dt>");
      writeLetterSpacingLabel(_jspx_page_context);
      out.write("\n<dd>");
      // Letter spacing and word spacing below both use picker type line.
      final PickerTag letterSpacingPicker = new PickerTag();
      _jsp_getInstanceManager().newInstance(letterSpacingPicker);
      try {
        letterSpacingPicker.setJspContext(_jspx_page_context);
        letterSpacingPicker.setName("style_letter_spacing");
        letterSpacingPicker.setValue(style.getRawValue(PropertyType.LETTER_SPACING));
        letterSpacingPicker.setPickerType("line");
        letterSpacingPicker.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(letterSpacingPicker);
      }
      out.write("\n<dt>");
      writeWordSpacingLabel(_jspx_page_context);
      out.write("\n<dd>");
      final PickerTag wordSpacingPicker = new PickerTag();
      _jsp_getInstanceManager().newInstance(wordSpacingPicker);
      try {
        wordSpacingPicker.setJspContext(_jspx_page_context);
        wordSpacingPicker.setName("style_word_spacing");
        wordSpacingPicker.setValue(style.getRawValue(PropertyType.WORD_SPACING));
        wordSpacingPicker.setPickerType("line");
        wordSpacingPicker.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(wordSpacingPicker);
      }
      out.write("\n</dl>\n</fieldset>\n");
      out.write('\n');
    } catch (Throwable t) {
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try {
            // Output that has already reached the client can't be taken back, so the buffered rest
            // is flushed. Otherwise the partial form is cleared so error handling starts from an
            // empty buffer. An IOException from either call is ignored so the original Throwable
            // is still reported.
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (IOException e) {}
        // When the page context exists, the Throwable goes to handlePageException. If
        // getPageContext itself failed, the Throwable is wrapped in a ServletException instead.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Gives the page context back to the factory after both success and failure. The early 405
      // return happens before the try, so no context is taken or released on that path.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  // Each label helper renders one LabelTag bound to its input field and always returns false.
  private boolean writeFontFamilyLabel(final PageContext _jspx_page_context)
          throws Throwable {
    // The writer returned here is discarded. The tag receives the page through setJspContext on
    // the next lines.
    _jspx_page_context.getOut();
    final LabelTag tag = new LabelTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(_jspx_page_context);
      // This value matches the name given to the font-family input in _jspService, so the label
      // targets the field in both the drop-down and picker branches.
      tag.setFor("style_font_family");
      tag.setText("label.font");
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * Called for the heading row in both branches, so its for value must stay in step with
   * style_font_heading_family used there.
   */
  private boolean writeFontHeadingFamilyLabel(final PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    final LabelTag tag = new LabelTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(_jspx_page_context);
      tag.setFor("style_font_heading_family");
      tag.setText("label.font_heading_family");
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * Its for value must match style_font_monospace_family, which both monospace inputs use.
   */
  private boolean writeFontMonospaceFamilyLabel(final PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    final LabelTag tag = new LabelTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(_jspx_page_context);
      tag.setFor("style_font_monospace_family");
      tag.setText("label.font_monospace_family");
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * Targets the font-size picker, which is shown for every theme.
   */
  private boolean writeFontSizeLabel(final PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    final LabelTag tag = new LabelTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(_jspx_page_context);
      tag.setFor("style_font_size");
      tag.setText("label.font_size");
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * Targets style_color, the ColorTag field.
   */
  private boolean writeFontColorLabel(final PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    final LabelTag tag = new LabelTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(_jspx_page_context);
      tag.setFor("style_color");
      tag.setText("label.font_color");
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * Targets the alignment radio group, style_text_align.
   */
  private boolean writeTextAlignLabel(final PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    final LabelTag tag = new LabelTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(_jspx_page_context);
      tag.setFor("style_text_align");
      tag.setText("label.alignment");
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * Called only in the PDF branch of the Text section.
   */
  private boolean writeLineBreakLabel(final PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    final LabelTag tag = new LabelTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(_jspx_page_context);
      tag.setFor("style_line_break");
      tag.setText("label.line_break");
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * Called only for non-PDF themes. It targets style_word_break but uses the text key
   * label.line_break, the same key as writeLineBreakLabel.
   */
  private boolean writeWordBreakLabel(final PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    final LabelTag tag = new LabelTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(_jspx_page_context);
      tag.setFor("style_word_break");
      tag.setText("label.line_break");
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * Sets the text before the for value, the reverse of the other helpers. Both setters run before
   * doTag.
   */
  private boolean writeLineHeightLabel(final PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    final LabelTag tag = new LabelTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(_jspx_page_context);
      tag.setText("label.line_height");
      tag.setFor("style_line_height");
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * Targets the letter-spacing picker, style_letter_spacing.
   */
  private boolean writeLetterSpacingLabel(final PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    final LabelTag tag = new LabelTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(_jspx_page_context);
      tag.setFor("style_letter_spacing");
      tag.setText("label.letter_spacing");
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * Targets style_word_spacing, the last row of the Text section.
   */
  private boolean writeWordSpacingLabel(final PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    final LabelTag tag = new LabelTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(_jspx_page_context);
      tag.setFor("style_word_spacing");
      tag.setText("label.word_spacing");
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }
}
