/*
 * Shows a dialog filled from the given filter. On confirm it builds a fresh ItemSearch from the
 * trimmed field texts and the chosen genre, passes it to the listener with 0 as the sort position,
 * and dismisses. The passed filter is only read and never changed, so the caller keeps its old
 * filter until it takes the new one. The spinner shows genre_names while genre_ids supplies the
 * value at the same index, so the two arrays must keep the same length and order.
 */
package com.jalnerex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.jalnerex.item.ItemSearch;
import com.jalnerex.myapps.R;

import java.util.Arrays;

/**
 * Edits a search filter: name, genre, rating and year ranges. Confirming hands a new filter to
 * the listener and closes the dialog.
 */
public class FilterDialog extends Dialog {

    public interface FilterDialogListener {
        void confirm(ItemSearch mFilter, int pos_sort);
    }

    private FilterDialogListener filterDialogListener;

    public FilterDialog(Context context, ItemSearch filter) {
        super(context);
        setContentView(R.layout.dialog_filter);
        setTitle(R.string.filter);

        EditText edtName = findViewById(R.id.edt_name);
        EditText edtFromRating = findViewById(R.id.edt_from_rating);
        EditText edtToRating = findViewById(R.id.edt_to_rating);
        EditText edtFromYear = findViewById(R.id.edt_from_year);
        EditText edtToYear = findViewById(R.id.edt_to_year);
        Spinner spinnerGenre = findViewById(R.id.spinner_genre);
        String[] genreIds = context.getResources().getStringArray(R.array.genre_ids);

        ArrayAdapter<CharSequence> genreAdapter = ArrayAdapter.createFromResource(context, R.array.genre_names, android.R.layout.simple_spinner_item);
        genreAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerGenre.setAdapter(genreAdapter);
        // indexOf gives -1 for an id not in genre_ids, including null, and max turns that into the
        // first entry.
        spinnerGenre.setSelection(Math.max(0, Arrays.asList(genreIds).indexOf(filter.getGenreId())));
        edtName.setText(filter.getName());
        edtFromRating.setText(filter.getFromRating());
        edtToRating.setText(filter.getToRating());
        edtFromYear.setText(filter.getFromYear());
        edtToYear.setText(filter.getToYear());

        findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            ItemSearch search = new ItemSearch();
            search.setName(edtName.getText().toString().trim());
            // The chosen position indexes genre_ids directly, so a spinner entry with no matching
            // id would throw ArrayIndexOutOfBoundsException.
            search.setGenreId(genreIds[spinnerGenre.getSelectedItemPosition()]);
            search.setFromRating(edtFromRating.getText().toString().trim());
            search.setToRating(edtToRating.getText().toString().trim());
            search.setFromYear(edtFromYear.getText().toString().trim());
            search.setToYear(edtToYear.getText().toString().trim());
            // Without a listener the values are discarded, but the dialog still closes.
            if (filterDialogListener != null) {
                filterDialogListener.confirm(search, 0);
            }
            dismiss();
        });
    }

    public void setFilterDialogListener(FilterDialogListener filterDialogListener) {
        this.filterDialogListener = filterDialogListener;
    }
}
