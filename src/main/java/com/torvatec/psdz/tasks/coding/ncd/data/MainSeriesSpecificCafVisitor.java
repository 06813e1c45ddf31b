package com.torvatec.psdz.tasks.coding.ncd.data;

/**
 * This visitor is used to traverse the hierarchy of Info Data Group, Functions
 * and Condition Parameters of an NCD file
 * 
 * 
 */
public abstract class MainSeriesSpecificCafVisitor {

	/**
	 * Visit method used for Condition Parameters
	 */
	public void visit(AbstractConditionParameter pParameter, ActivatingCondition pCondition) {

	}

	/**
	 * Visit method used for Caf object
	 */
	public void visit(CafExternal pCaf) {
	}

	/**
	 * Visit method used for Function Groups
	 */
	public void visit(DataGroupExternal pGroup, ActivatingCondition pCondition) {
	}

	/**
	 * Visit method used for Function Blocks
	 */
	public void visit(FunctionExternal pFunction) {

	}
}
