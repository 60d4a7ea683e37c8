/*
 * Part of the stand-in for the app's server: JSON text written by hand. obj("k", v, ...) and
 * arr(v, ...) give a Raw (JSON text); a value that is a Raw goes in as it is, anything else as a
 * JSON string (the app reads every field with getString/optString).
 */
package stubserver;

final class Json {

    static final class Raw {
        private final String text;

        Raw(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    private Json() {
    }

    static Raw obj(Object... keysAndValues) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            sb.append(i == 0 ? "" : ",").append(quote(String.valueOf(keysAndValues[i]))).append(':')
                    .append(value(keysAndValues[i + 1]));
        }
        return new Raw(sb.append('}').toString());
    }

    static Raw arr(Object... values) {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < values.length; i++) {
            sb.append(i == 0 ? "" : ",").append(value(values[i]));
        }
        return new Raw(sb.append(']').toString());
    }

    /** The common .asmx reply: {"Status":"True"|"False","Message":...,"Data":...}. */
    static Raw status(boolean ok, String message, Object data) {
        return obj("Status", ok ? "True" : "False", "Message", message, "Data", data);
    }

    private static String value(Object v) {
        return v instanceof Raw ? v.toString() : quote(String.valueOf(v));
    }

    static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.append('"').toString();
    }
}
