package com.zensario.json;

/**
 * The kind of an open scope of a JsonStreamer.
 */
enum ProfileType {
    OBJECT
}
