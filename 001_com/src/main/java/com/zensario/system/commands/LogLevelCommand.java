/*
 * Shows or changes the logLevel system setting. A change uppercases the -level value and logs the
 * old level, the new level and the user id. It then applies the level and replies with the setting
 * as read afterwards.
 */
package com.zensario.system.commands;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.SystemSettings;
import com.zensario.base.tool.i18n.I18n;

import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;

/**
 * Command to change log level.
 */
public class LogLevelCommand extends Command {

    private Logger logger;

    public LogLevelCommand() {
        super();
        this.logger= Logger.getLogger(LogLevelCommand.class.getName());
    }

    @Override
    public final String getCommandNames() {
        return "get-log-level,change-log-level";
    }

    @Override
    public final void execute(final CommandLine command) {
        String name;
        String level;
        String userid;
        String newLevel;

        name= command.getName();

        if ("get-log-level".equals(name)) {
            command.output(SystemSettings.logLevel.get());
        } else if ("change-log-level".equals(name)) {
            level= command.getOption("level");

            if (StringUtils.isBlank(level)) {
                command.error(I18n.formatCurrent("console.option_required", "-level"));
                return;
            }

            userid= RequestContext.getCurrentUser().getUserid();
            // Uppercasing lets "debug" and "DEBUG" apply the same level.
            newLevel= level.toUpperCase();

            // The log line is written before applyLogLevel so that it still reads the old level.
            this.logger.info(
                    String.format(
                            "log_level_changed_from_%1s_to_%2s_by_%3s", SystemSettings.logLevel.get(), newLevel, userid));

            SystemSettings.applyLogLevel(newLevel);

            // The setting is read again after applying, so the reply shows what was actually
            // stored.
            command.output(String.format(
                    "%s(%s)", I18n.translateCurrent("label.log_level_changed"), SystemSettings.logLevel.get()));
        }
    }

}
