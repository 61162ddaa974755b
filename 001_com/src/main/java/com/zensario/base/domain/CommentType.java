/*
 * Where a comment was posted, as Comment.setSubject works it out.
 */
package com.zensario.base.domain;

public enum CommentType {

	BOOK, BLOG, VIDEO, VISUAL, ELEMENT, REVIEW_REQUEST, CUSTOMER;

}
