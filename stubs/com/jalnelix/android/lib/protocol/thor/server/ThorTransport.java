// Stand-in for the maker's Thor/VAP network layer: the client half shared by the ThorManager and
// VapCore proxies. It reads the @ThorApi of the called method, sends the API name, version and the
// request (a map or bean as JSON) to the in-process ThorServer, and parses the answer's result into
// the callback's type argument with fastjson. With the device offline (no connected network) a call
// fails with a network error, as it would without a server.
package com.jalnelix.android.lib.protocol.thor.server;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvolin.Globals;
import com.fenvolin.lib.utils.NetworkUtils;
import com.jalnelix.android.lib.protocol.thor.ThorApi;
import com.jalnelix.android.lib.protocol.thor.ThorCode;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public final class ThorTransport {

    /** The outcome of one call: code 0 and the parsed result, or an error code and message. */
    public static final class Reply {
        public final int code;
        public final String message;
        public final Object result;

        Reply(int code, String message, Object result) {
            this.code = code;
            this.message = message;
            this.result = result;
        }

        public boolean isSuccess() {
            return code == 0;
        }
    }

    private ThorTransport() {
    }

    /** The argument of the call that is an instance of callbackType, or null. */
    public static Object findCallback(Object[] args, Class<?> callbackType) {
        if (args != null) {
            for (Object a : args) {
                if (callbackType.isInstance(a)) {
                    return a;
                }
            }
        }
        return null;
    }

    public static Reply exchange(Method method, Object[] args, Class<?> callbackType) {
        ThorApi api = method.getAnnotation(ThorApi.class);
        if (api == null) {
            return new Reply(ThorCode.OTHER_ERROR.getCode(), "no @ThorApi on " + method.getName(), null);
        }
        Object request = null;
        Type resultType = Object.class;
        Type[] types = method.getGenericParameterTypes();
        Class<?>[] raws = method.getParameterTypes();
        for (int i = 0; i < raws.length; i++) {
            if (callbackType.isAssignableFrom(raws[i])) {
                resultType = resultType(types[i], args[i], callbackType);
            } else {
                request = args[i];
            }
        }
        if (!online()) {
            return new Reply(ThorCode.NETWORK_ERROR.getCode(), ThorCode.NETWORK_ERROR.getDescription(), null);
        }
        String answer;
        try {
            answer = ThorServer.call(api.name(), api.version(), request == null ? "{}" : JSON.toJSONString(request));
        } catch (IllegalStateException e) {
            // the server could not start (its catalog is missing): the network is down for the client
            return new Reply(ThorCode.NETWORK_ERROR.getCode(), ThorCode.NETWORK_ERROR.getDescription(), null);
        }
        JSONObject envelope = JSON.parseObject(answer);
        int code = envelope.getIntValue("code");
        if (code != 0) {
            return new Reply(code, envelope.getString("message"), null);
        }
        try {
            Object raw = envelope.get("result");
            Object result = raw == null ? null : JSON.parseObject(JSON.toJSONString(raw), resultType);
            return new Reply(0, envelope.getString("message"), result);
        } catch (RuntimeException e) {
            return new Reply(ThorCode.PARSE_ERROR.getCode(), ThorCode.PARSE_ERROR.getDescription() + ": " + e.getMessage(), null);
        }
    }

    /** The device has a connected network (without a running application: yes). */
    private static boolean online() {
        Application app = Globals.getApplication();
        return app == null || NetworkUtils.hasNetWork(app);
    }

    /** T of the callback parameter: from the method's declared parameter, else from the callback's class. */
    private static Type resultType(Type declared, Object callback, Class<?> callbackType) {
        if (declared instanceof ParameterizedType) {
            Type t = ((ParameterizedType) declared).getActualTypeArguments()[0];
            if (t instanceof Class || t instanceof ParameterizedType) {
                return t;
            }
        }
        for (Class<?> c = callback == null ? null : callback.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            Type s = c.getGenericSuperclass();
            if (s instanceof ParameterizedType && callbackType.isAssignableFrom((Class<?>) ((ParameterizedType) s).getRawType())) {
                Type t = ((ParameterizedType) s).getActualTypeArguments()[0];
                if (t instanceof Class || t instanceof ParameterizedType) {
                    return t;
                }
            }
        }
        return Object.class;
    }
}
