/*
 * Starts the app the way a launcher would and checks its first screen. launch finds the activity
 * that answers MAIN/LAUNCHER in the app's own package and builds it through Robolectric's full
 * lifecycle. start installs BandStandIn, runs the main looper, collects the visible texts of the
 * window and of any dialog that is showing, and draws both into one PNG. It then removes
 * BandStandIn and asserts that the band question is among the texts.
 */
package net.synevan;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import net.synevan.band.BandStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start, as its host does it: the manifest's launcher activity is created with AppContext as the
 * application. {@link #start()} is the README's start command: it prints what the screen shows and saves a
 * picture of it in target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    private Activity launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        // Only the first match is used; an empty result throws here.
        Class<? extends Activity> launcher = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        // setup() runs create, start, postCreate, resume and visible, so the view tree is laid out
        // and has a size.
        return Robolectric.buildActivity(launcher, main).setup().get();
    }

    @Test
    public void start() throws Exception {
        BandStandIn.install(); // the band is in range; the backend replacement runs from BackendListener
        Activity activity = launch();
        // Work posted during startup, such as showing a dialog, runs only when the looper is
        // idled.
        ShadowLooper.idleMainLooper();
        View screen = activity.getWindow().getDecorView();
        // This is null if no dialog was made, and it may be one already dismissed, hence the
        // isShowing checks.
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<String> shown = Steps.texts(screen);
        if (dialog != null && dialog.isShowing()) shown.addAll(Steps.texts(dialog.getWindow().getDecorView()));
        System.out.println("Screen " + activity.getClass().getSimpleName() + " shows: " + shown);

        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        screen.draw(canvas);
        if (dialog != null && dialog.isShowing()) {
            View box = dialog.getWindow().getDecorView();
            // The dialog is a separate window, so it is centred on the picture by hand: a 480x800
            // screen and a 400x200 box give an offset of (40, 300).
            canvas.translate((screen.getWidth() - box.getWidth()) / 2f, (screen.getHeight() - box.getHeight()) / 2f);
            box.draw(canvas);
        }
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/start.png (" + screen.getWidth() + "x" + screen.getHeight() + ")");
        // This comes before the assertion, so a failed check still leaves BandStandIn removed.
        BandStandIn.uninstall();
        assertTrue(shown.contains("您是否拥有E充手环?"));
    }
}
