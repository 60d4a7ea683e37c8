/*
 * Part of the stand-in for the app's server: its state. Every table comes from the data file
 * (system property stub.data, default stubs/server/data.txt) and lives in memory until reset().
 * The file is read generically: a line "[name]" starts a table, the next line lists its columns
 * separated by '|', each further line is one row; '#' lines and blank lines are skipped. A new
 * table needs only a new section in the file; its module reads it with State.table("name").
 * Besides the tables, the state holds the pending OTPs (one per mobile).
 */
package stubserver;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public final class State {

    private static final Map<String, Table> tables = new LinkedHashMap<>();
    private static final Map<String, String> otps = new HashMap<>();
    private static final Random random = new Random();

    private State() {
    }

    static Path dataFile() {
        return Paths.get(System.getProperty("stub.data", "stubs/server/data.txt"));
    }

    /** Reloads every table from the data file and drops the pending OTPs. */
    public static synchronized void reset() throws IOException {
        tables.clear();
        otps.clear();
        String name = null;
        Table current = null;
        for (String line : Files.readAllLines(dataFile(), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            if (line.startsWith("[") && line.trim().endsWith("]")) {
                name = line.trim().substring(1, line.trim().length() - 1).toLowerCase(Locale.ROOT);
                current = null;
            } else if (name != null && current == null) {
                current = new Table(Arrays.asList(line.trim().split("\\|", -1)));
                tables.put(name, current);
            } else if (current != null) {
                current.add(line.split("\\|", -1));
            }
        }
    }

    /** The table loaded from section "[name]" of the data file. */
    public static synchronized Table table(String name) {
        Table t = tables.get(name.toLowerCase(Locale.ROOT));
        if (t == null) {
            throw new IllegalArgumentException("no table [" + name + "] in " + dataFile());
        }
        return t;
    }

    /** The account with this mobile number, or null. */
    public static synchronized Row account(String mobile) {
        return table("accounts").find("mobile", mobile.trim());
    }

    /**
     * The usual check of an app request: null when the account exists, the PIN is right and this
     * device (ApiAuthKey) is verified for it; else the message a server answers with.
     */
    static synchronized String check(String mobile, String pin, String apiAuthKey) {
        Row a = account(mobile);
        if (a == null || !a.get("pin").equals(pin)) {
            return "Invalid Mobile Number or PIN.";
        }
        if (!deviceVerified(mobile, apiAuthKey)) {
            return "Invalid ApiAuthKey";
        }
        return null;
    }

    static synchronized boolean deviceVerified(String mobile, String apiAuthKey) {
        for (Row d : table("devices").where("mobile", mobile.trim())) {
            if (d.get("apiauthkey").equals(apiAuthKey)) {
                return true;
            }
        }
        return false;
    }

    /** True when this ApiAuthKey is verified for some account (requests that carry no login). */
    static synchronized boolean knownDevice(String apiAuthKey) {
        return table("devices").find("apiauthkey", apiAuthKey) != null;
    }

    static synchronized void verifyDevice(String mobile, String apiAuthKey) {
        if (!deviceVerified(mobile, apiAuthKey)) {
            table("devices").add(mobile.trim(), apiAuthKey);
        }
    }

    /** Makes a new 6-digit OTP for the mobile and "sends" it (a log line, as the SMS would carry it). */
    static synchronized void issueOtp(String mobile) {
        String otp = String.format("%06d", random.nextInt(1000000));
        otps.put(mobile.trim(), otp);
        StubServer.log("OTP for " + mobile.trim() + ": " + otp);
    }

    /** True when otp is the mobile's pending OTP; that OTP is then used up. */
    static synchronized boolean takeOtp(String mobile, String otp) {
        if (otp.trim().isEmpty() || !otp.trim().equals(otps.get(mobile.trim()))) {
            return false;
        }
        otps.remove(mobile.trim());
        return true;
    }

    /** "Sends" an SMS to the mobile: a log line. */
    static void sms(String mobile, String text) {
        StubServer.log("SMS to " + mobile.trim() + ": " + text);
    }

    static String newPin() {
        return String.format("%04d", 1000 + random.nextInt(9000));
    }

    /** A new account with a new PIN and empty wallets; the PIN goes to its mobile by SMS. */
    static synchronized Row newAccount(String mobile, String type, String name, String parent) {
        String pin = newPin();
        Row a = table("accounts").add().set("mobile", mobile).set("pin", pin).set("type", type).set("name", name)
                .set("balance", "0.00").set("dmr_balance", "0.00").set("aeps_balance", "0.00").set("parent", parent);
        sms(mobile, "Your account is created. Login with mobile " + mobile + " and PIN " + pin);
        return a;
    }

    static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** A positive amount, or null. */
    static BigDecimal amount(String text) {
        try {
            BigDecimal a = new BigDecimal(text.trim());
            return a.signum() > 0 ? a : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
