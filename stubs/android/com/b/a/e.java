// Stand-in: obfuscated name of an OkHttp 2 client class, handing on to OkHttp 2.7.5 (com.squareup.okhttp).
package com.b.a;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/** Call. */
public class e {
    private final Call call;

    e(Call call) {
        this.call = call;
    }

    /** Enqueues the call. */
    public void a(final f callback) {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException ex) {
                callback.a(request == null ? null : new y(request), ex);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                callback.a(response == null ? null : new aa(response));
            }
        });
    }
}
