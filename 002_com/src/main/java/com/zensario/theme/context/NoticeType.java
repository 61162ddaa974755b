package com.zensario.theme.context;

/**
 * When a notice has no detail, ReaderNotice looks up label.<lowercased constant name>, so renaming
 * a constant needs a matching text key.
 */
public enum NoticeType {
    /**
     * An error was thrown.
     */
    THROWABLE,
    /**
     * A font is not available.
     */
    UNAVAILABLE_FONT,
    /**
     * An unsupported character was found.
     */
    UNSUPPORTED_CHARACTER,
    /**
     * An image is not available.
     */
    UNAVAILABLE_IMAGE,
    UNSUPPORTED_IMAGE,
    DRM_FAILED,
    /**
     * A URL redirects to another URL.
     */
    URL_REDIRECT,
    /**
     * Invalid email format
     */
    INVALID_EMAIL,
    /**
     * A blank value was found.
     */
    BLANK_VALUE,
    /**
     * An unknown reference.
     */
    UNKNOWN_REFERENCE,
    /**
     * A domain URL is not configured.
     */
    DOMAIN_URL_UNCONFIGURED,
    /**
     * A file is not available.
     */
    UNAVAILABLE_FILE
}
