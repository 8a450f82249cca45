/*
 * Stores primitive values and string lists in SharedPreferences files, and writes byte arrays to
 * files on disk. Every preference access goes through a synchronized cache keyed by file name, so
 * each named file is opened from StorageManager once and then reused. The async load variants run
 * the plain load on a single-thread executor, post the value to the main thread through an Action
 * callback, and also return it through a Future. String lists are kept as JSON array text under
 * one key and rewritten whole on each change. The file helpers create missing directories, report
 * success as a boolean, and return null when there is no result.
 */
package com.jalnelix.android.wdb.search.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import android.text.TextUtils;

import com.fenvolin.lib.log.Logger;
import com.fenvolin.lib.storage.StorageManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONArray;

/**
 * 本地存储工具类
 */
public class FileUtil {

    private static final Logger logger = LogUtil.getLogger();
    /**
     * Cache of opened preference files keyed by file name; it is read and written only inside the
     * synchronized getSharedPreferences(Context, String). It starts with capacity 1 and grows as
     * more names are requested.
     */
    private static final ArrayMap<String, SharedPreferences> sPreferencesArrayMap = new ArrayMap<String, SharedPreferences>(
            1);
    /**
     * A single worker thread runs the async loads one at a time in submission order, so a load
     * never finishes before one submitted earlier.
     */
    private static final ExecutorService POOL = Executors.newSingleThreadExecutor();

