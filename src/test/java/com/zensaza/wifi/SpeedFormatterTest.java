/*
 * Checks that SpeedFormatter.format moves up a unit at each multiple of 1024, keeps one decimal
 * place above bytes, and shows "--" for a negative reading.
 */
package com.zensaza.wifi;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SpeedFormatterTest {

    @Test
    public void eachUnitStartsAt1024OfTheOneBelowAndNoReadingIsDashes() {
        assertEquals("1023B/s", SpeedFormatter.format(1023)[0]);
        assertEquals("1.0KB/s", SpeedFormatter.format(1024)[0]);
        assertEquals("1.5KB/s", SpeedFormatter.format(1536)[0]);
        assertEquals("1.0MB/s", SpeedFormatter.format(1024 * 1024)[0]);
        // 2048 MiB stays in MB, so MB is the largest unit this formatter uses.
        assertEquals("2048.0MB/s", SpeedFormatter.format(2048L * 1024 * 1024)[0]);
        assertEquals("--", SpeedFormatter.format(-1)[0]);
    }
}
