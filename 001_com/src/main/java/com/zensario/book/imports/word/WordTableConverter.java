/*
 * Renders a Word table element as an HTML table string. Rows are the table's direct w:tr children,
 * and cells are each row's direct w:tc children. The first row becomes a thead only when it
 * qualifies as a simple header; all other rows go into tbody. Vertical merges become rowspan: a
 * cell that restarts a merge counts the continuation cells below it at the same grid column, and
 * those continuation cells emit nothing. Horizontal w:gridSpan becomes colspan, and cell
 * paragraphs go through the text converter with list markers from the style resolver.
 */
package com.zensario.book.imports.word;

import java.util.ArrayList;
import java.util.List;

import com.zensario.util.XmlUtils;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Word import - table converter
 */
final class WordTableConverter {
	
	/**
	 * May be null, in which case cell paragraphs get no list markers.
	 */
	private WordBookImporter styleResolver;
	private WordTextConverter textConverter;
	
	WordTableConverter(WordBookImporter styleResolver, WordTextConverter textConverter) {
		this.styleResolver = styleResolver;
		this.textConverter = textConverter;
	}
	
	final String toHtml(Element element) {
		int nextRow;
		StringBuilder builder;
		
		builder = new StringBuilder();
		// An empty caption element is written before any rows.
		builder.append("<table><caption></caption>");
		
		List<Element> rows = getRows(element);
		
		nextRow = 0;
		// The header is split off only when the table has at least two rows and no first-row cell
		// spans rows or columns.
		if (hasSimpleHeader(rows)) {
			builder.append("<thead>");
			nextRow += 1;
			appendRow(builder, rows.get(0), true);
			builder.append("</thead>");
		}
		builder.append("<tbody>");
		for (; nextRow<rows.size(); nextRow++) {
			appendRow(builder, rows.get(nextRow), false);
		}
		
		builder.append("</tbody></table>");
		return builder.toString();
	}

	private boolean hasSimpleHeader(List<Element> rows) {
		int nRows;
		
		nRows = rows.size();
		// A one-row table never gets a thead, so its only row stays in tbody.
		if (nRows < 2) 
			return false;
		
		List<Element> cells = getCells(rows.get(0));
		for (int i=0; i<cells.size(); i++) {
			Element cell = cells.get(i);
			NodeList list;
			
			int rowSpan = 0;
			if ((list = cell.getElementsByTagName("w:vMerge")).getLength() > 0) {
				// A first-row cell that continues a merge disqualifies the header, and so does one
				// that starts a merge reaching into later rows.
				if (!"restart".equals(XmlUtils.attribute(list.item(0), "w:val")))
					return false;
				else 
					rowSpan = countRowSpan((Element) cell.getParentNode(), gridColumnOf(cells, i));
			}
			if (rowSpan > 1)
				return false;
			
			if (getColSpan(cell) > 1)
				return false;
		}
		
		return true;
	}
	
	private void appendRow(StringBuilder builder, Element row, boolean headerRow) {
		int rowSpan, colSpan;
		
		builder.append("<tr>");
		List<Element> cells = getCells(row);
		for (int i=0; i<cells.size(); i++) {
			Element cell = cells.get(i);
			NodeList list;
			
			// A cell whose w:vMerge value is anything other than "restart" continues a merge from
			// above and produces no HTML, because the restart cell carries the rowspan.
			if ((list = cell.getElementsByTagName("w:vMerge")).getLength() > 0) {
				if (!"restart".equals(XmlUtils.attribute(list.item(0), "w:val")))
					continue;
				else 
					rowSpan = countRowSpan((Element) cell.getParentNode(), gridColumnOf(cells, i));
			}
			else 
				rowSpan = 0;
			
			colSpan = getColSpan(cell);
			
			// append the cell
			if (headerRow) 
				builder.append("<th");
			else
				builder.append("<td");
			
			// Span values of 0 or 1 add no attribute.
			if (rowSpan > 1)
				builder.append(" rowspan=\"" + rowSpan + "\"");
			if (colSpan > 1)
				builder.append(" colspan=\"" + colSpan + "\"");
			builder.append("><div>");
			appendParagraphs(builder, cell);
			
			if (headerRow)
				builder.append("</div></th>");
			else 
				builder.append("</div></td>");
		}
		builder.append("</tr>");
	}
	
