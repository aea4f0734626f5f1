/*
 * Checks the Play Store listing of one installed package in the background and reports the outcome
 * to an ASyncCheckResult on the main thread. doInBackground fetches the store page with Jsoup and
 * finds the divs whose text is "Updated" or "Current Version". It reads the first span under each
 * label's parent and turns the result, or any failure, into one of the int codes. onPostExecute
 * maps that code onto one callback method, passing along the PackageInfo and VersionCall given to
 * the constructor. The version and date strings found in the background are kept in fields so the
 * main-thread step can read them.
 */
package com.lorronia.texttranslator.checkupdate;

import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.lorronia.texttranslator.utils.TimeUtils;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Iterator;

import org.jsoup.HttpStatusException;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Private class to check in loco the current version
 */
class ASyncCheck extends AsyncTask<String, Integer, Integer> {

    /**
     * Outcome codes returned by doInBackground and switched on in onPostExecute; they never leave
     * this class, so only their distinctness matters.
     */
    private final int
    VERSION_DOWNLOADABLE_FOUND = 0,
    MULTIPLE_APKS_PUBLISHED = 1,
    NETWORK_ERROR = 2,
    PACKAGE_NOT_PUBLISHED = 3,
    STORE_ERROR = 4;

    private ASyncCheckResult mResultInterface;
    private PackageInfo packageInfo;
    /**
     * Date text as reformatted by TimeUtils; stays null unless the Updated span was found and
     * TimeUtils returned a value.
     */
    private String lastUpdatedDate;
    /**
     * Raw text of the span under the Current Version label, e.g. "1.2.3"; its digits are only
     * checked later, in onPostExecute.
     */
    private String mVersionDownloadable;
    /**
     * Passed untouched to every callback so the caller's listener receives the answer for this
     * request.
     */
    private VersionCall mVersionCall;


    /**
     * Stores the result target, the package to look up and the caller's listener; nothing happens
     * until execute is called.
     */
    public ASyncCheck(ASyncCheckResult mResultInterface, PackageInfo packageInfo, VersionCall mVersionCall) {
        this.mResultInterface = mResultInterface;
        this.packageInfo = packageInfo;
        this.mVersionCall = mVersionCall;
    }

    /**
     * Runs off the main thread. The params are ignored; the package name from packageInfo alone
     * decides the URL. Every Exception path ends in a code, so callers always get some outcome.
     */
    @Override
    protected Integer doInBackground(String... params) {
        try {
            String url = "https://play.google.com/store/apps/details?id=" + packageInfo.packageName;
            try {

                // Blocking HTTP GET plus HTML parse; a failed request surfaces as one of the
                // exceptions caught further down.
                Document doc = Jsoup.connect(url).get();
                Elements divs = doc.getElementsByTag("div");

                // Create elements for the scan below
                final Element[] updatedDOM = new Element[1];
                final Element[] versionDOM = new Element[1];
                // Counts how many of the two labels have been found
                int[] limiter={0};

                // Streams need API 24 (N), so older devices take the loop, which stops once both
                // labels are found.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    for (Element div : divs) {
                        if (div.text().equalsIgnoreCase("updated")) {
                            updatedDOM[0] = div.parent();
                            limiter[0]++;
                        }
                        if (div.text().equalsIgnoreCase("current version")) {
                            versionDOM[0] = div.parent();
                            limiter[0]++;
                        }
                        if (updatedDOM[0] != null && versionDOM[0] != null) {
                            break;
                        }
                    }
                } else {
                    // Sequential scan of the divs: the arrays and the counter are not thread-safe
                    divs.stream().forEach(div -> {
                        if (div.text().equalsIgnoreCase("updated")) {
                            updatedDOM[0] = div.parent();
                            limiter[0]++;
                        }
                        if (div.text().equalsIgnoreCase("current version")) {
                            versionDOM[0] = div.parent();
                            limiter[0]++;
                        }
                        // This return ends only the current lambda call, so the stream still
                        // visits every div, and a later matching div overwrites the stored parent.
                        if (limiter[0] == 2) {
                            return;
                        }
                    });
                }

                try {


                        // If a label was never found, its array slot is null and this throws;
                        // get(0) also throws when the parent holds no span. The catch below turns
                        // both cases into NETWORK_ERROR.
                        String latestPublished = updatedDOM[0]
                                .getElementsByTag("span")
                                .get(0).text();
                        mVersionDownloadable = versionDOM[0]
                                .getElementsByTag("span")
                                .get(0).text();

                        if (latestPublished != null) {
                            // A null result from TimeUtils leaves lastUpdatedDate null, which
                            // leads to STORE_ERROR below even when a version was read.
                            lastUpdatedDate = TimeUtils.getDateInddmmyyFormat(latestPublished);

                        }

                        if (mVersionDownloadable != null) {

                            if (lastUpdatedDate != null) {
                                return VERSION_DOWNLOADABLE_FOUND;
                            } else {
                                return STORE_ERROR;
                            }
                        }

                        return PACKAGE_NOT_PUBLISHED;

                } catch (Exception e) {

                    e.printStackTrace();
                    return NETWORK_ERROR;
                }

            } catch (UnknownHostException e) {
                return NETWORK_ERROR;
            } catch (HttpStatusException e) {
                return PACKAGE_NOT_PUBLISHED;
            } catch (IOException e) {
                return NETWORK_ERROR;
            }
        } catch (Exception e) {
            return NETWORK_ERROR;
        }
    }

    /**
     * Runs on the main thread after doInBackground, and AsyncTask makes the field writes done
     * there visible here.
     */
    @Override
    protected void onPostExecute(Integer errorCode) {
        if (errorCode == VERSION_DOWNLOADABLE_FOUND) {
            if (!TextUtils.isEmpty(mVersionDownloadable)) {
                try {
                    // Digit check only: dots are stripped and the rest must parse as an int.
                    // "1.2.3" becomes 123, which passes, so the original text is reported. "Varies
                    // with device", "1.0-beta" or a value too long for an int throw, and "0" is
                    // reported instead.
                    Integer.parseInt(mVersionDownloadable.replace(".",""));
                    mResultInterface.versionDownloadableFound(packageInfo,mVersionDownloadable,lastUpdatedDate,mVersionCall);
                }catch (NumberFormatException e){
                    mResultInterface.versionDownloadableFound(packageInfo,"0",lastUpdatedDate,mVersionCall);
                }
            }else {
                // An empty or null version string is also reported as "0".
                mResultInterface.versionDownloadableFound(packageInfo,"0",lastUpdatedDate,mVersionCall);
            }

        } else if (errorCode == NETWORK_ERROR) {
            mResultInterface.networkError(packageInfo,mVersionCall);
        } else if (errorCode == MULTIPLE_APKS_PUBLISHED) {
            mResultInterface.multipleApksPublished(packageInfo,mVersionCall);
        } else if (errorCode == PACKAGE_NOT_PUBLISHED) {
            mResultInterface.appUnpublished(packageInfo,mVersionCall);
        } else if (errorCode == STORE_ERROR) {
            mResultInterface.storeError(packageInfo,mVersionCall);
        }
    }
    /**
     * True only for a five-character string whose middle character is a digit, e.g. "ab3cd"; "12"
     * and "a3b" give false.
     */
    private boolean containsNumber(String date) {
        return date.matches("..[0-9]..");
    }
}
