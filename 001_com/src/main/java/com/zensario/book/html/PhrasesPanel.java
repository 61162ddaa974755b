/*
 * Lists every stored custom phrase, ordered by LOCALE, inside a phrase_list div. Each phrase
 * becomes a fieldset with the phrase id as its id. The legend shows the escaped name and the
 * locale's display name in parentheses. Update and remove links follow, then the escaped content
 * inside a pre element, which keeps its line breaks.
 */
package com.zensario.book.html;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.WebComponent;
import com.zensario.book.domain.Phrase;
import com.zensario.model.ModelDao;
import com.zensario.model.SortOrder;
import com.zensario.util.AppUtils;

import java.util.Collection;

/**
 * The panel of all custom phrases
 */
public class PhrasesPanel extends WebComponent {

    @Override
    public String getText() {
        HtmlBuilder sb = new HtmlBuilder();

        sb.openTag("div", "id", "phrase_list");

        // The phrases are loaded inside getText, so each call runs the ModelDao query again.
        final Collection<Phrase> phraseList = ModelDao.findAllSorted(Phrase.class, new SortOrder("LOCALE"));
        for (Phrase phrase : phraseList) {
            // write the fieldset of this phrase
            sb.openTag("fieldset", "id", phrase.getId());
            // Only the name is escaped here, while the locale display name is appended through
            // appendText.
            sb.openTag("legend").openTag("span").appendEscapedHtml(phrase.getName()).appendText(" (" + AppUtils.getLocaleDisplayName(phrase.getLocale().toString()) + ")").openTag("/span").openTag("/legend");
            sb.openTag("div", "class", "buttons");
            sb.openTag("a", "href", "/!#/r/phrase/update/" + phrase.getId()).localizedText("label.update_phrase").openTag("/a");
            sb.openTag("a", "class", "remove", "href", "#").localizedText("label.remove").openTag("/a");
            sb.openTag("/div");
            sb.openTag("pre").appendEscapedHtml(phrase.getContent()).openTag("/pre");

            // end of the fieldset
            sb.openTag("/fieldset");
        }

        sb.openTag("/div");
        return sb.toString();
    }
}
