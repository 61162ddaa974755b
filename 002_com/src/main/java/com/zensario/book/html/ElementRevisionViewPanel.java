/*
 * Renders one stored revision of an element. getText parses elementId as a time in milliseconds,
 * fetches the revision at that time from the model and returns the result of its applyInsertHook.
 */
package com.zensario.book.html;

import com.zensario.base.web.html.WebComponent;
import com.zensario.book.domain.ChapterElement;
import com.zensario.model.Model;

/**
 * 요소의 특정 시점 내용을 표현하는 화면이다.
 * 
 */
public class ElementRevisionViewPanel extends WebComponent {
    /**
     * Queried with getRevisionAtTime, and the result is cast to ChapterElement, so any other type
     * throws ClassCastException.
     */
    private Model repository;
    private String elementId;

    public ElementRevisionViewPanel(Model repository, String elementId) {
        this.repository = repository;
        this.elementId = elementId;
    }

    @Override
    public String getText() {
        return getDiffResult().toString();
    }

    private StringBuilder getDiffResult() {
        // Text that is not a decimal number throws NumberFormatException here.
        Long elementId = Long.valueOf(this.elementId);
        ChapterElement revision = (ChapterElement) repository.getRevisionAtTime(elementId);
        StringBuilder buffer = new StringBuilder();
        buffer.append(revision.applyInsertHook());
        return buffer;
    }
}
