/*
 * Three shared phase markers (started, finished, finished with error) that PSdZProgressEvent
 * stores as its action. The private constructor keeps the set closed.
 */
package com.torvatec.psdz.api.events;

import java.io.Serializable;

import javax.annotation.Nonnull;

public final class ProgressInfo implements Serializable {
    public static final ProgressInfo ACTION_STARTED =
            new ProgressInfo("action started");
    public static final ProgressInfo ACTION_FINISHED =
            new ProgressInfo("action finished");
    public static final ProgressInfo ACTION_FINISHED_WITH_ERROR =
            new ProgressInfo("action finished with error");
    private static final long serialVersionUID = -8740903403663101498L;
    private final String mName;

    private ProgressInfo(@Nonnull final String pName) {
        mName = pName;
    }

    /**
     * toString is not overridden, so getName() is the way to get the readable phase text.
     */
    public String getName() {
        return mName;
    }

}
