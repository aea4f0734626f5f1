/*
 * Listener that receives the final result of one package's update check.
 */
package com.lorronia.texttranslator.checkupdate;

import android.content.pm.PackageInfo;

public interface VersionCall
{
   void versionCall(PackageInfo packageInfo, String version, String updatedDate,boolean updateAvailable);
}
