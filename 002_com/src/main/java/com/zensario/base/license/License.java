/*
 * Holds one product license: server id, version, user and book limits, type, trial end and issue
 * time. getStatus checks it against this host's MAC addresses, the running build's version and the
 * clock. The results feed isActive, the HTML summary and the key checks in LicenseManager. The
 * license can also write its code to a file, create its application module, and grant or revoke
 * user roles to keep within the user limit.
 */
package com.zensario.base.license;

import com.zensario.BuildInfo;
import com.zensario.Product;
import com.zensario.base.AppModule;
import com.zensario.base.domain.AccessChecker;
import com.zensario.base.domain.ModuleRegistry;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.User;
import com.zensario.base.domain.UserCache;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.json.HtmlWriter;
import com.zensario.base.tool.license.LicenseCodec;
import com.zensario.util.AppEnvironment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;

/**
 *
 * application의 사용자수 한계, 책 제한, 라이센스 종류 등의 정보를 담은 클래스
 *
 */
public class License {

    private Logger logger = Logger.getLogger(License.class.getName());

    /**
     * Field delimiter in the string built by toKeyString.
     */
    private static String SEPARATOR = "/";
    private static String LICENSE_EXTENSION = ".license";

    private static String HEX_KEY = "LICENSE_KEY_PLACEHOLDER";

    private String product;
    private String version;
    private String serverId;
    private int userLimit;
    private int bookLimit;
    private LicenseType type;
    private long trialEnd;
    private long issuedTime;

    /*------------- 생성자 -------------*/

    public License(String productName, String version) {
        // Lower-cased so that the "book", "visual", "drive" and "home" comparisons, the file name
        // and the loader class name all match. A null name throws here.
        this.product = productName.toLowerCase();
        this.version = version;
    }

    /*-------------- private 메소드 --------------*/

    private String toKeyString() {
        // Joins the eight fields with "/" in a fixed order, for example
        // "book/2.1/ID/10/5/TRIAL/0/0". A null type throws.
        StringBuilder buffer = new StringBuilder();
        buffer.append(product).append(SEPARATOR);
        buffer.append(version).append(SEPARATOR);
        buffer.append(serverId).append(SEPARATOR);
        buffer.append(userLimit).append(SEPARATOR);
        buffer.append(bookLimit).append(SEPARATOR);
        buffer.append(type.toString()).append(SEPARATOR);
        buffer.append(trialEnd).append(SEPARATOR);
        buffer.append(issuedTime);
        return buffer.toString();
    }

    /*-------------- getter/setter --------------*/

    public final String getProduct() {
        return product;
    }

    private String getMajorVersion() {
        // For "2.1" this gives "2". A version with no dot is returned whole.
        return StringUtils.substringBefore(version, ".");
    }

    private String getServerId() {
        return serverId;
    }
    public final void setServerId(String serverid) {
        this.serverId = serverid;
    }

    public final int getUserLimit() {
        return userLimit;
    }
    public final void setUserLimit(int userLimit) {
        this.userLimit = userLimit;
    }

    public final int getBookLimit() {
        return bookLimit;
    }
    public final void setBookLimit(int bookLimit) {
        this.bookLimit = bookLimit;
    }

    public final LicenseType getType() {
        return type;
    }
    public final void setType(LicenseType type) {
        this.type = type;
    }

    private long getTrialEnd() {
        return this.trialEnd;
    }
    public final void setTrialEnd(long time) {
        this.trialEnd = time;
    }

    private long getIssuedTime() {
        return issuedTime;
    }
    public final void setIssuedTime(long issuedTime) {
        this.issuedTime = issuedTime;
    }

    /* public methods */
    public final boolean isActive() {
        LicenseStatus status = getStatus();
        // An expired trial still counts as active. Only a server-id or version mismatch makes the
        // license inactive.
        if (LicenseStatus.NORMALITY==status)
            return true;
        else if (LicenseStatus.TERMINATED_TRIAL==status)
            return true;
        return false;
    }

    private String getStatusLabel() {
        return I18n.getText("label." + getStatus().name().toLowerCase());
    }

    public final LicenseStatus getStatus() {
        // serverId check
        if (!isServerIdValid(ModuleRegistry.getAppId())) {
            logger.warning("Invalid license for serverid");
            return LicenseStatus.INVAILD_SERVER_ID;
        }

        // version check
        if (!isVersionCompatible()) {
            logger.warning("Invalid license for version");
            return LicenseStatus.INVAILD_VERSION;
        }

        // Trial check
        if (isTrialExpired()) {
            logger.warning("Trial period terminated");
            return LicenseStatus.TERMINATED_TRIAL;
        }

        return LicenseStatus.NORMALITY;
    }

