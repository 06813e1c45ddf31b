/*
 * Names the four points at which application data can be processed: before or after a download,
 * and before or after an upload.
 */
package com.torvatec.psdz.programmer.services;

public enum ApplicationDataProcessingType {
    DOWNLOAD_POST_PROCESSING("downloadPostProcessing"), DOWNLOAD_PRE_PROCESSING(
            "downloadPreProcessing"), UPLOAD_POST_PROCESSING("uploadPostProcessing"), UPLOAD_PRE_PROCESSING(
                    "uploadPreProcessing");
    private final String mName;

    private ApplicationDataProcessingType(String pName) {
        mName = pName;
    }

    /**
     * Returns the camelCase string, such as "downloadPreProcessing" for DOWNLOAD_PRE_PROCESSING,
     * which differs from name().
     */
    public String getName() {
        return mName;
    }
}
