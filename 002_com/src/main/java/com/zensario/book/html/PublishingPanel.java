/*
 * Renders the publishing settings of one book as an HTML fragment. A book owner first gets a row
 * of action labels. Everyone then gets a definition list with the public flag, the name, the time
 * and the viewer, PDF and EPUB links. The constructor picks the publishing once, in this order:
 * the public publishing found by book id, then the first stored ALWAYS_PRESENT publishing for the
 * book, then a new ALWAYS_PRESENT publishing tied to the book. Because of the last step, the field
 * is set to an object after construction, and both render steps read that field.
 */
package com.zensario.book.html;

import com.zensario.base.tool.css.CssLength;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.WebComponent;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookAccessChecker;
import com.zensario.book.domain.Publishing;
import com.zensario.book.domain.PublishingRepository;
import com.zensario.book.domain.PublishingType;
import com.zensario.model.ModelDao;
import com.zensario.model.Condition;

import java.util.List;

public class PublishingPanel extends WebComponent
{
    /**
     * The book whose publishing is shown; its id drives every lookup, and it is the subject of the
     * owner check.
     */
    private Book book;
    /**
     * Set by the constructor's lookup chain and read by renderButtons and renderDetails.
     */
    private Publishing publishing;


    public PublishingPanel(final Book book)
    {
        this.book = book;

        // First choice is the publicly accessible publishing for this book, if the repository
        // returns one.
        this.publishing = PublishingRepository.findPublicByBookId(this.book.getId());

        if (this.publishing == null)
        {
            String id = book.getId();
            // Second choice is a query for Publishing rows whose BOOK_ID is this book and whose
            // TYPE is ALWAYS_PRESENT; when several match, the first in the order the DAO returns
            // is used.
            Condition wc = new Condition();
            wc.equalTo("BOOK_ID", id);
            wc.equalTo("TYPE", PublishingType.ALWAYS_PRESENT);
            List<Publishing> publishings = ModelDao.findAllWhere(Publishing.class, wc);

            this.publishing = publishings.size() > 0?publishings.get(0):null;
        }

        if (this.publishing == null)
        {
            // Last resort is a new ALWAYS_PRESENT publishing for this book, built in memory only,
            // so that rendering still has an object to read.
            this.publishing = new Publishing();
            this.publishing.setType(PublishingType.ALWAYS_PRESENT);
            this.publishing.setBookId(this.book.getId());
        }
    }

    /**
     * Runs the same three-step lookup as the constructor and overwrites the publishing field with
     * its result.
     */
    private void loadPublishing()
    {
        this.publishing = PublishingRepository.findPublicByBookId(book.getId());

        if (this.publishing == null)
        {
            String id = this.book.getId();
            Condition wc = new Condition();
            wc.equalTo("BOOK_ID", id);
            wc.equalTo("TYPE", PublishingType.ALWAYS_PRESENT);
            List<Publishing> publishings = ModelDao.findAllWhere(Publishing.class, wc);

            this.publishing = publishings.size() > 0?publishings.get(0):null;
        }

        if (this.publishing == null)
        {
            this.publishing = new Publishing();
            this.publishing.setType(PublishingType.ALWAYS_PRESENT);
            this.publishing.setBookId(this.book.getId());
        }
    }

    @Override
    public String getText()
    {
        final HtmlBuilder html = new HtmlBuilder();

        // Buttons are written before the details, so they appear above the list in the returned
        // HTML.
        renderButtons(html);

        renderDetails(html);

        return html.toString();
    }

    private void renderButtons(HtmlBuilder html)
    {
        // Only a user the checker accepts for the "owner" role gets the buttons div; anyone else
        // gets nothing from this method.
        if (isManagerOfBook())
        {
            html.openTag("div", "class", "buttons");
            html.appendMessage(CssLength.createClassedLabel(I18n.getText("label.update_publishing"), "link update_publishing"));

            // The update label is always offered to an owner. A public publishing also gets a
            // rebuild label when it is always present, and a change-to-present-time label
            // otherwise.
            if (isPublicAccessible())
            {
                if (publishing.isAlwaysPresent())
                {
                    html.appendMessage(CssLength.createClassedLabel(I18n.getText("label.rebuild_file"), "link rebuild_file"));
                }
                else
                {
                    html.appendMessage(CssLength.createClassedLabel(I18n.getText("label.change_to_present_time"), "link change_to_present_time"));
                }
            }

            html.openTag("/div");
        }
    }

    private boolean isManagerOfBook()
    {
        // A new checker is built on each call, for this book and the "owner" role.
        return new BookAccessChecker(book, "owner").accessible();
    }

    private boolean isPublicAccessible()
    {
        // Gives false when no publishing is set or when it is not publicly accessible.
        if (publishing != null && publishing.isPublicAccessible())
        {
            return true;
        }

        return false;
    }

    private void renderDetails(HtmlBuilder html)
    {
        // The dl takes the publishing id as its id. dt and dd are opened in pairs: public yes/no,
        // a name for time-tagged publishings only, the time text, then the links.
        html.openTag("dl", "id", publishing.getId());
        html.openTag("dt");
        html.appendLabel(I18n.getText("label.is_public"));
        html.openTag("dd");

        if (publishing.isPublicAccessible())
        {
            html.appendLabel(I18n.getText("label.yes"));
        }
        else
        {
            html.appendLabel(I18n.getText("label.no"));
        }

        // Only time-tagged publishings show a name, and it is escaped before being appended raw.
        if (publishing.isTimeTag())
        {
            html.openTag("dt");
            html.appendLabel(I18n.getText("label.name"));
            html.openTag("dd");
            html.appendRaw(escapeHtml(publishing.getName()));
        }

        html.openTag("dt");
        html.appendLabel(I18n.getText("label.tag_time"));
        html.openTag("dd");
        html.appendRaw(publishing.getTimeText());

        html.openTag("dt");
        html.appendLabel(I18n.getText("label.link"));
        html.openTag("dd");

        // All three links share one dd, and each opens in a new window through target _blank.
        renderLink(html, "label.web_viewer", "web_viewer", publishing.getViewerLink());
        renderLink(html, "label.pdf", "pdf", publishing.getPDFLink());
        renderLink(html, "label.epub", "epub", publishing.getEPUBLink());

        html.openTag("/dl");
    }

    /**
     * Replaces the five HTML-significant characters so text can sit in element content or a quoted
     * attribute. For example, a<b & "c" becomes a&lt;b &amp; &quot;c&quot;. A null input gives
     * null.
     */
    private static String escapeHtml(Object value)
    {
        if (value == null)
        {
            return null;
        }

        String text = value.toString();
        StringBuilder escaped = new StringBuilder(text.length());

        for (char c : text.toCharArray())
        {
            switch (c)
            {
                case '<': escaped.append("&lt;"); break;
                case '>': escaped.append("&gt;"); break;
                case '&': escaped.append("&amp;"); break;
                case '"': escaped.append("&quot;"); break;
                case '\'': escaped.append("&#39;"); break;
                default: escaped.append(c);
            }
        }

        return escaped.toString();
    }

    private static void renderLink(HtmlBuilder html,
                                   String labelKey,
                                   String type,
                                   String link)
    {
        // Writes one anchor with class "link " plus the type, for example "link pdf" for the PDF
        // link, with the localized label as its text.
        html.openTag("a",
                     "class", "link " + type,
                     "href", link,
                     "target", "_blank")
                .appendRaw(I18n.getText(labelKey))
                .openTag("/a");
    }
}
