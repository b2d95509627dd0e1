/*
 * Lets the AWS Lambda invoker convert requests to JSON with Gson and hands each raw response to an
 * RxJava emitter as a JSONObject. deserialize decodes the whole response as UTF-8 text, then emits
 * it as the next item. It emits an error instead when the text is empty or is not valid JSON.
 */
package com.zentetec.light.common.lamdaFunction;

import android.text.TextUtils;
import android.util.Log;

import com.amazonaws.mobileconnectors.lambdainvoker.LambdaDataBinder;
import com.amazonaws.util.StringUtils;
import com.google.gson.Gson;

import io.reactivex.ObservableEmitter;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import org.json.JSONObject;

public class CustomLambdaDataBinder<A> implements LambdaDataBinder {

    private Gson gson = new Gson();
    private ObservableEmitter<JSONObject> emitter;

    public CustomLambdaDataBinder(ObservableEmitter<JSONObject> emitter) {
        this.emitter = emitter;
    }

    @Override
    public <T> T deserialize(byte[] data, Class<T> responseType) {
        // A null response returns at once and sends nothing to the emitter.
        if (data == null) {
            return null;
        }

        Reader reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(data),
                             StringUtils.UTF8));

        try {
            char[] arr = new char[2048];
            StringBuilder buffer = new StringBuilder();
            int numCharsRead;
            // Reads in 2048-char chunks until read reports the end of the stream with -1.
            while ((numCharsRead = reader.read(arr, 0, arr.length)) > 0) {
                buffer.append(arr, 0, numCharsRead);
            }
            String json = buffer.toString();
            Log.d("deserialize", "response: json=" + json);
            if (!TextUtils.isEmpty(json)) {
                emitter.onNext(new JSONObject(json));
            } else {
                emitter.onError(new Throwable("no data"));
            }

        } catch (Exception e) {
            emitter.onError(e);
        }
        return gson.fromJson(reader, responseType);
    }

    @Override
    public byte[] serialize(Object object) {
        // Requests are the Gson JSON of the object, encoded as UTF-8.
        return gson.toJson(object)
               .getBytes(StringUtils.UTF8);
    }

}
