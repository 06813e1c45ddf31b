package com.torvatec.psdz.common.base.classloading;

import java.net.URL;
import java.net.URLClassLoader;

/**
 * Loads the classes of external library jars (KIS, CodeSys). Parent first, so the types both sides
 * share resolve to one class; {@link #close()} releases the jar files.
 */
public class JarFileClassLoader extends URLClassLoader {

    /**
     * The parent is the loader of this class.
     */
    public JarFileClassLoader(final URL[] pUrls) {
        // URLClassLoader asks the parent before its own jars. With the loader of this class as
        // parent, the types both sides use resolve to one class.
        this(pUrls, JarFileClassLoader.class.getClassLoader());
    }

    public JarFileClassLoader(final URL[] pUrls, final ClassLoader pParent) {
        super(pUrls, pParent);
    }
}
