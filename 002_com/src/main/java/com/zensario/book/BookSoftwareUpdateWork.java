/*
 * Brings a book-module installation up to date after an upgrade by running one-time data, setting
 * and file migrations. The task argument is the previously installed build. execute parses it once
 * and, only if it is valid, passes it to each step in a fixed order that is not sorted by
 * threshold. Every step compares that build with its own threshold through isOlderThan and does
 * nothing when the install is already past it, so an upgrade from a very old build runs them all.
 * Many steps catch and log their failures so the rest proceed, but the table drop, library
 * cleanup, preference copy and app-enabling steps have no handler of their own.
 */
package com.zensario.book;

import com.zensario.BuildInfo;
import com.zensario.BuildVersion;
import com.zensario.base.domain.AppRegistry;
import com.zensario.base.domain.Comment;
import com.zensario.base.domain.SystemSettings;
import com.zensario.base.domain.User;
import com.zensario.base.domain.Users;
import com.zensario.base.tool.sql.TransactionManager;
import com.zensario.base.tool.event.Event;
import com.zensario.base.tool.update.UpdateTask;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.DocumentType;
import com.zensario.book.exporter.FontFallbackFixer;
import com.zensario.book.exporter.TodoChapterMigration;
import com.zensario.book.glossary.Glossary;
import com.zensario.book.inlineimage.BookOptionsStore;
import com.zensario.book.page.WebPage;
import com.zensario.book.page.WebPageType;
import com.zensario.book.translate.Translate;
import com.zensario.book.transfer.BookFileAccessControlLogger;
import com.zensario.book.transfer.ImageSizeConfigurator;
import com.zensario.book.transfer.InlineImageSizeUpdater;
import com.zensario.book.webviewer.style.WebViewerStyleLayoutFixer;
import com.zensario.model.AccessControls;
import com.zensario.model.ModelDao;
import com.zensario.model.TableRecreator;
import com.zensario.base.tool.sql.DbHelper;
import com.zensario.util.AppUtils;
import com.zensario.util.StreamUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

public class BookSoftwareUpdateWork extends UpdateTask {

    /**
     * Steps write an info line naming their threshold once their block finishes, and failures go
     * out as warnings with the stack trace.
     */
    private Logger log = Logger.getLogger(BookSoftwareUpdateWork.class.getName());

    @Override
    public final void execute() {
        // The argument holds the previous build; an invalid version skips every step, while the
        // log line below still reports both builds.
        BuildVersion av = new BuildVersion(getArgument());
        log.info("run_book_software_update_work_{current: " + BuildInfo.getYearBuild() +
                ", previous: " + getArgument() + "}");
        if (av.isValid()) {
            // Calls run in this listed order, not by threshold: the 1.5.6 table drop comes before
            // the 1.0.3 server rewrite, and the 2020 preference and app steps come before the 2020
            // content steps.
            dropMailParamTable(av);
            updateMailPrefixes(av);
            updateServerConfig(av);
            update1_2_4(av);
            updateBookTypes(av);
            deleteLibJarsOnExit(av);
            update1_5_7(av);
            update1_5_8(av);
            update1_5_9(av);
            update2_0_1(av);
            update2_0_2Sample(av);
            updateCommentType(av);
            deleteIndexLog(av);
            updateEventAccessors(av);
            changePreferences(av);
            enableApps(av);
            update2020Contents(av);
        }
    }

