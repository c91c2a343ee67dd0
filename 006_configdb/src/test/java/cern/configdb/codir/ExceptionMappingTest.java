/*
 * Checks that DirUtil.sqlError turns a wrapped SQLException into a BadConnectionException whose
 * message is prefixed with the caller's name, and how DataAccessException builds its message from
 * a code and text.
 */
package cern.configdb.codir;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.SQLException;

import org.junit.jupiter.api.Test;

import cern.configdb.codir.domain.exceptions.DataAccessException;

class ExceptionMappingTest {

    @Test
    void sqlFailuresBecomeCheckedExceptionsWithTheirText() {
        BadConnectionException bad = assertThrows(BadConnectionException.class,
                () -> DirUtil.sqlError("DeviceMessage.initialize", new RuntimeException("down", new SQLException("down"))));
        assertEquals("DeviceMessage.initialize: down", bad.getMessage());
        assertTrue(bad instanceof DataNotFoundException);

        assertEquals("4 - SQL Error,\tbad query", new DataAccessException(DataAccessException.SQL_EXCEPTION, "bad query").getMessage());
        DataAccessException unknown = new DataAccessException(42, "x");
        unknown.appendMessage("y");
        // Code 42 still gets the JNDI error label, and appendMessage puts "y" directly after "x"
        // with no separator.
        assertEquals("42 - JNDI error ocurred,\txy", unknown.getMessage());
    }
}
