package com.zensario.book.domain;

import com.zensario.base.web.html.EscapeMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Renders a book name from a template that may hold ${...} placeholders, [...] groups and
 * underline(...).
 */
public final class BookName {

    private String template;
    String title, subtitle, author, series, publishingName;

    public BookName(Book book) {
        this(book, null);
    }

    BookName(Book book, String template) {
        this(book, null, template, EscapeMode.MD);
    }

    BookName(Book book, Publishing publishing, String template) {
        this(book, publishing, template, EscapeMode.MD);
    }

    BookName(Book book, String template, EscapeMode escapeMode) {
        this(book, null, template, escapeMode);
    }

    /**
     * A null template falls back to "${title}", and every null field becomes "" so rendering never
     * meets null. publishingName is only filled for time-tag publishings.
     */
    private BookName(Book book, Publishing publishing, String template, EscapeMode escapeMode) {
        if (template == null) {
            template = "${title}";
        }
        this.template = template;

        this.title = book.getEscapedTitle(escapeMode);
        if (title == null) {
            title = "";
        }
        this.subtitle = book.getEscapedSubtitle(EscapeMode.TRUE);
        if (subtitle == null) {
            subtitle = "";
        }
        this.author = book.getEscapedEdition(EscapeMode.TRUE);
        if (author == null) {
            author = "";
        }
        this.series = book.getEscapedAuthor(EscapeMode.TRUE);
        if (series == null) {
            series = "";
        }
        if (publishing != null && publishing.isTimeTag()) {
            this.publishingName = publishing.getName();
        }
        if (publishingName == null) {
            publishingName = "";
        }
    }

    /**
     * Index 0 is the innermost open element. Since root is added first, it stays at the end.
     */
    private List<BookNamePart> stack = new ArrayList<>();

    public final String render() {
        BookNamePart root = new BookNamePart(this, Type.ROOT);
        stack.clear();
        stack.add(root);
        int len = template.length();
        for (int i = 0; i < len; i++) {
            char c = template.charAt(i);
            // A "$" not followed by "{" is kept together with the next character, and a trailing
            // "$" is kept alone.
            if (c == '$') {
                if (i + 1 < len) {
                    char n = template.charAt(i + 1);
                    if (n == '{') {
                        // Text read so far belongs to the enclosing element, so it is flushed
                        // before the placeholder child opens.
                        stack.get(0).flush();
                        BookNamePart replace = new BookNamePart(this, Type.REPLACE);
                        stack.get(0).children.add(replace);
                        stack.add(0, replace);
                        i++;
                    } else {
                        stack.get(0).append(c);
                        stack.get(0).append(n);
                        i++;
                    }
                } else {
                    stack.get(0).append(c);
                }
            } else if (c == '}') {
                stack.get(0).close();
                stack.remove(0);
            } else if (c == '(') {
                BookNamePart current = stack.get(0);
                // "underline(" turns the current element into an underline element
                if ("underline".equals(current.text.toString())) {
                    current.type = Type.UNDERLINE;
                    current.text.setLength(0);
                } else {
                    current.append(c);
                }
            } else if (c == '[') {
                stack.get(0).flush();
                BookNamePart fixPart = new BookNamePart(this, Type.FIX);
                stack.get(0).children.add(fixPart);
                stack.add(0, fixPart);
            } else if (c == ']') {
                stack.get(0).close();
                stack.remove(0);
            } else {
                stack.get(0).append(c);
            }
        }
        // Text after the last bracket is flushed before root is closed and built.
        root.flush();
        root.close();
        return root.build(null);
    }

    /** Kinds of parts of a parsed name. PREFIX and SUFFIX attach to the placeholder before them. */
    enum Type {
        ROOT, PLAIN, REPLACE, FIX, PREFIX, SUFFIX, UNDERLINE;

        final boolean isAffix() {
            return this == PREFIX || this == SUFFIX;
        }
    }
}
