/*
 * Shows document statistics for a book. The load method draws the statistics page. It picks the
 * page id from path segment 2, or else from the user preference "document_statistics_selected",
 * which this class only reads. The get method analyzes the book from segment 2, then draws a tab
 * panel of counts and element and chapter tables plus a validation fieldset. It ends with a script
 * that starts the tabs and the client validator for that book id.
 */
package com.zensario.analytics.controller;

import com.zensario.analytics.domain.BookAnalytics;
import com.zensario.analytics.domain.DocumentAnalyticsType;
import com.zensario.analytics.domain.StatisticsType;
import com.zensario.analytics.html.StatisticsPage;
import com.zensario.analytics.html.UIChapterStatisticsTable;
import com.zensario.analytics.html.UIElementStatisticsTable;
import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.book.BookRepository;
import com.zensario.book.controller.BookAccessHandler;
import com.zensario.book.domain.Book;
import com.zensario.html.DefinitionList;
import com.zensario.html.LinkLabel;
import com.zensario.html.component.UI;
import com.zensario.html.component.UIFieldset;
import com.zensario.html.component.UIScript;
import com.zensario.html.component.UITabPanel;

import org.apache.commons.lang3.StringUtils;

@Route(path = "/document_statistics")
public class DocumentStatisticsController extends RequestController {
    @Override
    public void load() {
        StatisticsPage view = new StatisticsPage(StatisticsType.DOCUMENT);
        String id = getPathSegment(2);
        // The preference is used only when segment 2 is blank, and the page id is set only when
        // one of the two is non-blank.
        if (StringUtils.isBlank(id)) {
            id = getUser().getPreference("document_statistics_selected");
        }
        if (StringUtils.isNotBlank(id)) {
            view.setPageId(id);
        }
        writeText(view.toHtml());
    }

    @AccessControl2(roles = Role.WRITER, handler = BookAccessHandler.class, tags = {"owner", "collaborator", "reviewer"})
    public void get() {
        Book book = BookRepository.findBook(getPathSegment(2));
        BookAnalytics analytics = new BookAnalytics(book);
        // analyze() must run before any countOf call or table build, because they all read from
        // this analytics object.
        analytics.analyze();

        write(new UITabPanel("document_statistics_panel").configure(panel -> {
            panel.addTab(tab -> {
                DefinitionList dl = new DefinitionList();
                // For articles, the chapter count here and the chapter tab below are both left
                // out.
                if (!book.isArticle()) {
                    dl.addNumberItem("chapter_count", analytics.countOf(DocumentAnalyticsType.CHAPTER));
                }
                dl.addNumberItem("element_count", analytics.countOf(DocumentAnalyticsType.ELEMENT));
                // The word count uses a LinkLabel with UI.NEW_WINDOW instead of a plain number
                // item.
                dl.addLabeledNumber(new LinkLabel("word_count", UI.NEW_WINDOW), analytics.countOf(DocumentAnalyticsType.WORD));
                dl.addNumberItem("letter_count", analytics.countOf(DocumentAnalyticsType.LETTER));
                dl.addNumberItem("reference_count", analytics.countOf(DocumentAnalyticsType.REFERENCE));
                dl.addNumberItem("inline_image_count", analytics.countOf(DocumentAnalyticsType.INLINE_IMAGE));
                tab.addHtml(dl);
            }, "basics");
            // The tabs are named "basics", "paragraph_type" and, except for articles, "chapter".
            panel.addTab(tab -> tab.addHtml(new UIElementStatisticsTable(analytics)), "paragraph_type");
            if (!book.isArticle()) {
                panel.addTab(tab -> tab.addHtml(new UIChapterStatisticsTable(analytics)), "chapter");
            }
        }));
        write(new UIFieldset("label.document_validation").configure(fieldset -> fieldset.addContent(f -> {
            f.openTag("div");
            f.openTag("button", "id", "button_start").localizedText("label.start").openTag("/button");
            f.openTag("/div");
        })));
        // The book id from path segment 2 is placed in the script as a single-quoted string
        // argument.
        write(new UIScript("new Tab('document_statistics_panel'); new BookDocumentValidator('" + getPathSegment(2) + "');"));
    }
}
