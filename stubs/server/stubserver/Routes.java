/*
 * Part of the stand-in for the app's server: the routing tables. A request is routed by its path
 * only (any host), without regard to case. Two paths carry a second table: APIs.aspx dispatches
 * on the first word of its SMS-style "message" parameter, APIAndroid.aspx on its "Cmd" parameter.
 * A folder route takes each path under it that has no route of its own.
 * A module class (e.g. AccountApi) fills these tables in its static register(Routes).
 */
package stubserver;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

final class Routes {

    interface Handler {
        Reply handle(Request r) throws Exception;
    }

    private final Map<String, Handler> paths = new HashMap<>();
    private final Map<String, Handler> messages = new HashMap<>();
    private final Map<String, Handler> cmds = new HashMap<>();
    private final Map<String, Handler> folders = new HashMap<>();

    Routes() {
        path("/ReCharge/APIs.aspx", r -> {
            String[] w = r.words();
            Handler h = messages.get(w.length == 0 ? "" : w[0].toLowerCase(Locale.ROOT));
            return h == null ? Reply.text("Invalid Command") : h.handle(r);
        });
        path("/ReCharge/APIAndroid.aspx", r -> {
            Handler h = cmds.get(r.get("Cmd").toLowerCase(Locale.ROOT));
            return h == null ? Reply.text("Invalid Command") : h.handle(r);
        });
    }

    /** A path such as "/ReCharge/AndroidApi.asmx/Balance" (any case). */
    void path(String path, Handler h) {
        paths.put(normal(path), h);
    }

    /** An APIs.aspx command, by the first word of "message" (e.g. "bal" for "Bal 1234"). */
    void message(String firstWord, Handler h) {
        messages.put(firstWord.toLowerCase(Locale.ROOT), h);
    }

    /** An APIAndroid.aspx command, by its "Cmd" value (e.g. "RegAcDirect"). */
    void cmd(String cmd, Handler h) {
        cmds.put(cmd.toLowerCase(Locale.ROOT), h);
    }

    /** Every path under a folder such as "/upload/" (any case); the handler reads r.path. */
    void folder(String folder, Handler h) {
        folders.put(normal(folder) + "/", h);
    }

    Reply dispatch(Request r) throws Exception {
        Handler h = paths.get(normal(r.path));
        for (Map.Entry<String, Handler> f : folders.entrySet()) {
            if (h == null && normal(r.path).startsWith(f.getKey())) {
                h = f.getValue();
            }
        }
        if (h == null) {
            StubServer.log("no route for " + r.path);
            return new Reply(404, "text/plain; charset=utf-8", "Not Found");
        }
        return h.handle(r);
    }

    /** Lower case, repeated slashes made one ("//Recharge/x" is "/recharge/x"), no trailing slash. */
    static String normal(String path) {
        String p = path.toLowerCase(Locale.ROOT).replaceAll("/+", "/");
        return p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
    }
}
