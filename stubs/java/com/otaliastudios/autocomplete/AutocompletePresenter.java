// Stand-in for otaliastudios' com.otaliastudios.autocomplete.AutocompletePresenter (not served by any
// registry here): gives the view shown in the popup, filters it on each query, and hands a picked
// item to the Autocomplete that is showing it (dispatchClick).
package com.otaliastudios.autocomplete;

import android.content.Context;
import android.view.View;

public abstract class AutocompletePresenter<T> {

    private final Context context;
    private ClickProvider<T> clickProvider;

    public AutocompletePresenter(Context context) {
        this.context = context;
    }

    protected final Context getContext() {
        return context;
    }

    /** The view put in the popup, asked for each time the popup opens. */
    protected abstract View getView();

    protected void onViewShown() {
    }

    /** Called with the whole text of the field each time it changes while the popup is wanted. */
    protected abstract void onQuery(CharSequence query);

    protected void onViewHidden() {
    }

    protected final void dispatchClick(T item) {
        if (clickProvider != null) {
            clickProvider.click(item);
        }
    }

    void registerClickProvider(ClickProvider<T> clickProvider) {
        this.clickProvider = clickProvider;
    }

    interface ClickProvider<T> {
        void click(T item);
    }
}
