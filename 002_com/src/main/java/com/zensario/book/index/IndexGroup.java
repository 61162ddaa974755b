/*
 * Holds one initial-letter group of the index, with its top-level entries keyed by raw name.
 * addLocator decodes the marker syntax: a colon path picks nested entries, a brace group sets
 * style, and a trailing '(' or ')' opens or closes a page range. Open ranges wait in pendingRanges
 * until their end arrives. Group ordering puts Symbols, then Numbers, before the other keys.
 */
package com.zensario.book.index;

import com.zensario.base.tool.text.TextUtils;
import com.zensario.base.tool.text.TextPair;
import com.zensario.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class IndexGroup implements Comparable
{
    private String displayName;

    private String key;

    private Map entriesByKey;

    /**
     * When an entry opens a second range before the first closes, only the newer range stays here;
     * the older one remains in the entry with no end.
     */
    private Map pendingRanges;

    IndexGroup(String key)
    {
        // The random token is the group's anchor id, tying the group list to the group heading; it
        // differs for each instance.
        this.displayName = AppUtils.randomHexToken();

        this.key = key;
        this.entriesByKey = new HashMap();
        this.pendingRanges = new HashMap();
    }

    final IndexEntry findEntry(String name)
    {
        name = name.trim();
        return resolveEntry(name);
    }

    final void addLocator(String name, IndexReference locator)
    {
        name = name.trim();

        // A trailing "(" opens a page range, a trailing ")" closes it; a backslash escapes either.
        if (name.endsWith(")") && name.indexOf('(') == -1)
        {
            // A close marker counts only when the name has no '(' at all, so 'Java (language)' is
            // a plain entry. 'Java)' closes the range opened by 'Java(', while 'Java\)' is
            // unescaped to 'Java)' and indexed as a plain name.
            if (!name.endsWith("\\)"))
            {
                closeRange(name, locator);
                return;
            }

            name = name.substring(0, name.length() - 2) + ")";
        }

        boolean openRange = false;
        if (name.endsWith("("))
        {
            if (name.endsWith("\\("))
            {
                name = name.substring(0, name.length() - 2) + "(";
            }
            else
            {
                name = name.substring(0, name.length() - 1);
                openRange = true;
            }
        }

        // For an open marker the range itself goes into the entry, so closing it later updates
        // what the entry already holds.
        IndexEntry entry = this.resolveEntry(name);
        if (entry != null)
        {
            if (openRange)
            {
                PageRange range = new PageRange(locator);
                this.pendingRanges.put(name, range);
                entry.addLocator(range);
            }
            else
            {
                entry.addLocator(locator);
            }
        }
    }

    /**
     * Strips the ')' and ends the pending range of that name; with no pending range the closing
     * locator is discarded.
     */
    private String closeRange(String name, IndexReference locator)
    {
        name = name.substring(0, name.length() - 1);
        PageRange range = (PageRange) this.pendingRanges.remove(name);
        if (range != null)
        {
            range.setEnd(locator);
        }

        return name;
    }

    /**
     * Missing entries on the path are created, so lookups add entries too. 'Java:Streams' gets or
     * creates top entry Java, then its child Streams; the split honors escaped colons.
     */
    private IndexEntry resolveEntry(String name)
    {
        IndexEntry entry = null;

        if (name.contains(":"))
        {
            for (Iterator its = TextUtils.splitEscaped(name, ':').iterator(); its.hasNext();)
            {
                String subname = (String) its.next();
                entry = resolveSubEntry(entry, subname);
            }
        }

        else
        {
            entry = resolveSubEntry(null, name);

        }

        return entry;
    }

    /**
     * The style is set even on an existing entry, so the last styled marker wins. Top-level
     * entries are keyed by the name after the style is removed.
     */
    private IndexEntry resolveSubEntry(IndexEntry parentEntry, String subname)
    {
        String name = subname.trim();

        String style = null;
        if (name.contains("{"))
        {
            TextPair pair = TextUtils.parseGroups(name, '{', '}');
            name = pair.getKey();
            style = pair.getValue();
        }

        IndexEntry entry = null;
        if (parentEntry == null)
        {
            entry = (IndexEntry) this.entriesByKey.get(name);
            if (entry == null)
            {
                entry = new IndexEntry(name, style);
                this.entriesByKey.put(name, entry);
            }
        }
        else
        {
            entry = parentEntry.getOrAddSubEntry(name);
        }

        if (style != null)
        {
            entry.setStyle(style);
        }

        return entry;
    }

    public final String getDisplayName()
    {
        return this.displayName;
    }

    public final String getLabel()
    {
        return this.key;
    }

    public final String getKey()
    {
        return this.key;
    }

    public final List getSortedEntries()
    {
        return getSortedEntries(SortOrder.LETTER_BY_LETTER);
    }

    /**
     * A null order falls back to letter-by-letter, which is what IndexBuilder passes when the book
     * has no index element.
     */
    public final List<IndexEntry> getSortedEntries(SortOrder sortOrder)
    {
        if (sortOrder == null)
        {
            sortOrder = SortOrder.LETTER_BY_LETTER;
        }

        List sortedEntries = new ArrayList(this.entriesByKey.values());

        for (Iterator it = sortedEntries.iterator(); it.hasNext();)
        {
            IndexEntry entry = (IndexEntry) it.next();
            entry.normalizeSortKey(sortOrder);
        }

        Collections.sort(sortedEntries);

        return sortedEntries;
    }

    private int compareGroupKeys(IndexGroup g)
    {
        if ("Symbols".equals(this.key))
        {
            return -1;
        }

        if ("Symbols".equals(g.key))
        {
            return 1;
        }

        if ("Numbers".equals(this.key))
        {
            return -1;
        }

        if ("Numbers".equals(g.key))
        {
            return 1;
        }

        return this.key.compareTo(g.key);
    }

    /**
     * Any 'Symbols' key sorts first, then 'Numbers', then the rest in plain String order.
     */
    @Override
    public final int compareTo(Object obj)
    {
        IndexGroup g = (IndexGroup) obj;

        if ("Symbols".equals(this.key))
        {
            return -1;
        }

        if ("Symbols".equals(g.key))
        {
            return 1;
        }

        if ("Numbers".equals(this.key))
        {
            return -1;
        }

        if ("Numbers".equals(g.key))
        {
            return 1;
        }

        return this.key.compareTo(g.key);
    }
}
