/*
 * Package-private second-stage callbacks that UpdateChecker calls on itself once an ASyncCheck
 * outcome is known. There is one method per outcome, and each carries the caller's VersionCall
 * through to the end.
 */
package com.lorronia.texttranslator.checkupdate;

import android.content.pm.PackageInfo;

interface UpdateCheckerResult {

    void foundUpdateAndShowIt(PackageInfo packageInfo, String version,String updatedDate,VersionCall versionCall);

    void returnMultipleApksPublished(PackageInfo packageInfo,VersionCall versionCall);

    void returnUpToDate(PackageInfo packageInfo, String currentVersion, String updatedDate,VersionCall versionCall);

    void returnNetworkError(PackageInfo packageInfo,VersionCall versionCall);

    void returnAppUnpublished(PackageInfo packageInfo,VersionCall versionCall);

    void returnStoreError(PackageInfo packageInfo,VersionCall versionCall);


}
