/*
 * Supplies rows to a ListView from three parallel string lists holding titles, links and title2
 * values, where index i of each belongs to the same row. getView reuses a recycled row when one is
 * given, reading its CompleteListViewHolder from the view's tag; otherwise it inflates list_layout
 * and attaches a new holder. Each row shows the title, the title2 value, and the part of the link
 * before the first ":~~:" separator. That part also serves as the YouTube video id for the
 * thumbnail that Volley's NetworkImageView loads.
 */
package calsalor.hindi.dj.remix;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

public class CompleteListAdapter extends BaseAdapter {

	private Activity mContext;
	private ImageLoader imageLoader,imgLoader;
    private Context ctx;
	private NetworkImageView imageView;
	private LayoutInflater mLayoutInflater = null;

	private List<String> mList;
    private List<String> tList ;
    private List<String> cList ;

    /**
     * The lists are kept by reference, so the caller's later edits show up after
     * notifyDataSetChanged. Every list must be at least as long as list, because getView indexes
     * all of them by the same position.
     */
    public CompleteListAdapter(Activity context, List<String> list,List<String> clist,List<String> plist,List<String> tList) {
		this.mContext     = context;
		this.mList        = list;
        this.cList        = clist;
        this.tList        = tList;
		this.mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int pos) {
		return mList.get(pos);
	}

	@Override
	public long getItemId(int position) {
		// A row's id is simply its position in the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;
        CompleteListViewHolder viewHolder = null;

        if(convertView==null)
        {
            LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.list_layout, null);
            viewHolder = new CompleteListViewHolder(v);
            v.setTag(viewHolder);
        }
        else
        {
            viewHolder = (CompleteListViewHolder)v.getTag();
        }
        viewHolder.mlistTitle.setText(mList.get(position));

        viewHolder.plistCnt.setText(tList.get(position));
        String img_url = cList.get(position);
        // For example, a link "abc:~~:Y:~~:Song" gives separated[0] = "abc". A link with no
        // separator leaves the whole trimmed string in separated[0].
        String[] separated = img_url.trim().split(":~~:");

        String img_url_nw = "https://img.youtube.com/vi/"+separated[0]+"/default.jpg";

        viewHolder.mlistCnt.setText(separated[0]);

        // The loader comes from the CustomVolleyRequest instance for the parent's context and is
        // fetched again on each bind.
        imageLoader=CustomVolleyRequest.getInstance(parent.getContext()).getImageLoader();

        // The default image shows while the thumbnail loads, and the alert icon replaces it if the
        // load fails.
        viewHolder.imgList.setDefaultImageResId(R.drawable.notice);
        viewHolder.imgList.setErrorImageResId(android.R.drawable.ic_dialog_alert);
        viewHolder.imgList.setImageUrl(img_url_nw, imageLoader);

        return v;
	}

}
