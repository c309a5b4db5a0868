package com.zalritor.charades.infrastructure;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.zalritor.charades.domain.GameType;
import com.zalritor.charades.infrastructure.events.InventoryUpdatedEvent;
import com.zalritor.charades.infrastructure.events.PurchaseFinishedEvent;
import com.zalritor.charades.infrastructure.util.IabBroadcastReceiver;
import com.zalritor.charades.infrastructure.util.IabHelper;
import com.zalritor.charades.infrastructure.util.IabResult;
import com.zalritor.charades.infrastructure.util.Inventory;
import com.zalritor.charades.infrastructure.util.Purchase;
import com.zalritor.charades.infrastructure.util.SkuDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Owns the in-app billing helper. The constructor fills the SKU list and lookup maps and starts
 * asynchronous setup, which queries inventory and prices. Results reach the rest of the app
 * through events on the shared event bus and calls into the pack and ad services.
 */
public class PurchaseHelper implements IabBroadcastReceiver.IabBroadcastListener {
    // Debug tag, for logging
    static final String TAG = "PurchaseHelper";

    // SKUs for our products: one per pack, plus one unlocking all packs
    private static final String SKU_TV = "pack_tv";
    private static final String SKU_ADULT = "pack_adult";
    private static final String SKU_ACTORS = "pack_actors";
    private static final String SKU_SINGERS = "pack_singers";
    private static final String SKU_SUPERHEROES = "pack_superheroes";
    private static final String SKU_CARTOONS = "pack_cartoons";
    private static final String SKU_FOOD = "pack_food";
    private static final String SKU_CHARACTERS = "pack_characters";
    private static final String SKU_LANDMARKS = "pack_landmarks";
    private static final String SKU_CITIES = "pack_cities";
    private static final String SKU_BRANDS = "pack_brands";
    private static final String SKU_90S = "pack_90s";
    private static final String SKU_UNLOCK_ALL = "all_packs";
    /**
     * Only pack SKUs have an entry. Unlock-all has none, so typeForSKU returns null for it, and
     * the purchase and restore code read that null as unlock all.
     */
    private HashMap<String, GameType> iapHints;
    private HashMap<String, String> iapDefaultPrices;
    /**
     * Both stay null until the first successful inventory query and are rebuilt on each one.
     */
    private HashMap<String, String> iapRealPrices;
    private HashMap<String, Double> iapRealPriceValues;
    private boolean shouldRestorePurchases = false;

    /**
     * Returns the internal list itself, so changes made by callers affect the SKUs queried here.
     */
    public List getSKUs() {
        return SKUs;
    }

    public GameType typeForSKU(String SKU) {
        return iapHints.get(SKU);
    }

    /**
     * Uses the store price once it is known and non-empty, otherwise the fixed default string.
     */
    public String getPriceForUnlockAll() {
        String realPrice = realPriceForSKU(SKU_UNLOCK_ALL);

        String priceToDisplay;
        if (realPrice != null && !realPrice.isEmpty()) {
            priceToDisplay = realPrice;
        } else {
            priceToDisplay = iapDefaultPrices.get(SKU_UNLOCK_ALL);
        }

        return priceToDisplay;
    }

    // All SKUs, the unlock-all one last
    private List SKUs = new ArrayList();

    // The helper object
    IabHelper mHelper;

    // Provides purchase notification while this app is running
    IabBroadcastReceiver mBroadcastReceiver;

