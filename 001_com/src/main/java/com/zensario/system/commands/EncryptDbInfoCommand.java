/*
 * Stores encrypted database URL, username and password settings and lists their stored encrypted
 * values. Under encrypt-db-info, each of the -url, -username and -password options is encrypted
 * separately before saving. Both command names then print the three stored values as an HTML
 * definition list.
 */
package com.zensario.system.commands;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.SystemSettings;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.tomcat.Encryptor;

import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;

public class EncryptDbInfoCommand extends Command {

    /**
     * Logger
     */
    private Logger logger;

    public EncryptDbInfoCommand() {
        super();
        this.logger= Logger.getLogger(EncryptDbInfoCommand.class.getName());
    }

    @Override
    public final String getCommandNames() {
        return "encrypt-db-info,get-encrypted-db-info";
    }

    @Override
    public final void execute(final CommandLine command) {
        final HtmlBuilder writer;
        Encryptor encryptor;

        // get-encrypted-db-info skips this block and only lists what is already stored.
        if ("encrypt-db-info".equals(command.getName())) {
            encryptor= new Encryptor();

            // A blank or missing option is passed through unencrypted, so whatever set does with
            // it replaces the stored value.
            SystemSettings.dbEncryptedUrl.set(encryptValue(encryptor, command.getOption("url")));
            SystemSettings.dbEncryptedUsername.set(encryptValue(encryptor, command.getOption("username")));
            SystemSettings.dbEncryptedPassword.set(encryptValue(encryptor, command.getOption("password")));

            logger.info("database_encrypted_by_" + RequestContext.getCurrentUser().getUserid());
        }

        // The listing runs after any write, so encrypt-db-info shows the values it just saved.
        writer= new HtmlBuilder();

        writer.openTag("dl");

        // openTag is also called with "/dt", "/dd" and "/dl" for the closing side of each pair.
        writer.openTag("dt").appendText("url:").openTag("/dt");
        writer.openTag("dd").appendText(SystemSettings.dbEncryptedUrl.get()).openTag("/dd");

        writer.openTag("dt").appendText("username:").openTag("/dt");
        writer.openTag("dd").appendText(SystemSettings.dbEncryptedUsername.get()).openTag("/dd");

        writer.openTag("dt").appendText("password:").openTag("/dt");
        writer.openTag("dd").appendText(SystemSettings.dbEncryptedPassword.get()).openTag("/dd");

        writer.openTag("/dl");

        command.output(writer.toString());
    }

    /**
     * Blank input is returned as given, so the encryptor only ever sees non-blank text.
     */
    private static String encryptValue(Encryptor encryptor, String value) {
        if (StringUtils.isBlank(value)) {
            return value;
        }

        return encryptor.encrypt(value);
    }

}
