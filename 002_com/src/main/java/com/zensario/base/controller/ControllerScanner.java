/*
 * Collects the fully qualified names of controller classes for an application module, returned as
 * strings rather than loaded classes. For each class the module supports, it finds that class's
 * .class resource and looks in the sibling controller package. It reads the jar's entries when the
 * class was loaded from a jar and lists the directory otherwise. Only names ending in
 * Controller.class are taken. Results for all supported classes are appended in order, so two
 * classes in one package list the same controllers twice.
 */
package com.zensario.base.controller;

import com.zensario.base.AppModule;
import com.zensario.util.AppEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

/**
 * <p>
 * Searches for controllers that are located in the controller package.
 * </p>
 *
 */
public final class ControllerScanner
{
    //-----------------------------------------------------------
    public final List listControllers(AppModule module)
    {
        List list = new ArrayList();
        Class[] classes = module.getSupportedClasses();

        for (Class clazz : classes)
        {
            String path = getClassResourcePath(clazz);
            List controllers;

            // A class whose resource cannot be found adds nothing.
            if (path == null)
            {
                controllers = Collections.EMPTY_LIST;
            }
            else
            {
                // Controllers are looked for in the controller subpackage of each supported class,
                // so com.x.Mod leads to com.x.controller.
                String pkg = clazz.getPackage().getName() + ".controller";
                if (path.contains(".jar!"))
                {
                    // A jar resource looks like file:/opt/lib/app.jar!/com/x/Mod.class. Cutting
                    // from the first slash to the ! leaves /opt/lib/app.jar, and encoded spaces
                    // are turned back into spaces.
                    path = path.substring(path.indexOf("/"), path.indexOf("!"));
                    path = path.replaceAll("%20", " ");
                    controllers = listControllersInJar(pkg, path);
                }
                else
                {
                    String name = clazz.getSimpleName();
                    // /build/classes/com/x/Mod.class becomes /build/classes/com/x//controller,
                    // which File accepts. replaceAll reads the name as a regular expression, in
                    // which each dot matches any character.
                    File file = new File(path.replaceAll(name + ".class", "/controller"));
                    controllers = listControllersInDirectory(pkg, file);
                }
            }

            list.addAll(controllers);
        }

        return list;
    }

    //-----------------------------------------------------------
    private List listControllersOf(Class clazz)
    {
        String path = getClassResourcePath(clazz);
        if (path == null) return Collections.emptyList();

        // Add default package 'controller'
        String pkg = clazz.getPackage().getName() + ".controller";

        if (path.contains(".jar!"))
        {
            // Cut from first slash until !
            path = path.substring(path.indexOf("/"), path.indexOf("!"));
            path = path.replaceAll("%20", " ");    // Turn %20 into a space
            return listControllersInJar(pkg, path);
        }
        else
        {
            // Replace the class file name with 'controller'
            String name = clazz.getSimpleName();
            File file = new File(path.replaceAll(name + ".class", "/controller"));
            return listControllersInDirectory(pkg, file);
        }
    }

    //-----------------------------------------------------------
    private String getClassResourcePath(Class clazz)
    {
        String name = clazz.getName().replace('.', '/');
        // The leading slash makes the lookup absolute from the class path root, through
        // ControllerScanner's own class loader; null means the class was not found there.
        URL url = getClass().getResource("/" + name + ".class");

        return url == null ? null : url.getFile();
    }

    //-----------------------------------------------------------
    private static List listControllersInDirectory(String pkg, File file)
    {
        // A missing directory gives an empty list; only direct children are listed, not
        // subdirectories.
        if (!file.exists()) return Collections.emptyList();

        List list = new ArrayList();
        String[] files = file.list();
        for (int i = 0; i < files.length; ++i)
        {
            // A matching name keeps its base name once the six characters of .class are cut, so
            // UserController.class becomes pkg.UserController.
            if (files[i].endsWith("Controller.class"))
                list.add(pkg + '.' + files[i].substring(0, files[i].length() - 6));
        }

        return list;
    }

    //-----------------------------------------------------------
    private static List listControllersInJar(String pkg, String jarFilename)
    {
        // Jar entry names use slashes, so the package is compared in that form.
        String pkgFilter = pkg.replace('.', '/');

        // Any failure while opening or reading the jar is rethrown wrapped in a RuntimeException,
        // after the stream has been handed to AppEnvironment.context.close.
        try
        {
            List list = new ArrayList();
            JarInputStream jarFile = null;

            try
            {
                jarFile = new JarInputStream(new FileInputStream(jarFilename));
                JarEntry entry = null;

                while((entry = jarFile.getNextJarEntry()) != null)
                {
                    String name = entry.getName();
                    // The prefix test also accepts entries in packages nested below the controller
                    // package.
                    if (name.startsWith(pkgFilter) && name.endsWith("Controller.class"))
                    {
                        name = name.replace('/', '.');
                        // For example, com/x/controller/UserController.class becomes
                        // com.x.controller.UserController.
                        list.add(name.substring(0, name.length() - 6));
                    }
                }
            }
            finally
            {
                AppEnvironment.context.close(jarFile);
            }

            return list;
        }
        catch (Exception e) { throw new RuntimeException(e); }
    }
}
