/*
 * Feeds a RecyclerView an endless, repeating run of game cards: getItemCount reports
 * Integer.MAX_VALUE and onBindViewHolder maps each position back onto the stored list with a
 * modulo. Each bind refreshes the app locale and fills in the localized title and description. It
 * also picks one of three background and video-icon pairs from the card index, and shows the lock
 * and free-round controls according to the pack service. Touches on the card, lock or free-round
 * icon are forwarded with the card's GameType to a CardTouchListener. Text sizes come from outside
 * through setTitleSize and setDetailsSize, which also resize the bound views tracked in two lists.
 */
package com.zalritor.charades.presentation;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.LocaleList;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalritor.charades.R;
import com.zalritor.charades.application.SupportedLanguagesEnum;
import com.zalritor.charades.domain.GameCardModel;
import com.zalritor.charades.domain.GameType;
import com.zalritor.charades.infrastructure.BeanProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import me.grantland.widget.AutofitHelper;
import me.grantland.widget.AutofitTextView;

public class GameCardAdapter extends RecyclerView.Adapter<GameCardAdapter.GameCardViewHolder> {

    /**
     * Divisor for mapping adapter positions to list indexes; starts at 3 and is replaced by the
     * size of whatever collection addAll last received, not by the total held in mItems.
     */
    private static int ACTUAL_SIZE_OF_LIST = 3;
    private static final int DUMMY_VALUE = 1000;

    private final List<GameCardModel> mItems = new ArrayList<>();

    private CardTouchListener cardTouchListener;
    private Context mContext;

    private float titleSize;
    private float detailSize;

    /**
     * Title and description views of bound cards, kept so a later size change can be pushed to
     * cards already on screen.
     */
    private List<TextView> titleViews;
    private List<TextView> detailViews;

    GameCardAdapter(Context context) {
        mContext = context;
        titleViews = new ArrayList<>();
        detailViews = new ArrayList<>();
    }

    public boolean add(GameCardModel item) {
        boolean isAdded = mItems.add(item);
        if(isAdded) {
            notifyDataSetChanged();
        }
        return isAdded;
    }

    /**
     * Sets the modulo divisor before adding, so the collection must hold at least one card before
     * any bind happens; a size of zero would make the modulo divide by zero.
     */
    public boolean addAll(Collection<GameCardModel> items) {
        ACTUAL_SIZE_OF_LIST = items.size();
        boolean isAdded = mItems.addAll(items);
        if(isAdded) {
            notifyDataSetChanged();
        }
        return isAdded;
    }

    public void clear() {
        mItems.clear();
        notifyDataSetChanged();
    }

