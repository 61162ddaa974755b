/*
 * Lists every Phrase, sorted by LOCALE, each in a fieldset whose id is the phrase id. The legend
 * shows the name with the locale display name. A buttons div holds an update link to
 * "/!#/r/phrase/update/<id>" and a remove link with href "#". The content follows in a pre block.
 * Names and content are appended escaped, and button labels come from messages.
 */
package com.zensario.book.html;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.WebComponent;
import com.zensario.book.domain.Phrase;
import com.zensario.model.ModelDao;
import com.zensario.model.SortOrder;
import com.zensario.util.AppUtils;


/**
 * 등록 가능한 모든 Phrase 문장들의 정보다.
 * 
 */
public class PhrasesPanel extends WebComponent {
    @Override
    public String getText() {
        HtmlBuilder writer = new HtmlBuilder();
        writer.openTag(new Object[]{"div", "id", "phrase_list"});

        // Sorting on LOCALE keeps phrases of the same locale next to each other.
        for (Phrase phrase : ModelDao.findAllSorted(Phrase.class, new SortOrder("LOCALE"))) {
            writer.openTag(new Object[]{"fieldset", "id", phrase.getId()});
            // A phrase named "Greeting" shows as "Greeting (" plus its locale display name plus
            // ")".
            writer.openTag(new Object[]{"legend"}).openTag(new Object[]{"span"})
                  .appendEscaped(phrase.getName() + " (" + AppUtils.getLocaleDisplayName(phrase.getLocale().toString()) + ")")
                  .openTag(new Object[]{"/span"}).openTag(new Object[]{"/legend"});
            writer.openTag(new Object[]{"div", "class", "buttons"});
            // The update link target is built from the phrase id.
            writer.openTag(new Object[]{"a", "href", "/!#/r/phrase/update/" + phrase.getId()})
                    .appendMessage("label.update_phrase").openTag(new Object[]{"/a"});
            writer.openTag(new Object[]{"a", "class", "remove", "href", "#"}).appendMessage("label.remove")
                    .openTag(new Object[]{"/a"});
            writer.openTag(new Object[]{"/div"});
            // The pre block keeps the content's line breaks and spacing, and the content is
            // escaped before insertion.
            writer.openTag(new Object[]{"pre"}).appendEscaped(phrase.getContent()).openTag(new Object[]{"/pre"});
            writer.openTag(new Object[]{"/fieldset"});
        }

        writer.openTag(new Object[]{"/div"});
        return writer.toString();
    }
}
