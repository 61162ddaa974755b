/*
 * Builds one locator for each marked element: a link to '#' plus the element's id; the chapter is
 * not used.
 */
package com.zensario.book.index;

import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;

public class LocatorFactory
{
    public IndexReference createLocator(Chapter chapter, ChapterElement element)
    {
        return new PageLink("#" + element.getId());
    }
}
