/*
 * Lists the contents of a hidden ".FolderLock" directory, first as a grid of four category counts
 * and then as a selectable list for one category, and lets the user open, delete or restore
 * entries. onActivityCreated picks and creates the root, then GetCount runs chooseDirectory for
 * each category, which calls getDirectories to fill m_subdirs and the parallel click_state list
 * and to set that category's count field. A grid click calls SetList to show one category, and
 * list clicks either navigate and open files or, after a long press, toggle selection. Delete and
 * restore go through a confirm dialog and an AsyncTask that walks the selected indexes and then
 * relists via updateDirectory. updateLockedFolder handles stepping back one level or returning to
 * the grid.
 */
package com.ixdatro.hidefile;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Video.Thumbnails;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Every Context use in this class goes through m_context, which the Context constructor sets and
 * onActivityCreated sets again from getActivity(); the ValidFragment lint check is suppressed for
 * that constructor.
 */
@SuppressLint("ValidFragment")
public class LockedFolder extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{

	/**
	 * click_state_refer is rebuilt on every getDirectories call and holds one false per entry added to
	 * that call's result, in the same order.
	 */
	private List<Boolean> click_state_refer;
	/**
	 * click_state is the selection list the adapter reads. Index i always refers to m_subdirs
	 * index i, so any code that adds or removes an entry must do the same in both lists.
	 */
	private List<Boolean> click_state;
	/**
	 * Entries currently listed. chooseDirectory replaces this with a new list, and SetList hands
	 * that object to a new FilemanageAdapter; updateDirectory refills it in place so the existing
	 * adapter keeps seeing it.
	 */
	private List<FileDetails> m_subdirs;
	
	TextView hint;
	GridView gridView;
	ListView listView;
	GridAdapter gridAdapter;
	FilemanageAdapter fileAdapter;
	/**
	 * Four counts in grid label order. The same list object is given to GridAdapter, so GetCount
	 * clears and refills it rather than replacing it.
	 */
	ArrayList<Integer> count_list;
	List<FileDetails> locked_files=null;
	
	MimeTypeMap myMime;
	/**
	 * True means a list click opens the entry; a long click sets it false so clicks toggle
	 * selection instead. It returns to true when nothing is selected or after a delete or restore
	 * finishes.
	 */
	boolean open_on_click=true;
	/**
	 * Last thumbnail task started by getDirectories; it is cancelled before a new one is created.
	 */
	CreateVideoThumb videothumb;
	private ProgressDialog pd;
	/**
	 * Restore destination from the directory chooser; it starts as "" and is set back to "" after
	 * each restore.
	 */
	String m_chosenDir = "";  
	/**
	 * Path of the folder being listed. It starts as the canonical root and grows by "/name" per
	 * folder opened, and updateLockedFolder compares it with mainDirectory_path to decide whether
	 * to step up.
	 */
	private String m_dir = "";	
	/**
	 * type is the grid position 0 to 3 last chosen, reused by updateDirectory when relisting. Each
	 * count is written only by the getDirectories branch for its category.
	 */
	int sdkVersion, type, all_file_count=0, image_count=0, other_count=0, video_count=0;
	/**
	 * Canonical root path; it stays "" if getCanonicalPath throws.
	 */
	private String mainDirectory_path="";
	private Context m_context;
	/**
	 * This class only ever sets it to true, after a restore and on return from the image viewer.
	 */
	public static boolean unlock_file=false; 
	
	/**
	 * Leaves m_context null until onActivityCreated assigns it.
	 */
	public LockedFolder() {
	}
	
	public LockedFolder(Context c) {
		m_context=c;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
		setHasOptionsMenu(true);
		View view=inflater.inflate(R.layout.activity_locked_folder,null);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);	
		// From here on m_context is the hosting activity, whichever constructor was used.
		m_context=getActivity();
		
		// Must run before the adapter setup below, since it assigns gridView, listView and hint.
		initializeView(getView());
		File mainDirectory;
		// The root goes on SECONDARY_STORAGE only when that variable is set and the path is
		// writable; otherwise it goes on primary external storage. For example, an unset variable
		// gives "<external storage>/.FolderLock".
		if (System.getenv("SECONDARY_STORAGE") == null) {			
			 mainDirectory = new File(Environment.getExternalStorageDirectory() + "/.FolderLock");
			}else{
				if(new File(System.getenv("SECONDARY_STORAGE")).canWrite()){
					 mainDirectory = new File(System.getenv("SECONDARY_STORAGE")+"/.FolderLock");
				}else{
					mainDirectory = new File(Environment.getExternalStorageDirectory() + "/.FolderLock");
				}
			}
		// Creates the root and any missing parents on first run.
		if (!mainDirectory.exists()) {
			mainDirectory.mkdirs();
			}
		try {
			// Stored canonical so it can be compared with the canonical paths chooseDirectory
			// produces and with dirFile.getPath() in the type 2 branch.
			mainDirectory_path = mainDirectory.getCanonicalPath();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		sdkVersion=Build.VERSION.SDK_INT;
		count_list=new ArrayList<Integer>();
		myMime = MimeTypeMap.getSingleton();
        // The adapter gets count_list while it is still empty; GetCount below fills it and calls
        // notifyDataSetChanged.
        gridAdapter=new GridAdapter(m_context,count_list,new String[]{getResources().getString(R.string.Pictures),getResources().getString(R.string.Videos),getResources().getString(R.string.All_Folders),getResources().getString(R.string.Others)});
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(this);
		// The list is hidden until a grid cell is chosen.
		listView.setVisibility(View.GONE);
		GetCount();
		}
	
