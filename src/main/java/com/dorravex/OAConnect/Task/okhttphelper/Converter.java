package com.dorravex.OAConnect.Task.okhttphelper;

import java.io.IOException;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * This interface be used to convert between ResponseBody and custom type, like string or modelList.
 */
public interface Converter<F, T> {
    T convert(F value) throws IOException;
    /**
     * Every getter returns null by default, so a subclass overrides only the conversions it
     * supports.
     */
    abstract class ConverterFactory {

        public Converter<ResponseBody, ?> getResponseConverter() {
            return null;
        }

        public Converter<?, RequestBody> getRequestBodyConverter() {
            return null;
        }

        public Converter<?, String> getStringConverter() {
            return null;
        }

    }
}
