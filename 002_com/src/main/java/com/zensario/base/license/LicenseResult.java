/*
 * Mutable outcome filled by LicenseManager.parseKey. valid starts false and the description is
 * null until it is set.
 */
package com.zensario.base.license;

/**
 * 라이센스 유효성 검사 정보
 *
 */
public final class LicenseResult {

    private boolean valid;
    private String description;

    public final void markInvalid() {
        this.valid = false;
    }

    public final void markValid() {
        this.valid = true;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final boolean isValid() {
        return valid;
    }

    public final String getDescription() {
        return description;
    }
}