    /**
     * Delivers result to action on the main thread through a Handler created for each call. A null
     * action means the value reaches the caller only through the Future.
     */
    private static <T> void postResult(final T result, final Action<T> action) {
        if (action != null) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    action.call(result);
                }
            });
        }
    }

    private static <T> Future<T> loadValue(Callable<T> callable){
        return POOL.submit(callable);
    }

    /**
     * Writes to the default preferences file. apply() updates the in-memory value at once and
     * writes to disk in the background, so a load right after this sees the new value. A null ctx
     * makes the call do nothing.
     */
    public static void saveString(Context ctx, String name, String value) {
        if (ctx != null) {
            SharedPreferences sp = getSharedPreferences(ctx);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(name, value);
            editor.apply();
        }
    }

    public static void saveString(Context ctx, String spname, String name, String value) {
        if (ctx != null) {
            SharedPreferences sp = getSharedPreferences(ctx, spname);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(name, value);
            editor.apply();
        }
    }

    /**
     * Returns "" both when ctx is null and when the key is absent, so a stored empty string and a
     * missing key look the same to the caller.
     */
    public static String loadString(Context ctx, String key) {
        return ctx != null ? getSharedPreferences(ctx)
                .getString(key, "") : "";
    }

    public static String loadString(Context ctx, String spname, String key) {
        return ctx != null ? getSharedPreferences(ctx, spname)
                .getString(key, "") : "";
    }

    /**
     * Runs the synchronous loadString on the POOL thread and gives the value to action on the main
     * thread and to the returned Future. When context is null it returns null instead of a Future
     * and nothing is submitted.
     */
    public static Future<String> loadString(@NonNull final Context context, @NonNull final String key, final Action<String> action) {
        return context == null ? null : loadValue(new Callable<String>() {
            // The application context is taken on the caller's thread when the task is built, so
            // the queued task does not hold the caller's own context.
            private final Context mContext = context.getApplicationContext();

            @Override
            public String call() throws Exception {
                String result = loadString(mContext, key);
                // The post happens before call() returns, so the main-thread callback may run
                // before or after a Future.get() on another thread returns.
                postResult(result, action);
                return result;
            }
        });
    }

    /**
     * Same flow as the three-argument async loadString, but reads from the named file spname.
     */
    public static Future<String> loadString(@NonNull final Context context, @NonNull final String spname, @NonNull final String key, final Action<String> action) {
        return context == null ? null : loadValue(new Callable<String>() {
            private final Context mContext = context.getApplicationContext();

            @Override
            public String call() throws Exception {
                String result = loadString(mContext, spname, key);
                postResult(result, action);
                return result;
            }
        });
    }


    public static void saveInt(Context ctx, String name, int value) {
        if (ctx != null) {
            SharedPreferences sp = getSharedPreferences(ctx);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(name, value);
            editor.apply();
        }
    }

    public static void saveInt(Context ctx, String spname, String name, int value) {
        if (ctx != null) {
            SharedPreferences sp = getSharedPreferences(ctx, spname);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(name, value);
            editor.apply();
        }
    }

    /**
     * Yields 0 both for a missing key and for a null ctx.
     */
    public static int loadInt(Context ctx, String name) {
        if (ctx != null) {
            SharedPreferences sp = getSharedPreferences(ctx);
            return sp.getInt(name, 0);
        }
        return 0;
    }

    public static int loadInt(Context ctx, String spname, String name) {
        if (ctx != null) {
            SharedPreferences sp = getSharedPreferences(ctx, spname);
            return sp.getInt(name, 0);
        }
        return 0;
    }

    /**
     * Returns defaultValue for a missing key, but 0 when ctx is null.
     */
    public static int loadInt(Context ctx, String name, int defaultValue) {
        if (ctx != null) {
            SharedPreferences sp = getSharedPreferences(ctx);
            return sp.getInt(name, defaultValue);
        }
        return 0;
    }

    /**
     * The int result is autoboxed to Integer for both the callback and the Future; a missing key
     * arrives as 0.
     */
    public static Future<Integer> loadInt(@NonNull final Context context, @NonNull final String key, final Action<Integer> action) {
        return context == null ? null : loadValue(new Callable<Integer>() {
            private final Context mContext = context.getApplicationContext();

            @Override
            public Integer call() throws Exception {
                int result = loadInt(mContext, key);
                postResult(result, action);
                return result;
            }
        });
    }

    /**
     * Same flow as the key-only async loadInt, but reads from the named file spname.
     */
    public static Future<Integer> loadInt(@NonNull final Context context, @NonNull final String spname, @NonNull final String key, final Action<Integer> action) {
        return context == null ? null : loadValue(new Callable<Integer>() {
            private final Context mContext = context.getApplicationContext();

            @Override
            public Integer call() throws Exception {
                int result = loadInt(mContext, spname, key);
                postResult(result, action);
                return result;
            }
        });
    }

    public static void saveLong(Context ctx, String name, long value) {
        if (ctx != null) {
            SharedPreferences sp = getSharedPreferences(ctx);
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong(name, value);
            editor.apply();
        }
    }

    public static void saveLong(Context ctx, String spname, String name, long value) {
        if (ctx != null) {
            SharedPreferences sp = getSharedPreferences(ctx, spname);
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong(name, value);
            editor.apply();
        }
    }

    public static long loadLong(Context ctx, String name) {
        if (ctx != null) {
            SharedPreferences sp = getSharedPreferences(ctx);
            return sp.getLong(name, 0);
        }
        return 0;
    }

    /**
     * Starts at 0 so a null ctx yields 0, matching the missing-key default passed to getLong.
     */
    public static long loadLong(Context ctx, String spname, String name) {
        long value = 0;
        if (ctx != null) {
            SharedPreferences sp = getSharedPreferences(ctx, spname);
            value = sp.getLong(name, 0);
        }
        return value;
    }

    /**
     * Reads on the POOL thread; a missing key or null context inside the task produces 0L for both
     * the callback and the Future.
     */
    public static Future<Long> loadLong(@NonNull final Context context, @NonNull final String key, final Action<Long> action) {
        return context == null ? null : loadValue(new Callable<Long>() {
            private final Context mContext = context.getApplicationContext();

            @Override
            public Long call() throws Exception {
                long result = loadLong(mContext, key);
                postResult(result, action);
                return result;
            }
        });
    }

    public static Future<Long> loadLong(@NonNull final Context context, @NonNull final String spname, @NonNull final String key, final Action<Long> action) {
        return context == null ? null : loadValue(new Callable<Long>() {
            private final Context mContext = context.getApplicationContext();

            @Override
            public Long call() throws Exception {
                long result = loadLong(mContext, spname, key);
                postResult(result, action);
                return result;
            }
        });
    }

    public static void saveBoolean(Context ctx, String name, boolean value) {
        if (ctx != null) {
            SharedPreferences sp = getSharedPreferences(ctx);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(name, value);
            editor.apply();
        }
    }

    public static void saveBoolean(Context ctx, String spname, String name, boolean value) {
        if (ctx != null) {
            SharedPreferences sp = getSharedPreferences(ctx, spname);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(name, value);
            editor.apply();
        }
    }

    /**
     * With a null ctx the result is false, whatever defaultvalue is.
     */
    public static boolean loadBoolean(Context ctx, String name, boolean defaultvalue) {
        boolean value = false;
        if (ctx != null) {
            SharedPreferences sp = getSharedPreferences(ctx);
            value = sp.getBoolean(name, defaultvalue);
        }
        return value;
    }

    public static boolean loadBoolean(Context ctx, String spname, String name, boolean defaultvalue) {
        boolean value = false;
        if (ctx != null) {
            SharedPreferences sp = getSharedPreferences(ctx, spname);
            value = sp.getBoolean(name, defaultvalue);
        }
        return value;
    }

    /**
     * defaultvalue is used only when the key is absent from the default file; the result goes to
     * action on the main thread and to the Future.
     */
    public static Future<Boolean> loadBoolean(@NonNull final Context context, @NonNull final String key, final boolean defaultvalue, final Action<Boolean> action) {
        return context == null ? null : loadValue(new Callable<Boolean>() {
            private final Context mContext = context.getApplicationContext();

            @Override
            public Boolean call() throws Exception {
                boolean result = loadBoolean(mContext, key, defaultvalue);
                postResult(result, action);
                return result;
            }
        });
    }

    public static Future<Boolean> loadBoolean(@NonNull final Context context, @NonNull final String spname, @NonNull final String key, final boolean defaultvalue, final Action<Boolean> action) {
        return context == null ? null : loadValue(new Callable<Boolean>() {
            private final Context mContext = context.getApplicationContext();

            @Override
            public Boolean call() throws Exception {
                boolean result = loadBoolean(mContext, spname, key, defaultvalue);
                postResult(result, action);
                return result;
            }
        });
    }

    /**
     * Removes only the single key; apply() makes the removal visible to later loads at once.
     */
    public static void clearValue(Context context, String key) {
        if (context != null) {
            SharedPreferences sp = getSharedPreferences(context);
            SharedPreferences.Editor editor = sp.edit();
            editor.remove(key);
            editor.apply();
        }
    }

    public static void clearValue(Context context, String spname, String key) {
        if (context != null) {
            SharedPreferences sp = getSharedPreferences(context, spname);
            SharedPreferences.Editor editor = sp.edit();
            editor.remove(key);
            editor.apply();
        }
    }

    /**
     * Parses the JSON array text that addString, saveStrings and removeString keep under name. A
     * null context, missing or empty text, or a parse error all yield a new empty list; a failure
     * partway through discards the elements read so far.
     */
    public static List<String> getStrings(Context context, String name) {
        List<String> list = null;
        if (context != null) {
            try {
                String s = getSharedPreferences(context).getString(name, null);
                if (!TextUtils.isEmpty(s)) {
                    JSONArray array = new JSONArray(s);
                    // Sized to the array length so adding the elements never has to grow the list.
                    list = new ArrayList<String>(array.length());
                    for (int i = 0; i < array.length(); i++) {
                        list.add(array.getString(i));
                    }
                    return list;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new ArrayList<String>(0);
    }

    /**
     * Read-modify-write on the default file: it parses the stored array, appends value, and writes
     * the whole array back. Duplicates are kept, so stored ["a"] plus "a" becomes ["a","a"].
     * Unparsable stored text throws into the catch, and nothing is written.
     */
    public static void addString(Context context, String name, String value) {
        try {
            if (context != null) {
                SharedPreferences sp = getSharedPreferences(context);
                String s = sp.getString(name, null);
                JSONArray array = null;
                // Missing or empty text starts a fresh array, so the first add under a new name
                // stores a one-element array.
                if (!TextUtils.isEmpty(s)) {
                    array = new JSONArray(s);
                } else {
                    array = new JSONArray();
                }
                array.put(value);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString(name, array.toString());
                editor.apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the whole list. Null values store an empty array "[]", so getStrings then returns
     * an empty list.
     */
    public static void saveStrings(Context context, String name, String[] values) {
        if (context != null) {
            try {
                SharedPreferences sp = getSharedPreferences(context);
                JSONArray array = new JSONArray();
                if (values != null) {
                    for (String value : values) {
                        array.put(value);
                    }
                }
                SharedPreferences.Editor editor = sp.edit();
                editor.putString(name, array.toString());
                editor.apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds the array keeping only elements not equal to value, so every duplicate is removed;
     * ["a","b","a"] minus "a" is stored as ["b"]. If nothing is stored under name, nothing is
     * written.
     */
    public static void removeString(Context context, String name, String value) {
        if (context != null) {

            try {
                SharedPreferences sp = getSharedPreferences(context);
                String s = sp.getString(name, null);
                if (!TextUtils.isEmpty(s)) {
                    JSONArray array = new JSONArray(s);
                    JSONArray array2 = new JSONArray();
                    String v;
                    for (int i = 0; i < array.length(); i++) {
                        v = array.getString(i);
                        // TextUtils.equals treats two nulls as equal and a null against a non-null
                        // as unequal, so a null value can be matched without a
                        // NullPointerException.
                        if (!TextUtils.equals(value, v)) {
                            array2.put(v);
                        }
                    }
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString(name, array2.toString());
                    editor.apply();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 检查并新建文件夹 Check and create directory if necessary.
     */
    public static void checkAndMakeDir(String path) {
        // mkdirs also creates missing parent directories. Its result is ignored, so a directory
        // that could not be made shows up later when saveFile fails to open the output stream.
        File targetDir = new File(path);
        if (!targetDir.exists())
            targetDir.mkdirs();
    }

    /**
     * 获取Sd卡挂载的路径 Get External Storage Directory path.
     */
    public static String getSdcardRoot() {
        // Null when external storage is not mounted read-write.
        String root = null;
        if (isSdcardReady()) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            root = sdcardDir.getAbsolutePath();
        }
        return root;
    }

    /**
     * 判断sd卡是否挂载 return whether external storage is mounted
     */
    public static boolean isSdcardReady() {
        // Only MEDIA_MOUNTED counts as ready; a read-only mount reports MEDIA_MOUNTED_READ_ONLY
        // and so returns false.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Overwrites any existing file with the same name rather than appending.
     */
    public static boolean saveFile(String dir, String fileName, byte[] bytes) {
        return saveFile(dir, fileName, bytes, false);
    }

    /**
     * @param dir       dir the file to save to
     * @param fileName  fileName the file name
     * @param bytes     bytes the byte data to write into file
     * @param isAppend  whether append to file
     */
    public static boolean saveFile(String dir, String fileName, byte[] bytes, boolean isAppend) {
        // Stays false unless both write and flush finish. An empty dir or fileName is rejected
        // before any directory is created.
        boolean hasSaved = false;
        if (TextUtils.isEmpty(dir) || TextUtils.isEmpty(fileName)) {
            logger.e("can't save data to file，filename or dir is null，please check， dir[" + dir + "]-filename[" + fileName + "]");
            return hasSaved;
        }
        checkAndMakeDir(dir);
        FileOutputStream outputStream = null;
        try {
            File f = new File(dir, fileName);
            // With isAppend false an existing file is truncated on open, before any bytes are
            // written, so a failed write can leave it empty.
            outputStream = new FileOutputStream(f, isAppend);
            // A null bytes array throws here, is caught and logged, and the method returns false.
            outputStream.write(bytes);
            outputStream.flush();
            hasSaved = true;
        } catch (Exception e) {
            logger.e("save data to file error", e);
        } finally {
            // A failure while closing is swallowed and does not change hasSaved, so a completed
            // write still reports true.
            if (outputStream != null) {
                try {
                    outputStream.close();
                    outputStream = null;
                } catch (Exception e) {
                }
            }
        }
        return hasSaved;
    }

    /**
     * Reads to end of stream and returns all bytes. It returns null for a null stream or a read
     * error, and an empty array for an empty stream. The input stream is not closed here; the
     * caller keeps ownership of it.
     */
    public static byte[] convertStreamToByte(InputStream is) {
        byte[] buffer = null;
        ByteArrayOutputStream baos = null;
        if (is != null) {
            try {
                baos = new ByteArrayOutputStream();
                byte[] buff = new byte[2048];
                int readLen = -1;
                while ((readLen = is.read(buff)) != -1) {
                    // Only readLen bytes are copied because the last chunk may be partial; 5000
                    // bytes arrive as 2048, 2048 and 904.
                    baos.write(buff, 0, readLen);
                }
                buffer = baos.toByteArray();
            } catch (Exception e) {
                logger.e("convert stream to string error", e);
            } finally {
                if (baos != null) {
                    try {
                        // Closing a ByteArrayOutputStream has no effect on its data; toByteArray
                        // has already copied it.
                        baos.close();
                        baos = null;
                    } catch (Exception e) {
                    }
                }
            }
        }
        return buffer;
    }

    /**
     * All key-only overloads use this one fixed file name, so they share one preference file
     * separate from any spname file.
     */
    private static SharedPreferences getSharedPreferences(Context mContext) {
        return getSharedPreferences(mContext, "wdbuyer");
    }

    /**
     * Synchronized on the class, so two threads asking for a new name cannot both open and cache
     * it. The first Context seen for a name is the one used to open it; later contexts reuse the
     * cached instance.
     */
    private static synchronized SharedPreferences getSharedPreferences(Context mContext, String spname) {
        SharedPreferences result = sPreferencesArrayMap.get(spname);
        if (result == null) {
            result = StorageManager.getInstance().getSharedPreferences(mContext, spname, Context.MODE_PRIVATE, true);
            sPreferencesArrayMap.put(spname, result);
        }
        return result;
    }

    /**
     * Callback used by the async loads. call is invoked on the main thread with the loaded value,
     * which may be a default when the key is missing.
     */
    public interface Action<T> {

        void call(T value);
    }

}
