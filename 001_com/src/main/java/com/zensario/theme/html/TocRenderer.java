/*
 * Renders a sample table of contents to preview the TOC entry substyles. The entries cover front
 * matter, parts, chapters, first-level headings, an appendix and back matter, and each entry takes
 * the substyle for its entry type. The style's NUMBERING_WIDTH and PAGE_NUMBER_WIDTH values become
 * CSS widths that line up the number column, the title and the page number.
 */
package com.zensario.theme.html;

import com.zensario.theme.PropertyType;
import com.zensario.theme.Style;
import com.zensario.theme.StyleType;

import java.util.ArrayList;
import java.util.List;

/**
 * Generate HTML for table of contents.
 *
 */
final class TocRenderer extends BaseRenderer {

  /**
   * {@inheritDoc}
   */
  @Override
  protected final void renderBody(Style style) {

    // getProperty can return null, as other renderers check, so the style must have both width
    // properties or getValue fails here.
    String numberingWidth = style.getProperty(PropertyType.NUMBERING_WIDTH).getValue();
    String pageNumberWidth = style.getProperty(PropertyType.PAGE_NUMBER_WIDTH).getValue();

    List<TocEntry> items = new ArrayList<>();
    items.add(new TocEntry(StyleType.TOC_FRONT_MATTER, null, "Preface", "v"));
    items.add(new TocEntry(StyleType.TOC_FRONT_MATTER, null, "Acknowledgments", "vii"));
    items.add(new TocEntry(StyleType.TOC_CHAPTER, "1", "Introduction", "1"));
    items.add(new TocEntry(StyleType.TOC_HEADING1, "1.1", "A (very) brief history of concurrency", "1"));
    items.add(new TocEntry(StyleType.TOC_HEADING1, "1.2", "Benefits of threads", "3"));
    items.add(new TocEntry(StyleType.TOC_HEADING1, "1.3", "Risks of threads", "5"));
    items.add(new TocEntry(StyleType.TOC_HEADING1, "1.4", "Threads are everywhere", "9"));
    items.add(new TocEntry(StyleType.TOC_PART, "I", "Fundamentals", "13"));
    items.add(new TocEntry(StyleType.TOC_CHAPTER, "2", "Thread Safety", "15"));
    items.add(new TocEntry(StyleType.TOC_HEADING1, "2.1", "What is thread safety?", "17"));
    items.add(new TocEntry(StyleType.TOC_HEADING1, "2.2", "Atomicity", "19"));
    items.add(new TocEntry(StyleType.TOC_HEADING1, "2.3", "Locking", "23"));
    items.add(new TocEntry(StyleType.TOC_HEADING1, "2.4", "Guarding stat with locks", "27"));
    items.add(new TocEntry(StyleType.TOC_HEADING1, "2.5", "Liveness and performance", "29"));
    items.add(new TocEntry(StyleType.TOC_CHAPTER, "3", "Sharing Objects", "33"));
    items.add(new TocEntry(StyleType.TOC_HEADING1, "3.1", "Visibility", "33"));
    items.add(new TocEntry(StyleType.TOC_HEADING1, "3.2", "Publication and escape", "39"));
    items.add(new TocEntry(StyleType.TOC_HEADING1, "3.3", "Thread confinement", "42"));
    items.add(new TocEntry(StyleType.TOC_HEADING1, "3.4", "Immutability", "46"));
    items.add(new TocEntry(StyleType.TOC_HEADING1, "3.5", "Safe publication", "49"));
    items.add(new TocEntry(StyleType.TOC_PART, "II", "Structuring Concurrent Applications", "111"));
    items.add(new TocEntry(StyleType.TOC_CHAPTER, "6", "Task Execution", "113"));
    items.add(new TocEntry(StyleType.TOC_HEADING1, "6.1", "Executing tasks in threads", "113"));
    items.add(new TocEntry(StyleType.TOC_HEADING1, "6.2", "The Executor framework", "117"));
    items.add(new TocEntry(StyleType.TOC_HEADING1, "6.3", "Finding exploitable parallelism", "123"));
    items.add(new TocEntry(StyleType.TOC_APPENDIX, "A", "Annotations for Concurrency", "353"));
    items.add(new TocEntry(StyleType.TOC_BACK_MATTER, null, "Bibliography", "355"));
    items.add(new TocEntry(StyleType.TOC_BACK_MATTER, null, "Index", "359"));

    appendRaw("<ul>");
    for (TocEntry item : items) {
      // clear: both stops the floated number of the item above from wrapping into this one.
      // position: relative anchors the absolutely placed page number to this item.
      String itemStyleText = "clear: both; position: relative; " + style.getSubstyleContent(item.styleType);
      append("<li class='list_of_xxx theme_item' style='%s'>", itemStyleText);
      // An entry with no number puts its title flush left. Right padding equal to the page number
      // width keeps the title from running under the page number.
      if (item.number == null) {
        append("<div style='padding-right: %s;'>%s</div>", pageNumberWidth, item.title);
      } else {
        // A numbered entry floats its number in a column of the numbering width, and the title is
        // padded left by the same amount. For example, with a width of 3em, every title starts 3em
        // in, even after a line wraps.
        append("<div style='float: left; width: %s;'>%s</div>", numberingWidth, item.number);
        append("<div style='padding-left: %s; padding-right: %s;'>%s</div>",
            numberingWidth, pageNumberWidth, item.title);
      }
      // The page number is pinned to the bottom right of the item, so a wrapped title keeps its
      // page number on the last line.
      append("<div style='position: absolute; right: 0; bottom: 0;'>%s</div></li>", item.page);
    }
    appendRaw("</ul>");
  }
}
