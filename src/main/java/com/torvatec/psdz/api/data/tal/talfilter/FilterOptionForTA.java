/*
 * Describes one filter entry for a single software TA: the TA, the process classes it is
 * restricted to, and the action value applied to it. The constructor validates the pair through
 * FilterParameterChecker and copies the class set, and matches decides whether this entry already
 * covers a TA class and class set, which the category container uses to reject duplicates.
 */
package com.torvatec.psdz.api.data.tal.talfilter;

import com.torvatec.psdz.api.data.ProcessClass;
import com.torvatec.psdz.api.data.tal.TA;

import java.util.HashSet;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class FilterOptionForTA {

	private final TA mTA;
	private final Set<ProcessClass> mProcessClasses;
	private final ActionValues mValue;

	/**
	 * The full set used by meansAllProcessClasses; a set containing both SWFL and SWFK counts as
	 * unrestricted.
	 */
	private static final Set<ProcessClass> ALL_PROCESS_CLASSES = initAllProcessClasses();

	public FilterOptionForTA(@Nonnull TA pTA, @Nullable Set<ProcessClass> pProcessClasses, @Nullable ActionValues pValueForTA) throws IllegalArgumentException {
		super();
		
		FilterParameterChecker.checkIfGivenTAisValid(pTA);
		FilterParameterChecker.checkIfGivenProcessClassesAreValidWithGivenTA(pTA, pProcessClasses);
		
		mTA = pTA;
		// Copied so later changes to the caller's set do not alter this option; null becomes an
		// empty set, which matches treats as all classes.
		mProcessClasses = pProcessClasses != null ? new HashSet<>(pProcessClasses) : new HashSet<>();
		mValue = pValueForTA == null ? ActionValues.EMPTY : pValueForTA;
	}
	
	private static Set<ProcessClass> initAllProcessClasses() {
		Set<ProcessClass> result = new HashSet<>();
		result.add(ProcessClass.PC_SWFL);
		result.add(ProcessClass.PC_SWFK);
		return result;
	}
	
	private static boolean meansAllProcessClasses(Set<ProcessClass> pProcessClasses) {
		// Null or empty also means 'All ProcessClasses', so none have to be explicitly selected (currently SWFL and SWFK).
		if (pProcessClasses == null || pProcessClasses.isEmpty()) {
			return true;
		} else {
			return pProcessClasses.containsAll(ALL_PROCESS_CLASSES);
		}
	}
	
	public Set<ProcessClass> getProcessClasses() {
		return mProcessClasses;
	}
	
	public TA getTA() {
		return mTA;
	}
	
	public ActionValues getValue() {
		return mValue;
	}
	
	boolean matches(@Nullable Class<? extends TA> pTaClass, @Nonnull Set<ProcessClass> pProcessClasses) {
		
		// Requires the exact runtime class, so a subclass of the given class does not match.
		boolean matchesTAClass = pTaClass != null && getTA().getClass().equals(pTaClass);
		
		if (!matchesTAClass) {
			return false;
		}
		
		boolean matchesAllProcessClasses = false;
		
		// An unrestricted option covers any request, an unrestricted request is covered only by an
		// unrestricted option, and otherwise this set must include the whole request, e.g. {SWFK}
		// covers {SWFK} but not an empty request.
		if (FilterOptionForTA.meansAllProcessClasses(getProcessClasses())) {
			matchesAllProcessClasses = true;
		} else if (FilterOptionForTA.meansAllProcessClasses(pProcessClasses)) {
			matchesAllProcessClasses = false;
		} else {
			matchesAllProcessClasses = getProcessClasses().containsAll(pProcessClasses);
		}
		
		return matchesAllProcessClasses;
	}
}
