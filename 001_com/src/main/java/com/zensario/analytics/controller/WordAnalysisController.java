/*
 * Renders word counts for a book as HTML. WordCounter counts words in the book named by the second
 * path segment, using the third segment. The words are split into up to three ul columns inside a
 * word_analysis div. Each word is HTML-escaped and followed by its count in italics.
 */
package com.zensario.analytics.controller;

import com.zensario.analytics.domain.WordCounter;
import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.book.BookRepository;
import com.zensario.book.controller.BookAccessHandler;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

@Route(path = "/word_analysis")
public class WordAnalysisController extends RequestController {
    @AccessControl2(roles = Role.WRITER, handler = BookAccessHandler.class, tags = {"owner", "collaborator", "reviewer"})
    public void get() {
        Map<String, Integer> wordCountMap = new WordCounter().countWords(
                BookRepository.findBook(getPathSegment(2)), getPathSegment(3));

        write(html -> {
            // An empty map writes nothing at all, and returning here also keeps maxWordsPerColumn
            // from being 0, which would make the division below throw.
            if (wordCountMap.isEmpty()) {
                return;
            }

            html.openTag(new Object[]{"div", "class", "word_analysis"});
            Set<String> wordSet = wordCountMap.keySet();

            // Split the words into three columns of roughly equal size
            int maxWordsPerColumn = (int) Math.ceil(wordCountMap.size() / 3f);
            // A lambda can't change a local int, so the running index is kept in an AtomicInteger
            // and handed out in the key set's iteration order.
            AtomicInteger index = new AtomicInteger(0);
            wordSet.stream()
                    .collect(Collectors.groupingBy(w -> index.getAndIncrement() / maxWordsPerColumn))
                    .values().forEach(v -> {
                html.openTag(new Object[]{"ul"});
                v.forEach(word -> {
                    html.openTag(new Object[]{"li"}).appendEscapedHtml(word)
                            .openTag(new Object[]{"i"}).appendObject(wordCountMap.get(word))
                            .openTag(new Object[]{"/i"});
                });
                html.openTag(new Object[]{"/ul"});
            });

            html.openTag(new Object[]{"/div"});
        });
    }
}
