/*
 * Reads or writes one named system preference from the console, with get-preference and
 * set-preference sharing this handler. The -name option is upper-cased and mapped to a
 * SystemSettings value. A set checks that the retention periods are numeric, logs the old and new
 * values with the current user, and stores the value. It then refreshes runtime state tied to some
 * preferences.
 */
package com.zensario.system.commands;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.PreferenceValue;
import com.zensario.base.domain.SystemSettings;
import com.zensario.base.tool.buffer.NamedBuffer;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.monitor.Monitors;

import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

public class PreferenceCommand extends Command {
  private Logger logger = Logger.getLogger(PreferenceCommand.class.getName());

  @Override
  public final String getCommandNames() {
    return "get-preference,set-preference";
  }

  @Override
  public final void execute(CommandLine command) {
    String preferenceName = command.getOption("name");
    if (StringUtils.isBlank(preferenceName)) {
      command.error(I18n.formatCurrent("console.option_required", "-name"));
      return;
    }

    // Upper-casing makes the name case-insensitive, so support_memo and Support_Memo both select
    // SUPPORT_MEMO.
    preferenceName = preferenceName.toUpperCase();
    PreferenceValue preferenceValue = switch (preferenceName) {
      case "SUPPORT_PRESENTATION" -> SystemSettings.supportPresentation;
      case "SUPPORT_DOCUMENT_LIST_FOR_ADMIN" -> SystemSettings.supportDocumentListForAdmin;
      case "SUPPORT_RESOURCE" -> SystemSettings.supportResource;
      case "SUPPORT_MONITORING" -> SystemSettings.supportMonitoring;
      case "SUPPORT_TRANSLATION" -> SystemSettings.supportTranslation;
      case "SUPPORT_TAG_PUBLISHING" -> SystemSettings.supportTagPublishing;
      case "SUPPORT_ELEMENT_STYLE" -> SystemSettings.supportElementStyle;
      case "SUPPORT_MEMO" -> SystemSettings.supportMemo;
      case "SUPPORT_CHAPTER_PDF_DOWNLOAD" -> SystemSettings.supportChapterPdfDownload;
      case "SUPPORT_RULE_FILTER" -> SystemSettings.supportRuleFilter;
      case "SUPPORT_NOTIFICATION_WATCH" -> SystemSettings.supportNotificationWatch;
      case "LOGIN_HISTORY_RETENTION_PERIOD" -> SystemSettings.loginHistoryRetentionPeriod;
      case "VISIT_RETENTION_PERIOD" -> SystemSettings.visitRetentionPeriod;
      case "USER_TOKEN_RETENTION_PERIOD" -> SystemSettings.userTokenRetentionPeriod;
      case "SUPPORT_WP_TEMPLATE" -> SystemSettings.supportWpTemplate;
      case "SUPPORT_WP_FRAGMENT" -> SystemSettings.supportWpFragment;
      case "SUPPORT_EDITOR_V2" -> SystemSettings.supportEditorV2;
      case "SUPPORT_HTML_IMAGE_EXTENSION" -> SystemSettings.supportHtmlImageExtension;
      case "SUPPORT_OAUTH_GROUP_SYNC" -> SystemSettings.supportOauthGroupSync;
      case "SUPPORT_JMX_MENU" -> SystemSettings.supportJmxMenu;
      case "SUPPORT_DEVELOPMENT" -> SystemSettings.supportDevelopment;
      case "SUPPORT_CJK_PDF_OPTIMIZATION" -> SystemSettings.supportCjkPdfOptimization;
      case "LOGOUT_REDIRECT_PATH" -> SystemSettings.logoutRedirectPath;
      default -> null;
    };

    // An unrecognized name ends the command without output or error.
    if (preferenceValue == null) {
      return;
    }

    // Any command name other than get-preference is handled as a set.
    if ("get-preference".equals(command.getName())) {
      command.output(preferenceValue.get());
    } else {
      String value = command.getOption("value");
      if (StringUtils.isBlank(value)) {
        command.error(I18n.formatCurrent("console.option_required", "-value"));
        return;
      }

      // The three retention periods must pass NumberUtils.isCreatable, so 30 is accepted while "30
      // days" is rejected before anything is stored.
      if (preferenceValue == SystemSettings.loginHistoryRetentionPeriod && !NumberUtils.isCreatable(value)) {
        command.error(I18n.formatCurrent("console.only_number_allowed", "-value"));
        return;
      }

      if (preferenceValue == SystemSettings.visitRetentionPeriod && !NumberUtils.isCreatable(value)) {
        command.error(I18n.formatCurrent("console.only_number_allowed", "-value"));
        return;
      }

      if (preferenceValue == SystemSettings.userTokenRetentionPeriod && !NumberUtils.isCreatable(value)) {
        command.error(I18n.formatCurrent("console.only_number_allowed", "-value"));
        return;
      }

      // Logged before the set, so preferenceValue.get() here records the previous value.
      logger.info(String.format(
          "preference(%1s)_changed_from_%2s_to_%3s_by_%4s", preferenceName, preferenceValue.get(), value,
          RequestContext.getCurrentUser().getUserid()));

      // The raw option string is stored; only the retention periods are checked above.
      preferenceValue.set(value);

      // Some preferences need their runtime state refreshed after a change
      if (preferenceValue == SystemSettings.supportMonitoring) {
        // Monitors are switched to match the value just stored: enabled when it reads as true,
        // disabled otherwise.
        if (preferenceValue.isTrue()) {
          Monitors.enable();
        } else {
          Monitors.disable();
        }
      } else if (preferenceValue == SystemSettings.supportChapterPdfDownload) {
        // Changing chapter PDF download clears every named buffer, as clear-web-cache does.
        NamedBuffer.clearAll();
      }

      // The echo reads the value back from the setting instead of repeating the input.
      command.output(String.format("%s=%s", preferenceName, preferenceValue.get()));
    }
  }
}
