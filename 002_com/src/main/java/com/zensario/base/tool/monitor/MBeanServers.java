/*
 * MBeanServers hands out JMX MBean servers by name and lists their registered names in sorted
 * order. The server for "platform" is the JVM's platform server, and every other name maps to one
 * shared server that is found or created on first use. Both servers are cached in static fields
 * and initialized lazily under the class lock.
 */
package com.zensario.base.tool.monitor;

import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;

/**
 * <p/> MBean and web server deal with it. <p/>
 */
public final class MBeanServers {
    private MBeanServers() {
    }

    private static String platformName = "platform";
    private static String tomcatName = "tomcat";
    private static MBeanServer platformServer;
    private static MBeanServer cachedServer;

    private static String formatUptime() {
        RuntimeMXBean rm = ManagementFactory.getRuntimeMXBean();
        // Converted from milliseconds to whole seconds.
        long uptime = rm.getUptime() / 1000;
        String st = DateFormat.getTimeInstance().format(new Date(rm.getStartTime()));
        // Fields are not zero-padded and hours do not wrap: 3725 s prints "1:2:5", and 90000 s
        // prints "25:0:0".
        return st + " (" + uptime / (60 * 60) + ":" + uptime / 60 % 60 + ":" + uptime % 60 + ")";
    }

    public static List<ObjectName> listSortedNames(MBeanServer server) {
        List lst = new ArrayList();
        // A null name pattern and null query match every registered MBean.
        for (Iterator it = server.queryNames(null, null).iterator(); it.hasNext();)  {
            lst.add((ObjectName) it.next());
        }
        Collections.sort(lst, new ObjectNameComparator());
        return lst;
    }

    public static synchronized MBeanServer getServer(String name) {
        if (platformName.equals(name)) {
            if (platformServer == null) {
                platformServer = ManagementFactory.getPlatformMBeanServer();
            }
            return platformServer;
        } else {
            if (cachedServer == null) {
                // Reuses the first server already registered with the factory; a new one is
                // created only when none exists.
                if (MBeanServerFactory.findMBeanServer(null).size() > 0) {
                    cachedServer = MBeanServerFactory.findMBeanServer(null).get(0);
                } else {
                    cachedServer = MBeanServerFactory.createMBeanServer();
                }
            }
            return cachedServer;
        }
    }
}
