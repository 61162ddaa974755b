/*
 * Dumps the stack trace of every live thread as HTML for administrators. load takes one snapshot
 * of all threads, then for each thread writes a heading with its id and name, followed by its
 * stack frames inside a pre block, one frame per line.
 */
package com.zensario.base.controller;

import com.zensario.base.domain.Role;

import java.util.Map;

/**
 * Thread controller
 *
 * @see Thread
 */
@Route(value="/thread")
public class ThreadController extends RequestController {

    @Override
    @AccessControl2(roles = Role.ADMIN)
    public void load() {
        // The snapshot is taken once, so threads started while the output is written are not
        // shown.
        Map<Thread, StackTraceElement[]> map = Thread.getAllStackTraces();
        for (Thread t : map.keySet()) {
            writeText("<h1><code>Thread id" + t.getId() + ": " + t.getName() + "</code></h1>"
                    + "<pre><code>");
            StackTraceElement[] array = (StackTraceElement[]) map.get(t);
            for (int i = 0; i < array.length; i++) {
                writeText(array[i] + "\n");
            }
            writeText("</code></pre>");
        }
    }
}
