/*
 * Prints the registry token for server-id, or a freshly generated random hex token for uuid; any
 * other name prints nothing.
 */
package com.zensario.system.commands;

import com.zensario.base.domain.AppRegistry;
import com.zensario.util.AppUtils;

public final class ServerIdCommand extends Command {
  @Override
  public final String getCommandNames() {
    return "server-id,uuid";
  }

  @Override
  public final void execute(CommandLine command) {
    String commandName = command.getName();
    if ("server-id".equals(commandName)) {
      command.output(AppRegistry.getToken());
    } else if ("uuid".equals(commandName)) {
      command.output(AppUtils.randomHexToken());
    }
  }
}
