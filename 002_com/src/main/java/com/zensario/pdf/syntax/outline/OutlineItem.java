/*
 * One bookmark node, or the outline root when it has no title, written as a PDF dictionary.
 * Sibling links are set at construction and parent links by addChild; write turns them into
 * /Parent, /Prev, /Next, /First and /Last, so the tree must be complete before writing.
 */
package com.zensario.pdf.syntax.outline;

import com.zensario.pdf.PdfWriter;
import com.zensario.pdf.syntax.document.Document;
import com.zensario.pdf.syntax.objects.IndirectObject;
import com.zensario.pdf.syntax.objects.PdfString;
import com.zensario.util.AppEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * A node of the PDF outline (bookmarks).
 */
public final class OutlineItem extends IndirectObject {
    private String title;  // displayed title
    private String prefix; // text of the leading span, shown before the title
    private List children;
    private OutlineItem parent;
    private OutlineItem prev;
    private OutlineItem next;
    private String name;
    private String uri;
    private Destination destination;

    public OutlineItem(Document writer) {
        this(writer, (String)null);
    }

    private OutlineItem(Document writer, String title) {
        this(writer, null, null, null);
    }

    OutlineItem(Document writer, String title, OutlineItem previous, Destination destination) {
        super(writer);
        this.children = new ArrayList();

        if (title != null) {
            // '<span class="n">2.1</span>Intro' gives prefix '2.1' and title 'Intro'; 7 is the
            // length of '</span>'.
            int posEndSpan = title.indexOf("</span>");

            if (posEndSpan != -1) {
                this.title = title.substring(posEndSpan + 7);
                this.prefix = title.substring(0, posEndSpan).replaceFirst("<span class=\"(.)*\">", "").replaceFirst("</span>", " ");
            } else {
                this.title = title;
            }
        }

        if (previous != null) {
            this.prev = previous;
            // This makes the previous sibling's /Next point here.
            previous.next = this;
        }

        this.destination = destination;
    }

    private OutlineItem getChild(int index) {
        return (OutlineItem)children.get(index);
    }

    private String getTitle() {
        return title;
    }

    public final String getPlainTitle(boolean removeChapterNumberFromHeading) {
        // HTML entities are decoded before stripHtmlTags runs; a null title stays null through
        // unescapeHtml4.
        return AppEnvironment.stripHtmlTags(StringEscapeUtils.unescapeHtml4(title));
    }

    public final String getName() {
        // Null name and uri read back as empty strings.
        if (name == null) {
            return "";
        }
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getUri() {
        if (uri == null) {
            return "";
        }
        return uri;
    }

    public final void setUri(String uri) {
        this.uri = uri;
    }

    public final String getPrefix() {
        if (prefix == null) {
            return "";
        }

        return prefix;
    }

    private List getChildren() {
        return children;
    }

    private int countDescendants() {
        // Direct children plus, recursively, all of theirs: two children holding three
        // grandchildren give 5.
        int count = children.size();
        OutlineItem child;
        for (Iterator i = children.iterator(); i.hasNext(); count += child.countDescendants()) {
            child = (OutlineItem) i.next();
        }

        return count;
    }

    final void addChild(OutlineItem entry) {
        // Sets only the parent link; /First and /Last come from this list, /Prev and /Next from
        // the constructor.
        entry.parent = this;
        children.add(entry);
    }

    final Destination getDestination() {
        return destination;
    }

    @Override
    public final void write(PdfWriter w) throws IOException {
        // A null title marks the outline root, written as /Type /Outlines with no /Title.
        if (title == null) {
            put("/Type", "/Outlines");
        } else {
            String tempTitle = getPlainTitle(true);
            // The prefix joins the plain title with one space, e.g. '2.1 Intro'.
            PdfString titleStr =
                    new PdfString(prefix == null ? tempTitle : prefix + " " + tempTitle);

            put("/Title", titleStr);
        }

        if (parent != null) {
            put("/Parent", parent);
        }

        if (prev != null) {
            put("/Prev", prev);
        }

        if (next != null) {
            put("/Next", next);
        }

        if (children.size() > 0) {
            put("/First", children.get(0));
            put("/Last", children.get(children.size() - 1));
        }

        if (destination != null) {
            put("/Dest", destination);
        }

        super.write(w);
    }
}
