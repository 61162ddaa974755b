/*
 * Persistent record of one page visit: category, subject or search query, visitor id, user agent,
 * referrer and a bit set of visitor traits. Setters cap the sizes of the agent, referrer and query
 * and set the BOT flag from the agent. applyCurrentUser adds the login and writer flags from the
 * request's user. Where a getPlain variant exists, it returns the stored value. The other getter
 * rewrites quotes or backslashes for output, and for uuid, agent and referrer it turns null into
 * an empty string.
 */
package com.zensario.analytics.domain;

import static com.zensario.util.AppUtils.bitOr;
import static com.zensario.util.AppUtils.hasAllFlags;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.User;
import com.zensario.base.web.RequestChecks;
import com.zensario.model.Model;

import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class Visit extends Model {

    private static final long serialVersionUID = 5194561975768772075L;
    /**
     * Matches one literal backslash.
     */
    private static final String BACKSPACE_PATTERN = Pattern.quote("\\");
    
    /**
     * getSubject drops the closing parenthesis and wraps the query, so the query java gives
     * #q(java).
     */
    public static final String QUERY_SUBJECT = "#q()";
    /**
     * Flags combine by bitwise OR: a logged-in writer has type 2 | 4 = 6, and a bot agent adds 1.
     */
    public static final long BOT = 1L;
    public static final long LOGGINED = 1L << 1;
    public static final long WRITER = 1L << 2;
    
    private String category;
    private String subject;
    private String uuid;
    private String userAgent;
    private String referrer;
    private String query;
    /**
     * <p>Supported Flags</p>
     * <blockquote>
     * <table>
     * <thead>
     *   <tr> <th>Name</th> <th>Type</th> <th>Description</th> </tr>
     * </thead>
     * <tbody>
     *   <tr> <td>BOT</td> <td>Bitwise</td> <td>The user-agent is a bot agent.</td> </tr>
     *   <tr> <td>LOGGINED</td> <td>Bitwise</td> <td>The User is logined.</td> </tr>
     *   <tr> <td>WRITER</td> <td>Bitwise</td> <td>The User is writer.</td> </tr>
     * </tbody>
     * </table>
     * </blockquote>
     *
     * @see com.zensario.base.RequestContext#getCurrentUser()
     * @see com.zensario.base.web.RequestChecks#isBotAgent(String)
     */
    private long type;
    
    public Visit() {}
    
    public String getCategory() {
        return category;
    }
    
    public final void setCategory(String category) {
        this.category = category;
    }
      
    public String getSubject() {
        // A set query takes precedence over the subject.
        if (query != null) {
            return QUERY_SUBJECT.substring(0, QUERY_SUBJECT.length() - 1) + query + ")";
        }
        if (subject == null) {
            return subject;
        }
        // Doubles each backslash: the replacement string is two escaped backslashes, so a\b
        // becomes a\\b.
        return subject.replaceAll(BACKSPACE_PATTERN, "\\\\\\\\");
    }

    public String getPlainSubject() {
        return subject;
    }
    
    public final void setSubject(String subject) {
        this.subject = subject;
    }

    public String getUuid() {
        if (uuid == null) {
            return "";
        }
        return uuid;
    }
    
    public String getPlainUuid() {
        return uuid;
    }

    public final void setUuid(String uuid) {
        this.uuid = uuid;
    }
    
    public String getUserAgent() {
        if (userAgent == null) {
            return "";
        }
        // Double quotes are removed outright.
        return userAgent.replaceAll("\"", "");
    }

    public String getPlainUserAgent() {
        return userAgent;
    }
    
    /**
     * A null agent is ignored and the previous value stays. The BOT bit is set from the full agent
     * before it is cut to 200 characters, and this method never clears it.
     */
    public final void setUserAgent(String userAgent) {
        if (userAgent != null) {
            if (RequestChecks.isBotAgent(userAgent)) {                
                type = bitOr(type, BOT);
            }
            if (userAgent.length() > 200) {
                userAgent = userAgent.substring(0, 200);
            }
            this.userAgent = userAgent;
        }
    }

    public String getReferrer() {
        if (referrer == null) {
            return "";
        }
        // Double quotes become single quotes.
        return referrer.replaceAll("\"", "'");
    }

    public String getPlainReferrer() {
        return referrer;
    }
    
    /**
     * Null is ignored; longer values are cut to 1000 characters.
     */
    public final void setReferrer(String referrer) {
        if (referrer != null) {
            if (referrer.length() > 1000) {
                referrer = referrer.substring(0, 1000);
            }
            this.referrer = referrer;
        }
    }

    public String getQuery() {
        return query;
    }

    /**
     * Null is ignored. Trimming before and after the 100-character cut removes whitespace the cut
     * exposes, and a query of only spaces is stored as an empty string.
     */
    public final void setQuery(String query) {
        if (query != null) {
            query = StringUtils.trim(query);
            if (query.length() > 100) {
                query = query.substring(0, 100);
            }
            this.query = StringUtils.trim(query);
        }
    }
    
    /**
     * Only adds bits: flags already set stay, and with no current user nothing is added.
     */
    public final void applyCurrentUser() {
        User currentUser = RequestContext.getCurrentUser();
        if (currentUser != null) {
            type = bitOr(type, LOGGINED);
            if (currentUser.isWriter()) {
                type = bitOr(type, WRITER);                
            }
        }
    }

    /**
     * Rechecks the stored agent instead of reading the BOT bit, so setType has no effect on it.
     */
    public boolean isBot() {
        return RequestChecks.isBotAgent(userAgent);
    }
    
    public boolean isLoggined() {
        return hasAllFlags(type, LOGGINED);
    }
    
    public boolean isWriter() {
        return hasAllFlags(type, WRITER);
    }

    public long getType() {
        return type;
    }
    
    /**
     * Replaces every flag at once, including any set by setUserAgent or applyCurrentUser.
     */
    public final void setType(long type) {
        this.type = type;
    }
    
}
