/*
 * Shows a paywall screen for one game pack. It puts the pack's price on a buy button and starts
 * the purchase through the purchase helper. Unless sharing has already been used or the pack is
 * the adult one, it also lets the user unlock the pack by sharing to Facebook or Twitter. The game
 * type read from the launch intent drives the price lookup, the purchase call and the pack
 * recorded for sharing. Each flow returns through onActivityResult, which tells the two Twitter
 * steps apart by request code and hands every other result to the Facebook callback manager and
 * then to the purchase helper.
 */
package com.zalritor.charades.presentation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.zalritor.charades.R;
import com.zalritor.charades.domain.GameType;
import com.zalritor.charades.infrastructure.BeanProvider;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;

import me.grantland.widget.AutofitHelper;
import me.grantland.widget.AutofitTextView;

public class BuyPackActivity extends AppCompatActivity {

    /**
     * Intent extra key under which callers put a serializable GameType; without it gameType stays
     * null.
     */
    public static final String TAG_GAME_TYPE = "game_type";

    /**
     * Request code for the return from ShareToTwitterActivity, after which the tweet composer is
     * opened.
     */
    private static final int TWITTER_REQUEST_CODE = 7897;

    /**
     * Request code for the tweet composer; its return counts as a successful share.
     */
    private static final int TWITTER_SHARING_REQUEST_CODE = 9876;

    /**
     * Request code handed to the purchase helper when a purchase starts.
     */
    private static int REQUEST_CODE = 2324;

    /**
     * Result codes this activity reports back to the activity that started it.
     */
    public static int RESULT_SUCCESS_CODE = 1456;
    public static int RESULT_FAIL_CODE = 4566;

    private TextView tvTitle;
    private TextView tvSubTitle;
    private TextView tvBuy;
    private TextView tvFacebook;
    private TextView tvTwitter;
    private TextView tvCancel;
    private View vFacebookLine;
    private View vTwitterLine;
    /**
     * Hidden autofit views; the listeners below copy the size each one settles on to the visible
     * labels.
     */
    private AutofitTextView tvHidden1;
    private AutofitTextView tvHidden2;

    private GameType gameType = null;

    // Facebook callback manager
    CallbackManager callbackManager = CallbackManager.Factory.create();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The app id is set and the SDK initialized before the layout is inflated, ahead of any
        // Facebook call this screen makes.
        FacebookSdk.setApplicationId(getString(R.string.facebook_app_id));
        FacebookSdk.sdkInitialize(this);
        setContentView(R.layout.activity_buy_pack);

        tvTitle = (TextView) findViewById(R.id.title_tv);
        tvSubTitle = (TextView) findViewById(R.id.sub_title_tv);
        tvBuy  = (TextView) findViewById(R.id.buy_tv);
        tvFacebook = (TextView) findViewById(R.id.facebook_tv);
        tvTwitter = (TextView) findViewById(R.id.twitter_tv);
        tvCancel = (TextView) findViewById(R.id.cancel_tv);
        vFacebookLine = findViewById(R.id.facebook_line);
        vTwitterLine = findViewById(R.id.twitter_line);
        tvHidden1 = (AutofitTextView) findViewById(R.id.auto_textHidden1);
        tvHidden2 = (AutofitTextView) findViewById(R.id.auto_textHidden2);

        setFont();

        // The listener fields are assigned at construction, so they exist here, and they read the
        // label fields only when a size change fires.
        tvHidden1.getAutofitHelper().addOnTextSizeChangeListener(textSizeListener1);
        tvHidden2.getAutofitHelper().addOnTextSizeChangeListener(textSizeListener2);

        if(getIntent().hasExtra(TAG_GAME_TYPE)){
            gameType = (GameType)getIntent().getSerializableExtra(TAG_GAME_TYPE);
        }

        initBuyButton();

