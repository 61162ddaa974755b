/*
 * Writes an admin-only HTML page with every live thread's stack. Each thread gets a heading with
 * its id and name, followed by its frames, one per line, inside a pre/code block.
 */
package com.zensario.base.controller;

import com.zensario.base.domain.Role;

import java.util.Iterator;
import java.util.Map;

@Route(path = "/thread")
public class ThreadController extends RequestController
{

    @Override
    @AccessControl2(roles = Role.ADMIN)
    public void load()
    {
        // One snapshot serves the whole page, so every thread and frame shown comes from the same
        // call, and threads started afterwards are absent.
        Map<Thread, StackTraceElement[]> traces = Thread.getAllStackTraces();
        Iterator<Thread> threads = traces.keySet().iterator();
        while (threads.hasNext())
        {
            Thread thread = threads.next();
            writeText("<h1><code>Thread id" + thread.getId() + ": " + thread.getName() + "</code></h1>" +
                    "<pre><code>");
            StackTraceElement[] traceElements = traces.get(thread);
            for (int i = 0; i < traceElements.length; i++)
                writeText(traceElements[i] + "\n");
            writeText("</code></pre>");
        }
    }
}
