/*
 * Fills a grid with template thumbnails, each with a lock badge. Each OverlayLayer's image source
 * is loaded through Glide, either as a named drawable or as a Uri. The badge is shown or hidden
 * based on userType, type and the app's purchase state. Cells reuse their tag holder, and every
 * setting comes from the constructor.
 */
package adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.torrolin.babypics.BabyPicApplication;
import com.torrolin.babypics.R;
import com.torrolin.babypics.utility.CustomSquareImageView;
import editor.OverlayLayer;

import java.util.ArrayList;

public class TemplateAdapter extends ArrayAdapter<OverlayLayer> {

    Context context;
    int itemWidth;
    String userType;
    String type;
    ArrayList<OverlayLayer> templates;
    BabyPicApplication app;

    public TemplateAdapter(Context context, ArrayList<OverlayLayer> templates, int itemWidth, String userType, String type,BabyPicApplication app) {
        super(context, 0 , templates);

        this.context = context;
        this.itemWidth = itemWidth;
        this.templates = templates;
        this.userType = userType;
        this.type = type;
        this.app = app;

    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TemplateViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The view is inflated without a parent, so the layout params on the item layout's
            // root are not applied.
            convertView = inflater.inflate(R.layout.picker_grid_item_template_thumbnail, null);
            holder = new TemplateViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (TemplateViewHolder) convertView.getTag();
        }

        // names starting with "r" are drawable resources, anything else is a URI
        String startLetter  = String.valueOf(templates.get(position).getImageSource().charAt(0));
        // The first character comes from charAt(0), so an empty image source throws
        // StringIndexOutOfBoundsException. Only a lowercase "r" selects the drawable branch.
        if (startLetter.equals("r"))
        {
            // getIdentifier returns 0 when no drawable of that name exists in this package.
            int resourceId = this.context.getResources().getIdentifier(templates.get(position).getImageSource(), "drawable", this.context.getPackageName());
            Glide.with(context).load(resourceId).error(R.drawable.no_image).into(holder.thumbnail);}
        else
        {
            Uri uri =  Uri.parse(templates.get(position).getImageSource());
            // Glide first loads a low-resolution preview at a tenth of the size, with no fade-in.
            Glide.with(context).load(uri.toString()).thumbnail(0.1f).dontAnimate().error(R.drawable.no_image).into(holder.thumbnail);
        }
        // type must be non-null. "hide_lock", "userTemplate" and "freedesign" never show the lock.
        // Every other type shows it unless app is non-null and reports a purchase.
        if (!userType.equals("hide_lock") && !type.equals("userTemplate") && !type.equals("freedesign"))
        {
            // userType must also be non-null, since equals is called on it. For example, with app
            // null, any type other than the three exempt ones shows the lock; the same type hides
            // it when isPremium returns true.
            if(app!=null && app.isPremium())
            {
                holder.lockIcon.setVisibility(View.GONE);
            }
            else
            {
                holder.lockIcon.setVisibility(View.VISIBLE);
            }
        }else
        {
            holder.lockIcon.setVisibility(View.GONE);
        }


        return convertView;

    }

    public class TemplateViewHolder
    {
        /**
         * The square view that the image source is loaded into.
         */
        CustomSquareImageView thumbnail;
        ImageView lockIcon;

        public TemplateViewHolder(View v) {
            thumbnail = (CustomSquareImageView) v.findViewById(R.id.thumbnail_image);
            lockIcon = (ImageView) v.findViewById(R.id.lock);

        }
    }
}
