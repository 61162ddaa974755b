package com.zensario.pdf.indent.index;

import com.zensario.book.index.IndexEntry;
import com.zensario.book.index.IndexGroup;
import com.zensario.book.index.IndexGroupMap;
import com.zensario.book.index.PageReference;
import com.zensario.pdf.indent.RenderContext;
import com.zensario.pdf.special.IndentedBlock;
import com.zensario.pdf.style.ComputedStyle;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Collects index locators and renders the index, applying the text overrides configured on the index element.
 */
public final class IndexWriter2 {
    /**
     * Temporary holder for index locators prior to rendering.
     */
    private IndexGroupMap index = new IndexGroupMap();

    /**
     * Current writing context.
     */
    private RenderContext source;

    private ComputedStyle groupStyle;
    private ComputedStyle entryStyle;
    private ComputedStyle subentryStyle;

    private String separator;

    /**
     * Constructs a new index renderer tied into the current writing context.
     *
     * @param source writing context
     */
    public IndexWriter2(RenderContext source) {
        this.source = source;
    }

    /**
     * Adds an index locator for the given index title.
     */
    public void addEntry(IndexTitle title, PageReference entry) {
        index.addLocator(title.getName(), entry);
    }

    /**
     * Creates and renders the index in the document. Nothing is rendered if no locators were collected.
     * Before layout the overrides of the index element are applied to the matching entries.
     */
    public void layoutIndex(IndexElement indexElement) {
        if (index.isEmpty()) {
            return;
        }
        groupStyle = source.lookupStyle("index_group");
        entryStyle = source.lookupStyle("index_entry");
        subentryStyle = source.lookupStyle("index_subentry");

        applyLabels(indexElement);

        ComputedStyle indexStyle = source.lookupStyle("index");
        separator = indexStyle.getSeparator();

        int columns = indexStyle.getColumnCount();
        float columnWidth = source.beginColumns(columns);

        for (IndexGroup group : (List<IndexGroup>) index.getGroups()) {
            layoutGroup(indexElement, group, columnWidth);
        }
        source.endColumns();
    }

    /**
     * Applies "name=text" overrides: entry overrides set the "see" text and subentry overrides the
     * "see also" text of the entry with the given name.
     *
     * @param indexElement configuration for the index element
     */
    private void applyLabels(IndexElement indexElement) {
        for (String text : indexElement.getEntryOverrides()) {
            String[] parts = text.split("=");
            if (parts.length == 2) {
                IndexEntry entry = index.findEntry(parts[0].trim());
                if (entry != null) {
                    entry.setSee(parts[1].trim());
                }
            }
        }

        for (String text : indexElement.getSubentryOverrides()) {
            String[] parts = text.split("=");
            if (parts.length == 2) {
                IndexEntry entry = index.findEntry(parts[0].trim());
                if (entry != null) {
                    entry.setSeeAlso(parts[1].trim());
                }
            }
        }
    }

    /**
     * Renders the group heading followed by its sorted entries.
     */
    private void layoutGroup(IndexElement indexElement, IndexGroup group, float columnWidth) {
        source.addElement(new IndentedBlock(group.getKey(), groupStyle, columnWidth));

        List<IndexEntry> entries = group.getSortedEntries(indexElement.isBordered());
        for (IndexEntry entry : entries) {
            layoutEntry(entry, entryStyle, columnWidth);
        }
    }

    /**
     * Renders an index entry - title and either its "see" text or its locator list - followed by its
     * subentries, indented by the left margin of the style.
     */
    private void layoutEntry(IndexEntry entry, ComputedStyle style, float columnWidth) {
        String title = entry.getStyledName();
        String locatorText = entry.getLocatorsText();
        if (entry.hasSee()) {
            // no separator before the "see" text
            title += ".  " + entry.getSeeText();
        } else if (StringUtils.isNotEmpty(locatorText)) {
            title += separator + entry.getLocatorsText();
        }
        source.addElement(new IndentedBlock(title, style, columnWidth));

        // layout subentries
        float indent = style.getMarginLeft();
        source.moveRight(indent);

        for (IndexEntry subEntry : (List<IndexEntry>) entry.getSortedSubEntries()) {
            layoutEntry(subEntry, subentryStyle, (columnWidth - indent));
        }
        source.moveRight(-indent);
    }
}
