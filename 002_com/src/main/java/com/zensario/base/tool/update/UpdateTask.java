/*
 * A subclass is built reflectively by resumePendingUpdate and needs a public no-arg constructor;
 * its argument is set before execute.
 */
package com.zensario.base.tool.update;

public abstract class UpdateTask {
    private String argument;

    public abstract void execute();
    
    public final String getArgument() {
        return argument;
    }

    public final void setArgument(String argument) {
        this.argument = argument;
    }
}
