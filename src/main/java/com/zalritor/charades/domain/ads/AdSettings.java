/*
 * Holds the ad configuration: a frequency per AdType plus the default ad types, game-screen pacing
 * and hint values. AdSettingsPersister stores it as JSON.
 */
package com.zalritor.charades.domain.ads;

public class AdSettings {
	private int [] frequencies;
	private AdType defaultAd;
	private int adFrequency;
	private int crossHints;
	private int crossLimit;
	private VideoAdType videoAdType;
	private int videoHints;
	
	AdSettings() {
		// One slot per AdType, indexed by AdType.getIndex.
		frequencies = new int[AdType.values().length];
	}
	
	/**
	 * With these values the pipeline becomes one cross ad followed by two StartApp ads, a
	 * game-screen ad comes after six levels, and cross rewards give nothing because the limit is
	 * 0.
	 */
	public static AdSettings defaultSettings() {
		AdSettings result = new AdSettings();
		result.setFrequency(AdType.CROSS, 1);
		result.setFrequency(AdType.START_APP, 2);
		result.setFrequency(AdType.AD_MOB, 0);
		result.setFrequency(AdType.CHARTBOOST, 0);

		result.setDefaultAdType("Chartboost");
		result.setAdFrequency(6);

		result.setCrossHints(0);
        result.setDefaultVideoAdType("vungle");
        result.setVideoHints(2);
        
       
        result.setCrossLimit(0);
		
		return result;
	}
	
	/**
	 * All numbers are zero and the default types are null, so AdManager builds an empty pipeline
	 * from this.
	 */
	public static AdSettings emptySettings() {
		AdSettings result = new AdSettings();
		return result;
	}
	
    public void setFrequency(AdType type, int frequency) {
		frequencies[type.getIndex()] = frequency;
	}

	public int getFrequency(AdType type) {
	    // A null array, which a deserialized object can have, reads as zero for every type.
	    return frequencies == null ? 0 : frequencies[type.getIndex()];
	}
	
	public void  setDefaultAdType(String name) {
		// The lookup ignores case, and an unknown name leaves the default ad null.
		defaultAd = AdType.getAdTypeWithName(name);
	}
	
	public int getAdFrequency() {
		return adFrequency;
	}

	public void setAdFrequency(int adFrequency) {
		this.adFrequency = adFrequency;
	}

	public int getCrossHints() {
		return crossHints;
	}

	public void setCrossHints(int crossHints) {
		this.crossHints = crossHints;
	}

	public int getCrossLimit() {
        return crossLimit;
    }

    public void setCrossLimit(int crossLimit) {
        this.crossLimit = crossLimit;
    }

    public void setDefaultVideoAdType(String name) {
	    videoAdType = VideoAdType.getAdTypeWithName(name);
	}
	
    public int getVideoHints() {
        return videoHints;
    }

    public void setVideoHints(int videoHints) {
        this.videoHints = videoHints;
    }

	public AdType getDefaultAd() {
		return defaultAd;
	}

    public VideoAdType getDefaultVideoType() {
        return videoAdType;
    }
	
	
}
