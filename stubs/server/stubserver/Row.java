/*
 * Part of the stand-in for the app's server: one row of a State table, column name to text.
 * Column names are matched without regard to case; a column the row lacks reads as "".
 */
package stubserver;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public final class Row {

    private final Map<String, String> values = new LinkedHashMap<>();

    public String get(String column) {
        String v = values.get(column.toLowerCase(Locale.ROOT));
        return v == null ? "" : v;
    }

    public Row set(String column, String value) {
        values.put(column.toLowerCase(Locale.ROOT), value);
        return this;
    }

    /** The column as an amount (0 when empty). */
    public BigDecimal money(String column) {
        String v = get(column).trim();
        return v.isEmpty() ? BigDecimal.ZERO : new BigDecimal(v);
    }
}
