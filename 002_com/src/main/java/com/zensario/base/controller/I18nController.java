/*
 * Serves translated interface texts as a single JSON object for client-side scripts. load picks a
 * locale and writes a "locale" entry first, then one entry per key in COMMON_KEYS. When the type
 * parameter starts with "/visual", it also writes one entry per key in VISUAL_KEYS. Both key lists
 * are filled once in static initializers and are only read afterwards. Each value is resolved
 * through I18n for the chosen locale and JSON-escaped, while keys are written as they are.
 */
package com.zensario.base.controller;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.User;
import com.zensario.base.tool.i18n.I18n;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

@Route(path="/i18n")
public class I18nController extends BaseController {

    /**
     * Keys sent on every load; an ArrayList keeps insertion order, so the JSON entries appear in
     * the same sequence as the add calls below.
     */
    private static List COMMON_KEYS = new java.util.ArrayList();
    /**
     * Extra keys added only when the type parameter starts with "/visual".
     */
    private static List VISUAL_KEYS = new java.util.ArrayList();

    static {
        // Runs once when the class is initialized, before load can run, so the list is complete
        // whenever it is read.
        COMMON_KEYS.add("label.add");
        COMMON_KEYS.add("label.add_doc");
        COMMON_KEYS.add("label.add_image");
        COMMON_KEYS.add("label.add_link");
        COMMON_KEYS.add("label.add_page");
        COMMON_KEYS.add("label.add_section");
        COMMON_KEYS.add("label.add_text");
        COMMON_KEYS.add("label.add_topic");
        COMMON_KEYS.add("label.alternative_fonts");
        COMMON_KEYS.add("label.attachments");
        COMMON_KEYS.add("label.back");
        COMMON_KEYS.add("label.body");
        COMMON_KEYS.add("label.build_completed");
        COMMON_KEYS.add("label.cancel");
        COMMON_KEYS.add("label.cancel_of_change");
        COMMON_KEYS.add("label.cannot_save_empty_content");
        COMMON_KEYS.add("label.cannot_user_finder_in_editing");
        COMMON_KEYS.add("label.change_to_present_time");
        COMMON_KEYS.add("label.chapter_remove_confirm");
        COMMON_KEYS.add("label.choose_a_language");
        COMMON_KEYS.add("label.close");
        COMMON_KEYS.add("label.close_reply");
        COMMON_KEYS.add("label.collapse");
        COMMON_KEYS.add("label.compare_revision");
        COMMON_KEYS.add("label.confirm_cancel");
        COMMON_KEYS.add("label.confirm_cancel_of_edit");
        COMMON_KEYS.add("label.confirm_remove");
        COMMON_KEYS.add("label.confirm_remove_comment");
        COMMON_KEYS.add("label.confirm_reset_feedback");
        COMMON_KEYS.add("label.confirm_select_file");
        COMMON_KEYS.add("label.confirm_visual_editor_close");
        COMMON_KEYS.add("label.conflict_happened");
        COMMON_KEYS.add("label.copy");
        COMMON_KEYS.add("label.create_group");
        COMMON_KEYS.add("label.details");
        COMMON_KEYS.add("label.delete");
        COMMON_KEYS.add("label.do_you_start_epub_build");
        COMMON_KEYS.add("label.do_you_start_html_build");
        COMMON_KEYS.add("label.do_you_start_pdf_build");
        COMMON_KEYS.add("label.do_you_start_word_build");
        COMMON_KEYS.add("label.download");
        COMMON_KEYS.add("label.edit");
        COMMON_KEYS.add("label.element_order_changed");
        COMMON_KEYS.add("label.element_removed");
        COMMON_KEYS.add("label.element_unlinked");
        COMMON_KEYS.add("label.emphasis");
        COMMON_KEYS.add("label.enter_text");
        COMMON_KEYS.add("label.epub_building");
        COMMON_KEYS.add("label.expand");
        COMMON_KEYS.add("label.find");
        COMMON_KEYS.add("label.hide");
        COMMON_KEYS.add("label.hide_toc");
        COMMON_KEYS.add("label.image");
        COMMON_KEYS.add("label.include");
        COMMON_KEYS.add("label.inline_code");
        COMMON_KEYS.add("label.insert_column");
        COMMON_KEYS.add("label.insert_row");
        COMMON_KEYS.add("label.invalid_merge_selection_type");
        COMMON_KEYS.add("label.invalid_userid");
        COMMON_KEYS.add("label.is_not_unique_userid");
        COMMON_KEYS.add("label.loading_message");
        COMMON_KEYS.add("label.maximize");
        COMMON_KEYS.add("label.milestone_remove_confirm");
        COMMON_KEYS.add("label.move");
        COMMON_KEYS.add("label.move_children_of_heading");
        COMMON_KEYS.add("label.must_be_equal_the_sum_of_inner_and_outer_margin");
        COMMON_KEYS.add("label.my_profile");
        COMMON_KEYS.add("label.next");
        COMMON_KEYS.add("label.not_starred");
        COMMON_KEYS.add("label.not_watched");
        COMMON_KEYS.add("label.note");
        COMMON_KEYS.add("label.older_content");
        COMMON_KEYS.add("label.open");
        COMMON_KEYS.add("label.open_link_in_new_window");
        COMMON_KEYS.add("label.option");
        COMMON_KEYS.add("label.page_setting");
        COMMON_KEYS.add("label.pdf_building");
        COMMON_KEYS.add("label.reached_end_of_document");
        COMMON_KEYS.add("label.reached_start_of_document");
        COMMON_KEYS.add("label.rebuild");
        COMMON_KEYS.add("label.rebuild_file");
        COMMON_KEYS.add("label.redo");
        COMMON_KEYS.add("label.refresh");
        COMMON_KEYS.add("label.refresh_doc");
        COMMON_KEYS.add("label.related_documents");
        COMMON_KEYS.add("label.remove");
        COMMON_KEYS.add("label.remove_element_confirm");
        COMMON_KEYS.add("label.replace_with_empty_string?");
        COMMON_KEYS.add("label.reply");
        COMMON_KEYS.add("label.require_login");
        COMMON_KEYS.add("label.restore");
        COMMON_KEYS.add("label.revision");
        COMMON_KEYS.add("label.save");
        COMMON_KEYS.add("label.save_visual_page_before_update");
        COMMON_KEYS.add("label.select");
        COMMON_KEYS.add("label.select_element_to_include");
        COMMON_KEYS.add("label.select_hyphenation_pattern_to_upload");
        COMMON_KEYS.add("label.select_range_to_link");
        COMMON_KEYS.add("label.select_range_to_set_character_style");
        COMMON_KEYS.add("label.select_section");
        COMMON_KEYS.add("label.set_cursor_to_editor");
        COMMON_KEYS.add("label.show_toc");
        COMMON_KEYS.add("label.sign_up");
        COMMON_KEYS.add("label.sort");
        COMMON_KEYS.add("label.starred");
        COMMON_KEYS.add("label.start");
        COMMON_KEYS.add("label.string_not_found");
        COMMON_KEYS.add("label.strong");
        COMMON_KEYS.add("label.subscript");
        COMMON_KEYS.add("label.superscript");
        COMMON_KEYS.add("label.title");
        COMMON_KEYS.add("label.toc");
        COMMON_KEYS.add("label.top_of_chapter");
        COMMON_KEYS.add("label.undo");
        COMMON_KEYS.add("label.unsupported_file_for_import");
        COMMON_KEYS.add("label.update");
        COMMON_KEYS.add("label.update_group");
        COMMON_KEYS.add("label.update_my_profile");
        COMMON_KEYS.add("label.update_title");
        COMMON_KEYS.add("label.url");
        COMMON_KEYS.add("label.version_overridded");
        COMMON_KEYS.add("label.view");
        COMMON_KEYS.add("label.view_revision");
        COMMON_KEYS.add("label.watched");
        // Message keys follow the label keys in the same list and are written into the same object
        // under their full dotted names.
        COMMON_KEYS.add("message.backslash_is_not_allowed");
        COMMON_KEYS.add("message.blank_comment");
        COMMON_KEYS.add("message.comment_required");
        COMMON_KEYS.add("message.comment_exceed_limit");
        COMMON_KEYS.add("message.confirm_base_backup");
        COMMON_KEYS.add("message.confirm_daily_backup");
        COMMON_KEYS.add("message.dir_can_not_used");
        COMMON_KEYS.add("message.dir_can_not_maked");
        COMMON_KEYS.add("message.dir_start_with_slash");
        COMMON_KEYS.add("message.empty_userid");
        COMMON_KEYS.add("message.field_is_required");
        COMMON_KEYS.add("message.install_is_progressing");
        COMMON_KEYS.add("message.restore_is_progressing");
        COMMON_KEYS.add("message.invalid_document_link");
        COMMON_KEYS.add("message.invalid_email_address");
        COMMON_KEYS.add("message.invalid_max_length_of_field");
        COMMON_KEYS.add("message.is_not_proper_license");
        COMMON_KEYS.add("message.is_not_unique_document_link");
        COMMON_KEYS.add("message.linked_to_deleted_content");
        COMMON_KEYS.add("message.next_version_not_exist");
        COMMON_KEYS.add("message.no_comment");
        COMMON_KEYS.add("message.not_conform_eula");
        COMMON_KEYS.add("message.not_selected_file");
        COMMON_KEYS.add("message.password_mismatch");
        COMMON_KEYS.add("message.prev_version_not_exist");
        COMMON_KEYS.add("message.copy_book_from_tag_confirm");
        COMMON_KEYS.add("message.publishing_remove_confirm");
        COMMON_KEYS.add("message.r_slash_is_not_allowed_for_start_position");
        COMMON_KEYS.add("message.required_comment_body");
        COMMON_KEYS.add("message.reset_web_page_cache");
        COMMON_KEYS.add("message.restore_completed");
        COMMON_KEYS.add("message.restore_revision");
        COMMON_KEYS.add("message.search_need_at_least_two_character");
        COMMON_KEYS.add("message.select_image");
        COMMON_KEYS.add("message.select_revision_for_diff");
        COMMON_KEYS.add("message.slash_is_not_allowed_for_start_position");
        COMMON_KEYS.add("message.there_are_changed_items");
        COMMON_KEYS.add("message.update_comment");
        COMMON_KEYS.add("message.write_reply");
    }

