/*
 * Names the four ad networks, and each index is that network's slot in the frequency array of
 * AdSettings.
 */
package com.zalritor.charades.domain.ads;

public enum AdType {
    CROSS(0, "cross"),
    START_APP(1, "startapp"),
    AD_MOB(2, "admob"),
    CHARTBOOST(3,"chartboost");
    
    private int index;
    private String name;
    
    private AdType(int index, String name) {
    	this.index = index;
    	this.name = name;
    }
    
    public int getIndex() {
    	return index;
    }
    
    /**
     * Matching on the lowercase name ignores case, and no match, including null, returns null.
     */
    public static AdType getAdTypeWithName(String name) {
    	for (AdType type: AdType.values()) {
    		if (type.name.equalsIgnoreCase(name)) {
    			return type;
    		}
    	}
    	
    	return null;
    }
}
