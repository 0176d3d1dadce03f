/*
 * Shows each PetitionType as its name in a single TextView row, leaving ArrayAdapter to inflate or
 * reuse the row from the resource id.
 */
package th.co.dratevio.transafetymap;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class AdapterPetitionType extends ArrayAdapter<PetitionType> {

    public AdapterPetitionType(Context ctx, int textViewResourceId, PetitionType[] petition_types) {
        super(ctx, textViewResourceId, petition_types);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The superclass inflates the row and fills it with the item's toString(); the cast needs
        // the resource to be a bare TextView, and the next line replaces that text with the type's
        // name.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).getPetition_type_name());
        return view;
    }
}
