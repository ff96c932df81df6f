/*
 * Keeps one shared Gson that reads and writes dates as "yyyy-MM-dd HH:mm:ss" and wraps parsing so
 * failures print a stack trace instead of throwing.
 */
package com.library.framework.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

public class GsonUtil {

    private static Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    public static Gson getGson() {
        return gson;
    }

    /**
     * 由于这个方法的返回类型为T 所以在调用的时候不需要指定，当然也可定任何返回类型
     *
     * @param type json数据转为相应的对象
     */
    public static <T> T fromJson2(String json, Type type) {
        // Stays null for null input or any exception, so callers must null-check; T is inferred
        // from the caller's assignment.
        T t = null;
        if (json != null) {
            try {
                t = getGson().fromJson(json, type);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return t;
    }

}
