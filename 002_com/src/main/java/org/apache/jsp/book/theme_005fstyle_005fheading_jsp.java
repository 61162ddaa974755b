/*
 * Renders an HTML form fragment for editing how book headings are numbered and styled. It writes
 * three fieldsets, for part, chapter and appendix titles, and each holds a numbering-format text
 * field and a list-style drop-down filled from the "theme" request attribute. A menu of five
 * heading entries follows, then five hidden fields, each carrying the merged CSS of one heading
 * child of the "style" request attribute. Every control is a tag object that is created through
 * the instance manager, bound to the page context, run with doTag and destroyed in a finally
 * block. The private render helpers write the matching labels, each pointing at a field name used
 * in _jspService.
 */
package org.apache.jsp.book;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.tag.DropDownBoxTag;
import com.zensario.base.web.tag.HiddenTag;
import com.zensario.base.web.tag.LabelTag;
import com.zensario.base.web.tag.TextTag;
import com.zensario.theme.ElementStyle;
import com.zensario.theme.ElementType;
import com.zensario.theme.StyleProperty;
import com.zensario.theme.Theme;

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
 * Runs as a JSP page servlet on top of BasePage, and exposes its included layout fragment through
 * getDependants.
 */
public final class theme_005fstyle_005fheading_jsp extends BasePage implements JspSourceDependent {

  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  /**
   * Maps each included file path to a timestamp; it is filled once in the static initializer, and
   * getDependants returns the same map object, not a copy.
   */
  private static Map _jspx_dependants;

  /**
   * Both lazy fields are volatile so the double-checked reads in the getters below see a fully
   * published object without taking the lock.
   */
  private volatile ExpressionFactory _el_expressionfactory;

  private volatile InstanceManager _jsp_instancemanager;

  static {
    // included fragment and its last-modified time
    _jspx_dependants = new HashMap<>(1);
    _jspx_dependants.put("/layout/common.jsp", 1629787166000L);
  }

  public final Map getDependants() {
    return _jspx_dependants;
  }

  /**
   * Double-checked locking: the volatile field is read once into a local, and the lock on this is
   * taken only while it is still null. The second read inside the lock ensures only the first
   * caller builds the factory; later calls return the cached one without locking.
   */
  private ExpressionFactory _jsp_getExpressionFactory() {
    ExpressionFactory jspExpressionFactory = _el_expressionfactory;
    if (jspExpressionFactory == null) {
      synchronized (this) {
        jspExpressionFactory = _el_expressionfactory;
        if (jspExpressionFactory == null) {
          jspExpressionFactory = _el_expressionfactory = _jspxFactory
              .getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
        }
      }
    }
    return jspExpressionFactory;
  }

  /**
   * Same lazy pattern for the InstanceManager, which is fetched on every tag creation and
   * destruction, so after the first call this is a single volatile read.
   */
  private InstanceManager _jsp_getInstanceManager() {
    InstanceManager instanceManager = _jsp_instancemanager;
    if (instanceManager == null) {
      synchronized (this) {
        instanceManager = _jsp_instancemanager;
        if (instanceManager == null) {
          instanceManager = _jsp_instancemanager = InstanceManagerFactory
              .getInstanceManager(getServletConfig());
        }
      }
    }
    return instanceManager;
  }

  @Override
  public final void _jspInit() {
  }

  private static void destroyPage() {
  }

