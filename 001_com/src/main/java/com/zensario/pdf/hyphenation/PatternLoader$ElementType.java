/*
 * The two XML section kinds, patterns and exceptions, that PatternLoader tells apart.
 */
package com.zensario.pdf.hyphenation;

enum PatternLoader$ElementType {
    EXCEPTIONS,
    PATTERNS
}
