/*
 * Adapter for an image loader that the editor calls under an obfuscated name:
 * c_2.a(context).a(model).a(imageView). Each call is handed on to Glide 3.7.0, which does the
 * loading; the model is a drawable id or a "file:///android_asset/..." string.
 */
package com.a.a;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public class c_2 {
    private final RequestManager requestManager;
    private DrawableTypeRequest<Object> request;

    private c_2(RequestManager requestManager) {
        this.requestManager = requestManager;
    }

    public static c_2 a(Context context) {
        return new c_2(Glide.with(context));
    }

    public c_2 a(Object model) {
        request = requestManager.load(model);
        return this;
    }

    public void a(ImageView imageView) {
        request.into(imageView);
    }
}
