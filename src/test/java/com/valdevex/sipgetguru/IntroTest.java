/*
 * Opens the intro from MainActivity's options menu and checks its pager, its page dots and its
 * contact button, then shows a sample page in the main container. The dots are checked by drawing
 * the navigator into a bitmap and reading one pixel per dot along its middle row.
 */
package com.valdevex.sipgetguru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.valdevex.sipgetguru.Fragments.Home.SampleFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * NATIVE graphics mode draws into real pixels, so the bitmap read in dotColours holds the circles
 * that onDraw paints.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IntroTest {
    private final AppRun app = new AppRun();

    @After
    public void tearDown() {
        app.finish();
    }

    @Test
    public void theMenuOpensTheIntroWhoseDotsFollowThePageAndWhichMailsSupport() {
        MainActivity main = app.launch();
        // A RoboMenu lets the menu handlers be called directly, with no action bar on screen.
        Menu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        main.onOptionsItemSelected(menu.getItem(0));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), intent.getComponent().getClassName());

        IntroActivity intro = app.start(IntroActivity.class, intent);
        ViewPager pager = (ViewPager) intro.findViewById(R.id.intro_pager);
        assertEquals(4, pager.getAdapter().getCount());
        // Page 2 is the third of four, so only the third dot should differ from the others.
        pager.setCurrentItem(2);
        AppRun.idle();
        List<Integer> dots = dotColours(intro.findViewById(R.id.intro_navigator));
        assertEquals(4, dots.size());
        assertEquals(dots.get(0), dots.get(1));
        assertEquals(dots.get(0), dots.get(3));
        assertNotEquals(dots.get(0), dots.get(2));

        intro.findViewById(R.id.intro_btn_contact).performClick();
        // The contact button starts a chooser that wraps a SEND intent.
        Intent chooser = shadowOf(intro).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
    }

    @Test
    public void theSamplePageShowsItsLabel() {
        MainActivity main = app.launch();
        main.getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_container, SampleFragment.newInstance(1)).commitNow();

        assertEquals("AAAAA", ((TextView) main.findViewById(R.id.section_label)).getText().toString());
    }

    /** The colour of each dot that the navigator draws, left to right, along its middle. */
    private static List<Integer> dotColours(View navigator) {
        // The navigator must already be laid out; a zero width or height would fail here.
        Bitmap bitmap = Bitmap.createBitmap(navigator.getWidth(), navigator.getHeight(), Bitmap.Config.ARGB_8888);
        navigator.draw(new Canvas(bitmap));
        List<Integer> colours = new ArrayList<>();
        boolean inDot = false;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            // The middle row runs through every dot's centre.
            int pixel = bitmap.getPixel(x, bitmap.getHeight() / 2);
            // Only fully opaque pixels count: anti-aliased edges are partly transparent, so the
            // first opaque pixel lies inside the dot and has its true colour.
            boolean opaque = (pixel >>> 24) == 0xFF;
            if (opaque && !inDot) {
                colours.add(pixel);
            }
            // A run of opaque pixels is one dot, so a colour is added only where a run begins.
            inDot = opaque;
        }
        return colours;
    }
}
