/*
 * Writes one w:abstractNum definition whose nine levels are chosen by its id. Ids 0 and 2 number
 * only the top level, with upper-case Roman numerals or upper-case letters after a localized
 * label, and leave levels 1 to 8 without numbers. Id 1 builds nested decimal numbers and id 4
 * gives bullets. Id 3, and any id above 4, cycles decimal, upper-letter and lower-Roman numbering
 * through the levels. Labels are resolved in the locale of the book held by the current
 * NumberingContext.
 */
package com.zensario.word.part.numbering;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.Book;
import com.zensario.theme.context.NumberingContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class AbstractNumbering
{
  private int abstractNumId;

  public AbstractNumbering(int abstractNumId)
  {
    this.abstractNumId = abstractNumId;
  }

  public final void write(HtmlBuilder writer)
  {
    writer.openTag(new Object[] { "w:abstractNum", "w:abstractNumId", Integer.valueOf(abstractNumId) });
    writer.emptyTag("w:multiLevelType", "w:val", "hybridMultilevel");

    List levels = new ArrayList();
    if (abstractNumId == 0)
    {
      // %1 stands for this level's own counter, so the first part shows the localized label
      // followed by " I.".
      levels.add(new NumberingLevel(0, "upperRoman", new StringBuilder().append(localizeLabel("label.part")).append(" %1.").toString(), 400));
      levels.add(new NumberingLevel(1));
      levels.add(new NumberingLevel(2));
      levels.add(new NumberingLevel(3));
      levels.add(new NumberingLevel(4));
      levels.add(new NumberingLevel(5));
      levels.add(new NumberingLevel(6));
      levels.add(new NumberingLevel(7));
      levels.add(new NumberingLevel(8));
    }
    else if (abstractNumId == 1)
    {
      // Each level's text joins the counters of every level above it: with counters 2, 1 and 3,
      // level 2 reads "2.1.3". Levels 6 to 8 show nothing and have no indent.
      levels.add(new NumberingLevel(0, "decimal", "%1", 400));
      levels.add(new NumberingLevel(1, "decimal", "%1.%2", 400));
      levels.add(new NumberingLevel(2, "decimal", "%1.%2.%3", 400));
      levels.add(new NumberingLevel(3, "decimal", "%1.%2.%3.%4", 400));
      levels.add(new NumberingLevel(4, "decimal", "%1.%2.%3.%4.%5", 400));
      levels.add(new NumberingLevel(5, "decimal", "%1.%2.%3.%4.%5.%6", 400));
      levels.add(new NumberingLevel(6, "none", "", 0));
      levels.add(new NumberingLevel(7, "none", "", 0));
      levels.add(new NumberingLevel(8, "none", "", 0));
    }
    else if (abstractNumId == 2)
    {
      levels.add(new NumberingLevel(0, "upperLetter", new StringBuilder().append(localizeLabel("label.appendix")).append(" %1.").toString(), -3));
      levels.add(new NumberingLevel(1));
      levels.add(new NumberingLevel(2));
      levels.add(new NumberingLevel(3));
      levels.add(new NumberingLevel(4));
      levels.add(new NumberingLevel(5));
      levels.add(new NumberingLevel(6));
      levels.add(new NumberingLevel(7));
      levels.add(new NumberingLevel(8));
    }
    else if ((abstractNumId != 3) && (abstractNumId <= 4))
    {
      if (abstractNumId == 4) {
        // The indent grows by 400 per level, and the same three glyphs repeat every three levels;
        // asBullet makes NumberingLevel add a Wingdings run font for them.
        levels.add(new NumberingLevel(0, "bullet", "\uf06c", 400).asBullet());
        levels.add(new NumberingLevel(1, "bullet", "\uf06e", 800).asBullet());
        levels.add(new NumberingLevel(2, "bullet", "\uf075", 1200).asBullet());
        levels.add(new NumberingLevel(3, "bullet", "\uf06c", 1600).asBullet());
        levels.add(new NumberingLevel(4, "bullet", "\uf06e", 2000).asBullet());
        levels.add(new NumberingLevel(5, "bullet", "\uf075", 2400).asBullet());
        levels.add(new NumberingLevel(6, "bullet", "\uf06c", 2800).asBullet());
        levels.add(new NumberingLevel(7, "bullet", "\uf06e", 3200).asBullet());
        levels.add(new NumberingLevel(8, "bullet", "\uf075", 3600).asBullet());
      }
    } else {
      // Each level shows only its own counter and a dot, so nesting reads 1., A., i., then 1.
      // again at level 3.
      levels.add(new NumberingLevel(0, "decimal", "%1.", 400));
      levels.add(new NumberingLevel(1, "upperLetter", "%2.", 800));
      levels.add(new NumberingLevel(2, "lowerRoman", "%3.", 1200));
      levels.add(new NumberingLevel(3, "decimal", "%4.", 1600));
      levels.add(new NumberingLevel(4, "upperLetter", "%5.", 2000));
      levels.add(new NumberingLevel(5, "lowerRoman", "%6.", 2400));
      levels.add(new NumberingLevel(6, "decimal", "%7.", 2800));
      levels.add(new NumberingLevel(7, "upperLetter", "%8.", 3200));
      levels.add(new NumberingLevel(8, "lowerRoman", "%9.", 3600));
    }

    for (Iterator iterator = levels.iterator(); iterator.hasNext(); ) {
      NumberingLevel level = (NumberingLevel)iterator.next();
      level.write(writer);
    }
    writer.openTag(new Object[] { "/w:abstractNum" });
  }

  /**
   * Throws a NullPointerException with the message book_is_null when the current NumberingContext
   * holds no book, so ids 0 and 2 can only be written while a book is set there.
   */
  private static String localizeLabel(String key)
  {
    Book book = NumberingContext.current().getBook();
    if (book == null) {
      throw new NullPointerException("book_is_null");
    }
    return I18n.resolve(book.getLocale(), key);
  }
}
