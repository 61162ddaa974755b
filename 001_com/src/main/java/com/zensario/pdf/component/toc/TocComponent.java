/*
 * Base for table-of-contents components: subclasses call addEntry from collectEntries, and the
 * first call creates the shared builder. layout then lays the entries out and hands the builder to
 * the writer as a content item; when no entry was added, nothing is written.
 */
package com.zensario.pdf.component.toc;

import com.zensario.pdf.component.PdfComponent;
import com.zensario.pdf.syntax.outline.OutlineLevel;

public abstract class TocComponent extends PdfComponent {
    private TocBuilder builder;
    private boolean spacedEntries;

    public TocComponent(final boolean spaced) {
        spacedEntries = spaced;
    }

    @Override
    protected final void prepareContent() {
        setStyle(findStyle("toc"));
    }

    @Override
    protected final void layout(final float width) {
        beginLayout();
        collectEntries();

        if (builder != null) {
            builder.layoutEntries();
            writer.addContentItem(builder);
        }
    }

    protected abstract void collectEntries();

    protected final void addEntry(final String key,
                                  final String title,
                                  final OutlineLevel type) {
        // Every entry takes the component's spacing flag as its numbered flag.
        if (builder == null) {
            builder = new TocBuilder(writer.getDocument(), spacedEntries);
        }
        builder.addEntry(key, new TocEntry(key, title, type, spacedEntries));
    }
}
