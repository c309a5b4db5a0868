/*
 * Robolectric tests play a charades round in GameActivity by touching the screen halves and
 * feeding fake sensor tilts, then read the word, countdown and background colour off the screen.
 * The static helpers startRound, touch, tilt and text are reused by SettingsTest. Each test starts
 * the activity with a game type and a free-round flag as extras and waits for a word from the
 * MOVIES list before marking words. Robolectric only records activities that are started, so the
 * summary screen is built from its recorded intent, and its result is handed back to the game with
 * receiveResult.
 */
package com.zalritor.charades.presentation;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalritor.charades.CharadesTestBase;
import com.zalritor.charades.R;
import com.zalritor.charades.domain.GameType;
import com.zalritor.charades.domain.PlayedWord;
import com.zalritor.charades.infrastructure.BeanProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSensor;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GameRoundTest extends CharadesTestBase {
    /**
     * These are Robolectric sensor objects and no hardware sits behind them; they only label the
     * fake events that tilt builds.
     */
    private static final Sensor ACCELEROMETER = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    private static final Sensor MAGNETOMETER = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);

    /**
     * setup() takes the activity through create, start and resume, so the round screen is live
     * before the first assertion.
     */
    static GameActivity startRound(GameType type, boolean freeRound) {
        Intent intent = new Intent().putExtra("game_type", type).putExtra("free_round", freeRound);
        return Robolectric.buildActivity(GameActivity.class, intent).setup().get();
    }

    /**
     * Only a single ACTION_DOWN at (1,1) reaches the view, with no ACTION_UP; the tests assert on
     * the screen straight after this event.
     */
    static void touch(GameActivity game, int halfId) {
        game.findViewById(halfId).dispatchTouchEvent(
                MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    /** One accelerometer and one magnetometer reading with the screen at `degrees` from lying face up. */
    static void tilt(GameActivity game, double degrees) {
        // The angle splits 9.81 of gravity between y and z. For example, 0° is face up (z=9.81),
        // 90° is upright (y=9.81), 120° gives y≈8.50 and z≈-4.91, 150° gives y≈4.91 and z≈-8.50,
        // and 20° gives y≈3.36 and z≈9.22.
        double radians = Math.toRadians(degrees);
        float[] gravity = {0, (float) (9.81 * Math.sin(radians)), (float) (9.81 * Math.cos(radians))};
        game.onSensorChanged(SensorEventBuilder.newBuilder(ACCELEROMETER, gravity).build());
        // The magnetic reading is the same on every call and always follows the accelerometer one,
        // so only the tilt angle changes from call to call.
        game.onSensorChanged(SensorEventBuilder.newBuilder(MAGNETOMETER, new float[]{30, 0, 0}).build());
    }

    static String text(GameActivity game, int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    static int background(GameActivity game) {
        // The cast assumes the root layout's background is a plain colour.
        return ((ColorDrawable) game.findViewById(R.id.root_layout).getBackground()).getColor();
    }

    /**
     * The MOVIES word list tells a real word apart from prompts such as "get ready".
     */
    private List<String> movies() {
        return BeanProvider.gameLoadingService().getLevels().get(GameType.MOVIES);
    }

    private void waitForWord(GameActivity game) throws InterruptedException {
        waitFor("a word", () -> movies().contains(text(game, R.id.text_place_forehead)));
    }

    @Test
    public void roundByTouchesEndsInTheSummary() throws Exception {
        // A 2-second round makes the summary arrive soon after the three marks below.
        BeanProvider.gameService().setDuration(2);
        GameActivity game = startRound(GameType.MOVIES, false);
        assertEquals(app.getString(R.string.place_on_forehead), text(game, R.id.text_place_forehead));

        // On the "place on forehead" prompt, a touch on the right half starts the round, and "get
        // ready" shows before the first word together with the beep.
        touch(game, R.id.root_right);
        assertEquals(app.getString(R.string.get_ready), text(game, R.id.text_place_forehead));
        waitForWord(game);
        assertTrue(soundPlayed(R.raw.beep));
        String first = text(game, R.id.text_place_forehead);

        // During a round the left half marks the word correct: the text becomes "Correct", the
        // background turns green (0xFF2ECC71) and the success sound plays. The next word shows 500
        // ms later.
        touch(game, R.id.root_left);
        assertEquals(app.getString(R.string.correct), text(game, R.id.text_place_forehead));
        assertEquals(0xFF2ECC71, background(game));
        assertTrue(soundPlayed(R.raw.success));
        idleFor(500);
        String second = text(game, R.id.text_place_forehead);

        // The right half passes the word: the text becomes "Pass" and the background turns red
        // (0xFFE74C3C).
        touch(game, R.id.root_right);
        assertEquals(app.getString(R.string.pass), text(game, R.id.text_place_forehead));
        assertEquals(0xFFE74C3C, background(game));
        idleFor(500);
        String third = text(game, R.id.text_place_forehead);
        // Putting the three shown words in a set and counting 3 proves that none repeated in this
        // round.
        assertEquals(3, new java.util.HashSet<>(java.util.Arrays.asList(first, second, third)).size());

        // The peek leaves the recorded intent in place, so getNextStartedActivityForResult below
        // can still take it.
        waitFor("the summary", () -> shadowOf(game).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        SummaryActivity summary = Robolectric.buildActivity(SummaryActivity.class, started.intent).setup().get();
        LinearLayout words = summary.findViewById(R.id.words_layout);
        waitFor("the played words", () -> words.getChildCount() == 3);
        String[] expected = {first, second, third};
        // The summary lists the words in the order they were played: the correct word in white and
        // the passed ones in 0xFFBF4129. The final score of 1 counts only the correct word.
        int[] colours = {0xFFFFFFFF, 0xFFBF4129, 0xFFBF4129};
        for (int i = 0; i < 3; i++) {
            TextView row = (TextView) words.getChildAt(i);
            assertEquals(expected[i], row.getText().toString());
            assertEquals(colours[i], row.getCurrentTextColor());
        }
        assertEquals(app.getString(R.string.final_score) + ": 1", ((TextView) summary.findViewById(R.id.title)).getText().toString());

        assertEquals(android.view.View.VISIBLE, summary.findViewById(R.id.restart_button).getVisibility());
        click(summary, R.id.restart_button);
        // Passing the summary's result code back by hand makes the game start over at the forehead
        // prompt instead of finishing.
        shadowOf(game).receiveResult(started.intent, shadowOf(summary).getResultCode(), null);
        assertFalse(game.isFinishing());
        assertEquals(app.getString(R.string.place_on_forehead), text(game, R.id.text_place_forehead));
    }

    /**
     * Tilt rules: tipping forward to 150° marks a word correct and tipping back to 20° passes it,
     * but only after the screen has come back upright in between. A single reading at 120° changes
     * nothing. Each position after that is sent twice before the test asserts anything.
     */
    @Test
    public void tiltsMarkWordsOnlyAfterTheScreenWasUpright() throws Exception {
        GameActivity game = startRound(GameType.MOVIES, false);
        // Holding the screen upright starts the round just as a touch does, and the default
        // countdown is 60.
        tilt(game, 90);
        assertEquals(app.getString(R.string.get_ready), text(game, R.id.text_place_forehead));
        waitForWord(game);
        assertEquals("60", text(game, R.id.count_down));

        tilt(game, 120); // almost forward: nothing yet
        assertTrue(movies().contains(text(game, R.id.text_place_forehead)));
        tilt(game, 150);
        tilt(game, 150);
        assertEquals(app.getString(R.string.correct), text(game, R.id.text_place_forehead));
        // Going from 150° straight to 20° must not pass the word. After that, coming upright shows
        // the next word, and only the 20° reached from upright passes it.
        tilt(game, 20); // straight to the other side, not through upright: no pass
        tilt(game, 20);
        tilt(game, 90);
        tilt(game, 90);
        assertTrue(movies().contains(text(game, R.id.text_place_forehead)));
        tilt(game, 20);
        tilt(game, 20);
        assertEquals(app.getString(R.string.pass), text(game, R.id.text_place_forehead));

        // Only two marks are recorded, a correct one and then a pass, so the first readings at 20°
        // added nothing.
        List<PlayedWord> played = BeanProvider.gameService().getPlayedWords();
        assertEquals(2, played.size());
        assertTrue(played.get(0).isCorrect());
        assertFalse(played.get(1).isCorrect());
        game.onBackPressed();
    }

    /**
     * After a 1-second round the game receives RESTART. Touching while the screen is held at 20°
     * starts a 60-second round, but after 3 seconds the "hold vertical to continue" hint is shown.
     * Only an upright tilt brings a word, and it must differ from the last word of the round
     * before.
     */
    @Test
    public void aRestartedRoundStartedAwayFromUprightWaitsForANewWord() throws Exception {
        BeanProvider.gameService().setDuration(1);
        GameActivity game = startRound(GameType.MOVIES, false);
        tilt(game, 90);
        waitForWord(game);
        String last = text(game, R.id.text_place_forehead);
        waitFor("the summary", () -> shadowOf(game).peekNextStartedActivityForResult() != null);
        // The duration is raised before RESTART arrives, so the new round's countdown reads 60,
        // which is the value the wait below looks for.
        BeanProvider.gameService().setDuration(60);
        shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivityForResult().intent, GameActivity.RESTART, null);

        tilt(game, 20);
        tilt(game, 20);
        touch(game, R.id.root_right);
        waitFor("the new round", () -> text(game, R.id.count_down).equals("60"));
        idleFor(3000);
        assertEquals(android.view.View.VISIBLE, game.findViewById(R.id.hold_vertical_to_continue).getVisibility());
        tilt(game, 90);
        tilt(game, 90);
        assertTrue(movies().contains(text(game, R.id.text_place_forehead)));
        assertNotEquals(last, text(game, R.id.text_place_forehead));
        game.onBackPressed();
    }
}
