/*
 * Forwards single-byte writes, array writes, flush and close to the wrapped stream, so a filtering
 * stream can stand in where a ServletOutputStream is required.
 */
package com.torvatec.psdz.http.server.flash;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletOutputStream;

/**
 * A {@link ServletOutputStream} that writes to another stream, e.g. a {@link ThrottledOutputStream}
 * around the response's own stream.
 */
public class ServletOutputStreamAdapter extends ServletOutputStream {

    private final OutputStream mOutputStream;

    public ServletOutputStreamAdapter(OutputStream pOutputStream) {
        mOutputStream = pOutputStream;
    }

    @Override
    public void write(int pByte) throws IOException {
        mOutputStream.write(pByte);
    }

    @Override
    public void write(byte[] pBytes, int pOff, int pLen) throws IOException {
        // The override sends array writes in one call instead of through the inherited
        // byte-by-byte loop of OutputStream.
        mOutputStream.write(pBytes, pOff, pLen);
    }

    @Override
    public void flush() throws IOException {
        mOutputStream.flush();
    }

    @Override
    public void close() throws IOException {
        // Closing the adapter also closes the wrapped stream.
        mOutputStream.close();
    }
}
