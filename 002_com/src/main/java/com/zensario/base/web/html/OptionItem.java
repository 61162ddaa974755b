/*
 * Pairs a value with its label; the constructor takes them in that order.
 */
package com.zensario.base.web.html;

class OptionItem {

	String value;
	String label;

	OptionItem(String s, String s1) {
		value = s;
		label = s1;
	}

}
