/*
 * Pages a ViewPager through the TutorialPagerEnum entries, inflating each entry's own layout with
 * its image and its caption in the app font. Live captions are kept in a list so that
 * setMaxTextSize can resize pages already built as well as later ones. instantiateItem adds to
 * that list and destroyItem removes from it, so the list holds only pages the pager still has.
 */
package com.zalritor.charades.presentation;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalritor.charades.R;
import com.zalritor.charades.application.TutorialPagerEnum;
import com.zalritor.charades.infrastructure.BeanProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per TutorialPagerEnum entry, in its order, each with its image and caption.
 */
public class TutorialPagerAdapter extends PagerAdapter {
    private Context context;
    /**
     * Zero means no size has been set, so captions keep the size their layout gives them.
     */
    private float maxTextSize = 0;
    private List<TextView> captions = new ArrayList<>();

    public TutorialPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return TutorialPagerEnum.values().length;
    }

    /**
     * The position indexes the enum directly, so it must be between 0 and getCount() - 1.
     */
    public int getPageDescriptionID(int position) {
        return TutorialPagerEnum.values()[position].getTextID();
    }

    /**
     * Applied in pixels to the captions already made and to those made later.
     */
    public void setMaxTextSize(float maxTextSize) {
        this.maxTextSize = maxTextSize;
        for (TextView caption : captions) {
            caption.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TutorialPagerEnum page = TutorialPagerEnum.values()[position];
        View view = LayoutInflater.from(context).inflate(page.getGenericLayoutID(), container, false);

        ((ImageView) view.findViewById(R.id.tutorial_image)).setImageResource(page.getImageID());
        TextView caption = (TextView) view.findViewById(R.id.tutorial_text);
        caption.setText(page.getTextID());
        caption.setTypeface(BeanProvider.fontService().getFont());
        // This applies a size that was set before this page was made.
        if (maxTextSize > 0) {
            caption.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize);
        }
        captions.add(caption);

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        // The page's caption is looked up again and dropped from the list, so later resizes skip
        // destroyed pages.
        captions.remove(view.findViewById(R.id.tutorial_text));
        container.removeView(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so comparing identity is
        // enough.
        return view == object;
    }
}
