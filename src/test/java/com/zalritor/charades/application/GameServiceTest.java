/*
 * Checks GameService against the real encrypted word packs. Every pack must load with at least
 * five words. Drawing must walk a whole pack without repeats and then refill it mid-round. The
 * words left in a pack must survive an app restart.
 */
package com.zalritor.charades.application;

import com.zalritor.charades.CharadesTestBase;
import com.zalritor.charades.domain.GameType;
import com.zalritor.charades.infrastructure.BeanProvider;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class GameServiceTest extends CharadesTestBase {

    private List<String> pack(GameType type) {
        return BeanProvider.gameLoadingService().getLevels().get(type);
    }

    @Test
    public void everyPackLoadsFromTheEncryptedLevels() {
        for (GameType type : GameType.values()) {
            assertTrue(type + " has words", pack(type).size() >= 5);
        }
        // The first music word starts with a double quote, so decoding the levels must keep
        // punctuation.
        assertTrue(pack(GameType.MUSIC_HITS).get(0).startsWith("\""));
    }

    @Test
    public void wordsDoNotRepeatUntilThePackIsUsedUpThenItRefillsMidRound() throws Exception {
        GameService game = BeanProvider.gameService();
        int size = pack(GameType.FOOD).size();
        game.startGame(GameType.FOOD, false);
        Set<String> drawn = new HashSet<>();
        // Drawing exactly as many words as the pack holds must give each word once; registering
        // each one as correct makes score and played words count every draw.
        for (int i = 0; i < size; i++) {
            String word = game.getNextWord();
            assertTrue("repeated " + word, drawn.add(word));
            game.registerCorrect(word);
        }
        assertEquals(new HashSet<>(pack(GameType.FOOD)), drawn);

        // One more draw still yields a pack word, and the loaded pack keeps its size, so drawing
        // does not consume the loaded list.
        assertTrue(pack(GameType.FOOD).contains(game.getNextWord()));
        assertEquals(size, pack(GameType.FOOD).size());
        assertEquals(size, game.getPlayedWords().size());
        assertEquals(size, game.getScore());
    }

    @Test
    public void wordsLeftInAPackAreKeptAcrossARestart() throws Exception {
        BeanProvider.gameService().startGame(GameType.JOBS, false);
        List<String> before = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            before.add(BeanProvider.gameService().getNextWord());
        }

        restartApp();
        GameService game = BeanProvider.gameService();
        game.startGame(GameType.JOBS, false);
        // After the restart, the remaining size - 3 draws must all avoid the three words drawn
        // before, so the unused words were kept rather than refilled from the full pack.
        for (int i = 0; i < pack(GameType.JOBS).size() - 3; i++) {
            assertFalse(before.contains(game.getNextWord()));
        }
    }
}
