/*
 * Tracks which numbering definitions a document uses and writes them as the numbering XML part.
 * levelFor maps a style to a numId and, the first time that numId is used, registers an
 * AbstractNumbering whose id is numId minus one. An ordered list can instead get a fresh numId
 * when a new list must start over. writeBody emits every registered definition and then one w:num
 * per numId, both in the order they were first registered.
 */
package com.zensario.word.part.numbering;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.theme.StyleType;
import com.zensario.word.part.OpenXmlPart;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * numbering.xml 生成器
 */
public final class NumberingPart extends OpenXmlPart
{
	// 维持使用过的层级
  private Map levels = new LinkedHashMap();
  // 有序列表编号依赖
  private int orderedListId;

  public NumberingPart()
  {
    super("w:numbering", "word/numbering.xml");
  }

  /**
   * 该方法确保到层级已经创建添加
   */
  public final int levelFor(StyleType style) {
    // Part titles get numId 1, chapter titles and every other heading share 2, appendix titles get
    // 3, ordered lists 4 and unordered lists 5. Any other style throws with
    // numbering_is_unsupported_for_ followed by the lower-cased style name.
    int nId = 0;
    if (style == StyleType.PART_TITLE) {
      nId = 1;
    }
    else if (style == StyleType.CHAPTER_TITLE) {
			nId = 2;
		}
    else if (style == StyleType.APPENDIX_TITLE) {
			nId = 3;
		}
    else if ( style.isHeading()) {
			nId = 2;
		}
    else if ( style == StyleType.ORDERED_LIST) {
			nId = 4;
		}
    else if ( style == StyleType.UNORDERED_LIST) {
			nId = 5;
		}
    else {
    	throw new IllegalArgumentException(new StringBuilder().append("numbering_is_unsupported_for_").append(style.toString().toLowerCase()).toString());
    }

    // 当含立当前的编号未添加
    if (!levels.containsKey(nId)) {
      // Registering only when the numId is absent keeps one definition per numId however often a
      // style asks; numId 4 gets abstract id 3, and numId 5 gets 4, which is the bullet
      // definition.
      levels.put(nId, new AbstractNumbering(nId - 1));
    }
    return nId;
  }

  public final int levelFor(StyleType style, boolean reset)
  {
    // 有序列表
    if (style == StyleType.ORDERED_LIST) {
    	/*
    	 * 第一次运行，有序列表号列举时，计算当前列表所在层次，并重新记录，下次注意重新
    	 */
      if (orderedListId == 0) {
        // The first ordered-list request takes numId 4 from levelFor even when reset is true;
        // after that, a call without reset reuses the current numId.
        orderedListId = levelFor(style);
      }
      else if (reset) {
        // A reset moves to a new numId of at least 6, skipping 5, which unordered lists use: 4
        // becomes 6, then 7, and so on. Its abstract id (5, 6, and so on) falls into
        // AbstractNumbering's decimal, letter and Roman branch, and as a separate definition it is
        // numbered apart from the earlier list.
        orderedListId = Math.max(6, orderedListId + 1);
        levels.put(Integer.valueOf(orderedListId), new AbstractNumbering(orderedListId - 1));
      }
      // else 如果需要的化就直接拿过来用了。
      return orderedListId;
    }
    else {
	    return levelFor(style);
    }
  }

  /**
   * Maps HEADING1 to HEADING5 onto 1 to 5 and returns 0 for any other style; it reads nothing from
   * the registered definitions.
   */
  public static int headingLevel(StyleType style)
  {
    int level = 0;
    if (style == StyleType.HEADING1) {
      level = 1;
    }
    else if (style == StyleType.HEADING2) {
      level = 2;
    }
    else if (style == StyleType.HEADING3) {
      level = 3;
    }
    else if (style == StyleType.HEADING4) {
      level = 4;
    }
    else if (style == StyleType.HEADING5) {
      level = 5;
    }
    return level;
  }

  /**
   * Gives the same numId as levelFor, including the exception for unsupported styles, but
   * registers no definition.
   */
  private static int computeLevel(StyleType style) {
    if (style == StyleType.PART_TITLE) {
      return 1;
    }
    if (style == StyleType.CHAPTER_TITLE) {
      return 2;
    }
    if (style == StyleType.APPENDIX_TITLE) {
      return 3;
    }
    if (style.isHeading()) {
      return 2;
    }
    if (style == StyleType.ORDERED_LIST) {
      return 4;
    }
    if (style == StyleType.UNORDERED_LIST) {
      return 5;
    }

    throw new IllegalArgumentException(new StringBuilder().append("numbering_is_unsupported_for_").append(style.toString().toLowerCase()).toString());
  }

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
	 * Every w:abstractNum is written before any w:num, as the numbering schema orders them. Each
	 * w:num points at numId minus one, which must match the id that levelFor gave the
	 * AbstractNumbering stored under that key.
	 */
	@Override
  protected final void writeBody(HtmlBuilder writer) {
    for (Iterator iterator = levels.values().iterator(); iterator.hasNext(); ) {
      AbstractNumbering  numbering = (AbstractNumbering )iterator.next();
      numbering.write(writer);
    }
    for (Iterator iterator = levels.keySet().iterator(); iterator.hasNext(); ) {
      Integer level = (Integer)iterator.next();
      writer.openTag(new Object[] { "w:num", "w:numId", level });
      writer.emptyTag("w:abstractNumId", "w:val", Integer.valueOf(level.intValue() - 1));
      writer.openTag(new Object[] { "/w:num" });
    }
  }
}
