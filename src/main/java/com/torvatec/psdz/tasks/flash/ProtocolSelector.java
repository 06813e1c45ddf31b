/*
 * Chooses the flashing protocol for one ECU node. A caller-supplied preference wins, and BN2000
 * ECUs get KWP2000. The ECU is asked for its preferred protocol only when it is HTTP-enabled, the
 * HTTP service is available, and the node is connected over Ethernet and in programming mode;
 * every other case yields UDS. Each select call builds a fresh Selection over the injected link
 * pool, HTTP service and flash jobs, and logs the chosen protocol with its reason.
 */
package com.torvatec.psdz.tasks.flash;

import com.torvatec.psdz.api.data.Protocol;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.http.server.bci.HttpService;
import com.torvatec.psdz.tasks.flash.jobs.FlashJobsBCI;
import com.torvatec.psdz.vehicle.base.topology.Node;
import com.torvatec.psdz.vehicle.connection.bci.LinkPoolBCI;

import org.apache.log4j.Logger;

public class ProtocolSelector implements ProtocolSelectorBCI
{
	private static final Logger sLogger = LoggerFactory.create();
	private final FlashJobsBCI mFlashJobs;
	private final LinkPoolBCI mLinkPool;
	private final HttpService mHttpService;
	ProtocolSelector(FlashJobsBCI pFlashJobs, LinkPoolBCI pLinkPool, HttpService pHttpService)
	{
		mFlashJobs = pFlashJobs;
		mLinkPool = pLinkPool;
		mHttpService = pHttpService;
	}
	/**
	 * Holds the inputs of a single select call; it keeps no state between calls.
	 */
	private class Selection
	{
		private final Node mNode;
		private final SGBMID mSgbmId;
		private final Protocol mPreferredProtocol;
		Selection(Node pNode, SGBMID pSgbmId, Protocol pPreferredProtocol)
		{
			mNode = pNode;
			mSgbmId = pSgbmId;
			mPreferredProtocol = pPreferredProtocol;
		}
		private boolean isBn2000Ecu()
		{
			return mLinkPool.isBN2000(mNode.getECUId());
		}
		private boolean isTesterConnectedOverEthernet()
		{
			return mNode.isConnectedOverEthernet();
		}
		private boolean isHttpServiceAvailable()
		{
			return mHttpService.isAvailable();
		}
		private boolean isHttpSupportedByEcu()
		{
			return mNode.isHttpEnabled();
		}
		private boolean isEcuInProgrammingMode()
		{
			return mNode.getMode() == com.torvatec.psdz.vehicle.base.topology.Node.Mode.PROGRAMMING;
		}
		public Protocol protocol()
		{
			Protocol protocol;
			String reason;
			// Checks run in this order, so a user preference skips every vehicle query and a
			// BN2000 ECU never reaches the HTTP checks; for example, an HTTP-enabled ECU reached
			// over Ethernet but not in programming mode gets UDS.
			if(mPreferredProtocol != null)
			{
				protocol = mPreferredProtocol;
				reason = "requested by user";
			}
			else
			{
				if(isBn2000Ecu())
				{
					protocol = Protocol.KWP2000;
					reason = "bn2000 ecu";
				}
				else
				{
					if(!isHttpSupportedByEcu())
					{
						protocol = Protocol.UDS;
						reason = "http not supported by ecu";
					}
					else
					{
						if(isHttpServiceAvailable())
						{
							if(isTesterConnectedOverEthernet())
							{
								if(!isEcuInProgrammingMode())
								{
									protocol = Protocol.UDS;
									reason = "ecu is not in programming mode";
								}
								else
								{
									// The only branch that queries the ECU itself, passing its ECU
									// id and the SGBM id given to select.
									protocol = requestPreferredProtocolFromEcu();
									reason = "requested by ecu";
								}
							}
							else
							{
								protocol = Protocol.UDS;
								reason = "http not available";
							}
						}
						else
						{
							protocol = Protocol.UDS;
							reason = "http not available";
						}
					}
				}
			}
			ProtocolSelector.sLogger
				.info("select protocol " + protocol + " for " + mNode.getECUId() + " (" + reason + ")");
			return protocol;
		}
		private Protocol requestPreferredProtocolFromEcu()
		{
			return mFlashJobs.requestPreferredFlashProtocol(mNode.getECUId(), mSgbmId);
		}
	}
	@Override
	public Protocol select(Node pNode, SGBMID pSgbmId, Protocol pPreferredProtocol)
	{
		return new Selection(pNode, pSgbmId, pPreferredProtocol).protocol();
	}
}
