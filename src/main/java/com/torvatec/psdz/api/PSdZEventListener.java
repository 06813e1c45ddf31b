/*
 * Callback contract with one method that receives a non-null PSdZEvent.
 */
package com.torvatec.psdz.api;

import com.torvatec.psdz.api.events.PSdZEvent;

import javax.annotation.Nonnull;

public interface PSdZEventListener
{

    void eventReceived(
        @Nonnull final PSdZEvent pEvent);

}
