/*
 * Lists, adds and removes ids kept in the serverId setting as one semicolon-separated string,
 * behind a home license check. Each command reads the current entries through getRabbitzList,
 * rebuilds the string and stores it back whole. Listing joins the entries with HTML line breaks
 * instead.
 */
package com.zensario.system.commands;

import com.zensario.base.domain.SystemSettings;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.util.AppUtils;

import org.apache.commons.lang3.StringUtils;

public final class RabbitzCommand extends Command {
  @Override
  public final String getCommandNames() {
    return "list-rabbitz,add-rabbitz,remove-rabbitz";
  }

  @Override
  public final void execute(CommandLine command) {
    // Without the home license none of the three commands runs.
    if (!AppUtils.hasHomeLicense()) {
      command.output("home_is_not_installed");
      return;
    }

    String commandName = command.getName();
    if ("list-rabbitz".equals(commandName)) {
      StringBuilder stringBuilder = new StringBuilder();
      for (String rabbitz : getRabbitzList()) {
        if (stringBuilder.length() > 0) {
          stringBuilder.append("<br/>");
        }
        stringBuilder.append(rabbitz);
      }

      command.output(stringBuilder.toString());
    } else if ("add-rabbitz".equals(commandName)) {
      String rabbitz = command.getOption("id");
      if (StringUtils.isBlank(rabbitz)) {
        command.error(I18n.formatCurrent("console.option_required", "-id"));
        return;
      }

      StringBuilder stringBuilder = new StringBuilder();
      // The rebuild also rejects an id that is already present, comparing it against trimmed
      // entries, and writes nothing in that case.
      for (String rabbitzFromList : getRabbitzList()) {
        if (rabbitz.equals(rabbitzFromList)) {
          command.error(String.format("%s is already exists.", rabbitz));
          return;
        }

        if (stringBuilder.length() > 0) {
          stringBuilder.append(";");
        }
        stringBuilder.append(rabbitzFromList);
      }

      // The new id goes last, after a semicolon; for a stored a;b and id c, the stored value
      // becomes a;b;c.
      stringBuilder.append(String.format(";%s", rabbitz));
      SystemSettings.serverId.set(stringBuilder.toString());
      command.output(String.format("%s is added.", rabbitz));
    } else if ("remove-rabbitz".equals(commandName)) {
      String rabbitz = command.getOption("id");
      if (StringUtils.isBlank(rabbitz)) {
        command.error(I18n.formatCurrent("console.option_required", "-id"));
        return;
      }

      boolean found = false;
      StringBuilder stringBuilder = new StringBuilder();
      // Every entry except the matching one is copied back in order, and found records whether any
      // entry matched.
      for (String rabbitzFromList : getRabbitzList()) {
        if (stringBuilder.length() > 0) {
          stringBuilder.append(";");
        }

        if (rabbitz.equals(rabbitzFromList)) {
          found = true;
        } else {
          stringBuilder.append(rabbitzFromList);
        }
      }

      // An id that is not in the list leaves the setting untouched and is reported as an error.
      if (found) {
        SystemSettings.serverId.set(stringBuilder.toString());
        command.output(String.format("%s is removed.", rabbitz));
      } else {
        command.error(String.format("%s is not exists.", rabbitz));
        return;
      }
    }
  }

  // Splits the stored semicolon-separated id list into trimmed entries
  private static String[] getRabbitzList() {
    String serverIdValue = SystemSettings.serverId.get();
    // A missing setting is treated as an empty string, so split never sees null.
    if (serverIdValue == null) {
      serverIdValue = "";
    }

    String[] serverIdList = serverIdValue.split(";");
    String[] result = new String[serverIdList.length];
    for (int i = 0; i < serverIdList.length; i++) {
      result[i] = serverIdList[i].trim();
    }

    return result;
  }
}
