/*
 * Holds one w:lvl of an abstract numbering definition: its level index, left indent, bullet flag,
 * and the start, numFmt, lvlText and lvlJc values. write emits those values as w:-prefixed
 * elements in insertion order, then a paragraph indent, and for bullet levels a run-font block.
 */
package com.zensario.word.part.numbering;

import com.zensario.base.tool.text.HtmlBuilder;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;

final class NumberingLevel
{
  private int ilvl;
  private int indent;
  private boolean bullet;
  private Map properties = new LinkedHashMap();

  /**
   * Builds a level that shows no number: format none, empty text and indent 400.
   */
  NumberingLevel(int ilvl)
  {
    this(ilvl, "none", "", 400);
  }

  NumberingLevel(int ilvl, String numFmt, String lvlText, int indent) {
    this.ilvl = ilvl;
    this.indent = indent;

    properties.put("start", "1");
    properties.put("numFmt", numFmt);
    properties.put("lvlText", lvlText);
    properties.put("lvlJc", "left");
  }

  final NumberingLevel asBullet() {
    bullet = true;
    return this;
  }

  private NumberingLevel alignRight() {
    properties.put("lvlJc", "right");
    return this;
  }

  final void write(HtmlBuilder writer) {
    // Only level 0 passes null for w:tentative; every deeper level passes "1".
    writer.openTag(new Object[] { "w:lvl", "w:ilvl", Integer.valueOf(ilvl), "w:tentative", ilvl == 0 ? null : "1" });

    for (Iterator iterator = properties.entrySet().iterator(); iterator.hasNext(); ) {
      Entry entry = (Entry)iterator.next();
      writer.emptyTag(new StringBuilder().append("w:").append((String)entry.getKey()).toString(), "w:val", entry.getValue());
    }

    writer.openTag(new Object[] { "w:pPr" });
    // The hanging indent is fixed at 400, so a level with indent 800 starts its text at 800 and
    // its number 400 to the left of that.
    writer.emptyTag("w:ind", "w:left", Integer.valueOf(indent), "w:hanging", "400");
    writer.openTag(new Object[] { "/w:pPr" });

    // Run properties are written only when bullet is set, whatever the level index; numbered
    // levels, level 0 included, get none.
    if ((ilvl != 0) && (!bullet)) {
      // nothing to do
    }
    else if (bullet) {
      writer.openTag(new Object[] { "w:rPr" });
      writer.emptyTag("w:rFonts", "w:ascii", "Wingdings", "w:hAnsi", "Wingdings", "w:hint", "default");
      writer.emptyTag("w:sz", "w:val", Integer.valueOf(10));
      writer.openTag(new Object[] { "/w:rPr" });
    }

    writer.openTag(new Object[] { "/w:lvl" });
  }
}
