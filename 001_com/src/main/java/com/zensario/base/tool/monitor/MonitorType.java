/*
 * Measured quantities; each gets one Monitor, its name used as JSON key.
 */
package com.zensario.base.tool.monitor;

public enum MonitorType {

    HTTP_REQUEST,
    HTTP_SESSION,
    SQL_CONNECTION,
    HEAP_MEMORY_USED,
    CPU_USAGE
}
