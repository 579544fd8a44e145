// Stand-in: obfuscated name of an OkHttp 2 client class, handing on to OkHttp 2.7.5 (com.squareup.okhttp).
package com.b.a;

import com.squareup.okhttp.MultipartBuilder;

/** MultipartBuilder. */
public class v {
    /** multipart/form-data. */
    public static final u e = new u(MultipartBuilder.FORM);

    private final MultipartBuilder builder = new MultipartBuilder();

    /** type. */
    public v a(u type) {
        builder.type(type.type);
        return this;
    }

    /** addPart. */
    public v a(r headers, z body) {
        builder.addPart(headers == null ? null : headers.headers, body.body);
        return this;
    }

    /** addFormDataPart. */
    public v a(String name, String fileName, z body) {
        builder.addFormDataPart(name, fileName, body.body);
        return this;
    }

    /** build. */
    public z a() {
        return new z(builder.build());
    }
}
