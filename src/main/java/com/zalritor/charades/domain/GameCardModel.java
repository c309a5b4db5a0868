/*
 * Holds the data for one game card: a GameType category plus three int resource IDs for its title,
 * description and icon, all fixed at construction. It implements Parcelable so a card can be
 * passed between Android components, and the parceled form carries the titleID int only.
 */
package com.zalritor.charades.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class GameCardModel implements Parcelable {
    private GameType type;
    private int titleID;
    private int descriptionID;
    private int iconID;
    
    public GameType getType() {
        return type;
    }

    public int getTitleID() {
        return titleID;
    }

    public int getDescriptionID() {
        return descriptionID;
    }

    public int getIconID() {
        return iconID;
    }

    public GameCardModel(GameType type, int title, int description, int iconID) {
        this.type = type;
        this.titleID = title;
        this.descriptionID = description;
        this.iconID = iconID;
    }
    
	public static final Parcelable.Creator<GameCardModel> CREATOR
    = new Parcelable.Creator<GameCardModel>() {
        public GameCardModel createFromParcel(Parcel in) {
            return new GameCardModel(in);
        }

        public GameCardModel[] newArray(int size) {
            return new GameCardModel[size];
        }
    };
    
    /**
     * Reads back the single int that writeToParcel writes, so the two must keep the same fields in
     * the same order.
     */
    private GameCardModel(Parcel in) {
        titleID = in.readInt();
    }
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int arg1) {
		dest.writeInt(titleID);
	}
}
