/*
 * Supplies the glossaries as items sorted by name ignoring case through Glossary.compareTo, each
 * built by createItem from the glossary's name and id; sorting the copy from getGlossaries leaves
 * the cache untouched.
 */
package com.zensario.book.glossary;

import com.zensario.base.domain.AbstractGroupModelHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class GlossaryModelHandler extends AbstractGroupModelHandler {

    @Override
    public final List getItems() {
        List list = new ArrayList();
        List list1 = GlossaryCache.getInstance().getGlossaries();
        Collections.sort(list1);
        for (Iterator iterator = list1.iterator(); iterator.hasNext(); ) {
            Glossary glossary = (Glossary) iterator.next();
            list.add(createItem(glossary.getName(), glossary.getId()));
        }

        return list;
    }
}
