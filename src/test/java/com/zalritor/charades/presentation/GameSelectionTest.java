/*
 * Tests the category screen: a RecyclerView "fan" of cards, one per GameType, each with a lock
 * mark and a free-round mark, plus the screen each tap opens. CARDS gives the order of the fan and
 * OPEN the types that can be played without buying. bindCard binds one card at a given position
 * without scrolling, and PurchaseTest, ShareTest and SettingsTest reuse it.
 */
package com.zalritor.charades.presentation;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalritor.charades.CharadesTestBase;
import com.zalritor.charades.R;
import com.zalritor.charades.domain.GameType;
import com.zalritor.charades.infrastructure.BeanProvider;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

import static com.zalritor.charades.domain.GameType.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GameSelectionTest extends CharadesTestBase {
    /**
     * The fan repeats this order: position p + 21 shows the same type as p. For example, positions
     * 16 and 37 are both CITIES.
     */
    static final List<GameType> CARDS = Arrays.asList(FOR_KIDS, CELEBRITIES, MOVIES, MUSIC_HITS, ANIMALS,
            SPORT_LEGENDS, JOBS, COUNTRIES, TV, ACTORS, SINGERS_BANDS, SUPERHEROES, CARTOONS, FOOD, CHARACTERS,
            LANDMARKS, CITIES, BRANDS, NINETIES, ADULT, ACTIONS);
    /**
     * These types are unlocked from the start; every other card shows a lock.
     */
    static final List<GameType> OPEN = Arrays.asList(COUNTRIES, MOVIES, CELEBRITIES, MUSIC_HITS, SPORT_LEGENDS,
            ACTIONS, FOR_KIDS, ANIMALS, JOBS);

    /** Binds the card at `position` of the category screen's fan, as the RecyclerView does. */
    static View bindCard(GameSelectionActivity selection, int position) {
        RecyclerView fan = selection.findViewById(R.id.fan);
        RecyclerView.Adapter adapter = fan.getAdapter();
        // A new holder is made on each call, so each call returns its own view, not a recycled
        // one.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(fan, 0);
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void cardsShowTheirLocksAndTapsOpenTheRightScreens() throws Exception {
        Activity menu = launch();
        // The first launch also opens the tutorial. Taking that intent off first lets next() find
        // the selection screen.
        shadowOf(menu).getNextStartedActivity(); // the first-run tutorial
        click(menu, R.id.play_button);
        GameSelectionActivity selection = next(menu, GameSelectionActivity.class);
        assertEquals(View.VISIBLE, selection.findViewById(R.id.unlock_button).getVisibility());

        for (int position = 0; position < CARDS.size(); position++) {
            GameType type = CARDS.get(position);
            boolean open = OPEN.contains(type);
            // Positions are offset by one full pass of CARDS to check the repeated part of the
            // fan.
            View card = bindCard(selection, position + CARDS.size());
            assertEquals(type + " lock", open ? View.INVISIBLE : View.VISIBLE, card.findViewById(R.id.lock_button).getVisibility());
            // Every locked card except ADULT offers a free round.
            boolean offer = !open && type != ADULT;
            assertEquals(type + " free round", offer ? View.VISIBLE : View.INVISIBLE, card.findViewById(R.id.free_round_image).getVisibility());

            // Open cards start GameActivity and locked cards start BuyPackActivity, both with the
            // type in "game_type"; the lock icon of a locked card also opens a screen for that
            // type.
            card.performClick();
            Intent started = shadowOf(selection).getNextStartedActivity();
            assertEquals((open ? GameActivity.class : BuyPackActivity.class).getName(), started.getComponent().getClassName());
            assertEquals(type, started.getSerializableExtra("game_type"));
            if (!open) {
                card.findViewById(R.id.lock_button).performClick();
                assertEquals(type, shadowOf(selection).getNextStartedActivity().getSerializableExtra("game_type"));
            }
        }
        // Positions 0 and 20 are the first and last types, FOR_KIDS and ACTIONS.
        assertEquals(app.getString(R.string.for_kids), ((TextView) bindCard(selection, 0).findViewById(R.id.card_title)).getText().toString());
        assertEquals(app.getString(R.string.actions_description), ((TextView) bindCard(selection, 20).findViewById(R.id.card_description)).getText().toString());

        click(selection, R.id.unlock_button);
        assertEquals(BuyAllActivity.class.getName(), shadowOf(selection).getNextStartedActivity().getComponent().getClassName());

        // A newly built screen is used because the original one was created before the unlock. The
        // unlock button is hidden, and card 16 (CITIES, locked until now) shows no lock.
        BeanProvider.packManagementService().unlockAll();
        GameSelectionActivity allOpen = Robolectric.buildActivity(GameSelectionActivity.class).setup().get();
        assertEquals(View.INVISIBLE, allOpen.findViewById(R.id.unlock_button).getVisibility());
        assertEquals(View.INVISIBLE, bindCard(allOpen, 16).findViewById(R.id.lock_button).getVisibility());

        click(selection, R.id.back_button);
        assertTrue(selection.isFinishing());
    }
}
