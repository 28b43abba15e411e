/*
 * Starts a real AppActivity under Robolectric and drives the static AdmobModule and AdmobIsModule
 * calls the game uses. Shadows replace the modules' static callbacks, so each event only appends a
 * tag to the shared received list, which setUp() clears. idle() runs the main looper so that
 * posted work and callbacks finish before the asserts. The modules' private static ad lists are
 * read by reflection, and indices start from their current size because the lists may already hold
 * entries.
 */
package com.admob.AdmobModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The game's AdMob banners and interstitials, run from the started app. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AdmobModuleTest.ShadowBanners.class, AdmobModuleTest.ShadowInterstitials.class})
public class AdmobModuleTest {
    /** What the game receives through the natives, e.g. "banner:loaded". */
    static final List<String> received = new ArrayList<>();

    private AppActivity activity;

    @Before
    public void setUp() {
        received.clear();
        // setup() takes the activity through create, start and resume.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @Test
    public void bannersArePlacedLoadedHiddenAndShown() throws Exception {
        List<AdView> banners = list(AdmobModule.class, "_arrAdViews");
        // Index of the first banner this test adds, e.g. 0 in an empty list or 2 if two banners
        // are already there.
        int first = banners.size();
        AdmobModule.createAdViewBottom("banner-unit", false);
        AdmobModule.createAdViewFromBottom("banner-unit", 40f, true);
        idle();
        // Both creations report a load, which shows the shadowed callbacks reach received.
        assertEquals(Arrays.asList("banner:loaded", "banner:loaded"), received);

        ViewGroup content = activity.findViewById(android.R.id.content);
        // The banner must sit directly in the content view at the bottom centre, with no margin.
        FrameLayout.LayoutParams bottom = placed(banners.get(first), content);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, bottom.gravity);
        assertEquals(0, bottom.bottomMargin);
        FrameLayout.LayoutParams fromBottom = placed(banners.get(first + 1), content);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, fromBottom.gravity);
        // The 40f offset of createAdViewFromBottom shows up as a bottom margin of 40.
        assertEquals(40, fromBottom.bottomMargin);

        // Banners are addressed by their index in _arrAdViews; hiding the second must leave the
        // first visible.
        AdmobModule.hideAdView(first + 1);
        idle();
        assertEquals(View.GONE, banners.get(first + 1).getVisibility());
        assertEquals(View.VISIBLE, banners.get(first).getVisibility());
        AdmobModule.showAdView(first + 1);
        idle();
        assertEquals(View.VISIBLE, banners.get(first + 1).getVisibility());
    }

    @Test
    public void interstitialIsShownWhenLoadedAndReloadedAfterClose() throws Exception {
        List<InterstitialAd> ads = list(AdmobIsModule.class, "_arrIsViews");
        int index = ads.size();
        AdmobIsModule.initAd("interstitial-unit");
        AdmobIsModule.showAd(index);
        idle();
        // Not loaded at the first showAd, so that call started a second load instead.
        assertEquals(Arrays.asList("is:loaded", "is:loaded"), received);

        // Cleared so that the events of the second showAd can be checked on their own.
        received.clear();
        AdmobIsModule.showAd(index);
        idle();
        // Showing a loaded interstitial opens and closes it, and the close starts a new load, so
        // the ad ends up loaded again.
        assertEquals(Arrays.asList("is:opened", "is:closed", "is:loaded"), received);
        assertTrue(ads.get(index).isLoaded());
    }

    @Test
    public void failedLoadsReachTheGame() {
        // An empty unit id makes both loads fail, and the banner's failure is reported first.
        AdmobModule.createAdViewBottom("", false);
        AdmobIsModule.initAd("");
        idle();
        assertEquals(Arrays.asList("banner:failed", "is:failed"), received);
    }

    private static void idle() {
        // Runs everything queued on the main looper, so posted work and callbacks have completed.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static FrameLayout.LayoutParams placed(View banner, ViewGroup content) {
        // Also checks that the banner was added directly to the activity's content view.
        assertSame(content, banner.getParent());
        return (FrameLayout.LayoutParams) banner.getLayoutParams();
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> list(Class<?> module, String name) throws Exception {
        Field field = module.getDeclaredField(name);
        // The fields are private, so access checks are turned off; get(null) works because the
        // fields are static.
        field.setAccessible(true);
        return (List<T>) field.get(null);
    }

    @Implements(AdmobModule.class)
    public static class ShadowBanners {
        /**
         * Each shadow method replaces the module's callback of the same name and only records a
         * tag in received.
         */
        @Implementation protected static void onAdLoaded() { received.add("banner:loaded"); }
        @Implementation protected static void onAdFailedToLoad() { received.add("banner:failed"); }
    }

    @Implements(AdmobIsModule.class)
    public static class ShadowInterstitials {
        @Implementation protected static void onAdLoaded() { received.add("is:loaded"); }
        @Implementation protected static void onAdFailedToLoad() { received.add("is:failed"); }
        @Implementation protected static void onAdOpened() { received.add("is:opened"); }
        @Implementation protected static void onAdClosed() { received.add("is:closed"); }
    }
}
