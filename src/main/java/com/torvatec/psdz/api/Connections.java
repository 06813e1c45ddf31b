package com.torvatec.psdz.api;

import com.torvatec.psdz.api.data.Baureihe;
import com.torvatec.psdz.api.data.IStufe;
import com.torvatec.psdz.api.data.VIN;
import com.torvatec.psdz.api.data.ecu.BusName;
import com.torvatec.psdz.api.documentation.PsdzCaller;
import com.torvatec.psdz.api.documentation.PsdzCallerConstants;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeAPI;

import java.net.URI;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Static entry points build connections of several transport kinds: each passes its arguments to
 * Precondition.notNull, fetches the registered Connections instance from the Registry and
 * delegates to the matching protected factory method. The returned builder collects options
 * through chained calls and ends with open, openByIStufe or openAndIdentify, each returning a
 * Connection. The ICom and Funk builders narrow the shared setters' return types so chains keep
 * access to their extra options.
 */
@RegistryTypeAPI(scope = ServiceConfiguration.ServiceScope.DEFAULT
    , implementor = "com.torvatec.psdz.facade.connection.ConnectionsImpl")
public abstract class Connections {
    /**
     * Protected, so outside this package only subclasses can construct one; the annotation names
     * the implementing class.
     */
    protected Connections() {
    }

    /**
     * Does not cache the result here; every static build method performs this lookup again.
     */
    private static Connections getInstance() {
        return Registry.getInstance().get(Connections.class);
    }

    /**
     * The URI is checked under the label gatewayUri before the registry lookup; buildICom uses the
     * same label.
     */
    public static Connections.Builder buildEthernet(@Nonnull URI streamUri) {
        Precondition.notNull(streamUri, "gatewayUri");
        return getInstance().newEthernetBuilder(streamUri);
    }

    public static Connections.Builder buildFlexRay(@Nonnull BusName busName) {
        Precondition.notNull(busName, "busName");
        return getInstance().newFlexRayBuilder(busName);
    }

    public static Connections.Builder buildVector(@Nonnull BusName busName) {
        Precondition.notNull(busName, "busName");
        return getInstance().newVectorBuilder(busName);
    }

    public static Connections.Builder buildOmitec(@Nonnull BusName busName) {
        Precondition.notNull(busName, "busName");
        return getInstance().newOmitecBuilder(busName);
    }

    /**
     * Returns the ICom builder, which adds basePort and a D-CAN link-property setter to the common
     * options.
     */
    public static Connections.IComBuilder buildICom(@Nonnull URI streamUri) {
        Precondition.notNull(streamUri, "gatewayUri");
        return getInstance().newIComBuilder(streamUri);
    }

    public static Connections.Builder buildPtt(@Nonnull BusName busName) {
        Precondition.notNull(busName, "busName");
        return getInstance().newPttBuilder(busName);
    }

    /**
     * Checks both bus name and VIN, while the other build methods check one argument each.
     */
    public static Connections.FunkBuilder buildFunk(@Nonnull BusName busName, @Nonnull VIN vin) {
        Precondition.notNull(busName, "busName");
        Precondition.notNull(vin, "vin");
        return getInstance().newFunkBuilder(busName, vin);
    }

    /**
     * Each protected factory method backs one static build method, so a subclass supplies all
     * seven.
     */
    protected abstract Connections.Builder newEthernetBuilder(@Nonnull URI streamUri);

    protected abstract Connections.Builder newFlexRayBuilder(@Nonnull BusName busName);

    protected abstract Connections.Builder newOmitecBuilder(@Nonnull BusName busName);

    protected abstract Connections.Builder newVectorBuilder(@Nonnull BusName busName);

    protected abstract Connections.IComBuilder newIComBuilder(@Nonnull URI streamUri);

    protected abstract Connections.Builder newPttBuilder(@Nonnull BusName busName);

    protected abstract Connections.FunkBuilder newFunkBuilder(@Nonnull BusName busName, @Nonnull VIN vin);

