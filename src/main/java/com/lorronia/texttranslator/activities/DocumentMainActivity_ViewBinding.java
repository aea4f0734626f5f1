/*
 * Connects DocumentMainActivity's layout to its fields and click handling with Butter Knife. The
 * constructor looks up each required view by id, casts it to the field's type and stores it on the
 * activity. For each clickable view it also installs a debouncing listener that passes the clicked
 * view to the activity's single onClick(View), and keeps that view in a private field so unbind
 * can later detach the listener. unbind may run only once: it nulls the activity's view fields,
 * and a second call throws.
 */
package com.lorronia.texttranslator.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lorronia.texttranslator.R;
import com.lorronia.texttranslator.utils.view.CustomRecyclerView;

/**
 * Holds the bound activity and, for each view given a click listener, a reference used only to
 * remove that listener in unbind.
 */
public class DocumentMainActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind treats null here as a sign that the bindings
     * were already cleared.
     */
    private DocumentMainActivity target;

    /**
     * These references are kept apart from the activity's fields because unbind nulls those fields
     * first, and ivBackSearchDocument has no activity field at all.
     */
    private View rlMainDocumentBoundView;
    private View ivShareBoundView;
    private View ivRenameBoundView;
    private View ivDeleteBoundView;
    private View ivLockBoundView;
    private View ivSearchBoundView;
    private View ivSettingsBoundView;
    private View ivMoreBoundView;
    private View ivCancelSearchBoundView;
    private View ivImageBoundView;
    private View ivGalleryBoundView;
    private View ivPdfBoundView;
    private View ivCameraBoundView;
    private View ivBackBoundView;
    private View ivBackSearchDocumentBoundView;

    /**
     * Uses the window's decor view as the search root, so every id below must exist in the
     * activity's current content; call it only after the layout has been set.
     */
    public DocumentMainActivity_ViewBinding(DocumentMainActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each required lookup throws if its id is missing from source, and castView throws if the
     * view is not of the stated class. A layout change that drops or retypes one of these views
     * therefore fails here instead of later with a null or cast error. The description strings are
     * used only in those error messages.
     */
    public DocumentMainActivity_ViewBinding(final DocumentMainActivity target, View source) {
        this.target = target;

        // Reused for each clickable view: it holds the found view while it is cast, stored on the
        // activity and given a listener.
        View view;
        view = Utils.findRequiredView(source, R.id.rlMainDocument, "field 'rlMainDocument' and method 'onClick'");
        target.rlMainDocument = Utils.castView(view, R.id.rlMainDocument, "field 'rlMainDocument'", RelativeLayout.class);
        rlMainDocumentBoundView = view;
        // The debouncing listener ignores clicks that arrive before the main thread has handled
        // the previous one, so a double tap does not run onClick twice. The clicked view is passed
        // on so the one handler can tell the buttons apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Views without click handling use findRequiredViewAsType, which finds and casts in one
        // step and keeps no extra reference for unbind.
        target.rlNormalOptions = Utils.findRequiredViewAsType(source, R.id.rlNormalOptions, "field 'rlNormalOptions'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.ivShare, "field 'ivShare' and method 'onClick'");
        target.ivShare = Utils.castView(view, R.id.ivShare, "field 'ivShare'", AppCompatImageView.class);
        ivShareBoundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivRename, "field 'ivRename' and method 'onClick'");
        target.ivRename = Utils.castView(view, R.id.ivRename, "field 'ivRename'", AppCompatImageView.class);
        ivRenameBoundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivDelete, "field 'ivDelete' and method 'onClick'");
        target.ivDelete = Utils.castView(view, R.id.ivDelete, "field 'ivDelete'", AppCompatImageView.class);
        ivDeleteBoundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivLock, "field 'ivLock' and method 'onClick'");
        target.ivLock = Utils.castView(view, R.id.ivLock, "field 'ivLock'", AppCompatImageView.class);
        ivLockBoundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.llSelectionOptions = Utils.findRequiredViewAsType(source, R.id.llSelectionOptions, "field 'llSelectionOptions'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.ivSearch, "field 'ivSearch' and method 'onClick'");
        target.ivSearch = Utils.castView(view, R.id.ivSearch, "field 'ivSearch'", AppCompatImageView.class);
        ivSearchBoundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivSettings, "field 'ivSettings' and method 'onClick'");
        target.ivSettings = Utils.castView(view, R.id.ivSettings, "field 'ivSettings'", AppCompatImageView.class);
        ivSettingsBoundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivMore, "field 'ivMore' and method 'onClick'");
        target.ivMore = Utils.castView(view, R.id.ivMore, "field 'ivMore'", AppCompatImageView.class);
        ivMoreBoundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.editSearch = Utils.findRequiredViewAsType(source, R.id.editSearch, "field 'editSearch'", SearchView.class);
        view = Utils.findRequiredView(source, R.id.ivCancelSearch, "field 'ivCancelSearch' and method 'onClick'");
        target.ivCancelSearch = Utils.castView(view, R.id.ivCancelSearch, "field 'ivCancelSearch'", AppCompatImageView.class);
        ivCancelSearchBoundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.rlSearchToolbar = Utils.findRequiredViewAsType(source, R.id.rlSearchToolbar, "field 'rlSearchToolbar'", RelativeLayout.class);
        // ivImage, ivGallery, ivPdf and ivCamera are cast to FloatingActionButton, so their layout
        // elements must be that class or a subclass.
        view = Utils.findRequiredView(source, R.id.ivImage, "field 'ivImage' and method 'onClick'");
        target.ivImage = Utils.castView(view, R.id.ivImage, "field 'ivImage'", FloatingActionButton.class);
        ivImageBoundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivGallery, "field 'ivGallery' and method 'onClick'");
        target.ivGallery = Utils.castView(view, R.id.ivGallery, "field 'ivGallery'", FloatingActionButton.class);
        ivGalleryBoundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivPdf, "field 'ivPdf' and method 'onClick'");
        target.ivPdf = Utils.castView(view, R.id.ivPdf, "field 'ivPdf'", FloatingActionButton.class);
        ivPdfBoundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivCamera, "field 'ivCamera' and method 'onClick'");
        target.ivCamera = Utils.castView(view, R.id.ivCamera, "field 'ivCamera'", FloatingActionButton.class);
        ivCameraBoundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.rlBannerAds = Utils.findRequiredViewAsType(source, R.id.rlBannerAds, "field 'rlBannerAds'", RelativeLayout.class);
        // The field progressBar is bound to id pbProgress; the names differ, so renaming either
        // side must keep this pairing.
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.pbProgress, "field 'progressBar'", ProgressBar.class);
        target.rlEmptyDocGrid = Utils.findRequiredViewAsType(source, R.id.rlEmptyDocGrid, "field 'rlEmptyDocGrid'", RelativeLayout.class);
        target.tvToolbarText = Utils.findRequiredViewAsType(source, R.id.tvToolbarText, "field 'tvToolbarText'", AppCompatTextView.class);
        // Cast to the project's CustomRecyclerView, so the layout must declare that type for
        // rvDocumentGridHome.
        target.rvDocumentGridHome = Utils.findRequiredViewAsType(source, R.id.rvDocumentGridHome, "field 'rvDocumentGridHome'", CustomRecyclerView.class);
        view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onClick'");
        target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", AppCompatImageView.class);
        ivBackBoundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Only a listener is bound here. The activity has no field for ivBackSearchDocument, so
        // this view is reachable only through ivBackSearchDocumentBoundView.
        view = Utils.findRequiredView(source, R.id.ivBackSearchDocument, "method 'onClick'");
        ivBackSearchDocumentBoundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // Reading target into a local and clearing this.target before anything else makes a second
        // unbind throw instead of silently doing nothing.
        DocumentMainActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping the activity's references lets the view hierarchy be released; the activity
        // must not touch these fields after unbind.
        target.rlMainDocument = null;
        target.rlNormalOptions = null;
        target.ivShare = null;
        target.ivRename = null;
        target.ivDelete = null;
        target.ivLock = null;
        target.llSelectionOptions = null;
        target.ivSearch = null;
        target.ivSettings = null;
        target.ivMore = null;
        target.editSearch = null;
        target.ivCancelSearch = null;
        target.rlSearchToolbar = null;
        target.ivImage = null;
        target.ivGallery = null;
        target.ivPdf = null;
        target.ivCamera = null;
        target.rlBannerAds = null;
        target.progressBar = null;
        target.rlEmptyDocGrid = null;
        target.tvToolbarText = null;
        target.rvDocumentGridHome = null;
        target.ivBack = null;

        // Each anonymous listener captures the activity, so leaving it attached would keep the
        // activity reachable from any view that outlives it. These fields are never null here,
        // because a missing view already throws in the constructor.
        rlMainDocumentBoundView.setOnClickListener(null);
        rlMainDocumentBoundView = null;
        ivShareBoundView.setOnClickListener(null);
        ivShareBoundView = null;
        ivRenameBoundView.setOnClickListener(null);
        ivRenameBoundView = null;
        ivDeleteBoundView.setOnClickListener(null);
        ivDeleteBoundView = null;
        ivLockBoundView.setOnClickListener(null);
        ivLockBoundView = null;
        ivSearchBoundView.setOnClickListener(null);
        ivSearchBoundView = null;
        ivSettingsBoundView.setOnClickListener(null);
        ivSettingsBoundView = null;
        ivMoreBoundView.setOnClickListener(null);
        ivMoreBoundView = null;
        ivCancelSearchBoundView.setOnClickListener(null);
        ivCancelSearchBoundView = null;
        ivImageBoundView.setOnClickListener(null);
        ivImageBoundView = null;
        ivGalleryBoundView.setOnClickListener(null);
        ivGalleryBoundView = null;
        ivPdfBoundView.setOnClickListener(null);
        ivPdfBoundView = null;
        ivCameraBoundView.setOnClickListener(null);
        ivCameraBoundView = null;
        ivBackBoundView.setOnClickListener(null);
        ivBackBoundView = null;
        ivBackSearchDocumentBoundView.setOnClickListener(null);
        ivBackSearchDocumentBoundView = null;
    }
}
