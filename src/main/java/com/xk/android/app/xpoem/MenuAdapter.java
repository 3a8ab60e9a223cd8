/*
 * List adapter for category names with a text filter. Both lists start as the same list passed in.
 * Filtering builds a new list of matches in the background, and publishResults swaps it into
 * filteredItems, which getCount and getView read. items always stays the full source, and a null
 * or empty query restores it.
 */
package com.xk.android.app.xpoem;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.xk.android.app.xpoem.model.Category;
import com.xk.android.app.xpoem.util.DailyPopupPrefs;
import com.xk.android.app.xquote.R;
import com.xk.android.sdk.ui.RobotoTextView;

import java.util.ArrayList;

public class MenuAdapter extends BaseAdapter implements Filterable{
	/**
	 * Positions in this list match the rows currently shown, so callers can map a clicked row back
	 * to its Category.
	 */
	public ArrayList<Category> getFilteredItems() {
		return filteredItems;
	}

	private ArrayList<Category> items;
	private ArrayList<Category> filteredItems;

	private Activity activity;
	private LayoutInflater inflater;

	public MenuAdapter(Activity activity, ArrayList<Category> items) {
		this.activity = activity;
		this.items = items;
		this.filteredItems = items;
		this.inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		// A null source list yields zero rows rather than an exception.
		return filteredItems == null ? 0 : filteredItems.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// Recycled rows reuse their holder from the tag. The inflated layout root is itself the
		// text view.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.home_leftmenu_item_view, parent, false);
			holder.textView = (RobotoTextView) convertView;
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		// Rows read filteredItems, so they reflect the last published filter result.
		holder.textView.setText(filteredItems.get(position).getName());

		return convertView;
	}
	
	class ViewHolder{
		RobotoTextView textView;
	}
	
	@Override
	public Filter getFilter() {
		Filter filter = new Filter() {
			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// Runs on the UI thread after performFiltering. The cast holds because
				// performFiltering only ever stores an ArrayList<Category>.
				filteredItems = (ArrayList<Category>) results.values;
				notifyDataSetChanged();
			}
			
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				
				FilterResults results = new FilterResults();
				
				// performFiltering runs on a background worker thread, so it reads items and the
				// language index off the UI thread.
				if (constraint != null && constraint.length() != 0) {
					ArrayList<Category> matches = new ArrayList<Category>();
					final int size = items.size();
	                for (int i = 0; i < size; i++) {
	                	// Language index 0 compares without diacritics
	                	final String query = ((XPoemApp) activity.getApplication()).getLanguageIndex() == 0 ? DailyPopupPrefs.removeDiacritics(constraint.toString()) : constraint.toString(); 
	                	final String name = ((XPoemApp) activity.getApplication()).getLanguageIndex() == 0 ? DailyPopupPrefs.removeDiacritics(items.get(i).getName()) : items.get(i).getName();
	                	
	                	// Query and name both go through toSearchKey, and the match is a substring
	                	// test. A query therefore matches anywhere inside a name, not only at its
	                	// start.
	                	final String search_str = DailyPopupPrefs.toSearchKey(query);
	                	final String name_str = DailyPopupPrefs.toSearchKey(name);
	                	
	                	if(name_str.contains(search_str)){
	                		matches.add(items.get(i));
	                	}	
	                }

	                results.values = matches;
	                results.count = matches.size();
				}else{
					// The source list itself is returned, not a copy, so filteredItems again
					// refers to items.
					results.values = items;
					results.count = items != null ? items.size() : 0;
				}

				return results;
			}
		};
		return filter;
	}
}
