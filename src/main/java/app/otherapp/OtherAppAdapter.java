/*
 * Binds OtherApp items to list rows. The base adapter supplies the row view, the title and
 * subtitle are copied in, and the icon is decoded from an asset file named by the item. A missing
 * or unreadable icon only prints a stack trace and leaves the image view unchanged.
 */
package app.otherapp;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ko.android.common.ArrayAdapterBase;
import com.ko.toeic.enword.cn.R;

import java.io.IOException;
import java.io.InputStream;

public class OtherAppAdapter extends ArrayAdapterBase {
	protected Context context;

	public OtherAppAdapter(Context context, int resourceId, OtherApp[] items) {
		super(context, resourceId, items);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row comes from the base adapter; the three lookups below expect its layout to hold
		// these ids, since findViewById returns null otherwise.
		View row = super.getView(position, convertView, parent);
		OtherApp item = (OtherApp)getItem(position);
		TextView titleView = row.findViewById(R.id.app_title);
		TextView subtitleView = row.findViewById(R.id.app_subtitle);
		ImageView appIconImageView = row.findViewById(R.id.app_icon);
		titleView.setText(item.getTitle());
		subtitleView.setText(item.getSubtitle());
		// An icon name "a.png" opens OtherApps/icons/a.png; try-with-resources closes the stream
		// once decoding finishes.
		try (InputStream icon = context.getAssets().open("OtherApps/icons/" + item.getIconName())) {
			appIconImageView.setImageDrawable(Drawable.createFromStream(icon, null));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return row;
	}
}
