package com.obrelia.raseed.model.AutoComplete;

import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obrelia.raseed.model.Entities.CustomerModel;
import com.obrelia.raseed.model.Utilities.Utilities;
import com.otaliastudios.autocomplete.RecyclerViewPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Suggests customers while the user types: each query keeps the entries of Utilities.Customers
 * whose name or phone contains the typed text, ignoring case. Each row shows the name with the
 * phone under it, and a tapped row is handed to the Autocomplete's callback.
 */
public class CustomerPresenter extends RecyclerViewPresenter<CustomerModel> {

    private Adapter adapter;

    public CustomerPresenter(Context context) {
        super(context);
    }

    @Override
    protected RecyclerView.Adapter<?> instantiateAdapter() {
        adapter = new Adapter();
        return adapter;
    }

    @Override
    protected void onQuery(CharSequence query) {
        String typed = query == null ? "" : query.toString().toLowerCase(Locale.ROOT);
        List<CustomerModel> matches = new ArrayList<>();
        // The list is null until a screen has loaded it.
        if (Utilities.Customers != null) {
            for (CustomerModel item : Utilities.Customers) {
                if (contains(item.getName(), typed) || contains(item.getPhone(), typed)) {
                    matches.add(item);
                }
            }
        }
        adapter.setData(matches);
    }

    private static boolean contains(String value, String typed) {
        return value != null && value.toLowerCase(Locale.ROOT).contains(typed);
    }

    class Adapter extends RecyclerView.Adapter<Adapter.Holder> {

        private List<CustomerModel> data = new ArrayList<>();

        void setData(List<CustomerModel> data) {
            this.data = data;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, parent.getResources().getDisplayMetrics());
            row.setPadding(padding, padding, padding, padding);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            return new Holder(row);
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            CustomerModel item = data.get(position);
            String second = item.getPhone();
            holder.text.setText(second == null || second.isEmpty() ? item.getName() : item.getName() + "\n" + second);
            holder.text.setOnClickListener(v -> dispatchClick(item));
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        class Holder extends RecyclerView.ViewHolder {

            final TextView text;

            Holder(TextView itemView) {
                super(itemView);
                text = itemView;
            }
        }
    }
}
