/*
 * Removes empty links from every chapter element of the book named by -b. Object elements are
 * skipped, image elements are cleaned in their caption, and all others in their content.
 * filterContent saves each element it changes, and the reply gives the number of changed elements.
 */
package com.zensario.system.commands;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Console command(-b <book-id>) to remove empty links from the book.
 */
public final class OptimizeDocCommand extends Command {

    private String emptyLinkRegex;

    private Pattern emptyLinkPattern;

    public OptimizeDocCommand() {
        // Matches an a tag with at least one character of attributes and only whitespace inside.
        // "<a href=x> </a>" matches, while "<a></a>" and "<a href=x><b>y</b></a>" do not.
        this.emptyLinkRegex= "<a[^>]+>\\s{0,}</a>";
        this.emptyLinkPattern= Pattern.compile(this.emptyLinkRegex);
    }

    @Override
    public final String getCommandNames() {
        return "optimize-doc";
    }

    @Override
    public final void execute(final CommandLine command) {
        String bookId= command.getOption("b");

        if (StringUtils.isBlank(bookId)) {
            command.error(I18n.formatCurrent("console.option_required", "-b"));
            return;
        }

        Book book= BookRepository.findBook(bookId);

        if (book == null) {
            command.error("Book not found");
            return;
        }

        int count= 0;
        boolean changed;

        for (Chapter chapter: book.getChapters()) {
            for (ChapterElement element: chapter.getElements()) {
                // Object elements are never checked.
                if (!element.isObject()) {
                    if (element.isImage()) {
                        changed= filterContent(element, element.getConfigText("caption"));
                    } else {
                        changed= filterContent(element, element.getContent());
                    }

                    if (changed) {
                        count++;
                    }
                }
            }
        }

        // The count is of changed elements, not of links removed; an element with three empty
        // links counts once.
        command.output(count + " changed.");
    }

    /**
     * Removes empty links from the content, stores it back into the element
     * (caption for images) and saves the element.
     *
     * @return whether the element was changed
     */
    private boolean filterContent(ChapterElement element, String content) {
        Matcher matcher;

        if (StringUtils.isBlank(content)) {
            return false;
        }

        matcher= this.emptyLinkPattern.matcher(content);

        // Checking for a match first means elements without empty links are not saved.
        if (!matcher.find()) {
            return false;
        }

        // replaceAll removes every match in the text, not only the one found above.
        content= content.replaceAll(this.emptyLinkRegex, StringUtils.EMPTY);

        if (element.isImage()) {
            element.setConfig("caption", content);
        } else {
            element.setContent(content);
        }

        element.save();

        return true;
    }

}
