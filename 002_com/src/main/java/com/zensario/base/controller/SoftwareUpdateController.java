/*
 * Runs admin-only software updates. load() renders either a check button or, when the
 * work-directory system property is set, a notice that an update is already downloaded together
 * with a release-note link. check() asks the update server whether an update exists, download()
 * fetches the archive into the update directory and hands it to UpdateVersionChecker, monitor()
 * reports download progress, and cancel() cleans the work directory and re-renders. releaseNoteUrl
 * and downloadRequest are static and so are shared across instances and requests: check() sets the
 * link that load() later shows, and download() sets the request that monitor() polls.
 */
package com.zensario.base.controller;

import com.zensario.BuildInfo;
import com.zensario.UpdateError;
import com.zensario.base.domain.SystemSettings;
import com.zensario.base.domain.AppRegistry;
import com.zensario.base.domain.Role;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.AttributeMap;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.tool.net.HttpRequest;
import com.zensario.base.tool.update.UpdateArchive;
import com.zensario.base.tool.update.UpdateVersionChecker;
import com.zensario.util.AppUtils;

import java.io.File;
import java.io.IOException;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;

@Route(path = "/software_update")
public class SoftwareUpdateController extends RequestController
{
    /**
     * Built once per controller instance by appending "/check" or "/download" to the configured
     * update URL setting.
     */
    private final String checkUrl = SystemSettings.softwareUpdateUrl.get() + "/check";
    private final String downloadUrl = SystemSettings.softwareUpdateUrl.get() + "/download";
    private static String releaseNoteUrl;
    private static HttpRequest downloadRequest;

    private Logger logger = Logger.getLogger(SoftwareUpdateController.class.getName());

    /**
     * Per-instance request reused by getLongParameter; the first URL passed in decides which
     * endpoint it targets.
     */
    private HttpRequest updateRequest;

    @Override
    @AccessControl2(roles = Role.ADMIN)
    public void load()
    {
        String message = null;

        // A set work-directory property marks an update as already downloaded; until then only the
        // check button is shown.
        if (System.getProperty(UpdateError.SOFTWARE_UPDATE_WORK_DIRECTORY.name()) == null)
        {
            HtmlBuilder writer = new HtmlBuilder();
            writer.openTag("div", "class", "buttons");
            writer.openTag("a", "class", "update_check", "href", "#").appendRaw(I18n.getText("label.update_check")).openTag("/a");
            writer.openTag("/div");

            message = writer.toString();
        }
        else
        {
            StringBuilder builder = new StringBuilder();
            builder.append(I18n.getText("label.software_update_already_downloaded")).append(" ");
            // The link is the static releaseNoteUrl recorded by check(), followed by "/" and the
            // user's locale.
            builder.append("<a href=\"").append(releaseNoteUrl).append("/")
                    .append(getUser().getLocale()).append("\" target=\"_blank\">")
                    .append(I18n.getText("label.view_release_note")).append("...</a>");
            message = builder.toString();
        }

        request.setAttribute("update_message", message);

        forward("/base/software_update.jsp");
    }

    @AccessControl2(roles = Role.ADMIN)
    public void check()
    {
        try
        {
            // getLongParameter returns this instance's cached request, creating it for checkUrl on
            // first use.
            HttpRequest request = getLongParameter(checkUrl);
            // The parameters identify the installation to the server: product name, app id and
            // user locale, plus a fixed major_version value when the version is compatible.
            if (AppUtils.isBookVersionCompatible())
            {
                request.addParam("major_version", "2015");
            }
            request.addParam("current_version", BuildInfo.getProductName());
            request.addParam("server_id", AppRegistry.getAppId());
            request.addParam("locale", getUser().getLocale().toString());

            String updateId = null;
            // A non-empty X-3R-Update header means an update is on offer. Its value becomes the id
            // of the download link, and X-3R-Version names the version.
            if (StringUtils.isNotEmpty(updateId = request.getHeader("X-3R-Update")))
            {
                String version = request.getHeader("X-3R-Version");

                StringBuilder builder = new StringBuilder("http://www.vendor.example/r/app_help/release_note/");
                builder.append(version);
                // Stored statically so that load() can link to the same release notes after the
                // download.
                SoftwareUpdateController.releaseNoteUrl = builder.toString();

                HtmlBuilder writer = new HtmlBuilder();
                writer.openTag("div");
                writer.appendRaw(I18n.getFormattedText("label.there_is_software_update", version));
                writer.openTag("a", "id", updateId, "class", "download_update",
                        "href", "#").appendRaw(I18n.getText("label.download_update")).openTag("/a");
                writer.openTag("a", "href", releaseNoteUrl + "/" + getUser().getLocale(), "target", "_blank").
                        appendRaw(I18n.getText("label.view_release_note") + "...").openTag("/a");
                writer.openTag("/div");
                writeText(writer.toString());
            }
            else
            {
                String message = null;
                // When there is no update, the server's X-3R-Message header is shown; if it is
                // absent or empty, the localized "no update" text is used instead.
                if (StringUtils.isEmpty(message = request.getHeader("X-3R-Message")))
                {
                    message = I18n.getText("label.there_is_no_software_update");
                }

                writeText(message);
            }
        }
        catch (Exception e)
        {
            // Any exception is reported only as an X-JSON header with code "disconnected"; no body
            // is written.
            response.setHeader("X-JSON", new AttributeMap("code", "disconnected").toString());
        }
    }

