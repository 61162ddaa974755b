/*
 * Static lookup from a path's controller segment to a controller class. Action-name resolution is
 * delegated to one shared PathParser. Keys given to register must take the form
 * getControllerSegment returns: a leading slash plus the name, for example "/book".
 */
package com.zensario.base.controller;

import java.util.HashMap;
import java.util.Map;

public final class ControllerRegistry
{
    private ControllerRegistry() {}

    /**
     * Shared by every lookup; it keeps no state between calls.
     */
    private static PathParser   parser   = new PathParser();
    private static Map          registry = new HashMap();

    //-----------------------------------------------------------
    // get Action Name
    //-----------------------------------------------------------
    public static String getActionName(String path)
    {
        return parser.getActionName(path);
    }

    public static String resolveMethodName(String path)
    {
        // Gives the same result as getActionName.
        return parser.getActionName(path);
    }

    //-----------------------------------------------------------
    public static void register(String name, Class clazz)
    {
        // A second registration under the same name replaces the first.
        registry.put(name, clazz);
    }

    //-----------------------------------------------------------
    // return null, if controller with given name is not known
    //-----------------------------------------------------------
    public static RequestController createController(String path)
        throws IllegalAccessException, InstantiationException
    {
        String     name  = parser.getControllerSegment(path);
        Class<?>   clazz = (Class<?>) registry.get(name);

        // Creates a new instance on each call, so the class needs an accessible no-argument
        // constructor. An unknown segment, or a path without the "/r/" prefix, gives null.
        return clazz == null? null : (RequestController) clazz.newInstance();
    }
}
