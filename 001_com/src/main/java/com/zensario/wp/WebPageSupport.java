/*
 * Declares an empty final class with no fields or methods of its own.
 */
package com.zensario.wp;

public final class WebPageSupport {

}
