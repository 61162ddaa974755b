package com.zensario.pdf.component.list;

import com.zensario.pdf.PdfUtils;
import com.zensario.pdf.component.PdfComponent;
import com.zensario.pdf.layout.Paragraph;
import com.zensario.pdf.style.ResolvedStyle;
import com.zensario.theme.StyleType;
import com.zensario.theme.numbering.HeadingNumbering;
import com.zensario.theme.numbering.NumberingContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Multi-level list component. Lays out each {@link ListEntry} with a per-level indent built from
 * the left margins of the enclosing levels' styles, after assigning the entry's level style.
 * */
public class ListComponent extends PdfComponent {

  /** Ordered/unordered entries appended via {@link #addOrderedItem} / {@link #addUnorderedItem} and consumed by {@link #layoutContent(float)}. */
  private List<ListEntry> items = new ArrayList<ListEntry>();

  /** Per-level counters updated as ordered items are added. */
  private int firstLevelCount = 0;
  private int secondLevelCount = 0;
  private int thirdLevelCount = 0;

  public ListComponent(final ResolvedStyle currentStyle) {
    super(currentStyle);
  }

  /**
   * Appends an ordered list item, resets counters for the deeper levels, and updates the matching
   * level counter.
   */
  public final void addOrderedItem(final String text, final ListLevel level) {
    // style stays null for attached levels, so resolveStyle returns "" and no number text is put
    // before the item.
    StyleType style = null;

    switch (level) {
      case FIRST:
        style = StyleType.ORDERED_LIST1;

        break;
      case SECOND:
        style = StyleType.ORDERED_LIST2;

        break;
      case THIRD:
        style = StyleType.ORDERED_LIST3;

        break;
      default:
        break;
    }

    // The rendered numbering text from resolveStyle goes directly before the item text.
    final PdfComponent paragraph = new Paragraph(resolveStyle(style) + text);

    // A shallower item resets the deeper counters. The sequence FIRST, SECOND, SECOND, FIRST
    // leaves the counts at 2, 0, 0. Attached levels change no counter.
    switch (level) {
      case FIRST: {
        ++firstLevelCount;

        secondLevelCount = 0;
        thirdLevelCount = 0;

        break;
      }

      case SECOND: {
        ++secondLevelCount;

        thirdLevelCount = 0;

        break;
      }

      case THIRD: {
        ++thirdLevelCount;

        break;
      }

      default:
        break;
    }

    addItem(ListEntry.createOrdered(paragraph, level));
  }

  /** Appends a bullet item at the selected multi-level depth. */
  public final void addUnorderedItem(final String text, final ListLevel level) {
    StyleType prefix = null;

    switch (level) {
      case FIRST:
        prefix = StyleType.UNORDERED_LIST1;

        break;
      case SECOND:
        prefix = StyleType.UNORDERED_LIST2;

        break;
      case THIRD:
        prefix = StyleType.UNORDERED_LIST3;

        break;
      default:
        break;
    }

    final PdfComponent paragraph = new Paragraph(resolveStyle(prefix) + text);

    addItem(ListEntry.createUnordered(paragraph, level));
  }

  /**
   * Generates the numbering text for the given {@link StyleType} and stores its measured width in
   * both the level style and its {@code _n} number style. Returns an empty string when no style type
   * is given.
   */
  protected String resolveStyle(final StyleType styleType) {
    String className = "";

    if (styleType != null) {
      // The style type's lowercase name is the theme style name; ORDERED_LIST1 looks up
      // "ordered_list1" and "ordered_list1_n".
      final String styleName = styleType.toString().toLowerCase();
      final ResolvedStyle currentStyle = findStyle(styleName);
      final ResolvedStyle numberingStyle = findStyle(styleName + "_n");
      final HeadingNumbering numbering = new HeadingNumbering(styleType, currentStyle.getNumberingFormat(), currentStyle.getListStyleType());
      final String numberText = numbering.renderText(false);
      final float textWidth = numberingStyle.measureString(numberText);

      // The width measured in the number style is stored on both styles, so both report the same
      // numbering width.
      currentStyle.updateNumberingWidth(textWidth);
      numberingStyle.updateNumberingWidth(textWidth);

      className = numbering.toText();
    }

    return className;
  }

  private void addItem(final ListEntry entry) {
    // Each entry's paragraph gets this list as its parent before it is stored.
    entry.getComponent().setParent(this);

    items.add(entry);
  }

  @Override
  public final boolean fits(final float lineExtent, final float lineHeight) {
    // Whether the list fits is decided by PdfUtils.fitsOnPage from lineExtent alone.
    return PdfUtils.fitsOnPage(this, lineExtent);
  }

  /**
   * Lays out every entry in order. {@link #applyStyle(ListEntry, PdfComponent)} assigns the entry
   * style, the spacing between entries is the larger of the previous bottom and the next top
   * extent, and second and third levels are shifted right by the left margins of the enclosing
   * levels.
   */
  @Override
  protected final void layout(final float pageWidth) {
    ListEntry previousEntry = null;

    for (final ListEntry entry : items) {
      final PdfComponent paragraph = entry.getComponent();

      // The style must be set before the extents are read, because they come from the assigned
      // style.
      applyStyle(entry, paragraph);

      if (previousEntry != null) {
        final PdfComponent lastParagraph = previousEntry.getComponent();
        // Spacing collapses: a previous bottom of 6 and a next top of 4 move down 6, not 10.
        final float overlap = Math.max(lastParagraph.getBottomExtent(), paragraph.getTopExtent());

        writer.translate(0.0F, -overlap);
      }

      float indentLeft = 0.0F;

      // The fall-through is needed: THIRD adds SECOND's left margin and then continues into
      // SECOND, which adds FIRST's. With margins of 18 and 18, a third-level entry is indented 36.
      switch (entry.getLevel()) {
        case THIRD:
        case THIRD_ATTACHED:
          indentLeft += findStyle(ListLevel.SECOND.getStyleName(entry.isOrdered())).getMarginLeft();
        case SECOND:
        case SECOND_ATTACHED:
          indentLeft += findStyle(ListLevel.FIRST.getStyleName(entry.isOrdered())).getMarginLeft();
          break;

        default:
          break;
      }

      // The layout width shrinks by the same indent, so the entry's right edge stays put.
      writer.translate(indentLeft, 0.0F);

      paragraph.setWriter(writer);
      paragraph.render(pageWidth - indentLeft);

      // Undoing the shift puts the next entry back at the list's left edge.
      writer.translate(-indentLeft, 0.0F);

      previousEntry = entry;
    }

    // The indent type of the last entry is handed to the numbering context; an empty list leaves
    // it unchanged.
    if (!items.isEmpty()) {
      final NumberingContext numberingContext = NumberingContext.current();
      final ListEntry lastEntry = items.get(items.size() - 1);

      numberingContext.setIndentType(lastEntry.getIndentType());
    }
  }

  /** Assigns the theme style keyed by {@code ordered_listN} / {@code unordered_listN} at the entry's level. */
  protected void applyStyle(final ListEntry entry, final PdfComponent paragraph) {
    paragraph.setStyle(findStyle(entry.getLevel().getStyleName(entry.isOrdered())));
  }
}
