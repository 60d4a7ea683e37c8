/*
 * Part of the stand-in for the app's server: one reply (status code, content type, body).
 */
package stubserver;

import java.nio.charset.StandardCharsets;

final class Reply {

    final int code;
    final String type;
    final byte[] body;

    Reply(int code, String type, String body) {
        this.code = code;
        this.type = type;
        this.body = body.getBytes(StandardCharsets.UTF_8);
    }

    /** Plain text, as the .aspx pages answer (the app shows it as it is). */
    static Reply text(String body) {
        return new Reply(200, "text/html; charset=utf-8", body);
    }

    /** JSON text, as the .asmx methods answer. */
    static Reply json(Object body) {
        return new Reply(200, "application/json; charset=utf-8", body.toString());
    }
}
