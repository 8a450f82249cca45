/*
 * Reads and writes string values in the "wdbuyer" preferences obtained from StorageManager,
 * caching each instance in a static map by name. Writes use apply. getStringAsync reads on the IO
 * executor and passes the value to its callback on the main thread, as well as returning it
 * through the Future. Each method treats a null context as a no-op.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import androidx.collection.ArrayMap;

import com.fenvolin.lib.log.Logger;
import com.fenvolin.lib.storage.StorageManager;
import com.jalnelix.android.lib.executor.VExecutorManager;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * PrefsHelper用于封装SharedPreferences读写操作
 */
public class PrefsHelper {

    /**
     * Receives an async result; postResult always calls it on the main thread.
     */
    public interface Callback<T> {
        void call(T value);
    }

    private static final Logger logger = LoggerProvider.getWdbLogger();

    /**
     * Maps a preferences name to its instance; access goes through the synchronized getPrefs.
     */
    private static final ArrayMap<String, SharedPreferences> prefsCache = new ArrayMap<>(1);

    private static final ExecutorService ioExecutor;

    static {
        // The IO pool from VExecutorManager runs every async read.
        ioExecutor = VExecutorManager.INSTANCE.io();
    }

    private static <T> void postResult(final T value, final Callback<T> valueCallback) {
        // A null callback is allowed; the value is still returned through the Future.
        if (valueCallback == null) {
            return;
        }

        // callback main thread
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                valueCallback.call(value);
            }
        });
    }

    private static <T> Future<T> submitTask(Callable<T> callable) {
        return ioExecutor.submit(callable);
    }

    /**
     * put String value
     */
    public static void putString(Context context, String key, String value) {
        if (context == null) {
            return;
        }

        SharedPreferences prefs = defaultPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply(); // 使用更高效的apply更新
    }

    /**
     * get String value
     */
    public static String getString2(Context context, String key) {
        // A null context gives "", the same as a missing key, so callers cannot tell the two
        // apart.
        if (context == null) {
            return "";
        }

        SharedPreferences prefs = defaultPrefs(context);
        return prefs.getString(key, "");
    }

    /**
     * get String value
     */
    public static Future<String> getStringAsync(Context context, final String key, final Callback<String> callback) {
        if (context == null) {
            // For a null context no task is submitted, the callback is never called, and callers
            // must handle a null Future.
            return null;
        }

        // The task keeps only the application context, not the caller's context.
        final Context appContext = context.getApplicationContext();
        return submitTask(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // Runs on the IO thread; the value is posted to the callback and also becomes the
                // Future's result.
                String value = getString2(appContext, key);
                postResult(value, callback);
                return value;
            }
        });
    }

    /**
     * remove value
     */
    public static void remove(Context context, String key) {
        if (context == null) {
            return;
        }

        SharedPreferences prefs = defaultPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        editor.apply(); // 使用更高效的apply更新
    }

    private static SharedPreferences defaultPrefs(Context context) {
        return getPrefs(context, "wdbuyer");
    }

    /**
     * Synchronized so that concurrent first calls from different threads cache a single instance
     * per name. Once cached, the instance is reused whatever context later calls pass.
     */
    private static synchronized SharedPreferences getPrefs(Context context, String prefsName) {
        SharedPreferences prefs = prefsCache.get(prefsName);
        if (prefs != null) {
            return prefs;
        }

        StorageManager sm = StorageManager.getInstance();
        prefs = sm.getSharedPreferences(context, prefsName, 0, true);
        prefsCache.put(prefsName, prefs);
        return prefs;
    }
}
