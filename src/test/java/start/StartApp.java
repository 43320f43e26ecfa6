/*
 * Builds whichever activity the manifest marks as launcher and records what it shows. After the
 * connectivity broadcast, it polls the main looper until a dialog appears or about three seconds
 * pass. It then draws the activity's window and every showing dialog, centred, into one bitmap,
 * and walks each window's view tree for its visible texts. The activity is drawn first, so dialogs
 * land on top of it.
 */
package start;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

/**
 * The README's start command: starts the stand-in server and the launcher activity of the
 * manifest under Robolectric, the app's host here, lets the network change that a device sends at
 * start reach it (which starts the login), and writes what it shows, its dialogs included, to
 * target/start.png and target/start.txt.
 * Not a test: surefire runs it only when named (-Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer.start();
        // getLaunchIntentForPackage gives null when no activity has the launcher category, and the
        // next line would then throw.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The login's answer comes from the server on a worker thread.
        for (int i = 0; i < 300 && ShadowDialog.getShownDialogs().isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();

        View root = activity.getWindow().getDecorView();
        // The bitmap takes the window's size; under the qualifiers, 960×540 dp at xhdpi's factor
        // of 2 gives 1920×1080 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        List<View> windows = new ArrayList<>();
        windows.add(root);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                View decor = dialog.getWindow().getDecorView();
                // Dialogs are windows of their own, not laid out with the activity, so each is
                // measured to at most the screen size, letting it wrap its content, and laid out
                // at the origin.
                decor.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.AT_MOST));
                decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());
                canvas.save();
                // Centres the dialog: an 800×400 dialog on 1920×1080 is drawn from (560, 340).
                // save and restore undo the shift before the next dialog.
                canvas.translate((root.getWidth() - decor.getWidth()) / 2f, (root.getHeight() - decor.getHeight()) / 2f);
                decor.draw(canvas);
                canvas.restore();
                windows.add(decor);
            }
        }
        // Relative to the working directory the build runs in.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (PrintWriter texts = new PrintWriter("target/start.txt", "UTF-8")) {
            // The first line names the activity, then each window's texts follow: the activity's,
            // then the dialogs' in the order they were shown.
            texts.println(launcher.getName());
            for (View window : windows) {
                printTexts(window, texts);
            }
        }
        System.out.println("Screen of " + launcher.getName() + " written to target/start.png, its texts to target/start.txt");
    }

    private static void printTexts(View view, PrintWriter out) {
        // isShown is false if the view or any ancestor is not visible, so a hidden branch is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        // Walks depth-first with children in order, so texts come out in view-tree order; empty
        // texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), out);
            }
        }
    }
}
