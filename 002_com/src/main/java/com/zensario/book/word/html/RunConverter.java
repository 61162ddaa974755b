/*
 * Turns the children of one Word paragraph element into an HTML string. Text runs become escaped
 * text wrapped in a tag taken from direct formatting or, failing that, the run's character style.
 * Drawing and embedded-object runs become image tags built from relationship targets. Footnote
 * references become inline cite elements, and hyperlinks become anchors. The currentTag field
 * carries the open wrapper from one text run to the next, so neighbouring runs with the same tag
 * share one element. Without setStyles, only direct formatting is used.
 */
package com.zensario.book.word.html;

import com.zensario.theme.StyleRegistry;
import com.zensario.util.AppEnvironment.XmlDocuments;

import java.io.File;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class RunConverter {

    /**
     * Maps r:id values from the package's document relationships file to hyperlink and image
     * targets.
     */
    private RelationshipResolver relationships;

    /**
     * Looks up footnote text by the w:id read from a footnote reference.
     */
    private FootnoteResolver footnotes;

    /**
     * Stays null until setStyles is called; while null, w:rStyle lookups are skipped.
     */
    private StyleResolver styles;

    private DirectStyleResolver directStyles;

    /**
     * Tag or custom style name of the wrapper left open by the last text run, or null when none is
     * open; it is read and rewritten by each appendRun call.
     */
    private String currentTag;

    /**
     * Both resolver paths are relative to dir, the root of the unpacked document package.
     */
    RunConverter(File dir, DirectStyleResolver directStyles) {
        this.relationships = new RelationshipResolver(new File(dir, "word/_rels/document.xml.rels"));
        this.footnotes = new FootnoteResolver(new File(dir, "word/footnotes.xml"));
        this.directStyles = directStyles;
    }

    final void setStyles(StyleResolver styles) {
        this.styles = styles;
    }

    final String toHtml(Element paragraph) {
        // Reset so a wrapper left over from the previous paragraph is not carried into this one.
        this.currentTag = null;

        StringBuilder builder = new StringBuilder();
        NodeList children = paragraph.getChildNodes();
        Element child;
        for (int index = 0; index < children.getLength(); index++) {
            child = (Element) children.item(index);
            // A run is handled by the first test that matches, in this order: text, drawing,
            // object, footnote reference. Runs that match none produce no output.
            if (child.getTagName().equals("w:r")) {
                if (child.getElementsByTagName("w:t").getLength() > 0) {
                    appendRun(builder, child);
                } else if (child.getElementsByTagName("w:drawing").getLength() > 0) {
                    appendImage(builder, child);
                } else if (child.getElementsByTagName("w:object").getLength() > 0) {
                    appendImage(builder, child);
                } else if (child.getElementsByTagName("w:footnoteReference").getLength() > 0) {
                    appendFootnote(builder, child);
                }

            } else if (child.getTagName().equals("w:hyperlink")) {
                appendHyperlink(builder, child);
            }
        }

        // Close the wrapper left open by the last text run. Custom styles were opened as span
        // elements, so they close with a span.
        if (currentTag != null) {
            if (StyleRegistry.isCustomStyle(currentTag)) {
                builder.append("</span>");
            } else {
                builder.append("</" + currentTag + ">");
            }
        }

        return builder.toString();
    }

    private void appendRun(StringBuilder builder, Element run) {
        String text;
        // An empty run returns before currentTag is touched, so an open wrapper continues across
        // it.
        if (StringUtils.isEmpty(text = run.getTextContent())) {
            return;
        }

        // A whitespace-only run closes any open wrapper and is written unwrapped. Two runs with
        // tag t around a space give <t>a</t> <t>b</t>, not a single element.
        if (StringUtils.isBlank(text)) {
            if (currentTag != null) {
                if (StyleRegistry.isCustomStyle(currentTag)) {
                    builder.append("</span>");
                } else {
                    builder.append("</" + currentTag + ">");
                }
                currentTag = null;
            }
            builder.append(text);
            return;
        }

        String tag = null;

        // Direct formatting wins; the character style is only consulted when it yields null.
        tag = getDirectStyle(run);

        if (styles != null) {
            if (tag == null) {
                NodeList styleElements;
                //checks whether there is an inherent character style
                if ((styleElements = run.getElementsByTagName("w:rStyle")).getLength() > 0) {
                    Element style = (Element) styleElements.item(0);
                    tag = styles.styleName(style.getAttribute("w:val"));
                }
            }
        }

        // Four transitions: none to tag opens the tag; open to none closes it; open to a different
        // tag closes it and opens the new one; the same tag writes nothing, so the text joins the
        // open element.
        if (currentTag == null) {
            if (tag != null) {
                if (StyleRegistry.isCustomStyle(tag)) {
                    builder.append("<span class=\"" + tag + "\">");
                } else {
                    builder.append("<" + tag + ">");
                }
            }

        } else if (tag == null) {
            if (StyleRegistry.isCustomStyle(currentTag)) {
                builder.append("</span>");
            } else {
                builder.append("</" + currentTag + ">");
            }

        } else if (!tag.equals(currentTag)) {
            if (StyleRegistry.isCustomStyle(currentTag)) {
                builder.append("</span>");
            } else {
                builder.append("</" + currentTag + ">");
            }
            if (StyleRegistry.isCustomStyle(tag)) {
                builder.append("<span class=\"" + tag + "\">");
            } else {
                builder.append("<" + tag + ">");
            }
        }

        // escape angle brackets in the text
        text = text.replaceAll("<", "&lt;");
        text = text.replaceAll(">", "&gt;");
        builder.append(text);

        // Recorded even when null, so the next run can decide whether to continue, switch or close
        // the wrapper.
        this.currentTag = tag;
    }

    private void appendImage(StringBuilder builder, Element run) {
        String imageReference = resolveImage(run);
        if (imageReference != null) {
            // Nothing is written when no image target is resolved.
            builder.append("<img src=\"/r/image/get/" + imageReference + "\"/>");
        }
    }

    private void appendFootnote(StringBuilder builder, Element run) {
        // The id comes from the run's w:footnoteReference. Missing or empty footnote text writes
        // nothing.
        String footnoteReference = XmlDocuments.attributeValue(run.getElementsByTagName("w:footnoteReference"), "w:id");
        String text;
        if (StringUtils.isNotEmpty(text = footnotes.textFor(footnoteReference))) {
            builder.append("<cite><span>" + escapeHtml(text) + "</span></cite>");
        }
    }

    private void appendHyperlink(StringBuilder builder, Element link) {
        String fkId = link.getAttribute("r:id");
        String url = relationships.hyperlinkTarget(fkId);
        // Takes the text of all descendants, so styling on the link's inner runs is dropped.
        String text = link.getTextContent().replaceAll("<", "&lt;").replaceAll(">", "&gt;");

        // With no target, or a script scheme, only the link text is kept.
        if (StringUtils.isEmpty(url) || hasScriptScheme(url)) {
            builder.append(text);
        } else {
            builder.append("<a href=\"" + escapeHtml(url) + "\" class=\"link\">" + text + "</a>");
        }
    }

    /**
     * Strips every character at or below a space, such as whitespace and control characters, and
     * lowercases with the root locale before testing the prefix. For example, " Java\tScript:x"
     * becomes "javascript:x" and returns true.
     */
    private static boolean hasScriptScheme(String url) {
        StringBuilder compact = new StringBuilder();
        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            if (c > ' ') {
                compact.append(c);
            }
        }
        String normalized = compact.toString().toLowerCase(Locale.ROOT);
        return normalized.startsWith("javascript:") || normalized.startsWith("vbscript:");
    }

    /**
     * The ampersand is replaced first so the entities added later are not escaped again. For
     * example, a<b&" becomes a&lt;b&amp;&quot;.
     */
    private static String escapeHtml(String value) {
        return value.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;");
    }

    private String getDirectStyle(Element run) {
        return directStyles.styleOf(run);
    }

    private String resolveImage(Element run) {
        // Tries the DrawingML blip's r:embed first, then falls back to the VML imagedata r:id used
        // inside w:object runs.
        String fkId = XmlDocuments.attributeValue(run.getElementsByTagName("a:blip"), "r:embed");
        if (StringUtils.isBlank(fkId)) {
            fkId = XmlDocuments.attributeValue(run.getElementsByTagName("v:imagedata"), "r:id");
        }
        return relationships.imageTarget(fkId);
    }

}
