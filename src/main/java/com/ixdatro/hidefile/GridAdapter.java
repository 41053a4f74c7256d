/*
 * Fills a fixed grid of four category tiles. Tile i combines the caller's label i and count i with
 * the built-in icon and colour at the same index. Labels and counts are held by reference and read
 * each time a tile is drawn.
 */
package com.ixdatro.hidefile;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class GridAdapter extends BaseAdapter {

	private Context m_context;
	private LayoutInflater mInflater;
	ArrayList<Integer> count_array;
	String grid_items[];
	int grid_items_image[]= {R.drawable.ic_collections,
			R.drawable.ic_slideshow,
			R.drawable.ic_folder_white,
			R.drawable.ic_otherfile};
	
	String grid_items_color[]={"#2196f3","#4caf50","#ff5722","#00bcd4"};
	
	public GridAdapter(Context context, ArrayList<Integer> items,String in_items[]) {
		m_context = context;
		count_array = items;
		grid_items=in_items;		
	}

	@Override
	public int getCount() {
		// Fixed at four to match the icon and colour tables. The label array and the count list
		// need at least four entries, or getView throws.
		return 4;
	}

	@Override
	public Object getItem(int position) {
		return grid_items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		mInflater = (LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewHolder holder =null;		
		if (convertView == null) {

			holder = new ViewHolder(); 
			convertView = mInflater.inflate(R.layout.grid_items, null);
			holder.tv_filename = (TextView) convertView.findViewById(R.id.grid_text);
			holder.iv = (ImageView) convertView.findViewById(R.id.grid_image);	
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The tile background is assumed to be a GradientDrawable from the layout; it is mutated so
		// recoloring it tints only this tile's view.
		GradientDrawable drawable = (GradientDrawable) holder.iv.getBackground().mutate();
		// The colour comes from the table by position. Position 2, for example, is filled with
		// #ff5722 and shows ic_folder_white.
		drawable.setColor(Color.parseColor(grid_items_color[position]));
		
		holder.iv.setImageResource(grid_items_image[position]);
		// The caption joins the label and the count: the label "Folders" with count 7 gives
		// "Folders (7)".
		holder.tv_filename.setText(grid_items[position]+" ("+count_array.get(position)+")");
		return convertView;
	}


}
