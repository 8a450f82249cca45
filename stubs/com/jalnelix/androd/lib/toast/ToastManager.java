/*
 * Stand-in for the maker's toast library: real android.widget.Toast, shown on the main thread.
 */
package com.jalnelix.androd.lib.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import java.lang.reflect.Method;

public class ToastManager {

    /** A short toast with the text; nothing for null or empty text. */
    public static void appDefaultToast(final Context context, final CharSequence text) {
        if (context == null || text == null || text.length() == 0) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A short toast with the description of a network error (the thor library's ThorException or
     * the vap library's Status): its getDescription(), else its message.
     */
    public static void appDefaultToast(Context context, Object error) {
        if (error == null) {
            return;
        }
        appDefaultToast(context, describe(error));
    }

    /** Shows the view as a toast for about durationMs, placed by gravity and offsets. */
    public static void showCustomView(final Context context, final View view, final int durationMs,
                                      final int gravity, final int xOffset, final int yOffset) {
        if (context == null || view == null) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            @SuppressWarnings("deprecation")
            public void run() {
                Toast toast = new Toast(context.getApplicationContext());
                toast.setView(view);
                toast.setGravity(gravity, xOffset, yOffset);
                toast.setDuration(durationMs > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }

    private static String describe(Object error) {
        try {
            Method getDescription = error.getClass().getMethod("getDescription");
            Object description = getDescription.invoke(error);
            if (description != null) {
                return description.toString();
            }
        } catch (ReflectiveOperationException ignored) {
            // not a thor/vap error: fall back below
        }
        if (error instanceof Throwable) {
            return ((Throwable) error).getMessage();
        }
        return error.toString();
    }

    private static void runOnMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }
}