        // Share-to-unlock is offered only while sharing is unused and the pack is not the adult
        // one; otherwise both share rows and their divider lines are removed.
        if (BeanProvider.packManagementService().isShareAlreadyUsed() || gameType == GameType.ADULT) {
            hideFacebook();
            hideTwitter();
        }
    }

    private void setFont(){
        tvTitle.setTypeface(BeanProvider.fontService().getFont());
        tvSubTitle.setTypeface(BeanProvider.fontService().getFont());
        tvBuy.setTypeface(BeanProvider.fontService().getFont());
        tvFacebook.setTypeface(BeanProvider.fontService().getFont());
        tvTwitter.setTypeface(BeanProvider.fontService().getFont());
        tvCancel.setTypeface(BeanProvider.fontService().getFont());
        tvHidden1.setTypeface(BeanProvider.fontService().getFont());
        tvHidden2.setTypeface(BeanProvider.fontService().getFont());
    }

    // the listener to update autofit text views above
    AutofitHelper.OnTextSizeChangeListener textSizeListener1 = new AutofitHelper.OnTextSizeChangeListener() {
        @Override
        public void onTextSizeChange(float textSize, float oldTextSize) {
            // Autofit reports sizes in pixels, hence COMPLEX_UNIT_PX; applying one size keeps the
            // title and the four action labels uniform.
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tvBuy.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tvFacebook.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tvTwitter.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tvCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    };

    AutofitHelper.OnTextSizeChangeListener textSizeListener2 = new AutofitHelper.OnTextSizeChangeListener() {
        @Override
        public void onTextSizeChange(float textSize, float oldTextSize) {
            // The subtitle follows its own hidden view, so it can settle at a size different from
            // the title group.
            tvSubTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    };

    private void initBuyButton() {
        tvBuy = (TextView) findViewById(R.id.buy_tv);

        // get the real price if possible
        String sku = BeanProvider.purchaseHelper().skuForGameType(gameType);
        // When realPriceForSKU returns null, the helper's default price for the same SKU is shown
        // instead.
        String price = BeanProvider.purchaseHelper().realPriceForSKU(sku);

        // if not then use the default
        if (price == null) {
            price = BeanProvider.purchaseHelper().defaultPriceForSKU(sku);
        }

        String buttonText = getString(R.string.buy_button);
        // The buy_button string is a format pattern whose placeholder receives the price.
        tvBuy.setText(String.format(buttonText, price));
    }

    private void hideFacebook() {
        tvFacebook.setVisibility(View.GONE);
        vFacebookLine.setVisibility(View.GONE);
    }

    private void hideTwitter() {
        tvTwitter.setVisibility(View.GONE);
        vTwitterLine.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // This inflater hook runs for each view the layout creates, so the window is made
        // fullscreen while the layout is built.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return super.onCreateView(name, context, attrs);
    }

    // on buy pack click
    public void buyPack(View caller) {
        // The purchase helper later reports back through onActivityResult.
        BeanProvider.purchaseHelper().buyPack(this, gameType, REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == TWITTER_REQUEST_CODE) {
            // back from ShareToTwitterActivity, start the twitter sharing
            startTwitterSharing();
        } else if (requestCode == TWITTER_SHARING_REQUEST_CODE) {
            // Any return from the composer, whatever its result code, is reported to the caller as
            // success.
            setResult(BuyPackActivity.RESULT_SUCCESS_CODE);
            finish();
        } else {
            // Results go to the Facebook callback manager first, then to the purchase helper. If
            // the helper does not claim a result, the default handling runs. If it claims one with
            // RESULT_OK, success is returned and the screen closes. A claimed result with any
            // other code leaves the screen open.
            callbackManager.onActivityResult(requestCode, resultCode, data);
            if (BeanProvider.purchaseHelper() != null) {
                if (!BeanProvider.purchaseHelper().handleActivityResult(requestCode, resultCode, data)) {
                    super.onActivityResult(requestCode, resultCode, data);
                } else if (resultCode == Activity.RESULT_OK) {
                    setResult(RESULT_SUCCESS_CODE);
                    finish();
                }
            }
        }
    }

    private void startTwitterSharing() {
        // Get the session and start the composer activity directly
        String str = getString(R.string.share);
        // The share text is a format string that receives the app's store link.
        str = String.format(str, "https://play.google.com/store/apps/details?id=com.zalritor.charades");

        TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
        // Without an active Twitter session nothing is launched and the screen stays as it is.
        if (session != null) {
            Intent intent = new ComposerActivity.Builder(BuyPackActivity.this)
                    .session(session)
                    .text(str)
                    .createIntent();

            // The pack is recorded before the composer opens, as in the Facebook flow.
            BeanProvider.packManagementService().setSelectedPackForSharing(gameType);
            startActivityForResult(intent, TWITTER_SHARING_REQUEST_CODE);
        }
    }

    public void shareOnFacebook(View caller) {
        ShareDialog shareDialog = new ShareDialog(this);

        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                // On a successful share, unlocks the pack recorded below by
                // setSelectedPackForSharing and closes the screen; cancel and error keep it open.
                BeanProvider.packManagementService().unlockPackFromSharing();
                finish();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
            }
        });
        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse("https://play.google.com/store/apps/developer?id=Taps+Arena"))
                .build();
        // Recorded before the dialog shows, so it is already set when the success callback calls
        // unlockPackFromSharing.
        BeanProvider.packManagementService().setSelectedPackForSharing(gameType);
        ShareDialog.show(this, linkContent);
    }

    public void shareOnTwitter(View caller) {
        Intent intent = new Intent(BuyPackActivity.this, ShareToTwitterActivity.class);
        // ShareToTwitterActivity returns under TWITTER_REQUEST_CODE, and onActivityResult then
        // opens the composer whatever the result.
        startActivityForResult(intent, TWITTER_REQUEST_CODE);
    }

    public void cancel(View caller) {
        // Backing out reports failure to the caller.
        setResult(RESULT_FAIL_CODE);
        finish();
    }
}
