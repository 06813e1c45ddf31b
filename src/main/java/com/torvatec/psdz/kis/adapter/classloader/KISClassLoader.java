/*
 * Class loader over exactly one jar URL. It passes that URL and the class loader of Auswertelogik
 * to JarFileClassLoader, and keeps the URL so toString can name the jar in log messages.
 */
package com.torvatec.psdz.kis.adapter.classloader;

import com.torvatec.kis.v4.export.Auswertelogik;
import com.torvatec.psdz.common.base.classloading.JarFileClassLoader;

import java.net.URL;

public final class KISClassLoader extends JarFileClassLoader {

    private final URL mKisJarUrl;

    public KISClassLoader(URL currentClassLoader) {
        super(new URL[] {currentClassLoader}, Auswertelogik.class.getClassLoader());
        this.mKisJarUrl = currentClassLoader;
    }

    /**
     * synchronized, so concurrent loads through this instance run one at a time.
     */
    @Override
	public synchronized Class<?> loadClass(String name) throws ClassNotFoundException {
		Class<?> ret = super.loadClass(name);
		return ret;
	}

    @Override
    public String toString() {
        return super.toString() + ", KIS Auswertelogik jar file url: " + this.mKisJarUrl;
    }

}
