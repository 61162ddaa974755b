package com.zensario.book.domain;

/**
 * Why an included chapter, section or element cannot be shown.
 */
public enum IncludeError {
	UNCONFIGURED,
	CHAPTER_REMOVED,
	SECTION_REMOVED,
	SECTION_CHANGED,
	ELEMENT_REMOVED,
	RECURSIVE_INCLUDE
}
