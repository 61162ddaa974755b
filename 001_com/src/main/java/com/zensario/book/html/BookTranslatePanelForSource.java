/*
 * Renders the translation page for a source book: an action bar with a language selector and a
 * create-translation link, followed by a table of every translation record whose source is this
 * book. The markup is appended to the instance's HtmlBuilder and returned as a string.
 */
package com.zensario.book.html;

import com.zensario.base.AppHelper;
import com.zensario.base.domain.ActionRecord;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.WebComponent;
import com.zensario.book.domain.Book;
import com.zensario.book.translate.Translate;
import com.zensario.model.Condition;
import com.zensario.model.ModelDao;

public class BookTranslatePanelForSource extends WebComponent
{
    private Book book;
    private HtmlBuilder output = new HtmlBuilder();

    public BookTranslatePanelForSource(Book book)
    {
        this.book = book;
    }
    
    public Book getBook()
    {
        return book;
    }
    
    @Override
    public String getText()
    {
        output.openTag("div", "class", "action_panel");
            output.appendText(I18n.translateCurrent("label.locale"));
            output.appendRaw(AppHelper.buildLanguageSelect());
            output.appendRaw(ActionRecord.labelLink("create_translation"));
        output.openTag("/div");
        
        output.openTag("div", "class", "translate_target_panel");
            Condition condition = new Condition();
            // Only Translate records whose SOURCE_ID matches this book's id are listed; with none,
            // the table still shows its header row.
            condition.addEqual("SOURCE_ID", book.getId());
            output.appendText(new BookTranslateTargetTable(ModelDao.findAllWhere(Translate.class, condition)).getText());
        output.openTag("/div");
        
        return output.toString();
    }
}
