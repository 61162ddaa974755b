/*
 * Declares an empty final class with no members or behavior.
 */
package com.zensario.topic;

public final class TopicMarker {}
