/*
 * Creates connection builders for several kinds of vehicle access and opens connections from the
 * settings collected on them. Each new*Builder method returns a builder whose subclass chooses two
 * things: the access link (a direct bus link, or a master gateway reached by URI, optionally
 * D-CAN) and the interface configurator. BuilderImpl holds the shared settings. Its open() turns
 * them into a TargetSelector, has the ConnectionProvider create the connection, attaches lifecycle
 * listeners and then opens it. openByIStufe and openAndIdentify derive the project from an I-Stufe
 * and end in open(), and all three pass through the API logging advice. The ICOM and Funk builders
 * wrap an inner builder and forward every common setting to it.
 */
package com.torvatec.psdz.facade.connection;

import com.torvatec.psdz.api.Connection;
import com.torvatec.psdz.api.Connections;
import com.torvatec.psdz.api.data.Baureihe;
import com.torvatec.psdz.api.data.Baureihenverbund;
import com.torvatec.psdz.api.data.IStufe;
import com.torvatec.psdz.api.data.TargetSelector;
import com.torvatec.psdz.api.data.VIN;
import com.torvatec.psdz.api.data.ecu.BusName;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.api.iconf.EthernetInterfaceConfigurator;
import com.torvatec.psdz.api.iconf.FlexrayInterfaceConfigurator;
import com.torvatec.psdz.api.iconf.ICOMInterfaceConfigurator;
import com.torvatec.psdz.api.iconf.InterfaceConfigurator;
import com.torvatec.psdz.api.iconf.OmitecInterfaceConfigurator;
import com.torvatec.psdz.api.iconf.StdFunkInterfaceConfigurator;
import com.torvatec.psdz.api.iconf.StdPttdInterfaceConfigurator;
import com.torvatec.psdz.api.iconf.VectorInterfaceConfigurator;
import com.torvatec.psdz.api.impl.api.internal.ConfigurationBCI;
import com.torvatec.psdz.api.impl.api.internal.ConnectionInternal;
import com.torvatec.psdz.api.impl.api.internal.logging.AfterExecutionLogger;
import com.torvatec.psdz.api.impl.api.internal.logging.BeforeExecutionLogger;
import com.torvatec.psdz.api.impl.api.internal.logging.ThrowableLogger;
import com.torvatec.psdz.api.impl.connection.AccessLinkFactory;
import com.torvatec.psdz.api.impl.connection.ConnectionProvider;
import com.torvatec.psdz.api.impl.topology.AccessLink;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.connection.facade.ConnectionLifecycleTracer;
import com.torvatec.psdz.facade.aspect.APILoggingAspect;
import com.torvatec.psdz.http.server.bci.HttpService;
import com.torvatec.psdz.uc.JobVersionCheck;
import com.torvatec.psdz.vehicle.connection.bci.JobProgressBCI;

import java.net.URI;

