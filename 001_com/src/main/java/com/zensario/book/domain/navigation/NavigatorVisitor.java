/*
 * Callback to which NavigatorFactory.dispatch passes the factory itself.
 */
package com.zensario.book.domain.navigation;

public abstract class NavigatorVisitor {

	protected abstract void visit(NavigatorFactory navigatorFactory);
}
