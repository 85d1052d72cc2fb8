/*
 * Stand-in for the outside inqorm library (no registry serves it): development-time tool that
 * writes the ORMLite table config file (the res/raw file the app's open helper reads).
 */
package com.inqbarna.inqorm;

import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.SQLException;

public class BaseDBConfigurator {

    /** Each argument is a class path entry (directory or jar) added to the context class loader. */
    protected static void doSetupForClassloader(String[] args) throws MalformedURLException {
        if (args == null || args.length == 0) {
            return;
        }
        URL[] urls = new URL[args.length];
        for (int i = 0; i < args.length; i++) {
            urls[i] = new File(args[i]).toURI().toURL();
        }
        Thread.currentThread().setContextClassLoader(
                new URLClassLoader(urls, Thread.currentThread().getContextClassLoader()));
    }

    protected static void doGenerateConfig(String path, Class<?>[] classes) throws IOException, SQLException {
        OrmLiteConfigUtil.writeConfigFile(new File(path), classes);
    }
}
