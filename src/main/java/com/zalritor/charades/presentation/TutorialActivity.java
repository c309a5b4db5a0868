package com.zalritor.charades.presentation;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import com.zalritor.charades.R;
import com.zalritor.charades.infrastructure.BeanProvider;
import com.viewpagerindicator.CirclePageIndicator;

import me.grantland.widget.AutofitHelper;
import me.grantland.widget.AutofitTextView;

/**
 * Tutorial pager whose description text size is the smallest fitted size found for the longest
 * page description.
 */
public class TutorialActivity extends AppCompatActivity {
    private ViewPager viewPager;
    private TutorialPagerAdapter tutorialPagerAdapter;

    /**
     * The starting value is above any real size, so the first fitted size always replaces it.
     */
    private float detailsTextSize = 1000; // Very large number

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Custom activity animation (fade in)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);

        // Init ViewPager and set the adapter to it
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tutorialPagerAdapter = new TutorialPagerAdapter(this);
        viewPager.setAdapter(tutorialPagerAdapter);

        // Bind the viewpager to its indicator
        CirclePageIndicator viewPagerIndicator = (CirclePageIndicator) findViewById(R.id.viewPagerIndicator);
        viewPagerIndicator.setViewPager(viewPager);

        // Set the font for the title and autosize it
        AutofitTextView atvTitle = (AutofitTextView) findViewById(R.id.title);
        atvTitle.setTypeface(BeanProvider.fontService().getFont());
        AutofitHelper.create(atvTitle);

        // Init the autosizing listener for the hidden longest text
        // Set an event listener for when the general text size changes
        AutofitHelper.OnTextSizeChangeListener textSizeListener = new AutofitHelper.OnTextSizeChangeListener() {
            @Override
            public void onTextSizeChange(final float textSize, float oldTextSize) {
                // Test if the new text size is smaller than the current global text size
                if (textSize < detailsTextSize) {
                    // Save the new text size
                    detailsTextSize = textSize;
                    // Update the adapter's max text size and notify that the data has changed
                    tutorialPagerAdapter.setMaxTextSize(detailsTextSize);
                    tutorialPagerAdapter.notifyDataSetChanged();
                    // Invalidate the view pager
                    viewPager.invalidate();
                }
            }
        };


        // Set a custom font for the hidden detail
        AutofitTextView atvHiddenDetails = (AutofitTextView) findViewById(R.id.hidden_details);
        atvHiddenDetails.setTypeface(BeanProvider.fontService().getFont());
        AutofitHelper.create(atvHiddenDetails);
        // Add the autosize listener so other details are adjusted if this text is smaller
        atvHiddenDetails.getAutofitHelper().addOnTextSizeChangeListener(textSizeListener);

        // Find the longest string among all resources (details)
        int maxLength = 0;
        String longestString = "";
        int pagerAdapterItemCount = tutorialPagerAdapter.getCount();
        for (int i = 0; i < pagerAdapterItemCount; i++) {
            int resourceID = tutorialPagerAdapter.getPageDescriptionID(i);
            String str = getString(resourceID);
            int len = str.length();
            if (len > maxLength) {
                longestString = str;
                maxLength = len;
            }
        }

        // Run the autosizing helper on the longest string
        atvHiddenDetails.setText(longestString);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // Make the app look fullscreen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return super.onCreateView(name, context, attrs);
    }

    public void closeTutorial(View v) {
        BeanProvider.soundService().playSound(R.raw.tap);
        // Close the activity
        TutorialActivity.this.finish();
        // Custom activity animation (fade out)
        overridePendingTransition(0, android.R.anim.fade_out);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Custom activity animation (fade out)
        overridePendingTransition(0, android.R.anim.fade_out);
    }
}
