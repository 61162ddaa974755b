/*
 * Supplies view data for a translated book. It resolves the book's translation record and that
 * record's source book once, at construction. It then offers a locale label and diff panels of the
 * source and target chapters, both measured from the translation's completion time.
 */
package com.zensario.book.html;

import com.zensario.base.AppHelper;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.WebBean;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.book.translate.Translate;
import com.zensario.revision.html.BookDiffResultPanel;
import com.zensario.util.AppUtils;

public class BookTranslateTargetHelper implements WebBean
{
    private Book book;
    private Book sourceBook;
    private Translate translate;
    
    public BookTranslateTargetHelper(Book book)
    {
        this.book = book;
        // The translation record must be resolved first, because the source book is looked up by
        // its source id.
        this.translate = AppHelper.findTranslate(book);
        this.sourceBook = BookRepository.findBook(translate.getSourceId());
    }

    public String getLabel()
    {
        return I18n.formatCurrent("label.translation_into", AppUtils.getLocaleLabel(translate.getLocale()));
    }

    public Book getBook()
    {
        return book;
    }

    public Book getSourceBook()
    {
        return sourceBook;
    }
    
    public String getOriginalTextChapters()
    {
        // Only the source-side panel carries the create-translation link.
        BookDiffResultPanel panel = new BookDiffResultPanel(sourceBook, translate.getCompletedTimeInMillis());
        panel.addLinkName("create_translation");
        
        return panel.getText();
    }
    
    public String getTargetTextChapters()
    {
        return new BookDiffResultPanel(book, translate.getCompletedTimeInMillis()).getText();
    }
}
