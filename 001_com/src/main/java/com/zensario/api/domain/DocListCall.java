/*
 * Lists the documents the caller may see as JSON, under "documents". It gathers published books
 * when the caller can access the published target, plus each id in the request's "doc" array that
 * the caller may access and that exists. A map keyed by book id removes duplicates, and the result
 * is sorted by title.
 */
package com.zensario.api.domain;

import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.DocumentTarget;
import com.zensario.json.JsonArray;
import com.zensario.json.JsonMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DocListCall extends ApiCallBase {
    
    @Override
    public final void execute() {
        JsonArray documents = new JsonArray();
        
        Map<String, Book> docMap = new HashMap<>();
        
        // published
        if (api.canAccessDoc(DocumentTarget.PUBLISHED.toString())) {
            // Published books are gathered first, so a requested id that is already published
            // skips the access check and the lookup.
            BookRepository.findPublicBooksByTitle().forEach(b -> docMap.put(b.getId(), b));
        }
        // requested
        api.getJson().getArray("doc").forEachString(docId -> {
            // Skips ids already gathered, whether they are published or a repeat in the request,
            // so each book appears once.
            if (docMap.containsKey(docId)) return;
            if (!api.canAccessDoc(docId)) return;
            Book book = BookRepository.findBook(docId);
            if (book == null) return;
            docMap.put(book.getId(), book);
        });
        
        List<Book> docList = new ArrayList<>(docMap.values());
        
        // The map's iteration order is unspecified, so sorting by title gives a stable output
        // order.
        Collections.sort(docList, (d1, d2) -> {
            return d1.getTitle().compareTo(d2.getTitle());
        });
        
        docList.forEach(doc -> documents.add(doc.toJson(JsonMode.API_LIST)));
        
        put("documents", documents);
    }
}
