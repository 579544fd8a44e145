// Stand-in: obfuscated name of an OkHttp 2 client class, handing on to OkHttp 2.7.5 (com.squareup.okhttp).
package com.b.a;

import com.squareup.okhttp.Request;

/** Request. */
public class y {
    final Request request;

    y(Request request) {
        this.request = request;
    }

    /** The url as a string. */
    public String c() {
        return request.urlString();
    }

    /** Request.Builder. */
    public static class a_2 {
        private final Request.Builder builder = new Request.Builder();

        /** url. */
        public a_2 a(String url) {
            builder.url(url);
            return this;
        }

        /** post. */
        public a_2 a(z body) {
            builder.post(body.body);
            return this;
        }

        /** tag. */
        public a_2 a(Object tag) {
            builder.tag(tag);
            return this;
        }

        /** addHeader; a header with an empty name is not sent (HTTP has no such header). */
        public a_2 a(String name, String value) {
            if (name.isEmpty()) {
                return this;
            }
            builder.addHeader(name, value);
            return this;
        }

        /** build. */
        public y a() {
            return new y(builder.build());
        }
    }
}
