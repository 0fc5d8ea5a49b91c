/*
 * Turns a response body into T with the response converter of a single static factory shared by
 * all instances. Because of the unchecked cast, the converter's actual output type is not checked
 * against T here.
 */
package com.dorravex.OAConnect.Task.okhttphelper;

import okhttp3.ResponseBody;

/**
 * 响应解析器，将okhttp的ResponseBody解析成相应类型的对象
 *
 * @param <T>
 */
public class ResponseParser<T> {
    protected static Converter.ConverterFactory converterFactory;

    static void setConverterFactory(Converter.ConverterFactory converterFactory) {
        ResponseParser.converterFactory = converterFactory;
    }

    @SuppressWarnings("unchecked")
    public T parseResponse(ResponseBody responseBody) throws Exception {
        // Fails fast when no factory was set through OkHttpRequest.setConverterFactory, or when
        // the factory returns the base class's null converter.
        if (converterFactory == null) throw new NullPointerException("The converterFactory can't be null.");
        Converter<ResponseBody, T> converter = (Converter<ResponseBody, T>) converterFactory.getResponseConverter();
        if (converter == null) throw new NullPointerException("The responseConverter can't be null.");
        return converter.convert(responseBody);
    }
}