    private boolean isServerIdValid(String appid) {
        // The stored server id must equal the app id exactly. The MAC decoded from that id must
        // then match one of this host's addresses. Any exception is logged and counts as a
        // mismatch.
        if (!this.serverId.equals(appid)) return false;
        boolean result = false;
        try {
            String vendorMAC = LicenseCodec.decodeActivationCode(appid);
            List macList = LicenseCodec.listMacAddresses();
            for(Iterator it = macList.iterator(); it.hasNext(); ) {
                String mac = (String)it.next();
                if (mac.equals(vendorMAC)) {
                    result = true;
                    break;
                }
            }
        } catch (Exception e) {
            logger.severe(AppEnvironment.stackTraceToString(e));
        }
        return result;
    }

    private boolean isVersionCompatible() {
        String buildVersion = null;
        // "home" is checked against the book build version. Any other product leaves the version
        // null and fails.
        if ("book".equals(product) || "home".equals(product)) {
            buildVersion = BuildInfo.bookVersion;
        } else if ("visual".equals(product)) {
            buildVersion = BuildInfo.visualVersion;
        } else if ("drive".equals(product)) {
            buildVersion = BuildInfo.driveVersion;
        }

        if (buildVersion == null) return false;

        // 빌드된 버전이 개발빌드이면 라이센스 버전도 개발빌드 이어야 한다.
        // 상용빌드인 경우는 라이센스 버전과 빌드버전의 비교는
        // 빌드 버전의 메이저 번호가 라이센스 버전의 메이저 번호와 같거나 작아야 한다.
        if (buildVersion.startsWith("@build.")) {
            // A development build accepts only development licenses.
            return version.startsWith("@build.");

        } else {
            // Release builds compare the numeric major parts. A non-numeric license major throws
            // NumberFormatException out of getStatus. Example: build "3.0.1" with license "4.0"
            // gives 3 <= 4, which passes; license "2.5" fails.
            int major = Integer.valueOf(StringUtils.substringBefore(buildVersion, "."));
            int privateMajor = Integer.valueOf(StringUtils.substringBefore(version, "."));

            // book 제품의 빌드 메이저버전이 2이면
            // 라이센스 메이저버전이 1인 경우도 유효한 버전으로 판정한다.
            if ("book".equals(product) && major == 2)
                return (major <= privateMajor) || privateMajor == 1;

            return (major <= privateMajor);
        }
    }

    public final boolean isTrialExpired() {
        // Only TRIAL licenses can expire. trialEnd is compared with the current epoch
        // milliseconds, and a null type throws.
        if (this.type.equals(LicenseType.TRIAL))
            return (trialEnd < System.currentTimeMillis());
        return false;
    }

    public final String getVersion() {
        return this.version;
    }

    private String getTypeName() {
        return this.type.getDisplayName();
    }

