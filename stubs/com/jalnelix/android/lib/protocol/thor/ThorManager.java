// Stand-in for the maker's Thor protocol library: getService(X.class) gives a proxy of the service
// interface X. Each call sends the method's @ThorApi name and its request to the in-process server
// stand-in (server.ThorServer) and delivers the parsed answer to the ThorCallback argument: posted
// to the main thread, or on a worker thread when the annotation says callbackOnUI = false. A server
// error or an unreadable answer reaches onFailure as a ThorException.
package com.jalnelix.android.lib.protocol.thor;

import android.os.Handler;
import android.os.Looper;

import com.jalnelix.android.lib.protocol.thor.server.ThorTransport;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThorManager {
    private static final ThorManager INSTANCE = new ThorManager();

    private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "thor-callback");
        t.setDaemon(true);
        return t;
    });

    public static ThorManager getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> service) {
        Object proxy = services.get(service);
        if (proxy == null) {
            proxy = Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, new Caller());
            services.put(service, proxy);
        }
        return (T) proxy;
    }

    private class Caller implements InvocationHandler {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if (method.getDeclaringClass() == Object.class) {
                switch (method.getName()) {
                    case "equals":
                        return proxy == args[0];
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    default:
                        return "ThorService@" + Integer.toHexString(System.identityHashCode(proxy));
                }
            }
            final ThorTransport.Reply reply = ThorTransport.exchange(method, args, ThorCallback.class);
            @SuppressWarnings("unchecked")
            final ThorCallback<Object> callback = (ThorCallback<Object>) ThorTransport.findCallback(args, ThorCallback.class);
            if (callback != null) {
                Runnable deliver = () -> {
                    if (reply.isSuccess()) {
                        callback.onSuccess(new ThorStatus(reply.code, reply.message), reply.result);
                    } else {
                        callback.onFailure(new ThorException(reply.code, reply.message));
                    }
                };
                ThorApi api = method.getAnnotation(ThorApi.class);
                if (api == null || api.callbackOnUI()) {
                    new Handler(Looper.getMainLooper()).post(deliver);
                } else {
                    worker.execute(deliver);
                }
            }
            return null;
        }
    }
}
