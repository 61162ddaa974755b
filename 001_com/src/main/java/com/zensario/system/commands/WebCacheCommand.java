/*
 * Enables, disables or clears the web page cache. Its on/off state lives in the
 * webPageCacheEnabled setting, and its entries are emptied through NamedBuffer.clearAll.
 */
package com.zensario.system.commands;

import com.zensario.base.domain.SystemSettings;
import com.zensario.base.tool.buffer.NamedBuffer;

public final class WebCacheCommand extends Command {
  @Override
  public final String getCommandNames() {
    return "enable-web-cache,disable-web-cache,clear-web-cache";
  }

  @Override
  public final void execute(CommandLine command) {
    String commandName = command.getName();

    if ("enable-web-cache".equals(commandName)) {
      if (SystemSettings.webPageCacheEnabled.getBoolean()) {
        command.output("Web Cache already enabled");
        return;
      } else {
        SystemSettings.webPageCacheEnabled.set("true");
        command.output("Web Cache enabled");
        return;
      }
    } else if ("disable-web-cache".equals(commandName)) {
      // Buffers are emptied before the flag is set to false, and only when the cache was on; a
      // cache that is already disabled is left alone.
      if (SystemSettings.webPageCacheEnabled.getBoolean()) {
        NamedBuffer.clearAll();
        SystemSettings.webPageCacheEnabled.set("false");
        command.output("Web Cache disabled");
        return;
      } else {
        command.output("Web Cache already disabled");
        return;
      }
    } else if ("clear-web-cache".equals(commandName)) {
      // Clearing runs whether or not the cache is enabled.
      NamedBuffer.clearAll();
      command.output("Web Cache cleared");
      return;
    }
  }
}
