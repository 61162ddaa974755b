/*
 * Reads or sets the default language setting, and turns support for Japanese ("ja") or Chinese
 * ("zh") on or off. Enabling or disabling writes "true" or "false" to the matching setting, logs
 * it with the user id, and reloads the message bundles.
 */
package com.zensario.system.commands;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.PreferenceValue;
import com.zensario.base.domain.SystemSettings;
import com.zensario.base.tool.i18n.I18n;

import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;

public class I18nCommand extends Command {

    private Logger logger;

    public I18nCommand() {
        super();
        this.logger= Logger.getLogger(I18nCommand.class.getName());
    }

    @Override
    public final String getCommandNames() {
        return "enable-i18n,disable-i18n,get-default-i18n,set-default-i18n";
    }

    @Override
    public final void execute(final CommandLine command) {
        final String command_;
        final String lang;
        final PreferenceValue option;
        String userid;

        command_= command.getName();

        if ("get-default-i18n".equals(command_)) {
            command.output(SystemSettings.defaultI18n.get());
            return;
        } else if ("set-default-i18n".equals(command_)) {
            // The -lang value is stored as given, without the blank check the enable and disable
            // commands use.
            SystemSettings.defaultI18n.set(command.getOption("lang"));
        } else {
            lang= command.getOption("lang");

            if (StringUtils.isBlank(lang)) {
                command.error(I18n.formatCurrent("console.option_required", "-lang"));
                return;
            }

            // Only "ja" and "zh" have switches; any other language leaves option null and the
            // command ends with no reply.
            switch (lang) {
            case "ja":
                option= SystemSettings.supportJapanese;
                break;
            case "zh":
                option= SystemSettings.supportChinese;
                break;
            default:
                option= null;
            }

            if (option != null) {
                userid= RequestContext.getCurrentUser().getUserid();

                if ("enable-i18n".equals(command_)) {
                    option.set("true");

                    this.logger.info(String.format("i18n-%s_enabled_by_%s", lang, userid));
                } else {
                    option.set("false");

                    this.logger.info(String.format("i18n-%s_disabled_by_%s", lang, userid));
                }

                // Bundles are reloaded only after a flag has changed.
                I18n.loadBundles();
            }
        }
    }

}
