/*
 * Backs a file list with one row per FileDetails, colouring each row by a parallel list of
 * selection flags and supporting a search by name. The constructor keeps the caller's two lists by
 * reference as the shown lists and copies them into unfiltered snapshots. filter() rebuilds the
 * shown lists from those snapshots, so the flag at each index belongs to the file at that index.
 * Callers refresh the snapshots through the two Update methods when the directory or the selection
 * changes.
 */
package com.ixdatro.hidefile;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FilemanageAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context m_context;
	/**
	 * Shown rows: the same List object the caller passed, so changes made by filter() are visible
	 * to the caller.
	 */
	private List<FileDetails> m_subdirs = null;
	/**
	 * Selection flag for each shown row, index-aligned with m_subdirs.
	 */
	private List<Boolean> click_state = null;
	ImageLoaderConfiguration config;
	DisplayImageOptions options;
	public ImageLoader imageLoader;
	
	/**
	 * Unfiltered snapshots that filter() searches. They must keep the same length and order,
	 * because filter() reads a file's flag by its snapshot index.
	 */
	private List<Boolean> click_state_copy = new ArrayList<Boolean>();
	private List<FileDetails> m_subdirs_copy = new ArrayList<FileDetails>();
	

	public FilemanageAdapter(Context context, List<FileDetails> items, List<Boolean> check_status) {
		m_context = context;
		m_subdirs = items;
		click_state = check_status;
		InitializeUil();
		
		m_subdirs_copy.addAll(items);
		click_state_copy.addAll(check_status);
			
	}

	@Override
	public int getCount() {
		return m_subdirs.size();
	}

	@Override
	public Object getItem(int position) {
		return m_subdirs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder =null;
		mInflater = (LayoutInflater) m_context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		if (convertView == null) {

			//Load Definition of list item from custom xml layout
			holder = new ViewHolder();  
			convertView = mInflater.inflate(R.layout.list_item, null);

			holder.rl= (RelativeLayout) convertView.findViewById(R.id.rl);
			holder.tv_filename = (TextView) convertView
					.findViewById(R.id.textView1);
			holder.iv = (ImageView) convertView.findViewById(R.id.imageView1);	
			holder.tv_item_size=(TextView) convertView.findViewById(R.id.item_size);
			holder.tv_date_time=(TextView) convertView.findViewById(R.id.date_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		//Fill the icons and other info
		if(click_state.get(position)){
			holder.rl.setBackgroundResource(R.drawable.list_selector_longpress);
		}else{
			holder.rl.setBackgroundResource(R.drawable.list_selector);
		}
		holder.tv_filename.setText(m_subdirs.get(position).getfile_name());
		holder.tv_item_size.setText(m_subdirs.get(position).getSizeCount());
		holder.tv_date_time.setText( m_subdirs.get(position).getFileDate());
		
		if (m_subdirs.get(position).getBm_thumb()!=null) {
			holder.iv.setImageBitmap(m_subdirs.get(position).getBm_thumb());
		}else {
			if (m_subdirs.get(position).getthumbnail()!=null) {
				imageLoader.displayImage("file://"+m_subdirs.get(position).getthumbnail(),holder.iv);
			}else {
				holder.iv.setImageResource(R.drawable.folder);
			}
		}
		
		return convertView;
	}

	/**
	 * Configures the shared ImageLoader singleton with one worker thread at maximum priority,
	 * memory and disk caching, and RGB_565 decoding at two bytes per pixel. The launcher icon is
	 * shown while loading, for empty URIs and when loading fails.
	 */
	private void InitializeUil() {
		
		//Initialize UIL for displaying images
		imageLoader= ImageLoader.getInstance();
		
		options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.ic_launcher)
			.showImageForEmptyUri(R.drawable.ic_launcher)
			.showImageOnFail(R.drawable.ic_launcher)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.resetViewBeforeLoading(true)
			.build();
		
		config= new ImageLoaderConfiguration.Builder(m_context)
			.threadPriority(Thread.MAX_PRIORITY)
			.threadPoolSize(1)
			.defaultDisplayImageOptions(options)
			.build();
		imageLoader.init(config);
	}
	
	public void filter(String charText) {
		// Matching is a case-insensitive substring test in the device locale. For example, the
		// query "Doc" becomes "doc" and matches "mydoc.txt". An empty query restores the full
		// snapshots.
		charText = charText.toLowerCase(Locale.getDefault());
		m_subdirs.clear();
		click_state.clear();
		
		if (charText.length() == 0) {
			m_subdirs.addAll(m_subdirs_copy);
			click_state.addAll(click_state_copy);
		}
		else
		{
			// Walks the snapshot by index so each kept file carries the flag stored at the same
			// index. For example, snapshot file 3 brings click_state_copy entry 3 into its new,
			// shorter position.
			for(int i=0;i<m_subdirs_copy.size();i++)
			{
				FileDetails fb = m_subdirs_copy.get(i) ;
				if (fb.getfile_name().toLowerCase(Locale.getDefault()).contains(charText)) 
				{
					m_subdirs.add(fb);
					click_state.add(click_state_copy.get(i));
				}
			}
		}
		// Redraws the list from the refilled lists.
		notifyDataSetChanged();
	}
	
	/**
	 * Replaces the selection snapshot that filter() restores from; it must stay index-aligned with
	 * the file snapshot, so the flags of a filtered list are written back to their files' places.
	 */
	public void UpdateCheckState_Copy(List<Boolean> check_status){
		// A shorter list is treated as the flags of the rows currently shown. Flag i is stored at
		// the snapshot index of the file shown at row i, which indexOf finds by equals, taking the
		// first match.
		if (check_status.size() < m_subdirs_copy.size()) {
			for (int i = 0; i < check_status.size(); i++) {
				click_state_copy.set(m_subdirs_copy.indexOf(m_subdirs.get(i)), check_status.get(i));
			}
			return;
		}
		// A list at least as long as the snapshot replaces the flag snapshot outright.
		click_state_copy.clear();
		click_state_copy.addAll(check_status);
		
	}
	
	/**
	 * Replaces only the file snapshot and leaves the flag snapshot as it is. filter() needs the
	 * flag snapshot to be at least as long as this list.
	 */
	public void UpdateMainDirectory_Copy(List<FileDetails> items){
		m_subdirs_copy.clear();
		m_subdirs_copy.addAll(items);
		
	}
}
