/*
 * Turns an interface into a dynamic proxy whose every call becomes a blocking HTTP POST, so calls
 * belong on a worker thread. post serializes the single argument with Gson and sends it to the
 * SERVER_ADDRESS metadata value plus the method name. It parses the body into the method's generic
 * return type, decoding Timestamp fields from epoch millis. Any exception, or a reply that parses
 * to null, falls through to a built failure response.
 */
package com.elnorex.phonelocation.net.net;

import com.elnorex.phonelocation.util.PublicUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;

/**
 * Builds the server API from an interface: each method POSTs the JSON of its one argument to
 * the server address plus the method name and parses the reply into the method's return type.
 * A failed request returns a response with code -1 and a message, never null.
 */
public class HttpUtils {
    private static final HttpUtils instance = new HttpUtils();
    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(Timestamp.class, (JsonDeserializer<Timestamp>) (json, type, context) -> new Timestamp(json.getAsLong()))
            .create();

    public static HttpUtils getInstance() {
        return instance;
    }

    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> service) {
        // Only the first argument is sent, so every interface method must take exactly one
        // parameter; a method without parameters would fail on args[0].
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                (proxy, method, args) -> post(method.getName(), args[0], method.getGenericReturnType()));
    }

    private Object post(String name, Object body, Type type) throws Exception {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(PublicUtil.metadata("SERVER_ADDRESS") + name).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(gson.toJson(body).getBytes(StandardCharsets.UTF_8));
            }
            try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                Object response = gson.fromJson(reader, type);
                if (response != null) {
                    return response;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // For a return type like DataResponse<LoginVO>, the raw class DataResponse is built
        // through its no-arg constructor; the cast to ApiResponse means every service method must
        // return ApiResponse or a subclass.
        Class<?> raw = (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
        return ((ApiResponse) raw.getDeclaredConstructor().newInstance()).setCode(-1).setMessage("网络请求失败，请稍后重试");
    }
}
