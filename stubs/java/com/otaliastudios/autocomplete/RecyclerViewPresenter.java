// Stand-in for otaliastudios' com.otaliastudios.autocomplete.RecyclerViewPresenter (not served by
// any registry here): a presenter whose popup view is a vertical RecyclerView over the adapter that
// the subclass makes.
package com.otaliastudios.autocomplete;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerViewPresenter<T> extends AutocompletePresenter<T> {

    public RecyclerViewPresenter(Context context) {
        super(context);
    }

    @Override
    protected View getView() {
        RecyclerView recycler = new RecyclerView(getContext());
        // Fixed to a vertical LinearLayoutManager; the real presenter lets a subclass supply its
        // own through instantiateLayoutManager.
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(instantiateAdapter());
        return recycler;
    }

    protected abstract RecyclerView.Adapter<?> instantiateAdapter();
}
