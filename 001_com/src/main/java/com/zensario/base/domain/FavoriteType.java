package com.zensario.base.domain;

/**
 * What a favorite points at; OPENED marks a recently opened subject rather than a starred one.
 */
public enum FavoriteType {
	BOOK,
	CHAPTER,
	VISUAL_PAGE,
	TASK,
	OPENED
}
