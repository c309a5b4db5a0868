/*
 * Runs one timed charades round. The phone is placed on the forehead, and a get-ready count starts
 * on a touch or when the device is held vertical. Words then come from the game service until the
 * round timer reaches zero. A GamePlayState field steers every step: touches on the left and right
 * halves and the tilt callbacks mark the shown word correct or passed, flash a colored message for
 * half a second and then move on. Both countdowns run on a java.util.Timer whose tasks hop to the
 * UI thread. When time runs out SummaryActivity opens, and its result either restarts the round or
 * closes this screen.
 */
package com.zalritor.charades.presentation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zalritor.charades.R;
import com.zalritor.charades.application.GamePlayState;
import com.zalritor.charades.application.GameService;
import com.zalritor.charades.domain.GameType;
import com.zalritor.charades.infrastructure.BeanProvider;

import java.util.Timer;
import java.util.TimerTask;

import me.grantland.widget.AutofitHelper;
import me.grantland.widget.AutofitTextView;

public class GameActivity extends BasicSensorActivity {

    //activity request and result codes
    public static final int SUMMARY_REQUEST_ID = 3011;
    /**
     * Result codes expected back from SummaryActivity; only RESTART is checked, and any other
     * result finishes this activity.
     */
    public static final int JUST_FINISH = 1;
    public static final int RESTART = 2;

    /**
     * Intent extras: a Boolean for a free round and a serializable GameType, both passed on to
     * gameService.startGame.
     */
    public static final String FREE_ROUND_PARAM = "free_round";
    public static final String GAME_TYPE_PARAM = "game_type";

    private GameService gameService;
    private GamePlayState state;
    private TextView textMain;
    private TextView textCountdown;
    private TextView textTouchToStart;
    private TextView textHoldVerticalToContinue;
    /**
     * Replaced with a new Timer for each countdown, because a cancelled Timer cannot schedule
     * tasks again.
     */
    private Timer timer;
    /**
     * Seconds left in the round, decremented once per tick by updateTimer.
     */
    private int totalSeconds;
    private int getReadySeconds;
    private ConstraintLayout rootLayout;
    private View leftView;
    private View rightView;
    private ImageButton backButton;
    /**
     * Built by initTasks; a TimerTask can be scheduled only once, so new ones are built before
     * each restart.
     */
    private TimerTask getReadyTask;
    private TimerTask countdownTask;
    /**
     * The word on screen, reported as correct or passed; null until one is fetched and again after
     * a restart.
     */
    private String currentWord;
    /**
     * Runs the half-second delays after a correct or pass message; onVertical clears all of them
     * when it moves on early.
     */
    private Handler handler;
    private GameType gameType;
    private boolean freeRound = false;

    /**
     * Set by the first vertical reading; until then words are shown without waiting for the device
     * to be held upright.
     */
    private boolean wasEverVertical = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        gameService = BeanProvider.gameService();
        handler = new Handler();

        //initialize tasks
        initTasks();

        Intent intent = getIntent();
        if (intent.hasExtra(GAME_TYPE_PARAM)) {
            gameType = (GameType) intent.getSerializableExtra(GAME_TYPE_PARAM);
        }

        //after we establish game type
        //check if we need to do free round or not
        if (intent.hasExtra(FREE_ROUND_PARAM)) {
            // Read with getSerializableExtra and cast, so the extra must have been stored as a
            // Boolean.
            freeRound = (Boolean) intent.getSerializableExtra(FREE_ROUND_PARAM);
        }

        setContentView(R.layout.activity_game);

        rootLayout = (ConstraintLayout) findViewById(R.id.root_layout);
        textMain = (TextView) findViewById(R.id.text_place_forehead);
        textTouchToStart = (TextView) findViewById(R.id.text_touch_to_start);
        textHoldVerticalToContinue = (TextView) findViewById(R.id.hold_vertical_to_continue);
        textCountdown = (TextView) findViewById(R.id.count_down);
        backButton = (ImageButton) findViewById(R.id.back_button);
        leftView = findViewById(R.id.root_left);
        rightView = findViewById(R.id.root_right);

