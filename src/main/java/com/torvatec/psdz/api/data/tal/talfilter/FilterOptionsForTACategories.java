/*
 * Groups filter settings for one TA category: the category, its process classes, an action value
 * and the per-TA options under it. The constructor validates these through FilterParameterChecker
 * and copies the given collections. Options added later are kept only when no existing one already
 * covers them, and lookups return options whose TA has exactly the requested class.
 */
package com.torvatec.psdz.api.data.tal.talfilter;

import com.torvatec.psdz.api.data.ProcessClass;
import com.torvatec.psdz.api.data.tal.SWDeleteTA;
import com.torvatec.psdz.api.data.tal.SWDeployTA;
import com.torvatec.psdz.api.data.tal.TA;
import com.torvatec.psdz.api.data.tal.TACategories;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class FilterOptionsForTACategories {

	private final TACategories mTACategory;
	private final Set<ProcessClass> mProcessClasses;
	private final ActionValues mValue;
	private final List<FilterOptionForTA> mTAsInCategory;

	public FilterOptionsForTACategories() {
		this(null, new HashSet<>(), ActionValues.EMPTY, new ArrayList<> ());
	}
	
	public FilterOptionsForTACategories(@Nullable TACategories pCategories, @Nullable Set<ProcessClass> pProcessClasses, @Nullable ActionValues pValueForCategory, @Nullable List<FilterOptionForTA> pTAs) throws IllegalArgumentException {
		super();
		
		FilterParameterChecker.checkIfGivenCategoryPermitsChildren(pCategories, pTAs);
		FilterParameterChecker.checkIfGivenCategoryPermitsProcessClasses(pCategories, pProcessClasses);
		
		mTACategory = pCategories;
		mProcessClasses = pProcessClasses != null ? new HashSet<>(pProcessClasses) : new HashSet<>();
		mValue = pValueForCategory == null ? ActionValues.EMPTY : pValueForCategory;
		mTAsInCategory = pTAs != null ? new ArrayList<>(pTAs) : new ArrayList<>();
	}
	
	void addIfNonConflicting(Collection<FilterOptionForTA> pNewFilterOptionsForTA) {
		
		for (FilterOptionForTA newFilterOption : pNewFilterOptionsForTA) {
			
			boolean conflict = false;
			
			for (FilterOptionForTA existingOption : mTAsInCategory) {
				// The flag accumulates over all existing options, so one covering match drops the
				// new option; options added earlier in this same loop are checked too, so a
				// repeated option in the input is dropped.
				conflict |= existingOption.matches(newFilterOption.getTA().getClass(), newFilterOption.getProcessClasses());
			}
			
			if (!conflict) {
				mTAsInCategory.add(newFilterOption);
			}
		}
	}
	
	/**
	 * Returns the internal list itself, so changes made through it alter this object.
	 */
	public List<FilterOptionForTA> getAllTAsInCategory() {
		return mTAsInCategory;
	}
	
	public Set<ProcessClass> getProcessClasses() {
		return mProcessClasses;
	}
	
	public TACategories getTaCategory() {
		return mTACategory;
	}
	
	List<FilterOptionForTA> getTAsInCategoryFor(Class<? extends TA> pTAClass) {
		
		final List<FilterOptionForTA> result = new ArrayList<> ();
		
		// Only SWDeleteTA and SWDeployTA classes can have options here; null or any other class
		// yields an empty list.
		if (pTAClass == null || (!pTAClass.equals(SWDeleteTA.class) && !pTAClass.equals(SWDeployTA.class))) {
			return result;
		}
		
		for (FilterOptionForTA current : getAllTAsInCategory()) {
			if (current.getTA().getClass().equals(pTAClass)) {
				result.add(current);
			}
		}
		
		return result;
	}
	
	/**
	 * The TA must not be null, since its runtime class is read directly.
	 */
	public List<FilterOptionForTA> getTAsInCategoryFor(TA pTAToBeSearched) {
		return getTAsInCategoryFor(pTAToBeSearched.getClass());
	}
	
	public ActionValues getValue() {
		return mValue;
	}
	
	boolean hasDefaultValuesOnly() {
		// The category is not part of this check, and the value is compared by reference with
		// EMPTY.
		return getProcessClasses().isEmpty() && getValue() == ActionValues.EMPTY && getAllTAsInCategory().isEmpty();
	}
	
	boolean hasFilterOptions(Class<? extends TA> pTAClass) {
		return !getTAsInCategoryFor(pTAClass).isEmpty();
	}
	
	static List<FilterOptionsForTACategories> copy(@Nonnull List<FilterOptionsForTACategories> pToCopy) {
		
		final List<FilterOptionsForTACategories> result = new ArrayList<> ();
		
		if (pToCopy == null || pToCopy.isEmpty()) {
			return result;
		}
		
		for (FilterOptionsForTACategories current : pToCopy) {
			// Each element gets a new container and new collections through the constructor, which
			// also re-runs validation, but the FilterOptionForTA entries themselves are shared
			// with the source.
			result.add(new FilterOptionsForTACategories(current.getTaCategory(), current.getProcessClasses(), current.getValue(), current.getAllTAsInCategory()));
		}
		
		return result;
	}
}
