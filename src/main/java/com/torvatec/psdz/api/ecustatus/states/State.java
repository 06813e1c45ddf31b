/*
 * Base of a state machine that tracks programming progress: each state takes an event and returns
 * the state that follows it. handleEvent dispatches to one of three protected hooks, and each hook
 * defaults to keeping the current state, so a subclass overrides only the events it reacts to.
 */
package com.torvatec.psdz.api.ecustatus.states;

import com.torvatec.psdz.api.events.PSdZEvent;
import com.torvatec.psdz.api.events.PSdZEventType;
import com.torvatec.psdz.api.events.PSdZProgressEvent;
import com.torvatec.psdz.api.events.PSdZTALExecutionFinishedEvent;
import com.torvatec.psdz.api.events.PSdZTransactionEvent;

import javax.annotation.Nonnull;

public abstract class State {
  public State handleEvent(@Nonnull PSdZEvent pEvent) {
    PSdZEventType eventType = pEvent.getType();

    // The type tag and the runtime class must both match before the cast. An event whose tag and
    // class disagree falls through to the final branch instead of throwing ClassCastException.
    if (eventType == PSdZEventType.TRANSACTION && pEvent instanceof PSdZTransactionEvent) {
      return this.handleTransactionEvent((PSdZTransactionEvent) pEvent);
    } else if (eventType == PSdZEventType.PROGRESS && pEvent instanceof PSdZProgressEvent) {
      return this.handleProgressEvent((PSdZProgressEvent) pEvent);
    } else if (eventType == PSdZEventType.TAL_EXECUTION_FINISHED && pEvent instanceof PSdZTALExecutionFinishedEvent) {
      return this.handleTALExecutionFinishedEvent((PSdZTALExecutionFinishedEvent) pEvent);
    } else {
      // Unknown event types, and mismatched ones, leave the state unchanged.
      return this;
    }
  }

  protected State handleTransactionEvent(@Nonnull PSdZTransactionEvent pEvent) {
    return this;
  }

  protected State handleProgressEvent(@Nonnull PSdZProgressEvent pEvent) {
    return this;
  }

  protected State handleTALExecutionFinishedEvent(@Nonnull PSdZTALExecutionFinishedEvent pEvent) {
    return this;
  }
}
