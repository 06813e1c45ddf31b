package com.torvatec.psdz.tasks.extensions.configuration;

import com.torvatec.psdz.common.base.Version;
import com.torvatec.psdz.tasks.base.Task;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlType
@XmlSeeAlso({ Condition.AllOf.class, Condition.OneOf.class, Condition.NoneOf.class, Condition.Exists.class,
		Condition.PSdZVersionCondition.class })

abstract class Condition
{

	@XmlType
	@XmlRootElement(name = "AllOf")
	protected static class AllOf extends ComplexCondition
	{
		protected AllOf()
		{
			// intentional empty default constructor
		}

		/**
		 * With an empty list this returns true, because there is nothing to fail. It stops at the
		 * first condition that is inactive.
		 */
		@Override
		protected boolean isActiveFor(Collection<Task> pTasks, EcuAliasTable pEcuAliasTable)
		{
			for (Condition condition : mConditions)
			{
				if (!condition.isActiveFor(pTasks, pEcuAliasTable))
				{
					return false;
				}
			}
			return true;
		}

	}

	@XmlType
	@XmlRootElement(name = "OneOf")
	protected static class OneOf extends ComplexCondition
	{
		protected OneOf()
		{
			// intentional empty default constructor
		}

		/**
		 * With an empty list this returns false. It stops at the first condition that is active.
		 */
		@Override
		protected boolean isActiveFor(Collection<Task> pTasks, EcuAliasTable pEcuAliasTable)
		{
			for (Condition condition : mConditions)
			{
				if (condition.isActiveFor(pTasks, pEcuAliasTable))
				{
					return true;
				}
			}
			return false;
		}

	}

	@XmlType
	@XmlRootElement(name = "NoneOf")
	protected static class NoneOf extends ComplexCondition
	{
		protected NoneOf()
		{
			// intentional empty default constructor
		}

		/**
		 * With an empty list this returns true. It is false as soon as any child condition is
		 * active.
		 */
		@Override
		protected boolean isActiveFor(Collection<Task> pTasks, EcuAliasTable pEcuAliasTable)
		{
			for (Condition condition : mConditions)
			{
				if (condition.isActiveFor(pTasks, pEcuAliasTable))
				{
					return false;
				}
			}
			return true;
		}

	}

	@XmlType
	@XmlRootElement(name = "Exists")
	protected static class Exists extends Condition
	{

		/**
		 * When the element is absent, FILTER_ALL applies, so the condition holds whenever the
		 * filter yields at least one task.
		 */
		@XmlElementRef
		private TaskFilter mTaskFilter = TaskFilter.FILTER_ALL;

		/**
		 * @return the task reference of this condition which defines the task which must exist
		 */
		TaskFilter getTaskReference()
		{
			return mTaskFilter;
		}

		void setTaskReference(TaskFilter pTaskFilter)
		{
			this.mTaskFilter = pTaskFilter;
		}

		@Override
		protected void inheritEcu(String pEcu)
		{
			mTaskFilter.inheritEcu(pEcu);
		}

		@Override
		protected boolean isActiveFor(Collection<Task> pTasks, EcuAliasTable pEcuAliasTable)
		{
			// True when at least one of the given tasks passes the filter.
			return !mTaskFilter.filter(pTasks, pEcuAliasTable).isEmpty();
		}
	}

	@XmlType
	@XmlRootElement(name = "PSdZVersion")
	protected static class PSdZVersionCondition extends Condition
	{

		@XmlAttribute(name = "atLeast")
		private String mAtLeast;

		@XmlAttribute(name = "atMost")
		private String mAtMost;

		/**
		 * @return the "at least" version attribute of this condition
		 */
		String getAtLeast()
		{
			return mAtLeast;
		}

		void setAtLeast(String pAtLeast)
		{
			this.mAtLeast = pAtLeast;
		}

		/**
		 * @return the "at most" version attribute of this condition
		 */
		String getAtMost()
		{
			return mAtMost;
		}

		void setAtMost(String pAtMost)
		{
			this.mAtMost = pAtMost;
		}
		

		/**
		 * @param pTasks tasks
		 * @param pEcuAliasTable ecu alias table
		 * @return true if the current PSdZ version lies within the configured bounds
		 * @see Condition#isActiveFor(Collection, EcuAliasTable)
		 */
		@Override
		protected boolean isActiveFor(Collection<Task> pTasks, EcuAliasTable pEcuAliasTable)
		{
			// A missing bound counts as fulfilled, so with neither attribute set the condition is
			// always active.
			return atLeastFulfilled() && atMostFulfilled();
		}

		/**
		 * Comparing the current API version with the configured version
		 * 
		 * @return whether we have a new enough PSdZ API
		 */
		private boolean atLeastFulfilled()
		{
			if (null == mAtLeast)
			{
				return true;
			}
			// Patch levels are ignored on both sides. For example, atLeast "3.2.9" is met by a
			// running version of 3.2.0, because both compare as 3.2.
			return Version.valueOf(mAtLeast).withoutPatch().compareTo(getPsdzVersion().withoutPatch()) <= 0;
		}

		/**
		 * Comparing the current API version with the configured version
		 * 
		 * @return whether we have an old enough PSdZ API
		 */
		private boolean atMostFulfilled()
		{
			if (null == mAtMost)
			{
				return true;
			}
			return Version.valueOf(mAtMost).withoutPatch().compareTo(getPsdzVersion().withoutPatch()) >= 0;
		}

		/**
		 * @return the current PSdZ API version
		 */
		Version getPsdzVersion()
		{
			// Integer.parseInt throws NumberFormatException if one of the version constants is not
			// numeric.
			return new Version(Integer.parseInt(com.torvatec.psdz.api.Version.MAJOR),
					Integer.parseInt(com.torvatec.psdz.api.Version.MINOR),
					Integer.parseInt(com.torvatec.psdz.api.Version.PATCH));
		}
	}

	@XmlType
	private abstract static class ComplexCondition extends Condition
	{

		@XmlElementRef
		final List<Condition> mConditions = new ArrayList<Condition>();

		List<Condition> getConditions()
		{
			return Collections.unmodifiableList(mConditions);
		}

		/**
		 * Callers can add conditions through this method, while getConditions exposes only a
		 * read-only view.
		 */
		void add(Condition pCondition)
		{
			this.mConditions.add(pCondition);
		}

		/**
		 * The ECU is passed down to every child condition, and through them to nested complex
		 * conditions and Exists filters.
		 */
		@Override
		protected void inheritEcu(String pEcu)
		{
			for (Condition condition : mConditions)
			{
				condition.inheritEcu(pEcu);
			}
		}
	}

	/** Representing a condition which is always true. */
	public static final Condition TRUE = new Condition()
	{
		@Override
		protected boolean isActiveFor(Collection<Task> pTasks, EcuAliasTable pEcuAliasTable)
		{
			return true;
		}
	};

	Condition()
	{
		// intentional empty default constructor
	}

	/**
	 * method to protrude ecu information by one level. Performs nothing when subclass instance is not a complex
	 * condition.
	 * 
	 * @param pEcu the ecu name to inherit
	 */
	void inheritEcu(@SuppressWarnings("unused") String pEcu) // NOSONAR don't force child classes to override meaningless
	{
	}

	/**
	 * @param pTasks tasks
	 * @param pEcuAliasTable ecu alias table
	 * @return true if this condition is active
	 */
	protected abstract boolean isActiveFor(Collection<Task> pTasks, EcuAliasTable pEcuAliasTable);
}
