/*
 * Kinds of external system: DB systems use jdbc_url, others api_item_url.
 */
package com.zensario.system.domain;

public enum ExternalSystemType {

    DB,
    API;
}
