/*
 * Static validation rules for TAL filter options, each throwing IllegalArgumentException when a
 * combination is not allowed and returning silently otherwise. Category checks limit TA options
 * and process classes to SW_DEPLOY, and TA checks limit options to SWDeleteTA and SWDeployTA with
 * class-specific process class rules.
 */
package com.torvatec.psdz.api.data.tal.talfilter;

import com.torvatec.psdz.api.data.ProcessClass;
import com.torvatec.psdz.api.data.tal.SWDeleteTA;
import com.torvatec.psdz.api.data.tal.SWDeployTA;
import com.torvatec.psdz.api.data.tal.TA;
import com.torvatec.psdz.api.data.tal.TACategories;

import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

final class FilterParameterChecker {

	private FilterParameterChecker() {
		
	}
	
	static void checkIfGivenCategoryPermitsChildren(TACategories pOneCategory, List<FilterOptionForTA> pOptionsForTA) {
		
		if (pOneCategory == null && (pOptionsForTA == null || pOptionsForTA.isEmpty())) {
			return;
		}
		
		// Passes for a non-SW_DEPLOY category with no options and for SW_DEPLOY with or without
		// options; falling through leaves a non-SW_DEPLOY or null category that has options.
		if (pOneCategory != null && ((!pOneCategory.equals(TACategories.SW_DEPLOY) && (pOptionsForTA == null || pOptionsForTA.isEmpty())) || pOneCategory.equals(TACategories.SW_DEPLOY))) {
			return;
		}
		
		throw new IllegalArgumentException("Illegal parameter: " + pOneCategory + ". Only TACategories 'SWDeploy' permits children.");
	}
	
	static void checkIfGivenCategoryPermitsProcessClasses(TACategories pOneCategory, @Nullable Set<ProcessClass> pProcessClasses) {
		
		if (pOneCategory == null && (pProcessClasses == null || pProcessClasses.isEmpty())) {
			return;
		}
		
		if (pOneCategory != null && !pOneCategory.equals(TACategories.SW_DEPLOY) && (pProcessClasses == null || pProcessClasses.isEmpty())) {
			return;
		}
	
		// SW_DEPLOY accepts no classes or only SWFL and SWFK, e.g. {SWFL} passes while a set with
		// any other class throws.
		if (pOneCategory != null && pOneCategory.equals(TACategories.SW_DEPLOY) && (pProcessClasses == null || pProcessClasses.isEmpty() || FilterParameterChecker.checkIfProcessClassesAreSupported(pProcessClasses))) {
			return;
		}
		
		throw new IllegalArgumentException("Illegal parameters. Given ProcessClass(es): " + pProcessClasses + " are not permitted with given TACategories: '" + pOneCategory + "'. Only ProcessClasses 'SWFL' and 'SWFK' are permitted with TACategories 'swDeploy'.");
	}
	
	static boolean checkIfProcessClassesAreSupported(Set<ProcessClass> pProcessClasses) {
		
		// An empty set returns true, since the loop finds nothing to reject.
		for (ProcessClass current : pProcessClasses) {
			if (!current.equals(ProcessClass.PC_SWFL) && !current.equals(ProcessClass.PC_SWFK)) {
				return false;
			}
		}
		
		return true;
	}
	
	static void checkIfGivenTAisValid(TA pTA) {
		
		// A null TA passes here; only a non-null TA whose exact class is neither SWDeleteTA nor
		// SWDeployTA throws.
		if (pTA == null || pTA.getClass().equals(SWDeleteTA.class) || pTA.getClass().equals(SWDeployTA.class)) {
			return;
		}
		
		throw new IllegalArgumentException("Illegal parameter: " + pTA.getClass().getSimpleName() + ". Valid values: 'SWDeleteTA' and 'SWDeployTA'.");
	}
	
	static void checkIfGivenProcessClassesAreValidWithGivenTA(TA pTA, Set<ProcessClass> pProcessClasses) {
		
		// With no process classes or no TA there is nothing to combine, so the call returns
		// without checking further.
		if (pProcessClasses == null || pProcessClasses.isEmpty() || pTA == null) {
			return;
		}
		
		if (pTA.getClass().equals(SWDeleteTA.class)) {
			checkIfSwDeleteTAIsValid(pTA, pProcessClasses);
		} else if (pTA.getClass().equals(SWDeployTA.class)) {
			checkIfSwDeployTAIsValid(pTA, pProcessClasses);
		} else {
			throw new IllegalArgumentException("Illegal parameters: " + pTA.getClass().getSimpleName() + ". Valid values: 'SWDeleteTA' and 'SWDeployTA'. ProcessClass(es): " + pProcessClasses + ". Valid values: 'SWFL' and 'SWFK'.");
		}
	}
	
	static void checkIfSwDeployTAIsValid(TA pTA, Set<ProcessClass> pProcessClasses) {
		
		// Requires at least one of SWFK or SWFL; other classes in the set are not rejected here,
		// e.g. {SWFL} and {SWFK, SWFL} both pass.
		if (pTA.getClass().equals(SWDeployTA.class) && (pProcessClasses.contains(ProcessClass.PC_SWFK) || pProcessClasses.contains(ProcessClass.PC_SWFL))) {
			return;
		}
		
		throw new IllegalArgumentException("Illegal parameters: " + pProcessClasses + ". Valid values: 'SWFL' and 'SWFK'.");
	}
	
	static void checkIfSwDeleteTAIsValid(TA pTA, Set<ProcessClass> pProcessClasses) {
		
		// SWFK must be present and SWFL absent, so {SWFK} passes while {SWFL, SWFK} and {SWFL}
		// throw.
		if (pTA.getClass().equals(SWDeleteTA.class) && pProcessClasses.contains(ProcessClass.PC_SWFK) && !pProcessClasses.contains(ProcessClass.PC_SWFL)) {
			return;
		}
		
		throw new IllegalArgumentException("Illegal parameters: " + pProcessClasses + ". Valid values: 'SWFK'.");
	}
}