    /**
     * Before 2020-0022 these settings were system properties; they become stored settings.
     */
    private void changePreferences(BuildVersion av) {
        if (av.isOlderThan("2020-0022")) {
            // Copies old JVM system properties into stored settings. An unset property passes
            // null to set, which stores it blank.
            SystemSettings.logoutRedirectPath.set(System.getProperty("3rabbitz.logout_redirect_path"));
            SystemSettings.supportChapterPdfDownload.set(System.getProperty("3rabbitz.support_chapter_pdf_download"));
            SystemSettings.supportCjkPdfOptimization.set(System.getProperty("3rabbitz.support_cjk_pdf_optimization"));
            // supportDevelopment is filled from the monitor_app property, not from a property of
            // its own name.
            SystemSettings.supportDevelopment.set(System.getProperty("3rabbitz.monitor_app"));
            SystemSettings.supportDocumentListForAdmin.set(System.getProperty("3rabbitz.support_document_list_for_admin"));
            SystemSettings.supportElementStyle.set(System.getProperty("3rabbitz.support_element_style"));

            String monitoring;
            // The heap-monitoring property wins; only when it is blank does the general monitoring
            // property supply the value. For example, with the heap property unset and
            // monitoring=true, true is stored.
            if (StringUtils.isBlank(monitoring = System.getProperty("3rabbitz.support_java_heap_monitoring")))
                monitoring = System.getProperty("3rabbitz.support_monitoring");
            SystemSettings.supportMonitoring.set(monitoring);

            // Inverted flag: the watch setting is false only when read_count_disable is exactly
            // "true". Unset, "TRUE" or any other value stores "true".
            SystemSettings.supportNotificationWatch.set("true".equals(System.getProperty("3rabbitz.read_count_disable")) ? "false" : "true");

            SystemSettings.supportTagPublishing.set(System.getProperty("3rabbitz.tag_publishing_xyz"));

            // The registry token is read once and used by both language defaults below.
            final String token = AppRegistry.getToken();

            String japanese;
            // A non-blank property is stored as given. When it is blank, a fixed set of three
            // tokens turns Japanese support on, and any other token stores the blank value that
            // was read.
            if (StringUtils.isBlank(japanese = System.getProperty("3rabbitz.support_japanese"))) {
                if (token.equals("00000000-0000-0000-0000-000000000001"))
                    japanese = "true";
                else if (token.equals("00000000-0000-0000-0000-000000000002"))
                    japanese = "true";
                else if (token.equals("00000000-0000-0000-0000-000000000003"))
                    japanese = "true";
            }
            SystemSettings.supportJapanese.set(japanese);

            String chinese;
            // Same rule for Chinese, with a single token that turns it on; that token is also one
            // of the three that enable Japanese above.
            if (StringUtils.isBlank(chinese = System.getProperty("3rabbitz.support_chinese"))) {
                if (token.equals("00000000-0000-0000-0000-000000000003"))
                    chinese = "true";
            }
            SystemSettings.supportChinese.set(chinese);

            log.info("run_2020-0022_software_update_work(change_preference)");
        }
    }

    /**
     * The apps that became optional are enabled where the install already holds their documents.
     */
    private void enableApps(BuildVersion av) {
        // Each block only ever sets a flag to true when matching rows exist; with a count of zero
        // the setting is left as it was.
        if (av.isOlderThan("2020-0037")) {

            /* Check memo documents */
            final int count = ModelDao.countWhere(Book.class, condition -> condition.addEqual("TYPE", DocumentType.MEMO));
            if (count > 0)
                SystemSettings.supportMemo.set("true");

            log.info("run_2020-0037_software_update_work(enable_memo)");
        }

        if (av.isOlderThan("2020-0038")) {

            /* Check translations */
            final int count = ModelDao.countAll(Translate.class);
            if (count > 0)
                SystemSettings.supportTranslation.set("true");

            log.info("run_2020-0038_software_update_work(enable_translation)");
        }

        // The template and fragment checks share the 2020-0059 threshold but run as two separate
        // blocks, each with its own count and log line.
        if (av.isOlderThan("2020-0059")) {

            /* Check web page template */
            final int templateCnt = ModelDao.countWhere(WebPage.class, c -> c.addEqual("TYPE", WebPageType.TEMPLATE));
            if (templateCnt > 0)
                SystemSettings.supportWpTemplate.set("true");

            log.info("run_2020-0059_software_update_work(enable_web_page_template)");
        }

        if (av.isOlderThan("2020-0059")) {

            /* Check web page fragment */
            final int fragmentCnt = ModelDao.countWhere(WebPage.class, c -> c.addEqual("TYPE", WebPageType.FRAGMENT));
            if (fragmentCnt > 0)
                SystemSettings.supportWpFragment.set("true");

            log.info("run_2020-0059_software_update_work(enable_web_page_fragment)");
        }
    }

