/*
 * Renders the SeeAlso entries loaded for one id as an HTML ul, with one li per entry carrying the
 * entry's id, and lets each entry write its own content. The showAll flag is passed to each
 * entry's render and also forces the list out when it is empty.
 */
package com.zensario.book.html;

import com.zensario.base.tool.json.HtmlWriter;
import com.zensario.base.web.html.WebComponent;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.SeeAlso;

import java.util.Iterator;
import java.util.List;

public class SeeAlsoPanel extends WebComponent {

    private List seeAlsos;
    private boolean showAll;

    public SeeAlsoPanel(Chapter chapter) {
    	this(chapter.getId(), false);
    }

    /**
     * The entries are loaded once here, so every later getText call reuses the same list.
     */
    public SeeAlsoPanel(String chapterId, boolean showAll) {
        this.seeAlsos = SeeAlso.listByChapterId(chapterId);
        this.showAll = showAll;
    }

    public final boolean hasSeeAlso() {
        if (!seeAlsos.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String getText() {
    	// With showAll false and no entries the result is the empty string, not an empty ul.
    	if (showAll || !seeAlsos.isEmpty()) {
    		HtmlWriter writer = new HtmlWriter();
    		writer.openTag("ul");
    		for (Iterator i = seeAlsos.iterator(); i.hasNext();) {
    			SeeAlso seeAlso = (SeeAlso) i.next();
    			writer.openTag("li", "id", seeAlso.getId());
            	seeAlso.render(writer, showAll);
    		}
            writer.openTag("/ul");
    		return writer.toString();
    	} else {
    		return "";
    	}
    }
}
