/*
 * Package-private enumeration with the two constants PK and FK.
 */
package com.zensario.system.domain;

enum KeyType {

    PK,
    FK
}
