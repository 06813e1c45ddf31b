/*
 * Keeps vehicle-info and sequence files only when they belong to one of the container's main
 * series, matched by file-name prefix against each series' string form; every other entry passes.
 */
package com.torvatec.psdz.system.pdximport.container;

import com.torvatec.psdz.api.data.Baureihenverbund;
import com.torvatec.psdz.pdx.access.constants.MimeType;

import java.util.HashSet;
import java.util.Set;

public class ByMainSeriesFilter implements ContainerFilter {

	/**
	 * String forms of the series, built once so accept only has to compare names.
	 */
	private final Set<String> mMainSeries = new HashSet<>();

	public ByMainSeriesFilter(Set<Baureihenverbund> pMainSeries) {
		for (Baureihenverbund mainSeries : pMainSeries) {
			mMainSeries.add(mainSeries.toString());
		}
	}

	@Override
	public boolean accept(Index.Entry pEntry) {
		// assume the entry gets not accepted
		boolean accept = false;
		final Set<String> brvs = mMainSeries;
		final MimeType mimeType = pEntry.getMimeType();

		if ((MimeType.ODX_VEHICLE_INFO_SPEC == mimeType) || (MimeType.SEQUENCE == mimeType)) {
			// Only the part after the last slash counts; a name without a slash is used whole,
			// because lastIndexOf gives -1 and +1 makes it 0.
			final String fileName = pEntry.getFileName().substring(pEntry.getFileName().lastIndexOf("/") + 1);

			if (fileName.endsWith("fseq.xml")) {
				// a combined fseq.xml file must not get filtered
				if (fileName.equals("fseq.xml")) {
					accept = true;
				}
				// A name such as "S_fseq.xml" passes if the string of some main series S is its
				// prefix; with no matching series it is dropped.
				for (String brv : brvs) {
					if (fileName.startsWith(brv)) {
						accept = true;
					}
				}
			} else if (fileName.endsWith("cseq.xml")) {
				// this cseq.xml file must not get filtered
				if (fileName.equals("cseq.xml")) {
					accept = true;
				}
				for (String brv : brvs) {
					if (fileName.startsWith(brv)) {
						accept = true;
					}
				}
			} else if (fileName.endsWith("odx-v")) {
				for (String brv : brvs) {
					if (fileName.startsWith(brv)) {
						accept = true;
					}
				}
			} else {
				// Other vehicle-info and sequence files are never filtered.
				accept = true;
			}
		} else {
			accept = true;
		}
		return accept;
	}
}
