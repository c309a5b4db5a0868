/*
 * Names the two video ad providers by their lowercase keys.
 */
package com.zalritor.charades.domain.ads;

public enum VideoAdType {
    VUNGLE("vungle"),
    AD_COLONY("adcolony");
    
    private String name;
    
    private VideoAdType(String name) {
        this.name = name;
    }
    
    /**
     * The lookup by key ignores case, and an unknown or null name returns null.
     */
    public static VideoAdType getAdTypeWithName(String name) {
        for (VideoAdType type: VideoAdType.values()) {
            if (type.name.equalsIgnoreCase(name)) {
                return type;
            }
        }
        return null;
    }
}
