// Stand-in: obfuscated name of an OkHttp 2 client class, handing on to OkHttp 2.7.5 (com.squareup.okhttp).
package com.b.a;

import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

/** OkHttpClient. */
public class w {
    final OkHttpClient client = new OkHttpClient();

    /** Connect timeout. */
    public void a(long timeout, TimeUnit unit) {
        client.setConnectTimeout(timeout, unit);
    }

    // b/c taken in OkHttpClient's declaration order (connect, read, write), which the obfuscator
    // follows: b = read, c = write. The app sets both to 30 s, so a swap would change nothing.
    /** Read timeout. */
    public void b(long timeout, TimeUnit unit) {
        client.setReadTimeout(timeout, unit);
    }

    /** Write timeout. */
    public void c(long timeout, TimeUnit unit) {
        client.setWriteTimeout(timeout, unit);
    }

    /** Connection pool. */
    public w a(k pool) {
        client.setConnectionPool(pool.pool);
        return this;
    }

    /** Cancels all calls carrying this tag. */
    public w a(Object tag) {
        client.cancel(tag);
        return this;
    }

    /** New call for the request. */
    public e a(y request) {
        return new e(client.newCall(request.request));
    }
}
