/*
 * Renders the general style form for one theme element as two HTML fieldsets, font and text, each
 * a definition list of label and control pairs. _jspService reads a Theme and an ElementStyle from
 * request attributes. For each style property it writes a label through one of the private label
 * helpers and a control whose current value comes from the style. Every tag object is created,
 * registered with the InstanceManager, bound to the page context, run with doTag and destroyed in
 * a finally block. Theme.isPdf() decides whether the three font families use drop-down boxes or
 * pickers, and whether the line-break row appears.
 */
package org.apache.jsp.book;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.tag.ColorTag;
import com.zensario.base.web.tag.DropDownBoxTag;
import com.zensario.base.web.tag.LabelTag;
import com.zensario.base.web.tag.PickerTag;
import com.zensario.base.web.tag.RadioGroupTag;
import com.zensario.theme.Theme;
import com.zensario.theme.StyleProperty;
import com.zensario.theme.ElementStyle;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.el.ExpressionFactory;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

import org.apache.jasper.runtime.InstanceManagerFactory;
import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.tomcat.InstanceManager;

/**
 * Style page.
 */
@SuppressWarnings({ "rawtypes", "java:S1068", "unused" })
public final class theme_005fstyle_005fgeneral_jsp extends BasePage
    implements JspSourceDependent {

  // Shared factory that hands out and takes back the PageContext used for each request.
  private static final JspFactory _jspxFactory =
          JspFactory.getDefaultFactory();

  // Maps each included resource path to a timestamp and is exposed through getDependants, so the
  // container can tell when the included layout page changes.
  private static Map<String,Long> _jspx_dependants;

  static {
    // Sized for the single included layout entry added below.
    _jspx_dependants = new HashMap<>(1);
    _jspx_dependants.put("/layout/common.jsp", Long.valueOf(1629787166000L));
  }

  // Both fields are volatile so the double-checked locking in the two getters below publishes a
  // fully built object to other threads.
  private volatile ExpressionFactory _el_expressionfactory;
  private volatile InstanceManager _jsp_instancemanager;

  public final Map<String,Long> getDependants() {
    return _jspx_dependants;
  }

  // Builds the EL expression factory lazily on first use. The second null check inside the lock
  // stops two threads that both passed the first check from each creating one.
  private ExpressionFactory _jsp_getExpressionFactory() {
    if (_el_expressionfactory == null) {
      synchronized (this) {
        if (_el_expressionfactory == null) {
          _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
        }
      }
    }
    return _el_expressionfactory;
  }

  // Gets the InstanceManager lazily with the same double-checked pattern. Every tag created in
  // this class goes through it, both newInstance before use and destroyInstance after.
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
  public final void _jspInit() {
  }

  private static void _jspDestroy() {
  }

  // Writes the whole form for one request, in a fixed order: font fieldset, then text fieldset.
  // Each row writes a dt with a label helper and then a dd with a control. The control's name
  // matches the label's for value, so the two are tied in the HTML.
  @Override
  public final void _jspService(final HttpServletRequest request, final HttpServletResponse response)
      throws IOException, ServletException {

    final PageContext pageContext;
    JspWriter out = null;
    Object page = null;
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;


    try {
      // Must run before the page context creates its writer, so the UTF-8 charset applies to
      // everything written.
      response.setContentType("text/html; charset=UTF-8");
      // The arguments are no error page URL, a session is required, an 8192-character buffer and
      // autoflush on.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      javax.servlet.ServletContext application = pageContext.getServletContext();
      javax.servlet.ServletConfig config = pageContext.getServletConfig();
      javax.servlet.http.HttpSession session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;
      out.write('\n');
      out.write("\n\n\n\n\n");
      // Discards the few newlines buffered so far. This works because nothing has reached the
      // response yet with an 8192-character buffer.
      out.clear();
      out.write('\n');
      out.write("\n\n\n\n\n");
      // Both attributes must be set before this page runs. If theme is missing, the first isPdf()
      // call throws. If style is missing, the first rawValue call throws. Either error ends in the
      // catch block below.
      Theme theme = (Theme) request.getAttribute("theme");
      ElementStyle style = (ElementStyle) request.getAttribute("style");
      out.write("\n<fieldset>\n<legend><span>");
      // The fieldset legend is looked up from the I18n bundle. The font-family row label further
      // down uses the same key, so both show the same text.
      String fontLegendKey = "label.font";
      out.print(I18n.getText(fontLegendKey));
      out.write("</span></legend>\n<dl>\n<dt>");
      writeFontFamilyLabel(pageContext);
      out.write("\n<dd>\n");
      // PDF themes get a drop-down fed by a model string, and other themes get a picker. The same
      // split repeats for heading and monospace families, with identical field names in both
      // branches, so whatever reads the submitted form sees the same parameter name either way.
      if (theme.isPdf()) {
        out.write('\n');
        DropDownBoxTag dropDownBoxTag0 = new DropDownBoxTag();
        _jsp_getInstanceManager().newInstance(dropDownBoxTag0);
        try {
          dropDownBoxTag0.setJspContext(_jspx_page_context);
          dropDownBoxTag0.setName("style_font_family");
          dropDownBoxTag0.setValue(style.rawValue(StyleProperty.FONT_FAMILY));
          // The model string is passed to the tag unchanged. The monospace drop-down further down
          // uses a different suffix from the plain and heading families.
          dropDownBoxTag0.setModel("com.zensario.theme.ui.FontGroupModelHandler;empty");
          dropDownBoxTag0.doTag();
        } finally {
          _jsp_getInstanceManager().destroyInstance(dropDownBoxTag0);
        }
        out.write('\n');
      } else {
        out.write('\n');
        PickerTag pickerTag0 = new PickerTag();
        _jsp_getInstanceManager().newInstance(pickerTag0);
        try {
          pickerTag0.setJspContext(_jspx_page_context);
          pickerTag0.setName("style_font_family");
          pickerTag0.setValue(style.rawValue(StyleProperty.FONT_FAMILY));
          // The plain and heading pickers both use type font_family. The monospace picker uses
          // font_monospace_family.
          pickerTag0.setType("font_family");
          pickerTag0.doTag();
        } finally {
          _jsp_getInstanceManager().destroyInstance(pickerTag0);
        }
        out.write('\n');
      }
      out.write("\n<dt>");
      writeFontHeadingFamilyLabel(pageContext);
      out.write("\n<dd>\n");
      if (theme.isPdf()) {
        out.write('\n');
        DropDownBoxTag dropDownBoxTag1 = new DropDownBoxTag();
        _jsp_getInstanceManager().newInstance(dropDownBoxTag1);
        try {
          dropDownBoxTag1.setJspContext(_jspx_page_context);
          dropDownBoxTag1.setName("style_font_heading_family");
          dropDownBoxTag1.setValue(style.rawValue(StyleProperty.FONT_HEADING_FAMILY));
          dropDownBoxTag1.setModel("com.zensario.theme.ui.FontGroupModelHandler;empty");
          dropDownBoxTag1.doTag();
        } finally {
          _jsp_getInstanceManager().destroyInstance(dropDownBoxTag1);
        }
        out.write('\n');
      } else {
        out.write('\n');
        PickerTag pickerTag1 = new PickerTag();
        _jsp_getInstanceManager().newInstance(pickerTag1);
        try {
          pickerTag1.setJspContext(_jspx_page_context);
          pickerTag1.setName("style_font_heading_family");
          pickerTag1.setValue(style.rawValue(StyleProperty.FONT_HEADING_FAMILY));
          pickerTag1.setType("font_family");
          pickerTag1.doTag();
        } finally {
          _jsp_getInstanceManager().destroyInstance(pickerTag1);
        }
        out.write('\n');
      }
      out.write("\n<dt>");
      writeFontMonospaceFamilyLabel(pageContext);
      out.write("\n<dd>\n");
      if (theme.isPdf()) {
        out.write('\n');
        DropDownBoxTag dropDownBoxTag2 = new DropDownBoxTag();
        _jsp_getInstanceManager().newInstance(dropDownBoxTag2);
        try {
          dropDownBoxTag2.setJspContext(_jspx_page_context);
          dropDownBoxTag2.setName("style_font_monospace_family");
          dropDownBoxTag2.setValue(style.rawValue(StyleProperty.FONT_MONOSPACE_FAMILY));
          dropDownBoxTag2.setModel("com.zensario.theme.ui.FontGroupModelHandler;empty/monospace");
          dropDownBoxTag2.doTag();
        } finally {
          _jsp_getInstanceManager().destroyInstance(dropDownBoxTag2);
        }
        out.write('\n');
      } else {
        out.write('\n');
        PickerTag pickerTag2 = new PickerTag();
        _jsp_getInstanceManager().newInstance(pickerTag2);
        try {
          pickerTag2.setJspContext(_jspx_page_context);
          pickerTag2.setName("style_font_monospace_family");
          pickerTag2.setValue(style.rawValue(StyleProperty.FONT_MONOSPACE_FAMILY));
          pickerTag2.setType("font_monospace_family");
          pickerTag2.doTag();
        } finally {
          _jsp_getInstanceManager().destroyInstance(pickerTag2);
        }
        out.write('\n');
      }
      out.write("\n<dt>");
      writeFontSizeLabel(pageContext);
      out.write("\n<dd>");
      // No type is set on the font-size picker, unlike the family and spacing pickers, so it keeps
      // whatever default PickerTag has.
      PickerTag pickerTag3 = new PickerTag();
      _jsp_getInstanceManager().newInstance(pickerTag3);
      try {
        pickerTag3.setJspContext(_jspx_page_context);
        pickerTag3.setName("style_font_size");
        pickerTag3.setValue(style.rawValue(StyleProperty.FONT_SIZE));
        pickerTag3.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(pickerTag3);
      }
      out.write("\n<dt>");
      writeColorLabel(pageContext);
      out.write("\n<dd>");
      // Colour gets its own ColorTag rather than a picker. It is seeded with the raw COLOR value
      // like the other rows.
      ColorTag colorTag0 = new ColorTag();
      _jsp_getInstanceManager().newInstance(colorTag0);
      try {
        colorTag0.setJspContext(_jspx_page_context);
        colorTag0.setName("style_color");
        colorTag0.setValue(style.rawValue(StyleProperty.COLOR));
        colorTag0.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(colorTag0);
      }
      out.write("\n</dl>\n</fieldset>\n<fieldset>\n<legend><span>");
      String textLegendKey = "label.text";
      out.print(I18n.getText(textLegendKey));
      out.write("</span></legend>\n<dl>\n<dt>");
      writeTextAlignLabel(pageContext);
      out.write("\n<dd>");
      // Alignment is shown as a radio group whose choices come from the given model string. The
      // style's current TEXT_ALIGN value is passed in as the value.
      RadioGroupTag radioGroupTag0 = new RadioGroupTag();
      _jsp_getInstanceManager().newInstance(radioGroupTag0);
      try {
        radioGroupTag0.setJspContext(_jspx_page_context);
        radioGroupTag0.setName("style_text_align");
        radioGroupTag0.setValue(style.rawValue(StyleProperty.TEXT_ALIGN));
        radioGroupTag0.setModel("com.zensario.book.domain.TextAlignGroupModelHandler;general");
        radioGroupTag0.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(radioGroupTag0);
      }
      out.write('\n');
      // The line-break row exists only for PDF themes, so the text fieldset for other themes has
      // one row fewer. This row reads its value with getPropertyValue. Every other row uses
      // rawValue.
      if (theme.isPdf()) {
        out.write("\n<dt>");
        writeLineBreakLabel(pageContext);
        out.write("\n<dd>");
        DropDownBoxTag dropDownBoxTag3 = new DropDownBoxTag();
        _jsp_getInstanceManager().newInstance(dropDownBoxTag3);
        try {
          dropDownBoxTag3.setJspContext(_jspx_page_context);
          dropDownBoxTag3.setName("style_line_break");
          dropDownBoxTag3.setValue(style.getPropertyValue(StyleProperty.LINE_BREAK));
          dropDownBoxTag3.setModel("com.zensario.theme.ui.LineBreakGroupModelHandler;omit_inherit");
          dropDownBoxTag3.doTag();
        } finally {
          _jsp_getInstanceManager().destroyInstance(dropDownBoxTag3);
        }
        out.write('\n');
      }
      out.write("\n<dt>");
      writeLineHeightLabel(pageContext);
      out.write("\n<dd>");
      PickerTag pickerTag4 = new PickerTag();
      _jsp_getInstanceManager().newInstance(pickerTag4);
      try {
        pickerTag4.setJspContext(_jspx_page_context);
        pickerTag4.setName("style_line_height");
        pickerTag4.setValue(style.rawValue(StyleProperty.LINE_HEIGHT));
        pickerTag4.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(pickerTag4);
      }
      out.write("\n<dt>");
      writeLetterSpacingLabel(pageContext);
      out.write("\n<dd>");
      PickerTag pickerTag5 = new PickerTag();
      _jsp_getInstanceManager().newInstance(pickerTag5);
      try {
        pickerTag5.setJspContext(_jspx_page_context);
        pickerTag5.setName("style_letter_spacing");
        pickerTag5.setValue(style.rawValue(StyleProperty.LETTER_SPACING));
        // Letter spacing and word spacing both use the picker type line.
        pickerTag5.setType("line");
        pickerTag5.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(pickerTag5);
      }
      out.write("\n<dt>");
      writeWordSpacingLabel(pageContext);
      out.write("\n<dd>");
      PickerTag pickerTag6 = new PickerTag();
      _jsp_getInstanceManager().newInstance(pickerTag6);
      try {
        pickerTag6.setJspContext(_jspx_page_context);
        pickerTag6.setName("style_word_spacing");
        pickerTag6.setValue(style.rawValue(StyleProperty.WORD_SPACING));
        pickerTag6.setType("line");
        pickerTag6.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(pickerTag6);
      }
      out.write("\n</dl>\n</fieldset>\n");
      out.write('\n');
    } catch (Throwable t) {
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        // With a nonzero buffer, output that is already committed is flushed, since it cannot be
        // taken back. Uncommitted output is cleared so the error handling starts from an empty
        // body. An IOException from either call is ignored so that t is still the error reported.
        if (out != null && out.getBufferSize() != 0)
          try {
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (IOException e) {}
        // The page context is null only if the failure happened before getPageContext returned. In
        // that case t is wrapped in a ServletException instead.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Runs on every exit path, returning the page context to the shared factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  // Writes the label for the font-family control by running a LabelTag with for set to the
  // control's name and an I18n key. The other label helpers below follow the same steps with their
  // own name and key. Each one returns false on every call, and _jspService ignores the result.
  private boolean writeFontFamilyLabel(PageContext _jspx_page_context)
          throws Throwable {
    JspWriter out = _jspx_page_context.getOut();
    LabelTag labelTag0 = new LabelTag();
    _jsp_getInstanceManager().newInstance(labelTag0);
    try {
      labelTag0.setJspContext(_jspx_page_context);
      labelTag0.setFor("style_font_family");
      labelTag0.setKey("label.font");
      labelTag0.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(labelTag0);
    }
    return false;
  }

  // Labels the heading-family control that is written just after it.
  private boolean writeFontHeadingFamilyLabel(PageContext _jspx_page_context)
          throws Throwable {
    JspWriter out = _jspx_page_context.getOut();
    LabelTag labelTag1 = new LabelTag();
    _jsp_getInstanceManager().newInstance(labelTag1);
    try {
      labelTag1.setJspContext(_jspx_page_context);
      labelTag1.setFor("style_font_heading_family");
      labelTag1.setKey("label.font_heading_family");
      labelTag1.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(labelTag1);
    }
    return false;
  }

  // Labels the monospace-family control.
  private boolean writeFontMonospaceFamilyLabel(PageContext _jspx_page_context)
          throws Throwable {
    JspWriter out = _jspx_page_context.getOut();
    LabelTag labelTag2 = new LabelTag();
    _jsp_getInstanceManager().newInstance(labelTag2);
    try {
      labelTag2.setJspContext(_jspx_page_context);
      labelTag2.setFor("style_font_monospace_family");
      labelTag2.setKey("label.font_monospace_family");
      labelTag2.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(labelTag2);
    }
    return false;
  }

  // Labels the font-size picker.
  private boolean writeFontSizeLabel(PageContext _jspx_page_context)
          throws Throwable {
    JspWriter out = _jspx_page_context.getOut();
    LabelTag labelTag3 = new LabelTag();
    _jsp_getInstanceManager().newInstance(labelTag3);
    try {
      labelTag3.setJspContext(_jspx_page_context);
      labelTag3.setFor("style_font_size");
      labelTag3.setKey("label.font_size");
      labelTag3.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(labelTag3);
    }
    return false;
  }

  // The label key here is label.font_color, while the control name is style_color.
  private boolean writeColorLabel(PageContext _jspx_page_context)
          throws Throwable {
    JspWriter out = _jspx_page_context.getOut();
    LabelTag labelTag4 = new LabelTag();
    _jsp_getInstanceManager().newInstance(labelTag4);
    try {
      labelTag4.setJspContext(_jspx_page_context);
      labelTag4.setFor("style_color");
      labelTag4.setKey("label.font_color");
      labelTag4.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(labelTag4);
    }
    return false;
  }

  // Labels the alignment radio group using the key label.alignment.
  private boolean writeTextAlignLabel(PageContext _jspx_page_context)
          throws Throwable {
    JspWriter out = _jspx_page_context.getOut();
    LabelTag labelTag5 = new LabelTag();
    _jsp_getInstanceManager().newInstance(labelTag5);
    try {
      labelTag5.setJspContext(_jspx_page_context);
      labelTag5.setFor("style_text_align");
      labelTag5.setKey("label.alignment");
      labelTag5.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(labelTag5);
    }
    return false;
  }

  // Called only inside the PDF-only line-break row, so this label appears just for PDF themes.
  private boolean writeLineBreakLabel(PageContext _jspx_page_context)
          throws Throwable {
    JspWriter out = _jspx_page_context.getOut();
    LabelTag labelTag6 = new LabelTag();
    _jsp_getInstanceManager().newInstance(labelTag6);
    try {
      labelTag6.setJspContext(_jspx_page_context);
      labelTag6.setFor("style_line_break");
      labelTag6.setKey("label.line_break");
      labelTag6.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(labelTag6);
    }
    return false;
  }

  // Sets key before for, unlike the other helpers. Both values are set before doTag runs, so the
  // order makes no difference to the output.
  private boolean writeLineHeightLabel(PageContext _jspx_page_context)
          throws Throwable {
    JspWriter out = _jspx_page_context.getOut();
    LabelTag labelTag7 = new LabelTag();
    _jsp_getInstanceManager().newInstance(labelTag7);
    try {
      labelTag7.setJspContext(_jspx_page_context);
      labelTag7.setKey("label.line_height");
      labelTag7.setFor("style_line_height");
      labelTag7.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(labelTag7);
    }
    return false;
  }

  // Labels the letter-spacing picker.
  private boolean writeLetterSpacingLabel(PageContext _jspx_page_context)
          throws Throwable {
    JspWriter out = _jspx_page_context.getOut();
    LabelTag labelTag8 = new LabelTag();
    _jsp_getInstanceManager().newInstance(labelTag8);
    try {
      labelTag8.setJspContext(_jspx_page_context);
      labelTag8.setFor("style_letter_spacing");
      labelTag8.setKey("label.letter_spacing");
      labelTag8.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(labelTag8);
    }
    return false;
  }

  // Labels the word-spacing picker, the last row of the text fieldset.
  private boolean writeWordSpacingLabel(PageContext _jspx_page_context)
          throws Throwable {
    JspWriter out = _jspx_page_context.getOut();
    LabelTag labelTag9 = new LabelTag();
    _jsp_getInstanceManager().newInstance(labelTag9);
    try {
      labelTag9.setJspContext(_jspx_page_context);
      labelTag9.setFor("style_word_spacing");
      labelTag9.setKey("label.word_spacing");
      labelTag9.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(labelTag9);
    }
    return false;
  }
}
