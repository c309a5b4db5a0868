/*
 * Shows the game selection screen: cards from CardsUtils go into a GameCardAdapter laid out as a
 * fan by FanLayoutManager, starting halfway through the adapter's endless range. Two hidden
 * auto-fit text views measure the longest title and description and report ever smaller sizes,
 * which are pushed to the adapter so all cards share one size. Card touches start an available
 * game or open the purchase screen, and a free-round touch plays a video whose reward starts a
 * free round. Purchase results and a Twitter unlock event from the event bus refresh the cards;
 * the bus registration lasts from onResume to onPause.
 */
package com.zalritor.charades.presentation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.cleveroad.fanlayoutmanager.FanLayoutManager;
import com.cleveroad.fanlayoutmanager.FanLayoutManagerSettings;
import com.cleveroad.fanlayoutmanager.callbacks.FanChildDrawingOrderCallback;
import com.zalritor.charades.R;
import com.zalritor.charades.application.CardsUtils;
import com.zalritor.charades.application.SupportedLanguagesEnum;
import com.zalritor.charades.domain.GameCardModel;
import com.zalritor.charades.domain.GameType;
import com.zalritor.charades.infrastructure.BeanProvider;
import com.zalritor.charades.infrastructure.events.UnlockPackFromTwitterEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import me.grantland.widget.AutofitHelper;
import me.grantland.widget.AutofitTextView;

import org.greenrobot.eventbus.Subscribe;

