/*
 * Decides whether an HTML fragment nests its tags properly, scanning it character by character. A
 * ValidatorState gathers the current tag: the first token before a space or '>' is its name, later
 * tokens become HtmlTag entries, and quoted values are skipped. When '>' closes the tag, an
 * opening name is pushed onto a stack, while a closing "/name" must match and pop the top; the
 * state is then replaced for the next tag. A null fragment is rejected, and any tag still open at
 * the end fails the check.
 */
package com.zensario.analytics.domain;

import com.zensario.book.domain.HtmlToTextConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * 用来检测元素结构合规的验证器
 */
public final class HtmlStructureValidator {

	/**
	 * Where the scan stands: in text, inside a tag, or just after a tag closed.
	 */
	enum Status {
		TEXT_OPENED, TAG_OPENED, TAG_CLOSED
	}

	public final boolean isWellFormed(final String text) {
        if (text == null) {
            return false;
        }
        final int length = text.length();
        final List<String> tagStack = new ArrayList<String>();
        ValidatorState state = new ValidatorState(this);
        for (int i = 0; i < length; i++) {
            final char currentChar = text.charAt(i);
            Status newStatus = null;
        	if (state.status == Status.TEXT_OPENED) {
        		if (currentChar == '<') {
        			state.status = newStatus = Status.TAG_OPENED;
        		}
        	} else {
        		// Inside quotes characters only collect in the buffer and the closing quote
        		// discards them, so a '>' or space in a value neither ends nor names the tag: <a
        		// href="x>y"> closes once, as tag "a".
        		if (state.pending) {
        			if (currentChar == '"') {
        				state.pending = false;
        				// is quoted value
        				if (state.buffer.length() > 0 && !state.tags.isEmpty())  {
        					@SuppressWarnings("unused")
							final HtmlTag htmlTag = state.tags.get(state.tags.size() - 1);
        					final StringBuilder htmlValue = state.buffer;
        					htmlValue.setLength(0);
        				}
        			} else {
        				state.buffer.append(currentChar);
        			}		
        		} else if (currentChar == '>') {
					if (state.buffer.length() > 0) {
						if (state.currentTag == null) {
							state.currentTag = state.buffer.toString();
						} else {
							state.tags.add(new HtmlTag(state.validator, state.buffer.toString()));
						}
						state.buffer.setLength(0);
					}
					state.status = newStatus = Status.TAG_CLOSED;
				} else if (currentChar == ' ') {
					if (state.buffer.length() > 0) {
						if (state.currentTag == null) {
							state.currentTag = state.buffer.toString();
						} else {
							state.tags.add(new HtmlTag(state.validator, state.buffer.toString()));
						}
						state.buffer.setLength(0);
					}
				} else if (currentChar == '"') {
					state.pending = true;
				} else if (currentChar == '=') {
					if (state.buffer.length() > 0) {
						state.tags.add(new HtmlTag(state.validator, state.buffer.toString()));
						state.buffer.setLength(0);
					}
				} else {
					state.buffer.append(currentChar);
				}
        	}
            if (newStatus == Status.TAG_CLOSED) {
            	String currentTag = state.currentTag;
            	// A tag with no name, such as "<>" or "< >", fails.
            	if (currentTag == null) {
            		return false;
            	}
				if (currentTag.startsWith("/")) {
            		currentTag = currentTag.substring(1);
            		// 没有对应的开始标签
            		if (tagStack.isEmpty()) {
            			return false;
            		}
            		final String lastTag = tagStack.get(tagStack.size() - 1);
					// A closing tag must match the innermost open one: in "<b><i></b></i>" the
					// "</b>" meets "i" on top and fails.
					if (!lastTag.equals(currentTag)) {
            			return false;
            		}
            		tagStack.remove(tagStack.size() - 1);
            	} else if (!currentTag.equals("img") && !currentTag.equals("img/")) {
            		tagStack.add(currentTag);
            	}
            	state = new ValidatorState(this);
            } else {
				// 换行 不能通过block-tag
				if (currentChar == '\n' && !tagStack.isEmpty()) {
					String firstTag = tagStack.get(tagStack.size() - 1);
					if (firstTag != null) {
						if (HtmlToTextConverter.htmlTags.contains(firstTag)) {
							return false;
						} else if (firstTag.equals("span") || firstTag.equals("a")) {
							return false;
						}
					}
            	}
            }        	
        }
		if (tagStack.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }
}
