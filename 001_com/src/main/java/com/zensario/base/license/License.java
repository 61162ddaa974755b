/*
 * Holds one application's license terms and decides whether they hold on this server. A License is
 * created with a lowercased app name and a version, then filled through setters; getAppType maps
 * the name onto AppType, which most checks branch on. checkStatus runs the server-id, version and
 * trial checks in that order and returns the first failure. isUsable, buildHtml and LicenseManager
 * build on that result. The class also writes its key file under the home directory, grants roles
 * by app type and renders its terms as an HTML definition list.
 */
package com.zensario.base.license;

import com.zensario.AppType;
import com.zensario.BuildInfo;
import com.zensario.base.ApplicationLoader;
import com.zensario.base.domain.AppLicenseChecker;
import com.zensario.base.domain.AppRegistry;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.User;
import com.zensario.base.domain.Users;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.security.LicenseCodec;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.util.AppUtils;
import com.zensario.util.StreamUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;

/**
 * 應用程式授權資訊
 */
public class License {

	/**
	 * Per-instance logger; checkStatus and matchesServerId write their warnings and errors through
	 * it.
	 */
	private Logger logger = Logger.getLogger(License.class.getName());

	// Instance field

	private String appName;
	private String version;
	private String serverId;
	private int userLimit;
	private int bookLimit;
	private LicenseType type;
	/**
	 * Epoch milliseconds, compared with System.currentTimeMillis in isTrialExpired and formatted
	 * by buildHtml.
	 */
	private long trialEnd;
	private long issuedTime;

	public License(String name, String version) {
		// Lowercasing keeps getAppType, getAppLabel, the license file name and
		// loadApplicationLoader working from one spelling, e.g. "Book" becomes "book".
		this.appName = name.toLowerCase();
		this.version = version;
	}

	/**
	 * 試用授權或BookPlus
	 */
	public final boolean isTrialOrBookPlus() {
		// True for any TRIAL license and for every BOOK_PLUS license whatever its type; this
		// decides whether the trial end is checked and shown.
		return (type == LicenseType.TRIAL || getAppType() == AppType.BOOK_PLUS);
	}

	/**
	 * Serialize to a storable format
	 */
	public final String serialize() {

		// Eight fields are joined by "/" in a fixed order, e.g.
		// "book/5.0/<serverId>/10/100/STANDARD/<trialEnd>/<issuedTime>"; a reader must split them
		// in the same order.
		StringBuilder sb = new StringBuilder();
		sb.append(appName).append("/");
		sb.append(version).append("/");
		sb.append(serverId).append("/");
		sb.append(userLimit).append("/");
		sb.append(bookLimit).append("/");
		sb.append(type.toString()).append("/");
		sb.append(trialEnd).append("/");
		sb.append(issuedTime);

		return sb.toString();
	}

	public final String getAppName() {
		return appName;
	}

	public final String getMajorVersion() {
		// Returns the text before the first dot, e.g. "5.2.1" gives "5"; a version with no dot is
		// returned whole.
		return StringUtils.substringBefore(version, ".");
	}

	public final String getServerId() {
		return serverId;
	}

	public final void setServerId(String serverId) {
		this.serverId = serverId;
	}

	/**
	 * 使用者數上限
	 */
	public final int getUserLimit() {
		return userLimit;
	}

	public final void setUserLimit(int userLimit) {
		this.userLimit = userLimit;
	}

	/**
	 * 書籍數上限
	 */
	public final int getBookLimit() {
		return bookLimit;
	}

	public final void setBookLimit(int bookLimit) {
		this.bookLimit = bookLimit;
	}

	/**
	 * @return 授權類型
	 */
	public final LicenseType getType() {
		return type;
	}

	public final void setType(LicenseType type) {
		this.type = type;
	}

	/**
	 * @return 試用期結束時間
	 */
	public final long getTrialEnd() {
		return trialEnd;
	}

	public final void setTrialEnd(long trialEnd) {
		this.trialEnd = trialEnd;
	}

	/**
	 * @return 產生時間
	 */
	public final long getIssuedTime() {
		return issuedTime;
	}

	public final void setIssuedTime(long issuedTime) {
		this.issuedTime = issuedTime;
	}

	// Extended methods

