/*
 * Pairs a chapter element with the set of span ids found in it, duplicates dropped.
 */
package com.zensario.book.imports;

import com.zensario.book.domain.ChapterElement;

import java.util.HashSet;
import java.util.Set;

final class ElementIds {
    ChapterElement element;
    Set<String> ids = new HashSet<>();

    ElementIds(ChapterElement element) {
        this.element = element;
    }
}
