/*
 * Final state: no overrides, so every later event keeps it.
 */
package com.torvatec.psdz.api.ecustatus.states;

public class StateEnd extends State {
}
