/*
 * Hands out one reentrant lock per chapter id, so callers holding a chapter id, a chapter or a
 * chapter element share the same lock for that chapter. Locks are created on first request and
 * kept in a static map for as long as the class is loaded.
 */
package com.zensario.book.controller;

import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Logger;

public final class EditorLocks {

    public static final synchronized Lock lockFor(String chapterId) {
        Lock lock;
        // The method is synchronized and also uses putIfAbsent, so two first callers for the same
        // id still get the same lock object.
        if ((lock = (Lock) locks.get(chapterId)) == null) {
            locks.putIfAbsent(chapterId, new ReentrantLock());
            lock = (Lock) locks.get(chapterId);
        }
        logger.fine(new StringBuilder().append("return_editor_lock_").append(chapterId).toString());
        return lock;
    }

    public static Lock lockFor(Chapter chapter) {
        return lockFor(chapter.getId());
    }

    public static Lock lockFor(ChapterElement element) {
        return lockFor((String) element.getAttribute("CHAPTER_ID"));
    }

    private static Logger logger = Logger.getLogger(EditorController.class.getName());

    private static ConcurrentHashMap locks = new ConcurrentHashMap();
}
