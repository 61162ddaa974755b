package com.zensario.api.domain;

/**
 * What a user did with a book in an ActionRecord: read it or edit it.
 */
public enum BookActionType {
	VIEW,
	EDIT
}
