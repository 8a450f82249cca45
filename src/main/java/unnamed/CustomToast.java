/*
 * Shows a message centered on screen in a custom layout, with a duration value of 2000, through
 * ToastManager.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.wdb.search.R;

public class CustomToast {

    public static void showToast(Context context, String msg) {
        // The layout is inflated with no parent, and its "wording" text view gets the message.
        View toastLayout = LayoutInflater.from(context).inflate(R.layout.wdb_search_vd_custom_toast, null);
        TextView textView = (TextView) toastLayout.findViewById(R.id.wording);
        textView.setText(msg);
        ToastManager.showCustomView(context, toastLayout, 2000, Gravity.CENTER, 0, 0);
    }
}
