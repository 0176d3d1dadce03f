/*
 * Binds an array of Comment objects to list rows, recycling row views through a holder stored in
 * the view tag so that child lookups happen once per inflated view. Each bound row shows a
 * numbered label, the comment text, an optional formatted date and a border colour chosen by the
 * confirm flag. It also starts an image task for that comment's id.
 */
package th.co.dratevio.transafetymap;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.th.insane.transafetymap.R;

public class AdapterComment2 extends ArrayAdapter<Comment>{

    private Context context;
    private int textViewResourceId;
    private Comment[] comments;

	public AdapterComment2(Context ctx, int textViewResourceId, Comment[] comments) {
        super(ctx, textViewResourceId, comments);
        this.comments = comments;
        this.context = ctx;
        this.textViewResourceId = textViewResourceId;

    }

    private class ViewHolder {
        TextView tv_number_of_comment;
        TextView tv_detail_comment;
        TextView tv_date_comment;
        ImageView img_warning_comment_pic;
        LinearLayout ln_border;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        Log.v("ConvertView", String.valueOf(position));


        ViewHolder holder;
        
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // child views are cached in a holder set as the tag; later reuses read the tag instead of
        // searching again.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(textViewResourceId, null);
            holder = new ViewHolder();
            holder.tv_number_of_comment = (TextView)convertView.findViewById(R.id.tv_number_of_comment);
            holder.tv_detail_comment = (TextView)convertView.findViewById(R.id.tv_detail_comment);
            holder.tv_date_comment = (TextView)convertView.findViewById(R.id.tv_date_comment);
            holder.img_warning_comment_pic=(ImageView)convertView.findViewById(R.id.img_warning_comment_pic);
            holder.ln_border=(LinearLayout) convertView.findViewById(R.id.linearLayout_border);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Comment comment = comments[position];
        // Numbering is 1-based: position 0 shows 1, position 4 shows 5.
        holder.tv_number_of_comment.setText("ความคิดเห็นที่ " + (position + 1));
        holder.tv_detail_comment.setText(comment.getComment());
        Log.d("checkGetConfirm",comment.getConfirm());
        // Only the exact lowercase text yes gets the green border; the else branch clears the
        // background so a recycled row that was green does not keep it.
        if (comment.getConfirm().equals("yes"))
        {
            holder.ln_border.setBackgroundColor(Color.parseColor("#39f477"));
        } else {
            holder.ln_border.setBackground(null);
        }



        if(comment.getDatetime()!=null){
            holder.tv_date_comment.setText(comment.getDatetime().toString("MM/dd/yyyy HH:mm:ss"));

        } else {
            // Clearing the date keeps a recycled row from showing the previous comment's
            // timestamp.
            holder.tv_date_comment.setText("");
        }
        // A new task is created and started on every bind, recycled rows included, with the URL
        // built from Host and this comment's id.
        AsyncUploadImage image=new AsyncUploadImage(holder.img_warning_comment_pic);
        image.execute(CallHTTPPost.Host + "getcomment_image/" + comment.getId());
        return convertView;




    }




}
