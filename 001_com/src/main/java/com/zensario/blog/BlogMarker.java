/*
 * Declares an empty final class with no members, which nothing can extend.
 */
package com.zensario.blog;

public final class BlogMarker {

}
