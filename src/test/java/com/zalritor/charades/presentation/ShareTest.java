/*
 * Tests unlocking a pack by sharing. The Twitter path goes through ShareToTwitterActivity and the
 * Twitter composer. The Facebook path goes through FacebookActivity, whose results are built with
 * the Facebook SDK's NativeProtocol. A successful share unlocks the pack the buy screen was opened
 * for and marks the share as used, after which other buy screens no longer offer either share.
 */
package com.zalritor.charades.presentation;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.facebook.FacebookActivity;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.internal.NativeProtocol;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;
import com.zalritor.charades.CharadesTestBase;
import com.zalritor.charades.R;
import com.zalritor.charades.domain.GameType;
import com.zalritor.charades.infrastructure.BeanProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShareTest extends CharadesTestBase {

    @Test
    public void tweetUnlocksThePackOnce() throws Exception {
        GameSelectionActivity selection = Robolectric.buildActivity(GameSelectionActivity.class).setup().get();
        BuyPackActivity buy = PurchaseTest.openBuyScreen(selection, 16); // Cities
        click(buy, R.id.twitter_tv);
        // After ShareToTwitterActivity returns, the buy screen starts the composer with a Play
        // Store link inside its intent.
        runForResult(buy, ShareToTwitterActivity.class);

        Intent composer = shadowOf(buy).peekNextStartedActivityForResult().intent;
        assertEquals(ComposerActivity.class.getName(), composer.getComponent().getClassName());
        assertTrue(composer.toUri(0).contains("play.google.com"));
        // When the composer returns, CITIES unlocks, the share counts as used and the buy screen
        // finishes with success.
        runForResult(buy, ComposerActivity.class);
        assertTrue(BeanProvider.packManagementService().isAvailable(GameType.CITIES));
        assertTrue(BeanProvider.packManagementService().isShareAlreadyUsed());
        assertEquals(BuyPackActivity.RESULT_SUCCESS_CODE, shadowOf(buy).getResultCode());
        assertTrue(buy.isFinishing());

        ShadowActivity.IntentForResult started = shadowOf(selection).getNextStartedActivityForResult();
        shadowOf(selection).receiveResult(started.intent, shadowOf(buy).getResultCode(), null);
        Intent game = shadowOf(selection).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(GameType.CITIES, game.getSerializableExtra("game_type"));

        // Position 8 is TV. Because the share was already used, both share options are GONE.
        BuyPackActivity other = PurchaseTest.openBuyScreen(selection, 8); // TV
        assertEquals(View.GONE, other.findViewById(R.id.twitter_tv).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.facebook_tv).getVisibility());
    }

    /** Facebook's dialog reports back as it does: success results, or a cancel error. */
    private void answerFacebook(BuyPackActivity buy, boolean success) {
        ShadowActivity.IntentForResult dialog = shadowOf(buy).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), dialog.intent.getComponent().getClassName());
        // A cancel carries a FacebookOperationCanceledException with RESULT_CANCELED; a success
        // carries an empty Bundle with RESULT_OK.
        Intent result = NativeProtocol.createProtocolResultIntent(dialog.intent, success ? new Bundle() : null,
                success ? null : new FacebookOperationCanceledException());
        shadowOf(buy).receiveResult(dialog.intent, success ? Activity.RESULT_OK : Activity.RESULT_CANCELED, result);
        idle();
    }

    @Test
    public void facebookShareUnlocksOnSuccessOnly() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        GameSelectionActivity selection = Robolectric.buildActivity(GameSelectionActivity.class).setup().get();
        BuyPackActivity buy = PurchaseTest.openBuyScreen(selection, 17); // Brands
        click(buy, R.id.facebook_tv);
        // A cancelled share leaves BRANDS locked and keeps the buy screen open for another try;
        // the later success unlocks the pack and closes the screen.
        answerFacebook(buy, false);
        assertFalse(BeanProvider.packManagementService().isAvailable(GameType.BRANDS));
        assertFalse(buy.isFinishing());

        click(buy, R.id.facebook_tv);
        answerFacebook(buy, true);
        assertTrue(BeanProvider.packManagementService().isAvailable(GameType.BRANDS));
        assertTrue(BeanProvider.packManagementService().isShareAlreadyUsed());
        assertTrue(buy.isFinishing());
    }
}
