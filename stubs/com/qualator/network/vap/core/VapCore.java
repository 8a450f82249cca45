// Stand-in for the maker's VAP network library: getService(X.class) gives a proxy of the service
// interface X (its methods carry @ThorApi names). Each call goes to the in-process server stand-in
// like a ThorManager call; the parsed answer reaches the BaseVapCallback's onResponse, a failure its
// onError with a Status, both on the main thread.
package com.qualator.network.vap.core;

import android.os.Handler;
import android.os.Looper;

import com.jalnelix.android.lib.protocol.thor.server.ThorTransport;
import com.jalnelix.android.wdb.business.common.network.callback.BaseVapCallback;
import com.jalnelix.vap.android.Status;

import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VapCore {
    private static final VapCore INSTANCE = new VapCore();

    private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    public static VapCore getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> service) {
        Object proxy = services.get(service);
        if (proxy == null) {
            proxy = Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, (p, method, args) -> {
                if (method.getDeclaringClass() == Object.class) {
                    return "equals".equals(method.getName()) ? p == args[0]
                            : "hashCode".equals(method.getName()) ? (Object) System.identityHashCode(p) : "VapService";
                }
                final ThorTransport.Reply reply = ThorTransport.exchange(method, args, BaseVapCallback.class);
                final BaseVapCallback<Object> callback = (BaseVapCallback<Object>) ThorTransport.findCallback(args, BaseVapCallback.class);
                if (callback != null) {
                    new Handler(Looper.getMainLooper()).post(() -> {
                        if (reply.isSuccess()) {
                            callback.onResponse(reply.result);
                        } else {
                            callback.onError(new Status(reply.code, reply.message));
                        }
                    });
                }
                return null;
            });
            services.put(service, proxy);
        }
        return (T) proxy;
    }
}