    @AccessControl2(roles = Role.ADMIN)
    public void download()
    {
        // Kept in the static field so that monitor() calls can read its progress while the
        // download runs.
        downloadRequest = getLongParameter(downloadUrl);
        if (AppUtils.isBookVersionCompatible())
        {
            downloadRequest.addParam("major_version", "2015");
        }
        downloadRequest.addParam("current_version", BuildInfo.getProductName());
        downloadRequest.addParam("server_id", AppRegistry.getAppId());
        updateRequest.addParam("locale", getUser().getLocale().toString());

        // The target file name is the third path segment (index 2). isWithinDirectory rejects a
        // name that resolves outside the update directory, such as "../x", and downloadRequest is
        // cleared so monitor() reports nothing.
        File file = new File(SystemSettings.updateDir.getDirectory(), getPathSegment(2));
        if (!isWithinDirectory(new File(SystemSettings.updateDir.getDirectory(), "."), file))
        {
            downloadRequest = null;
            return;
        }
        downloadRequest.download(file);

        logger.info("software_update(" + file.getName() + ")_downloaded_by_" + getUser().getUserid()
                + "/current_version_is_" + BuildInfo.getProductName());

        // The downloaded file is passed to UpdateVersionChecker right after the download call.
        new UpdateVersionChecker().check(file);
    }

    @AccessControl2(roles = Role.ADMIN)
    public void monitor()
    {
        // When no download is tracked, no header is written.
        if (downloadRequest != null)
        {
            int progress = downloadRequest.getProgress();
            response.addHeader("X-JSON", "{\"rate\": " + progress + "}");

            // At 100 the shared request is cleared, so the next monitor() call writes nothing.
            if (progress == 100)
            {
                downloadRequest = null;
            }
        }
    }

    private HttpRequest getLongParameter(String url)
    {
        if (updateRequest == null)
        {
            updateRequest = new HttpRequest(url);
        }
        return updateRequest;
    }

    private void setRequest(HttpRequest request)
    {
        updateRequest = request;
    }

    /**
     * Both paths are canonicalized so that ".", ".." and symbolic links are resolved before
     * comparing. The trailing separator stops a sibling such as "/data/update2" from matching the
     * base "/data/update". An IOException counts as outside.
     */
    private static boolean isWithinDirectory(File directory, File file)
    {
        try
        {
            String basePath = directory.getCanonicalPath();
            if (!basePath.endsWith(File.separator))
            {
                basePath = basePath + File.separator;
            }
            return file.getCanonicalPath().startsWith(basePath);
        }
        catch (IOException e)
        {
            return false;
        }
    }

    @AccessControl2(roles = Role.ADMIN)
    public void cancel()
    {
        String path;
        // Cleanup runs only when a work directory is recorded. releaseNoteUrl is cleared in every
        // case, and load() then renders the page again.
        if (StringUtils.isNotEmpty(path = System.getProperty(UpdateError.SOFTWARE_UPDATE_WORK_DIRECTORY.name())))
        {
            UpdateArchive archive = new UpdateArchive();
            archive.setWorkDir(path);
            archive.cleanup();

            logger.info("software_update_canceled_by_" + getUser().getUserid());
        }

        releaseNoteUrl = null;

        load();
    }
}
