/*
 * Package-private base for types that produce one label string.
 */
package com.zensario.book.domain.navigation;

abstract class NavigationLabel
{
    abstract String label();
}
