/*
 * Event carrying the GameType given when it was created, read back through getGameType.
 */
package com.zalritor.charades.infrastructure.events;

import com.zalritor.charades.domain.GameType;

public class UnlockPackFromTwitterEvent {

    private GameType gameType;

    public UnlockPackFromTwitterEvent(GameType gameType) {
        this.gameType = gameType;
    }

    public GameType getGameType() {
        return gameType;
    }
}
