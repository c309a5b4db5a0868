/*
 * Tracks which packs are unlocked, which packs were granted a free round, and whether the one-time
 * share unlock was used. All three are read from the persistence service in the constructor; the
 * two collections are stored as Gson JSON and written back after each change. Sharing takes two
 * steps: setSelectedPackForSharing records the pack, and unlockPackFromSharing then unlocks it and
 * marks sharing as used.
 */
package com.zalritor.charades.application;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalritor.charades.domain.GameType;
import com.zalritor.charades.infrastructure.BeanProvider;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PackManagementService {
    /**
     * Mirrors the persisted flag; setShareAlreadyUsed updates both.
     */
    private boolean shareAlreadyUsed;
    /**
     * Held only in memory and never cleared, so calling unlockPackFromSharing again unlocks the
     * same pack again.
     */
    private GameType sharingGameType;
    /**
     * One entry per GameType; isAvailable unboxes the value, so every type it is asked about needs
     * an entry.
     */
    private Map<GameType, Boolean> packsAvailability;
    private List<GameType> freeRoundGrantedPacks;

    public PackManagementService() {
        shareAlreadyUsed = loadShareAlreadyUsed();
        packsAvailability = loadPersistedAvailability();
    
        // Nothing stored yet: defaults are used, and they are saved only when a later unlock calls
        // saveAvailability.
        if (packsAvailability == null)
        {
            loadDefaultAvailability();
        }

        // On the first run ADULT is the only pack granted a free round, and that starting list is
        // saved at once.
        freeRoundGrantedPacks = loadFreeRoundsGrantedPacks();
        if (freeRoundGrantedPacks == null) {
            freeRoundGrantedPacks = new ArrayList<GameType>();
            freeRoundGrantedPacks.add(GameType.ADULT);
            saveFreeRoundsGrantedPacks();
        }
    }

    /**
     * Nine packs start unlocked and twelve locked, 21 entries in all.
     */
    private void loadDefaultAvailability() {
        packsAvailability = new HashMap<GameType, Boolean>();

          packsAvailability.put(GameType.COUNTRIES, true);
          packsAvailability.put(GameType.NINETIES, false);
          packsAvailability.put(GameType.ADULT, false);
          packsAvailability.put(GameType.CARTOONS, false);
          packsAvailability.put(GameType.MOVIES, true);
          packsAvailability.put(GameType.CITIES, false);
          packsAvailability.put(GameType.CHARACTERS, false);
          packsAvailability.put(GameType.CELEBRITIES, true);
          packsAvailability.put(GameType.TV, false);
          packsAvailability.put(GameType.ACTORS, false);
          packsAvailability.put(GameType.SINGERS_BANDS, false);
          packsAvailability.put(GameType.SUPERHEROES, false);
          packsAvailability.put(GameType.MUSIC_HITS, true);
          packsAvailability.put(GameType.SPORT_LEGENDS, true);
          packsAvailability.put(GameType.BRANDS, false);
          packsAvailability.put(GameType.ACTIONS, true);
          packsAvailability.put(GameType.FOR_KIDS, true);
          packsAvailability.put(GameType.ANIMALS, true);
          packsAvailability.put(GameType.FOOD, false);
          packsAvailability.put(GameType.LANDMARKS, false);
          packsAvailability.put(GameType.JOBS, true);
            
        
    }

    /**
     * Writes the whole map as JSON, so each save replaces the previous value.
     */
    private void saveAvailability() {
        Gson gson = new Gson();
        String stringRepresentation = gson.toJson(packsAvailability);
        BeanProvider.persistenceService().storePackAvailability(stringRepresentation);
    }

    private void saveFreeRoundsGrantedPacks() {
        Gson gson = new Gson();
        String stringRepresentation = gson.toJson(freeRoundGrantedPacks);
        BeanProvider.persistenceService().storeFreeRoundsGrantedPacks(stringRepresentation);
    }

    private HashMap<GameType, Boolean> loadPersistedAvailability() {
        String loaded = BeanProvider.persistenceService().loadPacksAvailability();
        HashMap<GameType, Boolean> available = null;
        // An empty stored string means nothing was saved yet, and the method returns null so the
        // constructor falls back to defaults.
        if (!loaded.isEmpty()) {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic key and value types, so Gson
            // rebuilds GameType keys and Boolean values instead of raw maps.
            Type type = new TypeToken<HashMap<GameType, Boolean>>() {
            }.getType();
            available = gson.fromJson(loaded, type);
        }

        return available;
    }

    private List<GameType> loadFreeRoundsGrantedPacks() {
        String loaded = BeanProvider.persistenceService().loadFreeRoundsGrantedPacks();
        ArrayList<GameType> grantedPacks = null;
        if (!loaded.isEmpty()) {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<GameType>>() {
            }.getType();
            grantedPacks = gson.fromJson(loaded, type);
        }

        return grantedPacks;
    }

    public boolean isAvailable(GameType gameType)
    {
        return packsAvailability.get(gameType);
    }

    /**
     * A null type changes nothing and writes nothing.
     */
    public void unlockPack(GameType result) {
        if (result != null)
        {
            packsAvailability.put(result, true);
            saveAvailability();
        }
    }

    /**
     * Replaces the map with every type set to true, then saves it.
     */
    public void unlockAll() {
        packsAvailability = new HashMap<GameType, Boolean>();

        packsAvailability.put(GameType.COUNTRIES, true);
        packsAvailability.put(GameType.NINETIES, true);
        packsAvailability.put(GameType.ADULT, true);
        packsAvailability.put(GameType.CARTOONS, true);
        packsAvailability.put(GameType.MOVIES, true);
        packsAvailability.put(GameType.CITIES, true);
        packsAvailability.put(GameType.CHARACTERS, true);
        packsAvailability.put(GameType.CELEBRITIES, true);
        packsAvailability.put(GameType.TV, true);
        packsAvailability.put(GameType.ACTORS, true);
        packsAvailability.put(GameType.SINGERS_BANDS, true);
        packsAvailability.put(GameType.SUPERHEROES, true);
        packsAvailability.put(GameType.MUSIC_HITS, true);
        packsAvailability.put(GameType.SPORT_LEGENDS, true);
        packsAvailability.put(GameType.BRANDS, true);
        packsAvailability.put(GameType.ACTIONS, true);
        packsAvailability.put(GameType.FOR_KIDS, true);
        packsAvailability.put(GameType.ANIMALS, true);
        packsAvailability.put(GameType.FOOD, true);
        packsAvailability.put(GameType.LANDMARKS, true);
        packsAvailability.put(GameType.JOBS, true);
        
        saveAvailability();
    }

    public boolean isFreeRoundGranted(GameType type) {
        return freeRoundGrantedPacks.contains(type);
    }

    /**
     * The type is appended without a duplicate check; a repeat grant only adds another entry, and
     * isFreeRoundGranted still answers true.
     */
    public void setFreeRoundGranted(GameType type)
    {
        if (type != null) {
            freeRoundGrantedPacks.add(type);
            saveFreeRoundsGrantedPacks();
        }
    }

    private boolean loadShareAlreadyUsed() {
        return BeanProvider.persistenceService().loadShareAlreadyUsed();
    }

    public boolean isShareAlreadyUsed() {
        return shareAlreadyUsed;
    }

    public void setShareAlreadyUsed(boolean shareAlreadyUsed) {
        this.shareAlreadyUsed = shareAlreadyUsed;
        BeanProvider.persistenceService().storeShareAlreadyUsed(shareAlreadyUsed);
    }

    /**
     * True when at least one pack is still locked, e.g. right after the defaults load; false after
     * unlockAll.
     */
    public boolean hasLockedPacks() {
        for (boolean gameAvailable : packsAvailability.values())
        {
            if (!gameAvailable)
                return true;
        }

        return false;
    }

    public void setSelectedPackForSharing(GameType selectedPack) {
        this.sharingGameType = selectedPack;
    }

    /**
     * Returns null, and changes nothing, when no pack was selected; otherwise it unlocks that
     * pack, sets the share flag and returns the same type.
     */
    public GameType unlockPackFromSharing() {
        if (sharingGameType != null) {
            unlockPack(sharingGameType);
            setShareAlreadyUsed(true);
        }

        return sharingGameType;
    }
}
