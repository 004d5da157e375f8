/*
 * Adapts a JSONArray of tracker rows to a ListView. Each row shows an activity label with the time
 * part of its timestamp, plus the row's zero-based position.
 */
package selnolia.dhwani.com.selnolia1.gps_tracker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import selnolia.dhwani.com.selnolia1.R;

import org.json.JSONArray;
import org.json.JSONException;

public class Gps_tracker_ListViewAdapter extends BaseAdapter {

	/**
	 * Public so Gps_tracker can replace it and call notifyDataSetChanged; getCount and getItem
	 * read it at call time.
	 */
	public JSONArray mDataset;
	private final Context mContext;
	public Gps_tracker_ListViewAdapter(Context context,JSONArray str_array) {
		this.mContext = context;
		this.mDataset = str_array;
	}

	@Override
	public int getCount() {
		return mDataset.length();
	}

	@Override
	public String getItem(int position) {
		// Stays empty if reading the row throws JSONException.
		String str = "";
		try {
			String activity= "";
			String timestamp= "";
			String time= "";
			if(mDataset.getJSONObject(position).has("activity")){
				activity = mDataset.getJSONObject(position).getString("activity");
			}
			if(mDataset.getJSONObject(position).has("timestamp")){
				timestamp = mDataset.getJSONObject(position).getString("timestamp");
			}
			// A non-empty timestamp must contain a space, and the second space-separated part is
			// shown. For example, activity "Tour Started" with timestamp "<date> 10:15:30" gives
			// "Tour Started 10:15:30". With no space, index 1 is out of range, and that exception
			// is not caught here.
			if(!timestamp.equals("")){
				// Show only the time part of the timestamp
				time = timestamp.split(" ")[1];
				str = activity+" "+time;
			}else{
				str = activity;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return str;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {

		View vi = LayoutInflater.from(mContext).inflate(R.layout.list_item, viewGroup, false);

		ViewHolder holder = new ViewHolder();
		holder.mTextView = (TextView)vi.findViewById(R.id.text_village);
		holder.txt_position = (TextView)vi.findViewById(R.id.txt_position);
		vi.setTag(holder);
		String str = getItem(position);
		holder.mTextView.setText( str);
		holder.txt_position.setText( ""+position);

		return vi;
	}

	private static class ViewHolder {
		public TextView mTextView;
		public TextView txt_position;
	}
}