public class GameSelectionActivity extends VideoAdActivity
        implements GameCardAdapter.CardTouchListener {

    /**
     * Request codes that onActivityResult uses to tell the purchase screen, a played game and the
     * buy-all screen apart.
     */
    private static final int BUY_ACTIVITY_CODE = 5678;
    private static final int PLAY_GAME = 5787;
    private static final int UNLOCK_ALL_CODE = 5765;

    private GameCardAdapter gameCardAdapter;
    private RecyclerView recyclerView;

    /**
     * Start far above any fitted size so the first measured size always replaces them; the
     * listeners only ever lower them.
     */
    private float titleTextSize = 1000;
    private float detailsTextSize = 1000;

    /**
     * Remember which card started a purchase or a video, since the outcome arrives later in
     * onActivityResult or rewardUser.
     */
    private GameType currentUnlockType = null;
    private GameType currentFreeRoundType = null;

    AutofitTextView unlockTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_selection);

        unlockTextView = (AutofitTextView)findViewById(R.id.unlock_text);
        unlockTextView.setTypeface(BeanProvider.fontService().getFont(), Typeface.BOLD);

        ImageButton unlockButton = (ImageButton)findViewById(R.id.unlock_button);
        // The buy-all button and its label only show while some pack is still locked.
        if(BeanProvider.packManagementService().hasLockedPacks()) {
            unlockButton.setVisibility(View.VISIBLE);
            unlockTextView.setVisibility(View.VISIBLE);
        } else {
            unlockButton.setVisibility(View.INVISIBLE);
            unlockTextView.setVisibility(View.INVISIBLE);
        }

        Collection<GameCardModel> gameCardModels = CardsUtils.generateCards();
        List<GameCardModel> cards = new ArrayList<>();
        cards.addAll(gameCardModels);

        // initFan runs first because the size listeners registered in initAutoSizing call
        // gameCardAdapter, which initFan creates.
        initFan(cards);
        initAutoSizing(cards);
    }

    private void initAutoSizing(List<GameCardModel> cards) {
        // Accepts only shrinking sizes. If the hidden view reports 48px and then 40px, the adapter
        // gets 48 then 40, and a later 44 is ignored, so the final size fits the longest title.
        // Whenever the unlock label's current size is larger, its maximum is capped at the title
        // size.
        AutofitHelper.OnTextSizeChangeListener titleSizeListener = new AutofitHelper.OnTextSizeChangeListener() {
            @Override
            public void onTextSizeChange(float textSize, float oldTextSize) {
                if(textSize < titleTextSize) {
                    titleTextSize = textSize;
                    gameCardAdapter.setTitleSize(titleTextSize);
                    if(unlockTextView.getAutofitHelper().getTextSize() > titleTextSize) {
                        unlockTextView.getAutofitHelper().setMaxTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
                    }
                }
            }
        };

        // Hidden view sized like a card title; filling it with the longest title makes
        // AutofitHelper report the size that text needs.
        AutofitTextView atvTitleDetails = (AutofitTextView)findViewById(R.id.hidden_text);
        atvTitleDetails.setTypeface(BeanProvider.fontService().getFont());
        AutofitHelper.create(atvTitleDetails);
        atvTitleDetails.getAutofitHelper().addOnTextSizeChangeListener(titleSizeListener);
        String maxTitle = getLongestTitle(cards);
        atvTitleDetails.setText(maxTitle + "X"); // Extra letter appended to the longest title before measuring.


        AutofitHelper.OnTextSizeChangeListener detailsSizeListener = new AutofitHelper.OnTextSizeChangeListener() {
            @Override
            public void onTextSizeChange(float textSize, float oldTextSize) {
                if(textSize < detailsTextSize) {
                    detailsTextSize = textSize;
                    gameCardAdapter.setDetailsSize(detailsTextSize);
                }
            }
        };

        AutofitTextView atvDetailsDetails = (AutofitTextView)findViewById(R.id.hidden_text2);
        atvDetailsDetails.setTypeface(BeanProvider.fontService().getFont());
        AutofitHelper.create(atvDetailsDetails);
        atvDetailsDetails.getAutofitHelper().addOnTextSizeChangeListener(detailsSizeListener);
        String maxDetail = getLongestDetail(cards);
        atvDetailsDetails.setText(maxDetail);
    }

    /**
     * Picks the title with the most characters. Ties keep the first one found because the
     * comparison is strict, and an empty list returns an empty string.
     */
    @NonNull
    private String getLongestTitle(List<GameCardModel> cards) {
        int amountOfCards = cards.size();
        String maxString = "";
        int maxStringLength = 0;
        for(int i = 0; i < amountOfCards; ++i) {
            int cardTitle = cards.get(i).getTitleID();
            String cardText = getString(cardTitle);
            int cardTextLength = cardText.length();
            if(cardTextLength > maxStringLength) {
                maxStringLength = cardTextLength;
                maxString = cardText;
            }
        }
        return maxString;
    }

    @NonNull
    private String getLongestDetail(List<GameCardModel> cards) {

        String maxString;
        SupportedLanguagesEnum lang = BeanProvider.languageService().getLanguage();

        // For Norwegian the measured description is always the cartoons description rather than
        // the longest by character count.
        if(lang == SupportedLanguagesEnum.NORWEGIAN) {
            maxString = getString(R.string.cartoons_description);
        } else {
            int amountOfCards = cards.size();
            maxString = "";
            int maxStringLength = 0;
            for(int i = 0; i < amountOfCards; ++i) {
                int cardDetail = cards.get(i).getDescriptionID();
                String cardText = getString(cardDetail);
                int cardTextLength = cardText.length();
                if(cardTextLength > maxStringLength) {
                    maxStringLength = cardTextLength;
                    maxString = cardText;
                }
            }
        }
        return maxString;
    }

    private void initFan(List<GameCardModel> cards) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Card size follows screen height in dp: a 1920px-high screen at density 3 is 640dp,
        // giving cards 448dp wide and 582.4dp high.
        float dpHeight = displayMetrics.heightPixels / displayMetrics.density;
        float cardWidthDp = (float) (dpHeight * 0.7);
        FanLayoutManagerSettings fanLayoutManagerSettings = FanLayoutManagerSettings
                .newBuilder(this)
                .withFanRadius(true)
                .withAngleItemBounce(0f)
                .withViewWidthDp(cardWidthDp)
                .withViewHeightDp(1.3f * cardWidthDp)
                .build();

        FanLayoutManager fanLayoutManager = new FanLayoutManager(this, fanLayoutManagerSettings);
        recyclerView = (RecyclerView) findViewById(R.id.fan);
        recyclerView.setLayoutManager(fanLayoutManager);

        // The adapter gets the base context, which its updateLanguage reconfigures on every bind.
        gameCardAdapter = new GameCardAdapter(getBaseContext());
        gameCardAdapter.addAll(cards);
        gameCardAdapter.setOnCardTouchListener(this);
        recyclerView.setAdapter(gameCardAdapter);
        // Lets the fan layout decide the drawing order of overlapping cards.
        recyclerView.setChildDrawingOrderCallback(new FanChildDrawingOrderCallback(fanLayoutManager));
        // Starting at Integer.MAX_VALUE / 2, which is 1073741823, leaves room to scroll both ways;
        // with three cards that position maps to index 0, the first card.
        fanLayoutManager.scrollToPosition(gameCardAdapter.getItemCount() / 2);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // Set for each view created.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return super.onCreateView(name, context, attrs);
    }

    @Override
    public void onCardTouched(GameType type) {
        BeanProvider.soundService().playSound(R.raw.tap);
        if(BeanProvider.packManagementService().isAvailable(type)) {
            startGame(type, false);
        } else {
            showUnlockDialog(type);
        }
    }

    @Override
    public void onLockTouched(GameType type) {
        BeanProvider.soundService().playSound(R.raw.tap);
        showUnlockDialog(type);
    }

    @Override
    public void onFreeRoundTouched(GameType type) {
        BeanProvider.soundService().playSound(R.raw.tap);
        currentFreeRoundType = type;
        playVideo();
    }

    /**
     * Stores the type so onActivityResult can start that game if the purchase made it available.
     */
    private void showUnlockDialog(GameType type) {
        Log.e("debugggggging", "unlocking");

        currentUnlockType = type;
        Intent intent = new Intent(this, BuyPackActivity.class);
        intent.putExtra(BuyPackActivity.TAG_GAME_TYPE, type);
        startActivityForResult(intent, BUY_ACTIVITY_CODE);
    }

    /**
     * Starts the game for a result, so returning from it reaches the final branch of
     * onActivityResult.
     */
    private void startGame(GameType type, boolean isFreeRound) {
        Log.e("debugggggging", "startGame");
        Intent intent = new Intent(this, GameActivity.class);
        intent.putExtra(GameActivity.GAME_TYPE_PARAM, type);
        intent.putExtra(GameActivity.FREE_ROUND_PARAM, isFreeRound);
        startActivityForResult(intent, PLAY_GAME);
    }

    public void unlockAll(View v) {
        BeanProvider.soundService().playSound(R.raw.tap);
        final Intent intent = new Intent(this, BuyAllActivity.class);
        startActivityForResult(intent, UNLOCK_ALL_CODE);
    }

    public void goBack(View v) {
        BeanProvider.soundService().playSound(R.raw.tap);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After the purchase screen the cards are redrawn whatever the result code, and the stored
        // game starts only if the pack service now reports it available.
        if(requestCode == BUY_ACTIVITY_CODE) {
            if(gameCardAdapter != null) {
                gameCardAdapter.notifyDataSetChanged();
                if(BeanProvider.packManagementService().isAvailable(currentUnlockType)) {
                    startGame(currentUnlockType, false);
                }
            }
        } else if (requestCode == UNLOCK_ALL_CODE) {
            // Buy-all redraws the cards only on a success result.
            if(resultCode == BuyPackActivity.RESULT_SUCCESS_CODE) {
                if(gameCardAdapter != null) {
                    gameCardAdapter.notifyDataSetChanged();
                }
            }
        } else {
            // Any other request, such as returning from a game, nudges the fan one pixel sideways.
            if(gameCardAdapter != null && recyclerView != null) {
                recyclerView.smoothScrollBy(1, 0);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void rewardUser() {
        if(currentFreeRoundType != null) {
            BeanProvider.packManagementService().setFreeRoundGranted(currentFreeRoundType);
            startGame(currentFreeRoundType, true);
        }
        if(gameCardAdapter != null) {
            gameCardAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onEventMainThread(UnlockPackFromTwitterEvent event) {
        GameType gameType = event.getGameType();
        if(gameCardAdapter != null) {
            gameCardAdapter.notifyDataSetChanged();
        }
        startGame(gameType, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while resumed, so this activity receives bus events only between
        // onResume and onPause.
        BeanProvider.eventBus().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BeanProvider.eventBus().unregister(this);
    }
}