    static {
        // This second static block runs after the first in textual order and fills the list used
        // only for the visual type.
        VISUAL_KEYS.add("label.alert_message");
        VISUAL_KEYS.add("label.android");
        VISUAL_KEYS.add("label.blockquote");
        VISUAL_KEYS.add("label.borderless");
        VISUAL_KEYS.add("label.button");
        VISUAL_KEYS.add("label.checked");
        VISUAL_KEYS.add("label.copy_to_clipboard");
        VISUAL_KEYS.add("label.create_page");
        VISUAL_KEYS.add("label.device_type");
        VISUAL_KEYS.add("label.disabled");
        VISUAL_KEYS.add("label.has_children");
        VISUAL_KEYS.add("label.icon");
        VISUAL_KEYS.add("label.input_type_text");
        VISUAL_KEYS.add("label.input_type_number");
        VISUAL_KEYS.add("label.input_type_search");
        VISUAL_KEYS.add("label.input_type_select");
        VISUAL_KEYS.add("label.input_type_date");
        VISUAL_KEYS.add("label.ios");
        VISUAL_KEYS.add("label.name");
        VISUAL_KEYS.add("label.normal");
        VISUAL_KEYS.add("label.number_of_column");
        VISUAL_KEYS.add("label.number_of_row");
        VISUAL_KEYS.add("label.ordered_list");
        VISUAL_KEYS.add("label.override");
        VISUAL_KEYS.add("label.paragraph_type");
        VISUAL_KEYS.add("label.paste");
        VISUAL_KEYS.add("label.readonly");
        VISUAL_KEYS.add("label.recent_revision");
        VISUAL_KEYS.add("label.remove_column");
        VISUAL_KEYS.add("label.required");
        VISUAL_KEYS.add("label.scroll");
        VISUAL_KEYS.add("label.scroll_x");
        VISUAL_KEYS.add("label.scroll_y");
        VISUAL_KEYS.add("label.selected");
        VISUAL_KEYS.add("label.separator");
        VISUAL_KEYS.add("label.space");
        VISUAL_KEYS.add("label.text_type");
        VISUAL_KEYS.add("label.text_type_box");
        VISUAL_KEYS.add("label.text_type_line");
        VISUAL_KEYS.add("label.text_type_lorem_ipsum");
        VISUAL_KEYS.add("label.text_type_text");
        VISUAL_KEYS.add("label.to_center");
        VISUAL_KEYS.add("label.to_left");
        VISUAL_KEYS.add("label.to_right");
        VISUAL_KEYS.add("label.type");
        VISUAL_KEYS.add("label.underline");
        VISUAL_KEYS.add("label.unknown_comment");
        VISUAL_KEYS.add("label.unordered_list");
        VISUAL_KEYS.add("label.value");
        VISUAL_KEYS.add("label.visual_page_conflict_happend");
        VISUAL_KEYS.add("label.width");
    }

