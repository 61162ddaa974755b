package com.zensario.book;

import com.zensario.BuildInfo;
import com.zensario.BuildVersion;
import com.zensario.base.domain.Comment;
import com.zensario.base.domain.Users;
import com.zensario.base.tool.sql.TransactionManager;
import com.zensario.base.tool.event.Event;
import com.zensario.base.tool.update.UpdateTask;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.DocumentType;
import com.zensario.book.transfer.BookFileAccessControlLogger;
import com.zensario.book.transfer.ImageSizeConfigurator;
import com.zensario.book.transfer.InlineImageSizeUpdater;
import com.zensario.book.webviewer.style.WebViewerStyleLayoutFixer;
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

import org.apache.commons.io.FileUtils;

public class BookSoftwareUpdateWork extends UpdateTask {

    private Logger log = Logger.getLogger(BookSoftwareUpdateWork.class.getName());

    /**
     * The argument is the build the installation is upgrading from, and nothing runs unless it
     * parses as a valid version. Each step below checks its own threshold, so upgrading across
     * several releases runs every step in between, in the order listed here.
     */
    @Override
    public final void execute() {
        BuildVersion av = new BuildVersion(getArgument());
        log.info("run_book_software_update_work_{current: " + BuildInfo.getBuildNumber() +
                ", previous: " + getArgument() + "}");
        if (av.isValid()) {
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
        }
    }

    /**
     * The two renames form a chain. A build older than 1.0.2_744 also passes the 1.0.3_828 check,
     * so MAIL_FPREFIX becomes MAIL_FREFIX and then MAIL_PREFIX. Swapping the blocks would leave
     * rows named MAIL_FREFIX.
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
     * Rewrites Tomcat's conf/server.xml in place when it exists under catalina.home. Every line is
     * written back with a trailing "\n".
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
                    while ((line = reader.readLine()) != null) {
                        if (line.contains("appBase=\"webapps\"")) {
                            line = line.replaceAll("appBase=\"webapps\"", "appBase=\"/\"");
                        }
                        // After this replacement the old text no longer appears on the line, so
                        // running the step again leaves the file unchanged. The same holds for the
                        // appBase rewrite above.
                        if (line.contains("autoDeploy=\"false\" createDirs=\"false\"")) {
                            line = line.replaceAll("autoDeploy=\"false\" createDirs=\"false\"",
                                    "autoDeploy=\"false\" deployOnStartup=\"false\" createDirs=\"false\"");
                        }
                        buf.append(line + "\n");
                    }
                    FileUtils.writeStringToFile(server, buf.toString());
                }
            } catch (IOException e) {
                log.warning(AppUtils.stackTraceToString(e));
            } finally {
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

    /**
     * Every non-article book is set to BOOK inside one transaction. Any failure rolls back the
     * whole batch, so books are never left half converted.
     */
    private void updateBookTypes(BuildVersion av) {
        if (av.isOlderThan("1.5.5_1055")) {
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
        if (av.isOlderThan("1.5.6_1124")) {
            List statements = new ArrayList();
            statements.add("DROP TABLE R_MAIL_PARAM");
            DbHelper.executeStatements(statements);
            log.info("run_1.5.6_1124_software_update_work");
        }
    }

    /**
     * The jars are only marked here and are removed when the JVM exits. Files whose names start
     * with "3rabbitz-" or "ojdbc" are kept.
     */
    private void deleteLibJarsOnExit(BuildVersion av) {
        if (av.isOlderThan("1.5.6_1141")) {
            File lib = new File(AppUtils.getHomeDir(), "web/WEB-INF/lib");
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

    /**
     * Recreates the Comment table. updateCommentType runs later in execute, and any build older
     * than 2.0.1_1600 is also older than 2.0.2_1702, so the recreated rows then get their type
     * set.
     */
    private void update2_0_1(BuildVersion av) {
        if (av.isOlderThan("2.0.1_1600")) {
            try {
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
                Book sample = (Book) ModelDao.findById(Book.class, "BOOK_SAMPLE");
                sample.delete();
            } catch (Throwable e) {
                log.warning(AppUtils.stackTraceToString(e));
            }
            log.info("run_2.0.1_1682_software_update_work");
        }
    }

    /**
     * No WHERE clause: every comment row is typed BOOK, whatever its earlier value.
     */
    private void updateCommentType(BuildVersion av) {
        if (av.isOlderThan("2.0.2_1702")) {
            try {
                List statements = new ArrayList();
                statements.add("UPDATE R_COMMENT SET R_TYPE = 'BOOK'");
                DbHelper.executeStatements(statements);
            } catch (Exception e) {
                log.warning(AppUtils.stackTraceToString(e));
            }
            log.info("run_2.0.2_1702_software_update_work");
        }
    }

    private void deleteIndexLog(BuildVersion av) {
        // This threshold and the one in updateEventAccessors are bare build numbers, unlike the
        // version_build strings used above.
        if (av.isOlderThan("1745")) {
            try {
                List statements = new ArrayList();
                statements.add("DELETE FROM R_INDEX_LOG");
                DbHelper.executeStatements(statements);
            } catch (Exception e) {
                log.warning(AppUtils.stackTraceToString(e));
            }
            log.info("run_1745_software_update_work");
        }
    }

    /**
     * Each event's value is replaced with the id of the user resolved from its accessor. One save
     * per event, with no surrounding transaction.
     */
    private void updateEventAccessors(BuildVersion av) {
        if (av.isOlderThan("1869")) {
            try {
                Event event;
                List<Event> events = ModelDao.findAll(Event.class);
                for (Event e : events) {
                    event = e;
                    String userId = Users.getUser(event.getAccessor()).getId();
                    event.setValue(userId);
                    event.save2();
                }
            } catch (Exception e) {
                log.warning(AppUtils.stackTraceToString(e));
            }
            log.info("run_1869_software_update_work");
        }
    }
}
