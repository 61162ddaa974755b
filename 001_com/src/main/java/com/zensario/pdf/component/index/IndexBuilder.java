/*
 * Collects index references by entry name and prints them through an ElementWriter as a grouped,
 * indented index. addEntry can be called any number of times before layoutIndex. layoutIndex then
 * applies the component's "see" and "see also" pairs and writes each group label followed by its
 * sorted entries. writeEntry recurses into child entries, shifting the writer right by the style
 * margin and back again, and the writer is flushed once at the end.
 */
package com.zensario.pdf.component.index;

import com.zensario.book.index.IndexEntry;
import com.zensario.book.index.IndexGroup;
import com.zensario.book.index.IndexGroupMap;
import com.zensario.book.index.IndexReference;
import com.zensario.pdf.component.ElementWriter;
import com.zensario.pdf.indent.index.IndexTitle;
import com.zensario.pdf.component.text.TextElement;
import com.zensario.pdf.style.ResolvedStyle;

import org.apache.commons.lang3.StringUtils;

/**
 * Collects the entries into a single index map.  Renders the index as a group
 * of content lines that can be added to the top element writer.
 */
public final class IndexBuilder {
    
    /**
     * Holds every reference added so far, keyed by entry name, until layoutIndex renders it.
     */
    private IndexGroupMap index = new IndexGroupMap();
    
    private ElementWriter canvas;
    private ResolvedStyle groupFont;
    private ResolvedStyle entryFont;
    private ResolvedStyle subentryFont;
    
    private String separator;

    public IndexBuilder(ElementWriter canvas) {
        this.canvas = canvas;
    }
    
    /**
     * Adds an entry to the index.
     */
    public final void addEntry(IndexTitle entry, IndexReference reference) {
        String name = entry.getName();
        // References with the same name go into the same index entry.
        index.addReference(name, reference);
    }
    
    /**
     * Layout the index multi-columnar.
     */
    public final void layoutIndex(IndexComponent component) {
        // With no entries nothing is written, and the writer is not flushed.
        if(index.isEmpty()) return;
        // These styles are kept in fields because the recursive writeEntry uses subentryFont for
        // every nested level.
        groupFont = canvas.getStyle("index_group");
        entryFont = canvas.getStyle("index_entry");
        subentryFont = canvas.getStyle("index_subentry");
        
        // see other entries
        for(String s : component.getEntryValues()) {
            // Only an exact "name=target" pair is used: "a=b=c" gives three parts and "a=" gives
            // one, so both are skipped, as is a name with no matching entry.
            String[] entrySet = s.split("=");
            if(entrySet.length == 2) {
                IndexEntry e = index.findEntry(entrySet[0].trim());
                if(e != null) {
                    e.setSeeTarget(entrySet[1].trim());
                }
            }
        }
        // see also entries
        for(String s : component.getSubentryValues()) {
            String[] entrySet = s.split("=");
            if(entrySet.length == 2) {
                IndexEntry e = index.findEntry(entrySet[0].trim());
                if(e != null) {
                    e.setSeeAlso(entrySet[1].trim());
                }
            }
        }
        
        ResolvedStyle indexStyle = canvas.getStyle("index");
        // The separator must be set before writeEntry runs, because it sits between an entry name
        // and its page references.
        separator = indexStyle.getSeparator();
        int columnCount = indexStyle.getColumnCount();
        float columnWidth = canvas.getColumnWidth(columnCount);
        
        for(IndexGroup group : index.getGroups()) {
            canvas.add(new TextElement(group.getLabel(), groupFont, columnWidth));
            for(IndexEntry entry : group.getSortedEntries(component.getSort())) {
                writeEntry(entry, entryFont, columnWidth);
            }
        }
        canvas.flush();
    }
    
    private void writeEntry(IndexEntry entry, ResolvedStyle font, float columnWidth) {
        String name = entry.getStyledName();
        String references = entry.getReferencesText();
        if(entry.hasSeeTarget()) {
            name += ".  " + entry.getSeeHtml();
        } else if(StringUtils.isNotBlank(references)) {
            // For example, name "Apple", separator ", " and references "12, 15" give "Apple, 12,
            // 15".
            name += separator + entry.getReferencesText();
        }
        canvas.add(new TextElement(name, font, columnWidth));
        // sub-entries
        float indentSize = font.getMarginLeft();
        // Each nested level shifts further right; the matching negative translate restores the
        // origin for the next sibling.
        canvas.translate(indentSize, 0);
        for(IndexEntry child : entry.getChildEntries()) {
            // Children get a narrower width, so with column width 200 and a margin of 12 a child
            // wraps at 188.
            writeEntry(child, subentryFont, columnWidth - indentSize);
        }
        canvas.translate(-indentSize, 0);
    }
    

}
