/*
 * Reads, clears or sets the drmImpl system setting, which holds a class name. Setting it first
 * checks that the name loads via Class.forName. Each change is logged with the current user's id,
 * and a set also logs the old and new values.
 */
package com.zensario.system.commands;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.SystemSettings;
import com.zensario.base.tool.i18n.I18n;

import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;

public class DrmCommand extends Command {

    private Logger logger;

    public DrmCommand() {
        super();
        this.logger= Logger.getLogger(DrmCommand.class.getName());
    }

    @Override
    public final String getCommandNames() {
        return "get-drm,set-drm,clear-drm";
    }

    @Override
    public final void execute(final CommandLine command) {
        final String command_;
        String text;
        String userid;

        command_= command.getName();

        if ("get-drm".equals(command_)) {
            command.output(SystemSettings.drmImpl.get());
        } else if ("clear-drm".equals(command_)) {
            // Clearing stores an empty string and writes no message to the command.
            SystemSettings.drmImpl.set(StringUtils.EMPTY);

            userid= RequestContext.getCurrentUser().getUserid();

            logger.info(String.format("drm_class_clear_by_%3s", userid));
        } else {
            text= command.getOption("class");

            if (StringUtils.isBlank(text)) {
                command.error(I18n.formatCurrent("console.option_required", "-class"));
                return;
            }

            try {
                userid= RequestContext.getCurrentUser().getUserid();

                // forName loads and initialises the named class. If it is not found, the error
                // reply is sent, and the setting and log stay untouched.
                Class.forName(text);

                logger.info(String.format("drm_class_changed_from_%1s_to_%2s_by_%3s", SystemSettings.drmImpl.get(), text, userid));

                SystemSettings.drmImpl.set(text);
            } catch (ClassNotFoundException ex) {
                command.error(I18n.translateCurrent("message.is_not_exist_in_class_path"));
            }
        }
    }

}
