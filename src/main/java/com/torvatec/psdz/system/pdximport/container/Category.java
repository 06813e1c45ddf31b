/*
 * Maps category names to constants; parse needs an exact, case-sensitive match and returns UNKNOWN
 * otherwise.
 */
package com.torvatec.psdz.system.pdximport.container;

public enum Category {
	TEMPLATE("Template"),
	ODXDATA("ODX-DATA"),
	UNKNOWN("Unkown");
	
	private final String mName;
	
	Category(String pName){
		mName = pName;
	}
	
	public String getName(){
		return mName;
	}
	
	public static Category parse(String pName){
		for(Category status : Category.values()){
			if(status.getName().equals(pName)) return status;
		}
		return UNKNOWN;
	}

}
