/*
 * Holds one outgoing mail as a persisted Model: recipient, display name, BCC list, subject, HTML
 * message, type and send state. The message may contain sections wrapped in FOR_DELETED tags.
 * getMessage only strips the tags and keeps the wrapped text, while prepareForPersist, which
 * MailBeforePersist.visit calls, cuts the wrapped sections out. The state is kept as the enum
 * constant's name and parsed back when read, and MailSender records SUCCESS or FAIL there after
 * sending.
 */
package com.zensario.base.tool.mail;

import com.zensario.model.Model;
import com.zensario.model.annotation.TypeProvider;
import com.zensario.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

@TypeProvider(targetType = MailBeforePersist.class)
public class Mail extends Model {

    private static final long serialVersionUID = 2031604849889462502L;
    static final String DELETE_START_TAG = "<FOR_DELETED>";
    static final String DELETE_END_TAG = "</FOR_DELETED>";

    private String recipient;
    private String name;
    private String fromName;
    private List<MailAddress> bccs = new ArrayList<>();
    private String subject;
    private String message;
    private MailType type;
    private String state;

    public String getRecipient() {
        return recipient;
    }

    public final void setRecipient(final String recipient) {
        this.recipient = recipient;
    }

    /**
     * Falls back to the recipient, so a mail with no name set shows its address as the display
     * name.
     */
    public String getName() {
        if (name != null) {
            return name;
        } else {
            return recipient;
        }
    }

    public final void setName(final String name) {
        this.name = name;
    }

    public String getFromName() {
        return fromName;
    }

    public List<MailAddress> getBCCs() {
        return bccs;
    }

    public final void addBcc(final MailAddress bcc) {
        bccs.add(bcc);
    }

    public String getSubject() {
        return subject;
    }

    /**
     * A null subject is ignored and the earlier value kept; any other subject is stored with its
     * markup stripped by AppUtils.
     */
    public final void setSubject(final String subject) {
        if (subject != null) {
            this.subject = AppUtils.stripAllMarkup(subject);
        }
    }

    /**
     * Throws NullPointerException if no state was ever set, and IllegalArgumentException if the
     * stored text names no MailState constant.
     */
    public MailState getState() {
        return MailState.valueOf(state.toUpperCase());
    }

    public final void setState(final MailState state) {
        this.state = state.toString();
    }

    /**
     * Null stays null here, since StringUtils.replace passes a null text through.
     */
    public String getMessage() {
        String message = StringUtils.replace(this.message, DELETE_START_TAG, "");
        message = StringUtils.replace(message, DELETE_END_TAG, "");
        return message;
    }

    public final void setMessage(final String message) {
        this.message = message;
    }

    public final void setMessageBody(final MailBody mailBody) {
        this.message = mailBody.toString();
    }

    public MailType getType() {
        return type;
    }

    public final void setType(final MailType type) {
        this.type = type;
    }

    /**
     * Returns an error message that indicates mail sender failed.
     */
    public String getErrorMessage() {
        // For a PASSWORD mail to recipient r this gives password_mail_failed_for_r; without a
        // type, only the recipient is returned.
        if (type == null) {
            return recipient;
        }
        return type.getErrorMessage() + recipient;
    }

    final void prepareForPersist() {
        message = removeDeletedSections(message);
    }

    /**
     * Removes all sections that are wrapped with the &lt;FOR_DELETED&gt; tags.
     */
    private String removeDeletedSections(final String text) {
        // Each pass keeps the text before the first start tag and after the first end tag, then
        // searches again, so a<FOR_DELETED>b</FOR_DELETED>c becomes ac; a start tag with no end
        // tag throws, and a null text comes back null.
        final StringBuilder sb = new StringBuilder();
        String newText = text;
        int pos1;
        int pos2;

        while ((pos1 = StringUtils.indexOf(newText, DELETE_START_TAG)) != -1) {
            sb.append(StringUtils.substring(newText, 0, pos1));
            pos2 = StringUtils.indexOf(newText, DELETE_END_TAG);
            if (pos2 == -1) {
                throw new IllegalArgumentException("delete_end_tag_is_missing");
            }
            sb.append(StringUtils.substring(newText, pos2 + DELETE_END_TAG.length()));
            newText = sb.toString();
            sb.setLength(0);
        }
        return newText;
    }
}
