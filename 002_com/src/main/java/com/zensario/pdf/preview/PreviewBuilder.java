/*
 * Renders a theme style into a preview image and returns an HTML img tag that points at it.
 * buildPreview adds the style to the theme and builds a PdfDocument with a 600 by 800 page area
 * and a style sheet from the theme. It then picks a PagePreview subclass from the style's element
 * type. The preview is bound to the document and the theme locale and rendered to PNG. The
 * document's resources are closed whether or not rendering succeeds.
 */
package com.zensario.pdf.preview;

import com.zensario.pdf.PageArea;
import com.zensario.pdf.PdfDocument;
import com.zensario.pdf.style.StyleSheet;
import com.zensario.theme.ElementStyle;
import com.zensario.theme.ElementStyle2;
import com.zensario.theme.StyleRegistry;
import com.zensario.theme.Theme;
import com.zensario.theme.block.NavigationLabels;

public class PreviewBuilder {

  public static StringBuilder buildPreview(Theme theme, ElementStyle styleType) {
    // Done before the StyleSheet is built from the theme on the following lines.
    theme.addStyleTree(styleType);
    PdfDocument pdf = new PdfDocument(new PageArea(600.0F, 800.0F, 30.0F, 30.0F, 30.0F, 30.0F));
    pdf.addAction(new StyleSheet(pdf, theme, true));

    StringBuilder bs = new StringBuilder();
    ElementStyle2 type = styleType.getType();
    // A user-defined style is mapped to the built-in type registered under its name, so it gets
    // that type's preview.
    if (type == ElementStyle2.USER_STYLE)
      type = StyleRegistry.getStyleType(styleType.getTypeName());

    PagePreview p = null;
    // Inline and admonition types are checked before the switch, so they never reach its cases.
    if (type.isInline()) {
      p = new InlinePreview(styleType);
    } else if (type.isAdmonition()) {
      p = new TagPreview(styleType.getTypeName(), theme.getLocale());
    } else {
      switch (type) {
      case GENERAL:
        p = new HeadingPreview();
        break;
      case HEADING:
        p = new HeadingsPreview();
        break;
      case NORMAL:
        p = new CustomTextPreview(styleType.getTypeName());
        break;
      case HEADLINE:
        p = new HeadlinePreview();
        break;
      case CODE:
        p = new TagPreview(styleType.getTypeName(), NavigationLabels.getCodeSample());

        break;
      case COMMAND:
        String cmd = NavigationLabels.getCommandSample();
        p = new TagPreview("command", cmd);
        break;
      case PRE:
        String pre = NavigationLabels.getPreformattedText(theme.getLocale());
        p = new TagPreview("pre", pre);
        break;
      case BLOCKQUOTE:
        String bq = NavigationLabels.getSecondParagraph(theme.getLocale());
        p = new TagPreview("blockquote", bq);
        break;
      case EPIGRAPH:
        String epigraph = NavigationLabels.getSecondParagraph(theme.getLocale());
        p = new TagPreview("epigraph", epigraph);
        break;
      case ORDERED_LIST:
        p = new OrderedListPreview();
        break;
      case UNORDERED_LIST:
        p = new UnorderedListPreview();
        break;
      case DEFINITION_LIST:
        p = new DefinitionListPreview(styleType.getTypeName());
        break;
      case CALLOUT_LIST:
        p = new CalloutListPreview();
        break;
      case STEP1:
        p = new StepPreview();
        break;
      case IMAGE:
        p = new ImagePreview();
        break;
      case TABLE:
        p = new TablePreview(styleType.getTypeName());
        break;
      case TOC:
        p = new TocPreview();
        break;
      case INDEX:
        p = new IndexPreview();
        break;
      case FOOTNOTE:
        p = new FootnotePreview();
        break;
      case SPACE:
        p = new ParagraphPreview();
        break;
      case BLANK_PAGE:
        p = new BlankPagePreview();
        break;
      case HORIZONTAL_LINE:
        p = new HorizontalLinePreview();
        break;

      // Other types fall back to a plain PagePreview named after the lowercase element type of
      // styleType itself, not the resolved type.
      default:
        p = new PagePreview(styleType.getType().toString().toLowerCase());
      }
    }
    try {
      p.setPdfContext(pdf);
      p.setLocale(theme.getLocale());
      // Whatever renderToPng returns becomes the last path segment of the image URL.
      bs.append("<img src='/r/theme/get_preview_image/").append(p.renderToPng()).append("'/>");
    } finally {
      // Being in finally, this closes the document's resources even when rendering throws.
      pdf.getResources().close();
    }
    return bs;
  }

}
