/*
 * Runs a store version check for one package and turns its outcome into a VersionCall call. start
 * launches an ASyncCheck with this object as its result target. The ASyncCheckResult methods then
 * forward to the UpdateCheckerResult methods, which are also on this object and in turn call the
 * caller's VersionCall. A found version goes through VersionComparator to choose between the
 * update path and the up-to-date path.
 */
package com.lorronia.texttranslator.checkupdate;

import android.content.Context;
import android.content.pm.PackageInfo;

public class UpdateChecker implements ASyncCheckResult, UpdateCheckerResult {

    private Context context;
    private ASyncCheckResult mCheckResultCallback;
    private UpdateCheckerResult mLibraryResultCallBack;

    public UpdateChecker(Context context) {
        this.context = context;
        // Both callback fields point at this object, so the task's results loop back into the
        // methods below.
        this.mCheckResultCallback = this;
        this.mLibraryResultCallBack = this;
    }

    public void start(PackageInfo packageInfo, VersionCall versionCall) {
        // A fresh task is created on each call because an AsyncTask instance can be executed only
        // once; the check runs off the main thread and its result arrives on the main thread.
        new ASyncCheck(mCheckResultCallback, packageInfo,versionCall).execute();

    }

    /**
     * If VersionComparator finds the store version newer, foundUpdateAndShowIt reports
     * updateAvailable true; otherwise returnUpToDate reports false with the same version and date.
     */
    public void versionDownloadableFound(PackageInfo packageInfo, String version, String updatedDate, VersionCall versionCall) {
        boolean isUpdateAvailable = VersionComparator.isVersionDownloadableNewer(packageInfo, version, updatedDate);
        if (isUpdateAvailable) {
            mLibraryResultCallBack.foundUpdateAndShowIt(packageInfo, version, updatedDate,versionCall);
        } else {
            mLibraryResultCallBack.returnUpToDate(packageInfo, version, updatedDate,versionCall);
        }
    }

    public void multipleApksPublished(PackageInfo packageInfo,VersionCall versionCall) {
        mLibraryResultCallBack.returnMultipleApksPublished(packageInfo,versionCall);
    }

    public void networkError(PackageInfo packageInfo,VersionCall versionCall) {
        mLibraryResultCallBack.returnNetworkError(packageInfo,versionCall);
    }

    public void appUnpublished(PackageInfo packageInfo,VersionCall versionCall) {
        mLibraryResultCallBack.returnAppUnpublished(packageInfo,versionCall);
    }

    public void storeError(PackageInfo packageInfo,VersionCall versionCall) {
        mLibraryResultCallBack.returnStoreError(packageInfo,versionCall);
    }

    @Override
    public void foundUpdateAndShowIt(PackageInfo packageInfo, String version, String updatedDate,VersionCall versionCall) {
        versionCall.versionCall(packageInfo,version,updatedDate,true);
    }

    @Override
    public void returnMultipleApksPublished(PackageInfo packageInfo,VersionCall versionCall) {

    }

    @Override
    public void returnUpToDate(PackageInfo packageInfo, String currentVersion, String updatedDate,VersionCall versionCall) {
        versionCall.versionCall(packageInfo,currentVersion,updatedDate,false);
    }

    /**
     * Error outcomes send an empty version, put the outcome name ("NetworkError", "Unpublished" or
     * "StoreError") in the date argument, and report updateAvailable false.
     */
    @Override
    public void returnNetworkError(PackageInfo packageInfo,VersionCall versionCall) {
        versionCall.versionCall(packageInfo,"","NetworkError",false);
    }

    @Override
    public void returnAppUnpublished(PackageInfo packageInfo,VersionCall versionCall) {
        versionCall.versionCall(packageInfo,"","Unpublished",false);
    }

    @Override
    public void returnStoreError(PackageInfo packageInfo,VersionCall versionCall) {
    versionCall.versionCall(packageInfo,"","StoreError",false);
    }
}
