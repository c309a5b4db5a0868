package com.zalritor.charades.presentation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalritor.charades.R;
import com.zalritor.charades.application.GameService;
import com.zalritor.charades.domain.PlayedWord;
import com.zalritor.charades.infrastructure.BeanProvider;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.grantland.widget.AutofitHelper;
import me.grantland.widget.AutofitTextView;

/**
 * End-of-round screen that reveals played words one at a time, counting correct ones into the
 * score shown in the title.
 */
public class SummaryActivity extends InterstitialAdActivity {
    private LinearLayout wordsLayout;
    private AutofitTextView tvTitle;
    private float generalTextSize = 0;
    private List<PlayedWord> playedWords;
    private int currentScore = 0;
    private Timer timer;
    private ScrollView wordsScrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_summary);

        // Hide the restart button in a free round
        ImageView restartGameView = (ImageView) findViewById(R.id.restart_button);
        if (BeanProvider.gameService().isFreeRound()) {
            restartGameView.setVisibility(View.INVISIBLE);
        }
        else {
            restartGameView.setVisibility(View.VISIBLE);
        }

        // Find the scroll view
        wordsScrollView = (ScrollView)findViewById(R.id.words_scroll);

        // Make sure the scroll track and thumbnail are invisible:

        try {
            Field mScrollCacheField = View.class.getDeclaredField("mScrollCache");
            mScrollCacheField.setAccessible(true);
            Object mScrollCache = mScrollCacheField.get(wordsScrollView);

            Field scrollBarField = mScrollCache.getClass().getDeclaredField("scrollBar");
            scrollBarField.setAccessible(true);
            Object scrollBar = scrollBarField.get(mScrollCache);

            Method method = scrollBar.getClass().getDeclaredMethod("setVerticalThumbDrawable", Drawable.class);
            method.setAccessible(true);
            method.invoke(scrollBar, getResources().getDrawable(R.drawable.transparent));

            method = scrollBar.getClass().getDeclaredMethod("setVerticalTrackDrawable", Drawable.class);
            method.setAccessible(true);
            method.invoke(scrollBar, getResources().getDrawable(R.drawable.transparent));
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        // Find views
        wordsLayout = (LinearLayout) findViewById(R.id.words_layout);
        tvTitle = (AutofitTextView) findViewById(R.id.title);
        // Set the font for the title
        tvTitle.setTypeface(BeanProvider.fontService().getFont());

        // Set an event listener for when the general text size changes for the summary list
        AutofitHelper.OnTextSizeChangeListener sizeListener = new AutofitHelper.OnTextSizeChangeListener() {
            @Override
            public void onTextSizeChange(final float textSize, float oldTextSize) {
                // Save the new text size
                generalTextSize = textSize;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        };

        // Autosize the title's text to fit the width
        AutofitHelper.create(tvTitle);
        // Set the size change listener for the auto sized text
        tvTitle.getAutofitHelper().addOnTextSizeChangeListener(sizeListener);

        // Set the score text
        updateScoreText();

        // Init the game data
        initGameData();

        // ignoreResume is a field of InterstitialAdActivity and is set to true once setup is
        // finished.
        ignoreResume = true;
    }

    private void updateScoreText() {
        // Update the text for the score
        final String finalScoreString = getString(R.string.final_score);
        final String message = finalScoreString + ": " + Integer.toString(currentScore);
        tvTitle.setText(message);
    }

    /**
     * Applies generalTextSize in pixels to every word row. Every child of wordsLayout must be a
     * TextView or the cast fails.
     */
    private void updateWordsTextSize() {
        // If we have a general text size, the words will use it
        int childCount = wordsLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            TextView tv = (TextView)wordsLayout.getChildAt(i);
            tv.setTypeface(BeanProvider.fontService().getFont());
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, generalTextSize);
            tv.requestLayout();
            tv.invalidate();
        }
        // Invalidate and request layout for the parent view
        wordsLayout.requestLayout();
        wordsLayout.invalidate();
    }

    private void initGameData() {
        GameService gameService = BeanProvider.gameService();
        playedWords = gameService.getPlayedWords();
        startAddingWords();
        wordsLayout.invalidate();
        wordsLayout.requestLayout();
    }

    /**
     * Every 500 ms, starting after 500 ms, one word moves from playedWords into the view on the UI
     * thread; the timer cancels itself once the list is empty.
     */
    private void startAddingWords() {
        timer = new Timer();

        TimerTask tt = new TimerTask(){
            @Override
            public void run() {
                // Runs on the timer thread. The word is removed from the shared list here, while
                // the view is added later on the UI thread.
                if (playedWords.size() > 0) {
                    // Take the first word from the list
                    final PlayedWord pw = playedWords.get(0);
                    // Add the structure (simple textviews) to the layout on the main thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            addPlayedWordToView(pw);
                        }
                    });
                    // Remove from the list
                    playedWords.remove(0);
                }
                else {
                    timer.cancel();
                }
            }
        };
        timer.schedule(tt, 500, 500);
    }

    /**
     * Must run on the UI thread. A correct word raises currentScore and redraws the title, so the
     * score counts up as rows appear.
     */
    private void addPlayedWordToView(PlayedWord playedWord) {
        TextView tv = new TextView(this);
        tv.setTypeface(BeanProvider.fontService().getFont());
        tv.setText(playedWord.getWord());

        // Set the text color
        int textColor;
        if (playedWord.isCorrect()) {
            textColor = Color.WHITE;
            // Update the score
            currentScore ++;
            updateScoreText();
        }
        else {
            textColor = Color.parseColor("#bf4129");
        }

        tv.setTextColor(textColor);
        tv.setAllCaps(true);
        tv.setGravity(Gravity.CENTER_HORIZONTAL);
        tv.setPadding(20, 20, 20, 20);
        wordsLayout.addView(tv);
        BeanProvider.soundService().playSound(R.raw.count1);
        LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(parms);

        // Zero means the title has not been fitted yet, so the row keeps its default size.
        if (generalTextSize != 0) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, generalTextSize);
        }


        // Scroll automatically down
        Handler h = new Handler();
        h.post(new Runnable() {
            @Override
            public void run() {
                wordsScrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // Make the app look fullscreen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return super.onCreateView(name, context, attrs);
    }

    public void goBack(View view) {
        // Show an interstitial ad
        showAd();
        BeanProvider.soundService().playSound(R.raw.tap);
        // Return to the calling activity
        setResult(GameActivity.JUST_FINISH);
        SummaryActivity.this.finish();
    }

    public void restartGame(View view) {
        BeanProvider.soundService().playSound(R.raw.tap);
        // Return to the calling activity
        setResult(GameActivity.RESTART);
        SummaryActivity.this.finish();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Stops adding words while paused. The timer is not restarted on resume, so any words not
        // yet shown stay hidden.
        timer.cancel();
    }
}
