/*
 * Holds the outcome of an install attempt as one of three Result values, set at construction and
 * read through getResult.
 */
package com.lorronia.texttranslator.advance.install;

class InstallResult {
    public enum Result {
        NOT_ENOUGH_DISK_SPACE,
        OK,
        UNSPECIFIED_ERROR;
    }

    private Result mResult;

    public InstallResult(Result result) {
        mResult = result;
    }

    public InstallResult(Result result, long installedSize, long languageSize) {
        mResult = result;
    }

    public Result getResult() {
        return mResult;
    }
}