	/**
	 * 判斷授權有效性
	 */
	public final boolean isUsable() {

		LicenseStatus status = checkStatus();

		if (LicenseStatus.NORMALITY == status) {
			return true;
		}

		// An ended trial blocks only BOOK_PLUS; for every other app type TERMINATED_TRIAL still
		// yields true, while server-id and version failures yield false.
		if (status == LicenseStatus.TERMINATED_TRIAL && getAppType() != AppType.BOOK_PLUS) {
			return true;
		}

		return false;
	}

	/**
	 * @return 伺服器狀態文字標籤
	 */
	private String getStatusLabel() {
		// The key is built from the status name, e.g. TERMINATED_TRIAL becomes
		// "label.terminated_trial". This calls checkStatus again, so its warnings are logged
		// again.
		return I18n.translateCurrent("label." + checkStatus().name().toLowerCase());
	}

	/**
	 * 檢查授權有效性, 包括伺服器識別碼、版本及試用期限。
	 */
	public final LicenseStatus checkStatus() {

		// The first failing check wins, so a license with a wrong server id and an ended trial
		// reports INVAILD_SERVER_ID. Each failure logs a warning on every call.
		if (!matchesServerId(AppRegistry.getToken())) {
			logger.warning("Invalid license for serverid");
			return LicenseStatus.INVAILD_SERVER_ID;
		}

		if (!isVersionValid()) {
			logger.warning("Invalid license for version");
			return LicenseStatus.INVAILD_VERSION;
		}

		if (isTrialExpired()) {
			logger.warning("Trial period terminated");
			return LicenseStatus.TERMINATED_TRIAL;
		}

		return LicenseStatus.NORMALITY;
	}

	/**
	 * 檢查伺服器識別碼
	 *
	 * @return true 伺服器識別碼相符
	 */
	private boolean matchesServerId(String token) {

		// The stored server id must equal the registry token exactly before the token is
		// decrypted.
		if (!this.serverId.equals(token)) {
			return false;
		}

		boolean matches = false;

		try {

			// Iterate through the mac addresses list trying to find one that matches the
			// decrypted token.

			final String incomingToken = LicenseCodec.decryptSerial(token);
			// The decrypted token must equal one of the MAC addresses that LicenseCodec lists. Any
			// exception during decryption or lookup is logged, and the result stays false.
			List<String> addresses = LicenseCodec.getMacAddresses();

			for (String address : addresses) {

				if (address.equals(incomingToken)) {
					matches = true;
					break;
				}
			}
		} catch (Exception e) {
			logger.severe(AppUtils.stackTraceToString(e));
		}

		return matches;
	}

	private boolean isVersionValid() {

		AppType type = getAppType();

		// This method does not apply to BookPlus

		if (type == AppType.BOOK_PLUS) {
			// BOOK_PLUS skips the version check and is bounded only by its trial end.
			return true;
		}

		String currentVersion = null;

		// BOOK and HOME both compare against the book build version, and only the name "visual"
		// uses the visual build version; any other name leaves currentVersion null.
		if (type == AppType.BOOK || type == AppType.HOME) {
			currentVersion = BuildInfo.bookVersion;
		} else if ("visual".equals(appName)) {
			currentVersion = BuildInfo.visualVersion;
		}

		if (currentVersion == null) {

			// Invalid appName, not able to proceed
			return false;
		}

		// Build without a version number only matches licenses of the same kind
		if (currentVersion.startsWith("@build.")) {
			// An unversioned build accepts only licenses that are also unversioned, with no number
			// comparison.
			return version.startsWith("@build.");
		}

		// The running build's major number must not exceed the license's. Build 5.2 with license
		// 5.0 gives 5 <= 5, true; with license 4.1 it gives 5 <= 4, false. Both major parts must
		// be numeric, or Integer.valueOf throws NumberFormatException.
		return (Integer.valueOf(StringUtils.substringBefore(currentVersion, ".")) <= Integer.valueOf(getMajorVersion()));
	}

	/**
	 * @return 試用期限是否已過
	 */
	public final boolean isTrialExpired() {
		// Only trial or BOOK_PLUS licenses can expire; for every other type trialEnd is ignored.
		return (isTrialOrBookPlus() && trialEnd < System.currentTimeMillis());
	}

