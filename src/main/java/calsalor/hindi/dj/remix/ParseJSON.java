/*
 * Parses a reply of the form feed.entry[] into three arrays indexed by entry. Each entry's
 * title.$t becomes the title, and its content.$t fills both links and contents. The arrays are
 * static, so the latest parse overwrites them for every instance and every reader. A caller builds
 * the object with the reply text and must call parseJSON before reading the arrays.
 */
package calsalor.hindi.dj.remix;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseJSON {

    public static String[] titles;
    public static String[] links;
    public static String[] contents;
    public static final String KEY_FEED = "feed";
    public static final String KEY_THUMBNAIL = "media$thumbnail";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_TITLE = "title";

    private JSONArray blog_feed = null;
    private String json;

    public ParseJSON(String json){
        this.json = json;
    }

    protected void parseJSON(){
        // A reply that is not the feed leaves titles null, not the last parse's entries.
        titles = null;
        try {
            JSONObject jsonObj = new JSONObject(json);
            JSONObject jsonObj2 = jsonObj.getJSONObject(KEY_FEED);

            blog_feed = jsonObj2.getJSONArray("entry");
            titles = new String[blog_feed.length()];
            links = new String[blog_feed.length()];
            contents = new String[blog_feed.length()];
            for(int i=0;i<blog_feed.length();i++){
                JSONObject jo = blog_feed.getJSONObject(i);
                titles[i] = jo.getJSONObject(KEY_TITLE).getString("$t");
                // links and contents receive the same content.$t string.
                links[i] = jo.getJSONObject(KEY_CONTENT).getString("$t");
                contents[i] = jo.getJSONObject(KEY_CONTENT).getString("$t");
            }
        } catch (JSONException e) {
            // A bad reply is only logged. titles stays null, or keeps null entries from the entry
            // that failed onward.
            e.printStackTrace();
        }
    }
}
