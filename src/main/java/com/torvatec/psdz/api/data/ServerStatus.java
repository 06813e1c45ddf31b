/*
 * Two-value enum telling whether a server is stopped or running.
 */
package com.torvatec.psdz.api.data;

public enum ServerStatus {
    STOPPED, RUNNING
}
