package com.lorronia.texttranslator.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lorronia.texttranslator.R;
import com.lorronia.texttranslator.adapters.DocumentHomeAdapter;
import com.lorronia.texttranslator.datalayers.model.DocumentModel;
import com.lorronia.texttranslator.datalayers.storage.tables.TblDocument;
import com.lorronia.texttranslator.interfaces.Complete;
import com.lorronia.texttranslator.utils.view.CustomRecyclerView;

/**
 * Lets the user pick the document that selected pages are moved or copied to. Lists every type-0
 * document except the one given in "extra_doc_access_id"; a tap returns RESULT_OK with the chosen
 * document's access id under the same extra. Back returns RESULT_CANCELED.
 */
public class TargetDocumentActivity extends BaseActivity implements DocumentHomeAdapter.DocumentItemClickListener {

    private CustomRecyclerView rvTargetDocuments;
    private DocumentHomeAdapter documentHomeAdapter;

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_target_document;
    }

    @Override
    protected Complete getCallBack() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.ivBack).setOnClickListener(v -> onBackPressed());
        initRecyclerView();

        int docAccessId = getIntent().getIntExtra("extra_doc_access_id", -1);
        documentHomeAdapter.updateAdapterList(new TblDocument(this).getAllDocListWithoutDocAccessId(docAccessId));
    }

    private void initRecyclerView() {
        rvTargetDocuments = findViewById(R.id.rvTargetDocuments);
        rvTargetDocuments.setLayoutManager(new LinearLayoutManager(this));
        rvTargetDocuments.setEmptyView(findViewById(R.id.llEmptyViewMain));
        rvTargetDocuments.setEmptyData(getString(R.string.target_document_empty));
        // isFromTargetDoc: a tap always picks the document, a long press does nothing.
        documentHomeAdapter = new DocumentHomeAdapter(this, true, this);
        rvTargetDocuments.setAdapter(documentHomeAdapter);
    }

    @Override
    public void onDocumentClick(DocumentModel documentModel) {
        Intent intent = new Intent();
        intent.putExtra("extra_doc_access_id", documentModel.getDocAccessid());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void displayOptions(boolean shouldDisplay, boolean isSingleType, boolean isLockedOrUnlocked) {
        // Never called: the adapter starts no selection for a target list.
    }

    @Override
    public void onEmptyList(Boolean shouldShowEmptyView) {
        // Only the adapter's title filter reports this, and this screen has no search.
    }
}
