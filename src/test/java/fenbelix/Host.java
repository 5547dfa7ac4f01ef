/*
 * Drives activities by hand through Robolectric's ActivityController and the main looper's shadow,
 * keeping each activity's controller so later steps can pause and resume it. launch starts the
 * manifest's launcher activity, and follow and answerFromWhatsApp continue from what an activity
 * asked to start. idleUntil is the wait every test relies on.
 */
package fenbelix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import stubs.WhatsAppStandIn;

/**
 * What the phone does around the app in tests and the start: the main looper and the
 * activities that the app starts.
 */
public class Host {
    /**
     * Filled by start. answerFromWhatsApp needs the controller of the activity it pauses, so an
     * activity not started here has no entry.
     */
    private static final Map<Activity, ActivityController<? extends Activity>> running = new HashMap<>();

    public static <T extends Activity> T launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return (T) start(intent);
    }

    /** Starts the activity that the intent names and lets it come up. */
    public static Activity start(Intent intent) throws Exception {
        // With this on, starting an activity that the package manager cannot resolve throws
        // ActivityNotFoundException instead of passing silently.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, postCreate, resume and visible, so the returned activity is
        // already on screen.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        running.put(controller.get(), controller);
        return controller.get();
    }

    /**
     * Hands the activity's pending request to the WhatsApp stand-in and its answer back, pausing
     * and resuming the activity around it as Android does.
     */
    public static void answerFromWhatsApp(Activity requester) {
        ActivityController<? extends Activity> controller = running.get(requester);
        controller.pause();
        ShadowActivity.IntentForResult request;
        do {  // skips the activities started with no request code
            request = shadowOf(requester).getNextStartedActivityForResult();
        } while (request.requestCode < 0);
        // A copy of the request intent goes to WhatsAppStandIn, and its result code and data are
        // then delivered to the requester as onActivityResult.
        Activity whatsApp = Robolectric.buildActivity(WhatsAppStandIn.class, new Intent(request.intent)).setup().get();
        shadowOf(requester).receiveResult(request.intent, shadowOf(whatsApp).getResultCode(), shadowOf(whatsApp).getResultIntent());
        controller.resume();
    }

    /** Starts the activity that the given one asked for last. */
    public static <T extends Activity> T follow(Activity from) throws Exception {
        return (T) start(shadowOf(from).getNextStartedActivity());
    }

    /** Runs the main looper, with real time for the network and background work, until done. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Allows a 20-second wall-clock budget. Each round advances the looper's clock by 100 ms,
        // running whatever falls due, then checks the condition.
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // The short real sleep lets network and AsyncTask threads make progress between
            // rounds.
            Thread.sleep(20);
        }
    }

    /** The texts that the view shows, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // An invisible view hides its whole subtree, so the children of a GONE parent are not
        // collected.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Empty texts are left out. The order is depth-first: a parent comes before its children,
        // and children follow in index order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
