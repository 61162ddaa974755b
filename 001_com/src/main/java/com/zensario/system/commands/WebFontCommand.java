/*
 * Reads or sets the web font family for one language, keyed by -lang in a JSON object held in the
 * webFont setting. A set parses the stored JSON, puts or removes the language key, writes it back
 * and logs the change. Both commands then print the family that CssTheme resolves for that
 * language.
 */
package com.zensario.system.commands;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.SystemSettings;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.json.JsonObject;
import com.zensario.json.JsonParser;
import com.zensario.css.CssTheme;

import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;

public class WebFontCommand extends Command {
  private Logger logger = Logger.getLogger(WebFontCommand.class.getName());

  @Override
  public final String getCommandNames() {
    return "get-web-font,set-web-font";
  }

  @Override
  public final void execute(CommandLine command) {
    String lang = command.getOption("lang");
    if (StringUtils.isBlank(lang)) {
      command.error(I18n.formatCurrent("console.option_required", "-lang"));
      return;
    }

    if ("set-web-font".equals(command.getName())) {
      // The stored setting must parse to a JSON object, since the result is cast to JsonObject.
      JsonParser parser = new JsonParser(SystemSettings.webFont.get());
      JsonObject webFont = (JsonObject) parser.parse();

      // A blank value removes the font setting for the language
      String fontFamily = command.getOption("value");
      if (StringUtils.isBlank(fontFamily)) {
        webFont.removeKey(lang);
      } else {
        webFont.put(lang, fontFamily);
      }

      SystemSettings.webFont.set(webFont.toJson());

      logger.info(String.format(
          "web_font_changed_to_%1s(%2s)_by_%3s", lang, fontFamily, RequestContext.getCurrentUser().getUserid()));
    }

    // This runs after any write, so a set shows what CssTheme returns once the change is stored.
    command.output(CssTheme.getFontFamily(lang));
  }
}