    /**
     * Setters return the builder for chaining; bauIStufe accepts null while the other object
     * setters require a value. The three open methods end a chain, openByIStufe taking a required
     * I-Stufe.
     */
    public interface Builder {
        @PsdzCaller(PsdzCallerConstants.CASCADE)
        Connections.Builder additionalTransmissionTimeout(int timeout);

        @PsdzCaller(PsdzCallerConstants.RSU)
        Connections.Builder project(@Nonnull String project);

        @PsdzCaller(PsdzCallerConstants.RSU)
        Connections.Builder vehicleInfoSpec(@Nonnull String vehicleInfoSpec);

        @PsdzCaller({PsdzCallerConstants.CASCADE, PsdzCallerConstants.RSU})
        Connections.Builder baureihe(@Nonnull Baureihe baureihe);

        @PsdzCaller({PsdzCallerConstants.CASCADE, PsdzCallerConstants.RSU})
        Connections.Builder bauIStufe(@Nullable IStufe iStufe);

        Connections.Builder vin(@Nonnull VIN vin);

        @PsdzCaller({ PsdzCallerConstants.CASCADE, PsdzCallerConstants.RSU })
        Connection open();

        @PsdzCaller({ PsdzCallerConstants.CASCADE, PsdzCallerConstants.ESYS })
        Connection openByIStufe(@Nonnull IStufe iStufe);

        Connection openAndIdentify();
    }

    /**
     * Redeclares all six inherited setters with IComBuilder as return type, so a chain such as
     * buildICom(uri).vin(v).basePort(p) still compiles.
     */
    public interface IComBuilder extends Connections.Builder {
        @PsdzCaller(PsdzCallerConstants.CASCADE)
        Connections.IComBuilder additionalTransmissionTimeout(int timeout);

        Connections.IComBuilder project(@Nonnull String project);

        Connections.IComBuilder vehicleInfoSpec(@Nonnull String vehicleInfoSpec);

        @PsdzCaller(PsdzCallerConstants.CASCADE)
        Connections.IComBuilder baureihe(@Nonnull Baureihe baureihe);

        @PsdzCaller(PsdzCallerConstants.CASCADE)
        Connections.IComBuilder bauIStufe(@Nullable IStufe iStufe);

        Connections.IComBuilder vin(@Nonnull VIN vin);

        @PsdzCaller(PsdzCallerConstants.CASCADE)
        Connections.IComBuilder basePort(int basePort);

        @PsdzCaller(PsdzCallerConstants.CASCADE)
        Connections.IComBuilder setLinkPropertiesToDCan();
    }

    /**
     * Also narrows all six shared setters, and adds retry counts, sleepAfterEndePruefungFailed, a
     * connection-check flag and a nullable mdaNo.
     */
    public interface FunkBuilder extends Connections.Builder {
        @PsdzCaller(PsdzCallerConstants.CASCADE)
        Connections.FunkBuilder additionalTransmissionTimeout(int timeout);

        @PsdzCaller(PsdzCallerConstants.CASCADE)
        Connections.FunkBuilder project(@Nonnull String project);

        @PsdzCaller(PsdzCallerConstants.CASCADE)
        Connections.FunkBuilder vehicleInfoSpec(@Nonnull String vehicleInfoSpec);

        @PsdzCaller(PsdzCallerConstants.CASCADE)
        Connections.FunkBuilder baureihe(@Nonnull Baureihe baureihe);

        @PsdzCaller(PsdzCallerConstants.CASCADE)
        Connections.FunkBuilder bauIStufe(@Nullable IStufe iStufe);

        Connections.FunkBuilder vin(@Nonnull VIN vin);

        Connections.FunkBuilder sleepAfterEndePruefungFailed(int sleepAfterEndePruefungFailed);

        Connections.FunkBuilder repeatRequestRetries(int repeatRequestRetries);

        Connections.FunkBuilder statusRetries(int statusRetries);

        Connections.FunkBuilder checkConnection(boolean checkConnection);

        @PsdzCaller(PsdzCallerConstants.CASCADE)
        Connections.FunkBuilder mdaNo(@Nullable String mdaNo);
    }
}
