/*
 * Builds a searchable list dialog from either a CommanDTO list or a ZipCodeDTO list, chosen by the
 * constructor. Each show method flattens its list into parallel text and id lists and hands them
 * to show(), which inflates the layout and builds a new AlertDialog. filter() keeps a position map
 * beside the adapter so a tapped row can be traced back to the full list. The listener must be
 * bound before an item is tapped, and each show method needs the list its own constructor stored.
 */
package com.welriTia.btmarket.view;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welriTia.btmarket.R;
import com.welriTia.btmarket.interfaces.OnSpinerItemClick;
import com.welriTia.btmarket.models.CommanDTO;
import com.welriTia.btmarket.models.ZipCodeDTO;

import java.util.ArrayList;

/**
 * A searchable list dialog. Typing filters the list; picking an item reports its text, its id
 * ("" for zip codes) and its position in the full list, then closes the dialog.
 */
public class SpinnerDialog {

    private Activity context;
    private ArrayList<CommanDTO> items;
    /**
     * Only one of items and zipItems is set, depending on which constructor ran.
     */
    private ArrayList<ZipCodeDTO> zipItems;
    private String dTitle;
    /**
     * The zip-code constructor does not set this, so its dialog keeps "Close".
     */
    private String closeTitle = "Close";
    /**
     * Applied as the dialog window's animation style.
     */
    private int style;
    private OnSpinerItemClick onSpinerItemClick;
    /**
     * Replaced on each show() call; the row and Close handlers dismiss this current dialog.
     */
    private AlertDialog alertDialog;

    public SpinnerDialog(Activity activity, ArrayList<CommanDTO> items, String dialogTitle, int style, String closeTitle) {
        this.context = activity;
        this.items = items;
        this.dTitle = dialogTitle;
        this.style = style;
        this.closeTitle = closeTitle;
    }

    public SpinnerDialog(Activity activity, ArrayList<ZipCodeDTO> zipItems, String dialogTitle, int style) {
        this.context = activity;
        this.zipItems = zipItems;
        this.dTitle = dialogTitle;
        this.style = style;
    }

    public void bindOnSpinerListener(OnSpinerItemClick onSpinerItemClick) {
        // onItemClick calls this listener without a null check, so bind it before showing.
        this.onSpinerItemClick = onSpinerItemClick;
    }

    /**
     * Shows the country/state list: name as text, id as id.
     */
    public void showSpinerDialog() {
        ArrayList<String> texts = new ArrayList<>();
        ArrayList<String> ids = new ArrayList<>();
        // texts.get(i) and ids.get(i) come from the same DTO, which is why one index serves both.
        for (CommanDTO dto : items) {
            texts.add(dto.getName());
            ids.add(dto.getId());
        }
        show(texts, ids);
    }

    /**
     * Shows the zip code list: the zip code as text, "" as id.
     */
    public void showSpinerDialogZip() {
        ArrayList<String> texts = new ArrayList<>();
        ArrayList<String> ids = new ArrayList<>();
        for (ZipCodeDTO dto : zipItems) {
            texts.add(dto.getZipcode());
            // An empty id per row keeps ids the same length as texts, so lookups by the same index
            // still work.
            ids.add("");
        }
        show(texts, ids);
    }

    private void show(final ArrayList<String> texts, final ArrayList<String> ids) {
        View view = context.getLayoutInflater().inflate(R.layout.dialog_spinner, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvSpinnerTitle);
        TextView tvClose = (TextView) view.findViewById(R.id.tvSpinnerClose);
        EditText etSearch = (EditText) view.findViewById(R.id.etSpinnerSearch);
        ListView lvItems = (ListView) view.findViewById(R.id.lvSpinnerItems);
        tvTitle.setText(dTitle);
        tvClose.setText(closeTitle);

        // shown[i] is the position in the full list of the i-th row on screen.
        final ArrayList<Integer> shown = new ArrayList<>();
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        lvItems.setAdapter(adapter);
        // Every string contains "", so the dialog opens with the full list.
        filter("", texts, shown, adapter);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        alertDialog = builder.create();
        alertDialog.getWindow().getAttributes().windowAnimations = style;

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit rebuilds shown and the adapter together, keeping row i of the adapter
                // at full-list index shown.get(i).
                filter(s.toString(), texts, shown, adapter);
            }
        });
        lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Maps the on-screen row back to the full list. For texts [Goa, Assam, Gujarat]
                // and query "g", shown is [0, 2], so tapping row 1 reports "Gujarat" at position
                // 2.
                int original = shown.get(position);
                onSpinerItemClick.onClick(texts.get(original), ids.get(original), original);
                alertDialog.dismiss();
            }
        });
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close dismisses without calling the listener.
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Keeps the items whose text contains query, ignoring case.
     */
    private void filter(String query, ArrayList<String> texts, ArrayList<Integer> shown, ArrayAdapter<String> adapter) {
        // The query is trimmed and lowercased, and the texts are lowercased below, so matching
        // ignores case and surrounding blanks.
        String q = query.trim().toLowerCase();
        // Both lists are cleared and filled in the same loop, so they always have the same length.
        shown.clear();
        adapter.clear();
        for (int i = 0; i < texts.size(); i++) {
            if (texts.get(i).toLowerCase().contains(q)) {
                shown.add(i);
                adapter.add(texts.get(i));
            }
        }
    }
}
