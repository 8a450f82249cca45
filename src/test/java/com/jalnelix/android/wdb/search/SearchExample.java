package com.jalnelix.android.wdb.search;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnelix.android.lib.executor.VExecutorManager;
import com.jalnelix.android.wdb.route.WDBRoute;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * A start of the bundle as the host does it, for the README: the application (the manifest's
 * BaseApplication) has started the bundle; the searchNew route opens the search entry page, the
 * keyword (-Dkeyword=..., default 连衣裙) is typed and submitted, and the page the started route
 * lands on (the result page) is opened and shown: its visible texts, in order, and a picture of it
 * in target/search-example.png when Robolectric draws natively (-Drobolectric.graphicsMode=NATIVE;
 * its native runtime is there for Linux and Windows x86-64 and macOS). Kept out of the normal test
 * run (pom: surefire excludes); run it with
 * mvn -o test -Dtest=SearchExample -Dkeyword=口红 -Drobolectric.graphicsMode=NATIVE
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class SearchExample {

    @Test
    public void searchAKeyword() throws Exception {
        String keyword = System.getProperty("keyword", "连衣裙");
        Application app = RuntimeEnvironment.getApplication();

        // The host opens the search entry page by its route.
        Map<String, String> params = new HashMap<>();
        params.put("from", "example");
        WDBRoute.searchNew(app, params);
        Activity searchPage = start(shadowOf(app).getNextStartedActivity());

        // Type the keyword and submit it from the keyboard.
        EditText field = searchPage.findViewById(R.id.search_keyword);
        field.setText(keyword);
        settle();
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();

        // Follow the route the page started.
        Intent route = shadowOf(searchPage).getNextStartedActivity();
        System.out.println("route: " + route.getDataString());
        Activity resultPage = start(route);

        StringBuilder shown = new StringBuilder();
        texts(resultPage.getWindow().getDecorView(), shown);
        System.out.println(resultPage.getClass().getSimpleName() + " shows:" + shown);
        savePicture(resultPage, new File("target/search-example.png"));
    }

    /** Starts the activity the manifest routes the intent to. */
    private static Activity start(Intent intent) throws Exception {
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        if (target == null) {
            throw new AssertionError("no screen of the bundle takes " + intent.getDataString());
        }
        Class<? extends Activity> type = Class.forName(target.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        // Let a second pass, so that work a page defers (a delayed load, an animation) is done.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
        return activity;
    }

    /** The history is read on the I/O thread and the answers come on the main looper: run both. */
    private static void settle() throws Exception {
        for (int i = 0; i < 3; i++) {
            VExecutorManager.INSTANCE.io().submit(() -> { }).get();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The visible texts on screen, in order, each in brackets. */
    private static void texts(View view, StringBuilder out) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View window = view.getRootView();
        if (view.getVisibility() != View.VISIBLE || view.getWidth() == 0 || view.getHeight() == 0
                || at[0] >= window.getWidth() || at[1] >= window.getHeight()
                || at[0] + view.getWidth() <= 0 || at[1] + view.getHeight() <= 0) {
            return;
        }
        if (view instanceof TextView) {
            // Icon-font glyphs (private use characters) are left out.
            String text = ((TextView) view).getText().toString().replaceAll("[\\uE000-\\uF8FF]", "").replace('\n', ' ').trim();
            if (!text.isEmpty()) {
                out.append(" [").append(text).append(']');
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void savePicture(Activity activity, File file) {
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) != GraphicsMode.Mode.NATIVE) {
            System.out.println("no picture: legacy graphics draw nothing (-Drobolectric.graphicsMode=NATIVE draws)");
            return;
        }
        View decor = activity.getWindow().getDecorView();
        try {
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("picture: " + file.getPath());
        } catch (Throwable e) {
            System.out.println("no picture (" + e + ")");
        }
    }
}
