/*
 * Binds a list of WarningPoint objects to rows showing each point's comment text and a marker
 * icon, reusing inflated rows through a holder stored in the view tag.
 */
package th.co.dratevio.transafetymap;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import co.th.insane.transafetymap.R;

import java.util.ArrayList;

public class AdapterWarningpoint extends ArrayAdapter<WarningPoint> {
    /**
     * Index 0 is the unconfirmed marker and index 1 the confirmed one; getView picks between them
     * by the confirm flag.
     */
    int[] resId = new int[]{
            R.drawable.point_map_warnning,
            R.drawable.point_map_warnning_confirm
    };
    private ArrayList<WarningPoint> warningpoints;
    private Context context;
    private int textViewResourceId;

    public AdapterWarningpoint(Context ctx, int textViewResourceId, ArrayList<WarningPoint> warningpoints) {
        super(ctx, textViewResourceId, warningpoints);
        this.warningpoints = warningpoints;
        this.context = ctx;
        this.textViewResourceId = textViewResourceId;

    }

    private class ViewHolder {
        TextView title;
        ImageView imgMarker;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        Log.v("ConvertView", String.valueOf(position));


        ViewHolder holder;
        
        // Inflation and view lookups run only when no recycled row is passed in; otherwise the
        // cached holder from the tag is used.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(textViewResourceId, null);
            holder = new ViewHolder();
            holder.title = (TextView)convertView.findViewById(R.id.tv_location_name);
            holder.imgMarker = (ImageView)convertView.findViewById(R.id.img_point_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final WarningPoint warningpoint = warningpoints.get(position);
        holder.title.setText(warningpoint.getComment());
        // Every bind sets the icon, so a recycled row never keeps the previous point's marker;
        // only the exact text yes selects the confirmed icon, and anything else selects the
        // unconfirmed one.
        holder.imgMarker.setImageResource(warningpoint.getConfirm().equals("yes") ? resId[1]: resId[0]);
        return convertView;




    }




}