	private static List<Element> getRows(Element table) {
		List<Element> rows;
		NodeList nodes;
		
		rows = new ArrayList<Element>();
		nodes = table.getChildNodes();
		for (int i=0; i<nodes.getLength(); i++) {
			Element element = (Element) nodes.item(i);
			if (element.getTagName().equals("w:tr"))
				rows.add(element);
		}
		
		return rows;
	}

	private static List<Element> getCells(Element row) {
		List<Element> cells;
		NodeList nodes;
		
		cells = new ArrayList<Element>();
		nodes = row.getChildNodes();
		for (int i=0; i<nodes.getLength(); i++) {
			Element element = (Element) nodes.item(i);
			if (element.getTagName().equals("w:tc"))
				cells.add(element);
		}
		
		return cells;
	}
	
	private void appendParagraphs(StringBuilder builder, Element cell) {
		NodeList list;
		
		// getElementsByTagName searches all descendants, so paragraphs nested deeper in the cell
		// are included, separated by newlines.
		list = cell.getElementsByTagName("w:p");
		for (int i=0; i<list.getLength(); i++) {
			if (i > 0)
				builder.append("\n");
			
			Element p;
			
			p = (Element) list.item(i);
			if (styleResolver != null) {
				String style = styleResolver.classifyElement(p);
				// Only list styles starting with * or # are written, followed by a space, as the
				// paragraph's marker.
				if (style != null && (style.startsWith("*") || style.startsWith("#")))
					builder.append(style + " ");
			}
			builder.append(textConverter.convert(p));
		}
	}
	
	/**
	 * Starts at 1 for the restart row itself, then walks the following sibling rows. It stops at a
	 * row with no cell at that position, a cell without w:vMerge, or a cell that restarts a new
	 * merge. A restart cell followed by two continuation rows and then a plain cell gives 3.
	 */
	private int countRowSpan(Element row, int cellIndex) {
		Element cell;
		NodeList list;
		int n;
		
		n = 1;
		while ((row = (Element) row.getNextSibling()) != null) {
			if ((cell = findCellAt(row, cellIndex)) == null)
				return n;
			// stop at the first cell that does not continue the merge
			if ((list = cell.getElementsByTagName("w:vMerge")).getLength() <= 0
					|| "restart".equals(XmlUtils.attribute(list.item(0), "w:val")))
				break;
			n++;
		}
		
		return n;
	}
	
	/**
	 * For column 0 the first cell is returned. Otherwise each cell advances a running grid column
	 * by its span, and the cell after the one where the count equals colIndex is returned. With
	 * spans 2,1,1 and colIndex 2, the count reaches 2 after the first cell, so the second cell is
	 * found. A row without cells gives null.
	 */
	private Element findCellAt(Element row, int colIndex) {
		List<Element> cells;
		Element found;
		
		if ((cells = getCells(row)).size() == 0)
			return null;
		
		// find the cell at the specified position
		found = null;
		if (colIndex == 0) {
			found = cells.get(0);
		}
		else {
			int col;
			
			col = 0;
			for (int i=0; i<cells.size(); i++) {
				col++;
				
				int n;
				if ((n = XmlUtils.firstIntAttribute(cells.get(i).getElementsByTagName("w:gridSpan"), "w:val")) > 1)
					col += n - 1;
				if (col == colIndex && i + 1 < cells.size())
					found = cells.get(i+1);
			}
		}
		
		return found;
	}
	
	private static int getColSpan(Element cell) {
		// Reads the first w:gridSpan value found inside the cell.
		return XmlUtils.firstIntAttribute(cell.getElementsByTagName("w:gridSpan"), "w:val");
	}
	
	/**
	 * Sums the spans of the cells before index, counting each span as at least 1. Spans 2 and 1
	 * before index 2 give grid column 3.
	 */
	private static int gridColumnOf(List<Element> cells, int index) {
		int col = 0;
		for (int i=0; i<index; i++)
			col += Math.max(getColSpan(cells.get(i)), 1);
		return col;
	}
	
}
