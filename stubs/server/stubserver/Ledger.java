/*
 * Part of the stand-in for the app's server: the money. Every debit, credit and move between
 * accounts goes through here, so each account's balances and the records the reports read
 * (tables [transactions] and [transfers] of the data file) stay in step.
 * Wallets: "main" (column balance), "dmr" (dmr_balance), "aeps" (aeps_balance).
 * Requests run under the server's lock on State.class (StubServer.handle), which guards these too.
 */
package stubserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public final class Ledger {
    private static int nextId = 1000;

    private Ledger() {
    }

    static String column(String wallet) {
        return "main".equals(wallet) ? "balance" : wallet + "_balance";
    }

    public static BigDecimal balance(String mobile, String wallet) {
        return State.account(mobile).money(column(wallet));
    }

    static String newId() {
        return String.valueOf(++nextId);
    }

    /**
     * Takes amount plus charge from the account's wallet and records it; null when the balance
     * is short (nothing is recorded then). The row's id, opening and closing balances are set.
     */
    public static Row debit(String mobile, String wallet, String kind, String service, String number,
                                         String operator, BigDecimal amount, BigDecimal charge, String status) {
        BigDecimal opening = balance(mobile, wallet);
        BigDecimal closing = opening.subtract(amount).subtract(charge);
        if (closing.signum() < 0) {
            return null;
        }
        State.account(mobile).set(column(wallet), State.money(closing));
        return record(mobile, wallet, kind, service, number, operator, amount, charge, status, opening, closing);
    }

    /** Adds amount to the account's wallet and records it (a load, refund or withdrawal). */
    public static Row credit(String mobile, String wallet, String kind, String service, String number,
                                          String operator, BigDecimal amount, String status) {
        BigDecimal opening = balance(mobile, wallet);
        BigDecimal closing = opening.add(amount);
        State.account(mobile).set(column(wallet), State.money(closing));
        return record(mobile, wallet, kind, service, number, operator, amount, BigDecimal.ZERO, status, opening, closing);
    }

    private static Row record(String mobile, String wallet, String kind, String service, String number, String operator,
                              BigDecimal amount, BigDecimal charge, String status, BigDecimal opening, BigDecimal closing) {
        return State.table("transactions").add(newId(), mobile, kind, service, number, operator, State.money(amount),
                State.money(charge), "0.00", status, wallet, State.money(opening), State.money(closing),
                String.valueOf(System.currentTimeMillis()), "", "");
    }

    /** Moves amount from one account's wallet to another's; null when the sender's balance is short. */
    public static Row transfer(String from, String to, String wallet, BigDecimal amount, String kind,
                                            String remark) {
        BigDecimal fromOpening = balance(from, wallet);
        BigDecimal toOpening = balance(to, wallet);
        if (fromOpening.compareTo(amount) < 0) {
            return null;
        }
        State.account(from).set(column(wallet), State.money(fromOpening.subtract(amount)));
        State.account(to).set(column(wallet), State.money(toOpening.add(amount)));
        return State.table("transfers").add(newId(), from, to, State.money(amount), wallet, kind, remark,
                String.valueOf(System.currentTimeMillis()), State.money(fromOpening),
                State.money(fromOpening.subtract(amount)), State.money(toOpening), State.money(toOpening.add(amount)));
    }

    /** The account's transactions, newest first. */
    public static List<Row> transactions(String mobile) {
        List<Row> found = new ArrayList<>(State.table("transactions").where("mobile", mobile.trim()));
        java.util.Collections.reverse(found);
        return found;
    }
}
