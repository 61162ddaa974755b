package com.zensario.book.controller;

import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Logger;

public final class EditorLocks {
    
    private static Logger log = Logger.getLogger(EditorController.class.getName());
    private static ConcurrentHashMap<String, Lock> locks = new ConcurrentHashMap<>();
    
    /**
     * Gets the lock with specified ID, create new one if there is no existing lock
     * 
     * @param editorId the specified editor ID
     * @return a lock is related to editor with specified ID
     */
    public static final synchronized Lock getLock(String editorId) {
        Lock lock = locks.get(editorId);
        if (lock == null) {
            locks.putIfAbsent(editorId, new ReentrantLock());
            lock = locks.get(editorId);
        }
        log.fine("return_editor_lock_" + editorId);
        return lock;
    }
    
    public static Lock lockForChapter(final Chapter chapter) {
        String chapterId = chapter.getId();
        return getLock(chapterId);
    }
    
    public static Lock lockForElement(final ChapterElement element) {
        String chapterId = (String) element.getAttribute("CHAPTER_ID");
        return getLock(chapterId);
    }
    
    public static void runLocked(final ChapterElement element, final Runnable runnable) {
        Lock lock = lockForElement(element);
        lock.lock();
        try {
            runnable.run();
        } finally {
            lock.unlock();
        }
    }
    
}
