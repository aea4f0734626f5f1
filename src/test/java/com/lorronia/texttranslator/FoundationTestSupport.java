package com.lorronia.texttranslator;

import com.lorronia.texttranslator.datalayers.retrofit.RetrofitProvider;
import com.lorronia.texttranslator.datalayers.storage.AppPref;
import com.lorronia.texttranslator.datalayers.storage.DatabaseHelper;
import com.lorronia.texttranslator.utils.StaticData;

import androidx.core.content.FileProvider;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

import retrofit2.Retrofit;

/**
 * Test-only helpers. The app keeps singletons in static fields, which outlive one test's
 * application under Robolectric; reset() drops them so each test starts from its own context.
 */
public final class FoundationTestSupport {

    /**
     * A host that never resolves (RFC 2606), so consent requests fail.
     */
    public static final String UNREACHABLE_BASE_URL = "http://consent-down.invalid/";

    private FoundationTestSupport() {
    }

    public static void reset() throws Exception {
        setStatic(AppPref.class, "instance", null);
        setStatic(AppPref.class, "sharedPreferences", null);
        setStatic(AppPref.class, "sharedPreferencesHint", null);
        setStatic(DatabaseHelper.class, "sharedInstance", null);
        // StaticData keeps the storage root of the first test that loaded it, and FileProvider
        // each authority's folders from its first use: every test works under that first root.
        ShadowEnvironment.setExternalStorageDirectory(new File(StaticData.mainDirectory).getParentFile().toPath());
        setStatic(FileProvider.class, "sCache", new HashMap<>());
    }

    /**
     * Points the consent service at a host that cannot be reached; undo with useRealConsentServer.
     */
    public static void useUnreachableConsentServer() throws Exception {
        useServer("retrofit", "getRetrofitForConsent", UNREACHABLE_BASE_URL);
    }

    /**
     * RetrofitProvider's Retrofit in the field, as its getter builds it (the app's client and
     * callback thread), pointed at baseUrl.
     */
    public static void useServer(String field, String getter, String baseUrl) throws Exception {
        setStatic(RetrofitProvider.class, field, null);
        Method build = RetrofitProvider.class.getDeclaredMethod(getter);
        build.setAccessible(true);
        setStatic(RetrofitProvider.class, field, ((Retrofit) build.invoke(null)).newBuilder().baseUrl(baseUrl).build());
    }

    public static void useRealConsentServer() throws Exception {
        setStatic(RetrofitProvider.class, "retrofit", null);
    }

    public static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
