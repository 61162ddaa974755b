/*
 * Runs migration steps after a software update. The previous build name from getName() is wrapped
 * in an AppHelper, and if it is valid, each block whose build marker is newer than that previous
 * build runs in order. The steps copy JVM system properties into SystemSettings, enable features
 * when matching data already exists, run the font, inline image and task chapter updaters, delete
 * a content directory and grant glossary owner controls. Start and end are always logged with the
 * current and previous builds. Every step from the font update onward catches its own exception,
 * so a failure there does not stop the steps after it.
 */
package com.zensario.book;

import com.zensario.BuildInfo;
import com.zensario.base.AppHelper;
import com.zensario.base.domain.AppRegistry;
import com.zensario.base.domain.SystemSettings;
import com.zensario.base.domain.User;
import com.zensario.base.domain.Users;
import com.zensario.base.tool.update.Task2;
import com.zensario.book.options.BookOptionsStore;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.DocumentType;
import com.zensario.book.exporter.FontUpdater;
import com.zensario.book.exporter.TodoChapterIdUpdater;
import com.zensario.book.glossary.Glossary;
import com.zensario.book.page.WebPage;
import com.zensario.book.page.WebPageType;
import com.zensario.book.translate.Translate;
import com.zensario.model.AccessControls;
import com.zensario.model.ModelDao;
import com.zensario.util.AppUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

public class BookSoftwareUpdateWork extends Task2 {

	private Logger logger = Logger.getLogger(BookSoftwareUpdateWork.class.getName());

