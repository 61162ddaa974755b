package com.zensario.pdf.component.table;

/**
 * The part of a table that a row belongs to.
 */
public enum SectionType {
	HEADER, BODY, FOOTER
}