	/**
	 * Each chooseDirectory pass sets one of the count fields as a side effect. The add order must
	 * match the label order given to GridAdapter: Pictures, Videos, All_Folders, Others.
	 * Afterwards m_subdirs and click_state hold the type 3 listing, because that pass runs last.
	 */
	public void GetCount(){	
		count_list.clear();
		// Each pass reassigns m_dir, m_subdirs and click_state, so only the last pass (type 3)
		// remains as the current listing.
		for (int i = 0; i < 4; i++) {
			chooseDirectory(mainDirectory_path,i) ;
		}
		count_list.add(image_count);
		count_list.add(video_count);
		count_list.add(all_file_count);
		count_list.add(other_count);
		if(gridAdapter!=null)gridAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.locked_folder,menu);
		// The flag is cleared before refreshing, so each time it is set causes one refresh, of the
		// counts if the grid is showing and of the current listing otherwise.
		if(FileBrowser.lock_file){
			FileBrowser.lock_file=false;
			if(gridView.getVisibility()==View.VISIBLE){
				GetCount();
			}else{
				updateDirectory();
			}
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
		case R.id.button_folder_delete:
			// After onActivityCreated, click_state is null only if chooseDirectory never got past
			// getCanonicalPath. On the grid it holds the all-false type 3 listing, so this path
			// shows the Select_atleast_one toast.
			if (click_state!=null) {
				if (click_state.contains(true)) {
					AlertDialog.Builder alert = new AlertDialog.Builder(m_context);
					alert.setTitle(getResources().getString(R.string.Confirm));
					alert.setMessage(getResources().getString(R.string.delete_message));
					alert.setPositiveButton(getResources().getString(R.string.ok),new DeleteConfirmListener());
					alert.setNegativeButton(getResources().getString(R.string.Cancel),new DeleteCancelListener());
					alert.create().show();
				}else {
					Toast.makeText(m_context,getResources().getString(R.string.Select_atleast_one),
							Toast.LENGTH_SHORT).show();
					}
			}else {
				Toast.makeText(m_context,"Please Go through a Particular Folder",
						Toast.LENGTH_SHORT).show();
			}			
			break;
		case R.id.button_folder_restore:
			if (click_state!=null) {
				if (click_state.contains(true)) {
					AlertDialog.Builder alert = new AlertDialog.Builder(m_context);
					alert.setTitle(getResources().getString(R.string.Confirm));
					alert.setMessage(getResources().getString(R.string.unhide_message));
					alert.setPositiveButton(getResources().getString(R.string.ok),new RestoreConfirmListener());
					alert.setNegativeButton(getResources().getString(R.string.Cancel),new RestoreCancelListener());
					alert.create().show();
				}else {
					Toast.makeText(m_context,getResources().getString(R.string.Select_atleast_one),
							Toast.LENGTH_SHORT).show();
					}
			}else {
				Toast.makeText(m_context,"Please Go through a Particular Folder",
						Toast.LENGTH_SHORT).show();
			}			
			break;
		case R.id.button_folder_setting:
			// Request code 3 pairs with the case 3 branch of onActivityResult, which sets
			// ignoreLock back to 0.
			MainActivity.ignoreLock=1;
			startActivityForResult(new Intent(m_context, Setting.class),3);
			break;
			}
		return true;
		}
	
	private void initializeView(View view){
		gridView = (GridView) view.findViewById(R.id.grid_view);
		listView = (ListView) view.findViewById(R.id.list_view);
		hint=(TextView) view.findViewById(R.id.text_hint);
	}
	
	/**
	 * A missing path, or one that is not a directory, falls back to the hidden root. On
	 * IOException, m_dir, m_subdirs and click_state keep their previous values.
	 */
	public void chooseDirectory(String dirs,int type) {	   
		 File dirFile = new File(dirs);
		 // Type 2 navigation reaches subfolders through m_dir and updateDirectory, not through
		 // this method.
		 if(!dirFile.exists() || !dirFile.isDirectory()){
			 dirs = mainDirectory_path;		 
		 }
		 try {
			dirs = new File(dirs).getCanonicalPath();			
			m_dir = dirs;
			m_subdirs = getDirectories(dirs, type);
            // click_state becomes the same list object that getDirectories just filled.
            click_state = click_state_refer;
		} catch (IOException e) {
		}
	}
	
	private List<FileDetails> video_file;
	private ArrayList<String> image_file;
	
	/**
	 * Builds the listing of dir for one category. Types 0, 1 and 3 look only at files directly in
	 * dir. Type 2 lists only subfolders at the root and lists files and folders below it. Every
	 * added entry gets a matching false in click_state_refer. The call also resets image_file and
	 * video_file and writes the count field for its type as a side effect.
	 */
	public List<FileDetails> getDirectories(String dir,int type) {
	    List<FileDetails> dirs = new ArrayList<FileDetails>();
	    video_file=new ArrayList<FileDetails>();
	    image_file=new ArrayList<String>();
	    click_state_refer = new ArrayList<Boolean>();
	        File dirFile = new File(dir);
	        if (!dirFile.exists() || !dirFile.isDirectory()) {
	            // A missing directory returns an empty list and leaves every count field
	            // unchanged.
	            return dirs;
        }
	        switch(type){
	        case 0:
	        		// Declared in this case but used by every case below, since a switch body is
	        		// one scope; each case assigns it before reading it.
	        		String name = null;        		
	        		try {
	        			for (File file : dirFile.listFiles()) {                	
	        				if (file.isFile()) {
	        					// fileExt keeps the leading dot, and substring(1) removes it
	        					// before the MIME lookup; for example "photo.JPG" gives ".jpg",
	        					// then "jpg".
	        					String ext=fileExt(file.toString());
	        					
	        					if(ext!=null){
	        						ext=ext.substring(1);
	        						name=myMime.getMimeTypeFromExtension(ext);
	        					}else name=null;
	        					if (name!=null&&name.contains("image") ) { 
	        						FileDetails fd=new FileDetails(name, null, file.getName(), file.getPath(), file.getPath(),
	        								getSize(file.length()), new SimpleDateFormat("MMM d, yyyy HH:mm").format(new Date(file.lastModified())));
	        						// image_file collects image paths in listing order;
	        						// onItemClick sends it to the image viewer with the clicked
	        						// entry's index.
	        						image_file.add(file.getPath());
	        						dirs.add(fd);
	        						click_state_refer.add(false);
	        					}	
	        				}
	        			}
	        			// Set only if the loop finishes; if listFiles returns null the exception
	        			// is caught and image_count keeps its earlier value.
	        			image_count=dirs.size();
	        		}catch (Exception e) {
	        			e.printStackTrace();
	        		}
	        		break;
	        		
	        	case 1:
	        		try {
	        			for (File file : dirFile.listFiles()) {                	
	        				if (file.isFile()) {                      
	        					String ext=fileExt(file.toString());
	        					
	        					if(ext!=null){
	        						ext=ext.substring(1);
	        						name=myMime.getMimeTypeFromExtension(ext);
	        					}else name=null;
	        					if (name!=null&&name.contains("video") )	{
	        						FileDetails fd=new FileDetails(name, null, file.getName(),null, file.getPath(),
	        								getSize(file.length()), new SimpleDateFormat("MMM d, yyyy HH:mm").format(new Date(file.lastModified())));
	        						dirs.add(fd);
	        						// The same FileDetails object goes into dirs and video_file,
	        						// so the thumbnail CreateVideoThumb stores later shows up in
	        						// the listed entry.
	        						video_file.add(fd);
	        						click_state_refer.add(false);
	        					}
	        				}
	        			}
	        			video_count=dirs.size();
	        		}catch (Exception e) {
	        			e.printStackTrace();
	        		}
	        		// Thumbnails are generated only when this listing found at least one video.
	        		if(video_file.size()>0){
	        			if(videothumb!=null){
	        				videothumb.cancel(true);
	        			}	        			
	        			videothumb=new CreateVideoThumb();
	        			videothumb.execute();	        			
	        		}
	        		break;
	        	case 2:
	        		File[] files = dirFile.listFiles();	        		
	        		// At the root this branch lists only subfolders, so all_file_count becomes the
	        		// number of subfolders; for three subfolders the All_Folders cell shows 3.
	        		if(dirFile.getPath().equalsIgnoreCase(mainDirectory_path) ){
	        			for (File file : files) {                	
	   					 if (file.isDirectory()) {
	   						 	FileDetails fd=new FileDetails("folder",BitmapFactory.decodeResource(m_context.getResources(),
	   						            R.drawable.folder),file.getName(),null, file.getPath(),((String.valueOf(file.listFiles().length))+" Items")
	   						           ,  new SimpleDateFormat("MMM d, yyyy HH:mm").format(new Date(file.lastModified())));
		       					   dirs.add(fd);
	   						 click_state_refer.add(false);
	   					 	}	
	        			} 
	        		}else{
	        			for (File file : files) {                	
	       					 if (file.isFile()) {                      
	    						 String ext=fileExt(file.toString());
	    						 if(ext!=null){
	    							 ext=ext.substring(1);
	    							 name=myMime.getMimeTypeFromExtension(ext);
	    						 }else name=null;
	    						 // No known MIME type gives the generic file icon.
	    						 if (name==null){
	    							 dirs.add(new FileDetails(name,BitmapFactory.decodeResource(m_context.getResources(), R.drawable.ic_file),file.getName(),
	    									 null,file.getPath(),getSize(file.length()),new SimpleDateFormat("MMM d, yyyy HH:mm").format(new Date(file.lastModified()))));
	    							 click_state_refer.add(false);
	    						 }else if (name.contains("image")) {
	    							 	FileDetails fd=new FileDetails(name, null, file.getName(),file.getPath(), file.getPath(),
		        								getSize(file.length()), new SimpleDateFormat("MMM d, yyyy HH:mm").format(new Date(file.lastModified())));
		        						image_file.add(file.getPath());
		        						dirs.add(fd);
			        						click_state_refer.add(false);
	    						 }else if (name.contains("audio")) {
	    								dirs.add(new FileDetails(name,BitmapFactory.decodeResource(m_context.getResources(),R.drawable.music_icon1),file.getName(),null, file.getPath(),
	    										getSize(file.length()), new SimpleDateFormat("MMM d, yyyy HH:mm").format(new Date(file.lastModified()))));
	    								click_state_refer.add(false);

	    						 }else{
	    							 try{
	    								 if (name.contains("video")) {
	    									 FileDetails fd=new FileDetails(name, null, file.getName(),null, file.getPath(),
	        										getSize(file.length()), new SimpleDateFormat("MMM d, yyyy HH:mm").format(new Date(file.lastModified())));
	        								 dirs.add(fd);
	        								 video_file.add(fd);
	    									 click_state_refer.add(false);

	    								 }else{
	    								    // An APK shows its icon; any other application file,
	    								    // or an APK whose icon cannot be read, the file icon.
	    								    if (name.contains("application")){
	    								    	Bitmap b=getAppIcon(file);
	    								    	if(b==null){
	    								    		b=BitmapFactory.decodeResource(m_context.getResources(), R.drawable.ic_file);
	    								    	}
		    								    	dirs.add(new FileDetails(name,b,file.getName(),null,file.getPath(),
		    								        		getSize(file.length()),new SimpleDateFormat("MMM d, yyyy HH:mm").format(new Date(file.lastModified()))));
		    								    click_state_refer.add(false);
	    								    }else{
	    					    		       	 dirs.add( new FileDetails(name, BitmapFactory.decodeResource(m_context.getResources(), 
	    					    		        		   R.drawable.ic_file),file.getName(), null,file.getPath(),getSize(file.length()),new SimpleDateFormat("MMM d, yyyy HH:mm").format(new Date(file.lastModified()))));
	    					    		        		 click_state_refer.add(false);
	    	    							} 
	    								 }	  
	    							 }catch (Exception e) {
	    								 e.printStackTrace();
	    							 }
	    					 }	
	
	            			} else {
	       					 FileDetails fd=new FileDetails("folder",BitmapFactory.decodeResource(m_context.getResources(),
	   						            R.drawable.folder),file.getName(),null, file.getPath(),((String.valueOf(file.listFiles().length))+" Items")
	   						           ,  new SimpleDateFormat("MMM d, yyyy HH:mm").format(new Date(file.lastModified())));
		       					   dirs.add(fd);
	   						 click_state_refer.add(false);
	       					}
	        			} 
	        			// Subfolder listings start thumbnail work too, but the root listing never
	        			// does because it adds only folders.
	        			if(video_file.size()>0){
		        			if(videothumb!=null){
		        				videothumb.cancel(true);
		        			}	        			
		        			videothumb=new CreateVideoThumb();
		        			videothumb.execute();	        			
		        		}
	        		}
	        		all_file_count=dirs.size();
	        		break;
	        	case 3:
	        		try {	        			
	        			for (File file : dirFile.listFiles()) {                	
	        				if (file.isFile()) {                      
	        					String ext=fileExt(file.toString());
	        					
	        					if(ext!=null){
	        						ext=ext.substring(1);
	        						name=myMime.getMimeTypeFromExtension(ext);
	        					}else name=null;
	        					// Files with no MIME type, application and audio types, and any
	        					// type that is neither image nor video land here, so this count
	        					// complements the Pictures and Videos counts.
	        					if (name==null) {
	        						dirs.add(new FileDetails(name,BitmapFactory.decodeResource(m_context.getResources(), R.drawable.ic_file),file.getName(),
	        								null,file.getPath(),getSize(file.length()),new SimpleDateFormat("MMM d, yyyy HH:mm").format(new Date(file.lastModified()))));
	        						click_state_refer.add(false);
	        					}else if(name.contains("application")){
	        						Bitmap b=getAppIcon(file);
	    							if(b==null){
	    								b=BitmapFactory.decodeResource(m_context.getResources(), R.drawable.ic_file);
	    							}
	    								dirs.add(new FileDetails(name,b,file.getName(),null,file.getPath(),
													getSize(file.length()),new SimpleDateFormat("MMM d, yyyy HH:mm").format(new Date(file.lastModified()))));
										click_state_refer.add(false);
	        					}else if (name.contains("audio")) {
	        						dirs.add(new FileDetails(name,BitmapFactory.decodeResource(m_context.getResources(),R.drawable.music_icon1),file.getName(),
            										null, file.getPath(),getSize(file.length()), new SimpleDateFormat("MMM d, yyyy HH:mm").format(new Date(file.lastModified()))));
        						click_state_refer.add(false);
        					}else if (!name.contains("image") && !name.contains("video")) {
        						// images and videos are listed in their own categories
        						dirs.add(new FileDetails(name,BitmapFactory.decodeResource(m_context.getResources(), R.drawable.ic_file),file.getName(),
										null,file.getPath(),getSize(file.length()),new SimpleDateFormat("MMM d, yyyy HH:mm").format(new Date(file.lastModified()))));
								click_state_refer.add(false);
        					} 
	        			}
	        		}   
	        		other_count=dirs.size();
	        		} catch (Exception e) {
	        			e.printStackTrace();
	        		}
	        		break;
	        	}

	return dirs;
	}
	
	/**
	 * Divides by 1024 per unit and keeps only the whole part. For example, 5,000,000 bytes gives
	 * 4882.8 KB, which is over 1024, so it becomes 4.77 MB and shows "4MB". Exactly 1,048,576
	 * bytes is 1024.0 KB, which is not over 1024, so it shows "1024KB"; 500 bytes shows "0KB".
	 */
	private String getSize(double size){
		double msize=0;
		String totalsize="";
		msize=size/1024;
		if(msize>1024){
			msize=msize/1024;
			if(msize>1024){
				msize=msize/1024;
				totalsize+=String.valueOf(msize).split("\\.")[0]+"GB";
			}else totalsize+=String.valueOf(msize).split("\\.")[0]+"MB";
		}else totalsize+=String.valueOf((int)msize).split("\\.")[0]+"KB";
		return totalsize;
	}
	
	/**
	 * Returns null when the archive cannot be parsed or its icon is not a bitmap. sourceDir and
	 * publicSourceDir are pointed at the file so loadIcon reads resources from the uninstalled
	 * archive.
	 */
	private Bitmap getAppIcon (File file){
		Bitmap bm=null;
		// getPackageArchiveInfo parses the file as an uninstalled package archive and returns null
		// when it cannot.
		PackageInfo packageInfo = m_context.getPackageManager().getPackageArchiveInfo(file.getPath(), PackageManager.GET_ACTIVITIES);
	        if(packageInfo != null) {
	                ApplicationInfo appInfo = packageInfo.applicationInfo;
	                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
	                        appInfo.sourceDir = file.getPath();
	                        appInfo.publicSourceDir = file.getPath();
	                }               
	                Drawable icon = appInfo.loadIcon(m_context.getPackageManager());
	                bm= icon instanceof BitmapDrawable ? ((BitmapDrawable)icon).getBitmap() : null;
	        }
	        return bm;
	}
	
	/**
	 * Cuts the path at the first "?", takes everything from the last ".", cuts that at the first
	 * "%" or "/", and lowercases it. For example, "clip.MP4" gives ".mp4", and a path with no "."
	 * gives null.
	 */
	private String fileExt(String url) { 
		if (url.indexOf("?")>-1) {
			url=url.substring(0,url.indexOf("?"));
			}
		if (url.lastIndexOf(".") == -1)
			return null;
		else {
			String ext = url.substring(url.lastIndexOf("."));
			if (ext.indexOf("%")>-1) {
				ext=ext.substring(0,ext.indexOf("%"));
				}
			
			if (ext.indexOf("/")>-1) {
				ext=ext.substring(0,ext.indexOf("/"));
				}
			return ext.toLowerCase();
			}
		}
	
	/**
	 * Moves a tree by renaming files into newRootDir, recursing into subfolders and deleting a
	 * clashing file at the destination first. Because each step is guarded by result, no later
	 * rename, delete or recursion runs after the first failure. The method returns true only if
	 * every step succeeded, and the final delete of oldRootDir removes it only if it is empty by
	 * then.
	 */
	public boolean directoryMove(File oldRootDir, File newRootDir) {
	    File newDir;
	    boolean result = true;

	    if (!newRootDir.exists()) {
	        result = newRootDir.mkdirs();
	    }

	    if (result) {
	        for (File f : oldRootDir.listFiles()) {
	            if (f.isDirectory()) {
	                newDir = new File(newRootDir, f.getName());
	                if (result && directoryMove(f, newDir)) {
	                    result = true;
	                } else {
	                    result = false;
	                }
	            } else {
	                File newFile = new File(newRootDir, f.getName());
	                if (newFile.exists()) {
	                    if (result && newFile.delete()) {
	                        result = true;
	                    } else {
	                        result = false;
	                    }
	                }
	                if (result && f.renameTo(newFile)) {
	                    result = true;
	                } else {
	                    result = false;
	                }
	                // Media scanning goes through MyMediaScanner on API 19 and above;
	                // Restore_Folder sends the mount broadcast below 19.
	                if (sdkVersion > Build.VERSION_CODES.JELLY_BEAN_MR2) {
	                	new MyMediaScanner(m_context, newFile, null);
					}
	             }
	        }
	        oldRootDir.delete();
	    }
	    return result;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {			
		// Grid and list share this listener, so the adapter identity decides which one was
		// clicked.
		if(parent.getAdapter().equals(gridView.getAdapter())){		
			// Each grid position maps to the same type number, in the label order given to
			// GridAdapter.
			switch (position) {
			case 0:
				hint.setVisibility(View.VISIBLE);
				type=0;
				SetList(type);
				break;
			case 1:
				hint.setVisibility(View.VISIBLE);
				type=1;
				SetList(type);
				break;
			case 2:
				hint.setVisibility(View.VISIBLE);
				type=2;
				SetList(type);
				break;
			case 3:
				hint.setVisibility(View.VISIBLE);
				type=3;
				SetList(type);
				break;
			}
		}else{
			// In open mode the click opens the entry; otherwise it toggles that entry's selection.
			if(open_on_click){
			String name = m_subdirs.get(position).getfile_name();
			String mime_type=m_subdirs.get(position).getMime_type();
			// m_dir always names the folder being shown. For a file, it is put back to the parent
			// after the viewer launches. For a folder, it stays one level deeper.
			m_dir += "/" + name;
			File f= new File(m_dir);
			// Anything that is not a file is treated as a folder and relisted with the current
			// type from the deeper m_dir.
			if (!f.isFile()) {
				 updateDirectory();
			}else {
				if (mime_type!=null) {
					// show_locker is set true before leaving, and onActivityResult sets it false
					// again for request codes 2 and 7.
					m_context.getSharedPreferences("app_preference", Context.MODE_PRIVATE).edit().putBoolean("show_locker", true).commit();
					if(mime_type.contains("image")){
						MainActivity.ignoreLock=1;
						Intent i = new Intent(m_context,ImagePagerActivity.class);
						i.putStringArrayListExtra("image_list",image_file);
						// The index refers to image_file from the latest getDirectories call, so
						// the viewer opens at the clicked picture.
						i.putExtra("pos",image_file.indexOf(m_subdirs.get(position).getFile_path()));
						i.putExtra("from_where", "lockedfolder");
						startActivityForResult(i,7);
						m_dir = new File(m_dir).getParent();
					}else{
					Intent newIntent = new Intent(android.content.Intent.ACTION_VIEW);
					newIntent.setDataAndType(Uri.fromFile(f),m_subdirs.get(position).getMime_type());
					try {
						MainActivity.ignoreLock=1;
						startActivityForResult(newIntent, 2);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(m_context, e.getMessage(), Toast.LENGTH_LONG).show();
						}
					m_dir = new File(m_dir).getParent();
			}
			}else {
				Toast.makeText(m_context, "Unsupported File", Toast.LENGTH_LONG).show();
				m_dir = new File(m_dir).getParent();
			}
			}
		}else {				
			if(click_state.get(position)){
				click_state.set(position, false);
				}
			else{
				click_state.set(position, true);
				}
			fileAdapter.notifyDataSetChanged();
			// Clearing the last selection returns clicks to open mode.
			if (!click_state.contains(true)) open_on_click=true;
		}
		}
	}
	
	/**
	 * Always lists the root for the chosen type and attaches a new adapter over the fresh
	 * m_subdirs and click_state lists.
	 */
	private void SetList(int value){
		chooseDirectory(mainDirectory_path,value);
		listView.setVisibility(View.VISIBLE);  
		gridView.setVisibility(View.GONE);
		fileAdapter = new FilemanageAdapter(m_context, m_subdirs,click_state);
		listView.setAdapter(fileAdapter);  	 
		listView.setOnItemClickListener(this);  
		listView.setOnItemLongClickListener(this);
	}
	
	/**
	 * Refills both lists in place from m_dir and type, so the attached adapter updates, and every
	 * entry starts unselected again.
	 */
	private void updateDirectory() {
		m_subdirs.clear();
		click_state.clear();
		m_subdirs.addAll(getDirectories(m_dir,type));
		click_state.addAll(click_state_refer);
		fileAdapter.notifyDataSetChanged();
		}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 2:
			m_context.getSharedPreferences("app_preference", Context.MODE_PRIVATE).edit().putBoolean("show_locker", false).commit();
			MainActivity.ignoreLock=0;
		break;
		case 3:
			MainActivity.ignoreLock=0;
			break;
		case 7:
			m_context.getSharedPreferences("app_preference", Context.MODE_PRIVATE).edit().putBoolean("show_locker", false).commit();
			MainActivity.ignoreLock=0;
			unlock_file=true;
			// Relists the current folder on return from the image viewer.
			updateDirectory();
			break;
		}
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View v,int position, long id) {
		open_on_click=false;
		click_state.set(position, true);
		fileAdapter.notifyDataSetChanged(); 
		return true;
	}
	
	/**
	 * Copies a file or tree to targetLocation through a 1024-byte buffer, deleting each source
	 * file once it is copied and each source folder after its children. Restore_Folder uses it
	 * when renameTo fails, as it does between storage volumes. Failures to create a destination
	 * folder throw IOException to the caller.
	 */
	public void copyDirectory(File sourceLocation , File targetLocation)
		      throws IOException {

		        if (sourceLocation.isDirectory()) {
		            if (!targetLocation.exists() && !targetLocation.mkdirs()) {
		                throw new IOException("Cannot create dir " + targetLocation.getAbsolutePath());
		            }

		            String[] children = sourceLocation.list();
		            for (int i=0; i<children.length; i++) {
		                copyDirectory(new File(sourceLocation, children[i]),
		                 new File(targetLocation, children[i]));
		            }
		        } else {

		            // make sure the target's parent directory exists
		            File directory = targetLocation.getParentFile();
		            if (directory != null && !directory.exists() && !directory.mkdirs()) {
		                throw new IOException("Cannot create dir " + directory.getAbsolutePath());
		            }

		            InputStream in = new FileInputStream(sourceLocation);
		            OutputStream out = new FileOutputStream(targetLocation);

		            // Copy the bits from input stream to output stream
		            byte[] buf = new byte[1024];
		            int len;
		            while ((len = in.read(buf)) > 0) {
		                out.write(buf, 0, len);
		            }
		            in.close();
		            out.close();
		            sourceLocation.delete();
					if (sdkVersion > Build.VERSION_CODES.JELLY_BEAN_MR2) {
						new MyMediaScanner(m_context, targetLocation, null);
					}
		        }
		        // For a directory this runs after its children are copied and deleted, so it
		        // removes the emptied folder.
		        sourceLocation.delete();
		    }
	/**
	 * Deletes depth-first, because File.delete does not remove a non-empty directory.
	 */
	void DeleteRecursive(File fileOrDirectory) {
 	    if (fileOrDirectory.isDirectory())
 	        for (File child :  fileOrDirectory.listFiles())
 	            DeleteRecursive(child);
 	    fileOrDirectory.delete();
 	}
	
	/**
	 * Moves every selected entry into m_chosenDir behind a non-cancelable progress dialog, trying
	 * renameTo or directoryMove first and copyDirectory when that fails. sucess ends up holding
	 * the result for the last selected entry only.
	 */
	class Restore_Folder extends AsyncTask<Void, Void, Void>{
		Boolean sucess;
		@SuppressWarnings("deprecation")
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(m_context);
			pd.setMessage(getResources().getString(R.string.Restoring_Folders));
			pd.setIndeterminate(true);
			pd.setCancelable(false);
			pd.show();
		}
		
		@Override
		protected Void doInBackground(Void... params) {	
			 boolean state=false;			
			// The loop walks click_state by index and reads m_subdirs at the same index, so the
			// two lists must stay aligned for as long as the task runs.
			for (int i = 0; i < click_state.size(); i++) {
				if(click_state.get(i)){
					File file_to_move = new File(m_subdirs.get(i).getFile_path());
					if(file_to_move.isDirectory()){
						// The restored folder keeps its name under the chosen directory.
						File newDir = new File(m_chosenDir, file_to_move.getName());
	 	               	newDir.mkdirs();
			               state = directoryMove(file_to_move, newDir);
			               if(!state)
							try {
								copyDirectory(file_to_move, newDir);
							} catch (IOException e) {
								e.printStackTrace();
							}
			               if (sdkVersion > Build.VERSION_CODES.JELLY_BEAN_MR2) {
								new MyMediaScanner(m_context, newDir,null);
							}
					}else {
						File newFile = new File(m_chosenDir, file_to_move.getName());
						state = file_to_move.renameTo(newFile);
						if(!state)try {
							copyDirectory(file_to_move, newFile);
						} catch (IOException e) {
							e.printStackTrace();
						}
						if (sdkVersion > Build.VERSION_CODES.JELLY_BEAN_MR2) {
							new MyMediaScanner(m_context, newFile,null);
						}
					}
					// Below API 19 a media-mounted broadcast for external storage is sent after
					// each entry; from API 19 up the MyMediaScanner calls above are used.
					if (sdkVersion < Build.VERSION_CODES.KITKAT) {
						m_context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,Uri.parse("file://" + Environment.getExternalStorageDirectory())));
					} 	
					System.out.println("Rename Succedd>>>>>>>>>>"+state);
					sucess=state;
				}					
			}
			return null;
		}		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The listing is refreshed and both flags reset only while the dialog is still
			// showing.
			if (pd.isShowing()) {
				pd.dismiss();
				open_on_click=true;
				unlock_file=true;
				m_chosenDir="";
				updateDirectory();
			}
		}
	}
	
	/**
	 * Deletes every selected entry recursively behind a non-cancelable progress dialog, then
	 * leaves select mode and relists the folder.
	 */
	class Delete_Folder extends AsyncTask<Void, Void, Void>{
		@SuppressWarnings("deprecation")
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(m_context);
			pd.setMessage(getResources().getString(R.string.Deleting_Folder));
			pd.setIndeterminate(true);
			pd.setCancelable(false);
			pd.show();
		}		
		@Override
		protected Void doInBackground(Void... params) {					
			// Uses the same index pairing of click_state and m_subdirs as Restore_Folder.
			for (int i = 0; i < click_state.size(); i++) {
				if(click_state.get(i))DeleteRecursive(new File(m_subdirs.get(i).getFile_path()));			
			}
			return null;
		}		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (pd.isShowing()) {
				pd.dismiss();
				open_on_click=true;
				updateDirectory();
			}
		}
	}
	
	class RestoreConfirmListener implements android.content.DialogInterface.OnClickListener {
		
		public void onClick(DialogInterface dialog, int which) {
			
			// Opens the chooser at m_chosenDir, which is "" unless a previous choice could not be
			// written to.
			DirectoryChooserDialog directoryChooserDialog = new DirectoryChooserDialog(m_context,new ChosenDirectoryListener());
			directoryChooserDialog.setNewFolderEnabled(false);
			directoryChooserDialog.chooseDirectory(m_chosenDir);			
		}
			
	    class ChosenDirectoryListener implements DirectoryChooserDialog.ChosenDirectoryListener   {
	        @Override
	        public void onChosenDir(String chosenDir) 
	        {
	        	m_chosenDir = chosenDir;
	        	// A restore starts only for a writable destination; otherwise the user is told to
	        	// pick another place and nothing moves.
	        	if (new File(m_chosenDir).canWrite()) {
	        		Toast.makeText(m_context, "Restored to: " + chosenDir,Toast.LENGTH_LONG).show();
	        		new Restore_Folder().execute();
				}else {
					Toast.makeText(m_context, getResources().getString(R.string.change_loc),Toast.LENGTH_LONG).show();
				}				
	        }
	    }
	}
	
	class DeleteConfirmListener implements android.content.DialogInterface.OnClickListener {
		
		public void onClick(DialogInterface dialog, int which) {
			new Delete_Folder().execute();
		}
	}
	
	class RestoreCancelListener implements android.content.DialogInterface.OnClickListener {
		
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
		}
	}
	
	class DeleteCancelListener implements android.content.DialogInterface.OnClickListener {
		
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
		}
	}
	
	/**
	 * Handles going back. Below the root it steps m_dir up one level and relists, so "root/A/B"
	 * becomes "root/A". At the root with the list showing it returns to the grid and recounts. It
	 * returns "exit" only when already on the grid at the root.
	 */
	public String updateLockedFolder(){
		String s;
		if (!m_dir.equals(mainDirectory_path)){
			m_dir = new File(m_dir).getParent();
			updateDirectory();
			s="no exit";
		}else{
			if(listView.getVisibility()==View.VISIBLE){
				listView.setVisibility(View.GONE);
				hint.setVisibility(View.GONE);
				gridView.setVisibility(View.VISIBLE);
				GetCount();		
				s="no exit";
			}else s="exit";
		}
		return s;
	}
	
	/**
	 * Builds a micro video thumbnail for each entry in video_file in the background and stores it
	 * in the shared FileDetails object.
	 */
	@SuppressLint("NewApi") private class CreateVideoThumb extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			for(FileDetails fd:video_file){
				fd.setBm_thumb(ThumbnailUtils.createVideoThumbnail(fd.getFile_path(),  Thumbnails.MICRO_KIND));
				// Each publish lets onProgressUpdate redraw the list on the UI thread as each
				// thumbnail is ready.
				publishProgress();
			}
			return null;
		}
		
		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
			// fileAdapter is null until SetList has run, as it is when GetCount starts this task.
			if(fileAdapter!=null)fileAdapter.notifyDataSetChanged();
		}
		
	}
}
