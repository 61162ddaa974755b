package com.zensario.pdf.component.list;

import com.zensario.pdf.component.ElementWriter;
import com.zensario.pdf.component.PdfComponent;
import com.zensario.pdf.layout.Paragraph;
import com.zensario.pdf.style.PdfContext;
import com.zensario.pdf.style.ResolvedStyle;
import com.zensario.theme.StyleType;
import com.zensario.theme.numbering.NumberingContext;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Converts raw list-marker text into {@link ListComponent}, {@link CellList}, and plain-paragraph
 * components. Consecutive lines beginning with a recognized marker (`#`, `##`, `###`, `*`, `**`,
 * `***`, `+`, `#+`, `##+`, `*+`, `**+`, each followed by a space) are grouped into a single list.
 * When not in inline mode, other lines end the current list and are collected into a paragraph.
 * */
public final class ListParser {

  /** Marker prefixes recognized at the start of each line. */
  private static final String[] LIST_MARKERS = {"# ", "## ", "### ", "* ", "** ", "*** ", "+ ", "#+ ", "##+ ", "+ ", "*+ ", "**+ "};

  /** When non-null, the parser emits a {@link CellList} namespaced under this prefix; otherwise a plain {@link ListComponent}. */
  private String cssPrefix;
  /** Writer whose styles are used for {@link CellList}s and which they are attached to. */
  private ElementWriter container;
  /** PDF context supplying the list styles when no {@link #cssPrefix} is set. */
  private PdfContext styleSheet;
  /** Style used for plain-text paragraphs and passed to {@link CellList}s. */
  private ResolvedStyle style;
  /** True when created from a {@link PdfContext}; then non-marker lines are ignored and numbering is not reset. */
  private boolean inlineMode;

  /** List that marker lines are appended to; cleared by any non-marker line. */
  private ListComponent currentList;
  /** Paragraph that absorbs consecutive non-marker lines; cleared when a new list starts. */
  private Paragraph currentItem;

  public ListParser(final String styleName, final ElementWriter container, final ResolvedStyle currentStyle) {
    this.cssPrefix = styleName;
    this.container = container;
    this.style = currentStyle;
    this.inlineMode = false;
  }

  public ListParser(final PdfContext pdfContext) {
    this.styleSheet = pdfContext;
    this.inlineMode = true;
  }

  /**
   * Walks the raw list text line-by-line, dispatching marker lines to {@link #addListLine} and all
   * other lines to paragraphs when not in inline mode. When not in inline mode, resets the ordered
   * list numbering via {@link NumberingContext} and restores the {@code StyleType.ORDERED_LIST1}
   * label afterward.
   */
  public final List<PdfComponent> parse(final String listText) {
    // Outside inline mode, the ORDERED_LIST1 label is saved and the ordered child numbering is
    // reset. The finally block restores the label, even if parsing throws.
    NumberingContext numberingContext = null;
    String preservedOrdered1Label = null;

    if (!inlineMode) {
      numberingContext = NumberingContext.current();

      preservedOrdered1Label = numberingContext.getLabel(StyleType.ORDERED_LIST1);

      numberingContext.resetChildren(StyleType.ORDERED_LIST);
    }

    try {
      final List<PdfComponent> components = new ArrayList<>();
      // This splits on CRLF, CR or LF line endings; String.split drops trailing empty strings.
      final String[] lines = listText.split("\\r\\n|[\\r\\n]");
      
      for (final String line : lines) {
        if (isListLine(line)) {
          addListLine(components, line);
        } else {
          if (!inlineMode) {
            // Outside inline mode a non-marker line ends the current list, so the next marker line
            // starts a new one. In inline mode such lines are skipped, and marker lines around
            // them stay in one list.
            currentList = null;

            // An empty line becomes a single space so it still adds a line to the paragraph.
            final String text = StringUtils.isEmpty(line) ? " " : line;  // Do not lose an empty line...

            if (currentItem == null) {
              currentItem = new Paragraph(text, style);

              components.add(currentItem);
            } else {
              // Consecutive non-marker lines are joined with "\n" into one paragraph.
              currentItem.appendText("\n" + text);
            }
          }
        }
      }

      return components;
    } finally {
      if (!inlineMode) {
        numberingContext.setLabel(StyleType.ORDERED_LIST1, preservedOrdered1Label);
      }
    }
  }

  /**
   * Adds a marker line to the {@link #currentList}, creating one (and ending the current paragraph)
   * when there is none. The list type is taken from the line that creates the list.
   */
  private void addListLine(final List<PdfComponent> components, final String line) {
    // A line is ordered only if it starts with "#"; "+ " and "*+ " lines are unordered.
    final boolean isOrderedList = line.startsWith("#");
    final String listType = isOrderedList ? "ordered_list" : "unordered_list";

    // The first line fixes the list's style type. Later lines still add ordered or unordered items
    // according to their own first character.
    if (currentList == null) {
      currentItem = null;

      if (cssPrefix == null) {
        currentList = new ListComponent(styleSheet.lookupStyle(listType));

        currentList.setWriter(styleSheet.getWriter());
      } else {
        NumberingContext numberingContext = NumberingContext.current();
        
        // Every new CellList restarts the ordered numbering.
        numberingContext.resetChildren(StyleType.ORDERED_LIST);

        currentList = new CellList(container.styleFor(listType), cssPrefix, style);

        currentList.setWriter(container);
      }

      components.add(currentList);
    }

    // Every marker ends in a space, so none is a prefix of another and the first match is the only
    // one.
    for (String marker : LIST_MARKERS) {
      if (line.startsWith(marker)) {
        if (isOrderedList) {
          currentList.addOrderedItem(line.substring(marker.length()), levelOf(marker));
        } else {
          currentList.addUnorderedItem(line.substring(marker.length()), levelOf(marker));
        }

        break;
      }
    }
  }

  /**
   * Maps the marker length and {@code +} to {@link ListLevel}: two-char markers are
   * {@code FIRST}, three-char markers are {@code SECOND}, four-char markers are {@code THIRD}, and
   * markers containing {@code +} map to the corresponding {@code *_ATTACHED} levels.
   */
  private static ListLevel levelOf(final String marker) {
    // The length includes the trailing space. "# " (2) is FIRST, "#+ " (3) is SECOND_ATTACHED, and
    // "##+ " (4) is THIRD_ATTACHED.
    if (marker.length() == 2) {
      return marker.contains("+") ? ListLevel.FIRST_ATTACHED : ListLevel.FIRST;
    }

    if (marker.length() == 3) {
      return marker.contains("+") ? ListLevel.SECOND_ATTACHED : ListLevel.SECOND;
    }

    if (marker.length() == 4) {
      return marker.contains("+") ? ListLevel.THIRD_ATTACHED : ListLevel.THIRD;
    }

    // No entry in LIST_MARKERS reaches this.
    return null;
  }

  /** Matches a prefix against every marker; used in {@link #parse(String)} to route the line. */
  private static boolean isListLine(final String line) {
    // The first-character test skips the marker scan for most lines. "#text" without a space is
    // not a list line.
    if (line.startsWith("#") || line.startsWith("*") || line.startsWith("+")) {
      for (String marker : LIST_MARKERS) {
        if (line.startsWith(marker)) {
          return true;
        }
      }
    }

    return false;
  }
}
