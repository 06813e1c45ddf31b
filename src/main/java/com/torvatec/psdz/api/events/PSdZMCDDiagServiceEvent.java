package com.torvatec.psdz.api.events;

import com.torvatec.psdz.api.EventManager;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.common.base.codes.PSdZEventCodes;
import com.torvatec.psdz.common.registry.Registry;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Event reporting the result of a diagnostic service job.
 */
public class PSdZMCDDiagServiceEvent extends PSdZEvent
{
  /**
   * Response categories encoded in the error ID; the numeric IDs are what valueOf matches.
   */
  public enum ResponseType
  {
    /**
     * <p/>
     * We have no further detailed information about that error
     */
    UNDEFINED(0, "error: undefined"), //$NON-NLS-1$
    /**
     * <p/>
     * There is a problem in the diagnostic communication
     */
    ERROR(1, "error: response has error"), //$NON-NLS-1$
    /**
     * <p/>
     * a negative response was received for a certain diagnostic job of a service transaction
     */
    NEGATIVE(2, "error: negative response"), //$NON-NLS-1$
    /**
     * <p/>
     * a timeout occurred for a certain diagnostic job of a service transaction
     */
    TIMEOUT(3, "error: timeout"), //$NON-NLS-1$
    /**
     * <p/>
     * the diagnostic communication returned with state okay but the response has an error
     */
    POS_RESPONSE_WITH_NEG_CONTENT(4, "error: positive response with negative content"), //$NON-NLS-1$
    /**
     * <p/>
     * everything could be executed without an error
     */
    POSITIVE(5, "success: positive response"), //$NON-NLS-1$
    /**
     * <p/>
     * We have a timing violation. Either a timeout is fired too early or a response is received too late
     */
    TIMING(6, "warning: timing violation");

    private final String mName;
    private final int mId;

    ResponseType(int pId, String pName)
    {
      mId = pId;
      mName = pName;
    }

    public String getName()
    {
      return mName;
    }

    public int getId()
    {
      return mId;
    }

    /**
     * An unknown ID maps to UNDEFINED instead of throwing or returning null.
     */
    @SuppressWarnings("boxing")
    public static ResponseType valueOf(int pId)
    {
      for (ResponseType type : values())
      {
        if (type.getId() == pId)
        {
          return type;
        }
      }
      return UNDEFINED;
    }
  }

  private final int mErrorId;

  private final String mJobName;
  private final String mServiceName;
  private final String mDescription;
  private final String mLinkName;
  private final String mErrorName;
  private final String mEventID;

  // ================= Constructor =======================================
  public PSdZMCDDiagServiceEvent(@Nonnull Object pSource, int pErrorId, @Nonnull String pJobName,
                                 @Nonnull String pServiceName, @Nonnull String pErrorName,
                                 @Nonnull String pLinkName, @Nullable String pBaseVariantName)
  {
    this(pSource, pErrorId, pJobName, pServiceName, pErrorName, pLinkName, pBaseVariantName, System.currentTimeMillis());
  }

  /**
   * @param pSource
   *          The object on which the PSdZEvent initially occurred.
   * @param pErrorName
   *          name of the error, also used as description
   */
  public PSdZMCDDiagServiceEvent(@Nonnull Object pSource, int pErrorId, @Nonnull String pJobName,
                                 @Nonnull String pServiceName, @Nonnull String pErrorName,
                                 @Nonnull String pLinkName, @Nullable String pBaseVariantName, long pTimestamp)
  {
    // The arguments are passed in the order the code message's placeholders expect: ID, job,
    // service, error name, link.
    super(pSource, PSdZEventCodes.MCD_EVENT_ID__JOB__SERVICE__DESCRIPTION__LINK__, pErrorId, pJobName, pServiceName,
        pErrorName, pLinkName);
    mErrorId = pErrorId;
    mErrorName = pErrorName;
    mJobName = pJobName;
    mServiceName = pServiceName;
    // The description is always the error name; the two fields never differ.
    mDescription = pErrorName;
    mLinkName = pLinkName;

    // The ECU is only known when the link name can be parsed against the base variant name.
    mEcuId = getEcuIdFromLinkName(mLinkName, pBaseVariantName);
    setTimeStamp(pTimestamp);

    // The event ID is the one current at construction, not when the event is delivered.
    EventManager eventManager = Registry.getInstance().get(EventManager.class);
    mEventID = eventManager.getCurrentEventID();
  }