    /**
     * Fonts, inline images, todo chapters, the content directory and glossary access of the 2020
     * builds. A failing step is logged and does not stop the later ones.
     */
    private void update2020Contents(BuildVersion av) {
        if (av.isOlderThan("2020-0116")) {
            try {
                // Font fallback repair; its info line is logged only if fixFonts returns normally,
                // otherwise the warning replaces it.
                new FontFallbackFixer().fixFonts();
                log.info("run_2020-0116_software_update_work(update_font)");
            } catch (Exception e) {
                log.warning(AppUtils.stackTraceToString(e));
            }
        }

        if (av.isOlderThan("2020-0121")) {
            try {
                new BookOptionsStore().updateInlineImages();
                log.info("run_2020-0121_software_update_work(update_inline_image)");
            } catch (Exception e) {
                log.warning(AppUtils.stackTraceToString(e));
            }
        }

        if (av.isOlderThan("2020-0228")) {
            try {
                new TodoChapterMigration().migrate();
                log.info("run_2020-0228_software_update_work(update_todo_chapter_id)");
            } catch (Exception e) {
                log.warning(AppUtils.stackTraceToString(e));
            }
        }

        if (av.isOlderThan("2020-0229")) {
            // The content directory sits under the configured database directory. A delete failure
            // is printed to standard error instead of the logger, and the info line is written
            // either way.
            final File dir = new File(SystemSettings.dbDir.get(), "content");
            if (dir.exists()) {
                try {
                    FileUtils.deleteDirectory(dir);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            log.info("run_2020-0229_software_update_work(remove_content_directory)");
        }

        if (av.isOlderThan("2020-0434")) {
            try {
                // Loads all glossaries first; with none, the user list is never fetched.
                final List<Glossary> glossaries = ModelDao.findAll(Glossary.class);
                if (!glossaries.isEmpty()) {
                    // Keeps only users who are both editor and writer; a user with just one of the
                    // two roles gets no control.
                    final List<User> users = Users.getAll().stream().filter(user -> {
                        if (user.isEditor() && user.isWriter())
                            return true;
                        return false;
                    }).collect(Collectors.toList());
                    if (!users.isEmpty()) {
                        // Creates one owner control per glossary and qualifying user pair; for
                        // example, 2 glossaries and 3 users give 6 calls. An exception stops the
                        // remaining calls and is logged by the catch below.
                        glossaries.forEach(glossary -> users.forEach(user -> AccessControls.createOwnerControl(glossary, user)));
                    }
                }
            } catch (Exception e) {
                log.warning(AppUtils.stackTraceToString(e));
            }
            log.info("run_2020-0434_software_update_work(add_glossary_access_control)");
        }
    }

    /**
     * Two chained renames of the same preference row: the first changes MAIL_FPREFIX to
     * MAIL_FREFIX, the second MAIL_FREFIX to MAIL_PREFIX. An install older than 1.0.2_744 runs
     * both in that order and ends with MAIL_PREFIX. One between the two thresholds runs only the
     * second.
     */
    private void updateMailPrefixes(BuildVersion av) {
        if (av.isOlderThan("1.0.2_744")) {
            try {
                List statements = new ArrayList();
                statements.add("UPDATE R_PREFERENCE SET R_NAME = 'MAIL_FREFIX' WHERE R_NAME = 'MAIL_FPREFIX'");
                DbHelper.executeStatements(statements);
            } catch (Exception e) {
                log.warning(AppUtils.stackTraceToString(e));
            }
            log.info("run_1.0.2_744_software_update_work");
        }

        if (av.isOlderThan("1.0.3_828")) {
            try {
                List statements = new ArrayList();
                statements.add("UPDATE R_PREFERENCE SET R_NAME = 'MAIL_PREFIX' WHERE R_NAME = 'MAIL_FREFIX'");
                DbHelper.executeStatements(statements);
            } catch (Exception e) {
                log.warning(AppUtils.stackTraceToString(e));
            }
            log.info("run_1.0.3_828_software_update_work");
        }
    }

    /**
     * Rewrites conf/server.xml under the catalina.home property, and only if that file exists.
     */
    private void updateServerConfig(BuildVersion av) {
        if (av.isOlderThan("1.0.3_828")) {
            BufferedReader reader = null;
            try {
                File server = new File(System.getProperty("catalina.home"), "conf/server.xml");
                if (server.exists()) {
                    StringBuilder buf = new StringBuilder();
                    reader = new BufferedReader(new FileReader(server));
                    String line = null;
                    // Processes the file line by line; both substitutions act literally because
                    // their patterns and replacements hold no regex metacharacters.
                    while ((line = reader.readLine()) != null) {
                        if (line.contains("appBase=\"webapps\"")) {
                            // Points the host's appBase at the root instead of webapps.
                            line = line.replaceAll("appBase=\"webapps\"", "appBase=\"/\"");
                        }
                        if (line.contains("autoDeploy=\"false\" createDirs=\"false\"")) {
                            // Inserts deployOnStartup="false" between the two existing attributes,
                            // only where they appear side by side in exactly this order and
                            // spacing.
                            line = line.replaceAll("autoDeploy=\"false\" createDirs=\"false\"",
                                    "autoDeploy=\"false\" deployOnStartup=\"false\" createDirs=\"false\"");
                        }
                        // Every line is rejoined with a bare newline, so the file is written back
                        // with LF endings, and it is rewritten even when no line changed.
                        buf.append(line + "\n");
                    }
                    FileUtils.writeStringToFile(server, buf.toString());
                }
            } catch (IOException e) {
                log.warning(AppUtils.stackTraceToString(e));
            } finally {
                // Closes the reader whether reading succeeded or threw; the reader stays null when
                // the file does not exist.
                StreamUtils.closeAll(reader);
            }
            log.info("run_1.0.3_828_software_update_work");
        }
    }

    private void update1_2_4(BuildVersion av) {
        if (av.isOlderThan("1.2.4_945")) {
            try {
                ImageSizeConfigurator rt = new ImageSizeConfigurator();
                rt.configureImageSizes();
            } catch (Throwable e) {
                log.warning(AppUtils.stackTraceToString(e));
            }
            log.info("run_1.2.4_945_software_update_work");
        }
    }

    private void updateBookTypes(BuildVersion av) {
        if (av.isOlderThan("1.5.5_1055")) {
            // All type changes share one transaction: every book that is not an article is set to
            // BOOK and saved, and any Throwable logs and rolls back the transaction instead of
            // committing.
            TransactionManager tc = new TransactionManager();
            try {
                tc.begin();
                List<Book> bookList = ModelDao.findAll(Book.class);
                for (Book book : bookList) {
                    if (!book.isArticle()) {
                        book.setType(DocumentType.BOOK);
                        book.save2();
                    }
                }
                tc.commit();
            } catch (Throwable e) {
                log.warning(AppUtils.stackTraceToString(e));
                tc.rollback();
            }
            log.info("run_1.5.5_1055_software_update_work");
        }
    }

    private void dropMailParamTable(BuildVersion av) {
        // Drops R_MAIL_PARAM with no catch, so a failing statement leaves this method and execute
        // before any later step runs.
        if (av.isOlderThan("1.5.6_1124")) {
            List statements = new ArrayList();
            statements.add("DROP TABLE R_MAIL_PARAM");
            DbHelper.executeStatements(statements);
            log.info("run_1.5.6_1124_software_update_work");
        }
    }

    private void deleteLibJarsOnExit(BuildVersion av) {
        if (av.isOlderThan("1.5.6_1141")) {
            File lib = new File(AppUtils.getHomeDir(), "web/WEB-INF/lib");
            // Marks for deletion every regular file in WEB-INF/lib whose name starts with neither
            // of the two listed prefixes. File.deleteOnExit removes them only when the JVM exits
            // normally, so the files stay in place while the application runs.
            for (File jar : lib.listFiles()) {
                if (jar.exists() && jar.isFile() &&
                        !jar.getName().startsWith("3rabbitz-") &&
                        !jar.getName().startsWith("ojdbc")) {
                    jar.deleteOnExit();
                }
            }
            log.info("run_1.5.6_1141_software_update_work");
        }
    }

    private void update1_5_7(BuildVersion av) {
        if (av.isOlderThan("1.5.7_1188")) {
            try {
                InlineImageSizeUpdater rt = new InlineImageSizeUpdater();
                rt.configureInlineSizes();
            } catch (Throwable e) {
                log.warning(AppUtils.stackTraceToString(e));
            }
            log.info("run_1.5.7_1188_software_update_work");
        }
    }

    private void update1_5_8(BuildVersion av) {
        if (av.isOlderThan("1.5.8_1260")) {
            try {
                BookFileAccessControlLogger rt = new BookFileAccessControlLogger();
                rt.logAccessControl();
            } catch (Throwable e) {
                log.warning(AppUtils.stackTraceToString(e));
            }
            log.info("run_1.5.8_1260_software_update_work");
        }
    }

    private void update1_5_9(BuildVersion av) {
        if (av.isOlderThan("1.5.9_1304")) {
            try {
                WebViewerStyleLayoutFixer rt = new WebViewerStyleLayoutFixer();
                rt.fixAllStyles();
            } catch (Throwable e) {
                log.warning(AppUtils.stackTraceToString(e));
            }
            log.info("run_1.5.9_1304_software_update_work");
        }
    }

    private void update2_0_1(BuildVersion av) {
        if (av.isOlderThan("2.0.1_1600")) {
            try {
                // Recreates the Comment table through TableRecreator; any Throwable is logged and
                // the info line still follows.
                TableRecreator tr = new TableRecreator();
                tr.recreateTable(Comment.class);
            } catch (Throwable e) {
                log.warning(AppUtils.stackTraceToString(e));
            }
            log.info("run_2.0.1_1600_software_update_work");
        }
    }

    private void update2_0_2Sample(BuildVersion av) {
        if (av.isOlderThan("2.0.2_1686")) {
            try {
                // Removes the bundled sample book by its fixed id BOOK_SAMPLE; a lookup or delete
                // failure is logged rather than stopping the update.
                Book sample = ModelDao.findById(Book.class, "BOOK_SAMPLE");
                sample.delete();
            } catch (Throwable e) {
                log.warning(AppUtils.stackTraceToString(e));
            }
            log.info("run_2.0.1_1682_software_update_work");
        }
    }

    private void updateCommentType(BuildVersion av) {
        if (av.isOlderThan("2.0.2_1702")) {
            try {
                List statements = new ArrayList();
                // Sets R_TYPE to BOOK on every comment row, with no WHERE clause; it runs after
                // the 2.0.1 step that recreated the comment table.
                statements.add("UPDATE R_COMMENT SET R_TYPE = 'BOOK'");
                DbHelper.executeStatements(statements);
            } catch (Exception e) {
                log.warning(AppUtils.stackTraceToString(e));
            }
            log.info("run_2.0.2_1702_software_update_work");
        }
    }

    private void deleteIndexLog(BuildVersion av) {
        if (av.isOlderThan("1745")) {
            try {
                List statements = new ArrayList();
                // Empties R_INDEX_LOG entirely; this threshold and the event threshold below use
                // bare build numbers rather than dotted versions.
                statements.add("DELETE FROM R_INDEX_LOG");
                DbHelper.executeStatements(statements);
            } catch (Exception e) {
                log.warning(AppUtils.stackTraceToString(e));
            }
            log.info("run_1745_software_update_work");
        }
    }

    private void updateEventAccessors(BuildVersion av) {
        if (av.isOlderThan("1869")) {
            try {
                // For each event, the accessor is resolved to a user and that user's id is stored
                // as the event value. The inner try means an event that fails is logged and
                // skipped while the rest are still converted; the outer try covers the initial
                // load of all events.
                List<Event> events = ModelDao.findAll(Event.class);
                for (Event e : events) {
                    try {
                        String userId = Users.getUser(e.getAccessor()).getId();
                        e.setValue(userId);
                        e.save2();
                    } catch (Exception ex) {
                        log.warning(AppUtils.stackTraceToString(ex));
                    }
                }
            } catch (Exception e) {
                log.warning(AppUtils.stackTraceToString(e));
            }
            log.info("run_1869_software_update_work");
        }
    }
}
