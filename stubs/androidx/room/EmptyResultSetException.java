/*
 * Working replacement of androidx.room.EmptyResultSetException from room-rxjava2 (not served at
 * the 2.4 line): thrown by a Room query that returns a Single when the query found no row.
 */
package androidx.room;

public class EmptyResultSetException extends RuntimeException {
    public EmptyResultSetException(String message) {
        super(message);
    }
}
