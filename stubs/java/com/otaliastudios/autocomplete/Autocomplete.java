// Stand-in for otaliastudios' com.otaliastudios.autocomplete.Autocomplete (not served by any registry
// here), a small working replacement: each change of the EditText's text (a TextWatcher) asks the
// presenter for matches (onQuery with the whole text) and shows the presenter's view in a PopupWindow
// under the field; an empty text closes it. A pick (presenter.dispatchClick) goes to the callback's
// onPopupItemClicked, with text changes ignored meanwhile, and closes the popup when it returns true.
// The builder takes presenters and callbacks of any type, so calls without a type witness compile.
package com.otaliastudios.autocomplete;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

public final class Autocomplete<T> implements TextWatcher {

    private final EditText source;
    private final AutocompletePresenter<T> presenter;
    private final AutocompleteCallback<T> callback;
    private final PopupWindow popup;
    private boolean enabled = true;
    private boolean block;

    public static <T> Builder<T> on(EditText source) {
        return new Builder<>(source);
    }

    private Autocomplete(Builder<T> builder) {
        source = builder.source;
        presenter = builder.presenter;
        callback = builder.callback;

        popup = new PopupWindow(source.getContext());
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setElevation(builder.elevation);
        popup.setBackgroundDrawable(builder.background);
        // Not focusable, so the keyboard stays on the field while the list is open.
        popup.setFocusable(false);
        popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popup.setOutsideTouchable(true);
        popup.setOnDismissListener(() -> {
            presenter.onViewHidden();
            callback.onPopupVisibilityChanged(false);
        });
        source.addTextChangedListener(this);
    }

    public void dismissPopup() {
        if (popup.isShowing()) {
            popup.dismiss();
        }
    }

    /** A disabled autocomplete closes its popup and ignores typing until enabled again. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            dismissPopup();
        }
    }

    private void showPopup(CharSequence query) {
        if (!popup.isShowing()) {
            // A field that is not on screen (text set before the activity shows) gets no popup.
            if (source.getWindowToken() == null) {
                return;
            }
            // Registered on each show, so a presenter shared by two fields answers the one showing.
            presenter.registerClickProvider(this::onItemClicked);
            popup.setContentView(presenter.getView());
            popup.setWidth(source.getWidth() > 0 ? source.getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT);
            presenter.onViewShown();
            popup.showAsDropDown(source);
            callback.onPopupVisibilityChanged(true);
        }
        presenter.onQuery(query);
    }

    private void onItemClicked(T item) {
        block = true;
        boolean dismiss = callback.onPopupItemClicked(source.getText(), item);
        block = false;
        if (dismiss) {
            dismissPopup();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (block || !enabled) {
            return;
        }
        if (s.length() == 0) {
            dismissPopup();
        } else {
            showPopup(s);
        }
    }

    public static final class Builder<T> {

        private final EditText source;
        private float elevation;
        private Drawable background;
        private AutocompletePresenter<T> presenter;
        private AutocompleteCallback<T> callback;

        private Builder(EditText source) {
            this.source = source;
        }

        public Builder<T> with(float elevation) {
            this.elevation = elevation;
            return this;
        }

        public Builder<T> with(Drawable background) {
            this.background = background;
            return this;
        }

        @SuppressWarnings("unchecked")
        public Builder<T> with(AutocompletePresenter<?> presenter) {
            this.presenter = (AutocompletePresenter<T>) presenter;
            return this;
        }

        @SuppressWarnings("unchecked")
        public Builder<T> with(AutocompleteCallback<?> callback) {
            this.callback = (AutocompleteCallback<T>) callback;
            return this;
        }

        /**
         * Checks nothing, whereas the real build requires a presenter; the callback, which the
         * real library treats as optional, is called here without a null check.
         */
        public Autocomplete<T> build() {
            return new Autocomplete<>(this);
        }
    }
}
