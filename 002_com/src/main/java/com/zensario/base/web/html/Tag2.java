package com.zensario.base.web.html;

final class Tag2 {

	private Tag2() {
	}

	String name;
	String value;
	boolean enabled;
	Object attributes[];

}
