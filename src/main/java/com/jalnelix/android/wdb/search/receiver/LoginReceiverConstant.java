package com.jalnelix.android.wdb.search.receiver;

import android.os.Messenger;

/**
 * Hand-over slot between LoginUtil.checkLogin and the login page: the Messenger to tell once the
 * user has signed in. Each checkLogin with a handler replaces the previous one.
 */
public class LoginReceiverConstant {

    public static Messenger messager;
}
