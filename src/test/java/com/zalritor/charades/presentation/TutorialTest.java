/*
 * Checks that the tutorial pager has five pages, each showing the matching stepN caption and image
 * in order, and that the close button finishes the screen. The pages are built with
 * instantiateItem into a separate FrameLayout, so each page's views can be read straight away.
 */
package com.zalritor.charades.presentation;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalritor.charades.CharadesTestBase;
import com.zalritor.charades.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TutorialTest extends CharadesTestBase {

    @Test
    public void showsTheFiveStepsInOrder() {
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        ViewPager pager = tutorial.findViewById(R.id.view_pager);
        PagerAdapter adapter = pager.getAdapter();
        assertEquals(5, adapter.getCount());

        int[] captions = {R.string.step1, R.string.step2, R.string.step3, R.string.step4, R.string.step5};
        int[] images = {R.drawable.step1, R.drawable.step2, R.drawable.step3, R.drawable.step4, R.drawable.step5};
        FrameLayout container = new FrameLayout(tutorial);
        for (int i = 0; i < 5; i++) {
            View page = (View) adapter.instantiateItem(container, i);
            assertEquals(app.getString(captions[i]), ((TextView) page.findViewById(R.id.tutorial_text)).getText().toString());
            assertEquals(images[i], shadowOf(((ImageView) page.findViewById(R.id.tutorial_image)).getDrawable()).getCreatedFromResId());
        }

        // Jumping to the last page without animation checks that the pager accepts index 4, and
        // the screen closes from there.
        pager.setCurrentItem(4, false);
        assertEquals(4, pager.getCurrentItem());
        click(tutorial, R.id.close_button);
        assertTrue(tutorial.isFinishing());
    }
}