	public final String getVersion() {
		return version;
	}

	public final void save(String content) {
		// Every space becomes a line separator before writing, so a key pasted on one line is
		// stored one token per line. FileWriter overwrites any existing file.
		String normal = content.replaceAll(" ", AppUtils.lineSeparator());
		BufferedWriter writer = null;

		try {
			writer = new BufferedWriter(new FileWriter(getLicenseFile()));
			writer.write(normal);
		} catch (IOException e) {
			// IO failures surface as unchecked exceptions, and the writer is closed in either
			// case.
			throw new RuntimeException(e);
		} finally {
			StreamUtils.closeAll(writer);
		}
	}

	/**
	 * @return name.license 權限檔案
	 */
	private File getLicenseFile() {
		return new File(AppUtils.getHomeDir(), appName + ".license");
	}

	public final ApplicationLoader getApplicationLoader() {
		// Each call creates a new loader through LicenseManager and binds this license to it.
		ApplicationLoader loader = LicenseManager.loadApplicationLoader(appName);
		loader.setLicense(this);
		return loader;
	}

	/**
	 * 依照授權類型套用角色。BOOK與BOOK_PLUS加上EDITOR與WRITER；VISUAL在超出使用者上限時移除其他使用者的VISUAL角色，再加給此使用者。
	 */
	public final void applyRoles(User cond) {

		AppType type = getAppType();

		// BOOK and BOOK_PLUS only add EDITOR and WRITER to the given user and save; any other app
		// type except VISUAL changes nothing.
		if (type == AppType.BOOK || type == AppType.BOOK_PLUS) {

			cond.addRoles(Role.EDITOR, Role.WRITER);
			cond.save();

		} else if (type == AppType.VISUAL) {

			AppLicenseChecker checker = new AppLicenseChecker();

			// Find extra visual users and choose to replace

			int extra = checker.countActiveUsers(AppType.VISUAL);

			// extra holds the count of active VISUAL users, not the excess; when it is 0, no seat
			// is freed.
			if (extra != 0) {

				// diff is how many users are over the limit, plus one when the given user still
				// needs a seat. For example, limit 5 with 5 active and the user not yet visual
				// gives 0 + 1 = 1, so one other user is changed.
				int diff = extra - userLimit;

				if (!cond.isVisual()) {
					diff += 1;
				}

				if (diff > 0) {
					Iterator<User> iterator = Users.iterator2();

					// Walks the users, skips the given user, and toggles VISUAL on each one that
					// AppType.VISUAL.isRole accepts, saving each change. It stops when diff
					// reaches 0 or the users run out.
					while (iterator.hasNext() && diff != 0) {
						User user = iterator.next();
						if (!user.getUserid().equals(cond.getId()) && AppType.VISUAL.isRole(user)) {
							diff--;
							user.toggleRoles(new Role[]{Role.VISUAL});
							user.save();
						}
					}
				}
			}

			// The given user ends up with VISUAL added and saved, unless it already counts as
			// visual.
			if (!cond.isVisual()) {

				// If the current user is not visual, add it for user.

				cond.addRoles(Role.VISUAL);
				cond.save();
			}
		}

	}

	/**
	 * Get the basic HTML/DL code
	 *
	 * @return 授權資訊之檢視HTML
	 */
	public final String toHtml() {
		return buildHtml(true);
	}

