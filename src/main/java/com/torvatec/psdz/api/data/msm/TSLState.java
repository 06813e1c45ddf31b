/*
 * Enumerates three TSL states: None, Invalid and Valid, carrying no data.
 */
package com.torvatec.psdz.api.data.msm;

public enum TSLState {

    None, Invalid, Valid;

}
