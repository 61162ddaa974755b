/*
 * Scans the caption of image elements, or the content of other non-object elements, for img tags
 * and writes an empty img tag for each src this instance has not yet written.
 */
package com.zensario.book.html;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.ChapterElement;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Collects image sources embedded in the "caption" of an image ChapterElement
 * or in the content of other elements, writing each source once.
 */
public final class ImageSourceCollector extends ElementRenderer 
{
	/**
	 * Length of the text <img src=" that precedes each source.
	 */
	private final static int SRC_PREFIX_LENGTH = 10;
	/**
	 * Held per instance, so repeats are dropped across every element this collector renders.
	 */
	private Set seenSources = new HashSet();

	@Override
	public final boolean accepts(ChapterElement element) {
		if(element.isObject()) return false;
		else if(element.isImage()) {
			// An image whose omit_caption is "true", or whose caption is empty, is rejected.
			if(!"true".equals(element.getProperty("omit_caption"))) {
				String elementContent = element.getProperty("caption");
				if(StringUtils.isNotEmpty(elementContent)) {
					return elementContent.indexOf("<img")!=-1;
				}
			}
		}
		else {
			String elementContent = element.getContent();
			if(StringUtils.isNotEmpty(elementContent)) {
				return elementContent.indexOf("<img")!=-1;
			}
		}
		return false;
	}

	@Override
	public final void render(ChapterElement element, HtmlBuilder writer) {
		String elementContent = element.isImage()?element.getProperty("caption"):element.getContent();
        // Only tags written exactly as <img src=" followed by a double-quoted value are found;
        // other forms are passed over.
        int startPosition = elementContent.indexOf("<img src=\"");
        while (startPosition != -1) {
            startPosition += SRC_PREFIX_LENGTH;
            int endPosition = elementContent.indexOf("\"", startPosition);
            String src = elementContent.substring(startPosition, endPosition);
            // Content with two <img src="a.png"> tags writes a single tag for a.png.
            if (!seenSources.contains(src)) {
                seenSources.add(src);
                writer.emptyTag("img","src",src);
            }
            startPosition = elementContent.indexOf("<img src=\"", endPosition);
        }
	}
}
