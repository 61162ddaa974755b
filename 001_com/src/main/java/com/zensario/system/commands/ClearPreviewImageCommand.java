/*
 * Deletes every .png file directly inside the theme preview directory and logs each removed name
 * with the current user's id. It then reports how many images were listed.
 */
package com.zensario.system.commands;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.SystemSettings;

import java.io.File;
import java.util.logging.Logger;

public class ClearPreviewImageCommand extends Command {

    private Logger logger;

    public ClearPreviewImageCommand() {
        super();
        this.logger = Logger.getLogger(ClearPreviewImageCommand.class.getName());
    }

    @Override
    public final String getCommandNames() {
        return "clear-preview-image";
    }

    @Override
    public final void execute(final CommandLine command) {
        final File dir;
        File[] images;
        String userid;

        dir = SystemSettings.themePreviewDir.getDirectory();

        // If the directory is missing, nothing is written to the command, so the result carries no
        // message.
        if (dir.exists()) {
            userid = RequestContext.getCurrentUser().getUserid();

            // Only names ending in lowercase ".png" are selected; subdirectories are not searched.
            images = dir.listFiles((file) -> file.getName().endsWith(".png"));

            // listFiles returns null when the directory cannot be read; the message then reports
            // 0.
            if (images != null) {
                for (File image: images) {
                    image.delete();

                    logger.info("preview_image(" + image.getName() + ")_removed_by_" + userid);
                }
            }

            command.output(String.format("The preview images(%d) are removed.", images == null ? 0 : images.length));
        }
    }

}
