/*
 * Shows or sets the Google Translate key stored in a JSON system setting, and only while AppUtils
 * reports the book-plus feature active. Given -key, it merges the key into the stored option
 * object and saves it. It then prints the key.
 */
package com.zensario.system.commands;

import com.zensario.base.domain.SystemSettings;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.json.JsonObject;
import com.zensario.util.AppUtils;

import org.apache.commons.lang3.StringUtils;

public final class GoogleTranslateCommand extends Command {

    @Override
    public final String getCommandNames() {
        return "google-translate";
    }

    @Override
    public final void execute(final CommandLine command) {
        String key;
        JsonObject json;
        HtmlBuilder writer;

        if (!AppUtils.isBookPlusActive()) {
            command.output("translate_is_not_supported");
            return;
        }

        key= command.getOption("key");

        json= SystemSettings.googleTranslateOption.getJsonObject();

        // With no key given and nothing stored, there is nothing to show.
        if (StringUtils.isBlank(key) && (json == null)) {
            command.output("google translate is not configured");
            return;
        }

        if (json == null) {
            json= new JsonObject();
        }

        // The key is merged into the existing option object, so its other fields are kept when
        // saved.
        if (StringUtils.isNotBlank(key)) {
            json.put("key", key);
            SystemSettings.googleTranslateOption.set(json);
        }

        writer= new HtmlBuilder();
        writer.openTag("dl");

        writer.openTag("dt").appendText("key:").openTag("/dt");
        // The value shown is the stored key, or the one just set.
        writer.openTag("dd").appendText(json.getString("key")).openTag("/dd");

        writer.openTag("/dl");

        command.output(writer.toString());
    }

}