import org.apache.log4j.Logger;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ConnectionsImpl extends Connections {
	private static final Logger sLogger = LoggerFactory.create();
	/**
	 * configuration answers the I-Stufe and Baureihenverbund queries used when identifying.
	 * provider creates and opens the connection objects. mAccessLinkFactory builds the link to the
	 * vehicle; the bus and URI builders read all three from the enclosing instance.
	 */
	private final ConfigurationBCI configuration;
	private final ConnectionProvider provider;
	private final AccessLinkFactory mAccessLinkFactory;

	public ConnectionsImpl(ConfigurationBCI configuration, ConnectionProvider provider,
			final AccessLinkFactory pAccessLinkFactory) {
		this.configuration = configuration;
		this.provider = provider;
		mAccessLinkFactory = pAccessLinkFactory;
	}

	/**
	 * Every factory call returns a new builder, so settings made on one builder never reach
	 * another.
	 */
	@Override
	protected Builder newEthernetBuilder(URI gatewayUri) {
		return new EthernetBuilder(gatewayUri);
	}

	@Override
	protected Builder newFlexRayBuilder(BusName busName) {
		return new FlexRayBuilder(busName);
	}

	@Override
	protected Builder newVectorBuilder(BusName busName) {
		return new VectorBuilder(busName);
	}

	@Override
	protected Builder newOmitecBuilder(BusName busName) {
		return new OmitecBuilder(busName);
	}

	@Override
	protected IComBuilder newIComBuilder(URI gatewayUri) {
		return new IComBuilderImpl(gatewayUri);
	}

	@Override
	protected FunkBuilder newFunkBuilder(BusName busName, VIN vin) {
		return new FunkBuilderImpl(busName, vin);
	}

	@Override
	protected Builder newPttBuilder(BusName busName) {
		return new PttBuilder(busName);
	}

	/**
	 * Mutable settings shared by all builder kinds. Nothing is checked until an open method runs,
	 * and there only project must be non-null. Subclasses supply the access link and the
	 * configurator, and both are created anew on each open.
	 */
	abstract class BuilderImpl implements Builder {
		private VIN vin;
		private String project;
		private String vehicleInfoSpec;
		private Baureihe baureihe;
		private IStufe bauIStufe;
		/**
		 * Handed to the configurator on every open; stays 0 unless set.
		 */
		private int additionalTransmissionTimeout = 0;
		/**
		 * These three static parts describe the public open methods for the loggers. The static
		 * initializer builds them once in initJoinPoints, and every call reuses them.
		 */
		private static JoinPoint.StaticPart openJoinPoint;
		private static JoinPoint.StaticPart openByIStufeJoinPoint;
		private static JoinPoint.StaticPart openAndIdentifyJoinPoint;

		@Override
		public Builder additionalTransmissionTimeout(final int millis) {
			this.additionalTransmissionTimeout = millis;
			return this;
		}

		@Override
		public Builder project(final String name) {
			this.project = name;
			return this;
		}

		@Override
		public Builder vehicleInfoSpec(final String shortname) {
			this.vehicleInfoSpec = shortname;
			return this;
		}

		@Override
		public Builder baureihe(final Baureihe pBaureihe) {
			this.baureihe = pBaureihe;
			return this;
		}

		@Override
		public Builder bauIStufe(final IStufe pBauIStufe) {
			this.bauIStufe = pBauIStufe;
			return this;
		}

		@Override
		public Builder vin(final VIN pVin) {
			this.vin = pVin;
			return this;
		}

		abstract AccessLink createAccessLink();

		abstract InterfaceConfigurator createInterfaceConfigurator();

		@Override
		public Connection open() {
			// Builds a join point for this call and routes it through openAdvice, which logs
			// around openBody. The cast holds because openAdvice returns only what openBody
			// returned.
			return (Connection) openAdvice(this, (ProceedingJoinPoint) Factory.makeJP(openJoinPoint, this, this));
		}

		static {
			initJoinPoints();
		}

		/**
		 * Lets the static helpers below reach the enclosing ConnectionsImpl and its configuration.
		 */
		private ConnectionsImpl outerConnections() {
			return ConnectionsImpl.this;
		}

		@Override
		public Connection openByIStufe(final IStufe sollIStufe) {
			return (Connection) openByIStufeAdvice(this, sollIStufe,
					(ProceedingJoinPoint) Factory.makeJP(openByIStufeJoinPoint, this, this, sollIStufe));
		}

		@Override
		public Connection openAndIdentify() {
			return (Connection) openAndIdentifyAdvice(this,
					(ProceedingJoinPoint) Factory.makeJP(openAndIdentifyJoinPoint, this, this));
		}

		/**
		 * Uses an already opened connection only to read the vehicle's Baureihe. The finally block
		 * closes that connection even when identifyBaureihe or requestBaureihenverbund throws. The
		 * result is the latest installed I-Stufe for that Baureihenverbund; if there is none, a
		 * PSdZStateException carrying the Baureihenverbund is thrown.
		 */
		private IStufe identifyIStufe(final ConnectionInternal connection) {
			final Baureihenverbund brv;
			try {
				brv = configuration
						.requestBaureihenverbund(connection.identifyBaureihe());
			} finally {
				connection.close();
			}
			final IStufe actualIStufe = configuration.findLatestIStufe(brv);
			if (actualIStufe == null) {
				throw new PSdZStateException(
						PSdZErrorCodes.NO_INSTALLED_I_STUFE_FOUND_FOR_BRV__, new Object[] { brv });
			}

			return actualIStufe;
		}

		private void useIStufeAsProject(final IStufe iStufe) {
			// Replaces any project set earlier with the I-Stufe's text form, built with '_' as the
			// separator.
			project(iStufe.toString('_'));
		}

		/**
		 * Opens one connection from the current settings. The project check runs first, so nothing
		 * is created without a project. The link and configurator are made fresh on each call, and
		 * the timeout is applied before the provider receives the configurator.
		 */
		private ConnectionInternal createAndOpenConnection(final boolean configureLifecycleListeners) {
			Precondition.notNull(project, "project");
			final TargetSelector ts = new TargetSelector(project, vehicleInfoSpec);
			final AccessLink accessLinkToMasterGateway = createAccessLink();
			final InterfaceConfigurator ic = createInterfaceConfigurator();
			ic.setAdditionalTransmissionTimeout(additionalTransmissionTimeout);
			sLogger.info(String.format(
					"creating connection [TargetSelector: %s, BusName: %s, Interface: %s, Baureihe: %s, BauIStufe: %s]", ts,
					accessLinkToMasterGateway.getBusName(), ic.getResourceName(), baureihe,
					bauIStufe));

			final ConnectionInternal conn = provider.create(ts, baureihe,
					bauIStufe, accessLinkToMasterGateway, ic);
			// The identify step passes false, so its short-lived connection gets no listeners.
			// Listeners are added before safeOpen, so they are already attached when the
			// connection is opened.
			if (configureLifecycleListeners) {
				configureLifecycleListeners(conn);
			}

			provider.safeOpen(conn);

			return conn;
		}

		/**
		 * The opened connection is wrapped in ConnectionBF before it is returned. If create or
		 * open throws, the exception propagates and the "finished" line is not logged.
		 */
		private static final Connection openBody(final BuilderImpl builder) {
			sLogger.info("open() started");

			final Connection result = new ConnectionBF(builder.createAndOpenConnection(true));

			sLogger.info("open() finished");

			return result;
		}

		// Logs before and after execution; unlogged PSdZ exceptions additionally raise a warn event.
		private static final Object openAdvice(final BuilderImpl builder,
				final ProceedingJoinPoint pProceedingJoinPoint) {
			APILoggingAspect.aspectOf();

			Object result = null;
			BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(
					pProceedingJoinPoint);

			beforeLogger.log();
			try {
				result = openBody(builder);
				AfterExecutionLogger afterLogger = new AfterExecutionLogger(
						pProceedingJoinPoint);
				afterLogger.log();
				return result;
			} catch (Throwable throwable) {
				ThrowableLogger throwableLogger = new ThrowableLogger(pProceedingJoinPoint);
				throwableLogger.log(throwable);

				// Every throwable is logged with the join point. Only a PSdZRuntimeException also
				// creates the warn event through the aspect's event manager.
				if ((throwable instanceof PSdZRuntimeException))
					APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged((PSdZRuntimeException) throwable);
				// The original throwable is rethrown unchanged. The after-execution log is written
				// only on success.
				throw throwable;
			}
		}

		/**
		 * Uses the same before, after and throwable logging as openAdvice, around
		 * openByIStufeBody. sollIStufe is also passed to makeJP, so the logged join point carries
		 * the argument.
		 */
		private static final Object openByIStufeAdvice(final BuilderImpl builder,
				final IStufe sollIStufe, final ProceedingJoinPoint pProceedingJoinPoint) {
			APILoggingAspect.aspectOf();

			Object result = null;
			BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(
					pProceedingJoinPoint);

			beforeLogger.log();
			try {
				result = openByIStufeBody(builder, sollIStufe);
				AfterExecutionLogger afterLogger = new AfterExecutionLogger(
						pProceedingJoinPoint);
				afterLogger.log();
				return result;
			} catch (Throwable throwable) {
				ThrowableLogger throwableLogger = new ThrowableLogger(pProceedingJoinPoint);
				throwableLogger.log(throwable);

				if ((throwable instanceof PSdZRuntimeException))
					APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged((PSdZRuntimeException) throwable);
				throw throwable;
			}
		}

		/**
		 * Uses the same logging pattern as openAdvice, around openAndIdentifyBody.
		 */
		private static final Object openAndIdentifyAdvice(final BuilderImpl builder,
				final ProceedingJoinPoint pProceedingJoinPoint) {
			APILoggingAspect.aspectOf();

			Object result = null;
			BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(
					pProceedingJoinPoint);

			beforeLogger.log();
			try {
				result = openAndIdentifyBody(builder);
				AfterExecutionLogger afterLogger = new AfterExecutionLogger(
						pProceedingJoinPoint);
				afterLogger.log();
				return result;
			} catch (Throwable throwable) {
				ThrowableLogger throwableLogger = new ThrowableLogger(pProceedingJoinPoint);
				throwableLogger.log(throwable);

				if ((throwable instanceof PSdZRuntimeException))
					APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged((PSdZRuntimeException) throwable);
				throw throwable;
			}
		}

		/**
		 * Describes each public open method by name, declaring type, parameter types and names,
		 * and return type. The descriptions are built with the AspectJ Factory for this class and
		 * are stored in the static fields that open, openByIStufe and openAndIdentify hand to
		 * makeJP.
		 */
		private static void initJoinPoints() {
			Factory factory = new Factory("ConnectionsImpl.java",
					BuilderImpl.class);
			openJoinPoint = factory.makeSJP("method-execution", factory
					.makeMethodSig("1", "open",
							"com.torvatec.psdz.facade.connection.ConnectionsImpl$BuilderImpl", "", "",
							"", "com.torvatec.psdz.api.Connection"),
					150);

			openByIStufeJoinPoint = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "openByIStufe",
							"com.torvatec.psdz.facade.connection.ConnectionsImpl$BuilderImpl",
							"com.torvatec.psdz.api.data.IStufe", "sollIStufe", "",
							"com.torvatec.psdz.api.Connection"),
					160);

			openAndIdentifyJoinPoint = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "openAndIdentify",
							"com.torvatec.psdz.facade.connection.ConnectionsImpl$BuilderImpl", "", "",
							"", "com.torvatec.psdz.api.Connection"),
					177);
		}

		/**
		 * sollIStufe must not be null. The project is replaced with the I-Stufe and open() does
		 * the rest. Because open() goes through its own advice, one call is logged at two levels.
		 * A PSdZRuntimeException gets an extra warn log before it is rethrown, while other
		 * exceptions pass without it. "finished" is logged in every case.
		 */
		private static final Connection openByIStufeBody(final BuilderImpl builder,
				final IStufe sollIStufe) {
			Precondition.notNull(sollIStufe, "sollIStufe");

			try {
				sLogger.info("openByIStufe(IStufe) started");
				builder.useIStufeAsProject(sollIStufe);
				return builder.open();
			} catch (PSdZRuntimeException e) {
				sLogger.warn("could not open connection", e);

				throw e;
			} finally {
				sLogger.info("openByIStufe(IStufe) finished");
			}
		}

		/**
		 * Opens two connections in turn. The first uses the newest installed I-Stufe overall as
		 * its project, has no listeners, and serves only to read the Baureihe before
		 * identifyIStufe closes it. The second is opened by openByIStufe with the newest I-Stufe
		 * for that Baureihe's Baureihenverbund. For example, if the newest I-Stufe overall belongs
		 * to another Baureihenverbund, the returned connection still uses the one matching the
		 * vehicle.
		 */
		private static final Connection openAndIdentifyBody(final BuilderImpl builder) {
			try {
				sLogger.info("openAndIdentify() started");
				IStufe latestIStufe = builder.outerConnections().configuration.findLatestIStufe();

				// With no installed I-Stufe at all there is no project to open the identify
				// connection with.
				if (latestIStufe == null) {
					throw new PSdZStateException(
							PSdZErrorCodes.THERE_MUST_BE_AT_LEAST_1_INSTALLED_I_STUFE_TO_PERFORM_IDENTIFICATION);
				}

				builder.useIStufeAsProject(latestIStufe);

				final ConnectionInternal identConnection = builder.createAndOpenConnection(false);
				final IStufe actualIStufe = builder.identifyIStufe(identConnection);
				// Goes through the public openByIStufe, so it is logged as its own call nested
				// inside this one, and it overwrites the project set above.
				return builder.openByIStufe(actualIStufe);
			} catch (PSdZRuntimeException e) {
				sLogger.warn("could not open connection", e);

				throw e;
			} finally {
				sLogger.info("openAndIdentify() finished");
			}
		}
	}

	/**
	 * Reaches the vehicle over a named non-Ethernet bus through a direct access link. An Ethernet
	 * bus is refused because only UriBuilder has a gateway URI.
	 */
	private abstract class BusBuilder extends BuilderImpl {
		protected final BusName accessBus;

		private BusBuilder(final BusName accessBus) {
			this.accessBus = accessBus;
			// The null check runs before isEthernet is called on the bus.
			Precondition.notNull(accessBus, "accessBus");
			Precondition.check(!accessBus.isEthernet(),
					"bus must not be ethernet, because no URI is defined");
		}

		@Override
		protected AccessLink createAccessLink() {
			return mAccessLinkFactory.createDirectAccessLink(accessBus);
		}
	}

	private abstract class UriBuilder extends BuilderImpl {
		protected final URI gatewayUri;
		private boolean isDCanActivated = false;

		private UriBuilder(final URI gatewayUri) {
			this.gatewayUri = gatewayUri;
			Precondition.notNull(gatewayUri, "gatewayUri");
		}

		@Override
		protected AccessLink createAccessLink() {
			// The flag is read when the link is created, which happens at open time, so it may be
			// set at any point before opening. Once set, it stays set for this builder.
			if (isDCanActivated) {
				return mAccessLinkFactory.forDCanMasterGateway(gatewayUri);
			}
			return mAccessLinkFactory.forMasterGateway(gatewayUri);
		}

		/**
		 * In this file only IComBuilderImpl calls this.
		 */
		public void setLinkPropertiesToDCan() {
			this.isDCanActivated = true;
		}

	}

	/**
	 * EthernetBuilder, FlexRayBuilder, VectorBuilder, OmitecBuilder and PttBuilder differ only in
	 * their base class (URI or bus) and in the configurator they create.
	 */
	private class EthernetBuilder extends UriBuilder {
		private EthernetBuilder(final URI gatewayUrl) {
			super(gatewayUrl);
		}

		@Override
		InterfaceConfigurator createInterfaceConfigurator() {
			return new EthernetInterfaceConfigurator();
		}
	}

	private class FlexRayBuilder extends BusBuilder {
		private FlexRayBuilder(final BusName busName) {
			super(busName);
		}

		@Override
		InterfaceConfigurator createInterfaceConfigurator() {
			return new FlexrayInterfaceConfigurator();
		}
	}

	private class VectorBuilder extends BusBuilder {
		private VectorBuilder(final BusName busName) {
			super(busName);
		}

		@Override
		InterfaceConfigurator createInterfaceConfigurator() {
			return new VectorInterfaceConfigurator();
		}
	}

	private class OmitecBuilder extends BusBuilder {
		private OmitecBuilder(final BusName busName) {
			super(busName);
		}

		@Override
		InterfaceConfigurator createInterfaceConfigurator() {
			return new OmitecInterfaceConfigurator();
		}
	}

	private class PttBuilder extends BusBuilder {
		public PttBuilder(BusName busName) {
			super(busName);
		}

		@Override
		InterfaceConfigurator createInterfaceConfigurator() {
			return new StdPttdInterfaceConfigurator();
		}
	}

	/**
	 * Forwards every common setting to an anonymous UriBuilder and returns itself for chaining.
	 * basePort is read from this object only when the inner builder creates the configurator,
	 * which happens at open time. A basePort call made after construction therefore still counts;
	 * if it is never called, 50000 is used. The configurator's second argument is always 0.
	 */
	private class IComBuilderImpl implements IComBuilder {
		private final UriBuilder innerBuilder;
		private int basePort = 50000;

		private IComBuilderImpl(final URI gatewayUri) {
			innerBuilder = new UriBuilder(gatewayUri) {
				@Override
				InterfaceConfigurator createInterfaceConfigurator() {
					return new ICOMInterfaceConfigurator(basePort, 0);
				}
			};
		}

		@Override
		public IComBuilder basePort(final int pBasePort) {
			this.basePort = pBasePort;
			return this;
		}

		@Override
		public IComBuilder additionalTransmissionTimeout(final int millis) {
			innerBuilder.additionalTransmissionTimeout(millis);
			return this;
		}

		@Override
		public IComBuilder project(final String projectName) {
			innerBuilder.project(projectName);
			return this;
		}

		@Override
		public IComBuilder vehicleInfoSpec(final String vehicleInfoName) {
			innerBuilder.vehicleInfoSpec(vehicleInfoName);
			return this;
		}

		@Override
		public IComBuilder baureihe(final Baureihe baureihe) {
			innerBuilder.baureihe(baureihe);
			return this;
		}

		@Override
		public IComBuilder bauIStufe(final IStufe bauIStufe) {
			innerBuilder.bauIStufe(bauIStufe);
			return this;
		}

		@Override
		public IComBuilder vin(final VIN vin) {
			innerBuilder.vin(vin);
			return this;
		}

		@Override
		public Connection open() {
			return innerBuilder.open();
		}

		@Override
		public Connection openByIStufe(final IStufe sollIStufe) {
			return innerBuilder.openByIStufe(sollIStufe);
		}

		@Override
		public Connection openAndIdentify() {
			return innerBuilder.openAndIdentify();
		}

		@Override
		public IComBuilder setLinkPropertiesToDCan() {
			innerBuilder.setLinkPropertiesToDCan();
			return this;
		}

	}

	/**
	 * Forwards common settings to an anonymous BusBuilder, and the bus name is checked in its
	 * constructor. The Funk options live here and are read only when the configurator is created
	 * at open time, so they can be set in any order before opening. Defaults: statusRetries 20,
	 * repeatRequestRetries 3, sleepAfterEndePruefungFailed 3000, checkConnection true, mdaNo null.
	 */
	private class FunkBuilderImpl implements FunkBuilder {
		private final BusBuilder innerBuilder;

		private String mdaNo = null;
		private boolean mCheckConnection = true;
		private int mStatusRetries = 20;
		private int mRepeatRequestRetries = 3;
		private int sleepAfterEndePruefungFailed = 3000;

		private FunkBuilderImpl(final BusName accessBus, final VIN vin) {
			innerBuilder = new BusBuilder(accessBus) {
				@Override
				InterfaceConfigurator createInterfaceConfigurator() {
					// The configurator gets the VIN captured from the constructor argument, not
					// the builder's vin setting. A later vin() call changes only the inner
					// builder, and a null constructor VIN makes getVIN() throw when opening.
					return new StdFunkInterfaceConfigurator(0, vin.getVIN(),
							mdaNo, mCheckConnection, mStatusRetries,
							mRepeatRequestRetries,
							sleepAfterEndePruefungFailed);
				}
			};
			// Starts the inner builder with the same VIN the configurator will use.
			innerBuilder.vin(vin);
		}

		@Override
		public FunkBuilder sleepAfterEndePruefungFailed(
				final int milliseconds) {
			this.sleepAfterEndePruefungFailed = milliseconds;
			return this;
		}

		@Override
		public FunkBuilder repeatRequestRetries(
				int pRepeatRequestRetries) {
			this.mRepeatRequestRetries = pRepeatRequestRetries;
			return this;
		}

		@Override
		public FunkBuilder statusRetries(final int pStatusRetries) {
			this.mStatusRetries = pStatusRetries;
			return this;
		}

		@Override
		public FunkBuilder checkConnection(final boolean pCheckConnection) {
			this.mCheckConnection = pCheckConnection;
			return this;
		}

		@Override
		public FunkBuilder mdaNo(final String pMdaNo) {
			this.mdaNo = pMdaNo;
			return this;
		}

		@Override
		public FunkBuilder additionalTransmissionTimeout(
				final int pMillis) {
			innerBuilder.additionalTransmissionTimeout(pMillis);
			return this;
		}

		@Override
		public FunkBuilder project(final String projectName) {
			innerBuilder.project(projectName);
			return this;
		}

		@Override
		public FunkBuilder vehicleInfoSpec(final String vehicleInfoName) {
			innerBuilder.vehicleInfoSpec(vehicleInfoName);
			return this;
		}

		@Override
		public FunkBuilder baureihe(final Baureihe baureihe) {
			innerBuilder.baureihe(baureihe);
			return this;
		}

		@Override
		public FunkBuilder bauIStufe(final IStufe bauIStufe) {
			innerBuilder.bauIStufe(bauIStufe);
			return this;
		}

		@Override
		public FunkBuilder vin(final VIN vin) {
			innerBuilder.vin(vin);
			return this;
		}

		@Override
		public Connection open() {
			return innerBuilder.open();
		}

		@Override
		public Connection openByIStufe(final IStufe sollIStufe) {
			return innerBuilder.openByIStufe(sollIStufe);
		}

		@Override
		public Connection openAndIdentify() {
			return innerBuilder.openAndIdentify();
		}

	}

	/**
	 * Does nothing when the connection or its session data is null. Otherwise it adds four
	 * listeners in this order: ConnectionLifecycleTracer, JobProgressBCI, JobVersionCheck and
	 * HttpService. Each is looked up in the Registry by its class and this connection's session
	 * data, so each connection receives the instances registered for its own session.
	 */
	private static void configureLifecycleListeners(ConnectionInternal pConnection) {
		if (pConnection != null && pConnection.getConnectionSessionData() != null) {
			pConnection.addLifecycleListener(
					Registry.getInstance().get(ConnectionLifecycleTracer.class,
							pConnection.getConnectionSessionData()));
			pConnection.addLifecycleListener(
					Registry.getInstance().get(JobProgressBCI.class,
							pConnection.getConnectionSessionData()));
			pConnection
					.addLifecycleListener(Registry.getInstance().get(JobVersionCheck.class,
							pConnection.getConnectionSessionData()));
			pConnection.addLifecycleListener(Registry.getInstance().get(HttpService.class,
					pConnection.getConnectionSessionData()));
		}
	}

}
