/*
 * Renders an HTML table that compares two revisions of one chapter element. The table has a header
 * row with both revision titles, a row listing the change types found, and a row with the two
 * texts side by side. The constructor only stores its arguments. Each getText call parses
 * elementId as the left revision time in milliseconds and reads compareKey as either
 * "current_time" or the right revision time. It then has ElementComparer build a DiffResult and
 * writes the markup from it, repeating the lookups and comparison on every call.
 */
package com.zensario.book.html;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.html.WebComponent;
import com.zensario.book.BookUtils;
import com.zensario.book.diff.ChangeType;
import com.zensario.book.diff.DiffResult;
import com.zensario.book.diff.ElementComparer;
import com.zensario.book.domain.ChapterElement;
import com.zensario.util.AppEnvironment;

import java.util.Date;
import java.util.Map;

/**
 * 요소 내용 차이를 표현하는 화면이다.
 * 
 */
public class ElementDiffPanel extends WebComponent {
    /**
     * Source of both revisions: its history is searched by time, and with "current_time" the
     * element itself is the right side.
     */
    private ChapterElement chapterElement;
    /**
     * Parsed with Long.valueOf as the left revision time in milliseconds, so anything other than
     * decimal digits throws NumberFormatException.
     */
    private String elementId;
    /**
     * Either the literal "current_time" or the right revision time in milliseconds as text.
     */
    private String compareKey;

    /**
     * element_id 와 element_id 간의 비교 화면을 형성한다.
     */
    public ElementDiffPanel(ChapterElement chapterElement, String elementId, String compareKey) {
        this.chapterElement = chapterElement;
        this.elementId = elementId;
        this.compareKey = compareKey;
    }

    @Override
    public String getText() {
        return getDiffResult().toString();
    }

    private StringBuilder getDiffResult() {
        ChapterElement rightVersion = this.chapterElement;
        if ("current_time".equals(compareKey)) {
            Date now = AppEnvironment.currentTimestamp();
            long currentTimeMillis = now.getTime();
            // 현재 시점이면 요소 자체를 오른쪽 정보로 사용한다.
            rightVersion = this.chapterElement;
        } else {
            // For example, "12345" selects the revision at 12345 ms. Any other non-numeric value
            // besides "current_time" throws NumberFormatException here.
            Long versionInMillis = Long.valueOf(compareKey);
            // rightVersion은 compareKey 시점으로 조회해 온다.
            rightVersion = (ChapterElement) this.chapterElement.getRevisionAtTime(versionInMillis);
        }

        // 왼쪽 셀 정보를 가져오다.
        Long leftVersionInMillis = Long.valueOf(elementId);
        // The left side always comes from the element's history, even when the right side is the
        // current element.
        ChapterElement leftVersion = (ChapterElement) chapterElement.getRevisionAtTime(leftVersionInMillis);
        // diff result 를 생성한다.
        DiffResult diffResult = new ElementComparer(leftVersion, rightVersion).compare();
        StringBuilder buffer = new StringBuilder();
        buffer.append("<table class='revision_panel element_diff element_revision'>");
        // tr start : header tr
        buffer.append("<tr>");
        buffer.append("<th>");
        // Both header cells are formatted from the raw keys through BookUtils, left key first.
        buffer.append(BookUtils.formatRevisionTitle(elementId));
        buffer.append("</th>");

        buffer.append("<th>");
        buffer.append(BookUtils.formatRevisionTitle(compareKey));
        buffer.append("</th>");
        // tr end : header tr
        buffer.append("</tr>");

        // tr start : diff list tr
        buffer.append("<tr class='change_info'>");
        // A colspan of 2 lets the change list span both text columns in the row below.
        buffer.append("<td colspan='2'>");

        // 변경된 것들을 노출시킨다.
        appendDifferenceList(buffer, diffResult);

        buffer.append("</td>");
        buffer.append("</tr>");
        // tr end : diff list tr
        // 그런 후 왼쪽과 오른쪽의 내용을 붙인다.
        // tr start : diff tr
        buffer.append("<tr>");
        // Picks a CSS class per side. If unchanged with equal content, both get "equal_both"; if
        // unchanged but unequal, both get "diffrence_exist". If added, the left gets
        // "diffrence_empty"; if deleted, the right does. When no flag holds, the row stays an
        // empty tr.
        if (diffResult.isUnchanged()) {
            if (diffResult.isContentEqual()) {
                appendDifferenceColumns(buffer, diffResult, "equal_both", "equal_both");
            } else {
                appendDifferenceColumns(buffer, diffResult, "diffrence_exist", "diffrence_exist");
            }
        } else if (diffResult.isAdded()) {
            appendDifferenceColumns(buffer, diffResult, "diffrence_empty", "diffrence_exist");
        } else if (diffResult.isDeleted()) {
            appendDifferenceColumns(buffer, diffResult, "diffrence_exist", "diffrence_empty");
        }
        buffer.append("</tr>");
        // tr end : diff tr
        buffer.append("</table>");
        return buffer;
    }

    /**
     * cl1 styles the left text and cl2 the right, but the right text is written first. For an
     * added result, the first column gets "diffrence_exist" and the second gets "diffrence_empty".
     */
    private static void appendDifferenceColumns(StringBuilder buffer, DiffResult diffResult, String cl1, String cl2) {
        // 첫번째 열에 오른쪽 텍스트, 두번째 열에 왼쪽 텍스트가 나온다.
        buffer.append("<td class='first_column ").append(cl2).append("'>");
        // The texts are inserted into the markup exactly as DiffResult returns them.
        buffer.append(diffResult.getRightText());
        buffer.append("</td>");
        buffer.append("<td class='second_column ").append(cl1).append("'>");
        buffer.append(diffResult.getLeftText());
        buffer.append("</td>");
    }

    /**
     * Writes one li per map key, in the map's iteration order, with the label translated by I18n.
     * A non-null detail "3" adds "(3)" after the label. An empty map gives an empty ul.
     */
    private static void appendDifferenceList(final StringBuilder buffer, final DiffResult diffResult) {
        Map<ChangeType, String> operations = diffResult.getOperations();
        buffer.append("<ul>");
        for (ChangeType changeType : operations.keySet()) {
            buffer.append("<li>");
            buffer.append(I18n.getText(changeType.getLabel()));
            String detail = operations.get(changeType);
            if (detail != null) {
                buffer.append("(");
                buffer.append(detail);
                buffer.append(")");
            }
            buffer.append("</li>");
        }
        buffer.append("</ul>");
    }

    private static String escapeHtml(String content) {
        return BookUtils.formatRevisionTitle(content);
    }
}