    // Inventory
    private Inventory mInventory;

    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d("PurchaseHelper", "Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                Log.e(TAG, "Failed to query inventory: " + result);
                return;
            } else {
                Log.d(TAG, "Query inventory was successful.");

                // New maps are built each time, so a SKU without details in this result loses any
                // price from an earlier query.
                iapRealPrices = new HashMap<>();
                iapRealPriceValues = new HashMap<>();
                for (Object sku : SKUs) {
                    SkuDetails skuDetails = inventory.getSkuDetails((String) sku);

                    // Packs without details get no entry. The value is the micros amount divided
                    // by one million, so 990000 becomes 0.99.
                    if (skuDetails != null) {
                        iapRealPrices.put((String) sku, skuDetails.getPrice());
                        //the value is in micros and we want it in whole currency units
                        iapRealPriceValues.put((String) sku, skuDetails.getPriceAmountMicros() / 1000000.);
                    }
                }

                // Inventory is stored before the event is posted so subscribers already see it,
                // and a pending restore runs only after that.
                mInventory = inventory;
                BeanProvider.eventBus().post(new InventoryUpdatedEvent());
                if (shouldRestorePurchases) restorePurchasesNow();
            }
        }
    };

    /**
     * Percent saved by buying all instead of every pack, rounded to a multiple of 5. With default
     * prices, 12 packs at 0.99 cost 11.88, and (11.88 - 6.99) / 11.88 is about 0.4116. So 41.16
     * truncates to 41 and rounds to 40.
     */
    public int getDiscount() {
        double value;
        if (hasRealPrices()) {
            value = getRealDiscount();
        } else {
            value = getDefaultDiscount();
        }

        value *= 100;
        value = roundNumber(value);

        return (int) value;
    }

    private boolean hasRealPrices() {
        // Checks only the unlock-all price. getRealDiscount unboxes a value for every pack SKU, so
        // it also needs details for each pack.
        return iapRealPrices != null && realPriceForSKU(SKU_UNLOCK_ALL) != null;
    }

    //The real discount calculation
    private double getRealDiscount() {
        double separatePricesTotal = 0;
        double buyAllPrice = realPriceValueForSKU(SKU_UNLOCK_ALL);

        for (Object sku : SKUs) {
            String theSku = (String) sku;
            // Unlock-all is left out of the sum; every other SKU counts once.
            if (!theSku.equalsIgnoreCase(SKU_UNLOCK_ALL)) {
                separatePricesTotal += realPriceValueForSKU(theSku);
            }
        }

        double result = separatePricesTotal - buyAllPrice;
        result = result / separatePricesTotal; //the less people have to pay, the higher the discount
        return result;
    }

    //used when no real prices are known
    private double getDefaultDiscount() {
        // Assumes exactly one SKU in the list is not a pack.
        int count = SKUs.size() - 1; //one must remove the Unlock ALL
        double discountPrice = 0.99;
        double fullVirtualPrice = discountPrice * count; //if the users bought all separately
        double buyAllPrice = 6.99; //final price for buying all
        double result = fullVirtualPrice - buyAllPrice; //the less people have to pay, the higher the discount
        result = result / fullVirtualPrice;
        return result;
    }

    public String defaultPriceForSKU(String SKU) {
        return iapDefaultPrices.get(SKU);
    }

    public String realPriceForSKU(String SKU) {
        return iapRealPrices == null ? null : iapRealPrices.get(SKU);
    }

    public Double realPriceValueForSKU(String SKU) {
        return iapRealPriceValues == null ? null : iapRealPriceValues.get(SKU);
    }

    public PurchaseHelper(Context context) {
        SKUs.add(SKU_TV);
        SKUs.add(SKU_ADULT);
        SKUs.add(SKU_ACTORS);
        SKUs.add(SKU_SINGERS);
        SKUs.add(SKU_SUPERHEROES);
        SKUs.add(SKU_CARTOONS);
        SKUs.add(SKU_FOOD);
        SKUs.add(SKU_CHARACTERS);
        SKUs.add(SKU_LANDMARKS);
        SKUs.add(SKU_CITIES);
        SKUs.add(SKU_BRANDS);
        SKUs.add(SKU_90S);
        SKUs.add(SKU_UNLOCK_ALL);
        iapHints = new HashMap<>();
        iapDefaultPrices = new HashMap<>();

        iapHints.put(SKU_TV, GameType.TV);
        iapHints.put(SKU_ADULT, GameType.ADULT);
        iapHints.put(SKU_ACTORS, GameType.ACTORS);
        iapHints.put(SKU_SINGERS, GameType.SINGERS_BANDS);
        iapHints.put(SKU_SUPERHEROES, GameType.SUPERHEROES);
        iapHints.put(SKU_CARTOONS, GameType.CARTOONS);
        iapHints.put(SKU_FOOD, GameType.FOOD);
        iapHints.put(SKU_CHARACTERS, GameType.CHARACTERS);
        iapHints.put(SKU_LANDMARKS, GameType.LANDMARKS);
        iapHints.put(SKU_CITIES, GameType.CITIES);
        iapHints.put(SKU_BRANDS, GameType.BRANDS);
        iapHints.put(SKU_90S, GameType.NINETIES);


        iapDefaultPrices.put(SKU_TV, "$0.99");
        iapDefaultPrices.put(SKU_ADULT, "$1.99");
        iapDefaultPrices.put(SKU_ACTORS, "$0.99");
        iapDefaultPrices.put(SKU_SINGERS, "$0.99");
        iapDefaultPrices.put(SKU_SUPERHEROES, "$0.99");
        iapDefaultPrices.put(SKU_CARTOONS, "$0.99");
        iapDefaultPrices.put(SKU_FOOD, "$0.99");
        iapDefaultPrices.put(SKU_CHARACTERS, "$0.99");
        iapDefaultPrices.put(SKU_LANDMARKS, "$0.99");
        iapDefaultPrices.put(SKU_CITIES, "$0.99");
        iapDefaultPrices.put(SKU_BRANDS, "$0.99");
        iapDefaultPrices.put(SKU_90S, "$0.99");
        iapDefaultPrices.put(SKU_UNLOCK_ALL, "$6.99");
        initIabHelper(context);

    }

    private void initIabHelper(final Context context) {
        Log.d(TAG, "Creating IAB helper.");

        // Create the helper, passing it our context and the public key to verify signatures with
        String mLowerCaseChargade = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
        mHelper = new IabHelper(context, mLowerCaseChargade);
        // enable debug logging (for a production application, you should set this to false).
        mHelper.enableDebugLogging(true);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        Log.d(TAG, "Starting setup.");
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.d(TAG, "Setup finished.");

                // On failure no receiver is registered and no inventory is queried, so mInventory
                // stays null and restorePurchases starts its own query.
                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    Log.e(TAG, "Problem setting up in-app billing: " + result);
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null) return;

                // Dynamically register for broadcast messages about updated purchases.
                // The receiver must be registered after IabHelper is setup,
                // but before the first inventory query.
                mBroadcastReceiver = new IabBroadcastReceiver(PurchaseHelper.this);
                IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                context.registerReceiver(mBroadcastReceiver, broadcastFilter);

                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                Log.d(TAG, "Setup successful. Querying inventory.");
                try {
                    // This query passes the SKU list, and the listener reads the details for each
                    // of those SKUs to fill the price maps.
                    mHelper.queryInventoryAsync(true, SKUs, null, mGotInventoryListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    Log.e(TAG, "Error querying inventory. Another async operation in progress.");
                }
            }
        });
    }

    @Override
    public void receivedBroadcast() {
        // Received a broadcast notification that the inventory of items has changed
        Log.d(TAG, "Received broadcast notification. Querying inventory.");
        try {
            // This overload passes no SKU list; the listener rebuilds the price maps from whatever
            // details the result holds.
            mHelper.queryInventoryAsync(mGotInventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            // A busy helper means the query is skipped with only a log and is not retried.
            Log.e(TAG, "Error querying inventory. Another async operation in progress.");
        }
    }


    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;

            // Each failure path posts PurchaseFinishedEvent through setWaitScreen(false) so
            // listeners stop waiting.
            if (result.isFailure()) {
                Log.e(TAG, "Error purchasing: " + result);
                setWaitScreen(false);
                return;
            } else if (!verifyDeveloperPayload(purchase)) {
                Log.e(TAG, "Error purchasing. Authenticity verification failed.");
                setWaitScreen(false);
                return;
            }

            Log.d(TAG, "Purchase successful.");

            // Special case: (if they bought the all packs IAP)
            String sku = purchase.getSku();
            // A SKU outside the list unlocks nothing and posts no finished event.
            if (ifIsValidSKU(sku)) {
                GameType gameType = typeForSKU(sku);
                // Any recognised purchase, pack or unlock-all, turns ads off before the unlock.
                BeanProvider.adManager().disableAdsGlobally();
                if (gameType == null) { //buy all
                    BeanProvider.packManagementService().unlockAll();
                } else {
                    BeanProvider.packManagementService().unlockPack(gameType);
                }
                setWaitScreen(false);
            }
        }
    };

    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);
        }
    };


    /**
     * Verifies the developer payload of a purchase.
     */
    boolean verifyDeveloperPayload(Purchase p) {
        String payload = p.getDeveloperPayload();

        /*
         * TODO: (Chapter: Security) verify that the developer payload of the purchase is correct. It will be
         * the same one that you sent when initiating the purchase.
         *
         * WARNING: Locally generating a random string when starting a purchase and
         * verifying it here might seem like a good approach, but this will fail in the
         * case where the user purchases an item on one device and then uses your app on
         * a different device, because on the other device you will not have access to the
         * random string you originally generated.
         *
         * So a good developer payload has these characteristics:
         *
         * 1. If two different users purchase an item, the payload is different between them,
         *.   so that one user's purchase can't be replayed to another user.
         *
         * 2. The payload must be such that you can verify it even when the app wasn't the
         *.   one who initiated the purchase flow (so that items purchased by the user on
         *.   one device work on other devices owned by the user).
         */

        return true;
    }

    /**
     * Activity results must be passed here for the purchase flow to complete. The return value
     * says whether the helper handled the request.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return mHelper.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only false does anything: it posts PurchaseFinishedEvent, while true has no effect.
     */
    private void setWaitScreen(boolean set) {
        // TODO - find a solution for disabling screen interaction when waiting for IAP to finish
        if (!set) {
            BeanProvider.eventBus().post(new PurchaseFinishedEvent());
        }
    }

    /**
     * Exact, case-sensitive match, unlike the equalsIgnoreCase used in getRealDiscount.
     */
    private boolean ifIsValidSKU(String sku) {

        for (Object sku_tmp : SKUs) {
            if (((String) sku_tmp).equals(sku)) {
                return true;
            }

        }
        return false;
    }


    public void buyPack(Activity activity, GameType type, int reqCode) {
        String sku = skuForGameType(type);
        buyProduct(activity, sku, reqCode);
    }

    public void buyAll(Activity activity, int reqCode) {
        String sku = SKU_UNLOCK_ALL;
        buyProduct(activity, sku, reqCode);
    }

    private void buyProduct(Activity activity, String sku, int reqCode) {
        setWaitScreen(true);
        Log.d(TAG, "Launching purchase flow for gas.");

        /* an empty payload is used; see the comments on verifyDeveloperPayload() */
        String payload = "";

        try {
            mHelper.launchPurchaseFlow(activity, sku, reqCode,
                    mPurchaseFinishedListener, payload);
        } catch (IabHelper.IabAsyncInProgressException e) {
            Log.e(TAG, "Error launching purchase flow. Another async operation in progress.");
            // The finished event is still posted, so waiting screens reset when the flow could not
            // start.
            setWaitScreen(false);
        }
    }

    public String skuForGameType(GameType type) {
        // Game types without a case here return the empty string, which buyPack passes on
        // unchanged.
        String skuForPack = "";
        switch (type) {
            case TV:
                skuForPack = SKU_TV;
                break;
            case ADULT:
                skuForPack = SKU_ADULT;
                break;
            case ACTORS:
                skuForPack = SKU_ACTORS;
                break;
            case SINGERS_BANDS:
                skuForPack = SKU_SINGERS;
                break;
            case SUPERHEROES:
                skuForPack = SKU_SUPERHEROES;
                break;
            case CARTOONS:
                skuForPack = SKU_CARTOONS;
                break;
            case FOOD:
                skuForPack = SKU_FOOD;
                break;
            case CHARACTERS:
                skuForPack = SKU_CHARACTERS;
                break;
            case LANDMARKS:
                skuForPack = SKU_LANDMARKS;
                break;
            case CITIES:
                skuForPack = SKU_CITIES;
                break;
            case BRANDS:
                skuForPack = SKU_BRANDS;
                break;
            case NINETIES:
                skuForPack = SKU_90S;
                break;
        }

        return skuForPack;
    }

    /**
     * Restores at once if inventory is known. Otherwise it sets the flag and queries, and the
     * listener restores after a successful result. If that query cannot start, the flag stays set
     * and a later successful query performs the restore.
     */
    public void restorePurchases() {
        if (mInventory != null) {
            restorePurchasesNow();
        } else {
            // restore once the inventory query finishes
            try {
                shouldRestorePurchases = true;
                mHelper.queryInventoryAsync(true, SKUs, null, mGotInventoryListener);
            } catch (IabHelper.IabAsyncInProgressException e) {
                Log.e(TAG, "Error querying inventory. Another async operation in progress.");
            }
        }

    }

    private void restorePurchasesNow() {

        // Both callers reach this only after mInventory has been set.
        if (mInventory == null) throw new RuntimeException("Inventory not ready yet");
        //go through the SKUs and find those that the user owns
        for (Object sku : SKUs) {
            // getPurchase gives null for items not owned, and restoreExistingItem skips those.
            Purchase itemPurchase = mInventory.getPurchase((String) sku);
            restoreExistingItem(itemPurchase);
        }
    }

    private void resetPurchases(Inventory inventory) {
        for (Object sku : SKUs) {
            Purchase itemPurchase = inventory.getPurchase((String) sku);
            consumeExistingItem(itemPurchase);
        }
    }

    private void consumeExistingItem(Purchase p) {
        if (p != null && verifyDeveloperPayload(p)) {
            try {
                mHelper.consumeAsync(p, mConsumeFinishedListener);
            } catch (IabHelper.IabAsyncInProgressException e1) {

            }
        }
    }

    private void restoreExistingItem(Purchase p) {
        if (p != null && verifyDeveloperPayload(p)) {

            // restore purchased packs for player
            String sku = p.getSku();
            GameType type = typeForSKU(sku);
            // Owning any SKU, even a single pack, disables ads.
            BeanProvider.adManager().disableAdsGlobally();
            if (type != null) {
                BeanProvider.packManagementService().unlockPack(type);
            } else { //buy all
                BeanProvider.packManagementService().unlockAll();
            }

        }
    }


    /**
     * Rounds the truncated value to the nearest multiple of 5
     */
    public int roundNumber(double value) {
        // Truncates toward zero first, then rounds on the remainder: 42.9 gives 42 and then 40,
        // while 43.2 gives 43 and then 45. Negative input rounds toward zero, so -8 gives -5.
        int intValue = (int) value;
        int rest = intValue % 5;
        int div = intValue / 5;
        if (rest > 2) {
            div++;
        }

        return div * 5;
    }
}
