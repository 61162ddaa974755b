/*
 * Writes one w:sectPr element that sets fixed page size, margins, column spacing and grid pitch,
 * restarts footnote numbering in each section, and adds an optional section type.
 */
package com.zensario.word.part;

import com.zensario.base.tool.text.HtmlBuilder;

public final class SectionProperties
{
  private String type;

  public SectionProperties()
  {
  }

  public SectionProperties(String sectionType)
  {
    type = sectionType;
  }

  public final void write(HtmlBuilder writer)
  {
    writer.openTag(new Object[] { "w:sectPr" });
    writer.openTag(new Object[] { "w:footnotePr" });
    writer.emptyTag("w:numRestart", "w:val", "eachSect");
    writer.openTag(new Object[] { "/w:footnotePr" });
    // A null type, "none" or "pageBreak" writes no w:type element; any other value is written as
    // given.
    if (type != null) {
      if (("none".equals(type)) || ("pageBreak".equals(type))) {
        // nothing to do
      }
      else {
        writer.emptyTag("w:type", "w:val", type);
      }
    }
    // WordprocessingML gives page size and margin values in twentieths of a point.
    writer.emptyTag("w:pgSz", "w:w", "11906", "w:h", "16838");
    writer.emptyTag("w:pgMar", "w:top", "1701", "w:right", "1440", "w:bottom", "1440", "w:left", "1440", "w:header", "851", "w:footer", "992", "w:gutter", "0");

    writer.emptyTag("w:cols", "w:space", "425");
    writer.emptyTag("w:docGrid", "w:linePitch", "360");

    writer.openTag(new Object[] { "/w:sectPr" });
  }
}
