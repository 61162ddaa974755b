/*
 * Registers an application named "book_plus" with -1 as the second constructor argument; it
 * contributes no model classes and adds nothing to the navigation menu.
 */
package com.zensario.book;

import com.zensario.base.ApplicationLoader;
import com.zensario.model.executor.NavigationNode;

public class BookPlusApplicationLoader extends ApplicationLoader {

	public BookPlusApplicationLoader() {
		super("book_plus", -1);
	}

	@Override
	public final Class<?>[] getModelClasses() {
		return new Class<?>[] { };
	}

	@Override
	public final void buildMenu(NavigationNode root) {

	}
}