    /**
     * 만들어진 License를 파일로 저장한다.
     *
     * @param licenseCode 저장할 라이센스 코드
     */
    public final void saveLicense(String licenseCode) {
        // Each space becomes the platform line separator, so "AAA BBB" is written on two lines.
        // The file <product>.license in the app home directory is overwritten. An IOException is
        // rethrown unchecked, and the writer is closed in every case.
        String code = licenseCode.replaceAll(" ", AppEnvironment.getLineSeparator());

        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new FileWriter(getLicenseFile()));
            writer.write(code);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            AppEnvironment.context.closeQuietly(writer);
        }
    }

    private File getLicenseFile() {
        return new File(AppEnvironment.getAppHomeDirectory(), product + LICENSE_EXTENSION);
    }

    public final AppModule getApplication() {
        // Each call builds a fresh module by reflection and marks this license as its owner.
        AppModule module = LicenseManager.createApplication(product);
        module.setOwner(this);
        return module;
    }

    /**
     * 라이센스 제약조건을 따라서 대상 user의 권한을 조정한다.
     *
     * @param user 권한을 조정할 사용자
     */
    public final void applyToUser(User user) {
        if ("book".equals(product)) {
            // Book licenses only grant the editor and writer roles, with no limit check.
            user.addRoles(Role.EDITOR, Role.WRITER);
            user.save2();

        } else if ("visual".equals(product)) {
            AccessChecker accessChecker = new AccessChecker();
            int visualNow = accessChecker.countUsers(Product.VISUAL);

            if (visualNow != 0) {
                // Counts how many visual users are over the limit once this user is included.
                // Example: userLimit 5, 5 current users and a user without the role gives 5 - 5 +
                // 1 = 1, so one other user loses VISUAL. When nobody has the role yet, nothing is
                // trimmed.
                int limitCount = visualNow - userLimit;
                if (!user.isVisual()) ++limitCount;
                if (limitCount > 0) {
                    // The cache's iteration order decides which users lose access. The target user
                    // is skipped, and the loop stops once the excess reaches zero.
                    for (Iterator it = UserCache.iterateUsers(); it.hasNext() && limitCount != 0; ) {
                        User x = (User) it.next();
                        if (!x.getUserid().equals(user.getId()) && Product.VISUAL.canAccess(x)) {
                            --limitCount;
                            x.removeRoles(Role.VISUAL);
                            x.save2();
                        }
                    }
                }
            }
            // The role is granted only after trimming, so the count above did not include this
            // user.
            if (!user.isVisual()) {
                user.addRoles(Role.VISUAL);
                user.save2();
            }
        }
    }

    public final String toHtml() {
        return toHtml(true);
    }

    /**
     * Calling getStatus here repeats the server and version checks, and their warnings are logged
     * on every render. The trial-end row appears only for TRIAL, and the limit rows are left out
     * for "home".
     */
    public final String toHtml(boolean includeProduct) {
        HtmlWriter table = new HtmlWriter();
        table.openTag("dl");
        if (includeProduct)
        table.openTag("dt").appendRaw(I18n.getText("label.application")).
            openTag("dd").appendRaw(getProductLabel());
        table.openTag("dt").appendRaw(I18n.getText("label.status")).
            openTag("dd").appendRaw(I18n.getText("label." + getStatus().name().toLowerCase()));
        table.openTag("dt").appendRaw(I18n.getText("label.server_id")).
            openTag("dd").appendRaw(getServerIdHtml());
        table.openTag("dt").appendRaw(I18n.getText("label.version")).
            openTag("dd").appendRaw(this.version);
        table.openTag("dt").appendRaw(I18n.getText("label.issued_time")).
            openTag("dd").appendRaw(AppEnvironment.formatDateTime(issuedTime));
        table.openTag("dt").appendRaw(I18n.getText("label.type")).
            openTag("dd").appendRaw(getTypeName());
        if (LicenseType.TRIAL==this.type) {
            table.openTag("dt").appendRaw(I18n.getText("label.trial_time_terminated")).
                openTag("dd").appendRaw(AppEnvironment.formatDateTime(trialEnd));
        }
        if (!"home".equals(product)) {
            table.openTag("dt").appendRaw(I18n.getText("label.user_limit")).
                openTag("dd").appendRaw(getUserLimitText());
            table.openTag("dt").appendRaw(I18n.getText("label.book_limit")).
                openTag("dd").appendRaw(getBookLimitText());
        }
        table.openTag("/dl");
        return table.toString();
    }

    public final String getProductLabel() {
        // For example, "book" gives the key "label.book_app".
        return I18n.getText("label." + this.product + "_app");
    }

    private String getServerIdHtml() {
        HtmlWriter html = new HtmlWriter();
        html.openTag("code").
            appendRaw(serverId).
            openTag("/code");
        return html.toString();
    }

    /**
     * Shows the limit with the current user count in parentheses, for example "10<unit> (3<current
     * unit>)".
     */
    private String getUserLimitText() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.userLimit).
            append(I18n.getText("label.unit_of_man")).
            append(" (").
            append(AccessChecker.countUsers(getProductEnum())).
            append(I18n.getText("label.unit_of_current_man")).
            append(")");
        return sb.toString();
    }

    private CharSequence getCurrentUserText() {
        StringBuilder sb = new StringBuilder();
        sb.append(AccessChecker.countUsers(getProductEnum())).
           append(I18n.getText("label.unit_of_current_man"));
        return sb;
    }

    private Product getProductEnum() {
        // Throws IllegalArgumentException if the upper-cased product has no Product constant.
        return Product.valueOf(StringUtils.upperCase(this.product));
    }

    private String getBookLimitText() {
        StringBuilder sb = new StringBuilder();
        // UNLIMTED shows the unlimited label instead of the number. The current count comes from a
        // newly created application module.
        if (LicenseType.UNLIMTED==this.type) {
            sb.append(I18n.getText("label.unlimited"));
        } else {
            sb.append(this.bookLimit).
               append(I18n.getText("label.unit_of_book"));
        }
        sb.append(" (").
           append(getCurrentBookText()).
           append(")");
        return sb.toString();
    }

    private CharSequence getCurrentBookText() {
        StringBuilder sb = new StringBuilder();
        sb.append(getApplication().getLoadOrder()).
           append(I18n.getText("label.unit_of_current_book"));
        return sb;
    }


}
