/*
 * Connects MainActivity's layout to nine activity fields and sends taps on twenty-two views to its
 * one onClick(View). The constructor walks the ids once in a fixed order. Each view is found under
 * the source view and cast into its activity field where the activity keeps one. A view that takes
 * clicks is also saved in a private BoundView field and given a listener. Both the ads tiles and
 * their ad-free counterparts are required lookups, so the layout must contain all of them at the
 * same time. unbind() clears the nine fields first, then removes every listener through the saved
 * views.
 */
package com.lorronia.texttranslator.activities;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorronia.texttranslator.R;

/**
 * Binds the home screen: the drawer, the ad and ad-free tile groups, the toolbar and the drawer
 * entries. Every click goes to target.onClick(View). unbind() undoes both. A missing id or a view
 * of another type makes construction throw.
 */
public class MainActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound; non-null from construction until unbind(), whose first check
     * treats null as already unbound.
     */
    private MainActivity target;

    /**
     * Each clickable view is kept here so unbind() can remove its listener. The tiles, the
     * drawer entries, ivDrawer and ivCamera have no field on the activity, so these are their only
     * reference.
     */
    private View ivAdFreeBoundView;
    private View tvAdFreeBoundView;
    private View tvUserConsentBoundView;
    private View ivDrawerBoundView;
    private View ivCameraBoundView;
    private View llOcrBoundView;
    private View llAdvanceOcrBoundView;
    private View llDocumentBoundView;
    private View llIdCardBoundView;
    private View llQrCodeBoundView;
    private View llTranslatorBoundView;
    private View tvRateAppBoundView;
    private View tvShareAppBoundView;
    private View tvSettingsBoundView;
    private View tvPrivacyPolicyBoundView;
    private View tvLicenseBoundView;
    private View llOcrAdsFreeBoundView;
    private View llAdvanceOcrAdsFreeBoundView;
    private View llDocumentAdsFreeBoundView;
    private View llIdCardAdsFreeBoundView;
    private View llQrCodeAdsFreeBoundView;
    private View llTranslatorAdsfreeBoundView;

    /**
     * Searches from the window's decor view, so the activity's content view must already be set.
     */
    public MainActivity_ViewBinding(MainActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * This constructor does the work; ButterKnife.bind(this) in BaseActivity.onCreate reaches it
     * with the decor view right after setContentView. Lookups run under source in the order
     * written, and the first missing or mistyped view throws an IllegalStateException quoting its
     * description string, such as "field 'drawerLayout'". Because drawerLayout comes first, a
     * layout without it fails before any listener is attached, while a later failure leaves the
     * earlier listeners in place.
     */
    public MainActivity_ViewBinding(final MainActivity target, View source) {
        // Stored for unbind() to read back; the listeners capture the final parameter target
        // instead, so clearing this field alone would not stop taps reaching the activity.
        this.target = target;

        // One local reused for each clickable view: found, cast where the activity keeps a field,
        // saved in its BoundView field, then given its listener.
        View view;
        target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
        view = Utils.findRequiredView(source, R.id.ivAdFree, "field 'ivAdFree' and method 'onClick'");
        // castView checks the found view's type, so the layout's ivAdFree must be an
        // AppCompatImageButton or a subclass, while tvAdFree below must be an AppCompatTextView.
        target.ivAdFree = Utils.castView(view, R.id.ivAdFree, "field 'ivAdFree'", AppCompatImageButton.class);
        ivAdFreeBoundView = view;
        // DebouncingOnClickListener drops a click that comes before the previous one has been
        // handled, so a double tap opens a screen once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Passes on the tapped view itself, so onClick receives the one view whose id it
                // compares.
                target.onClick(p0);
            }
        });
        // flNativeSmallAd takes no clicks, so only its field is set and no BoundView is kept for
        // it.
        target.flNativeSmallAd = Utils.findRequiredViewAsType(source, R.id.flNativeSmallAd, "field 'flNativeSmallAd'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.tvAdFree, "field 'tvAdFree' and method 'onClick'");
        target.tvAdFree = Utils.castView(view, R.id.tvAdFree, "field 'tvAdFree'", AppCompatTextView.class);
        tvAdFreeBoundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // tvUserConsent is both kept on the activity and clickable, so it gets an activity field
        // and a BoundView field, and unbind() clears both.
        view = Utils.findRequiredView(source, R.id.tvUserConsent, "field 'tvUserConsent' and method 'onClick'");
        target.tvUserConsent = Utils.castView(view, R.id.tvUserConsent, "field 'tvUserConsent'", AppCompatTextView.class);
        tvUserConsentBoundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // ivTop, llMainAds and rlAddFree are fields only and get no listener here.
        target.ivTop = Utils.findRequiredViewAsType(source, R.id.ivTop, "field 'ivTop'", AppCompatImageView.class);
        target.llMainAds = Utils.findRequiredViewAsType(source, R.id.llMainAds, "field 'llMainAds'", LinearLayout.class);
        target.rlAddFree = Utils.findRequiredViewAsType(source, R.id.rlAddFree, "field 'rlAddFree'", RelativeLayout.class);
        // The field toolbar is typed LinearLayout, not a toolbar widget, so the layout's toolbar
        // element must be a LinearLayout or a subclass for the cast to pass.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", LinearLayout.class);
        // Bound for their clicks only: the ads tiles, their ad-free twins, the drawer entries and
        // the two toolbar buttons all reach the same onClick, which tells them apart by id.
        view = Utils.findRequiredView(source, R.id.ivDrawer, "method 'onClick'");
        ivDrawerBoundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The same id R.id.ivCamera also names a FloatingActionButton in the document screen; each
        // binding searches only its own activity's decor view, so the two never mix.
        view = Utils.findRequiredView(source, R.id.ivCamera, "method 'onClick'");
        ivCameraBoundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // llOcr through llTranslator form the ads tile group; each has a twin further down ending
        // in AdsFree, and both members of a pair must be present since every lookup is required.
        view = Utils.findRequiredView(source, R.id.llOcr, "method 'onClick'");
        llOcrBoundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.llAdvanceOcr, "method 'onClick'");
        llAdvanceOcrBoundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.llDocument, "method 'onClick'");
        llDocumentBoundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.llIdCard, "method 'onClick'");
        llIdCardBoundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.llQrCode, "method 'onClick'");
        llQrCodeBoundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.llTranslator, "method 'onClick'");
        llTranslatorBoundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The drawer entries run tvRateApp to tvLicense; their place between the two tile groups
        // has no effect on behaviour, since every view gets its own listener.
        view = Utils.findRequiredView(source, R.id.tvRateApp, "method 'onClick'");
        tvRateAppBoundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvShareApp, "method 'onClick'");
        tvShareAppBoundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvSettings, "method 'onClick'");
        tvSettingsBoundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvPrivacyPolicy, "method 'onClick'");
        tvPrivacyPolicyBoundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvLicense, "method 'onClick'");
        tvLicenseBoundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // llOcrAdsFree starts the ad-free group, bound in the same order as its twins llOcr
        // through llTranslator.
        view = Utils.findRequiredView(source, R.id.llOcrAdsFree, "method 'onClick'");
        llOcrAdsFreeBoundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.llAdvanceOcrAdsFree, "method 'onClick'");
        llAdvanceOcrAdsFreeBoundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.llDocumentAdsFree, "method 'onClick'");
        llDocumentAdsFreeBoundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.llIdCardAdsFree, "method 'onClick'");
        llIdCardAdsFreeBoundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.llQrCodeAdsFree, "method 'onClick'");
        llQrCodeAdsFreeBoundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The id here is spelled llTranslatorAdsfree with a lowercase f, unlike the other AdsFree
        // ids, so the layout must use exactly this spelling or construction throws.
        view = Utils.findRequiredView(source, R.id.llTranslatorAdsfree, "method 'onClick'");
        llTranslatorAdsfreeBoundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // Local copy so the activity's fields can still be cleared after this.target is set to
        // null.
        MainActivity target = this.target;
        // A second unbind throws because the first one clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls the nine fields the constructor filled; reading any of them in the activity after
        // unbind() gives null. The activity's other state is left as is.
        target.drawerLayout = null;
        target.ivAdFree = null;
        target.flNativeSmallAd = null;
        target.tvAdFree = null;
        target.tvUserConsent = null;
        target.ivTop = null;
        target.llMainAds = null;
        target.rlAddFree = null;
        target.toolbar = null;

        // Detaching the listeners lets the views drop their reference to the activity.
        ivAdFreeBoundView.setOnClickListener(null);
        // No null checks are needed: the constructor either sets all twenty-two BoundView fields
        // or throws before a binding exists, and the guard above blocks a second pass.
        ivAdFreeBoundView = null;
        tvAdFreeBoundView.setOnClickListener(null);
        tvAdFreeBoundView = null;
        tvUserConsentBoundView.setOnClickListener(null);
        tvUserConsentBoundView = null;
        ivDrawerBoundView.setOnClickListener(null);
        ivDrawerBoundView = null;
        ivCameraBoundView.setOnClickListener(null);
        ivCameraBoundView = null;
        llOcrBoundView.setOnClickListener(null);
        llOcrBoundView = null;
        llAdvanceOcrBoundView.setOnClickListener(null);
        llAdvanceOcrBoundView = null;
        llDocumentBoundView.setOnClickListener(null);
        llDocumentBoundView = null;
        llIdCardBoundView.setOnClickListener(null);
        llIdCardBoundView = null;
        llQrCodeBoundView.setOnClickListener(null);
        llQrCodeBoundView = null;
        llTranslatorBoundView.setOnClickListener(null);
        llTranslatorBoundView = null;
        tvRateAppBoundView.setOnClickListener(null);
        tvRateAppBoundView = null;
        tvShareAppBoundView.setOnClickListener(null);
        tvShareAppBoundView = null;
        tvSettingsBoundView.setOnClickListener(null);
        tvSettingsBoundView = null;
        tvPrivacyPolicyBoundView.setOnClickListener(null);
        tvPrivacyPolicyBoundView = null;
        tvLicenseBoundView.setOnClickListener(null);
        tvLicenseBoundView = null;
        llOcrAdsFreeBoundView.setOnClickListener(null);
        llOcrAdsFreeBoundView = null;
        llAdvanceOcrAdsFreeBoundView.setOnClickListener(null);
        llAdvanceOcrAdsFreeBoundView = null;
        llDocumentAdsFreeBoundView.setOnClickListener(null);
        llDocumentAdsFreeBoundView = null;
        llIdCardAdsFreeBoundView.setOnClickListener(null);
        llIdCardAdsFreeBoundView = null;
        llQrCodeAdsFreeBoundView.setOnClickListener(null);
        llQrCodeAdsFreeBoundView = null;
        llTranslatorAdsfreeBoundView.setOnClickListener(null);
        // Last of the twenty-two listeners; this list and the constructor's must name the same
        // views, or a view keeps a listener that still holds the activity.
        llTranslatorAdsfreeBoundView = null;
    }
}
