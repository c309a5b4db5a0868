/*
 * Shows the offer screen for buying everything in full screen with fade transitions, fills in the
 * price and discount from the purchase helper, and starts the purchase. Two hidden
 * AutofitTextViews act as measures. The first holds the longest promo text, and its fitted size is
 * copied to the four promo lines and the buy button so they match; the second's fitted size is
 * copied to the title. Purchase results return through onActivityResult, and a successful one
 * closes the screen with BuyPackActivity.RESULT_SUCCESS_CODE as its result.
 */
package com.zalritor.charades.presentation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zalritor.charades.R;
import com.zalritor.charades.infrastructure.BeanProvider;
import com.zalritor.charades.infrastructure.SoundService;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitHelper;
import me.grantland.widget.AutofitTextView;

public class BuyAllActivity extends AppCompatActivity {

    /**
     * Request code passed to purchaseHelper().buyAll.
     */
    private static final int BUY_ALL_REQUEST_CODE = 6752;

    private AutofitTextView tvHidden1;
    private AutofitTextView tvHidden2;
    private TextView tvTitle;
    private TextView tvPromo1;
    private TextView tvPromo2;
    private TextView tvPromo3;
    private TextView tvPromo4;

    private Button butBuyAll;

    private float globalTextSize;

    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the screen fades in.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_all);

        tvHidden1 = (AutofitTextView) findViewById(R.id.hidden_label1);
        tvHidden2 = (AutofitTextView) findViewById(R.id.hidden_label2);
        tvTitle = (TextView) findViewById(R.id.title);
        tvPromo1 = (TextView) findViewById(R.id.promo1);
        tvPromo2 = (TextView) findViewById(R.id.promo2);
        tvPromo3 = (TextView) findViewById(R.id.promo3);
        tvPromo4 = (TextView) findViewById(R.id.promo4);
        butBuyAll = (Button) findViewById(R.id.buy_all);

        setFont();
        initAutoSizing();
        setPrice();
        setPercentage();
    }

    private void setFont() {
        tvHidden1.setTypeface(BeanProvider.fontService().getFont());
        tvHidden2.setTypeface(BeanProvider.fontService().getFont());
        tvTitle.setTypeface(BeanProvider.fontService().getFont(), Typeface.BOLD);
        tvPromo1.setTypeface(BeanProvider.fontService().getFont(), Typeface.BOLD);
        tvPromo2.setTypeface(BeanProvider.fontService().getFont(), Typeface.BOLD);
        tvPromo3.setTypeface(BeanProvider.fontService().getFont(), Typeface.BOLD);
        tvPromo4.setTypeface(BeanProvider.fontService().getFont(), Typeface.BOLD);
        butBuyAll.setTypeface(BeanProvider.fontService().getFont());
    }


    private void initAutoSizing() {
        String maxString = "";
        int maxLength = 0;

        List<String> strings = new ArrayList<>();
        // "40" is appended so the measured text also covers the discount that setPercentage puts
        // into promo1.
        strings.add(getString(R.string.promo1) + "40"); // room for the discount value
        strings.add(getString(R.string.promo2));
        strings.add(getString(R.string.promo3));
        strings.add(getString(R.string.promo4));

        for(String text : strings){
            // Strictly greater, so on equal lengths the first string wins.
            if(text.length() > maxLength){
                maxString = text;
                maxLength = text.length();
            }
        }

        // Only tvHidden1 gets its text here, so only its autofit listener reacts to these strings.
        tvHidden1.setText(maxString);

        tvHidden1.getAutofitHelper().addOnTextSizeChangeListener(new AutofitHelper.OnTextSizeChangeListener() {
            @Override
            public void onTextSizeChange(float textSize, float oldTextSize) {
                // Sizes arrive in pixels, so they are reapplied with COMPLEX_UNIT_PX; another unit
                // would rescale them.
                globalTextSize = textSize;

                tvPromo1.setTextSize(TypedValue.COMPLEX_UNIT_PX, globalTextSize);
                tvPromo2.setTextSize(TypedValue.COMPLEX_UNIT_PX, globalTextSize);
                tvPromo3.setTextSize(TypedValue.COMPLEX_UNIT_PX, globalTextSize);
                tvPromo4.setTextSize(TypedValue.COMPLEX_UNIT_PX, globalTextSize);

                butBuyAll.setTextSize(TypedValue.COMPLEX_UNIT_PX, globalTextSize);
            }
        });

        tvHidden2.getAutofitHelper().addOnTextSizeChangeListener(new AutofitHelper.OnTextSizeChangeListener() {
            @Override
            public void onTextSizeChange(float textSize, float oldTextSize) {
                tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
        });
    }

    private void setPrice() {
        String price = BeanProvider.purchaseHelper().getPriceForUnlockAll();

        String format = getString(R.string.buy_now) + " (%s)";
        // Example: a price of "$1.99" gives the buy_now text followed by " ($1.99)".
        String text = String.format(format, price);

        butBuyAll.setText(text);
    }

    private void setPercentage(){
        int discount = BeanProvider.purchaseHelper().getDiscount();

        // Example: a discount of 25 becomes "25%", which String.format puts into the promo1
        // template.
        String discountText = discount + "%";


        String format = getString(R.string.promo1);


        String text = String.format(format, discountText);

        tvPromo1.setText(text);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // Runs for every view inflated, keeping the window in full screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        return super.onCreateView(name, context, attrs);
    }

    public void close(View sender) {
        BeanProvider.soundService().playSound(SoundService.sTap);
        finish();
        // Called after finish so this screen fades out while the one below appears with no
        // animation.
        overridePendingTransition(0, android.R.anim.fade_out);
    }

    public void buyAll(View callerView) {
        BeanProvider.soundService().playSound(SoundService.sTap);
        BeanProvider.purchaseHelper().buyAll(this, BUY_ALL_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // process the result from any activity that you started
        // expecting a result

        if (BeanProvider.purchaseHelper() != null) {
            // An unhandled result goes to the default handling; a handled one closes the screen
            // only on RESULT_OK, so a handled cancelled or failed purchase leaves it open.
            if (!BeanProvider.purchaseHelper().handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            } else if (resultCode == Activity.RESULT_OK) {
                setResult(BuyPackActivity.RESULT_SUCCESS_CODE);
                finish();
                overridePendingTransition(0, android.R.anim.fade_out);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Uses the same fade-out exit as close.
        overridePendingTransition(0, android.R.anim.fade_out);
    }
}
