/*
 * Holds one key and its value as a package-private pair.
 */
package com.zensario.base.web.html;

final class KeyValuePair {

    String key;
    String value;

    KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
