package com.torvatec.psdz.api;

/**
 * Marker interface for services.
 */
public interface Service
{
    // nothing to do here - marker interface
}
