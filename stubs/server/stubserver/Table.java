/*
 * Part of the stand-in for the app's server: one named table of the state, loaded from a
 * "[name]" section of the data file (its first line names the columns, then one row a line).
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;

public final class Table {

    public final List<String> columns;
    public final List<Row> rows = new ArrayList<>();

    Table(List<String> columns) {
        this.columns = columns;
    }

    /** The first row whose column equals value, or null. */
    public Row find(String column, String value) {
        for (Row r : rows) {
            if (r.get(column).equals(value)) {
                return r;
            }
        }
        return null;
    }

    /** Every row whose column equals value. */
    public List<Row> where(String column, String value) {
        List<Row> found = new ArrayList<>();
        for (Row r : rows) {
            if (r.get(column).equals(value)) {
                found.add(r);
            }
        }
        return found;
    }

    /** Adds a row from values in column order. */
    public Row add(String... values) {
        Row r = new Row();
        for (int i = 0; i < columns.size(); i++) {
            r.set(columns.get(i), i < values.length ? values[i] : "");
        }
        rows.add(r);
        return r;
    }
}
