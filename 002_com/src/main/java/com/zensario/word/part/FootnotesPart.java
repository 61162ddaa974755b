/*
 * Collects footnote texts while a document is being built and writes them out as the footnotes XML
 * part. addFootnote stores each text and returns its 1-based position. That position later becomes
 * the footnote's w:id, when writeBody emits one w:footnote per stored text after the two separator
 * footnotes. Style names come from the WordMaker, and each text is rendered through the
 * FootnoteBody given to setNumbering, so that setter has to run before the part is written.
 */
package com.zensario.word.part;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.theme.StyleType;
import com.zensario.word.WordMaker;
import com.zensario.word.part.content.FootnoteBody;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public final class FootnotesPart extends OpenXmlPart
{
  private WordMaker maker;
  private FootnoteBody body;
  private List footnotes = new ArrayList();

  public FootnotesPart(WordMaker maker)
  {
    super("w:footnotes", "word/footnotes.xml");
    this.maker = maker;
  }

  /**
   * Supplies the content writer that writeBody uses for every footnote text; until it is set, body
   * is null and writing any footnote fails.
   */
  public final void setNumbering(FootnoteBody body) {
    this.body = body;
  }

  /**
   * A non-blank text loses everything up to and including its first space, so "12 Some note" is
   * stored as "Some note"; text without a space, blank text and null are stored unchanged. The
   * returned id is the new list size, so the first call returns "1", which matches the w:id (index
   * + 1) that writeBody gives that entry; a duplicate text still gets its own id.
   */
  public final String addFootnote(String text) {
    if (StringUtils.isNotBlank(text)) {
      int i = text.indexOf(" ");
      if (i != -1) {
        text = text.substring(i + 1);
      }
    }
    footnotes.add(text);
    return Integer.toString(footnotes.size());
  }

	/**
	 * mc:Ignorable lists w14 and wp14 so readers that don't know those namespaces can skip content
	 * in them.
	 */
	@Override
  protected final void declareNamespaces()
  {
    addAttribute("xmlns:wpc", "http://schemas.microsoft.com/office/word/2010/wordprocessingCanvas");
    addAttribute("xmlns:mc", "http://schemas.openxmlformats.org/markup-compatibility/2006");
    addAttribute("xmlns:o", "urn:schemas-microsoft-com:office:office");
    addAttribute("xmlns:r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
    addAttribute("xmlns:m", "http://schemas.openxmlformats.org/officeDocument/2006/math");
    addAttribute("xmlns:v", "urn:schemas-microsoft-com:vml");
    addAttribute("xmlns:wp14", "http://schemas.microsoft.com/office/word/2010/wordprocessingDrawing");
    addAttribute("xmlns:wp", "http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing");
    addAttribute("xmlns:w10", "urn:schemas-microsoft-com:office:word");
    addAttribute("xmlns:w", "http://schemas.openxmlformats.org/wordprocessingml/2006/main");
    addAttribute("xmlns:w14", "http://schemas.microsoft.com/office/word/2010/wordml");
    addAttribute("xmlns:wpg", "http://schemas.microsoft.com/office/word/2010/wordprocessingGroup");
    addAttribute("xmlns:wpi", "http://schemas.microsoft.com/office/word/2010/wordprocessingInk");
    addAttribute("xmlns:wne", "http://schemas.microsoft.com/office/word/2006/wordml");
    addAttribute("xmlns:wps", "http://schemas.microsoft.com/office/word/2010/wordprocessingShape");
    addAttribute("mc:Ignorable", "w14 wp14");
  }

	/**
	 * The separator (id -1) and continuation separator (id 0) are written first, so stored
	 * footnotes can take ids from 1 without clashing; with no footnotes only the two separators
	 * are written.
	 */
	@Override
  protected final void writeBody(HtmlBuilder writer)
  {
    writeSeparator(writer, "separator");
    writeSeparator(writer, "continuationSeparator");
    int i = 0;
    HtmlBuilder out = writer;
    FootnotesPart part = this;
    do {
			if (i >= part.footnotes.size()) {
    		break;
    	}
      String text = (String)part.footnotes.get(i);
      out.openTag(new Object[] { "w:footnote", "w:id", Integer.valueOf(i + 1) });
  
      out.openTag(new Object[] { "w:p" });
      out.openTag(new Object[] { "w:pPr" });
      out.emptyTag("w:pStyle", "w:val", part.maker.renderText(StyleType.FOOTNOTE_ITEM));
      out.openTag(new Object[] { "/w:pPr" });
      // The paragraph takes the FOOTNOTE_ITEM style, while this run holds the footnote mark and
      // takes FOOTNOTE_ITEM_N.
      out.openTag(new Object[] { "w:r" });
      out.openTag(new Object[] { "w:rPr" });
      out.emptyTag("w:rStyle", "w:val", part.maker.renderText(StyleType.FOOTNOTE_ITEM_N));
      out.openTag(new Object[] { "/w:rPr" });
      out.emptyTag(new Object[] { "w:footnoteRef" });
      out.openTag(new Object[] { "/w:r" });
      out.openTag(new Object[] { "w:r" });
      // xml:space="preserve" keeps this single space from being treated as insignificant
      // whitespace, so the mark and the note text stay apart.
      out.openTag(new Object[] { "w:t", "xml:space", "preserve" }).appendRaw(" ").openTag(new Object[] { "/w:t" });
      out.openTag(new Object[] { "/w:r" });
      part.body.writeContent(out, text, StyleType.NORMAL, true);
      out.openTag(new Object[] { "/w:p" });

      out.openTag(new Object[] { "/w:footnote" });
			i++;
		} while (true);
  }

  /**
   * The id is -1 for "separator" and 0 for any other type, and the type string also names the
   * child element, so "continuationSeparator" yields w:continuationSeparator. Spacing after is 0,
   * and a line value of 240 with the auto rule means single line spacing.
   */
  private static void writeSeparator(HtmlBuilder writer, String type) {
    writer.openTag(new Object[] { "w:footnote", "w:type", type, "w:id", Integer.valueOf(type.equals("separator") ? -1 : 0) });
    writer.openTag(new Object[] { "w:p" });
    writer.openTag(new Object[] { "w:pPr" });
    writer.emptyTag("w:spacing", "w:after", "0", "w:line", "240", "w:lineRule", "auto");
    writer.openTag(new Object[] { "/w:pPr" });
    writer.openTag(new Object[] { "w:r" });
    writer.emptyTag(new Object[] { new StringBuilder().append("w:").append(type).toString() });
    writer.openTag(new Object[] { "/w:r" });
    writer.openTag(new Object[] { "/w:p" });
    writer.openTag(new Object[] { "/w:footnote" });
  }

  /**
   * Emits the same per-footnote markup as the loop in writeBody, but without the separators; ids
   * again run from 1 in list order.
   */
  private void writeFootnotes(HtmlBuilder writer) {
    for (int i = 0; i < footnotes.size(); i++) {
      String text = (String)footnotes.get(i);
      writer.openTag(new Object[] { "w:footnote", "w:id", Integer.valueOf(i + 1) });

      writer.openTag(new Object[] { "w:p" });
      writer.openTag(new Object[] { "w:pPr" });
      writer.emptyTag("w:pStyle", "w:val", maker.renderText(StyleType.FOOTNOTE_ITEM));
      writer.openTag(new Object[] { "/w:pPr" });
      writer.openTag(new Object[] { "w:r" });
      writer.openTag(new Object[] { "w:rPr" });
      writer.emptyTag("w:rStyle", "w:val", maker.renderText(StyleType.FOOTNOTE_ITEM_N));
      writer.openTag(new Object[] { "/w:rPr" });
      writer.emptyTag(new Object[] { "w:footnoteRef" });
      writer.openTag(new Object[] { "/w:r" });
      writer.openTag(new Object[] { "w:r" });
      writer.openTag(new Object[] { "w:t", "xml:space", "preserve" }).appendRaw(" ").openTag(new Object[] { "/w:t" });
      writer.openTag(new Object[] { "/w:r" });
      body.writeContent(writer, text, StyleType.NORMAL, true);
      writer.openTag(new Object[] { "/w:p" });

      writer.openTag(new Object[] { "/w:footnote" });
    }
  }
}
