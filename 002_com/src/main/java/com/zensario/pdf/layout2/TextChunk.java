/*
 * Holds a run of text with its computed style, a leading flag and an optional decorator such as a
 * link. The text is HTML-unescaped on construction, so "&amp;" becomes "&". splitByFont breaks the
 * run into consecutive chunks in which every character uses one font. It prefers the primary font
 * and tries its fallbacks in order. Only the first chunk produced keeps the original leading flag.
 */
package com.zensario.pdf.layout2;

import com.zensario.pdf.links.ExternalLink;
import com.zensario.pdf.value.AbstractValue;
import com.zensario.pdf.value.PdfValueWrapper;
import com.zensario.pdf.style.ComputedStyle;
import com.zensario.pdf.style.OverrideStyle;
import com.zensario.pdf.syntax.font.Font2;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

public final class TextChunk {
		
	private String text;
	private ComputedStyle format;
	private boolean leading;
	private AbstractValue decorator;
	
	TextChunk(String text, ComputedStyle format, boolean leading) {
		this(text, format, leading, null);
	}
	
	TextChunk(String text, ComputedStyle format, boolean leading, AbstractValue decorator) {
		this.text = StringEscapeUtils.unescapeHtml4(text);
		this.format = format;
		this.leading = leading;
		this.decorator = decorator;
	}
	
	public final String getText() {
		return this.text;
	}
	
	public final ComputedStyle getFormat() {
		return this.format;
	}
	
	final boolean isLeading() {
		return this.leading;
	}
	
	public final AbstractValue getDecorator() {
		return this.decorator;
	}
	
	/**
	 * The first link is stored as is. A later link is wrapped together with the existing
	 * decorator, but it is dropped when the text is empty.
	 */
	final void addDecorator(ExternalLink link) {
		if (this.decorator == null) {
			this.decorator = link;
		}
		else if (!StringUtils.isEmpty(this.text)) {
			// only combine decorators when there is some text content
			this.decorator = new PdfValueWrapper(this.decorator, link);
		}
	}

	/**
	 * Example: font F has fallback G, and the text is "aβb" where only G can show β. The result is
	 * "a" in the original style, "β" in an override style using G, then "b" in the original style.
	 * Characters that no font can display stay in the current run. When the font has fallbacks,
	 * empty text gives an empty list.
	 */
	public final List splitByFont() {
		List list = new ArrayList();
		Font2 font = this.format.getFont();
		// only split when the font has fallback fonts
		if (font.hasFallbacks()) {
			List fontList = font.getFallbacks();
			Font2 current = font;
			StringBuilder buffer = new StringBuilder();
			boolean lead = this.leading;
			for (int x = 0; x < this.text.length(); x++) {
				char ch =  this.text.charAt(x);
				// prefer to go back to default font
				if ((current != font) && font.canDisplay(ch)) {
					// finish current buffer
					if (buffer.length() > 0) {
						OverrideStyle style = new OverrideStyle(this.format);
						style.setFont(current);
						list.add(new TextChunk(buffer.toString(), style, lead));
						lead = false;
					}
					// reset buffer...
					current = font;
					buffer.setLength(0);
					buffer.append(ch);
					continue;
				}
				else if (!current.canDisplay(ch)) {
					// not available in current font... check fallback...
					boolean flag = true;
					for (Object item : fontList) {
						Font2 candidate = (Font2)item;
						if (!candidate.canDisplay(ch)) {
							continue;
						}
						// split on the candidate fallback...
						flag = false;
						if (buffer.length() > 0) {
							// finish current buffer
							ComputedStyle style = null;
							if (current == font) {
								// same...
								style = format;
							} 
							else {
								// need custom style
								OverrideStyle oStyle = new OverrideStyle(this.format);
								oStyle.setFont(current);
								style = oStyle;
							}
							list.add(new TextChunk(buffer.toString(), style, lead));
							// chunk should always be leading once..
							lead = false;
						}
						// reset buffer...
						buffer.setLength(0);
						// use current candidate font...
						current = candidate;
						break;						
					}
					// When no fallback can display the character, flag stays true, and the
					// character falls through and is still appended to the current run.
					if (!flag) {
						buffer.append(ch);
						continue;	
					}
				}
				buffer.append(ch);
			}
			if (buffer.length() > 0) {
				String text = buffer.toString();
				// When nothing was split, the chunk itself is returned rather than a copy.
				if (this.text.equals(text) && (current == font)) {
					// all on same font
					list.add(this);
				}
				else {
					ComputedStyle style = null;
					if (current == font) {
						// same...
						style = format;
					} 
					else {
						// need custom style
						OverrideStyle oStyle = new OverrideStyle(format);
						oStyle.setFont(current);
						style = oStyle;
					}
					list.add(new TextChunk(text, style, lead));
				}
			}
		}
		else {
			list.add(this);
		}
		return list;
	}

}
