package com.torvatec.psdz.common.base.classloading;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Context class loader of a thread that runs external library code: it asks the thread's former
 * context class loader first and then the loaders of the external libraries (its children) added
 * to it.
 */
public final class ExtLibClassLoader extends ClassLoader {

    static {
        // Lets loadClass lock per class name instead of on the whole loader.
        registerAsParallelCapable();
    }

    /**
     * Copy-on-write lets findClass iterate while another caller adds a child, without
     * ConcurrentModificationException.
     */
    private final List<ClassLoader> mChildren = new CopyOnWriteArrayList<>();

    private ExtLibClassLoader(final ClassLoader pParent) {
        super(pParent);
    }

    /**
     * Adds the loader to the context class loader of the current thread; the first call on a
     * thread puts an ExtLibClassLoader over the thread's context class loader. A loader is added
     * once.
     */
    public static void extendClassLoadingOfCurrentThread(final ClassLoader pClassLoader) {
        final Thread thread = Thread.currentThread();
        final ClassLoader current = thread.getContextClassLoader();
        final ExtLibClassLoader extLib;
        // A later call reuses the loader already in place, so ExtLibClassLoaders never stack on
        // one thread.
        if (current instanceof ExtLibClassLoader) {
            extLib = (ExtLibClassLoader) current;
        } else {
            extLib = new ExtLibClassLoader(current);
            thread.setContextClassLoader(extLib);
        }
        if (!extLib.mChildren.contains(pClassLoader)) {
            // Children are kept in the order they were first added, which is the order findClass
            // asks them.
            extLib.mChildren.add(pClassLoader);
        }
    }

    /**
     * Drops the external library loaders from the current thread: its context class loader is
     * again the one it had before the first extension.
     */
    public static void removeExtLibClassLoaderChildren() {
        final Thread thread = Thread.currentThread();
        final ClassLoader current = thread.getContextClassLoader();
        if (current instanceof ExtLibClassLoader) {
            ((ExtLibClassLoader) current).mChildren.clear();
            // Unwraps one level only. If the context loader is no ExtLibClassLoader, the thread is
            // left as it is.
            thread.setContextClassLoader(current.getParent());
        }
    }

    @Override
    protected Class<?> findClass(final String pName) throws ClassNotFoundException {
        // findClass runs only after the parent failed (the ClassLoader delegation of loadClass),
        // so the former context loader wins over the libraries. The first child that knows the
        // class wins.
        for (final ClassLoader child : mChildren) {
            try {
                return child.loadClass(pName);
            } catch (ClassNotFoundException e) {
                // try the next library
            }
        }
        throw new ClassNotFoundException(pName);
    }

    @Override
    public String toString() {
        return "ExtLibClassLoader" + mChildren;
    }
}
