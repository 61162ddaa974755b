/*
 * Declares an empty final class with no fields, methods or constructors.
 */
package com.zensario.translate;

public final class TranslateMarker {

}
