/*
 * Dispatches console command strings to Command handlers. A static block registers each handler
 * under every comma-separated name it reports. run logs the request with the user id, normalises
 * spaces, parses the string, and calls the matching handler. It turns any failure into an error
 * reply and always returns the CommandLine's JSON.
 */
package com.zensario.system.commands;

import com.zensario.base.RequestContext;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.json.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;

public class Console {

    private static Logger logger;

    /**
     * Maps each command name to its handler; one handler may appear under several names.
     */
    private static Map<String, Command> handlers;

    static {
        logger= Logger.getLogger(Console.class.getName());
        handlers= new HashMap<>();

        register(new LogLevelCommand());
        register(new ClearPreviewImageCommand());
        register(new AddDocAccessControlCommand());
        register(new DrmCommand());
        register(new EncryptDbInfoCommand());
        register(new FindTitleCommand());
        register(new GoogleTranslateCommand());
        register(new I18nCommand());
        register(new JavaInfoCommand());
        register(new OptimizeDocCommand());
        register(new PapagoTranslationCommand());
        register(new PreferenceCommand());
        register(new RabbitzCommand());
        register(new ExportFileCleanCommand());
        register(new ServerIdCommand());
        register(new UpdateFileCommand());
        register(new SqlDebugCommand());
        register(new VersionCommand());
        register(new WebCacheCommand());
        register(new WebFontCommand());
    }

    /**
     * Blank names are skipped. A name registered twice keeps the later handler, so the order in
     * the static block decides.
     */
    private static void register(Command command) {
        String[] names;
        String name;

        names= command.getCommandNames().split(",");

        for (String item: names) {
            name= item;

            if (StringUtils.isNotBlank(name)) {
                handlers.put(name, command);
            }
        }
    }

    public static JsonObject run(String cmd) {
        logger.info(String.format("run_command(%s)_by_(%s)", cmd, RequestContext.getCurrentUser().getUserid()));
        // Non-breaking spaces become plain spaces because CommandLine splits tokens only on ' '.
        cmd= cmd.replaceAll(Character.toString('\u00A0'), " ");

        CommandLine command= new CommandLine(cmd);

        try {
            String name= command.getName();

            // For blank input the name is null, trim keeps it null and no handler matches, so the
            // reply is the unsupported-command message.
            if (handlers.containsKey(StringUtils.trim(name))) {
                handlers.get(command.getName()).execute(command);
            } else {
                command.error(I18n.translateCurrent("console.unsupported_command"));
            }
        } catch (Throwable e) {
            logger.log(Level.SEVERE, "console_command_failed", e);

            command.error(e.toString());
        }

        return command.toJson();
    }

}
