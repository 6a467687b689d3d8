/*
 * Checks that CryptoRecord.parseDate adds nine hours to a UTC time string and rolls over into the
 * next day, month and year, including 29 February in a leap year.
 */
package com.dalleria.mvaccine.crypto;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CryptoRecordTest {

    // the texts between year, month and day are hidden and read "" here
    @Test
    public void aDateIsShiftedByNineHoursAndRollsOver() {
        CryptoRecord record = new CryptoRecord();

        assertEquals("2020115", record.parseDate("200115100000Z", ""));
        // 31 January at 15:00 plus nine hours is 1 February at 00:00, which comes out as 202021.
        assertEquals("202021", record.parseDate("200131150000Z", ""));
        assertEquals("202111", record.parseDate("201231150000Z", ""));
        assertEquals("2024229", record.parseDate("240228150000Z", ""));
        assertEquals("202331", record.parseDate("230228150000Z", ""));
    }
}