	@Override
	public final void execute() {
		// getName() holds the previous build, as the start log line shows; AppHelper compares it
		// with each build marker below.
		AppHelper appHelper = new AppHelper(getName());
		logger.info("start_book_software_update_work_{current: " + BuildInfo.getYearBuild() + ", previous: " + getName() + "}");

		// When the previous build is not valid, every step is skipped and only the start and end
		// lines are logged.
		if (appHelper.isValid()) {

			/* Under 3Rabbitz-2020-0022 */
			if (appHelper.isOlderThan("3Rabbitz-2020-0022")) {
				// Each value is taken as-is from System.getProperty, so a property that is not set
				// passes null to setValue.
				SystemSettings.logoutRedirectPath.setValue(System.getProperty("3rabbitz.logout_redirect_path"));
				SystemSettings.supportChapterPdfDownload.setValue(System.getProperty("3rabbitz.support_chapter_pdf_download"));
				SystemSettings.supportCjkPdfOptimization.setValue(System.getProperty("3rabbitz.support_cjk_pdf_optimization"));
				SystemSettings.supportDevelopment.setValue(System.getProperty("3rabbitz.monitor_app"));
				SystemSettings.supportDocumentListForAdmin.setValue(System.getProperty("3rabbitz.support_document_list_for_admin"));
				SystemSettings.supportElementStyle.setValue(System.getProperty("3rabbitz.support_element_style"));

				String monitoring;
				// The heap monitoring property wins; the general monitoring property is used only
				// when it is null, empty or whitespace.
				if (StringUtils.isBlank(monitoring = System.getProperty("3rabbitz.support_java_heap_monitoring")))
					monitoring = System.getProperty("3rabbitz.support_monitoring");
				SystemSettings.supportMonitoring.setValue(monitoring);

				// The setting is the inverse of the property: notification watch is off only when
				// the disable property is exactly "true", and any other value, including an unset
				// one, turns it on.
				SystemSettings.supportNotificationWatch.setValue("true".equals(System.getProperty("3rabbitz.read_count_disable")) ? "false" : "true");

				SystemSettings.supportTagPublishing.setValue(System.getProperty("3rabbitz.tag_publishing_xyz"));

				final String token = AppRegistry.getToken();

				String japanese;
				// When the property is blank, three fixed registry tokens turn Japanese support
				// on; for any other token, the blank property value is stored. The token must be
				// non-null on this path because equals is called on it.
				if (StringUtils.isBlank(japanese = System.getProperty("3rabbitz.support_japanese"))) {
					if (token.equals("00000000-0000-0000-0000-000000000001"))
						japanese = "true";
					else if (token.equals("00000000-0000-0000-0000-000000000002"))
						japanese = "true";
					else if (token.equals("00000000-0000-0000-0000-000000000003"))
						japanese = "true";
				}
				SystemSettings.supportJapanese.setValue(japanese);

				String chinese;
				if (StringUtils.isBlank(chinese = System.getProperty("3rabbitz.support_chinese"))) {
					// When the Chinese property is blank, only the third of those tokens enables
					// Chinese support.
					if (token.equals("00000000-0000-0000-0000-000000000003"))
						chinese = "true";
				}
				SystemSettings.supportChinese.setValue(chinese);

				logger.info("run_3Rabbitz-2020-0022_software_update_work(change_preference)");
			}

			/* Under 3Rabbitz-2020-0037 */
			if (appHelper.isOlderThan("3Rabbitz-2020-0037")) {

				/* Check memo documents */
				final int count = ModelDao.countWhere(Book.class, condition -> condition.addEqual("TYPE", DocumentType.MEMO));
				// Memo support is only ever switched on here: with zero memo documents the setting
				// keeps whatever value it already had.
				if (count > 0)
					SystemSettings.supportMemo.setValue("true");

				logger.info("run_3Rabbitz-2020-0037_software_update_work(enable_memo)");
			}

			/* Under 3Rabbitz-2020-0038 */
			if (appHelper.isOlderThan("3Rabbitz-2020-0038")) {

				/* Check translations */
				final int count = ModelDao.countAll(Translate.class);
				// Counts every Translate row, with no filter, and enables translation only when at
				// least one exists.
				if (count > 0)
					SystemSettings.supportTranslation.setValue("true");

				logger.info("run_3Rabbitz-2020-0038_software_update_work(enable_translation)");
			}

			/* Under 3Rabbitz-2020-0059 */
			if (appHelper.isOlderThan("3Rabbitz-2020-0059")) {

				/* Check web page template */
				final int templateCnt = ModelDao.countWhere(WebPage.class, c -> c.addEqual("TYPE", WebPageType.TEMPLATE));
				// Template support is switched on only when at least one WebPage has TYPE
				// TEMPLATE; otherwise the setting is left unchanged.
				if (templateCnt > 0)
					SystemSettings.supportWpTemplate.setValue("true");

				logger.info("run_3Rabbitz-2020-0059_software_update_work(enable_web_page_template)");
			}

			/* Under 3Rabbitz-2020-0059 */
			if (appHelper.isOlderThan("3Rabbitz-2020-0059")) {

				/* Check web page fragment */
				final int fragmentCnt = ModelDao.countWhere(WebPage.class, c -> c.addEqual("TYPE", WebPageType.FRAGMENT));
				// Runs under the same build condition as the template check, so both web page
				// settings are decided in the same update.
				if (fragmentCnt > 0)
					SystemSettings.supportWpFragment.setValue("true");

				logger.info("run_3Rabbitz-2020-0059_software_update_work(enable_web_page_fragment)");
			}

			/* Under 3Rabbitz-2020-0116 */
			if (appHelper.isOlderThan("3Rabbitz-2020-0116")) {
				// An exception from the font updater is logged as a warning and the later steps
				// still run; the success line is logged only when execute returns normally.
				try {
					new FontUpdater().execute();
					logger.info("run_3Rabbitz-2020-0116_software_update_work(update_font)");
				} catch (Exception e) {
					logger.warning(AppUtils.stackTraceToString(e));
				}
			}

			/* Under 3Rabbitz-2020-0121 */
			if (appHelper.isOlderThan("3Rabbitz-2020-0121")) {
				try {
					// Same pattern as the font step: a failure in updateInlineImages is logged and
					// does not stop the steps that follow.
					new BookOptionsStore().updateInlineImages();
					logger.info("run_3Rabbitz-2020-0121_software_update_work(update_inline_image)");
				} catch (Exception e) {
					logger.warning(AppUtils.stackTraceToString(e));
				}
			}

			/* Under 3Rabbitz-2020-0228 */
			if (appHelper.isOlderThan("3Rabbitz-2020-0228")) {
				try {
					new TodoChapterIdUpdater().execute();
					logger.info("run_3Rabbitz-2020-0228_software_update_work(update_todo_chapter_id)");
				} catch (Exception e) {
					logger.warning(AppUtils.stackTraceToString(e));
				}
			}

			/* Under 3Rabbitz-2020-0229 */
			if (appHelper.isOlderThan("3Rabbitz-2020-0229")) {
				// The directory sits under the configured database directory. If it is missing,
				// nothing is deleted; a failed delete goes to printStackTrace, and the completion
				// line is logged either way.
				final File dir = new File(SystemSettings.dbDir.get(), "content");
				if (dir.exists()) {
					try {
						FileUtils.deleteDirectory(dir);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				logger.info("run_3Rabbitz-2020-0229_software_update_work(remove_content_directory)");
			}

			/* Under 3Rabbitz-2020-0434 */
			if (appHelper.isOlderThan("3Rabbitz-2020-0434")) {
				try {
					// Every glossary gets an owner control for every user who is both editor and
					// writer: 2 glossaries and 3 such users create 6 controls. With no glossaries,
					// or no such users, nothing is created.
					final List<Glossary> glossaries = ModelDao.findAll(Glossary.class);
					if (!glossaries.isEmpty()) {
						final List<User> users = Users.getAll().stream().filter(user -> {
							if (user.isEditor() && user.isWriter())
								return true;
							return false;
						}).collect(Collectors.toList());
						if (!users.isEmpty()) {
							glossaries.forEach(glossary -> users.forEach(user -> AccessControls.createOwnerControl(glossary, user)));
						}
					}
				} catch (Exception e) {
					logger.warning(AppUtils.stackTraceToString(e));
				}
				// This line is logged even when the try block above threw.
				logger.info("run_3Rabbitz-2020-0434_software_update_work(add_glossary_access_control)");
			}
		}
		logger.info("end_book_software_update_work_{current: " + BuildInfo.getYearBuild() + ", previous: " + getName() + "}");
	}
}
