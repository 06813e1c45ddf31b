/*
 * One renaming rule: a from/to name pair plus vehicle conditions that decide when the rule holds.
 * Conditions are kept as the raw XML strings and converted to typed values on each check, silently
 * dropping strings that the type's isValid rejects. A rule applies only if its BRV set contains
 * the given Baureihenverbund and the optional Baureihe filter and optional SerienEinsatzTermin
 * range accept the given values. An absent optional part accepts anything.
 */
package com.torvatec.psdz.pdx.repository.basenamemapping;

import com.torvatec.psdz.api.data.Baureihe;
import com.torvatec.psdz.api.data.Baureihenverbund;
import com.torvatec.psdz.api.data.Serieneinsatztermin;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlType
public class BaseNameMappingEntry {

	/**
	 * An empty set, or one holding only invalid strings, makes the entry apply to no
	 * Baureihenverbund, because isForBrv checks membership.
	 */
	@XmlElement(name = "BRV", required = true)
	private final Set<String> brvs = new HashSet<>();

	@XmlElement(name = "SerienEinsatzTermin")
	private SerienEinsatzTerminRange serienEinsatzTermin;

	/**
	 * XmlElementRef lets the Excluded or Included root element pick the subclass; null means no
	 * Baureihe restriction.
	 */
	@XmlElementRef
	private BaureihenFilter baureihenFilter;

	@XmlAttribute(required = true)
	private String from;

	@XmlAttribute(required = true)
	private String to;

	public String getTo() {
		return to;
	}

	/* pp */ Set<Baureihenverbund> getBrvs() {
		final Set<Baureihenverbund> result = new HashSet<>();
		for (String brv : brvs) {
			if (Baureihenverbund.isValid(brv)) {
				result.add(Baureihenverbund.valueOf(brv));
			}
		}
		return result;
	}

	/* pp */ void setBrvs(Collection<Baureihenverbund> brvs) {
		this.brvs.clear();
		for (Baureihenverbund brv : brvs) {
			this.brvs.add(brv.toString());
		}
	}

	/* pp */ SerienEinsatzTerminRange getSerienEinsatzTermin() {
		return serienEinsatzTermin;
	}

	/* pp */ BaureihenFilter getBaureihenFilter() {
		return baureihenFilter;
	}

	/* pp */ String getFrom() {
		return from;
	}

	/* pp */ void setTo(String to) {
		this.to = to;
	}

	/* pp */ void setSerienEinsatzTermin(SerienEinsatzTerminRange serienEinsatzTermin) {
		this.serienEinsatzTermin = serienEinsatzTermin;
	}

	/* pp */ void setBaureihenFilter(BaureihenFilter baureihenFilter) {
		this.baureihenFilter = baureihenFilter;
	}

	/* pp */ void setFrom(String from) {
		this.from = from;
	}

	public boolean appliesTo(String name, Baureihenverbund brv, Baureihe br, Serieneinsatztermin set) {
		final boolean nameMatch = isFrom(name);
		return nameMatch && appliesTo(brv, br, set);
	}

	public boolean appliesTo(Baureihenverbund brv, Baureihe br, Serieneinsatztermin set) {
		final boolean baureihenverbundMatch = isForBrv(brv);
		final boolean baureiheMatch = isForBaureihe(br);
		final boolean serieneinsatzterminMatch = isForSerieneinsatztermin(set);

		return baureihenverbundMatch && baureiheMatch && serieneinsatzterminMatch;
	}

	private boolean isFrom(String name) {
		if (name == null) {
			return false;
		}
		return name.equals(from);
	}

	private boolean isForBrv(Baureihenverbund brv) {
		if (brv == null) {
			return false;
		}
		return getBrvs().contains(brv);
	}

	/**
	 * Without a filter every Baureihe passes, even null; with a filter, a null Baureihe fails both
	 * Excluded and Included.
	 */
	private boolean isForBaureihe(Baureihe br) {
		if (baureihenFilter == null) {
			return true;
		}
		return baureihenFilter.appliesTo(br);
	}

	private boolean isForSerieneinsatztermin(Serieneinsatztermin set) {
		if (serienEinsatzTermin == null) {
			return true;
		}
		return serienEinsatzTermin.appliesTo(set);
	}

	@XmlType
	@XmlSeeAlso({ Excluded.class, Included.class })
	public static abstract class BaureihenFilter {

		@XmlElement(name = "BR", required = true)
		private final Set<String> brs = new HashSet<>();

		/* pp */ Set<Baureihe> getBRs() {
			final Set<Baureihe> result = new HashSet<>();
			for (String brv : brs) {
				if (Baureihe.isValid(brv)) {
					result.add(Baureihe.valueOf(brv));
				}
			}
			return result;
		}

		/* pp */ void setBRs(List<Baureihe> brs) {
			this.brs.clear();
			for (Baureihe br : brs) {
				this.brs.add(br.toString());
			}
		}

		/* pp */ abstract boolean appliesTo(Baureihe baureihe);

	}

	@XmlType
	@XmlRootElement(name = "Excluded")
	public static class Excluded extends BaureihenFilter {

		@Override
		/* pp */ boolean appliesTo(Baureihe baureihe) {
			if (baureihe == null) {
				return false;
			}
			// Example: with BR list {X}, X is rejected and Y accepted. Invalid strings are dropped
			// by getBRs, so they exclude nothing.
			return !getBRs().contains(baureihe);
		}
	}

	@XmlType
	@XmlRootElement(name = "Included")
	public static class Included extends BaureihenFilter {

		@Override
		/* pp */ boolean appliesTo(Baureihe baureihe) {
			if (baureihe == null) {
				return false;
			}
			// Invalid BR strings are dropped by getBRs, so an Included filter holding only invalid
			// entries accepts nothing.
			return getBRs().contains(baureihe);
		}
	}

	@XmlAccessorType(value = XmlAccessType.FIELD)
	@XmlType(name = "SerienEinsatzTerminRange")
	public static class SerienEinsatzTerminRange {

		@XmlAttribute
		private String start;

		@XmlAttribute
		private String end;

		/* pp */ Serieneinsatztermin getStart() {
			if (Serieneinsatztermin.isValid(start)) {
				return Serieneinsatztermin.valueOf(start);
			}
			return null;
		}

		/* pp */ Serieneinsatztermin getEnd() {
			if (Serieneinsatztermin.isValid(end)) {
				return Serieneinsatztermin.valueOf(end);
			}
			return null;
		}

		/* pp */ void setStart(Serieneinsatztermin value) {
			if (value == null) {
				start = null;
			} else {
				start = value.toString();
			}
		}

		/* pp */ void setEnd(Serieneinsatztermin value) {
			if (value == null) {
				end = null;
			} else {
				end = value.toString();
			}
		}

		/**
		 * Example: with start S1 and end S2, a termin equal to either bound passes, since only
		 * strictly smaller or larger values fail. A null termin fails even when both bounds are
		 * open.
		 */
		public boolean appliesTo(Serieneinsatztermin set) {
			if (set == null) {
				return false;
			}
			if ((getStart() != null) && (set.compareTo(getStart()) < 0)) {
				return false;
			} else if ((getEnd() != null) && (set.compareTo(getEnd()) > 0)) {
				return false;
			} else {
				return true;
			}
		}
	}

}