    @Override
    public void load() {
        // The content type is set before any text is written, so it is in place when output
        // begins.
        response.setContentType("application/json; charset=UTF-8");

        // ensureWriter here returns a Locale: the user's locale when logged in, otherwise the
        // request context's locale, with Korean as the final fallback.
        Locale locale = ensureWriter();

        // The object is written piece by piece with "locale" first, so every later entry can start
        // with a comma and no trailing comma appears; for example locale ko and one key gives
        // {"locale": "ko", "label.add": <resolved text>}.
        writeText("{");
        // getLanguage yields only the language code, so a locale such as ko_KR is reported as
        // "ko".
        writeText(String.format("\"%s\": \"%s\"", "locale",  locale.getLanguage()));
        // Each key is resolved separately for the same locale; the cast to String is needed
        // because the lists are raw.
        for ( Object key : COMMON_KEYS ) {
            writeText(", ");
            // Only the value goes through escapeJson, so quotes, backslashes or line breaks in a
            // translation keep the string valid JSON; the key is inserted without escaping.
            writeText(String.format("\"%s\": \"%s\"", key, StringEscapeUtils.escapeJson(I18n.resolve(locale, (String)key))));
        }

        // A missing or empty type skips the visual keys; isNotEmpty is tested first so a null
        // parameter never reaches startsWith.
        String type = getParameter("type");
        // For example "/visual/page" adds the VISUAL_KEYS entries, while "/doc" or "visual"
        // without the slash does not.
        if ( StringUtils.isNotEmpty(type) && type.startsWith("/visual") ) {
            for ( Object key : VISUAL_KEYS ) {
                writeText(", ");
                writeText(String.format("\"%s\": \"%s\"", key, StringEscapeUtils.escapeJson(I18n.resolve(locale, (String)key))));
            }
        }
        // Closes the object opened above; the body is complete only after this write.
        writeText("}");
     }

    /**
     * Picks the response locale: a logged-in user's own locale wins, and the request context is
     * consulted only when there is no user. If the chosen source yields null, Korean is used, so a
     * user with no locale falls straight to Korean and the method never returns null.
     */
    private Locale ensureWriter() {
        Locale locale = null;
        User user = getUser();
        if ( user != null ) {
            locale = user.getLocale();
        } else {
            locale = RequestContext.getLocale();
        }
        if ( locale == null ) {
            locale = Locale.KOREAN;
        }
        return locale;
    }
}
