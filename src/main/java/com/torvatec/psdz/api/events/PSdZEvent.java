package com.torvatec.psdz.api.events;

import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.localization.LanguageMapper;
import com.torvatec.psdz.api.localization.LocalizableMessage;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.StringUtil;
import com.torvatec.psdz.common.base.codes.PSdZCode;
import com.torvatec.psdz.common.registry.Registry;

import java.util.Date;
import java.util.EventObject;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.log4j.Logger;

/**
 * Base of all events; the source is always stored as a class name string, never as the originating
 * object.
 */
public abstract class PSdZEvent extends EventObject implements LocalizableMessage
{
    private static final long serialVersionUID = 1L;

    private static final Logger SLOGGER = LoggerFactory.create();

    /**
     * Placeholders in code messages are marked with this prefix when arguments are substituted.
     */
    private static final String PLACEHOLDER_PREFIX = "%";

    // ================= instance fields =======================================

    private long mTimestamp; // stores the timestamp at which this event was
    // created/fired

    private final PSdZCode mPSdZCode;

    /**
     * Null unless a subclass or caller assigns an ECU.
     */
    protected ECUIdentifier mEcuId = null;

    protected Object[] mArgs = null;

    private String mClassName;
    private String mPackageName;

    // ================= constructors =======================================

    /**
     * @param pSource
     *            : The object on which the Event initially occurred.
     *            if pSource is not an object but a Class, the fully qualified name of the Class will be the source of
     *            this event
     * @param pPSdZCode
     *            : PSdZ text identifier, configures error message
     * @param pArgs
     *            : additional arguments for error message formatting
     */

    protected PSdZEvent(@Nonnull Object pSource, @Nonnull PSdZCode pPSdZCode, @Nonnull Object... pArgs)
    {
        // A Class argument yields its own name, any other object the name of its class, so the
        // source can be cast to String later.
        super((pSource instanceof Class<?>) ? ((Class<?>)pSource).getName() : pSource.getClass().getName());
        // Subclasses may overwrite this creation time afterwards through setTimeStamp.
        setTimeStamp(System.currentTimeMillis());
        mPSdZCode = pPSdZCode;
        mArgs = pArgs;
        initClassAndPackageName();
    }

    private void initClassAndPackageName()
    {
        // initialize package and class name
        String fullClassName = (String)getSource();
        // For example "a.b.Event" gives class "Event" and package "a.b".
        final int pos = fullClassName.lastIndexOf('.');
        if (pos == -1)
        { // default package; no package name available
            mClassName = fullClassName;
            // A class in the default package has no dot, so the package name is empty rather than
            // null.
            mPackageName = "";
        }
        else
        {
            mClassName = fullClassName.substring(pos + 1);
            mPackageName = fullClassName.substring(0, pos);
        }
    }

    // ================= methods =======================================

    /**
     * Method to get the message the event represents, built from the message of the PSdZ code with the
     * placeholders replaced by the event arguments.
     *
     * @return the message this event represents
     */
    public String getMessage()
    {
        // The text is rebuilt on every call from the code message and the current arguments.
        return StringUtil.replaceSignWithArguments(mPSdZCode.getMessage(), mArgs, PLACEHOLDER_PREFIX);
    }

    public String getFormattedMessage()
    {
        return getMessage();
    }

    /**
     * Call this method to get the kind of PSdZ event. This allows quick distinction between different event types,
     * like
     * whether this event is a progress event or log event etc.
     *
     * @return a {@link PSdZEventType} object indicating the type of the received PSdZ event.
     */
    public abstract PSdZEventType getType();

    @Override
    public int getMessageId()
    {
        return mPSdZCode.getId();
    }

    @Override
    public String getLocalizedMessageInDefaultLanguage()
    {
        // A null language ID asks the mapper for its default language.
        return getLocalizedMessage(null);
    }

    @Override
    public String getLocalizedMessage(@Nullable String pLanguageID)
    {
        final LanguageMapper languageMapper = Registry.getInstance().get(LanguageMapper.class);
        // Without a mapper the unlocalized code text is returned, so this method never fails for
        // lack of translation.
        if ( languageMapper == null)
        {
            SLOGGER.info("could not instantiate language mapper");
        }
        else
        {
            String message = languageMapper.map(pLanguageID, mPSdZCode.getId(), mArgs, mPackageName, mClassName);
            // A null result from the mapper also falls back to the code text below.
            if (message != null)
            {
                return message;
      }
    }
        // no translation available, so we take the text of the PSdZ code
        final String msg = StringUtil.replaceSignWithArguments(mPSdZCode.getMessage(), mArgs, PLACEHOLDER_PREFIX);
        return msg;
    }

    /**
     * Returns the class name of this event
     *
     * @return the class name of the event
     */
    public String getClassName()
    {
        return mClassName;
    }

    /**
     * Returns the package name of this event
     *
     * @return the package name of this event
     */
    public String getPackageName()
    {
        return mPackageName;
    }

    /**
     * Set the class name of this event
     *
     * @param pClassName
     *            the class name to set
     */
    public void setClassName(@Nonnull String pClassName)
    {
        mClassName = pClassName;
    }

    /**
     * Set the package name of this event
     *
     * @param pPackageName
     *            the package name to set
     */
    public void setPackageName(@Nonnull String pPackageName)
    {
        mPackageName = pPackageName;
    }

    public abstract String getEventID();

    /**
     * Return the ECUIdentifier belonging to this event or null if this event occured independently from a specific ECU.
     *
     * @return the ECUIdentifier belonging to this event or null if this event occured independently from a specific ECU
     */
    public ECUIdentifier getEcuId()
    {
        return mEcuId;
    }

    /**
     * Sets the ECUIdentifier belonging to this event.
     *
     * @param pEcuId
     *            the {@link ECUIdentifier} to set or null if this event is ecu unspecific
     */
    public void setEcuId(@Nullable ECUIdentifier pEcuId)
    {
        mEcuId = pEcuId;
    }

    /**
     * @return the args
     */
    public Object[] getArgs()
    {
        // A clone is returned so callers cannot change the arguments used for message formatting.
        if (mArgs == null)
        {
            return null;
        }
        return mArgs.clone();
    }

    public long getTimestamp()
    {
        return mTimestamp;
    }

    /**
     * Update the timestamp of this message.
     */
    public void setTimeStamp(long pTimeStamp)
    {
        mTimestamp = pTimeStamp;
    }

    /**
     * Return a human-readable text describing this event.
     *
     * @return a human-readable description describing this event
     */
    @Override
    public String toString()
    {
        // The type and event ID come from subclass methods, so the output depends on the concrete
        // event.
        StringBuilder sb = new StringBuilder("PSdZEvent={");
        sb.append("message=").append(getMessage());
        sb.append(", timestamp=").append(new Date(mTimestamp));
        sb.append(", package name=").append(mPackageName);
        sb.append(", class name=").append(mClassName);
        sb.append(", text id=").append(mPSdZCode);
        sb.append(", event id=").append(getEventID());
        sb.append(", event type=").append(getType());
        sb.append(", ").append(mEcuId);
        sb.append('}');
        return sb.toString();
    }
}
