package com.zensario.system.commands;

/**
 * A console command. Console registers each command under every name that getCommandNames lists,
 * comma-separated, and calls execute with the parsed command line.
 */
public abstract class Command {

    public abstract String getCommandNames();

    public abstract void execute(CommandLine command);
}
