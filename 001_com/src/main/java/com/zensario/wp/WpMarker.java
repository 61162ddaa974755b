/*
 * Declares an empty final class that holds no fields or methods.
 */
package com.zensario.wp;

public final class WpMarker {

}
