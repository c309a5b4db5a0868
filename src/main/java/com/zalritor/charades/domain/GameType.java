/*
 * Lists the game categories, each tied to a display or file name string, and maps such a name back
 * to its category.
 */
package com.zalritor.charades.domain;

public enum GameType{
    COUNTRIES("Countries"), 
    NINETIES("Nineties"), 
    ADULT("Adult"),
    CARTOONS("Cartoons"),
    MOVIES("Movies"), 
    CITIES("Cities"),
    CHARACTERS("Characters"), 
    CELEBRITIES("Celebrities"),
    TV("TV"),
    ACTORS("Actors"),
    SINGERS_BANDS("Singers & Bands"), 
    SUPERHEROES("Superheroes"), 
    MUSIC_HITS("Music Hits"), 
    SPORT_LEGENDS("Sport Legends"), 
    BRANDS("Brands"), 
    ACTIONS("Actions"), 
    FOR_KIDS("For Kids"), 
    ANIMALS("Animals"), 
    FOOD("Food"), 
    LANDMARKS("Landmarks"), 
    JOBS("Jobs"); 
	
	private String level_file_name;
	
	GameType(String level_file_name) {
		this.level_file_name = level_file_name;
	}
	
	/**
	 * Matching ignores case, so "singers & bands" yields SINGERS_BANDS, and a name that matches no
	 * entry, or null, returns null.
	 */
	public static GameType typeWithName(String file_name) {
	    for (GameType cat : GameType.values()) {
	        if(cat.level_file_name.equalsIgnoreCase(file_name)) {
	            return cat;
	        }
	    }
	    return null;
	}
};