  /**
   * Gets the type of this event. For ALL events of this class the event type will be
   * DIAGSERVICE.
   * 
   * @return the type of this event
   */
  @Override
  public PSdZEventType getType()
  {
    return PSdZEventType.DIAGSERVICE;
  }

  /**
   * Derives the ECU identifier from a link name that starts with the base variant name, followed by a separator,
   * the hexadecimal diagnostic address and an underscore.
   *
   * @return the ECU identifier or null if the link name cannot be parsed
   */
  private static ECUIdentifier getEcuIdFromLinkName(String pLinkName, String pBaseVariantName)
  {
    // A null base variant or a link name with a different prefix gives no ECU instead of an error.
    if (pBaseVariantName == null || !pLinkName.startsWith(pBaseVariantName))
    {
      return null;
    }
    else
    {
      try
      {
        // Skips the base variant name and one separator character of any kind.
        final int startPos = pBaseVariantName.length() + 1;
        // For example "VAR_1A_x" with base "VAR" gives "1A", which parses as hexadecimal to 26.
        final String diagAddressString = pLinkName.substring(startPos, pLinkName.indexOf('_', startPos));
        final int diagAddress = Integer.parseInt(diagAddressString, 16);
        return new ECUIdentifier(new DiagAddress(diagAddress), pBaseVariantName);
      }
      catch (Exception e)
      {
        return null;
      }

    }
  }

  /**
   * Returns the error id
   *
   * @return the error id
   */
  public int getErrorId()
  {
    return mErrorId;
  }

  /**
   * Returns the name of the diag. job
   *
   * @return the jobName
   */
  public String getJobName()
  {
    return mJobName;
  }

  /**
   * Returns the name of the affected service (if any)
   *
   * @return the service name
   */
  public String getServiceName()
  {
    return mServiceName;
  }

  /**
   * Returns the description of the concerning response
   *
   * @return the description
   */
  public String getDescription()
  {
    return mDescription;
  }

  /**
   * Returns the link name of the communication associated with this event (if any)
   *
   * @return the link name
   */
  public String getLinkName()
  {
    return mLinkName;
  }

  /**
   * @return true if this event is a timing event, i.e. it is a {@link ResponseType#TIMING} event.
   */
  public boolean isTimingEvent()
  {
    return getResponseType() == ResponseType.TIMING;
  }

  public ResponseType getResponseType()
  {
    // The category is read from the ID: for example 2905 gives 905 modulo 2000, then 905 / 300 =
    // 3, so TIMEOUT.
    return ResponseType.valueOf((mErrorId % 2000) / 300);
  }

  /**
   * @return the error name
   */
  public String getErrorName()
  {
    return mErrorName;
  }

  @Override
  public String getEventID()
  {
    return mEventID;
  }

  @SuppressWarnings("boxing")
  @Override
  public boolean equals(@Nullable Object o)
  {
    if (this == o)
    {
      return true;
    }
    // The exact class is compared, so a subclass is never equal to this class.
    if ((o == null) || (getClass() != o.getClass()))
    {
      return false;
    }
    final PSdZMCDDiagServiceEvent that = (PSdZMCDDiagServiceEvent)o;
    if (mErrorId != that.mErrorId)
    {
      return false;
    }
    if (!mDescription.equals(that.mDescription))
    {
      return false;
    }
    if (!mErrorName.equals(that.mErrorName))
    {
      return false;
    }
    if (!mJobName.equals(that.mJobName))
    {
      return false;
    }
    if (!mLinkName.equals(that.mLinkName))
    {
      return false;
    }
    if (!mServiceName.equals(that.mServiceName))
    {
      return false;
    }
    // Timestamp, event ID and ECU are left out, so repeats of the same error at other times
    // compare equal.
    if (!getSource().equals(that.getSource()))
    {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode()
  {
    // Uses exactly the fields compared in equals, keeping hashCode consistent with it.
    int result = mErrorId;
    result = (31 * result) + mJobName.hashCode();
    result = (31 * result) + mServiceName.hashCode();
    result = (31 * result) + mDescription.hashCode();
    result = (31 * result) + mLinkName.hashCode();
    result = (31 * result) + mErrorName.hashCode();
    result = (31 * result) + getSource().hashCode();
    return result;
  }
}