        rightView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The right half starts the round before play and marks a pass during play; in any
                // other state the touch is consumed and ignored.
                if (state == GamePlayState.BEFORE_START) {
                    state = GamePlayState.COUNTDOWN;
                    showGetReadyCountDown();
                } else if (state == GamePlayState.WORD_SHOWING) {
                    showPass();
                }
                return true;
            }
        });

        leftView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The left half mirrors the right one but marks the word correct.
                if (state == GamePlayState.BEFORE_START) {
                    state = GamePlayState.COUNTDOWN;
                    showGetReadyCountDown();
                } else if (state == GamePlayState.WORD_SHOWING) {
                    showSuccess();
                }
                return true;
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BeanProvider.soundService().playSound(R.raw.tap);
                // The timer is null until the first countdown starts, hence the check; cancelling
                // it stops ticks from firing after the screen closes.
                if (timer != null) {
                    timer.cancel();
                }
                finish();
            }
        });

        state = GamePlayState.BEFORE_START;

        setFont();
        initAutoSizing();

        showPlaceForehead();
    }

    @Override
    public void onBackPressed() {
        // Stops any running countdown so no tick reaches updateTimer once the screen is leaving.
        if (timer != null) {
            timer.cancel();
        }

        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // A round's timer must not outlive its screen (e.g. a rotation mid-round).
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    private void setFont() {
        textMain.setTypeface(BeanProvider.fontService().getFont(), Typeface.BOLD);
        textTouchToStart.setTypeface(BeanProvider.fontService().getFont(), Typeface.BOLD);
        textCountdown.setTypeface(BeanProvider.fontService().getFont(), Typeface.BOLD);
        textHoldVerticalToContinue.setTypeface(BeanProvider.fontService().getFont(), Typeface.BOLD);
    }

    private void initAutoSizing() {
        // Hidden autofit views compute a size that fits, and these listeners copy it in pixels to
        // the visible countdown and title, which keep their own text.
        final AutofitHelper.OnTextSizeChangeListener countdownSizeListener = new AutofitHelper.OnTextSizeChangeListener() {
            @Override
            public void onTextSizeChange(float textSize, float oldTextSize) {
                textCountdown.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
        };
        final AutofitTextView atvHiddenCountdown = (AutofitTextView) findViewById(R.id.hidden_countdown);
        AutofitHelper.create(atvHiddenCountdown);
        atvHiddenCountdown.getAutofitHelper().addOnTextSizeChangeListener(countdownSizeListener);

        final AutofitHelper.OnTextSizeChangeListener titleSizeListener = new AutofitHelper.OnTextSizeChangeListener() {
            @Override
            public void onTextSizeChange(float textSize, float oldTextSize) {
                textMain.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
        };
        final AutofitTextView atvHiddenTitle = (AutofitTextView) findViewById(R.id.hidden_title);
        AutofitHelper.create(atvHiddenTitle);
        atvHiddenTitle.getAutofitHelper().addOnTextSizeChangeListener(titleSizeListener);

        AutofitHelper.create(textTouchToStart);
    }

    private void initTasks() {
        // Each tick is posted to the UI thread because Timer runs its tasks on its own background
        // thread, while the updates touch views.
        getReadyTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateGetReadyTime();
                    }
                });
            }
        };

        countdownTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateTimer();
                    }
                });
            }
        };
    }

    @Override
    public void onVertical() {
        Log.e("position", "is vertical");

        wasEverVertical = true;

        // Holding the device vertical before play starts the countdown, just as a touch does.
        if (state == GamePlayState.BEFORE_START) {
            state = GamePlayState.COUNTDOWN;
            showGetReadyCountDown();
        } else if (state == GamePlayState.CORRECT_MESSAGE_DISPLAYED
                || state == GamePlayState.PASS_MESSAGE_DISPLAYED) {

            // Cancels the pending half-second advance so the next word comes at once, and the
            // delayed runnable does not advance a second time.
            handler.removeCallbacksAndMessages(null);
            showNextWord();

        } else if (state == GamePlayState.WORD_SHOWING) {
            // Reached when showNextWord held the word back because the device was not vertical. A
            // word is fetched here if none was taken yet, with errors ignored, and shown in place
            // of the hold message.
            if (textHoldVerticalToContinue.getVisibility() == View.VISIBLE) {
                if (currentWord == null) {
                    try {
                        currentWord = gameService.getNextWord();
                    } catch (Exception e) {

                    }
                }

                textMain.setText(processNewLine(currentWord));
                textMain.setVisibility(View.VISIBLE);
                textTouchToStart.setVisibility(View.INVISIBLE);
                textCountdown.setVisibility(View.VISIBLE);
                textHoldVerticalToContinue.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onTiltedForward() {
        Log.e("position", "is forward");

        // A forward tilt marks the word correct only while it is on screen, so tilts during
        // messages, countdowns or the summary do nothing.
        if (state == GamePlayState.WORD_SHOWING) {
            showSuccess();
        }
    }

    @Override
    public void onTiltedBackwards() {
        Log.e("position", "is backwards");

        // A backward tilt is the pass gesture, under the same rule as the forward tilt.
        if (state == GamePlayState.WORD_SHOWING) {
            showPass();
        }
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // Runs for each view the inflater creates, keeping the window fullscreen while the layout
        // is built.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return super.onCreateView(name, context, attrs);
    }

    private void showPlaceForehead() {
        rootLayout.setBackgroundColor(Color.rgb(0, 129, 215));
        textMain.setText(R.string.place_on_forehead);

        textHoldVerticalToContinue.setVisibility(View.INVISIBLE);
        textTouchToStart.setVisibility(View.VISIBLE);

        textCountdown.setVisibility(View.INVISIBLE);
    }

    private void showGetReadyCountDown() {
        rootLayout.setBackgroundColor(Color.rgb(0, 129, 215));
        textMain.setText(R.string.get_ready);

        textTouchToStart.setVisibility(View.INVISIBLE);
        textCountdown.setText("");
        textCountdown.setVisibility(View.VISIBLE);

        timer = new Timer();

        // The first tick fires at once, so the display goes 3, 2, 1 with a beep each. The fourth
        // tick, a second after the 1, reaches 0, plays the start sound and starts the game.
        getReadySeconds = 4;
        timer.scheduleAtFixedRate(getReadyTask, 0, 1000);
    }

    private void updateGetReadyTime() {
        getReadySeconds--;

        textCountdown.setText(Integer.toString(getReadySeconds));

        if (getReadySeconds == 0) {
            BeanProvider.soundService().playSound(R.raw.start);
            // The get-ready timer is cancelled here, on the UI thread, before startGame replaces
            // it.
            timer.cancel();
            startGame();
        } else {
            BeanProvider.soundService().playSound(R.raw.beep);
        }
    }

    private void startGame() {
        // State becomes WORD_SHOWING before showNextWord runs, so if the word is held back, the
        // WORD_SHOWING branch of onVertical shows it later.
        state = GamePlayState.WORD_SHOWING;

        textCountdown.setText("");
        textCountdown.setVisibility(View.VISIBLE);

        timer = new Timer();

        // One extra second is added because the first tick fires at once and decrements. With a
        // duration of 60, the display starts at 60 and reaches 0 sixty seconds later.
        totalSeconds = gameService.getDuration() + 1;
        timer.scheduleAtFixedRate(countdownTask, 0, 1000);

        try {
            // Exceptions from starting the game are printed, and the round goes on to fetch a word
            // regardless.
            gameService.startGame(gameType, freeRound);
        } catch (Exception e) {
            e.printStackTrace();
        }

        showNextWord();
    }

    private void updateTimer() {
        totalSeconds--;

        textCountdown.setText(Integer.toString(totalSeconds));

        if (totalSeconds == 0) {
            timer.cancel();

            // The word left on screen when time runs out is counted as passed.
            gameService.registerPass(currentWord);
            showSummary();
        } else if (totalSeconds >= 1 && totalSeconds <= 5) {
            BeanProvider.soundService().playSound(R.raw.beep);
        }
    }

    private void showSummary() {
        BeanProvider.soundService().playSound(R.raw.end);
        // The SUMMARY state stops the pending message runnables and the hold-message runnable from
        // changing the screen.
        state = GamePlayState.SUMMARY;

        Intent intent = new Intent(GameActivity.this, SummaryActivity.class);
        startActivityForResult(intent, SUMMARY_REQUEST_ID);
    }

    private void showNextWord() {
        if (state != GamePlayState.SUMMARY) {
            // Once the device has been vertical, a new word is shown only while it is upright.
            // Otherwise the state stays at the message (or at WORD_SHOWING at game start), and
            // onVertical shows the word when the device comes back upright.
            if (wasEverVertical && !isVertical()) {
                //Show the hold-vertically message after 3 secs, only if the phone was vertical at some point of time
                Handler handler = new Handler();
                // This runnable goes to a fresh Handler, not the field, so onVertical's
                // removeCallbacksAndMessages does not cancel it. The check inside keeps it from
                // showing the message after the summary or once the device is upright.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (state != GamePlayState.SUMMARY && !isVertical()) {
                            textHoldVerticalToContinue.setVisibility(View.VISIBLE);
                        }
                    }
                }, 3000);

            } else {
                state = GamePlayState.WORD_SHOWING;
                rootLayout.setBackgroundColor(Color.rgb(0, 129, 215));

                try {
                    // Fetch errors are printed, and currentWord keeps its previous value.
                    currentWord = gameService.getNextWord();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                textMain.setText(processNewLine(currentWord));

                textTouchToStart.setVisibility(View.INVISIBLE);
                textCountdown.setVisibility(View.VISIBLE);
                textHoldVerticalToContinue.setVisibility(View.INVISIBLE);
            }
        }
    }

    private String processNewLine(String currentWord) {
        String processedWord;

        // Splits long entries onto two lines. A MUSIC_HITS entry written as a quoted title, a
        // space and an artist breaks after the closing quote. A CHARACTERS or CARTOONS entry like
        // Name (Show) puts (Show) on the second line. Other types pass through unchanged.
        if (gameType == GameType.MUSIC_HITS) {
            processedWord = currentWord.replace("\" ", "\"\n");
        } else if (gameType == GameType.CHARACTERS || gameType == GameType.CARTOONS) {
            processedWord = currentWord.replace(" (", "\n(");
        } else {
            processedWord = currentWord;
        }
        return processedWord;
    }

    private void showPass() {
        BeanProvider.soundService().playSound(R.raw.fail);
        // The pass is recorded before the state check, so it counts even if the round is already
        // over.
        gameService.registerPass(currentWord);

        if (state != GamePlayState.SUMMARY) {
            state = GamePlayState.PASS_MESSAGE_DISPLAYED;
            rootLayout.setBackgroundColor(Color.rgb(231, 76, 60));
            textMain.setText(R.string.pass);

            textTouchToStart.setVisibility(View.INVISIBLE);
            textCountdown.setVisibility(View.VISIBLE);

            // After half a second showNextWord moves on, unless onVertical has already done so and
            // cleared this callback.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showNextWord();
                }
            }, 500);
        }
    }

    private void showSuccess() {
        BeanProvider.soundService().playSound(R.raw.success);
        // Mirrors showPass: the word is recorded as correct first, then a green message shows for
        // half a second.
        gameService.registerCorrect(currentWord);

        if (state != GamePlayState.SUMMARY) {
            state = GamePlayState.CORRECT_MESSAGE_DISPLAYED;
            rootLayout.setBackgroundColor(Color.rgb(46, 204, 113));
            textMain.setText(R.string.correct);

            textTouchToStart.setVisibility(View.INVISIBLE);
            textCountdown.setVisibility(View.VISIBLE);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showNextWord();
                }
            }, 500);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESTART, including the summary being closed with back, finishes
        // the game screen.
        if (requestCode == SUMMARY_REQUEST_ID) {
            if (resultCode == RESTART) {
                restartGame();
            } else {
                finish();
            }
        }
    }

    private void restartGame() {
        try {
            // Cancels the round timer, rebuilds the tasks because used ones cannot be rescheduled,
            // clears the word and resets the service, then returns to the place-on-forehead
            // screen. An exception is printed and leaves the remaining steps undone.
            timer.cancel();
            initTasks();
            currentWord = null;
            gameService.restartGame();
            state = GamePlayState.BEFORE_START;
            showPlaceForehead();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
