/*
 * Serves localized UI strings to the browser from two static key lists that are filled once when
 * the class loads. load() picks a locale from the logged-in user, then the request context, then
 * Korean. It writes a JSON object with that language code and one translated entry per common key,
 * and adds the visual-editor keys when the type parameter starts with /visual. parseJsonBody()
 * uses the same common keys but emits JavaScript I18n.set calls for the locale from
 * LocaleResolver. Both paths pass each translation through escape() so it fits inside a
 * double-quoted string.
 */
package com.zensario.base.controller;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.User;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.i18n.LocaleResolver;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

@Route( path = "/i18n" )
public class I18nController extends RequestController
{
	/**
	 * The order of this list is the order of the entries in the JSON object and in the
	 * parseJsonBody script. It is filled only by the static block below, which the JVM runs once
	 * before any use of the class, and no method changes it afterwards.
	 */
	private static List<String> commonKeys;
	/**
	 * These keys are appended only when the type parameter starts with /visual. Some of them, such
	 * as label.blockquote, label.icon, label.name and label.visual_editor, are also in commonKeys,
	 * so on those requests they are written twice with the same translated value.
	 */
	private static List<String> visualEditorKeys;

	static {
		// This runs once when the class is initialized, so both lists are complete before load()
		// or parseJsonBody() can read them.
		commonKeys = new ArrayList<>();

		// keys sent to every page
		commonKeys.add("label.add");
		commonKeys.add("label.add_child_category");
		commonKeys.add("label.add_doc");
		commonKeys.add("label.add_image");
		commonKeys.add("label.add_link");
		commonKeys.add("label.add_page");
		commonKeys.add("label.add_peer");
		commonKeys.add("label.add_peer_placeholder");
		commonKeys.add("label.add_post");
		commonKeys.add("label.add_section");
		commonKeys.add("label.add_term_to_glossary");
		commonKeys.add("label.add_text");
		commonKeys.add("label.add_topic");
		commonKeys.add("label.add_translation");
		commonKeys.add("label.alarm");
		commonKeys.add("label.all_terms");
		commonKeys.add("label.alternative_fonts");
		commonKeys.add("label.answer");
		commonKeys.add("label.answer_count");
		commonKeys.add("label.answered_by_at_time");
		commonKeys.add("label.answer_placeholder");
		commonKeys.add("label.appoint_as_leader");
		commonKeys.add("label.appoint_as_member");
		commonKeys.add("label.attachments");
		commonKeys.add("label.back");
		commonKeys.add("label.blockquote");
		commonKeys.add("label.body");
		commonKeys.add("label.build_completed");
		commonKeys.add("label.build_file");
		commonKeys.add("label.cancel");
		commonKeys.add("label.cancel_of_change");
		commonKeys.add("label.cannot_move_group_into_group");
		commonKeys.add("label.cannot_save_empty_content");
		commonKeys.add("label.cannot_user_finder_in_editing");
		commonKeys.add("label.categories");
		commonKeys.add("label.category");
		commonKeys.add("label.change_file");
		commonKeys.add("label.change_to_present_time");
		commonKeys.add("label.channel");
		commonKeys.add("label.chapter_remove_confirm");
		commonKeys.add("label.choose_a_language");
		commonKeys.add("label.clear");
		commonKeys.add("label.clipboard_copy");
		commonKeys.add("label.close");
		commonKeys.add("label.close_all");
		commonKeys.add("label.close_others");
		commonKeys.add("label.close_reply");
		commonKeys.add("label.code");
		commonKeys.add("label.collapse");
		commonKeys.add("label.collapse");
		commonKeys.add("label.compare_revision");
		commonKeys.add("label.confirm_cancel");
		commonKeys.add("label.confirm_cancel_of_edit");
		commonKeys.add("label.confirm_close");
		commonKeys.add("label.confirm_remove");
		commonKeys.add("label.confirm_remove_comment");
		commonKeys.add("label.confirm_remove_doc");
		commonKeys.add("label.confirm_reopen");
		commonKeys.add("label.confirm_reset_feedback");
		commonKeys.add("label.confirm_save");
		commonKeys.add("label.confirm_select_file");
		commonKeys.add("label.confirm_update_external");
		commonKeys.add("label.confirm_visual_editor_close");
		commonKeys.add("label.conflict_happened");
		commonKeys.add("label.copy");
		commonKeys.add("label.create_group");
		commonKeys.add("label.create_peer_group");
		commonKeys.add("label.create_task");
		commonKeys.add("label.dashboard");
		commonKeys.add("label.description");
		commonKeys.add("label.description_placeholder");
		commonKeys.add("label.details");
		commonKeys.add("label.delete");
		commonKeys.add("label.do_you_start_epub_build");
		commonKeys.add("label.do_you_start_html_build");
		commonKeys.add("label.do_you_start_pdf_build");
		commonKeys.add("label.do_you_start_word_build");
		commonKeys.add("label.download");
		commonKeys.add("label.down");
		commonKeys.add("label.edit");
		commonKeys.add("label.element_order_changed");
		commonKeys.add("label.element_removed");
		commonKeys.add("label.element_unlinked");
		commonKeys.add("label.element_type_not_support_translation");
		commonKeys.add("label.emphasis");
		commonKeys.add("label.empty_row");
		commonKeys.add("label.enter_text");
		commonKeys.add("label.enter_title");
		commonKeys.add("label.enter_url");
		commonKeys.add("label.epub_building");
		commonKeys.add("label.expand");
		commonKeys.add("label.file_attachment");
		commonKeys.add("label.find");
		commonKeys.add("label.glossaries");
		commonKeys.add("label.heading1");
		commonKeys.add("label.heading2");
		commonKeys.add("label.hide");
		commonKeys.add("label.hide_toc");
		commonKeys.add("label.html_building");
		commonKeys.add("label.word_building");
		commonKeys.add("label.icon");
		commonKeys.add("label.image");
		commonKeys.add("label.include");
		commonKeys.add("label.inline_code");
		commonKeys.add("label.inline_see_also");
		commonKeys.add("label.insert_column");
		commonKeys.add("label.insert_row");
		commonKeys.add("label.invalid_merge_selection_type");
		commonKeys.add("label.invalid_userid");
		commonKeys.add("label.is_not_unique_userid");
		commonKeys.add("label.is_not_complex_message");
		commonKeys.add("label.label");
		commonKeys.add("label.link");
		commonKeys.add("label.list");
		commonKeys.add("label.loading_message");
		commonKeys.add("label.locale");
		commonKeys.add("label.login");
		commonKeys.add("label.login_required_to_answer");
		commonKeys.add("label.maximize");
		commonKeys.add("label.milestone_remove_confirm");
		commonKeys.add("label.more");
		commonKeys.add("label.most_recent_post");
		commonKeys.add("label.move");
		commonKeys.add("label.move_children_of_heading");
		commonKeys.add("label.must_be_equal_the_sum_of_inner_and_outer_margin");
		commonKeys.add("label.my_profile");
		commonKeys.add("label.name");
		commonKeys.add("label.next");
		commonKeys.add("label.not_starred");
		commonKeys.add("label.not_watched");
		commonKeys.add("label.note");
		commonKeys.add("label.older_content");
		commonKeys.add("label.open");
		commonKeys.add("label.open_link_in_new_window");
		commonKeys.add("label.option");
		commonKeys.add("label.ordered_list");
		commonKeys.add("label.original_language");
		commonKeys.add("label.page_setting");
		commonKeys.add("label.pdf_building");
		commonKeys.add("label.peer_group");
		commonKeys.add("label.preview");
		commonKeys.add("label.question_by_at_time");
		commonKeys.add("label.question_placeholder");
		commonKeys.add("label.re_help_link");
		commonKeys.add("label.re_help_img");
		commonKeys.add("label.re_help_strong");
		commonKeys.add("label.re_help_code");
		commonKeys.add("label.re_help_del");
		commonKeys.add("label.re_help_h1");
		commonKeys.add("label.re_help_h2");
		commonKeys.add("label.re_help_blockquote");
		commonKeys.add("label.re_help_ol");
		commonKeys.add("label.re_help_ul");
		commonKeys.add("label.reached_end_of_document");
		commonKeys.add("label.reached_start_of_document");
		commonKeys.add("label.rebuild");
		commonKeys.add("label.rebuild_file");
		commonKeys.add("label.redo");
		commonKeys.add("label.refresh");
		commonKeys.add("label.refresh_doc");
		commonKeys.add("label.related_documents");
		commonKeys.add("label.remove");
		commonKeys.add("label.remove_element_confirm");
		commonKeys.add("label.remove_peer");
		commonKeys.add("label.remove_term_from_glossary");
		commonKeys.add("label.rename");
		commonKeys.add("label.replace");
		// The question mark is part of the key text and is sent as is, so the translation lookup
		// uses exactly this string.
		commonKeys.add("label.replace_with_empty_string?");
		commonKeys.add("label.reply");
		commonKeys.add("label.require_login");
		commonKeys.add("label.restore");
		commonKeys.add("label.result_of_translate_api_call");
		commonKeys.add("label.revision");
		commonKeys.add("label.save");
		commonKeys.add("label.save_visual_page_before_update");
		commonKeys.add("label.saved");
		commonKeys.add("label.search_in_translation_memory");
		commonKeys.add("label.select");
		commonKeys.add("label.select_book");
		commonKeys.add("label.select_category");
		commonKeys.add("label.select_chapter");
		commonKeys.add("label.select_directory");
		commonKeys.add("label.select_element_to_include");
		commonKeys.add("label.select_file_type");
		commonKeys.add("label.select_glossary");
		commonKeys.add("label.select_hyphenation_pattern_to_upload");
		commonKeys.add("label.select_image");
		commonKeys.add("label.select_language");
		commonKeys.add("label.select_library");
		commonKeys.add("label.select_peer_group");
		commonKeys.add("label.select_range_to_link");
		commonKeys.add("label.select_range_to_set_character_style");
		commonKeys.add("label.select_section");
		commonKeys.add("label.select_to_add");
		commonKeys.add("label.set_cursor_to_editor");
		commonKeys.add("label.set_language");
		commonKeys.add("label.show_toc");
		commonKeys.add("label.sign_up");
		commonKeys.add("label.sort");
		commonKeys.add("label.starred");
		commonKeys.add("label.start");
		commonKeys.add("label.string_not_found");
		commonKeys.add("label.strong");
		commonKeys.add("label.subscript");
		commonKeys.add("label.superscript");
		commonKeys.add("label.terms_in_glossary");
		commonKeys.add("label.text_copied_to_clipboard");
		commonKeys.add("label.there_are_no_filters_for_dashboard");
		commonKeys.add("label.there_is_no_internal_channel");
		commonKeys.add("label.there_is_no_text_to_translate");
		commonKeys.add("label.title");
		commonKeys.add("label.title_placeholder");
		commonKeys.add("label.to_original_size");
		commonKeys.add("label.to_thumbnail");
		commonKeys.add("label.toc");
		commonKeys.add("label.top_of_chapter");
		commonKeys.add("label.translate_with_google");
		commonKeys.add("label.translate_with_papago");
		commonKeys.add("label.translation_language");
		commonKeys.add("label.undo");
		commonKeys.add("label.unordered_list");
		commonKeys.add("label.unsupported_file_for_import");
		commonKeys.add("label.up");
		commonKeys.add("label.update");
		commonKeys.add("label.update_access_control");
		commonKeys.add("label.update_channel");
		commonKeys.add("label.update_group");
		commonKeys.add("label.update_my_profile");
		commonKeys.add("label.update_title");
		commonKeys.add("label.upload");
		commonKeys.add("label.url");
		commonKeys.add("label.version_overridded");
		commonKeys.add("label.view");
		commonKeys.add("label.view_revision");
		commonKeys.add("label.visual_editor");
		commonKeys.add("label.watched");
		commonKeys.add("label.web_browser_update");
		commonKeys.add("label.web_browser_update_description");
		commonKeys.add("label.web_viewer");
		commonKeys.add("label.word_analysis");

		// These include message.field_is_required, message.dir_can_not_used,
		// message.dir_can_not_maked and message.dir_start_with_slash, the same strings
		// InstallController.checkDir sends back as its result.
		commonKeys.add("message.backslash_is_not_allowed");
		commonKeys.add("message.blank_comment");
		commonKeys.add("message.comment_required");
		commonKeys.add("message.comment_exceed_limit");
		commonKeys.add("message.confirm_base_backup");
		commonKeys.add("message.confirm_daily_backup");
		commonKeys.add("message.dir_can_not_used");
		commonKeys.add("message.dir_can_not_maked");
		commonKeys.add("message.dir_start_with_slash");
		commonKeys.add("message.empty_language");
		commonKeys.add("message.empty_userid");
		commonKeys.add("message.field_is_required");
		commonKeys.add("message.install_is_progressing");
		commonKeys.add("message.restore_is_progressing");
		commonKeys.add("message.invalid_document_link");
		commonKeys.add("message.invalid_email_address");
		commonKeys.add("message.invalid_max_length_of_field");
		commonKeys.add("message.is_not_proper_license");
		commonKeys.add("message.is_not_unique_document_link");
		commonKeys.add("message.linked_to_deleted_content");
		commonKeys.add("message.next_version_not_exist");
		commonKeys.add("message.no_comment");
		commonKeys.add("message.not_conform_eula");
		commonKeys.add("message.not_selected_file");
		commonKeys.add("message.password_mismatch");
		commonKeys.add("message.prev_version_not_exist");
		commonKeys.add("message.copy_book_from_tag_confirm");
		commonKeys.add("message.update_content_from_tag_confirm");
		commonKeys.add("message.publishing_remove_confirm");
		commonKeys.add("message.r_slash_is_not_allowed_for_start_position");
		commonKeys.add("message.required_comment_body");
		commonKeys.add("message.reset_web_page_cache");
		commonKeys.add("message.restore_completed");
		commonKeys.add("message.restore_revision");
		commonKeys.add("message.search_need_at_least_two_character");
		commonKeys.add("message.select_image");
		commonKeys.add("message.select_revision_for_diff");
		commonKeys.add("message.slash_is_not_allowed_for_start_position");
		commonKeys.add("message.there_are_changed_items");
		commonKeys.add("message.update_comment");
		commonKeys.add("message.write_reply");

		// This list is built after commonKeys in the same initializer, and its order is the order
		// in which its entries follow the common ones in the output.
		visualEditorKeys = new ArrayList<>();

		// extra keys sent only to the visual editor pages
		visualEditorKeys.add("label.alert_message");
		visualEditorKeys.add("label.android");
		visualEditorKeys.add("label.blockquote");
		visualEditorKeys.add("label.borderless");
		visualEditorKeys.add("label.button");
		visualEditorKeys.add("label.checked");
		visualEditorKeys.add("label.copy_to_clipboard");
		visualEditorKeys.add("label.create_page");
		visualEditorKeys.add("label.device_type");
		visualEditorKeys.add("label.disabled");
		visualEditorKeys.add("label.has_children");
		visualEditorKeys.add("label.icon");
		visualEditorKeys.add("label.input_type_text");
		visualEditorKeys.add("label.input_type_number");
		visualEditorKeys.add("label.input_type_search");
		visualEditorKeys.add("label.input_type_select");
		visualEditorKeys.add("label.input_type_date");
		visualEditorKeys.add("label.ios");
		visualEditorKeys.add("label.name");
		visualEditorKeys.add("label.normal");
		visualEditorKeys.add("label.number_of_column");
		visualEditorKeys.add("label.number_of_row");
		visualEditorKeys.add("label.ordered_list");
		visualEditorKeys.add("label.override");
		visualEditorKeys.add("label.paragraph_type");
		visualEditorKeys.add("label.paste");
		visualEditorKeys.add("label.readonly");
		visualEditorKeys.add("label.recent_revision");
		visualEditorKeys.add("label.remove_column");
		visualEditorKeys.add("label.required");
		visualEditorKeys.add("label.scroll");
		visualEditorKeys.add("label.scroll_x");
		visualEditorKeys.add("label.scroll_y");
		visualEditorKeys.add("label.selected");
		visualEditorKeys.add("label.separator");
		visualEditorKeys.add("label.space");
		visualEditorKeys.add("label.text_type");
		visualEditorKeys.add("label.text_type_box");
		visualEditorKeys.add("label.text_type_line");
		visualEditorKeys.add("label.text_type_lorem_ipsum");
		visualEditorKeys.add("label.text_type_text");
		visualEditorKeys.add("label.to_center");
		visualEditorKeys.add("label.to_left");
		visualEditorKeys.add("label.to_right");
		visualEditorKeys.add("label.type");
		visualEditorKeys.add("label.underline");
		visualEditorKeys.add("label.unknown_comment");
		visualEditorKeys.add("label.unordered_list");
		visualEditorKeys.add("label.value");
		visualEditorKeys.add("label.visual_editor");
		visualEditorKeys.add("label.visual_page_conflict_happend");
		visualEditorKeys.add("label.width");
	}

