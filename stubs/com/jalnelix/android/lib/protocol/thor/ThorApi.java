// Stand-in for the maker's Thor protocol library: the annotation that names the remote method a
// service-interface method calls. ThorManager's proxy reads it at run time.
package com.jalnelix.android.lib.protocol.thor;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ThorApi {
    String name();

    String scope() default "";

    String version() default "1.0";

    /** false: the callback runs on a worker thread instead of the main thread. */
    boolean callbackOnUI() default true;
}
