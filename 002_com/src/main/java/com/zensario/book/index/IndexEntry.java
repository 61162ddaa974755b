/*
 * Holds one index term: its shown name, sort key, optional style letters, locators and nested
 * sub-entries. The constructor splits an optional name@sortkey form and takes the current
 * numbering mode, which later picks the page suffix in getLocatorsText. Sorting runs
 * normalizeSortKey, which rewrites sortKey in place, and then compareTo, which compares the
 * rewritten keys as strings. A see-also target is appended after sorting as an extra, last
 * sub-entry.
 */
package com.zensario.book.index;

import com.zensario.base.tool.text.TextUtils;
import com.zensario.theme.context.BlockKind;
import com.zensario.theme.context.NumberingContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class IndexEntry implements Comparable
{
    private String name;

    private String sortKey;

    private String style;

    private Map subEntries = new HashMap();

    private List locators = new ArrayList();

    private String seeTarget;

    private String seeAlsoTarget;

    private BlockKind kind;

    IndexEntry(String name)
    {
        this(name, null);
    }

    /**
     * With '@', the first piece is shown and the second sorts: 'Mc Donald@MacDonald' shows 'Mc
     * Donald' and sorts as 'MacDonald'. If the escaped split gives one piece, it serves as both;
     * pieces after the second are ignored.
     */
    IndexEntry(String name, String style)
    {
        if (name.contains("@"))
        {
            List pair = TextUtils.splitEscaped(name, '@');
            if (pair.size() == 1)
            {
                this.name = (String) pair.get(0);
                this.sortKey = (String) pair.get(0);
            }
            else
            {
                this.name = (String) pair.get(0);
                this.sortKey = (String) pair.get(1);
            }
        }
        else
        {
            this.name = name;
            this.sortKey = name;
        }

        this.style = style;
        // Read once here, so an entry keeps the mode current at its creation even when later
        // locators come from other contexts.
        this.kind = NumberingContext.current().getMode();
    }


    /**
     * The letters c, i and b wrap the name in that order, so b ends outermost: style 'bi' gives
     * <b><i>name</i></b>. Other letters have no effect, and the name is not escaped.
     */
    public String getStyledName()
    {
        String styledName = this.name;
        if (style == null)
        {
            return styledName;
        }

        if (style.contains("c"))
        {
            styledName = "<code>" + styledName + "</code>";
        }

        if (style.contains("i"))
        {
            styledName = "<i>" + styledName + "</i>";
        }

        if (style.contains("b"))
        {
            styledName = "<b>" + styledName + "</b>";
        }

        return styledName;
    }

    final void setStyle(String style)
    {
        this.style = style;
    }

    public final boolean hasSeeTarget()
    {
        return hasSee();
    }

    public final String getSeeHtml()
    {
        return getSeeText();
    }

    public final void setSeeTarget(String target)
    {
        setSee(target);
    }

    public final List<IndexEntry> getChildEntries()
    {
        return getSortedSubEntries();
    }

    public String getReferencesText()
    {
        return getLocatorsText();
    }

    public final boolean hasSee()
    {
        return (this.seeTarget != null);
    }

    /**
     * seeTarget is dereferenced directly, so callers check hasSee first. '_Java' gives 'See under
     * Java'; a leading backslash-underscore drops only the backslash, giving 'See _Java'.
     */
    public final String getSeeText()
    {
        if (this.seeTarget.startsWith("_"))
            return "<i>See under</i> " + this.seeTarget.substring(1);
        if (this.seeTarget.startsWith("\\_"))
            return "<i>See</i> " + this.seeTarget.substring(1);

        return "<i>See</i> " + this.seeTarget;
    }

    public final void setSee(String target)
    {
        this.seeTarget = target;
    }

    public final void setSeeAlso(String target)
    {
        this.seeAlsoTarget = target;
    }

    /**
     * Children are always normalized letter-by-letter, whatever order the parent group used.
     */
    public final List getSortedSubEntries()
    {
        SortOrder sortOrder = SortOrder.LETTER_BY_LETTER;

        List sortedEntries = new ArrayList(this.subEntries.values());

        for (Iterator it = sortedEntries.iterator(); it.hasNext();)
        {
            IndexEntry entry = (IndexEntry) it.next();
            entry.normalizeSortKey(sortOrder);
        }

        Collections.sort(sortedEntries);

        if (this.seeAlsoTarget != null)
        {
            sortedEntries.add(new SeeAlsoEntry(this.seeAlsoTarget));
        }

        return sortedEntries;
    }

    /**
     * Mutates sortKey, so each call starts from the last result. Letter-by-letter turns commas
     * into 111 and drops spaces; digits compare below lowercase letters, so 'smith, john' becomes
     * 'smith111john' and sorts before 'smithers'. Word-by-word keeps spaces and writes ' 111' for
     * the comma.
     */
    final void normalizeSortKey(SortOrder sortOrder)
    {
        this.sortKey = this.sortKey.toLowerCase();
        if (sortOrder == SortOrder.LETTER_BY_LETTER)
        {
            this.sortKey = this.sortKey.replaceAll(",", "111");
            this.sortKey = this.sortKey.replaceAll(" ", "");
        }
        else
        {
            this.sortKey = this.sortKey.replaceAll(",", " 111");
        }

        this.sortKey = this.sortKey.replaceAll("(/|-|’|“|‘)", "");
    }

    private List collectSortedSubEntries(SortOrder sortOrder)
    {
        List sortedEntries = new ArrayList(this.subEntries.values());

        for (Iterator it = sortedEntries.iterator(); it.hasNext();)
        {
            IndexEntry entry = (IndexEntry) it.next();
            entry.normalizeSortKey(sortOrder);
        }

        Collections.sort(sortedEntries);

        if (this.seeAlsoTarget != null)
        {
            sortedEntries.add(new SeeAlsoEntry(this.seeAlsoTarget));
        }

        return sortedEntries;
    }

    /**
     * Children match by exact name, so the same text with other case or spacing makes a separate
     * child.
     */
    final IndexEntry getOrAddSubEntry(String name)
    {
        IndexEntry entry = (IndexEntry) this.subEntries.get(name);
        if (entry == null)
        {
            entry = new IndexEntry(name);
            this.subEntries.put(name, entry);
        }

        return entry;
    }


    final List getLocators()
    {
        return this.locators;
    }


    /**
     * A locator for which isDuplicateOf holds against an existing one is dropped, so the first is
     * kept; null entries in the list are passed over.
     */
    final void addLocator(IndexReference locator)
    {
        for (Iterator it = this.locators.iterator(); it.hasNext();)
        {
            IndexReference link = (IndexReference) it.next();
            if (link != null)
            {
                if (link.isDuplicateOf(locator))
                {
                    return;
                }
            }
        }

        this.locators.add(locator);
    }

    /**
     * For images, tables and notes, the page number gets an f, t or n suffix and goes through
     * formatPage; other kinds use the locator's own HTML. Items are joined with ', '.
     */
    public String getLocatorsText()
    {
        StringBuilder text = new StringBuilder();
        for (Iterator it = this.locators.iterator(); it.hasNext();)
        {
            IndexReference link = (IndexReference) it.next();

            if (text.length() > 0)
            {
                text.append(", ");
            }

            if (this.kind == BlockKind.IMAGE)
            {
                text.append(link.formatPage(link.getPageNumber() + "f"));
            }
            else if (this.kind == BlockKind.TABLE)
            {
                text.append(link.formatPage(link.getPageNumber() + "t"));
            }
            else if (this.kind == BlockKind.NOTE)
            {
                text.append(link.formatPage(link.getPageNumber() + "n"));
            }
            else
            {
                text.append(link.toHtml());
            }
        }

        return text.toString();
    }

    private int compareSortKeys(IndexEntry e)
    {
        return this.sortKey.compareTo(e.sortKey);
    }

    /**
     * String.compareTo is case-sensitive; keys are lowercased only after normalizeSortKey has run.
     */
    @Override
    public int compareTo(Object obj)
    {
        IndexEntry e = (IndexEntry) obj;
        return compareSortKeys(e);
    }
}
