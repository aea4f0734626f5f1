package com.lorronia.texttranslator.checkupdate;

import android.content.pm.PackageInfo;

/**
 * Decides whether the version offered by the store is newer than the installed one.
 */
class VersionComparator {

    /**
     * Compares dotted version numbers part by part ("2.10" is newer than "2.9"; missing parts count
     * as 0). A store version of "0", one that is not made of numbers, or one not newer than the
     * installed versionName gives false. The updated date does not take part in the decision.
     */
    static boolean isVersionDownloadableNewer(PackageInfo packageInfo, String storeVersion, String updatedDate) {
        if (packageInfo == null || packageInfo.versionName == null || storeVersion == null) {
            return false;
        }
        int[] store = parse(storeVersion);
        int[] installed = parse(packageInfo.versionName);
        if (store == null || installed == null || isZero(store)) {
            return false;
        }
        int length = Math.max(store.length, installed.length);
        for (int i = 0; i < length; i++) {
            int s = i < store.length ? store[i] : 0;
            int c = i < installed.length ? installed[i] : 0;
            if (s != c) {
                return s > c;
            }
        }
        return false;
    }

    private static int[] parse(String version) {
        String[] parts = version.trim().split("\\.");
        int[] numbers = new int[parts.length];
        try {
            for (int i = 0; i < parts.length; i++) {
                numbers[i] = Integer.parseInt(parts[i].trim());
                if (numbers[i] < 0) return null;
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return numbers;
    }

    private static boolean isZero(int[] numbers) {
        for (int n : numbers) {
            if (n != 0) return false;
        }
        return true;
    }
}
