/*
 * Mail is a stored outgoing mail that holds a recipient, display names, BCC addresses, a subject,
 * an HTML body, a type and a delivery state. Before the mail is persisted, MailBeforePersist calls
 * removeDeletedSections, which cuts out each marked section of the body together with its tags.
 * MailSender later reads the fields to build the message and writes the outcome back through
 * setState. The state is kept as the enum's name string.
 */
package com.zensario.base.tool.mail;

import com.zensario.model.VersionedModel;
import com.zensario.model.annotation.TypeProvider;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

@TypeProvider (targetType = MailBeforePersist.class)
public class Mail extends VersionedModel {
    private static final long serialVersionUID = 2031604849889462502L;

    private String recipient;
    private String name;
    private String fromName;
    // Raw list; buildMessage casts each element to MailAccessControl, so only addBcc should add to
    // it.
    private List bccs = new ArrayList();
    private String subject;
    private String message;
    private MailType type;

    public String getRecipient() {
        return recipient;
    }

    public final void setValue(String recipient) {
        this.recipient = recipient;
    }

    public String getName() {
        // Falls back to the recipient address when no display name was set.
        return name != null ? name : recipient;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public String getFromName() {
        return fromName;
    }

    private void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public List getBCCs() {
        return bccs;
    }

    public final void addBcc(MailAccessControl e) {
        bccs.add(e);
    }

    public String getSubject() {
        return subject;
    }

    public final void setSubject(String s) {
        subject = s;
    }

    private String state;

    public MailState getState() {
        // Upper-cases the stored name before the enum lookup, so a lower-case stored value still
        // resolves; state must have been set first.
        return MailState.valueOf(state.toUpperCase());
    }

    public final void setState(MailState newState) {
        state = newState.toString();
    }

    public String getMessage() {
        // Strips only the tag markers and keeps the text between them, unlike
        // removeDeletedSections, which drops that text too.
        return StringUtils.replace(StringUtils.replace(message, DELETE_START_TAG, ""), DELETE_END_TAG, "");
    }

    public final void setMessage(String msg) {
        this.message = msg;
    }

    public MailType getType() {
        return type;
    }

    public final void setType(MailType type) {
        this.type = type;
    }

    public String getErrorMessage() {
        return type == null ? recipient : type.getFailureKey() + recipient;
    }

    final void removeDeletedSections() {
        message = stripDeletedTags(message);
    }

    /**
     * Removes every section enclosed in the delete tags, tags included.
     */
    private String stripDeletedTags(String body) {
        int start_tag;
        // Each pass removes the first marked section and searches again, so
        // "a<FOR_DELETED>x</FOR_DELETED>b" becomes "ab"; a null body finds no tag and is returned
        // as null.
        while ((start_tag = StringUtils.indexOf(body, DELETE_START_TAG)) != -1) {
            StringBuilder sb = new StringBuilder();
            sb.append(StringUtils.substring(body, 0, start_tag));
            int end_tag;
            // A start tag without a matching end tag throws instead of leaving a half-stripped
            // body.
            if ((end_tag = StringUtils.indexOf(body, DELETE_END_TAG)) == -1)  {
                throw new IllegalArgumentException("delete_end_tag_is_missing");
            }
            sb.append(StringUtils.substring(body, end_tag + DELETE_END_TAG.length()));
            body = sb.toString();
        }
        return body;
    }

    static final String DELETE_START_TAG = "<FOR_DELETED>";
    static final String DELETE_END_TAG = "</FOR_DELETED>";
}
