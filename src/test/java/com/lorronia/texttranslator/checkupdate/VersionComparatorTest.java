/*
 * Checks that VersionComparator.isVersionDownloadableNewer reports the store version as newer for
 * the three greater strings below, and not for equal, shorter, lower, zero or non-numeric ones.
 */
package com.lorronia.texttranslator.checkupdate;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VersionComparatorTest {

    private static boolean newer(String installed, String store) {
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.versionName = installed;
        return VersionComparator.isVersionDownloadableNewer(packageInfo, store, "1 May 2024");
    }

    @Test
    public void onlyANumericallyNewerStoreVersionCounts() {
        assertTrue(newer("2.6.5", "2.6.6"));
        // 2.10 wins because its second part, 10, exceeds 6 as a number, though as text it would
        // sort before 6.
        assertTrue(newer("2.6.5", "2.10"));
        assertTrue(newer("2.6.5", "2.6.5.1"));
        assertFalse(newer("2.6.5", "2.6.5"));
        assertFalse(newer("2.6.5", "2.6"));
        assertFalse(newer("2.6.5", "2.5.9"));
        assertFalse(newer("2.6.5", "0"));
        assertFalse(newer("2.6.5", "Varies with device"));
    }
}
