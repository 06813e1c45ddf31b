/*
 * A JAXB-bound holder of two ordered rule lists read from a Map2LogicalLinkBaseName XML document,
 * one for base variants and one for system functions. Renaming walks a list and returns the target
 * of the first entry whose source name and vehicle criteria match, or else the name unchanged. A
 * separate query collects the base-variant names to deselect for a given vehicle.
 */
package com.torvatec.psdz.pdx.repository.basenamemapping;

import com.torvatec.psdz.api.data.Baureihe;
import com.torvatec.psdz.api.data.Baureihenverbund;
import com.torvatec.psdz.api.data.Serieneinsatztermin;
import com.torvatec.psdz.common.base.Precondition;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlType
@XmlRootElement(name = "Map2LogicalLinkBaseName")
public class BaseNameMapping {

	@XmlElement(name = "MapBaseVariant")
	private final List<BaseNameMappingEntry> mapBaseVariant = new ArrayList<>();

	@XmlElement(name = "MapSystemFunction")
	private final List<BaseNameMappingEntry> mapSystemFunction = new ArrayList<>();

	public BaseNameMapping() {
	}

	public String mapBaseVariant(String baseVariant, Baureihenverbund brv, Baureihe br, Serieneinsatztermin set) {
		return mapName(mapBaseVariant, baseVariant, brv, br, set);
	}

	public Set<String> getDeselectedBaseVariants(Baureihenverbund brv, Baureihe br, Serieneinsatztermin set) {
		return getAllDeselectedShortNames(mapBaseVariant, brv, br, set);
	}

	public String mapSystemFunction(String pSystemFunctionName, Baureihenverbund brv, Baureihe br,
			Serieneinsatztermin set) {
		return mapName(mapSystemFunction, pSystemFunctionName, brv, br, set);
	}

	/* pp */ List<BaseNameMappingEntry> getMapBaseVariant() {
		return mapBaseVariant;
	}

	/* pp */ List<BaseNameMappingEntry> getMapSystemFunction() {
		return mapSystemFunction;
	}

	/* pp */ void setMapBaseVariant(List<BaseNameMappingEntry> mapBaseVariant) {
		// The fields are final, so the setters replace the contents in place; the elements of the
		// passed list are copied, so later changes to that list don't reach this object.
		this.mapBaseVariant.clear();
		this.mapBaseVariant.addAll(mapBaseVariant);
	}

	/* pp */ void setMapSystemFunction(List<BaseNameMappingEntry> mapSystemFunction) {
		this.mapSystemFunction.clear();
		this.mapSystemFunction.addAll(mapSystemFunction);
	}

	/**
	 * First match wins, so an earlier entry with the same from name shadows later ones. A null
	 * name fails the precondition. A null brv never matches because isForBrv rejects it, so the
	 * name comes back unchanged.
	 */
	private static String mapName(List<BaseNameMappingEntry> mappings, String name, Baureihenverbund brv,
			Baureihe br, Serieneinsatztermin set) {
		Precondition.notNull(name, "name");

		for (BaseNameMappingEntry mapping : mappings) {
			if (mapping.appliesTo(name, brv, br, set)) {
				return mapping.getTo();
			}
		}
		return name;
	}

	private static Set<String> getAllDeselectedShortNames(List<BaseNameMappingEntry> mappings, Baureihenverbund brv,
			Baureihe br, Serieneinsatztermin set) {
		// Applicable mappings deselect their source name, all others their target name
		Set<String> result = new HashSet<>();
		// Example: entry A→B applies and entry C→D does not, which yields {A, D}. Duplicates
		// collapse in the set, and an empty list yields an empty set.
		for (BaseNameMappingEntry mapping : mappings) {
			if (mapping.appliesTo(brv, br, set)) {
				result.add(mapping.getFrom());
			} else {
				result.add(mapping.getTo());
			}
		}
		return result;
	}

}