    @Override
    public GameCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_card, parent, false);
        return new GameCardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GameCardViewHolder holder, int position) {
        // Folds the huge adapter position into the list: with 5 cards, position 7 shows the card
        // at index 2.
        int pos = position % ACTUAL_SIZE_OF_LIST;

        // Runs before the getText calls below so the strings resolve in the language currently
        // chosen in the language service.
        updateLanguage();

        GameCardModel item = mItems.get(pos);
        holder.tvTitle.setText(mContext.getText(item.getTitleID()));
        holder.tvDescription.setText(mContext.getText(item.getDescriptionID()));
        titleViews.add(holder.tvTitle);
        detailViews.add(holder.tvDescription);
        // Uses the shared sizes set from outside rather than each view's own, so every card shows
        // the same title and description size.
        holder.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        holder.tvDescription.setTextSize(TypedValue.COMPLEX_UNIT_PX, detailSize);

        int bgId;
        int iconID;
        // Cycles the artwork by index: index 0 gets card3 with the orange icon, 1 gets card1 with
        // purple, 2 gets card2 with green, and index 3 starts over at card3.
        switch(pos % 3) {
            case 0:
                bgId = R.drawable.card3;
                iconID = R.drawable.orange_video;
                break;
            case 1:
                bgId = R.drawable.card1;
                iconID = R.drawable.purple_video;
                break;
            case 2:
                bgId = R.drawable.card2;
                iconID = R.drawable.green_video;
                break;
            default:
                bgId = R.drawable.card1;
                iconID = R.drawable.purple_video;
        }

        holder.ivBackground.setImageResource(bgId);
        holder.ivFreeRound.setBackgroundResource(iconID);
        holder.ivIcon.setBackgroundResource(item.getIconID());
        ((CardView)holder.itemView).setCardBackgroundColor(Color.TRANSPARENT);
        ((CardView)holder.itemView).setCardElevation(0);

        final GameType type = mItems.get(pos).getType();
        int freeRoundVisibility = View.VISIBLE;
        int locksVisibility = View.VISIBLE;
        // An available pack hides both the lock and the free-round offer. A locked pack whose free
        // round was already granted keeps the lock but hides the offer. Otherwise both show.
        if(BeanProvider.packManagementService().isAvailable(type)) {
            freeRoundVisibility = View.INVISIBLE;
            locksVisibility = View.INVISIBLE;
        } else if(BeanProvider.packManagementService().isFreeRoundGranted(type)) {
            freeRoundVisibility = View.INVISIBLE;
        }

        holder.butLock.setVisibility(locksVisibility);
        holder.tvFreeRound.setVisibility(freeRoundVisibility);
        holder.ivFreeRound.setVisibility(freeRoundVisibility);

        // The listeners capture this card's type and check for a listener at click time, so a
        // listener set after binding still receives the touch.
        View.OnClickListener freeRoundListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cardTouchListener != null) {
                    cardTouchListener.onFreeRoundTouched(type);
                }
            }
        };

        View.OnClickListener lockClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cardTouchListener != null) {
                    cardTouchListener.onLockTouched(type);
                }
            }
        };

        holder.ivFreeRound.setOnClickListener(freeRoundListener);
        holder.butLock.setOnClickListener(lockClickListener);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cardTouchListener != null) {
                    cardTouchListener.onCardTouched(type);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reports an effectively endless list so the fan can be scrolled in either direction
        // without reaching an end; the modulo in onBindViewHolder repeats the actual content.
        return Integer.MAX_VALUE;
    }

    public void setOnCardTouchListener(CardTouchListener listener) {
        cardTouchListener = listener;
    }

    /**
     * Stores the size for future binds and applies it in pixels to every title view still tracked.
     */
    public void setTitleSize(float maxTitleSize) {
        this.titleSize = maxTitleSize;
        for(TextView textView : titleViews) {
            if(textView != null) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
            }
        }
    }

    public void setDetailsSize(float maxDetailsSize) {
        this.detailSize = maxDetailsSize;
        for(TextView textView : detailViews) {
            if(textView != null) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, detailSize);
            }
        }
    }
    /**
     * Stops tracking the holder's text views once they are off screen, so later size changes only
     * reach attached cards; rebinding adds them back.
     */
    @Override
    public void onViewDetachedFromWindow(GameCardViewHolder holder) {
        if(holder.tvTitle != null) {
            titleViews.remove(holder.tvTitle);
        }
        if(holder.tvDescription != null) {
            detailViews.remove(holder.tvDescription);
        }
        super.onViewDetachedFromWindow(holder);
    }

    class GameCardViewHolder extends RecyclerView.ViewHolder {
        final TextView tvTitle;
        final TextView tvDescription;
        final ImageView ivBackground;
        final ImageView ivIcon;
        final AutofitTextView tvFreeRoundPlaceholder;
        final TextView tvFreeRound;
        final ImageView ivFreeRound;
        final ImageView butLock;

        float freeRoundTextSize = DUMMY_VALUE;

        GameCardViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.card_title);
            tvDescription = (TextView) itemView.findViewById(R.id.card_description);
            ivBackground = (ImageView) itemView.findViewById(R.id.card_background);
            ivIcon = (ImageView) itemView.findViewById(R.id.card_icon);
            tvFreeRoundPlaceholder = (AutofitTextView) itemView.findViewById(R.id.hidden_text_free_round);
            tvFreeRound = (TextView) itemView.findViewById(R.id.text_round);
            ivFreeRound = (ImageView) itemView.findViewById(R.id.free_round_image);
            butLock = (ImageView) itemView.findViewById(R.id.lock_button);
            setFont();

            // The hidden placeholder holds the same two-line text and is auto-fitted; each size it
            // changes to is copied to the visible free-round label so that label fits as well.
            tvFreeRoundPlaceholder.getAutofitHelper().addOnTextSizeChangeListener(new AutofitHelper.OnTextSizeChangeListener() {
                @Override
                public void onTextSizeChange(float textSize, float oldTextSize) {
                    tvFreeRound.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                }
            });

            // Joins the two strings with a newline so the label reads as two lines.
            String freeRound = mContext.getText(R.string.free_round).toString();
            String round = mContext.getText(R.string.round).toString();
            tvFreeRoundPlaceholder.setText(freeRound + "\n" + round);
            tvFreeRound.setText(freeRound + "\n" + round);
        }

        private void setFont() {
            tvTitle.setTypeface(BeanProvider.fontService().getFont(), Typeface.BOLD);
            tvDescription.setTypeface(BeanProvider.fontService().getFont());
            tvFreeRoundPlaceholder.setTypeface(BeanProvider.fontService().getFont());
            tvFreeRound.setTypeface(BeanProvider.fontService().getFont());
        }
    }

    public interface CardTouchListener {
        void onCardTouched(GameType type);
        void onLockTouched(GameType type);
        void onFreeRoundTouched(GameType type);
    }

    /**
     * Resolves the chosen language to a Locale, makes it the JVM default and writes it into the
     * context's resource configuration. On Android N and later it also adds a LocaleList. After
     * this, string lookups through mContext return that language.
     */
    public void updateLanguage() {
        SupportedLanguagesEnum language = BeanProvider.languageService().getLanguage();
        Locale locale = new Locale(language.getIsoIdentifier());
        Locale.setDefault(locale);

        Configuration config = mContext.getResources().getConfiguration();
        config.setLocale(locale);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocales(new LocaleList(locale));
        }

        mContext.createConfigurationContext(config);
        mContext.getResources().updateConfiguration(config, null);
    }
}
