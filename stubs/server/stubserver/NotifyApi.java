/*
 * Part of the stand-in for the app's notification server and its files host: the push
 * registrations ServerUtilities posts over https (/register, /unregister, a form body that is not
 * URL-encoded), and the message images LazyAdapter downloads from
 * http://files.example/upload/<client>/<name>.
 * Tables used: push_registrations, notify_images.
 */
package stubserver;

final class NotifyApi {

    private NotifyApi() {
    }

    static void register(Routes r) {
        r.path("/register", NotifyApi::registerDevice);
        r.path("/unregister", NotifyApi::unregisterDevice);
        r.folder("/upload/", NotifyApi::image);
    }

    /** Records (or renews) the device's registration; 200 with a plain text body, 400 without regId. */
    private static Reply registerDevice(Request q) {
        String regId = q.get("regId").trim();
        if (regId.isEmpty()) {
            return new Reply(400, "text/plain; charset=utf-8", "Missing regId");
        }
        Table t = State.table("push_registrations");
        Row row = t.find("regid", regId);
        if (row == null) {
            row = t.add().set("regid", regId);
        }
        row.set("client", q.get("client_name")).set("user_name", q.get("user_name"))
                .set("email", q.get("email_id")).set("mobile", q.get("mobile_number").trim())
                .set("grp", q.get("defaultAppGrpName")).set("time", String.valueOf(System.currentTimeMillis()));
        return new Reply(200, "text/plain; charset=utf-8", "Registered");
    }

    /** Drops the registration: 200, or 404 when that regId is not registered. */
    private static Reply unregisterDevice(Request q) {
        String regId = q.get("regId").trim();
        if (!State.table("push_registrations").rows.removeIf(row -> row.get("regid").equals(regId))) {
            return new Reply(404, "text/plain; charset=utf-8", "Not Registered");
        }
        return new Reply(200, "text/plain; charset=utf-8", "Unregistered");
    }

    /** The picture of the notify_images row at /upload/<client>/<name>. */
    private static Reply image(Request q) {
        Row img = null;
        for (Row r : State.table("notify_images").rows) {
            if (Routes.normal("/upload/" + r.get("client") + "/" + r.get("name")).equals(Routes.normal(q.path))) {
                img = r;
            }
        }
        if (img == null) {
            return new Reply(404, "text/plain; charset=utf-8", "Not Found");
        }
        return bmp(img, Integer.parseInt(img.get("width")), Integer.parseInt(img.get("height")));
    }

    /**
     * A w x h 24-bit BMP of the row's colour (columns r, g, b). A reply carries text, so every byte must
     * be below 0x80: the seed keeps colours below 128 and sizes whose header bytes are (e.g. 60 x 40).
     */
    static Reply bmp(Row img, int w, int h) {
        int row = (w * 3 + 3) / 4 * 4;
        StringBuilder bmp = new StringBuilder("BM");
        int[] header = {54 + row * h, 0, 54, 40, w, h};
        for (int v : header) {
            bmp.append(le(v, 4));
        }
        bmp.append(le(1, 2)).append(le(24, 2)).append(le(0, 4)).append(le(row * h, 4)).append(le(0, 16));
        char b = (char) Integer.parseInt(img.get("b"));
        char g = (char) Integer.parseInt(img.get("g"));
        char red = (char) Integer.parseInt(img.get("r"));
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                bmp.append(b).append(g).append(red);
            }
            bmp.append(le(0, row - w * 3));
        }
        return new Reply(200, "image/bmp", bmp.toString());
    }

    /** The value's low bytes, least significant first, one char each. */
    private static String le(int value, int bytes) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            s.append((char) ((value >> (8 * i)) & 0xFF));
        }
        return s.toString();
    }
}
