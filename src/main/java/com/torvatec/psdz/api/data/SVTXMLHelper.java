package com.torvatec.psdz.api.data;

import com.torvatec.psdz.api.data.ecu.ECU;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * <p>
 * SVTXMLHelper offers functionality to comfortably access {@link ECU}s and
 * their {@link SGBMID}s.
 * </p>
 */
public interface SVTXMLHelper {

    /**
     * Returns the list of {@link ECU} currently within the SVT.
     * <p/>
     *
     * @return List&lt;ECU&gt; (Empty, if SVT contains no fitting {@link ECU}s.)
     */
    List<ECU> getECUList();

    /**
     * Returns true if Comparison Info has been loaded into this instance.
     * @return whether or not comparison info is available
     */
    boolean hasComparisonInfo();

    /**
     * Returns the list of {@link SGBMID}s for the passed {@link ECU} currently
     * within the SVT.
     * <p/>
     *
     * @param pEcu The ECU to get the SgbmIds for
     * @return List&lt;SGBMID&gt; (Empty, if SVT contains no fitting {@link ECU}
     *         s.)
     */
    List<SGBMID> getSGBMIDs(@Nonnull ECU pEcu);

    /**
     * Adds a whole {@link ECU}.
     *
     * @param pEcu
     *            the {@link ECU}
     * @param pAddECUItme
     *            Whether the {@link ECU} will be added to the SVT.
     * @param pExecuteErgoPlausi
     *            Execute ergo plausibility.
     */
    void addECU(@Nonnull ECU pEcu, boolean pAddECUItme, boolean pExecuteErgoPlausi);

    /**
     * Adds comparison info for the given {@link ECU} and {@link SGBMID}.
     */
    void addSVKComparisonInfo( @Nullable ECU ecu, @Nullable SGBMID sgbmId, boolean pAddECU, boolean pExecuteErgoPlausi);

}
