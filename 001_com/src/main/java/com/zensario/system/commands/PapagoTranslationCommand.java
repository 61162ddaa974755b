/*
 * Shows the Papago client credentials and can first update them from the clientId and clientSecret
 * options. The stored setting is read as a JSON object, merged with any non-blank options, saved
 * back, and then rendered as an HTML definition list.
 */
package com.zensario.system.commands;

import com.zensario.base.domain.SystemSettings;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.util.AppUtils;
import com.zensario.json.JsonObject;

import org.apache.commons.lang3.StringUtils;

public final class PapagoTranslationCommand extends Command {
  @Override
  public final String getCommandNames() {
    return "papago";
  }

  @Override
  public final void execute(CommandLine command) {
    if (!AppUtils.isBookPlusActive()) {
      command.output("translate_is_not_supported");
      return;
    }

    String clientId = command.getOption("clientId");
    String clientSecret = command.getOption("clientSecret");

    JsonObject papagoConfig = SystemSettings.papagoOption.getJsonObject();
    // With no options and nothing stored there is nothing to show, so the command stops here.
    if (StringUtils.isAllBlank(clientId, clientSecret) && papagoConfig == null) {
      command.output("papago is not configured");
      return;
    }

    // A null config gets this far only when at least one option was given, so an empty object is
    // created to receive it.
    if (papagoConfig == null) {
      papagoConfig = new JsonObject();
    }

    // Each option is merged on its own, so passing only clientSecret keeps the stored clientId.
    // The setting is written only when an option was given.
    if (!StringUtils.isAllBlank(clientId, clientSecret)) {
      if (StringUtils.isNotBlank(clientId)) {
        papagoConfig.put("clientId", clientId);
      }
      if (StringUtils.isNotBlank(clientSecret)) {
        papagoConfig.put("clientSecret", clientSecret);
      }
      SystemSettings.papagoOption.setJsonObject(papagoConfig);
    }

    HtmlBuilder htmlBuilder = new HtmlBuilder();
    htmlBuilder.openTag("dl");

    htmlBuilder.openTag("dt").appendText("clientId:").openTag("/dt");
    htmlBuilder.openTag("dd").appendText(papagoConfig.getString("clientId")).openTag("/dd");

    htmlBuilder.openTag("dt").appendText("clientSecret:").openTag("/dt");
    htmlBuilder.openTag("dd").appendText(papagoConfig.getString("clientSecret")).openTag("/dd");

    htmlBuilder.openTag("/dl");

    command.output(htmlBuilder.toString());
  }
}
