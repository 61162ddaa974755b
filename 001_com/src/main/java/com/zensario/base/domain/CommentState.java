/*
 * States a comment can be in; replies are loaded only when NORMAL.
 */
package com.zensario.base.domain;

public enum CommentState {

	NORMAL, SPAM, REMOVED;
}