  @Override
  public final void _jspService(final HttpServletRequest request, final HttpServletResponse response)
      throws IOException, ServletException {

    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;
    try {
      response.setContentType("text/html; charset=UTF-8");
      // No error page URL, session required, an 8192-character buffer and auto-flush on. Output
      // therefore stays in the buffer until it fills, and once it is flushed the response is
      // committed, which changes what the catch block can do.
      final PageContext pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      // The results are discarded; with needsSession true, getPageContext has already bound the
      // session.
      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      _jspx_out = pageContext.getOut();
      _jspx_out.write('\n');
      _jspx_out.write("\n\n\n\n\n");
      // clear() drops the newlines written so far, so the real output starts with what follows. It
      // throws IOException if the buffer had already been flushed, which cannot happen this early
      // with an 8192-character buffer.
      _jspx_out.clear();
      _jspx_out.write('\n');
      _jspx_out.write("\n\n\n\n\n");
      // Both casts are unchecked: a value of another type fails here with ClassCastException. A
      // missing theme fails at its first use in the part section with NullPointerException. Either
      // way the catch block hands the error to handlePageException.
      Theme theme = (Theme) request.getAttribute("theme");
      ElementStyle style = (ElementStyle) request.getAttribute("style");
      _jspx_out.write("\n");
      _jspx_out.write("<fieldset style=\"width: 400px;\">\n");
      _jspx_out.write("<legend><span>");
      // I18n.getText turns the message key into display text, which print writes as is; the
      // chapter and appendix legends below follow the same pattern.
      String partTitleLabel = "label.part_title";
      _jspx_out.print(I18n.getText(partTitleLabel));
      _jspx_out.write("</span></legend>\n");
      _jspx_out.write("<dl>\n");
      _jspx_out.write("<dt>");
      // The helper writes a label element through the same writer, so it must run after "<dt>" is
      // written and before the field.
      renderPartFormatLabel(_jspx_page_context);
      _jspx_out.write("\n");
      _jspx_out.write("<dd>");
      // newInstance lets the container process the tag before use, and the finally block calls
      // destroyInstance even when doTag throws, so the tag is released before the exception
      // reaches the outer catch.
      TextTag partNumberingTag = new TextTag();
      _jsp_getInstanceManager().newInstance(partNumberingTag);
      try {
        partNumberingTag.setJspContext(_jspx_page_context);
        // This name must equal the setFor target in renderPartFormatLabel, or the label no longer
        // points at this field.
        partNumberingTag.setName("part_numbering_format");
        // The current value is looked up as NUMBERING_FORMAT in the theme's entry for PART_TITLE,
        // obtained through addJoined.
        partNumberingTag.setValue(theme.addJoined(ElementType.PART_TITLE).getPropertyValue(StyleProperty.NUMBERING_FORMAT));
        partNumberingTag.setSize("medium");
        partNumberingTag.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(partNumberingTag);
      }
      _jspx_out.write("\n");
      _jspx_out.write("<dt>");
      renderPartStyleLabel(_jspx_page_context);
      _jspx_out.write("\n");
      _jspx_out.write("<dd>");
      DropDownBoxTag partStyleTag = new DropDownBoxTag();
      _jsp_getInstanceManager().newInstance(partStyleTag);
      try {
        partStyleTag.setJspContext(_jspx_page_context);
        partStyleTag.setName("part_list_style_type");
        partStyleTag.setValue(theme.addJoined(ElementType.PART_TITLE).getPropertyValue(StyleProperty.LIST_STYLE_TYPE));
        // The handler is given by fully qualified class name as a plain string, so renaming that
        // class means updating this literal and the two copies in the chapter and appendix
        // sections.
        partStyleTag.setHandler("com.zensario.theme.ui.NumberingStyleGroupModelHandler");
        partStyleTag.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(partStyleTag);
      }
      _jspx_out.write("\n");
      _jspx_out.write("</dl>\n");
      _jspx_out.write("</fieldset>\n");
      _jspx_out.write("<fieldset style=\"width: 400px;\">\n");
      _jspx_out.write("<legend><span>");
      // Repeats the part section with CHAPTER_TITLE and "chapter_" field names, which the chapter
      // label helpers reference.
      String chapterTitleLabel = "label.chapter_title";
      _jspx_out.print(I18n.getText(chapterTitleLabel));
      _jspx_out.write("</span></legend>\n");
      _jspx_out.write("<dl>\n");
      _jspx_out.write("<dt>");
      renderChapterFormatLabel(_jspx_page_context);
      _jspx_out.write("\n");
      _jspx_out.write("<dd>");
      TextTag chapterNumberingTag = new TextTag();
      _jsp_getInstanceManager().newInstance(chapterNumberingTag);
      try {
        chapterNumberingTag.setJspContext(_jspx_page_context);
        chapterNumberingTag.setName("chapter_numbering_format");
        chapterNumberingTag.setValue(theme.addJoined(ElementType.CHAPTER_TITLE).getPropertyValue(StyleProperty.NUMBERING_FORMAT));
        chapterNumberingTag.setSize("medium");
        chapterNumberingTag.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(chapterNumberingTag);
      }
      _jspx_out.write("\n");
      _jspx_out.write("<dt>");
      renderChapterStyleLabel(_jspx_page_context);
      _jspx_out.write("\n");
      _jspx_out.write("<dd>");
      DropDownBoxTag chapterStyleTag = new DropDownBoxTag();
      _jsp_getInstanceManager().newInstance(chapterStyleTag);
      try {
        chapterStyleTag.setJspContext(_jspx_page_context);
        chapterStyleTag.setName("chapter_list_style_type");
        chapterStyleTag.setValue(theme.addJoined(ElementType.CHAPTER_TITLE).getPropertyValue(StyleProperty.LIST_STYLE_TYPE));
        chapterStyleTag.setHandler("com.zensario.theme.ui.NumberingStyleGroupModelHandler");
        chapterStyleTag.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(chapterStyleTag);
      }
      _jspx_out.write("\n");
      _jspx_out.write("</dl>\n");
      _jspx_out.write("</fieldset>\n");
      _jspx_out.write("<fieldset style=\"width: 400px;\">\n");
      _jspx_out.write("<legend><span>");
      // Repeats the part section again for APPENDIX_TITLE with "appendix_" field names.
      String appendixTitleLabel = "label.appendix_title";
      _jspx_out.print(I18n.getText(appendixTitleLabel));
      _jspx_out.write("</span></legend>\n");
      _jspx_out.write("<dl>\n");
      _jspx_out.write("<dt>");
      renderAppendixFormatLabel(_jspx_page_context);
      _jspx_out.write("\n");
      _jspx_out.write("<dd>");
      TextTag appendixNumberingTag = new TextTag();
      _jsp_getInstanceManager().newInstance(appendixNumberingTag);
      try {
        appendixNumberingTag.setJspContext(_jspx_page_context);
        appendixNumberingTag.setName("appendix_numbering_format");
        appendixNumberingTag.setValue(theme.addJoined(ElementType.APPENDIX_TITLE).getPropertyValue(StyleProperty.NUMBERING_FORMAT));
        appendixNumberingTag.setSize("medium");
        appendixNumberingTag.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(appendixNumberingTag);
      }
      _jspx_out.write("\n");
      _jspx_out.write("<dt>");
      renderAppendixStyleLabel(_jspx_page_context);
      _jspx_out.write("\n");
      _jspx_out.write("<dd>");
      DropDownBoxTag appendixStyleTag = new DropDownBoxTag();
      _jsp_getInstanceManager().newInstance(appendixStyleTag);
      try {
        appendixStyleTag.setJspContext(_jspx_page_context);
        appendixStyleTag.setName("appendix_list_style_type");
        appendixStyleTag.setValue(theme.addJoined(ElementType.APPENDIX_TITLE).getPropertyValue(StyleProperty.LIST_STYLE_TYPE));
        appendixStyleTag.setHandler("com.zensario.theme.ui.NumberingStyleGroupModelHandler");
        appendixStyleTag.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(appendixStyleTag);
      }
      _jspx_out.write("\n");
      _jspx_out.write("</dl>\n");
      _jspx_out.write("</fieldset>\n");
      // The class names heading1 to heading5 line up with the hidden field names substyle_heading1
      // to substyle_heading5 written after the menu.
      _jspx_out.write("<menu id=\"substyle_menu\">\n");
      _jspx_out.write("<li class=\"heading1\">");
      String heading1Label = "label.heading1";
      _jspx_out.print(I18n.getText(heading1Label));
      _jspx_out.write("\n");
      _jspx_out.write("<li class=\"heading2\">");
      String heading2Label = "label.heading2";
      _jspx_out.print(I18n.getText(heading2Label));
      _jspx_out.write("\n");
      _jspx_out.write("<li class=\"heading3\">");
      String heading3Label = "label.heading3";
      _jspx_out.print(I18n.getText(heading3Label));
      _jspx_out.write("\n");
      _jspx_out.write("<li class=\"heading4\">");
      String heading4Label = "label.heading4";
      _jspx_out.print(I18n.getText(heading4Label));
      _jspx_out.write("\n");
      _jspx_out.write("<li class=\"heading5\">");
      String heading5Label = "label.heading5";
      _jspx_out.print(I18n.getText(heading5Label));
      _jspx_out.write("\n");
      _jspx_out.write("</menu>\n");
      // The value comes from the HEADING1 child of style, turned into CSS by toMergedCss with the
      // theme's GENERAL entry passed in. If style was not set, the first NullPointerException
      // appears here.
      HiddenTag heading1Tag = new HiddenTag();
      _jsp_getInstanceManager().newInstance(heading1Tag);
      try {
        heading1Tag.setJspContext(_jspx_page_context);
        heading1Tag.setName("substyle_heading1");
        heading1Tag.setValue(style.getChildByType(ElementType.HEADING1).toMergedCss(theme.addJoined(ElementType.GENERAL)));
        heading1Tag.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(heading1Tag);
      }
      _jspx_out.write('\n');
      HiddenTag heading2Tag = new HiddenTag();
      _jsp_getInstanceManager().newInstance(heading2Tag);
      try {
        heading2Tag.setJspContext(_jspx_page_context);
        heading2Tag.setName("substyle_heading2");
        heading2Tag.setValue(style.getChildByType(ElementType.HEADING2).toMergedCss(theme.addJoined(ElementType.GENERAL)));
        heading2Tag.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(heading2Tag);
      }
      _jspx_out.write('\n');
      HiddenTag heading3Tag = new HiddenTag();
      _jsp_getInstanceManager().newInstance(heading3Tag);
      try {
        heading3Tag.setJspContext(_jspx_page_context);
        heading3Tag.setName("substyle_heading3");
        heading3Tag.setValue(style.getChildByType(ElementType.HEADING3).toMergedCss(theme.addJoined(ElementType.GENERAL)));
        heading3Tag.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(heading3Tag);
      }
      _jspx_out.write('\n');
      HiddenTag heading4Tag = new HiddenTag();
      _jsp_getInstanceManager().newInstance(heading4Tag);
      try {
        heading4Tag.setJspContext(_jspx_page_context);
        heading4Tag.setName("substyle_heading4");
        heading4Tag.setValue(style.getChildByType(ElementType.HEADING4).toMergedCss(theme.addJoined(ElementType.GENERAL)));
        heading4Tag.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(heading4Tag);
      }
      _jspx_out.write('\n');
      HiddenTag heading5Tag = new HiddenTag();
      _jsp_getInstanceManager().newInstance(heading5Tag);
      try {
        heading5Tag.setJspContext(_jspx_page_context);
        heading5Tag.setName("substyle_heading5");
        heading5Tag.setValue(style.getChildByType(ElementType.HEADING5).toMergedCss(theme.addJoined(ElementType.GENERAL)));
        heading5Tag.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(heading5Tag);
      }
      _jspx_out.write('\n');
      _jspx_out.write('\n');
    } catch (Throwable t) {
      if (!(t instanceof SkipPageException)){
        JspWriter out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try {
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (IOException e) {}
        // Without a page context, for example when getPageContext itself failed, the error is
        // wrapped in a ServletException instead.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Runs on success and failure alike, so the page context is always handed back to the
      // factory, including when it is still null.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Writes the numbering-format label for the part field. All six helpers follow this shape and
   * return false, and _jspService ignores the result.
   */
  private boolean renderPartFormatLabel(PageContext _jspx_page_context)
    throws Throwable {
    JspWriter out = _jspx_page_context.getOut();
    LabelTag labelTag = new LabelTag();
    _jsp_getInstanceManager().newInstance(labelTag);
    try {
      labelTag.setJspContext(_jspx_page_context);
      labelTag.setKey("label.number_format");
      labelTag.setFor("part_numbering_format");
      labelTag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(labelTag);
    }
    return false;
  }

  /**
   * Same key "label.number_style" as the chapter and appendix style labels; only the setFor target
   * differs, and it must match the drop-down name "part_list_style_type".
   */
  private boolean renderPartStyleLabel(PageContext _jspx_page_context)
    throws Throwable {
    JspWriter out = _jspx_page_context.getOut();
    LabelTag labelTag = new LabelTag();
    _jsp_getInstanceManager().newInstance(labelTag);
    try {
      labelTag.setJspContext(_jspx_page_context);
      labelTag.setKey("label.number_style");
      labelTag.setFor("part_list_style_type");
      labelTag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(labelTag);
    }
    return false;
  }

  /**
   * Shares the "label.number_format" key with the part and appendix helpers, tied to
   * "chapter_numbering_format".
   */
  private boolean renderChapterFormatLabel(PageContext _jspx_page_context)
    throws Throwable {
    JspWriter out = _jspx_page_context.getOut();
    LabelTag labelTag = new LabelTag();
    _jsp_getInstanceManager().newInstance(labelTag);
    try {
      labelTag.setJspContext(_jspx_page_context);
      labelTag.setKey("label.number_format");
      labelTag.setFor("chapter_numbering_format");
      labelTag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(labelTag);
    }
    return false;
  }

  /**
   * Labels the chapter drop-down; its setFor target must match "chapter_list_style_type" in
   * _jspService.
   */
  private boolean renderChapterStyleLabel(PageContext _jspx_page_context)
    throws Throwable {
    JspWriter out = _jspx_page_context.getOut();
    LabelTag labelTag = new LabelTag();
    _jsp_getInstanceManager().newInstance(labelTag);
    try {
      labelTag.setJspContext(_jspx_page_context);
      labelTag.setKey("label.number_style");
      labelTag.setFor("chapter_list_style_type");
      labelTag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(labelTag);
    }
    return false;
  }

  /**
   * Labels the appendix numbering text field named "appendix_numbering_format".
   */
  private boolean renderAppendixFormatLabel(PageContext _jspx_page_context)
    throws Throwable {
    JspWriter out = _jspx_page_context.getOut();
    LabelTag labelTag = new LabelTag();
    _jsp_getInstanceManager().newInstance(labelTag);
    try {
      labelTag.setJspContext(_jspx_page_context);
      labelTag.setKey("label.number_format");
      labelTag.setFor("appendix_numbering_format");
      labelTag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(labelTag);
    }
    return false;
  }

  /**
   * Labels the appendix drop-down named "appendix_list_style_type".
   */
  private boolean renderAppendixStyleLabel(PageContext _jspx_page_context)
    throws Throwable {
    JspWriter out = _jspx_page_context.getOut();
    LabelTag labelTag = new LabelTag();
    _jsp_getInstanceManager().newInstance(labelTag);
    try {
      labelTag.setJspContext(_jspx_page_context);
      labelTag.setKey("label.number_style");
      labelTag.setFor("appendix_list_style_type");
      labelTag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(labelTag);
    }
    return false;
  }
}
