/*
 * Static JMX helpers: list a server's MBean names in a stable order, and resolve a server by a
 * domain string, with the platform and default servers each found or created once and cached.
 */
package com.zensario.base.tool.monitor;

import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;

/**
 * Convenience methods for working with MBeans and the MBeanServer.
 */
public final class MBeans {

    private static MBeanServer platformServer;
    private static MBeanServer defaultServer;

    private MBeans() {
    }

    /**
     * Returns a list of the names of the MBeans in the specified server, sorted by
     * their string form.
     */
    public static List<ObjectName> sortedObjectNames(final MBeanServer server) {
        List<ObjectName> list = new ArrayList<>();
        // A null name and a null query match every registered MBean.
        Set<ObjectName> names = server.queryNames(null, null);
        for (ObjectName name : names) {
            list.add(name);
        }
        // Sorting by string form gives a lexical order of the full names, domain first.
        Collections.sort(list, new Comparator<Object>() {
            @Override
            public int compare(final Object o1, final Object o2) {
                ObjectName on1 = (ObjectName) o1;
                ObjectName on2 = (ObjectName) o2;
                return on1.toString().compareTo(on2.toString());
            }
        });
        return list;
    }

    /**
     * Synchronized so each lazy field is set at most once. Only the exact string platform selects
     * the platform server; any other value, null included, gets the default server, which is the
     * first server MBeanServerFactory already knows or else a new one.
     */
    public static synchronized MBeanServer getServer(final String domain) {
        if ("platform".equals(domain)) {
            if (null == platformServer) {
                platformServer = ManagementFactory.getPlatformMBeanServer();
            }
            return platformServer;
        }

        if (null == defaultServer) {
            if (MBeanServerFactory.findMBeanServer(null).size() > 0) {
                defaultServer = MBeanServerFactory.findMBeanServer(null).get(0);
            } else {
                defaultServer = MBeanServerFactory.createMBeanServer();
            }
        }
        return defaultServer;
    }
}
