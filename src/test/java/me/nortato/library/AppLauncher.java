package me.nortato.library;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import me.nortato.library.activities.SplashActivity;
import me.nortato.stub.server.StubServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's host (README): runs the app in Robolectric with the stand-in server, starting
 * the launcher activity and then each activity the app asks to start, printing each screen's name
 * and visible texts and saving a screenshot under target/screens. No taps: it does the host's part
 * only. Not a test; `mvn test` does not run it (its name matches no test pattern).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        StubServer.start();
        // Paused so an endless animation cannot keep the looper from going idle; show draws each
        // screen by hand instead.
        ShadowChoreographer.setPaused(true);
        File dir = new File("target/screens");
        dir.mkdirs();
        // setup() runs create, start, resume and visible; each later activity gets the same with
        // the app's intent.
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Ends when a screen asks for no further activity; a screen that keeps starting others
        // keeps the loop going.
        for (int screen = 1; activity != null; screen++) {
            settle();
            show(activity, new File(dir, screen + "-" + activity.getClass().getSimpleName() + ".png"));
            // The activity's own starts are checked first, then starts made through the
            // application context.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            // Built from the intent's class name, so the intent must name an explicit component.
            activity = next == null ? null : (Activity) Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        StubServer.stop();
    }

    /** Lets the app's network answers arrive and its posted work run. */
    private static void settle() throws InterruptedException {
        // 150 rounds of 20 ms looper time plus 20 ms real sleep: about 3 s of wall clock for
        // network answers.
        for (int i = 0; i < 150; i++) {
            shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    private static void show(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + texts);
        // Measured and laid out by hand at 480x800 because the paused choreographer runs no layout
        // pass.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        // Hidden views and their whole subtrees are skipped; INVISIBLE and GONE both count as
        // hidden.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
