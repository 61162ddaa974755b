package com.zensario.wp;

/**
 * Text and url of a resolved link.
 */
public final class LinkTarget {

    private String text;
    private String url;

    /**
     * This constructor is package-private, so only classes in com.zensario.wp create
     * instances.
     */
    LinkTarget(String text, String url) {
        this.text = text;
        this.url = url;
    }

    public final String getText() {
        return this.text;
    }

    public final String getUrl() {
        return this.url;
    }

}
