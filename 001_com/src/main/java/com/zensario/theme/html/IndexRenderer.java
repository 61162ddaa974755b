/*
 * Renders an index sample of three fixed letter groups, A to C, each as a title paragraph and a
 * bulleted list of entries with optional nested subentries. The column count property decides how
 * the groups are split into floated divs. Substyle CSS for groups, entries and subentries is read
 * once per call into fields that the helper methods use, so those fields must be set before
 * renderGroup runs. Because renderBody is replaced, the base previous and next paragraphs are not
 * emitted.
 */
package com.zensario.theme.html;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.theme.PropertyType;
import com.zensario.theme.Style;
import com.zensario.theme.StyleType;

final class IndexRenderer extends BaseRenderer {
  
   /**
    * CSS for group titles, set at the start of each renderBody call.
    */
   private String groupStyle;
  
   private String entryStyle;
  
   private String subentryStyle;
  
  
  /**
   * @see com.zensario.theme.html.BaseRenderer#renderBody(com.zensario.theme.Style)
   */
  @Override
  protected final void renderBody(final Style style) {
    // COLUMN_COUNT must hold a decimal integer, else parsing throws NumberFormatException; any
    // value other than 2 or 3 leaves the groups unwrapped in a single flow.
    final int columnCount = new Integer(style.getRawValue(PropertyType.COLUMN_COUNT));
    groupStyle = style.getSubstyleContent(StyleType.INDEX_GROUP);
    entryStyle = style.getSubstyleContent(StyleType.INDEX_ENTRY);
    subentryStyle = style.getSubstyleContent(StyleType.INDEX_SUBENTRY);
    // Render the contents.
    IndexGroup group;
    // Column layout: with 2, groups A and B share the first 50% div and C gets the second; with 3,
    // each group gets its own 33% div.
    if (columnCount == 2) {
      appendRaw("<div style='float: left; width: 50%;'>");
    } else if (columnCount == 3) {
      appendRaw("<div style='float: left; width: 33%;'>");
    }
    // Render group A.
    group = new IndexGroup("A");
    group.addEntry("absolute placement; 529");
    group.addEntry("abstract classes; 37, 87").addSubentries("Dictionary; 459", "Format; 522",
        "and methods; 85-87", "reader; 363", "Writer; 366");
    group.addEntry("abstract collection").addSubentries("classes; 451-52", "types; 452");
    renderGroup(group);
    // End the column.
    if (columnCount == 3) {
      appendRaw("</div>");
      appendRaw("<div style='float: left; width: 33%;'>");
    }
    // Render group B.
    group = new IndexGroup("B");
    group.addEntry("binarySearch").addSubentries("Arrays class; 448", "Collections class; 446");
    group.addEntry("bit manipulation operators; 163-64");
    group
        .addEntry("bit vector, BitSet class provides way to create bit vector; 464");
    group.addEntry("BitSet; 464-66").addSubentries(
        "class provides way to create bit vector; 464",
        "two constructors for; 464",
        "way it conserves storage; 465");
    renderGroup(group);
    // End the column.
    if (columnCount == 2) {
      appendRaw("</div>");
      appendRaw("<div style='float: left; width: 50%;'>");
    } else if (columnCount == 3) {
      appendRaw("</div>");
      appendRaw("<div style='float: left; width: 33%;'>");
    }
    // Render group C.
    group = new IndexGroup("C");
    group.addEntry("CakeRef; 175");
    group.addEntry("CalcThread; 258");
    group.addEntry("Calendar class; 511");
    group.addEntry("Calendar fields; 513");
    group.addEntry("Calendar object, obtain for locale; 512");
    group.addEntry("Calendar object represents moment in time; 512");
    group.addEntry("calendars; 510-11").addSubentries("Gregorian; 511, 513-14",
        "GregorianCalendar; 516-17",
        "Ienient; 514");
    renderGroup(group);
    // End the column and the container.
    if (columnCount == 2 || columnCount == 3) {
      appendRaw("</div>");
    }
  }
  
  
  /**
   * Render a group.
   * 
   * @param group The group.
   */
  private void renderGroup(final IndexGroup group) {
    final String template = "<p class='index_group theme_item' style='%s'>%s</p>";
    appendFormat(template, groupStyle, group.title);
    appendRaw("<ul>");
    for (final IndexEntry entry : group.entries) {
      appendRaw("<li>");
      renderEntry(entry.text, entryStyle, "index_entry");
      // A nested list is opened only when the entry has subentries, so leaf entries produce no
      // empty ul.
      if (!entry.subentries.isEmpty()) {
        appendRaw("<ul>");
        for (final IndexEntry subentry : entry.subentries) {
          appendRaw("<li>");
          renderEntry(subentry.text, subentryStyle, "index_subentry");
          appendRaw("</li>");
        }
        appendRaw("</ul>");
      }
      appendRaw("</li>");
    }
    appendRaw("</ul>");
  }
  
  
  /**
   * Render an entry.
   * 
   * @param text The entry text.
   * @param style The entry style.
   * @param cssClass The CSS class.
   */
  private void renderEntry(final String text, final String style, final String cssClass) {
    // Each entry text passes through I18n.translateCurrent before it is written; group titles do
    // not.
    final String cleaned = I18n.translateCurrent(text);
    final String template = "<div class='%s theme_item' style='%s'>%s</div>";
    appendFormat(template, cssClass, style, cleaned);
  }
  
}
