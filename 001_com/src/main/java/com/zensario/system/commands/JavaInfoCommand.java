/*
 * Reports JVM details. java-version prints the Java version. java-heap prints max, total, free and
 * used heap sizes as HTML lines. java-gc first requests garbage collection and then prints the
 * same heap figures.
 */
package com.zensario.system.commands;

import com.zensario.util.AppUtils;

public final class JavaInfoCommand extends Command {

    @Override
    public final String getCommandNames() {
        return "java-gc,java-heap,java-version";
    }

    @Override
    public final void execute(final CommandLine command) {
        Runtime runtime;
        StringBuilder writer= new StringBuilder();
        String name= command.getName();

        if ("java-gc".equals(name)) {
            runtime= Runtime.getRuntime();
            // gc() only requests a collection, so the figures below show whatever the JVM has
            // freed by then.
            runtime.gc();

            writer.append("The garbage collector is executed.<br><br>");
        } else if ("java-version".equals(name)) {
            writer.append(System.getProperty("java.version"));
        }

        if ("java-gc".equals(name) || "java-heap".equals(name)) {
            runtime= Runtime.getRuntime();

            long total= runtime.totalMemory();
            long free= runtime.freeMemory();

            long max= runtime.maxMemory();
            // Used is the allocated heap minus its free part; for example, a 512 MB total with 200
            // MB free gives 312 MB used. Max is the limit the heap may grow to.
            long used= total - free;

            writer.append(String.format("Max Heap Memory: %s", AppUtils.formatSize(max)));
            writer.append(String.format("<br/>Total Heap Memory: %s", AppUtils.formatSize(total)));
            writer.append(String.format("<br/>Free Heap Memory: %s", AppUtils.formatSize(free)));
            writer.append(String.format("<br/>Used Heap Memory: %s", AppUtils.formatSize(used)));
        }

        command.output(writer.toString());
    }

}
