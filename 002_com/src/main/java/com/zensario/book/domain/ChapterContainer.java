/*
 * Contract for a nested container exposing its depth, a numbering flag, notice-based styling and
 * an untyped child list.
 */
package com.zensario.book.domain;

import com.zensario.theme.context.ReaderNotice;

import java.util.List;

public interface ChapterContainer {

    int getDepth();

    boolean isNumbered();

    void applyStyle(ReaderNotice notice);

    void setChildren(List children);

    List getChildren();
}
