package com.zensario.pdf.syntax.pages;

/**
 * Section and page types. Types ending in FIRST_PAGE mark the first page of a section.
 */
public enum PageType
{
	CHAPTER_FIRST_PAGE, PART_FIRST_PAGE, APPENDIX_FIRST_PAGE, FRONT_MATTER_FIRST_PAGE, BACK_MATTER_FIRST_PAGE,
	BLANK_PAGE, DESIGN_PAGE;


	public final boolean isFirstPage()
	{
		// Depends on constant names; renaming a constant changes which types count as a first
		// page.
		return toString().endsWith( "FIRST_PAGE" );
	}
}
