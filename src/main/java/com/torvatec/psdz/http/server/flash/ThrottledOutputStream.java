package com.torvatec.psdz.http.server.flash;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Splits every write into blocks of a quarter period budget, so one response cannot drain a whole
 * period at once.
 */
public class ThrottledOutputStream extends FilterOutputStream {

    // only allow to send chunks that to avoid that a single request grabs all the available bandwidth
    private final int mBlockSize;

    private final Throttle mThrottle;


    public ThrottledOutputStream(OutputStream pOutputStream, Throttle pThrottle) {
        super(pOutputStream);
        mThrottle = pThrottle;
        // E.g. 3000 bytes per period gives 750-byte blocks; if the budget is below 4 the block
        // size is 1.
        mBlockSize = Math.max(1, pThrottle.getNumberOfBytesPerPeriod() / 4);
    }


    @Override
    public void write(int b) throws IOException {
        write(new byte[] {(byte) b}, 0, 1);
    }


    @Override
    public void write(byte[] b) throws IOException {
        write(b, 0, b.length);
    }


    @Override
    public void write(byte[] pBytes, int pOff, int pLen) throws IOException {
        int offset = pOff;
        // The pLen parameter is reused as the current block length and is subtracted after each
        // block.
        for (long remainingBytesCount = pLen; remainingBytesCount > 0; remainingBytesCount -= pLen) {

            pLen = (remainingBytesCount < mBlockSize) ? (int) remainingBytesCount : mBlockSize;

            writeInternal(pBytes, offset, pLen);

            offset += pLen;
        }
    }

    private void writeInternal(byte[] b, int off, int len) throws IOException {
        try {
            mThrottle.acquirePermission(len);
        } catch (Exception e) {
            // Wraps the IllegalArgumentException from Throttle, since the stream may only throw
            // IOException.
            IOException ioe = new IOException("could not acquire token to send " + len + " bytes");
            ioe.initCause(e);
            throw ioe;
        }
        out.write(b, off, len);
    }

}
