/*
 * Renders proofreading items: elements styled PROOFREADING, and elements whose content or image
 * caption holds <ins> markup, each as a div of class item.
 */
package com.zensario.book.html;

import com.zensario.base.tool.json.HtmlWriter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.theme.ElementStyle2;
import com.zensario.util.AppEnvironment;

import org.apache.commons.lang3.StringUtils;

public final class ProofreadingRenderer extends ElementRenderer {
	
    /**
     * Prepended to element ids; the no-argument constructor uses the empty string.
     */
    private String idPrefix;

    public ProofreadingRenderer() {
    	this("");
    }

    public ProofreadingRenderer(String idPrefix) {
    	this.idPrefix = idPrefix;
    }

	@Override
	public final String getNoFigureLabel() {
		return "label.there_is_no_todo";
	}

    @Override
    public final boolean accepts(ChapterElement element) {
    	// Objects are rejected first, whatever their style.
    	if(element.isObject()) return false;
    	else if(element.getStyleType()==ElementStyle2.PROOFREADING) {
    		return true;
    	}
    	else {
    		String elementContent = element.isImage()?element.getProperty("caption"):element.getContent();
            if (StringUtils.isNotEmpty(elementContent)) {
                if (elementContent.indexOf("<ins") != -1) {
                    return true;
                }
            }
    	}
		return false;
    }
    
    @Override
    public final void render(ChapterElement element, HtmlWriter writer) {
    	String id = element.getId();
    	// A null id stays null and gets no prefix.
    	if(id!=null) id = idPrefix + id;
    	writer.openTag("div","id",id,"class","item");

    	if(element.getStyleType()==ElementStyle2.PROOFREADING) {
    		String source = element.getContent();
            // Each newline becomes <br/>, and the text is written raw inside pre, below a
            // paragraph naming the creator and the formatted update time.
            String text = source.replaceAll("\\\n", "<br/>");
            writer.openTag("p")
            		.appendRaw("&lt;Proofreading by " + element.getCreator() + " " + AppEnvironment.formatDateTime(element.getUpdateTimeInMillis()) + "&gt;")
            		.openTag("/p");
            writer.openTag("pre").appendRaw(text).openTag("/pre");
       	}
    	else {
    		String elementContent = element.isImage()?element.getProperty("caption"):element.getContent();
    		// Copies each <ins ...>...</ins> span raw, then a br; the +6 is the length of
    		// "</ins>", so "a<ins>b</ins>c" writes "<ins>b</ins>".
    		int position = elementContent.indexOf("<ins");
    		while (position != -1) {
    			int endInsTag = elementContent.indexOf("</ins>", position);
    			writer.appendRaw(elementContent.substring(position,endInsTag+6)).openTag("br");
    			// The next search resumes from the closing tag just copied.
    			position = elementContent.indexOf("<ins", endInsTag);
    		}
    	}
    	writer.openTag("/div");
    }
}
