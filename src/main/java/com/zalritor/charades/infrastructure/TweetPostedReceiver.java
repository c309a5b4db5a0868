package com.zalritor.charades.infrastructure;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalritor.charades.domain.GameType;
import com.zalritor.charades.infrastructure.events.UnlockPackFromTwitterEvent;

/**
 * Receives the Twitter composer's "tweet posted" broadcast and unlocks the pack chosen for
 * sharing.
 */
public class TweetPostedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null result means no pack was unlocked, and then no event is posted.
        GameType gameType = BeanProvider.packManagementService().unlockPackFromSharing();
        if (gameType != null) {
            BeanProvider.eventBus().post(new UnlockPackFromTwitterEvent(gameType));
        }
    }
}
