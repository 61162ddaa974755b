/*
 * Prints the Java runtime version when the java option is present, otherwise the application's
 * full build version.
 */
package com.zensario.system.commands;

import com.zensario.BuildInfo;

public final class VersionCommand extends Command {
  @Override
  public final String getCommandNames() {
    return "version,v";
  }

  @Override
  public final void execute(CommandLine command) {
    if (command.hasOption("java")) {
      command.output(System.getProperty("java.version"));
    } else {
      command.output(BuildInfo.getBookFullVersion());
    }
  }
}
