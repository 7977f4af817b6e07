/*
 * Checks that version strings map to numbers ordered like the versions, with empty or null mapping
 * to 0. Also checks that milliseconds format as MM:SS with leftover milliseconds dropped.
 */
package org.stagex.danmaku.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SystemUtilityTest {

    @Test
    public void versionNumbersGrowWithTheVersionAndTimesReadAsMinutesAndSeconds() {
        assertTrue(SystemUtility.getVersionNameCastNum("8.1.2") < SystemUtility.getVersionNameCastNum("8.10.0"));
        assertTrue(SystemUtility.getVersionNameCastNum("8.9") < SystemUtility.getVersionNameCastNum("8.9.1"));
        assertEquals(0, SystemUtility.getVersionNameCastNum(""));
        assertEquals(0, SystemUtility.getVersionNameCastNum(null));
        assertEquals("00:00", SystemUtility.getTimeMinSecFormt(0));
        // 65999 ms is 65 whole seconds, giving 01:05.
        assertEquals("01:05", SystemUtility.getTimeMinSecFormt(65999));
    }
}
