/*
 * Builds SQLite statement text in which identifiers are wrapped in double quotes and each value
 * becomes a ? placeholder to be bound later. The small append helpers write quoted names,
 * comma-separated lists, placeholders and name=? pairs into a caller's StringBuilder and return it
 * for chaining. The build methods compose them into INSERT, INSERT OR REPLACE, UPDATE and DELETE
 * text.
 */
package com.ss.android.socialbase.downloader.utils;

public class SqlStatements {

    public static StringBuilder appendQuoted(StringBuilder sb, String str) {
        sb.append('"');
        sb.append(str);
        sb.append('"');
        return sb;
    }


    public static StringBuilder appendQualifiedQuoted(StringBuilder sb, String qualifier, String name) {
        sb.append(qualifier).append(".\"").append(name).append('"');
        return sb;
    }


    /**
     * For {"id","url"} this writes "id","url" with no trailing comma; an empty array writes
     * nothing.
     */
    public static StringBuilder appendQuotedList(StringBuilder sb, String[] arr) {
        int length = arr.length;
        for (int j = 0; j < length; j++) {
            sb.append('"');
            sb.append(arr[j]);
            sb.append('"');
            if (j < length - 1) {
                sb.append(',');
            }
        }
        return sb;
    }

    /**
     * paramNum 3 gives ?,?,? and zero or a negative count gives nothing; the build methods pass
     * the column count so placeholders line up with the quoted column list.
     */
    public static StringBuilder appendPlaceholders(StringBuilder sb, int paramNum) {
        for (int i = 0; i < paramNum; i++) {
            if (i < paramNum - 1) {
                sb.append("?,");
            } else {
                sb.append('?');
            }
        }
        return sb;
    }

    public static StringBuilder appendAssignments(StringBuilder sb, String[] columns) {
        int len = columns.length;
        for (int i = 0; i < len; i++) {
            appendQuoted(sb, columns[i]).append("=?");
            if (i < len - 1) {
                sb.append(',');
            }
        }
        return sb;
    }

    /**
     * The qualifier is written as given, so the build methods pass the already quoted table: table
     * t with {"id"} yields "t"."id"=?.
     */
    public static StringBuilder appendQualifiedAssignments(StringBuilder sb, String qualifier, String[] columns) {
        int len = columns.length;
        for (int i = 0; i < len; i++) {
            appendQualifiedQuoted(sb, qualifier, columns[i]).append("=?");
            if (i < len - 1) {
                sb.append(',');
            }
        }
        return sb;
    }

    /**
     * base is prepended verbatim with no separator, so it must end with a space; "INSERT INTO "
     * with table t and {"a","b"} gives INSERT INTO "t" ("a","b") VALUES (?,?).
     */
    public static String buildInsertSql(String base, String table, String[] columns) {
        StringBuilder sb = new StringBuilder(base);
        sb.append('"');
        sb.append(table);
        sb.append('"');
        sb.append(" (");
        appendQuotedList(sb, columns);
        sb.append(") VALUES (");
        appendPlaceholders(sb, columns.length);
        sb.append(')');
        return sb.toString();
    }

    public static String buildDeleteSql(String table, String[] whereColumns) {
        String quoted = '"' + table + '"';
        StringBuilder sb = new StringBuilder("DELETE FROM ");
        sb.append(quoted);
        // A null or empty whereColumns leaves out the WHERE clause, so the statement applies to
        // every row of the table.
        if (whereColumns != null && whereColumns.length > 0) {
            sb.append(" WHERE ");
            appendQualifiedAssignments(sb, quoted, whereColumns);
        }
        return sb.toString();
    }

    public static String buildUpdateSql(String table, String[] setColumns, String[] whereColumns) {
        String quoted = '"' + table + '"';
        StringBuilder sb = new StringBuilder("UPDATE ");
        sb.append(quoted);
        sb.append(" SET ");
        appendAssignments(sb, setColumns);
        // As with delete, no WHERE columns means the SET assignments apply to all rows; bind
        // values go in SET order first, then WHERE order.
        if (whereColumns != null && whereColumns.length > 0) {
            sb.append(" WHERE ");
            appendQualifiedAssignments(sb, quoted, whereColumns);
        }
        return sb.toString();
    }

    /**
     * Uses the same column and placeholder layout as buildInsertSql behind a fixed INSERT OR
     * REPLACE INTO prefix, so SQLite replaces an existing row that conflicts on a unique key.
     */
    public static String buildInsertOrReplaceSql(String table, String[] columns, String[] whereColumns) {
        StringBuilder sb = new StringBuilder("INSERT OR REPLACE INTO ");
        sb.append('"' + table + '"');
        sb.append(" (");
        appendQuotedList(sb, columns);
        sb.append(") VALUES (");
        appendPlaceholders(sb, columns.length);
        sb.append(')');
        return sb.toString();
    }
}
