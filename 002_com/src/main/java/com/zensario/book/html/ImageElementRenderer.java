/*
 * Writes an img tag for image elements whose mode is neither "reference" nor "other", limiting
 * local thumbnails to 200 pixels high.
 */
package com.zensario.book.html;

import com.zensario.base.tool.json.HtmlWriter;
import com.zensario.book.domain.ChapterElement;

import org.apache.commons.lang3.StringUtils;

/**
 * Renders a HTML tag for an ChapterElement of type "image".
 */
public final class ImageElementRenderer extends ElementRenderer {

	@Override
	public final boolean accepts(ChapterElement element) {
		return element.isImage() && !"reference".equals(element.getProperty("mode")) && !"other".equals(element.getProperty("mode"));
	}

	@Override
	public final void render(ChapterElement element, HtmlWriter writer) {
		String imageId = element.getContent();
		if(StringUtils.isNotEmpty(imageId)) {
			String src,height=null,width=null;
			// Content starting with "http" is used as the src directly, with no width or height.
			if(imageId.startsWith("http")) {
				src = imageId;
			}
			else {
				// Only the first line of the content names the thumbnail.
				src = "/r/image/thumbnail/" + imageId.split("\n")[0];
				height = element.getProperty("height");
				width = element.getProperty("width");
				if(height!=null) {
					int h = Integer.parseInt(height);
					// Taller images are scaled to 200 high keeping the ratio by integer division:
					// height 450 and width 300 give height 200 and width 133.
					if(h>200) {
						height = Integer.toString(200);
						width = Integer.toString(200 * Integer.parseInt(width) / h);
					}
				}
			}
			writer.openTag("img", "id","reference_"+element.getId(),"src",src,"width",width,"height",height);
		}		
	}
}
