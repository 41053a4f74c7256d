/*
 * Groups references to a list row's file-name text and image views.
 */
package com.ixdatro.hidefile;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder1
{
	TextView tv_filename;
	ImageView iv;
}
