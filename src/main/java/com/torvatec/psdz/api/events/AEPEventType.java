/*
 * Fixed set of power-supply status values, each carrying the text used as the message of an AEP
 * event.
 */
package com.torvatec.psdz.api.events;

import java.io.Serializable;

import javax.annotation.Nonnull;

public final class AEPEventType implements Serializable
{

  public static final AEPEventType OK =
      new AEPEventType("power supply OK");
  public static final AEPEventType NOK =
      new AEPEventType("external power supply required");
  public static final AEPEventType TERMINATE =
      new AEPEventType("insufficient power supply - terminate programming session");
  public static final AEPEventType NORESP =
      new AEPEventType("no response");
  public static final AEPEventType NEGRESP =
      new AEPEventType("negative response");

  private static final long serialVersionUID = 7443945373503904765L;

  private final String mMessage;

  private AEPEventType(@Nonnull String pMessage)
  {
    mMessage = pMessage;
  }

  public String getMessage()
  {
    return mMessage;
  }

  /**
   * Deserialisation creates a new object, so the copy is swapped for the constant with the same
   * message. This keeps == comparisons with OK, NOK and the others valid; for example, a
   * deserialised NOK resolves to NOK itself. A message matching no constant keeps the new copy.
   */
  private Object readResolve()
  {
    for (AEPEventType type : new AEPEventType[] {OK, NOK, TERMINATE, NORESP, NEGRESP})
    {
      if (type.mMessage.equals(mMessage))
      {
        return type;
      }
    }
    return this;
  }
}
