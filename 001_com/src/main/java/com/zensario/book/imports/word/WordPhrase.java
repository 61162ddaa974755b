/*
 * Builds the HTML for one phrase from ordered parts. Each add method appends a part through
 * addSegment, which merges neighbouring blanks and same-style character runs, and toHtml
 * concatenates the parts. Callout, link, image and footnote parts store ready HTML, while
 * character parts store a tag or style name in link.
 */
package com.zensario.book.imports.word;

import java.util.ArrayList;
import java.util.List;

import com.zensario.theme.UserStyleRegistry;
import org.apache.commons.lang3.StringUtils;

final class WordPhrase {

    /**
     * Kind of a part of a phrase.
     */
    enum Type {
        PLAIN, CHARACTER, BLANK, LINE_BREAK, CALLOUT, LINK, IMAGE, FOOTNOTE
    }

    /**
     * Shared by every phrase; addSegment only appends into blank and character parts, so this one
     * is never merged into.
     */
    private static final PhrasePart lineBreak = new PhrasePart(Type.LINE_BREAK, "\n");

    private List<PhrasePart> segments = new ArrayList<>();

    final String toHtml() {

        StringBuilder html = new StringBuilder();
        for (PhrasePart part : segments) {
            // A character part whose name is a user style becomes a span with that class; any
            // other name is used as the tag itself, such as 'strong'.
            html.append(part.type == Type.CHARACTER ?
                    (UserStyleRegistry.isUserStyleName(part.link) ?
                            "<span class=\"" + part.link + "\">" + part.text + "</span>" :
                            "<" + part.link + ">" + part.text + "</" + part.link + ">") : part.text);
        }

        return html.toString();
    }

    final void addText(String link, String text) {
        // Text styled 'label' is dropped.
        if (link == null) {
            addSegment(new PhrasePart(Type.PLAIN, text));
        } else if (!"label".equals(link)) {
            addSegment(new PhrasePart(Type.CHARACTER, link, text));
        }
    }

    final void addBlank(String text) {
        addSegment(new PhrasePart(Type.BLANK, text));
    }

    final void addLineBreak() {
        addSegment(lineBreak);
    }

    final void addCallout(int callout) {
        // The value -1 means no callout.
        if (callout != -1) {
            addSegment(new PhrasePart(Type.CALLOUT, String.format("<span class=\"callout\">%d</span>", callout)));
        }
    }

    final void addLink(String url, String text) {
        addSegment(new PhrasePart(Type.LINK, "<a href=\"" + url + "\" class=\"link\">" + text + "</a>"));
    }

    final void addImage(String rId) {
        if (rId != null) {
            addSegment(new PhrasePart(Type.IMAGE, "<img src=\"/r/image/get/" + rId + "\"/>"));
        }
    }

    final void addFootnote(String content) {
        if (StringUtils.isNotBlank(content)) {
            addSegment(new PhrasePart(Type.FOOTNOTE, "<cite><span>" + content + "</span></cite>"));
        }
    }

    final void clear() {
        segments.clear();
    }

    private void addSegment(PhrasePart part) {
        if (segments.isEmpty()) {
            segments.add(part);
        } else if (part.type == Type.BLANK) {
            PhrasePart lastPart = segments.get(segments.size() - 1);
            if (lastPart.type == Type.BLANK) {
                lastPart.append(part);
            } else {
                segments.add(part);
            }
        } else if (part.type == Type.CHARACTER) {
            PhrasePart lastPart = segments.get(segments.size() - 1);
            // Character parts of the same style that sit next to each other are merged.
            if (lastPart.type == Type.CHARACTER && part.link.equals(lastPart.link)) {
                lastPart.append(part);
            } else if (lastPart.type == Type.BLANK && segments.size() > 1) {
                PhrasePart previousPart = segments.get(segments.size() - 2);
                if (previousPart.type == Type.CHARACTER && part.link.equals(previousPart.link)) {
                    previousPart.append(lastPart);
                    previousPart.append(part);
                    segments.remove(segments.size() - 1);
                } else {
                    segments.add(part);
                }
            } else {
                segments.add(part);
            }
        } else {
            segments.add(part);
        }
    }
}
