/*
 * Lets an administrator check for, download, monitor and cancel a software update from a remote
 * update service. check queries the service and writes either an update notice with download and
 * release-note links or a no-update message. It also stores the release-note base URL in a static
 * field that load reads later. download fetches the named file into the update directory and
 * applies it, while monitor, called in separate requests, reads progress from the static
 * downloader until it reaches 100. cancel clears the update workspace and the release-note URL and
 * renders the page again.
 */
package com.zensario.base.controller;

import com.zensario.BuildInfo;
import com.zensario.SystemProperty;
import com.zensario.base.domain.AppRegistry;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.SystemSettings;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.net.HttpRequest;
import com.zensario.base.tool.text.AttributeMap;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.tool.update.SoftwareUpdater;
import com.zensario.base.tool.update.UpdateWorkspace;
import com.zensario.util.AppUtils;

import java.io.File;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;

/**
 * Software update controller
 */
@Route(value="/software_update")
public class SoftwareUpdateController extends RequestController {

    private Logger logger = Logger.getLogger(SoftwareUpdateController.class.getName());
    /**
     * This field is static so the URL set by check is still there when load runs in a later
     * request; cancel clears it.
     */
    private static String releaseNoteBaseUrl;
    /**
     * This field is static so monitor can read the progress of a download started by another
     * request; null means no download is being tracked.
     */
    private static HttpRequest downloader;
    /**
     * Created lazily by getUpdateClient and reused by later calls on this controller.
     */
    private HttpRequest updateClient;

    @Override
    @AccessControl2(roles=Role.ADMIN)
    public void load() {
        // An unset work-directory property means no update has been downloaded yet, so an
        // update-check button is shown. Otherwise the page says an update is already downloaded
        // and links to the release notes under releaseNoteBaseUrl.
        if (System.getProperty(SystemProperty.SOFTWARE_UPDATE_WORK_DIRECTORY.name()) == null) {
            HtmlBuilder tagBuilder = new HtmlBuilder();
            tagBuilder.openTag("div", "class", "buttons");

            tagBuilder.openTag("a", "class", "update_check", "href", "#")
                    .appendText(I18n.translateCurrent("label.update_check"))
                    .openTag("/a");

            tagBuilder.openTag("/div");
            request.setAttribute("update_message", tagBuilder.toString());
        } else {
            request.setAttribute("update_message",
                    I18n.translateCurrent("label.software_update_already_downloaded")
                    + " <a href=\"" + releaseNoteBaseUrl + "/" + getUser().getLocale() + "\" target=\"_blank\" rel=\"noopener\">"
                    + I18n.translateCurrent("label.view_release_note") + "...</a>");
        }

        forward("/base/software_update.jsp");
    }

    @AccessControl2(roles=Role.ADMIN)
    public void check() {
        try {
            HttpRequest client = getUpdateClient("https://www.updates.example/r/home_software_update/check");

            // The major version sent depends on book-version compatibility: 2022 when compatible,
            // 2020 otherwise.
            if (AppUtils.isBookVersionCompatible()) {
                client.addParam("major_version", "2022");
            } else {
                client.addParam("major_version", "2020");
            }
            client.addParam("current_version", BuildInfo.getProductName());
            client.addParam("server_id", AppRegistry.getToken());
            client.addParam("locale", getUser().getLocale().toString());

            String versionNumber;
            // A non-blank X-3R-Update header means an update exists. Its value becomes the id of
            // the download link, and X-3R-Version supplies the version that is shown and used in
            // the release-note URL.
            String updateId = client.getHeader("X-3R-Update");
            if (StringUtils.isNotBlank(updateId)) {
                versionNumber = client.getHeader("X-3R-Version");
                releaseNoteBaseUrl = "https://www.updates.example/r/app_help/release_note/" + versionNumber;
                HtmlBuilder tagBuilder = new HtmlBuilder();
                tagBuilder.openTag("div");

                // Version message
                tagBuilder.appendText(I18n.formatCurrent("label.there_is_software_update", versionNumber));

                // Download link
                tagBuilder.openTag("a", "id", updateId, "class", "download_update", "href", "#")
                          .appendText(I18n.translateCurrent("label.download_update"))
                          .openTag("/a");

                // Release note link
                tagBuilder.openTag("a", "href", releaseNoteBaseUrl + "/" + getUser().getLocale(),
                        "target", "_blank", "rel", "noopener")
                          .appendText(I18n.translateCurrent("label.view_release_note") + "...")
                          .openTag("/a");

                // End of the div tag
                tagBuilder.openTag("/div");
                writeText(tagBuilder.toString());
            } else {
                // Without an update, the service's X-3R-Message is shown, or the translated
                // no-update text when that header is blank.
                String message = client.getHeader("X-3R-Message");
                if (StringUtils.isBlank(message)) {
                    message = I18n.translateCurrent("label.there_is_no_software_update");
                }
                writeText(message);
            }
        } catch (Exception e) {
            // Any failure while contacting the service is reported as an X-JSON header with code
            // 'disconnected' instead of a body.
            response.setHeader("X-JSON", new AttributeMap("code", "disconnected").toString());
        }
    }

    @AccessControl2(roles=Role.ADMIN)
    public void download() {
        // getUpdateClient returns the updateClient field, so downloader and updateClient are the
        // same request here and parameters added through either name go into one request. The URL
        // is used only if no client existed yet on this controller.
        downloader = getUpdateClient("https://www.updates.example/r/home_software_update/download");

        if (AppUtils.isBookVersionCompatible()) {
            updateClient.addParam("major_version", "2022");
        } else {
            updateClient.addParam("major_version", "2020");
        }

        downloader.addParam("current_version", BuildInfo.getProductName());
        downloader.addParam("server_id", AppRegistry.getToken());
        updateClient.addParam("locale", getUser().getLocale().toString());

        // The file name is the third path segment, placed inside the configured update directory.
        File file = new File(SystemSettings.updateDir.getDirectory(), getPathSegment(2));
        // The update is applied only after download returns.
        downloader.download(file);
        logger.info("software_update(" + file.getName() + ")_downloaded_by_" + getUser().getUserid()
                + "/current_version_is_" + BuildInfo.getProductName());
        (new SoftwareUpdater()).applyUpdate(file);
    }

    @AccessControl2(roles=Role.ADMIN)
    public void monitor() {
        if (downloader != null) {
            int rate = downloader.getProgress();
            // Progress is written as X-JSON, for example {"rate": 42}. At 100 the static reference
            // is dropped, so later polls write no header.
            response.addHeader("X-JSON", "{\"rate\": " + rate + "}");

            if (rate == 100) {
                downloader = null;
            }
        }
    }

    private HttpRequest getUpdateClient(String url) {
        if (updateClient == null) {
            updateClient = new HttpRequest(url);
        }

        return updateClient;
    }

    @AccessControl2(roles=Role.ADMIN)
    public void cancel() {
        String wsDir = System.getProperty(SystemProperty.SOFTWARE_UPDATE_WORK_DIRECTORY.name());
        // Workspace cleanup runs only when a work directory is recorded; the release-note URL is
        // cleared and the page is rendered again either way.
        if (StringUtils.isNotBlank(wsDir)) {
            UpdateWorkspace ws = new UpdateWorkspace();
            ws.init(wsDir);
            ws.cleanup();

            logger.info("software_update_canceled_by_" + getUser().getUserid());
        }

        releaseNoteBaseUrl = null;
        load();
    }
}
