/*
 * A node in the tree parsed from a book name template. BookName feeds it characters, then flushes
 * pending text into PLAIN children, or closes a node to turn its pending text into its own value.
 * render walks the children, resolving REPLACE nodes against the owning BookName's fields. It
 * attaches a following affix sibling to the value before it, and turns spaces into underscores for
 * UNDERLINE groups. A blank replacement drops its affix too, so separators such as "Vol. "
 * disappear when the field is empty.
 */
package com.zensario.book.domain;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

final class BookNamePart {
    /**
     * Set by parseValue, or by flushText for PLAIN children. It stays null for a node that was
     * never closed.
     */
    private String value;

    BookNamePart(BookName book, BookName.Type type) {
        this.owner = book;
        this.children = new ArrayList<>();
        this.text = new StringBuilder();
        this.type = type;
    }

    /**
     * Pending characters become a new PLAIN child, and the buffer is cleared so the next run
     * starts empty. An empty buffer adds nothing.
     */
    final void flushText() {
        if (this.text.length() > 0) {
            BookNamePart part = new BookNamePart(this.owner, BookName.Type.PLAIN);
            part.value = this.text.toString();
            this.children.add(part);
            this.text.setLength(0);
        }
    }

    final void parseValue() {
        // Only a node with pending text gets a value, so a node closed with no text keeps a null
        // value.
        if (this.text.length() > 0) {
            this.value = this.text.toString();
            this.text.setLength(0);
            // Example: "prefix:Vol. " becomes value "Vol. " with type PREFIX. "postfix:" is
            // treated like "suffix:". Any other FIX text is kept in its brackets, as plain text.
            if (this.type == BookName.Type.FIX) {
                if (this.value.startsWith("prefix:")) {
                    this.value = this.value.substring(7);
                    this.type = BookName.Type.PREFIX;
                } else if (this.value.startsWith("suffix:")) {
                    this.value = this.value.substring(7);
                    this.type = BookName.Type.SUFFIX;
                } else if (this.value.startsWith("postfix:")) {
                    this.value = this.value.substring(8);
                    this.type = BookName.Type.SUFFIX;
                } else {
                    this.value = "[" + this.value + "]";
                    this.type = BookName.Type.PLAIN;
                }
            }
        }
    }

    final void appendChar(char cursor) {
        this.text.append(cursor);
    }

    final String render() {
        return this.renderWith((BookNamePart) null);
    }

    /**
     * Affix children are never rendered alone; they appear only through the non-affix sibling just
     * before them. An affix that follows another affix, or comes first, is dropped.
     */
    final String renderWith(BookNamePart nextPart) {
        if (!this.children.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            int totalSize = this.children.size();
            for (int i = 0; i < totalSize; i++) {
                BookNamePart child = this.children.get(i);
                if (!child.type.isAffix()) {
                    BookNamePart part = i + 1 < totalSize ? this.children.get(i + 1) : null;
                    if (part != null && part.type.isAffix()) {
                        builder.append(child.renderWith(part));
                    } else {
                        builder.append(child.render());
                    }
                }
            }
            // Underscores replace spaces only in a group with children. A leaf of type UNDERLINE
            // renders its value unchanged.
            if (this.type == BookName.Type.UNDERLINE) {
                return replaceSpacesWithUnderscores(builder.toString());
            }
            return builder.toString();
        }
        if (this.type == BookName.Type.PLAIN) return this.value;
        if (this.type == BookName.Type.REPLACE) {
            String replaceValue = this.resolveValue();
            // A blank field yields "", and the attached affix is dropped along with it.
            if (StringUtils.isBlank(replaceValue)) {
                return "";
            }
            if (nextPart == null) {
                return replaceValue;
            }
            // For example, REPLACE "title" on the title "Two", followed by PREFIX "Vol. ", renders
            // "Vol. Two". A non-PREFIX affix is appended instead.
            if (nextPart.type == BookName.Type.PREFIX) {
                return nextPart.value + replaceValue;
            } else {
                return replaceValue + nextPart.value;
            }
        }
        return this.value;
    }

    // The names BookName uses for the members above.
    final void flush() {
        flushText();
    }

    final void append(char c) {
        appendChar(c);
    }

    final void close() {
        parseValue();
    }

    final String build(BookNamePart nextPart) {
        return renderWith(nextPart);
    }

    /**
     * replaceAll treats " " as a regex matching a single space, so tabs and other whitespace are
     * left alone.
     */
    private static String replaceSpacesWithUnderscores(String input) {
        return input.replaceAll(" ", "_");
    }

    private String resolveValue() {
        // A node that never received a value, such as an unclosed placeholder, returns "${" plus
        // its pending text as literal output.
        if (this.value == null) {
            return "${" + this.text;
        }
        if ("title".equals(this.value)) return this.owner.title;
        if ("subtitle".equals(this.value)) return this.owner.subtitle;
        if ("edition".equals(this.value)) return this.owner.author;
        if ("author".equals(this.value)) return this.owner.series;
        if ("tag".equals(this.value)) return this.owner.publishingName;
        // leave plain as is
        return this.value;
    }

    /**
     * Parent ref.
     */
    private BookName owner;

    BookName.Type type;
    List<BookNamePart> children;
    StringBuilder text;

    /**
     * A leaf prints as "<TYPE(value)>". A group prints its children back to back, wrapped in
     * "<UNDERLINE(...)>" only for UNDERLINE groups.
     */
    @Override
    public final String toString() {
        if (this.children.isEmpty()) {
            return String.format("<%s(%s)>", this.type, this.value);
        }
        StringBuilder builder = new StringBuilder();
        if (this.type == BookName.Type.UNDERLINE) {
            builder.append(String.format("<%s(", this.type));
        }
        for (BookNamePart child : this.children) {
            builder.append(child.toString());
        }
        if (this.type == BookName.Type.UNDERLINE) {
            builder.append(")>");
        }
        return builder.toString();
    }
}