	/**
	 * Returns JavaScript statements rather than a JSON object: one I18n.set(key, value); per
	 * common key, concatenated with no separator. It takes the locale from
	 * LocaleResolver.currentLocale() instead of the user and request fallback chain in load(), and
	 * it never includes the visual-editor keys. For example, if label.save translates to Save, its
	 * part of the result is I18n.set("label.save", "Save");.
	 */
	public static String parseJsonBody() {
		Locale locale = LocaleResolver.currentLocale();

		StringBuilder sb = new StringBuilder();
		for(String key : commonKeys) {			
			// If I18n.translate returns null, escape returns null and String.format prints the
			// word null inside the quotes.
			sb.append(String.format("I18n.set(\"%s\", \"%s\");", key, escape(I18n.translate(locale, key))));
		}

		return sb.toString();
	}

	/**
	 * The body is streamed in pieces through writeText, so the opening brace, the locale entry,
	 * the key entries and the closing brace must stay in this order. Every key entry is prefixed
	 * with a comma because the locale entry is always written first.
	 */
	@Override
	public void load()
	{
		// The content type is set before any body text is written.
		response.setContentType("application/json; charset=UTF-8");

		Locale locale = null;

		// A logged-in user's own locale wins over the request locale. A user whose locale is null
		// falls straight to Korean below, not to the request locale.
		User user = this.getUser();
		if(user != null) locale = user.getLocale();
		else locale = RequestContext.getLocale();

		// This is the final fallback, so getLanguage() below never sees null; for example, an
		// anonymous request with no context locale gets "locale": "ko".
		if (locale == null) locale = Locale.KOREAN;

		writeText("{");
		// Only the language code is sent, for example en for Locale.US, while the translations
		// below still use the full locale including country.
		writeText(String.format("\"%s\": \"%s\"", "locale", locale.getLanguage()));

		// Each entry calls I18n.translate for the chosen locale, so every request does one lookup
		// per key in the shared list.
		for(String key : commonKeys) {
			writeText(", ");
			writeText(String.format("\"%s\": \"%s\"", key, escape(I18n.translate(locale, key))));
		}


		// The type is matched by prefix, so /visual and /visual_editor both add the extra keys. A
		// blank or missing type, or one without the leading slash, adds none.
		String type = getParameter("type");
		if(StringUtils.isNotBlank(type) && type.startsWith("/visual")) {
			for(String key : visualEditorKeys) {
				writeText(", ");

				writeText(String.format("\"%s\": \"%s\"", key, escape(I18n.translate(locale, key))));
			}
		}

		// The closing brace ends the object, giving for example {"locale": "en", "label.add":
		// "...", ...}.
		writeText("}");
	}

	private static String escape(String s) {
		if (s == null) return s;
		// The input length is only the starting capacity; escapes make the result longer, and the
		// builder grows as needed.
		StringBuilder sb = new StringBuilder(s.length());
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') sb.append('\\').append(c);
			else if (c < 0x20 || c == 0x2028 || c == 0x2029) sb.append(String.format("\\u%04x", (int) c));
			else sb.append(c);
		}
		return sb.toString();
	}
}
