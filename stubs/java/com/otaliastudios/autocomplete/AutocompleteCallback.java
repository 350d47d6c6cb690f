// Stand-in for otaliastudios' com.otaliastudios.autocomplete.AutocompleteCallback (not served by any
// registry here): told about a picked item and about the popup showing or hiding.
package com.otaliastudios.autocomplete;

import android.text.Editable;

public interface AutocompleteCallback<T> {

    /** Returns true to close the popup after the pick. */
    boolean onPopupItemClicked(Editable editable, T item);

    void onPopupVisibilityChanged(boolean shown);
}
