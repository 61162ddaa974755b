/*
 * An empty final class with no fields, methods or behavior of its own.
 */
package com.zensario.analytics;

public final class AnalyticsMarker {

}
