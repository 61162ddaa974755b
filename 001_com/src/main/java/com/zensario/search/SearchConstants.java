/*
 * An empty public final class that declares no members.
 */
package com.zensario.search;

public final class SearchConstants {
}