	/**
	 * Get the basic HTML/DL code
	 *
	 * @return 授權資訊之檢視HTML
	 */
	public final String buildHtml(boolean showName) {

		// This local AppType hides the field of the same name, so this.type below is the
		// LicenseType shown as the type label.
		AppType type = getAppType();
		HtmlBuilder builder = new HtmlBuilder();
		builder.openTag("dl");

		if (showName) {

			builder.openTag("dt").appendText(I18n.translateCurrent("label.application"));
			builder.openTag("dd").appendText(getAppLabel());
		}

		builder.openTag("dt").appendText(I18n.translateCurrent("label.status"));
		// The status is bold and gets the error class only when it is not NORMALITY.
		builder.openTag("dd").openTag("b", "class", (checkStatus().isNormal() ? null : "error")).appendText(getStatusLabel()).openTag("/b");

		builder.openTag("dt").appendText(I18n.translateCurrent("label.server_id"));
		builder.openTag("dd").appendText(getServerIdHtml());

		builder.openTag("dt").appendText(I18n.translateCurrent("label.type"));
		builder.openTag("dd").appendText(this.type.getLabel());

		// BOOK_PLUS shows no version row, matching its skipped version check.
		if (type != AppType.BOOK_PLUS) {
			builder.openTag("dt").appendText(I18n.translateCurrent("label.version"));
			builder.openTag("dd").appendText(version);
		}

		builder.openTag("dt").appendText(I18n.translateCurrent("label.issued_time"));
		builder.openTag("dd").appendText(AppUtils.formatDateTime(issuedTime));

		// The trial end row appears only for licenses that isTrialExpired can treat as expiring.
		if (isTrialOrBookPlus()) {
			builder.openTag("dt").appendText(I18n.translateCurrent("label.trial_time_terminated"));
			builder.openTag("dd").appendText(AppUtils.formatDateTime(trialEnd));
		}

		// HOME and BOOK_PLUS show no user or book limits.
		if (type != AppType.HOME && type != AppType.BOOK_PLUS) {
			builder.openTag("dt").appendText(I18n.translateCurrent("label.user_limit"));
			builder.openTag("dd").appendText(getUserLimitLabel());

			builder.openTag("dt").appendText(I18n.translateCurrent("label.book_limit"));
			builder.openTag("dd").appendText(getBookLimitLabel());
		}

		builder.openTag("/dl");

		return builder.toString();
	}

	/**
	 * Get the application name in I18n
	 */
	public final String getAppLabel() {
		return I18n.translateCurrent("label." + appName + "_app");
	}

	/**
	 * Server id wrapped in a code tag
	 */
	private String getServerIdHtml() {

		HtmlBuilder builder = new HtmlBuilder();
		builder.openTag("code").appendText(serverId).openTag("/code");

		return builder.toString();
	}

	/**
	 * Get an modified user limit label for displaying with details
	 */
	private String getUserLimitLabel() {

		StringBuilder builder = new StringBuilder();

		// The label reads limit first, then the current count, e.g. 10 licensed and 7 active gives
		// "10<unit> (7<unit>)" with units from I18n.
		builder.append(userLimit).append(I18n.translateCurrent("label.unit_of_man"));
		builder.append(" (").append(getCurrentUserLabel()).append(")");

		return builder.toString();
	}

	private CharSequence getCurrentUserLabel() {

		StringBuilder builder = new StringBuilder();
		builder.append(getCurrentUserCount()).append(I18n.translateCurrent("label.unit_of_current_man"));

		return builder;
	}

	/**
	 * Current user count of this application
	 */
	public final int getCurrentUserCount() {

		AppLicenseChecker checker = new AppLicenseChecker();

		// Counts active users for this license's app type, using a fresh AppLicenseChecker on each
		// call.
		return checker.countActiveUsers(getAppType());
	}

	public final AppType getAppType() {
		// Upper-cases the stored name and maps it by enum name, e.g. "book_plus" gives BOOK_PLUS;
		// a name with no matching constant makes valueOf throw IllegalArgumentException.
		return AppType.valueOf(StringUtils.upperCase(appName));
	}

	/**
	 * Get an modified book limit label for displaying with details
	 */
	private String getBookLimitLabel() {

		StringBuilder builder = new StringBuilder();

		// An UNLIMTED license shows the translated unlimited label instead of bookLimit; the
		// current count is appended either way.
		if (LicenseType.UNLIMTED == this.type) {
			builder.append(I18n.translateCurrent("label.unlimited"));
		} else {
			builder.append(bookLimit).append(I18n.translateCurrent("label.unit_of_book"));
		}
		builder.append(" (").append(getCurrentBookLabel()).append(")");

		return builder.toString();
	}

	private CharSequence getCurrentBookLabel() {

		StringBuilder builder = new StringBuilder();
		builder.append(getCurrentBookCount()).append(I18n.translateCurrent("label.unit_of_current_book"));

		return builder;
	}

	/**
	 * Current book count
	 */
	public final int getCurrentBookCount() {
		// Returns the priority of a freshly created loader for this app, obtained through
		// getApplicationLoader.
		return (getApplicationLoader().getPriority());
	}

}
