/*
 * Turns database SQL logging on or off and then prints whether it is enabled.
 */
package com.zensario.system.commands;

import com.zensario.base.tool.sql.DbHelper;

public final class SqlDebugCommand extends Command {
  @Override
  public final String getCommandNames() {
    return "enable-sql-debug,disable-sql-debug";
  }

  @Override
  public final void execute(CommandLine command) {
    String commandName = command.getName();
    if ("enable-sql-debug".equals(commandName)) {
      DbHelper.enableLogging();
    } else if ("disable-sql-debug".equals(commandName)) {
      DbHelper.disableLogging();
    }

    // The state is read back after the toggle, so the output is true after enable-sql-debug and
    // false after disable-sql-debug.
    command.output(new Boolean(DbHelper.isLoggingEnabled()).toString());
  }
}
