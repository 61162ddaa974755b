package com.zensario.pdf.hyphenation;

/**
 * What type of section is being parsed
 * 
 */
enum Section {
    /**
     * Exceptions
     */
    EXCEPTIONS,
    /**
     * Patterns
     */
    PATTERNS;
}
