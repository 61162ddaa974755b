/*
 * Holds every index group by key and routes each marked name to its group. One marker can name
 * several entries separated by ';', and each gets the same locator. A group's key is the initial
 * of the name, or of its sort key when '@' comes before any ':'. getGroups orders groups by
 * IndexGroup.compareTo, not by the TreeMap's own key order.
 */
package com.zensario.book.index;

import com.zensario.base.tool.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class IndexGroupMap
{
    private Map groups = new TreeMap();

    public final List<IndexGroup> getGroups()
    {
        List groups = new ArrayList(this.groups.values());
        Collections.sort(groups);

        return groups;
    }

    private IndexGroup getGroup(String key)
    {
        return (IndexGroup) this.groups.get(key);
    }

    public final void addReference(String entryName, IndexReference locator)
    {
        addLocator(entryName, locator);
    }

    public final void addLocator(String entryName, IndexReference locator)
    {
        if (entryName.contains(";"))
        {
            for (Iterator it = TextUtils.splitEscaped(entryName, ';').iterator(); it.hasNext();)
            {
                String name = (String) it.next();
                addLocatorToGroup(name, locator);
            }
        }
        else
        {
            addLocatorToGroup(entryName, locator);
        }
    }

    private void addLocatorToGroup(String name, IndexReference locator)
    {
        name = name.trim();

        String groupKey = groupKeyOf(name);
        // Names with no initial are dropped silently.
        if (groupKey == null)
        {
            return;
        }

        IndexGroup group = (IndexGroup) this.groups.get(groupKey);
        if (group == null)
        {
            group = new IndexGroup(groupKey);
            this.groups.put(groupKey, group);
        }

        group.addLocator(name, locator);
    }

    public final boolean isEmpty()
    {
        return this.groups.isEmpty();
    }

    /**
     * A missing group is created here, and the group lookup creates missing entries, so a see line
     * that names an unmarked term adds that term.
     */
    public final IndexEntry findEntry(String name)
    {
        name = name.trim();

        String groupKey = groupKeyOf(name);
        if (groupKey == null)
        {
            return null;
        }

        IndexGroup group = (IndexGroup) this.groups.get(groupKey);
        if (group == null)
        {
            group = new IndexGroup(groupKey);
            this.groups.put(groupKey, group);
        }

        return group.findEntry(name);
    }

    private static String groupKeyOf(String name)
    {
        name = name.trim();

        // 'Aether@Ether:Gas' is grouped by the initial of 'Ether:Gas', since its '@' comes before
        // the first ':'. 'Gas:Ae@Ether' keeps the whole name, because its '@' belongs to a
        // sub-entry.
        if (name.contains("@"))
        {
            int colonIndex = name.indexOf(':');
            int atIndex = name.indexOf('@');
            if ((colonIndex == -1) || (atIndex < colonIndex))
            {
                name = name.substring(atIndex + 1);
            }
        }

        String key = TextUtils.getInitial(name);
        if (key == null)
        {
            return null;
        }

        // Double consonants are grouped under their plain consonant.
        if (key.equals("ㄲ"))
        {
            key = "ㄱ";
        }
        else if (key.equals("ㄸ"))
        {
            key = "ㄷ";
        }
        else if (key.equals("ㅃ"))
        {
            key = "ㅂ";
        }
        else if (key.equals("ㅆ"))
        {
            key = "ㅅ";
        }
        else if (key.equals("ㅉ"))
        {
            key = "ㅈ";
        }

        return key;
    }
}
