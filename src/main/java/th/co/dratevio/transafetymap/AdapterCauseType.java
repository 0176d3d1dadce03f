/*
 * Fills a list with one check box per CauseTypeWarning and keeps each item's selected flag in step
 * with its box, so the items, not the row views, hold the user's choice. getView reuses or
 * inflates a row from the layout id given to the constructor, then binds that row's text, check
 * state and listener to the item at its position.
 */
package th.co.dratevio.transafetymap;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import co.th.insane.transafetymap.R;

/**
 * A check box a cause; ticking one sets that cause's selected flag.
 */
public class AdapterCauseType extends ArrayAdapter<CauseTypeWarning> {
    /**
     * Layout inflated for each new row; it must contain a CheckBox with id checkBoxCause, or the
     * cast and lookup in getView fail.
     */
    private int textViewResourceId;

    public AdapterCauseType(Context ctx, int textViewResourceId, CauseTypeWarning[] cause_type_warnings) {
        super(ctx, textViewResourceId, cause_type_warnings);
        this.textViewResourceId = textViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(textViewResourceId, parent, false);
        }
        final CauseTypeWarning cause_type_warning = getItem(position);
        CheckBox check_box = (CheckBox) convertView.findViewById(R.id.checkBoxCause);
        // A recycled row still carries the listener of the item it showed before, so the listener
        // is cleared first; otherwise setChecked below would write this item's state into that
        // other item's flag.
        check_box.setOnCheckedChangeListener(null);
        check_box.setText(cause_type_warning.getCause_type_warning_name());
        check_box.setChecked(cause_type_warning.getSelected());
        check_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                cause_type_warning.setSelected(isChecked);
            }
        });
        return convertView;
    }
}
