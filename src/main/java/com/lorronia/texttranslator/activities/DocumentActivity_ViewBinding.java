/*
 * Connects DocumentActivity's layout to thirteen activity fields and sends taps on sixteen views
 * to its one onClick(View). The constructor goes through the ids once, in a fixed order. Each view
 * is found under the source view and cast into its activity field when the activity keeps one. A
 * view that takes clicks is also saved in a private BoundView field and given a listener. unbind()
 * clears the activity fields and then walks those private fields to take every listener off. Only
 * a fully built binding can be unbound, because a failed lookup throws out of the constructor.
 */
package com.lorronia.texttranslator.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lorronia.texttranslator.R;
import com.lorronia.texttranslator.utils.view.CustomRecyclerView;

/**
 * Binds the document page list: toolbar, selection bar, capture buttons, list, empty view and
 * banner. Every click goes to target.onClick(View). unbind() undoes both. A missing id or a view
 * of another type makes construction throw.
 */
public class DocumentActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound; non-null from construction until unbind(), whose first check
     * treats null as already unbound.
     */
    private DocumentActivity target;

    /**
     * Each clickable view is kept here so unbind() can remove its listener. The root, ivBack and
     * the selection bar items have no field on the activity, so these are their only reference.
     */
    private View ivImageBoundView;
    private View ivCameraBoundView;
    private View ivGalleryBoundView;
    private View ivPdfViewBoundView;
    private View ivShareBoundView;
    private View ivMoreOptionsBoundView;
    private View rlMainContentViewBoundView;
    private View ivBackBoundView;
    private View ivDeleteBoundView;
    private View llDeleteBoundView;
    private View llCopyBoundView;
    private View ivCopyBoundView;
    private View llMoveBoundView;
    private View ivMoveBoundView;
    private View llShareSelectedBoundView;
    private View ivShareSelectionBoundView;

    /**
     * Searches from the window's decor view, so the activity's content view must already be set.
     */
    public DocumentActivity_ViewBinding(DocumentActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * This constructor does the work; ButterKnife.bind(this) in BaseActivity.onCreate reaches it
     * with the decor view right after setContentView. Views are looked up under source, so any
     * view tree holding these ids can be bound. The first missing or mistyped view stops
     * construction with an IllegalStateException whose message quotes its description string, for
     * example "field 'ivImage' and method 'onClick'".
     */
    public DocumentActivity_ViewBinding(final DocumentActivity target, View source) {
        // Stored for unbind() to read back. The listeners below capture the final parameter target
        // rather than this field, so nulling the field in unbind() does not silence them; only
        // removing the listeners does.
        this.target = target;

        // One local reused for every clickable view: found, cast into the activity field where
        // there is one, saved in its BoundView field, then given its listener.
        View view;
        // findRequiredViewAsType does the lookup and the type check in one call; it is used for
        // views that take no clicks.
        target.llSelectionOptions = Utils.findRequiredViewAsType(source, R.id.llSelectionOptions, "field 'llSelectionOptions'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.ivImage, "field 'ivImage' and method 'onClick'");
        // castView checks the type of the view just found, so a layout whose ivImage is not a
        // FloatingActionButton fails here instead of at first use in the activity.
        target.ivImage = Utils.castView(view, R.id.ivImage, "field 'ivImage'", FloatingActionButton.class);
        ivImageBoundView = view;
        // DebouncingOnClickListener drops a click that comes before the previous one has been
        // handled, so a double tap runs an action once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Passes on the tapped view itself, so onClick gets the view whose id it can
                // compare.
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
        view = Utils.findRequiredView(source, R.id.ivGallery, "field 'ivGallery' and method 'onClick'");
        target.ivGallery = Utils.castView(view, R.id.ivGallery, "field 'ivGallery'", FloatingActionButton.class);
        ivGalleryBoundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.llEmptyViewMain = Utils.findRequiredViewAsType(source, R.id.llEmptyViewMain, "field 'llEmptyViewMain'", LinearLayout.class);
        // The field name and the id differ: pbDocument is filled from R.id.pbProgress, so it is
        // that id, not one named after the field, that the layout must keep.
        target.pbDocument = Utils.findRequiredViewAsType(source, R.id.pbProgress, "field 'pbDocument'", ProgressBar.class);
        target.rlToolbarNormal = Utils.findRequiredViewAsType(source, R.id.rlToolbarNormal, "field 'rlToolbarNormal'", RelativeLayout.class);
        // The cast accepts CustomRecyclerView or any subclass, so the layout's rvDocuments element
        // must be declared with that class rather than a plain RecyclerView.
        target.rvDocuments = Utils.findRequiredViewAsType(source, R.id.rvDocuments, "field 'rvDocuments'", CustomRecyclerView.class);
        target.rlBannerAds = Utils.findRequiredViewAsType(source, R.id.rlBannerAds, "field 'rlBannerAds'", RelativeLayout.class);
        target.tvDocumentName = Utils.findRequiredViewAsType(source, R.id.tvDocumentName, "field 'tvDocumentName'", AppCompatTextView.class);
        view = Utils.findRequiredView(source, R.id.ivPdfView, "field 'ivPdfView' and method 'onClick'");
        target.ivPdfView = Utils.castView(view, R.id.ivPdfView, "field 'ivPdfView'", AppCompatImageView.class);
        ivPdfViewBoundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivShare, "field 'ivShare' and method 'onClick'");
        target.ivShare = Utils.castView(view, R.id.ivShare, "field 'ivShare'", AppCompatImageView.class);
        ivShareBoundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // ivMoreOptions is the last view that is both kept on the activity and clickable; every
        // view after it is bound for clicks only.
        view = Utils.findRequiredView(source, R.id.ivMoreOptions, "field 'ivMoreOptions' and method 'onClick'");
        target.ivMoreOptions = Utils.castView(view, R.id.ivMoreOptions, "field 'ivMoreOptions'", AppCompatImageView.class);
        ivMoreOptionsBoundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Bound for their clicks only. Each selection item and its icon (llDelete and ivDelete, and
        // so on) reach the same onClick, which handles both ids alike.
        view = Utils.findRequiredView(source, R.id.rlMainContentView, "method 'onClick'");
        rlMainContentViewBoundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivBack, "method 'onClick'");
        ivBackBoundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Setting a click listener makes a view clickable, so taps on the icon are taken by
        // ivDelete and taps on the rest of the row by llDelete; both ids therefore reach onClick
        // for the one delete action.
        view = Utils.findRequiredView(source, R.id.ivDelete, "method 'onClick'");
        ivDeleteBoundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.llDelete, "method 'onClick'");
        llDeleteBoundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // llCopy is bound before ivCopy, the reverse of the delete pair; the order has no effect,
        // since each view has its own listener.
        view = Utils.findRequiredView(source, R.id.llCopy, "method 'onClick'");
        llCopyBoundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivCopy, "method 'onClick'");
        ivCopyBoundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.llMove, "method 'onClick'");
        llMoveBoundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivMove, "method 'onClick'");
        ivMoveBoundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.llShareSelected, "method 'onClick'");
        llShareSelectedBoundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivShareSelection, "method 'onClick'");
        ivShareSelectionBoundView = view;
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
        DocumentActivity target = this.target;
        // A second unbind throws because the first one clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls the thirteen fields the constructor filled; calling a method on any of them in the
        // activity after unbind() throws NullPointerException. The activity's other state is left
        // as is.
        target.llSelectionOptions = null;
        target.ivImage = null;
        target.ivCamera = null;
        target.ivGallery = null;
        target.llEmptyViewMain = null;
        target.pbDocument = null;
        target.rlToolbarNormal = null;
        target.rvDocuments = null;
        target.rlBannerAds = null;
        target.tvDocumentName = null;
        target.ivPdfView = null;
        target.ivShare = null;
        target.ivMoreOptions = null;

        // Detaching the listeners lets the views drop their reference to the activity.
        ivImageBoundView.setOnClickListener(null);
        // No null checks are needed here: the constructor either sets every BoundView field or
        // throws before a binding exists, and the guard above blocks a second pass.
        ivImageBoundView = null;
        ivCameraBoundView.setOnClickListener(null);
        ivCameraBoundView = null;
        ivGalleryBoundView.setOnClickListener(null);
        ivGalleryBoundView = null;
        ivPdfViewBoundView.setOnClickListener(null);
        ivPdfViewBoundView = null;
        ivShareBoundView.setOnClickListener(null);
        ivShareBoundView = null;
        ivMoreOptionsBoundView.setOnClickListener(null);
        ivMoreOptionsBoundView = null;
        rlMainContentViewBoundView.setOnClickListener(null);
        rlMainContentViewBoundView = null;
        ivBackBoundView.setOnClickListener(null);
        ivBackBoundView = null;
        ivDeleteBoundView.setOnClickListener(null);
        ivDeleteBoundView = null;
        llDeleteBoundView.setOnClickListener(null);
        llDeleteBoundView = null;
        llCopyBoundView.setOnClickListener(null);
        llCopyBoundView = null;
        ivCopyBoundView.setOnClickListener(null);
        ivCopyBoundView = null;
        llMoveBoundView.setOnClickListener(null);
        llMoveBoundView = null;
        ivMoveBoundView.setOnClickListener(null);
        ivMoveBoundView = null;
        llShareSelectedBoundView.setOnClickListener(null);
        llShareSelectedBoundView = null;
        // Last of the sixteen listeners; this list and the constructor's must name the same views,
        // or a view keeps a listener that still holds the activity.
        ivShareSelectionBoundView.setOnClickListener(null);
        ivShareSelectionBoundView = null;
    }
}
