package com.zensario.base.tool.monitor;

/**
 * The series a Monitor keeps, one value per five-minute window.
 */
enum ValueType {
    TOTAL_5MIN,
    ACTIVE_MAX_5MIN,
    INTERVAL_5MIN
}
