/*
 * Tests buying packs through in-app billing. IabHelper's storeMarkPaid and storeSetPrice set what
 * the store reports, and each purchase is completed with runForResult against StoreActivity. The
 * buy screen is reached by tapping a card on the selection screen. Its result is passed back to
 * the selection screen by hand with receiveResult, which checks that a successful purchase goes on
 * into the game. The SKUs used are "pack_cities", "pack_tv" and "all_packs".
 */
package com.zalritor.charades.presentation;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zalritor.charades.CharadesTestBase;
import com.zalritor.charades.R;
import com.zalritor.charades.domain.GameType;
import com.zalritor.charades.infrastructure.BeanProvider;
import com.zalritor.charades.infrastructure.PurchaseHelper;
import com.zalritor.charades.infrastructure.util.IabHelper;
import com.zalritor.charades.infrastructure.util.StoreActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PurchaseTest extends CharadesTestBase {

    /**
     * The intent is only peeked, so a caller can still take it with
     * getNextStartedActivityForResult and feed the buy screen's result back through it.
     */
    static BuyPackActivity openBuyScreen(GameSelectionActivity selection, int cardPosition) {
        GameSelectionTest.bindCard(selection, cardPosition).performClick();
        ShadowActivity.IntentForResult started = shadowOf(selection).peekNextStartedActivityForResult();
        return Robolectric.buildActivity(BuyPackActivity.class, started.intent).setup().get();
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The Play Store tells the app that the purchases changed. */
    private void purchasesUpdated() {
        // idle() lets queued work, such as receivers of this broadcast, run before the test goes
        // on.
        app.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
        idle();
    }

    @Test
    public void buyingAPackUnlocksItOnlyWhenPaid() throws Exception {
        GameSelectionActivity selection = Robolectric.buildActivity(GameSelectionActivity.class).setup().get();
        BuyPackActivity buy = openBuyScreen(selection, 16); // Cities
        assertEquals("Buy for $0.99", text(buy, R.id.buy_tv));
        assertEquals(View.VISIBLE, buy.findViewById(R.id.facebook_tv).getVisibility());
        assertEquals(View.VISIBLE, buy.findViewById(R.id.twitter_tv).getVisibility());

        // Until the store marks the SKU as paid, a purchase attempt leaves the pack locked and the
        // buy screen open.
        click(buy, R.id.buy_tv);
        runForResult(buy, StoreActivity.class);
        assertFalse(BeanProvider.packManagementService().isAvailable(GameType.CITIES));
        assertFalse(buy.isFinishing());

        // Once the SKU is paid, the screen finishes with RESULT_SUCCESS_CODE, the pack unlocks and
        // ads are turned off everywhere.
        IabHelper.storeMarkPaid("pack_cities");
        click(buy, R.id.buy_tv);
        runForResult(buy, StoreActivity.class);
        assertTrue(buy.isFinishing());
        assertEquals(BuyPackActivity.RESULT_SUCCESS_CODE, shadowOf(buy).getResultCode());
        assertTrue(BeanProvider.packManagementService().isAvailable(GameType.CITIES));
        assertFalse(BeanProvider.adManager().shouldDisplayAdsGlobal());

        ShadowActivity.IntentForResult started = shadowOf(selection).getNextStartedActivityForResult();
        // The success result makes the selection screen start GameActivity for the type just
        // bought.
        shadowOf(selection).receiveResult(started.intent, shadowOf(buy).getResultCode(), null);
        Intent game = shadowOf(selection).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(GameType.CITIES, game.getSerializableExtra("game_type"));

        // Position 19 is ADULT: its price is $1.99, it has no Facebook option, and cancelling
        // returns RESULT_FAIL_CODE.
        BuyPackActivity adult = openBuyScreen(selection, 19);
        assertEquals("Buy for $1.99", text(adult, R.id.buy_tv));
        assertEquals(View.GONE, adult.findViewById(R.id.facebook_tv).getVisibility());
        click(adult, R.id.cancel_tv);
        assertEquals(BuyPackActivity.RESULT_FAIL_CODE, shadowOf(adult).getResultCode());
    }

    @Test
    public void buyingAllUnlocksEveryPack() throws Exception {
        BuyAllActivity buyAll = Robolectric.buildActivity(BuyAllActivity.class).setup().get();
        assertTrue(text(buyAll, R.id.buy_all).contains("$6.99"));
        // The "Save 40%" text matches the default discount of 40 that getDiscount reports in the
        // last test.
        assertEquals("Save 40%", text(buyAll, R.id.promo1));

        IabHelper.storeMarkPaid("all_packs");
        click(buyAll, R.id.buy_all);
        runForResult(buyAll, StoreActivity.class);
        assertEquals(BuyPackActivity.RESULT_SUCCESS_CODE, shadowOf(buyAll).getResultCode());
        assertFalse(BeanProvider.packManagementService().hasLockedPacks());
    }

    @Test
    public void restoreUnlocksWhatTheStoreReportsOwned() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // A restore before anything is owned unlocks nothing and keeps the ads.
        click(settings, R.id.restore);
        assertFalse(BeanProvider.packManagementService().isAvailable(GameType.TV));
        assertTrue(BeanProvider.adManager().shouldDisplayAdsGlobal());

        // After "pack_tv" is paid and the purchases-updated broadcast is handled, a restore on a
        // new settings screen unlocks TV only, turns ads off and closes the screen.
        IabHelper.storeMarkPaid("pack_tv");
        purchasesUpdated();
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        click(settings, R.id.restore);
        assertTrue(settings.isFinishing());
        assertTrue(BeanProvider.packManagementService().isAvailable(GameType.TV));
        assertFalse(BeanProvider.packManagementService().isAvailable(GameType.FOOD));
        assertFalse(BeanProvider.adManager().shouldDisplayAdsGlobal());
    }

    @Test
    public void storePricesAreShownWhenTheStoreHasThem() throws Exception {
        PurchaseHelper helper = BeanProvider.purchaseHelper();
        assertEquals("$0.99", helper.defaultPriceForSKU("pack_tv"));
        assertEquals("$6.99", helper.getPriceForUnlockAll());
        assertEquals(40, helper.getDiscount());

        for (Object sku : helper.getSKUs()) {
            // Every SKU gets a store price, and "all_packs" is then overridden with its own price.
            // The helper fetched after restartApp reports that price and a discount of 50.
            IabHelper.storeSetPrice((String) sku, "1,00 €", 1000000);
        }
        IabHelper.storeSetPrice("all_packs", "6,00 €", 6000000);
        restartApp();
        helper = BeanProvider.purchaseHelper();
        assertEquals("6,00 €", helper.getPriceForUnlockAll());
        assertEquals(50, helper.getDiscount());
        GameSelectionActivity selection = Robolectric.buildActivity(GameSelectionActivity.class).setup().get();
        // Position 8 is TV, whose buy button now shows the store's price instead of the default.
        assertEquals("Buy for 1,00 €", text(openBuyScreen(selection, 8), R.id.buy_tv));
    }
}
