/*
 * Robolectric test that CustomRecyclerView supplies a LinearLayoutManager on its own and shows its
 * empty view only while the adapter reports zero items, using an adapter whose list is still null
 * when setAdapter runs.
 */
package com.lorronia.texttranslator.utils.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomRecyclerViewTest {

    /**
     * Like the app's adapters: the list arrives after setAdapter, and counting before that fails.
     */
    static class LateListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Stays null until the test assigns it after setAdapter, so any item count taken before
         * then throws NullPointerException.
         */
        List<String> items;

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new View(parent.getContext())) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    @Test
    public void emptyViewFollowsTheAdapter() {
        Context context = RuntimeEnvironment.getApplication();
        CustomRecyclerView recyclerView = new CustomRecyclerView(context);
        assertTrue(recyclerView.getLayoutManager() instanceof LinearLayoutManager);

        View emptyView = new View(context);
        // Starting hidden means the later VISIBLE can only come from the view reacting to the data
        // change.
        emptyView.setVisibility(View.GONE);
        recyclerView.setEmptyView(emptyView);
        LateListAdapter adapter = new LateListAdapter();
        recyclerView.setAdapter(adapter);

        // An empty list gives a count of 0, so after the full refresh the empty view must show.
        adapter.items = new java.util.ArrayList<>();
        adapter.notifyDataSetChanged();
        assertEquals(View.VISIBLE, emptyView.getVisibility());

        adapter.items.add("one");
        // A single insertion raises the count from 0 to 1, so the empty view must also react to
        // insert notifications, not only full refreshes.
        adapter.notifyItemInserted(0);
        assertEquals(View.GONE, emptyView.getVisibility());
    }
}
