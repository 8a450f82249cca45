/*
 * A static slot for the Messenger that ensureLogin stores for login replies.
 */
package unnamed;

import android.os.Messenger;

public class MessengerHolder {
    public static Messenger replyMessenger;
}
