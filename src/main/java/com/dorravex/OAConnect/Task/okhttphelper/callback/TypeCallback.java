/*
 * Parses successful responses into T. T is resolved by reflection from the subclass's generic
 * superclass, as with an anonymous new TypeCallback<User>(){}. A String target gets the raw body
 * text, and any other type goes through ResponseParser and its global converter factory.
 */
package com.dorravex.OAConnect.Task.okhttphelper.callback;

import android.accounts.NetworkErrorException;

import com.dorravex.OAConnect.Task.okhttphelper.ResponseParser;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 请求回调
 *
 * @param <T> 指定的类型
 */
public abstract class TypeCallback<T> extends Callback<T> {

    private Type type;
    private ResponseParser<T> modelParser;

    public TypeCallback() {
        this.type = resolveType(getClass());
        modelParser = new ResponseParser<>();
    }

    /**
     * Only a direct subclass with a type argument works; a raw subclass, or one whose parent is a
     * plain class, hits the RuntimeException at construction.
     */
    private static Type resolveType(Class<?> thisClass) {
        Type superClass = thisClass.getGenericSuperclass();
        if (superClass instanceof Class) throw new RuntimeException("Missing modelType parameter.");
        ParameterizedType parameterizedType = (ParameterizedType) superClass;
        // For TypeCallback<List<Item>>, this yields the parameterized List<Item>. That is not
        // String.class, so it goes to the parser, and the converter alone decides the output type.
        return parameterizedType.getActualTypeArguments()[0];
    }

    @Override
    public void onFailure(Call call, final IOException e) {
        deliverError(e);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // 检查响应状态
        if (!response.isSuccessful()) {
            // The error is handed off before the response is closed; the message comes from
            // response.toString, not the body.
            deliverError(new NetworkErrorException(response.toString()));
            response.close();
        } else{
            ResponseBody responseBody = response.body();
            try {
                if (type == String.class) {
                    deliverResult((T) responseBody.string());
                } else {
                    T result = modelParser.parseResponse(responseBody);
                    deliverResult(result);
                }
            } catch (Exception e) {
                // Converter failures, including the missing-factory NullPointerException, go to
                // onError instead of escaping onResponse.
                deliverError(e);
            } finally {
                responseBody.close();
            }
        }
    }
}
