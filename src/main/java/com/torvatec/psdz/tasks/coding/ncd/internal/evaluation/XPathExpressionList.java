package com.torvatec.psdz.tasks.coding.ncd.internal.evaluation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Liste mit jeweils eindeutig identifizierbaren XPath Ausdruecken samt
 * optionaler Bedingungsausdruecke.
 * <p>
 * Ausdruecke ohne Bedingung werden nur einmal aufgenommen; ein erneutes
 * Hinzufuegen liefert den bestehenden Eintrag.
 * </p>
 */
class XPathExpressionList {

	/**
	 * Eintrag mit einem XPath Ausdruck, einer eindeutigen ID sowie optional
	 * der ID eines Bedingungsausdrucks (0, wenn keine Bedingung existiert).
	 */
	protected static class Entry {

		private final String mExpression;
		private final int mId;
		private final int mConditionId;

		/**
		 * Erzeuge einen neuen Eintrag.
		 * 
		 * @param pExpression
		 *            XPath Ausdruck
		 * @param pId
		 *            eindeutige ID ueber die ein Element identifizierbar und
		 *            indexiert wird
		 * @param pConditionId
		 *            ID des Bedingungsausdrucks, 0 ohne Bedingung
		 */
		protected Entry(String pExpression, int pId, int pConditionId) {
			this.mExpression = pExpression;
			this.mId = pId;
			this.mConditionId = pConditionId;
		}

		@Override
		public boolean equals(Object pObj) {
			if (this == pObj) {
				return true;
			}
			if (!(pObj instanceof Entry)) {
				return false;
			}
			Entry other = (Entry) pObj;
			if (this.mExpression == null) {
				if (other.mExpression != null) {
					return false;
				}
			} else if (!this.mExpression.equals(other.mExpression)) {
				return false;
			}
			if (this.mId != other.mId) {
				return false;
			}
			if (this.mConditionId != other.mConditionId) {
				return false;
			}
			return true;
		}

		protected int getConditionId() {
			return this.mConditionId;
		}

		/**
		 * Accessor fuer den XPath Ausdruck
		 * 
		 * @return String mit dem XPath Ausdruck
		 */
		protected String getExpression() {
			return this.mExpression;
		}

		/**
		 * Accessor fuer die eindeutige Identifikation
		 * 
		 * @return Eindeutige Id fuer dieses Objekt
		 */
		protected int getId() {
			return this.mId;
		}

		/**
		 * Existiert ein Bedingungsausdruck?
		 *
		 * @return True, wenn ein Bedingungsausdruck existiert; false sonst
		 */
		protected boolean hasCondition() {
			return this.mConditionId > 0;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((this.mExpression == null) ? 0 : this.mExpression.hashCode());
			result = prime * result + this.mConditionId;
			result = prime * result + this.mId;
			return result;
		}

		@Override
		public String toString() {
			return "Entry [expression=" + mExpression + ", id=" + mId + ", conditionId=" + mConditionId + "]";
		}

	}

	private final List<Entry> mEntries = new ArrayList<Entry>();
	private final Map<Integer, Entry> mEntriesById = new HashMap<Integer, Entry>();
	/**
	 * Only unconditioned entries are deduplicated by expression; conditioned ones always get a new
	 * entry.
	 */
	private final Map<String, Entry> mEntriesWithoutConditionByExpression = new HashMap<String, Entry>();

	/**
	 * Naechste zu vergebende ID
	 */
	private int mNextId = 1;

	/**
	 * Fuege einen neuen Ausdruck in die Liste ein
	 * 
	 * @param pExpression
	 *            XPath Ausdruck
	 * @return Eintrag, bestehend aus ID und XPath Ausdruck
	 */
	protected Entry addExpression(String pExpression) {
		// Adding an existing unconditioned expression returns the existing entry and consumes no
		// new ID.
		Entry e = this.mEntriesWithoutConditionByExpression.get(pExpression);
		if (e == null) {
			e = createEntry(pExpression);
			this.mEntries.add(e);
			this.mEntriesById.put(Integer.valueOf(e.getId()), e);
			this.mEntriesWithoutConditionByExpression.put(e.getExpression(), e);
		}
		return e;
	}

	/**
	 * Fuege einen neuen Ausdruck mit einer Bedingung in die Liste ein
	 * 
	 * @param pExpression
	 *            XPath Ausdruck
	 * @param pCondition
	 *            Bedingungsausdruck
	 * @return Eintrag, bestehend aus ID, Ausdruck und ID der Bedingung
	 */
	protected Entry addExpressionWithCondition(String pExpression, String pCondition) {
		// The condition is added as an unconditioned expression first, so it gets a lower ID and
		// is reused if already present; e.g. condition id 4, expression id 5.
		Entry conditionEntry = addExpression(pCondition);
		Entry e = createEntry(pExpression, conditionEntry.getId());
		this.mEntries.add(e);
		this.mEntriesById.put(Integer.valueOf(e.getId()), e);
		return e;
	}

	/**
	 * Entferne alle XPath Ausdruecke sowie deren IDs aus der Liste.
	 * 
	 */
	protected void clear() {
		this.mEntries.clear();
		this.mEntriesById.clear();
		this.mEntriesWithoutConditionByExpression.clear();
		// IDs restart at 1 after clear, so entries from before the clear must no longer be looked
		// up.
		this.mNextId = 1;
	}

	private Entry createEntry(String pExpression) {
		return createEntry(pExpression, 0);
	}

	private Entry createEntry(String pExpression, int pConditionId) {
		Entry e = new Entry(pExpression, this.mNextId, pConditionId);
		++this.mNextId;
		return e;
	}

	/**
	 * @return Liste der eindeutig identifizierbaren XPath Ausdruecke
	 */
	protected List<Entry> getEntries() {
		// Read-only view; it reflects later additions and clear.
		return Collections.<Entry>unmodifiableList(this.mEntries);
	}

	/**
	 * Entnehme einen XPath Ausdruck anhand seiner ID
	 * 
	 * @param pId
	 *            ID des Eintrags
	 * @return Eintrag mit dem XPath Ausdruck
	 */
	protected Entry getEntry(int pId) {
		// Returns null for unknown IDs.
		return this.mEntriesById.get(Integer.valueOf(pId));
	}

}
