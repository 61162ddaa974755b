/*
 * Turns the free-text TAGS attribute of every book into labels: it groups book ids by tag, then in
 * one transaction registers one new label per distinct tag and toggles it for each of that tag's
 * books. Any failure rolls back the whole registration and only prints the stack trace. Start and
 * end markers are printed to standard output.
 */
package com.zensario.book.exporter;

import com.zensario.base.tool.sql.TransactionManager;
import com.zensario.book.domain.Book;
import com.zensario.model.ModelDao;
import com.zensario.system.domain.Label;
import com.zensario.system.domain.LabelRegistry;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public final class LabelConfigurator {

    public final void configure() {
        // Collect the book ids of each tag from the TAGS attribute
        Map<String, Set<String>> tagMap = new HashMap<>();
        for (Book book : ModelDao.findAll(Book.class)) {
            String tags = (String) book.getAttribute("TAGS");
            if (StringUtils.isBlank(tags)) {
                continue;
            }
            // The character class splits on any single comma, pipe, semicolon, plus sign or
            // whitespace character, so "a, b" yields a, an empty token and b; the empty token is
            // skipped below.
            for (String tag : tags.split("[,|;|\\s+]")) {
                if (StringUtils.isBlank(tag)) {
                    continue;
                }

                // Tags are case-sensitive keys, and the set keeps a book once per tag even when it
                // lists that tag twice.
                if (!tagMap.containsKey((tag))) {
                    tagMap.put(tag, new HashSet<>());
                }
                tagMap.get(tag).add(book.getId());
            }
        }

        System.out.println("start_book_label_configuration_" + tagMap.size());
        TransactionManager transactionManager = new TransactionManager();
        try {
            transactionManager.begin();

            Label label;
            LabelRegistry registry = LabelRegistry.getInstance();
            for (Map.Entry<String, Set<String>> entry : tagMap.entrySet()) {
                label = new Label();
                label.setName(entry.getKey());
                registry.registerLabel(label);

                // Each book is toggled once per tag because the set holds no duplicate ids.
                for (String bookId : entry.getValue()) {
                    registry.toggleLabel(label.getId(), bookId);
                }
            }

            transactionManager.commit();
        } catch (Throwable e) {
            e.printStackTrace();
            transactionManager.rollback();
        }
        System.out.println("\nend_book_label_configuration");
    }
}
