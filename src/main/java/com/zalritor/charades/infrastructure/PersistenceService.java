/*
 * Wraps one SharedPreferences file, named after the package and opened in private mode on every
 * call. It gives typed save and load pairs for language, per-game-type word lists, round duration,
 * mute state, pack availability, free-round packs, a share flag and a first-run flag. Strings are
 * stored as given, so any serialization happens in callers. Each load returns a fixed default when
 * its key is absent.
 */
package com.zalritor.charades.infrastructure;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalritor.charades.domain.GameType;

public class PersistenceService {

    /**
     * Word lists append the GameType name to this base key, so each type gets its own entry.
     */
    private final static String WORDS_TAG = "words";
    private final static String LANG_TAG = "language";
    private final static String DURATION_TAG = "duration";
    private final static String MUTE_TAG = "mute";
    private final static String AVAILABILITY_TAG = "availability";
    private final static String FREE_ROUNDS_TAG = "free_rounds";
    private final static String SHARE_USED_TAG = "share_already_used";
    private final static String FIRST_RUN_TAG = "first_run_tag";
    private Context context;

    public PersistenceService(Context context) {
        this.context = context;
    }

    public void saveLanguage(String lang) {
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), context.MODE_PRIVATE);
        sp.edit().putString(LANG_TAG, lang).apply();
    }

    /**
     * Returns null when no language has been saved yet, so callers must handle that case.
     */
    public String loadLanguage() {
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), context.MODE_PRIVATE);
        String retrievedLang = sp.getString(LANG_TAG, null);
        return retrievedLang;
    }

    /**
     * Stores under a key such as "wordsTV" for GameType.TV. It uses commit, which writes
     * synchronously and blocks until done, unlike the apply used by most other setters.
     */
    public void saveWords(String serializedWords, GameType gameType) {
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), context.MODE_PRIVATE);
        sp.edit().putString(WORDS_TAG + gameType.name(), serializedWords).commit();
    }

    public String retrieveWords(GameType gameType) {
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), context.MODE_PRIVATE);
        // An empty string, not null, means no words are stored for this type.
        String finalwords = sp.getString(WORDS_TAG + gameType.name(), "");

        return finalwords;
    }

    public void clearWords(GameType gameType) {
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), context.MODE_PRIVATE);
        // Removing the key makes retrieveWords fall back to the empty string. This is committed
        // synchronously, like saveWords.
        sp.edit().remove(WORDS_TAG + gameType.name()).commit();
    }

    public void saveDuration(int duration) {
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), context.MODE_PRIVATE);
        sp.edit().putInt(DURATION_TAG, duration).apply();
    }

    public int loadDuration() {
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), context.MODE_PRIVATE);
        // Defaults to 60 when no duration was ever saved. Values are stored as given, with no
        // range check.
        int duration = sp.getInt(DURATION_TAG, 60);

        return duration;
    }

    public void saveMuteState(boolean mute) {
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), context.MODE_PRIVATE);
        sp.edit().putBoolean(MUTE_TAG, mute).apply();
    }

    public boolean loadMuteState() {
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), context.MODE_PRIVATE);
        boolean mute = sp.getBoolean(MUTE_TAG, false);

        return mute;
    }

    public void storePackAvailability(String packsAvailability) {
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), context.MODE_PRIVATE);
        sp.edit().putString(AVAILABILITY_TAG, packsAvailability).apply();
    }

    public String loadPacksAvailability() {
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), context.MODE_PRIVATE);
        // Returns an empty string when nothing was stored. Parsing the availability text is left
        // to callers.
        String availability = sp.getString(AVAILABILITY_TAG, "");

        return availability;
    }

    /**
     * Writes under the free-rounds key, which is a separate entry from the pack availability
     * despite the parameter name.
     */
    public void storeFreeRoundsGrantedPacks(String packsAvailability) {
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), context.MODE_PRIVATE);
        sp.edit().putString(FREE_ROUNDS_TAG, packsAvailability).apply();
    }

    public String loadFreeRoundsGrantedPacks() {
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), context.MODE_PRIVATE);
        String availability = sp.getString(FREE_ROUNDS_TAG, "");

        return availability;
    }

    public boolean loadShareAlreadyUsed() {
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), context.MODE_PRIVATE);
        boolean shareAlreadyUsed = sp.getBoolean(SHARE_USED_TAG, false);

        return shareAlreadyUsed;
    }

    public void storeShareAlreadyUsed(boolean shareAlreadyUsed) {
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), context.MODE_PRIVATE);
        sp.edit().putBoolean(SHARE_USED_TAG, shareAlreadyUsed).apply();
    }

    /**
     * Works as a read-and-clear flag. The first call on fresh preferences returns true and stores
     * false, so every later call, even in the same session, returns false. Call it once and keep
     * the result if several places need it.
     */
    public boolean isFirstRun() {
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), context.MODE_PRIVATE);
        boolean firstRun = sp.getBoolean(FIRST_RUN_TAG, true);

        if (firstRun) {
            sp.edit().putBoolean(FIRST_RUN_TAG, false).apply();
        }

        return firstRun;
    }
}
