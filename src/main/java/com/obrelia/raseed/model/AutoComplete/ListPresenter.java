/*
 * Subclasses supply the list and say how to read a name and a detail from an item. The presenter
 * builds its adapter once, then filters the list afresh on every query and swaps in the adapter's
 * rows. onQuery writes to adapter without a null check, so it relies on instantiateAdapter having
 * run first.
 */
package com.obrelia.raseed.model.AutoComplete;

import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.otaliastudios.autocomplete.RecyclerViewPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Suggests items of a shared list while the user types: each query keeps the items whose name or
 * detail (phone, code) contains the typed text, ignoring case. Each row shows the name with the
 * detail under it, and a tapped row is handed to the Autocomplete's callback.
 */
abstract class ListPresenter<T> extends RecyclerViewPresenter<T> {

    /**
     * Set by instantiateAdapter and kept so that onQuery can push each new set of matches into it.
     */
    private Adapter adapter;

    ListPresenter(Context context) {
        super(context);
    }

    /** The list to search; null until a screen has loaded it. */
    abstract List<T> items();

    abstract String name(T item);

    abstract String detail(T item);

    @Override
    protected RecyclerView.Adapter<?> instantiateAdapter() {
        adapter = new Adapter();
        return adapter;
    }

    @Override
    protected void onQuery(CharSequence query) {
        // A null query is treated as empty. Locale.ROOT keeps case folding the same under every
        // device locale; for example, "I" always becomes "i".
        String typed = query == null ? "" : query.toString().toLowerCase(Locale.ROOT);
        List<T> matches = new ArrayList<>();
        // A null list yields no matches, so the adapter is cleared instead of keeping the previous
        // rows.
        if (items() != null) {
            for (T item : items()) {
                // Typing "Al" gives "al": a customer named "Salem" matches by name, while one with
                // detail "0100" and no matching name does not. An empty query matches every item
                // with a non-null name or detail.
                if (contains(name(item), typed) || contains(detail(item), typed)) {
                    matches.add(item);
                }
            }
        }
        adapter.setData(matches);
    }

    private static boolean contains(String value, String typed) {
        // A null value never matches, so an item without a detail can match only by its name.
        return value != null && value.toLowerCase(Locale.ROOT).contains(typed);
    }

    class Adapter extends RecyclerView.Adapter<Adapter.Holder> {

        /**
         * Starts empty, so getItemCount is 0 and no rows show before the first query.
         */
        private List<T> data = new ArrayList<>();

        void setData(List<T> data) {
            // Takes over the fresh list built in onQuery. notifyDataSetChanged then rebinds every
            // row, since no finer change is computed.
            this.data = data;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Converts 12dp to pixels for the screen density; for example, it gives 24 at density
            // 2.0, and the cast drops any fraction.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, parent.getResources().getDisplayMetrics());
            row.setPadding(padding, padding, padding, padding);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            return new Holder(row);
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            T item = data.get(position);
            String second = detail(item);
            // A null or empty detail shows the name alone on one line; otherwise the detail goes
            // on a second line.
            holder.text.setText(second == null || second.isEmpty() ? name(item) : name(item) + "\n" + second);
            // The listener is reset on every bind because holders are recycled, so each click must
            // point to the item now shown.
            holder.text.setOnClickListener(v -> dispatchClick(item));
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        class Holder extends RecyclerView.ViewHolder {

            /**
             * Typed as a TextView so that binding needs no cast or view lookup.
             */
            final TextView text;

            Holder(TextView itemView) {
                super(itemView);
                text = itemView;
            }
        }
    }
}
