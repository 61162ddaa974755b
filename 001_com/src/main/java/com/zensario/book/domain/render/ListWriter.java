package com.zensario.book.domain.render;

import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.ListDocument;
import com.zensario.book.domain.ListRenderer;
import com.zensario.theme.StyleType;
import com.zensario.word.writer.DocumentWriter;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes list to given renderer.
 *
 */
public final class ListWriter implements ListRenderer {
    /** Document the list is written to */
    private DocumentWriter renderer;
    
    private List<ListItem> items = new ArrayList<ListItem>();
    private boolean renumbered;
    private String prefix;
    private StyleType styleType;
    private String content;
    /**
     * Only the ChapterElement constructor sets this; the other constructor leaves it false.
     */
    private boolean firstItem;
    
    /**
     * Constructor
     * @param doc document to append blocks.
     * @param e to get content and renumbered attribute.
     */
    public ListWriter(DocumentWriter doc, ChapterElement e) {
		this(doc, e.getContent(), "true".equals(e.getAttribute("renumbered")), 
				null, StyleType.NORMAL);
		firstItem = true;
    }
    
    /**
     * Constructor.
     * @param doc document to append blocks.
     * @param listContent list source text.
     * @param renumbered whether numbering restarts with the first list.
     * @param pxHeaderText prefix passed to list headers.
     * @param bodyTextStyle style of list headers.
     */
    public ListWriter(DocumentWriter doc, String listContent, boolean renumbered, String pxHeaderText, StyleType bodyTextStyle) {
        this.renderer = doc;
        this.content = listContent;
        this.renumbered = renumbered;
        this.prefix = pxHeaderText;
        this.styleType = bodyTextStyle;
    }
        
    /**
     * Items are collected by the callbacks during render and written afterwards. The renumbered
     * flag applies only to the first item written.
     */
    public final void writeItems() {
    	new ListDocument(content).render(this, firstItem);
        writeBufferedItems();
    }

    private void writeBufferedItems() {
        for (ListItem item : items) {
        	renderer.addList(item.lines, item.level, item.styleType, renumbered);
        	renumbered = false;
        } 
    }

	@Override
	public final void onListItem(String text, int level, boolean isFirstItem,
			boolean ordered) {
		// Level -1 marks a header. Items buffered so far are written first so that the header
		// keeps its place in the document order.
		if (level == -1) {
			writeBufferedItems();
			items.clear();
			renderer.addListHeader(styleType, null, text, null, prefix, false);
			return;
		}
		
		ListItem currentItem;
		// A line that does not start an item is appended to the last item. A line arriving when no
		// item exists yet starts a new one.
		if (isFirstItem || items.isEmpty()) {
			currentItem = new ListItem(level, ordered ? StyleType.ORDERED_LIST : StyleType.UNORDERED_LIST);
			currentItem.addLine(text);
			items.add(currentItem);
		} else {
			currentItem = items.get(items.size() - 1);
			currentItem.addLine(text);
		}	
	}
}
