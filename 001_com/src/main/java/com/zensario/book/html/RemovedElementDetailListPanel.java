/*
 * Lists the elements of one chapter that were removed between two times, as li items with no
 * enclosing list element. Each item shows the element's sort content, its creation time in the
 * application time format and its creator, separated by ", ". A view button built through
 * ActionRecord follows each item.
 */
package com.zensario.book.html;

import com.zensario.base.domain.ActionRecord;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.WebComponent;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The panel for removed elements
 */
public class RemovedElementDetailListPanel extends WebComponent {
    private Chapter chapter;
    private Long startTime;
    private Long endTime;

    /**
     * One formatter is created with each panel and reused for every item in getText.
     */
    private SimpleDateFormat dateFormat = AppUtils.getTimeFormat();

    public RemovedElementDetailListPanel(Chapter chapter, Long startTime, Long endTime) {
        this.chapter = chapter;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public String getText() {
        HtmlBuilder html = new HtmlBuilder();

        // Both bounds are passed unchanged to getRemovedElementsBetween, which decides which
        // elements fall inside them.
        for (ChapterElement removedElement : chapter.getRemovedElementsBetween(startTime, endTime)) {
            // The li id is the element's ID attribute, which ties each item back to its removed
            // element.
            html.openTag("li", "id", removedElement.getAttribute("ID"));

            html.openTag("label");

            html.appendText(removedElement.getSortContent());
            html.appendText(",");
            html.appendText(" ");
            // The creation time in milliseconds is wrapped in a Date so that the formatter can
            // print it.
            html.appendText(dateFormat.format(new Date(removedElement.getCreateTimeInMillis())));
            html.appendText(",");
            html.appendText(" ");
            html.appendText(removedElement.getCreator());

            html.openTag("/label");

            html.openTag("span", "class", "right button");
            html.appendRaw(ActionRecord.link(I18n.translateCurrent("label.view"), "link view"));
            html.openTag("/span");

            html.openTag("/li");
        }

        return html.toString();
    }
}
