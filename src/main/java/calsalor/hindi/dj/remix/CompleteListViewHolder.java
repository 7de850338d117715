/*
 * Caches the four row views, found once when a row is inflated, so that recycled rows skip
 * repeated lookups. The adapter stores it as the row's tag.
 */
package calsalor.hindi.dj.remix;

import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

class CompleteListViewHolder {

    public TextView     mlistTitle;
    public TextView     mlistCnt;
    public TextView     plistCnt;
    public NetworkImageView imgList;

    public CompleteListViewHolder(View base)
    {
        this.mlistTitle = base.findViewById(R.id.listTitle);
        this.mlistCnt   = base.findViewById(R.id.listCnt);
        // listPO is filled with the title2 value, not a count.
        this.plistCnt   = base.findViewById(R.id.listPO);
        this.imgList    = base.findViewById(R.id.imageView1);
    }
}
