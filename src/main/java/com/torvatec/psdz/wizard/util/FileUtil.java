/*
 * Joins several files into one new file, copying the bytes of each input in the collection's
 * iteration order.
 */
package com.torvatec.psdz.wizard.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;

import org.apache.commons.io.IOUtils;

public final class FileUtil {
    private FileUtil() {
    }

    public static void concat(Collection<File> in, File out) {
        FileOutputStream os = null;
        try {
            // The output file must not exist yet; otherwise an IllegalArgumentException is thrown
            // and nothing is written.
            boolean success = out.createNewFile();
            if (!success) {
                throw new IllegalArgumentException("file already exists: " + out);
            }

            os = new FileOutputStream(out);
            for (File file : in) {
                FileInputStream is = null;
                try {
                    is = new FileInputStream(file);
                    // Each input is appended to the same open stream and closed before the next
                    // one is opened.
                    IOUtils.copy(is, os);
                    os.flush();
                } finally {
                    IOUtils.closeQuietly(is);
                }
            }
        } catch (IOException e) {
            // I/O failures, such as a missing input, are rethrown unchecked, and part of the
            // output may already have been written.
            throw new RuntimeException(e);
        } finally {
            IOUtils.closeQuietly(os);
        }
    }

}
