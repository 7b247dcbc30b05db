/*
 * Turns a list of UpcomingEvent objects into two-line list rows: the event name on top and, below
 * it, either a formatted date or a distance followed by the km string. The constructor fixes which
 * second line is shown and the date layout for the adapter's lifetime. getView inflates a row only
 * when no view is offered for reuse, caching its two TextViews in a ViewHolder kept as the view's
 * tag.
 */
package net.branolin.mutawa.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import net.branolin.mutawa.R;
import net.branolin.mutawa.models.UpcomingEvent;

public class TwoRowsBaseAdapter extends BaseAdapter {

	/**
	 * The given list is kept by reference, so count and rows follow its current contents.
	 */
	private List<UpcomingEvent> searchArrayList;

	private LayoutInflater mInflater;
	private final boolean showDate;
	private final String lang;
	private Typeface tf;
	private Context context;

	public TwoRowsBaseAdapter(Context context, List<UpcomingEvent> results,
			boolean showDate, String lang) {
		searchArrayList = results;
		this.showDate = showDate;
		this.lang = lang;
		mInflater = LayoutInflater.from(context);
		tf = Farsi.GetFarsiFont(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		return searchArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return searchArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes if items are reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.rowlayout2, null);
			holder = new ViewHolder();

			holder.txtCaption = (TextView) convertView
					.findViewById(R.id.tvCaption);
			holder.txtCaption.setTypeface(tf);

			holder.txtInfo = (TextView) convertView.findViewById(R.id.tvInfo);
			holder.txtInfo.setTypeface(tf);
			convertView.setTag(holder);
		} else {
			// A reused row already carries its holder and typefaces, so only the texts are reset
			// below.
			holder = (ViewHolder) convertView.getTag();
		}
		holder.txtCaption.setText(searchArrayList.get(position).getEventName());

		if (showDate) {
			SimpleDateFormat format;
			// A lang of "1" puts the time before a day/month/year date; any other value puts a
			// year/month/day date first.
			if ("1".equals(lang)) {
				format = new SimpleDateFormat("hh:mm a dd/MM/yyyy");
			} else {
				format = new SimpleDateFormat("yyyy/MM/dd hh:mm a");
			}

			// Formatting uses a GMT calendar, so times show in GMT, not the device's zone.
			TimeZone gmt = TimeZone.getTimeZone("GMT");
			format.setCalendar(Calendar.getInstance(gmt));

			holder.txtInfo.setText(format.format(searchArrayList.get(position)
					.getDate()));
		} else {
			holder.txtInfo.setText(searchArrayList.get(position)
					.getDistance()
					+ context.getString(R.string.km));
		}

		return convertView;
	}

	private static class ViewHolder {
		TextView txtCaption;
		TextView txtInfo;
	}

}
