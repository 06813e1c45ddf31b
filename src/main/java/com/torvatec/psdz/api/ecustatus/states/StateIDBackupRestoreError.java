/*
 * ID backup and restore error state: no overrides, so every event keeps it.
 */
package com.torvatec.psdz.api.ecustatus.states;

public class StateIDBackupRestoreError extends State {
}
