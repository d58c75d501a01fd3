package com.evbetor.keyboard.template;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app in Robolectric, its host here (mvn -B test -Dtest=AppStart). It makes
 * this app's keyboard the default input method, opens the launcher activity, taps its button,
 * opens the theme screen that it asked for and saves a PNG of each screen under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The theme screen finishes on resume unless this package's keyboard is the default, so
        // this must come before any activity opens.
        setDefaultKeyboard(app, app.getPackageName());

        // getLaunchIntentForPackage gives null without a launcher activity, and open then throws
        // NullPointerException.
        Activity main = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        save(main, "main_settings");

        Activity themes = tapThemes(main);
        ViewGroup list = themes.findViewById(R.id.theme_list_recycler);
        // The previews load off the main thread; waiting for each row keeps them in the PNG
        // instead of blank rows.
        for (int i = 0; i < list.getChildCount(); i++) {
            awaitImage(list.getChildAt(i).findViewById(R.id.row_image));
        }
        save(themes, "theme_selection");
    }

    /**
     * Enables this app's keyboard and that of the given package, and makes the latter the
     * system's default input method, as Android's settings would.
     */
    public static void setDefaultKeyboard(Context context, String packageName) {
        InputMethodInfo ours = new InputMethodInfo(context.getPackageName(), "Keyboard", "Keyboard", null);
        InputMethodInfo chosen = new InputMethodInfo(packageName, "Keyboard", packageName, null);
        shadowOf((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                .setEnabledInputMethodInfoList(Arrays.asList(ours, chosen));
        // The id is package plus class, e.g. com.example.otherkeyboard/Keyboard. With this app's
        // own package both entries are the same method.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, chosen.getId());
    }

    /** Creates, starts and resumes the activity that the intent names. */
    public static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, resume and makes the window visible, so the views are laid
        // out before they are drawn.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps the launcher's Themes button and opens the activity that it asked for. */
    public static Activity tapThemes(Activity main) throws ClassNotFoundException {
        main.findViewById(R.id.main_settings_themes).performClick();
        // Null if the tap started nothing for a result, which ends in a NullPointerException here.
        return open(shadowOf(main).getNextStartedActivityForResult().intent);
    }

    /** Idles the main looper until the image loader has given the view its drawable, 10 s at most. */
    public static void awaitImage(ImageView view) throws InterruptedException {
        // A timeout returns quietly and the drawable may still be null, so callers that need the
        // image assert it themselves.
        long end = System.currentTimeMillis() + 10000;
        while (view.getDrawable() == null && System.currentTimeMillis() < end) {
            // The sleep gives the loader's thread time to decode; idle() then runs the display
            // task it posted to the main looper.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void save(Activity activity, String name) throws Exception {
        View screen = activity.getWindow().getDecorView();
        // Throws IllegalArgumentException if the window has zero width or height, that is, if it
        // was never laid out.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // FileOutputStream fails if target/ does not exist. PNG is lossless, so the quality of 100
        // is ignored.
        File file = new File("target", name + ".png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file);
    }

}
