package com.zensario.book.domain;

import com.zensario.base.AppHelper;
import com.zensario.util.AppUtils;

/**
 * Encapsulates logic for validating a link that is part of a published document.
 *
 */
public final class DocumentLinkValidator {
    /**
     Returns one of:
     <ul>
     <li>message.invalid_document_link
     <li>message.slash_is_not_allowed_for_start_position
     <li>message.r_slash_is_not_allowed_for_start_position
     <li>message.is_not_unique_document_link
     <li>ok
     </ul>
     */
    public final String validateLink(final String link, final String id) {
        // within path_info_segment, will allow only [A-Za-z0-9_-/]
        boolean validChars = true;
        // Every character is checked, so an empty link passes this loop and both prefix checks and
        // is judged only by the uniqueness lookup.
        for (int i = 0; i < link.length(); i++){
            char c = link.charAt(i);
            // Only ASCII letters, digits, '_', '-' and '/' pass. This check runs first, so "/a b"
            // gets message.invalid_document_link rather than the slash message.
            if (c != '_' && c != '/' && c != '-' && !(AppUtils.isAsciiAlphanumeric(c))) {
                validChars = false;
                break;
            }
        }
        if (!validChars){
            return "message.invalid_document_link";
        }
        // also will not allow '/' at beginning
        if (link.startsWith("/")){
            return "message.slash_is_not_allowed_for_start_position";
        }
        // reserved prefix
        if (link.startsWith("r/") || link.startsWith("R/")) {
            return "message.r_slash_is_not_allowed_for_start_position";
        }
        // in case of duplicate link, validation does not pass. Exception: the publishing that already has the
        // link belongs to the same book.
        Publishing another_publishing_with_the_link = AppHelper.findPublishingByLink(link);
        // A link already held by a publishing of the same book id still counts as free. With a
        // null id, any existing holder makes the link a duplicate.
        boolean another_publishing_is_unique_with_the_link =
                another_publishing_with_the_link == null || (id != null &&
                        id.equals(another_publishing_with_the_link.getBookId()));
        if (!another_publishing_is_unique_with_the_link){
            return "message.is_not_unique_document_link";
        }
        return "ok";
    }
}
