/*
 * Builds a chapter "table" element. The converter renders the Word table to HTML, which is
 * XML-escaped and stored as content. The w:gridCol widths become a comma-separated list of
 * percentages in table_layout_setting.
 */
package com.zensario.book.imports.word;

import com.zensario.book.domain.XmlEscaper;
import com.zensario.util.XmlUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * chapter tag 'table'
 */
final class TableElement extends WordElement {

	/**
	 * Word Table conversion
	 */
	TableElement(WordBookImporter importer, Element table) {
		super("table", table);
		
		// read any rows & cells
		WordTableConverter converter = importer.getConverter();
		String content = converter.toHtml(table);
		StringBuilder escaped;
		// If the escaper returns null, the unescaped HTML is kept.
		if ((escaped = new XmlEscaper().escape(content)) != null)
			content = escaped.toString();
		this.setStyle(content);
		
		// read any column sizes
		String widths = null;
		NodeList list = table.getElementsByTagName("w:gridCol");
		int cols = list.getLength();
		if (cols > 0) {
			int total = 0;
			List<Integer> sizes = new ArrayList<Integer>();
			for (int i=0; i<cols; i++) {
				// NumberUtils.toInt turns missing or non-numeric w:w values into 0.
				int size = NumberUtils.toInt(XmlUtils.attribute(list.item(i), "w:w"));
				sizes.add(size);
				total += size;
			}
			
			// percentages per column, the last column takes the remainder
	        widths = "";
	        for (int i=0,n=0,used=0; i<cols; i++) {
	            if (i != 0) widths += ",";
	            // Integer division rounds each share down, so the last column takes the remainder.
	            // Widths 1,1,1 give "33%,33%,34%". When every width is 0, each share is 100/cols.
	            n = (total == 0 ? 100 / cols : 100 * sizes.get(i) / total);
	            if (i == cols - 1)
	                widths += (100 - used) + "%";
	            else {
	                widths += (n) + "%";
	                used += n;
	            }
	        }
		}
		// Without any w:gridCol, the attribute is stored as null.
		this.putAttribute("table_layout_setting", widths);
		
		this.checkIndent(importer, table);
	}
}
