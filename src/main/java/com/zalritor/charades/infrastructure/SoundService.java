/*
 * Loads a fixed set of nine raw sound resources into a two-stream SoundPool and plays them unless
 * sound is switched off. The pool and the map from resource id to pool sound id are static, so all
 * instances share them and each constructor rebuilds them. The enabled flag belongs to each
 * instance and is read from and written back to the persistence service as its inverse, a mute
 * flag.
 */
package com.zalritor.charades.infrastructure;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.zalritor.charades.R;

import java.util.HashMap;

public class SoundService {

    private Context context;
    private static SoundPool soundPool;
    private static HashMap soundPoolMap;
    private boolean soundEnabled;

    public static final int sBeep = R.raw.beep;

    public static final int sCount1 = R.raw.count1;

    public static final int sCount2 = R.raw.count2;

    public static final int sEnd = R.raw.end;

    public static final int sFail = R.raw.fail;

    public static final int sLetterTap = R.raw.letter_tap;

    public static final int sStart = R.raw.start;

    public static final int sSuccess = R.raw.success;

    public static final int sTap = R.raw.tap;

    public SoundService(Context context) {
        this.context = context;
        initSounds();
    }

    public void initSounds() {
        // Reading the stored mute state goes through setSoundEnabled, which writes the same value
        // straight back.
        restoreMuteState();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            soundPool = new SoundPool.Builder()
                    .setMaxStreams(2)
                    .build();
        } else {
            soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 100);
        }
        // Keys are the R.raw ids declared above, values the ids SoundPool.load returns, which play
        // needs instead of resource ids.
        soundPoolMap = new HashMap(9);

        soundPoolMap.put(sBeep, soundPool.load(context, sBeep, 1));
        soundPoolMap.put(sCount1, soundPool.load(context, sCount1, 1));
        soundPoolMap.put(sCount2, soundPool.load(context, sCount2, 1));
        soundPoolMap.put(sEnd, soundPool.load(context, sEnd, 1));
        soundPoolMap.put(sFail, soundPool.load(context, sFail, 1));
        soundPoolMap.put(sLetterTap, soundPool.load(context, sLetterTap, 1));
        soundPoolMap.put(sStart, soundPool.load(context, sStart, 1));
        soundPoolMap.put(sSuccess, soundPool.load(context, sSuccess, 1));
        soundPoolMap.put(sTap, soundPool.load(context, sTap, 1));
    }

    public void playSound(int soundID) {

        if (isSoundEnabled()) {
            if (soundPool == null || soundPoolMap == null) {
                // Rebuilds the pool if the static fields are null; initSounds also reloads the
                // mute state.
                initSounds();
            }
            float volume = 1;
            // soundID must be one of the nine constants; any other id gets null from the map, and
            // unboxing it throws NullPointerException.
            soundPool.play((Integer) soundPoolMap.get(soundID), volume, volume, 1, 0, 1f);
        }
    }

    public boolean isSoundEnabled() {
        return soundEnabled;
    }

    private void setSoundEnabled(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
        saveMuteState();
    }

    public void toggleSound() {
        setSoundEnabled(!soundEnabled);
    }

    private void saveMuteState() {
        // Stored as a mute flag, the inverse of soundEnabled.
        BeanProvider.persistenceService().saveMuteState(!soundEnabled);
    }

    private void restoreMuteState() {
        setSoundEnabled(!BeanProvider.persistenceService().loadMuteState());
    }
}
