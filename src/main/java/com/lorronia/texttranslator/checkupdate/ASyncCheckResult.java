/*
 * Outcome callbacks that ASyncCheck reports to, one per store-check result. Each receives the
 * checked PackageInfo and the caller's VersionCall; only the success method also gets the version
 * and date.
 */
package com.lorronia.texttranslator.checkupdate;

import android.content.pm.PackageInfo;

public interface ASyncCheckResult {

    void versionDownloadableFound(PackageInfo packageInfo, String version, String updatedDate, VersionCall versionCall);

    void multipleApksPublished(PackageInfo packageInfo,VersionCall versionCall);

    void networkError(PackageInfo packageInfo,VersionCall versionCall);

    void appUnpublished(PackageInfo packageInfo,VersionCall versionCall);

    void storeError(PackageInfo packageInfo,VersionCall versionCall);
}
