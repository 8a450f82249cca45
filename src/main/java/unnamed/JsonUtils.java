/*
 * Parses JSON into the given class with fastjson. It returns null for empty text, a null class or
 * any parse exception.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

public class JsonUtils {
    public static final <T> T parseJson(String jsonText, Class<T> clazz) {
        if (TextUtils.isEmpty(jsonText) || clazz == null) return null;
        try {
            T t = JSON.parseObject(jsonText, clazz);
            return t;
        } catch (Exception e) {
            return null;
        }
    }
}
