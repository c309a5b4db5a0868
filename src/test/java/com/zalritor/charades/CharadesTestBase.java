/*
 * Base class for Robolectric tests that drive the real app. It answers http downloads from system
 * properties and runs AsyncTasks on the calling thread. After each test it nulls every static
 * field of BeanProvider and resets the download properties, the ad networks' no-fill switches and
 * the in-app store. Helpers start the manifest's launcher, follow started activities, deliver
 * results back, and advance the main looper or wait on real time. restartApp reuses resetStatics
 * and reruns CharadesApp.onCreate, so services are rebuilt while SharedPreferences and files
 * survive.
 */
package com.zalritor.charades;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;

import com.adcolony.sdk.AdColony;
import com.chartboost.sdk.Chartboost;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.vungle.publisher.VunglePub;
import com.zalritor.charades.application.CharadesApp;
import com.zalritor.charades.infrastructure.BeanProvider;
import com.zalritor.charades.infrastructure.SoundService;
import com.zalritor.charades.infrastructure.util.IabHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared test plumbing: the app as Robolectric starts it from the manifest, a fresh BeanProvider
 * and stand-in state for every test, and downloads served from system properties
 * ("download.<host>"; none set means the download fails).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class CharadesTestBase {
    static {
        try {
            // The stream handler factory can be set only once per JVM. Only http is taken over;
            // other protocols get null, so Java's default handlers serve them. A download from a
            // host returns the property download.<host> as UTF-8 text, and a missing property
            // throws IOException, so the app sees a failed download.
            URL.setURLStreamHandlerFactory(protocol -> !"http".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) {
                    // connect does nothing; the property is read in getInputStream at request
                    // time, so a test can change it between two downloads.
                    return new URLConnection(url) {
                        @Override
                        public void connect() {
                        }

                        @Override
                        public InputStream getInputStream() throws IOException {
                            String text = System.getProperty("download." + url.getHost());
                            if (text == null) {
                                throw new IOException("no server for " + url);
                            }
                            return new ByteArrayInputStream(text.getBytes("UTF-8"));
                        }
                    };
                }
            });
        } catch (Error alreadySet) {
            // set by an earlier test class in this JVM
        }
    }

    protected final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void runAsyncTasksInPlace() {
        // With each task run inline, the background work finishes inside execute; anything posted
        // to the main looper still waits for idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void resetStatics() throws Exception {
        // Nulling BeanProvider's statics makes the next test, or restartApp, build every service
        // afresh instead of reusing the last test's instances.
        for (Field field : BeanProvider.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                field.set(null, null);
            }
        }
        // These are the two download properties that tests set; clearing them makes a later test's
        // downloads fail unless that test sets its own.
        System.clearProperty("download.ads-config.example");
        System.clearProperty("download.crossads.example");
        // Each network's no-fill switch goes back off, so every test starts with all networks able
        // to show.
        AdColony.simulateNoFill(false);
        VunglePub.simulateNoFill(false);
        StartAppAd.simulateNoFill(false);
        InterstitialAd.simulateNoFill(false);
        Chartboost.simulateNoFill(false);
    }

    /** The store stands for the Play account: it outlives the app, so only the test's end resets it. */
    @After
    public void resetStore() {
        IabHelper.storeReset();
    }

    /** What CharadesApp does when Android starts the app again; kept data stays. */
    protected void restartApp() throws Exception {
        // This is the same reset as after a test, but without resetting the store; onCreate then
        // runs again on the same Application instance.
        resetStatics();
        ((CharadesApp) app).onCreate();
    }

    /** The launcher that the manifest names, created as Android would. */
    protected Activity launch() throws Exception {
        // The package manager resolves which activity answers MAIN/LAUNCHER for this package, as
        // the home screen would, so the test follows the manifest rather than a class it names.
        assertTrue(app instanceof CharadesApp);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
        Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        // setup runs create, start, postCreate, resume and visible, so the launcher's onCreate
        // work, such as opening the tutorial, has already happened.
        return Robolectric.buildActivity(type, main).setup().get();
    }

    /** Checks that `from` started `type` and creates it with the intent it was given. */
    protected <T extends Activity> T next(Activity from, Class<T> type) {
        // Each started intent is consumed by this call, so a second call does not see the same one
        // again.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the started-for-result activity `type` and hands its result back to `from`. */
    protected <T extends Activity> T runForResult(Activity from, Class<T> type) {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, started.intent).setup().get();
        // The first idle lets the started activity finish its main-thread work and set its result
        // before it is read. The result is then delivered to `from` as onActivityResult, and the
        // second idle runs whatever that posts.
        idle();
        shadowOf(from).receiveResult(started.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        idle();
        return activity;
    }

    protected void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // performClick returns false when the view has no click listener, so this also asserts
        // that the view is wired.
        assertTrue(view.performClick());
    }

    protected void idle() {
        // This runs every task already due on the paused main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void idleFor(long millis) {
        // This moves the looper's clock forward by millis, running delayed tasks as they come due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets real time pass (the app's java.util.Timer tasks) until the condition holds. */
    protected void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // java.util.Timer tasks run on their own thread outside the looper, so real time must
        // pass. The loop polls every 20 ms, idling between polls so that posted UI work also runs,
        // and fails after 10 seconds.
        long end = System.currentTimeMillis() + 10000;
        idle();
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle();
        }
    }

    protected boolean soundPlayed(int rawId) throws Exception {
        // SoundService's static soundPool is read by reflection and its shadow is asked about the
        // resource; the pool must already exist when this is called.
        Field pool = SoundService.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        return shadowOf((SoundPool) pool.get(null)).wasResourcePlayed(rawId);
    }
}
