/*
 * Writes a link chunk in one of two ways: as an external w:hyperlink with a relationship id and
 * the link character style, or, for internal references, as a REF field pointing at a bookmark.
 */
package com.zensario.word.content;

import com.zensario.base.tool.json.HtmlWriter;
import com.zensario.pdf.links.ExternalLink;
import com.zensario.pdf.layout2.TextChunk;
import com.zensario.theme.ElementStyle2;
import com.zensario.word.part.style.StyleSheet;
import com.zensario.word.part.RelationRegistry;

final class ReferenceWriter {

	private StyleSheet context;
	private RelationRegistry styles;
	private HtmlWriter writer;

	ReferenceWriter(StyleSheet context, RelationRegistry styles, HtmlWriter writer) {
		this.context = context;
		this.styles = styles;
		this.writer = writer;
	}

	/**
	 * The cast assumes the chunk's decorator is an ExternalLink, which RunWriter checks before
	 * calling.
	 */
	final void writeReference(TextChunk chunk) {
		ExternalLink error = (ExternalLink) chunk.getDecorator();
		String anchor = error.getName();
		if(error.isExternal()) {
			writer.openTag("w:hyperlink", "r:id", styles.targetRelationId(anchor));
			writer.openTag("w:r");
			writer.openTag("w:rPr");
			writer.emptyTag("w:rStyle", "w:val", context.styleOf(ElementStyle2.LINK).getId());
			writer.openTag("/w:rPr");
			writer.openTag("w:t").appendCdata(chunk.getText()).openTag("/w:t");
			writer.openTag("/w:r");
			writer.openTag("/w:hyperlink");
		} else {
			// Internal reference as a REF field to the bookmark
			writeFieldChar("begin");
			writer.openTag("w:r");
			// The name's first character is dropped, so a name like "#intro" yields "REF _Refintro
			// \h"; an empty name throws here.
			writer.openTag("w:instrText").appendRaw(new StringBuilder("REF _Ref").append(anchor.substring(1)).append(" \\h").toString()).openTag("/w:instrText");
			writer.openTag("/w:r");
			writeFieldChar("separate");
			writer.openTag("w:r");
			writer.openTag("w:t").appendCdata(chunk.getText()).openTag("/w:t");
			writer.openTag("/w:r");
			writeFieldChar("end");
		}
	}

	/**
	 * Field characters must come in begin, separate, end order. The instruction sits between begin
	 * and separate, and the displayed text sits between separate and end.
	 */
	private void writeFieldChar(String charType) {
		writer.openTag("w:r");
		writer.emptyTag("w:fldChar", "w:fldCharType", charType);
		writer.openTag("/w:r");
	}
}
