package com.torvatec.psdz.api.data;

/**
 * Kind of network over which a registered vehicle is reached. It is passed along when a vehicle
 * is registered; no kinds are named yet, so callers pass null, which registration allows.
 */
public enum NetworkType {
}
