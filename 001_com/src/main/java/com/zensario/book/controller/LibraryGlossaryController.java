/*
 * Returns one glossary's terms as JSON for a library's glossary menu. Segment 2 is the library id
 * and segment 3 the glossary id, and the request goes on only if the library has a glossary menu
 * item for that id and the glossary cache returns it. An unpublished library requires a signed-in
 * owner or collaborator of the glossary. Terms are read in the library's locale and sorted by
 * name, then grouped by initial sound for languages TextUtils supports, or otherwise returned as
 * one flat list.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.User;
import com.zensario.base.tool.text.TextUtils;
import com.zensario.book.domain.Publishing;
import com.zensario.book.glossary.Glossary;
import com.zensario.book.glossary.GlossaryCache;
import com.zensario.book.glossary.TermEntry;
import com.zensario.book.library.Library;
import com.zensario.book.library.LibraryItem;
import com.zensario.book.library.LibraryType;
import com.zensario.model.ModelDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

@Route(value = "/library_glossary")
public class LibraryGlossaryController extends RequestController
{
    public void get()
    {
        final Library library;
        if ((library = Library.loadById(getPathSegment(2))) == null) {
            sendNotFound();
            return;
        }

        // This finds glossary menu items of this library that point at the requested glossary;
        // none means the glossary is not part of this library.
        final List items = ModelDao.findAllWhere(LibraryItem.class, condition -> {
            condition.addEqualModel("R_LIBRARY_ID", library);
            condition.addEqual("R_BOOK_ID", getPathSegment(3));
            condition.addEqual("R_TYPE", LibraryType.MENU_GLOSSARY);
        });
        if (items.isEmpty()) {
            sendNotFound();
            return;
        }
        final Glossary glossary;
        if ((glossary = GlossaryCache.getInstance().getGlossary(getPathSegment(3))) == null) {
            sendNotFound();
            return;
        }
        final Publishing publishing;
        final User user;
        // A published library skips the user check entirely.
        if ((publishing = library.getPublishing()) == null) {
            if ((user = getUser()) == null || !glossary.isOwnerOrCollaborator(user)) {
                sendUnauthorized();
                return;
            }
        }
        final Locale locale;
        final List<TermEntry> entries;
        locale = library.getLocale();
        entries = new ArrayList<>();
        entries.addAll(glossary != null ? glossary.getSortedTermEntries(locale) : Collections.emptyList());
        // The terms are sorted again with String.compareTo, which is case-sensitive, so "Zeta"
        // sorts before "alpha".
        Collections.sort(entries, (first, second) -> first.getName().compareTo(second.getName()));
        if (TextUtils.isSupportedLanguage(locale)) {
            // Group the terms by the initial sound of their names
            final Map<String, List<TermEntry>> categories;
            // A TreeMap keeps the groups in key order, so the JSON lists initial sounds sorted.
            categories = new TreeMap<>();
            for (TermEntry entry : entries) {
                final String initial;
                // Terms with no initial are left out of the grouped output, though the flat branch
                // would keep them.
                if ((initial = TextUtils.getInitial(entry.getName())) == null) {
                    continue;
                }
                List<TermEntry> group;
                if ((group = categories.get(initial)) == null) {
                    categories.put(initial, (group = new ArrayList()));
                }
                group.add(entry);
            }
            writeJsonObject(json -> {
                // This marks the grouped shape: entries holds objects, each with an initialSound
                // and its own entries array of terms.
                json.putBoolean("supportInitialSound", true);
                json.put("name", glossary.getName());
                json.putArray("entries", categoryArray -> {
                    categories.entrySet().forEach(category -> {
                        categoryArray.addObject(categoryJson -> {
                            categoryJson.put("initialSound", category.getKey());
                            categoryJson.putArray("entries", termArray -> {
                                category.getValue().forEach(term -> termArray.add(term.toJson()));
                            });
                        });
                    });
                });
            });
        } else {
            // The flat shape has no supportInitialSound field, and entries holds the terms
            // directly in sorted order.
            writeJsonObject(json -> {
                json.put("name", glossary.getName());
                json.putArray("entries", termArray -> {
                    entries.forEach(term -> termArray.add(term.toJson()));
                });
            });
        }
    }
}
