/*
 * Part of the stand-in for the app's server: one request, with its parameters from the URL query
 * and, for a POST, from the form body. Names are matched without regard to case or surrounding
 * spaces (the app sends "aadharno " with a trailing space). Values are decoded leniently, since
 * the app URL-encodes only some of them: "%xx" is a byte, '+' is a space, anything else is kept.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

final class Request {

    final String path;
    final Map<String, String> params = new LinkedHashMap<>();

    Request(String path, String rawQuery, String body) {
        this.path = path;
        parse(rawQuery);
        parse(body);
    }

    /** The parameter's value, or "" when it was not sent. */
    String get(String name) {
        String v = params.get(name.trim().toLowerCase(Locale.ROOT));
        return v == null ? "" : v;
    }

    /** The words of the SMS-style "message" parameter (APIs.aspx), split on spaces. */
    String[] words() {
        String m = get("message").trim();
        return m.isEmpty() ? new String[0] : m.split("\\s+");
    }

    /**
     * The SubMFetchService "Url" parameter (clientmob=..|clientpin=..|tel=..) as a request of its own:
     * its pairs split on '|', names and values trimmed (the app URL-encodes the values only once).
     */
    Request url() {
        Request u = new Request(path, null, null);
        for (String pair : get("Url").split("\\|")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                u.params.put(pair.substring(0, eq).trim().toLowerCase(Locale.ROOT), pair.substring(eq + 1).trim());
            }
        }
        return u;
    }

    private void parse(String text) {
        if (text == null) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            params.put(name.trim().toLowerCase(Locale.ROOT), value);
        }
    }

    private static String decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '+') {
                out.write(' ');
            } else if (c == '%' && i + 2 < s.length() && hex(s.charAt(i + 1)) >= 0 && hex(s.charAt(i + 2)) >= 0) {
                out.write(hex(s.charAt(i + 1)) * 16 + hex(s.charAt(i + 2)));
                i += 2;
            } else {
                int cp = s.codePointAt(i);
                out.writeBytes(new String(Character.toChars(cp)).getBytes(StandardCharsets.UTF_8));
                i += Character.charCount(cp) - 1;
            }
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    private static int hex(char c) {
        return Character.digit(c, 16);
    }
}
