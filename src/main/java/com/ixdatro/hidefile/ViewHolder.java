/*
 * Groups references to one list row's views: file name, size and date-time text, an image and a
 * container layout.
 */
package com.ixdatro.hidefile;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ViewHolder
{
    TextView  tv_filename;
    TextView tv_item_size;
    TextView tv_date_time;
    ImageView iv;
    RelativeLayout rl;
}
