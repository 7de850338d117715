/*
 * Shows one category's entries, kept in a local SQLite table and refreshed from a JSON feed.
 * onCreate creates the table, loads the stored rows newest first into four parallel lists and
 * binds them to CompleteListAdapter. loadData then fetches the feed with Volley on start, on each
 * swipe and every two minutes. showJSON walks the parsed entries: it inserts or updates flagged
 * ones, deletes the rest from both the table and the lists, then refreshes the adapter. Tapping a
 * row opens Main22Activity with the values that row shows.
 */
package calsalor.hindi.dj.remix;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.NotificationCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;

public class Main2Activity extends AppCompatActivity {

    String category, app_title;
    private ListView listView;
    /**
     * mItems, cItems, pItems and tItems are parallel, holding the title, link, row id and title2
     * of row i. Every add or remove must touch all four to keep them aligned.
     */
    private List<String> mItems;
    private List<String> cItems;
    private List<String> tItems;
    private List<String> pItems;

    private CompleteListAdapter mListAdapter;

    private SQLiteDatabase db;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * max_id holds the id of the newest stored row, or 0 when there is none, and it decides
     * whether a load error shows a toast. notif_cnt counts inserts since this screen started.
     */
    int max_id = 0,notif_cnt=0;
    String data_1[] = new String[0]	;
    Notification myNotification;
    private static final int MY_NOTIFICATION_ID = 1;
    NotificationManager notificationManager;
    private final Handler syncHandler = new Handler();
    private RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The launching intent must carry extras with category and app_title; with no extras,
        // getExtras returns null.
        Bundle extras = getIntent().getExtras();
        category = extras.getString("category");
        app_title = extras.getString("app_title");

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(app_title);

        String mystring=getResources().getString(R.string.url);
        // Only a false argument touches mSwipeRefreshLayout, which is still unassigned at this
        // point; passing true leaves everything unchanged.
        setRefreshActionButtonState(true);
        createDatabase();
        // A category "news" gives the base url followed by /news/?alt=json&max-results=100, which
        // asks for at most 100 entries.
        final String url = mystring+"/" + category + "/?alt=json&max-results=100";
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.green, R.color.blue, R.color.red);
        // post runs the first load after onCreate has returned, so the lists and adapter that
        // showJSON updates already exist, and the spinner shows while it runs.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
                loadData(url, category);

            }
        });
        // A swipe starts the same load. The layout shows its own spinner, which showJSON or the
        // error listener turns off.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(url, category);

            }
        });

        listView = (ListView)findViewById(R.id.listView);
        mItems = new ArrayList<String>();
        cItems = new ArrayList<String>();
        pItems = new ArrayList<String>();
        tItems = new ArrayList<String>();

        // createDatabase's handle is closed before this one takes its place.
        db.close();
        db=openOrCreateDatabase("PersonDB", Context.MODE_PRIVATE, null);
        // Rows arrive in ascending id order and each is inserted at index 0, so the lists end
        // newest first and max_id ends at the highest id. For example, ids 3, 5, 9 give the order
        // 9, 5, 3 and max_id 9.
        Cursor c=db.rawQuery("SELECT title,content,read_stat,id,link,title2 FROM master_data_one where category=? ORDER BY id ASC", new String[]{String.valueOf(category)});

        if (c.moveToFirst()) {
            do {
                max_id = Integer.parseInt(c.getString(3));
                mItems.add(0,String.valueOf(c.getString(0)));
                cItems.add(0,String.valueOf(c.getString(4)));
                pItems.add(0,String.valueOf(c.getString(3)));
                tItems.add(0,String.valueOf(c.getString(5)));
            } while (c.moveToNext());
        }
        c.close();

        mListAdapter = new CompleteListAdapter(this, mItems,cItems,pItems,tItems);
        listView.setAdapter(mListAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, final View view,int position, long id1) {
                // The values are read back from the tapped row's views. listCnt holds the video id
                // part of the link, and listPO holds title2, which is passed on as movie.
                TextView textView2 = view.findViewById(R.id.listTitle);
                String title = textView2.getText().toString();

                TextView textView = view.findViewById(R.id.listCnt);
                String y_url = textView.getText().toString();

                TextView textView3 = view.findViewById(R.id.listPO);
                String movie = textView3.getText().toString();

                Intent newActivity_web = new Intent(Main2Activity.this,Main22Activity.class);
                newActivity_web.putExtra("app_title", "" + app_title);
                newActivity_web.putExtra("title", "" + title);
                newActivity_web.putExtra("y_url", "" + y_url);
                newActivity_web.putExtra("movie", "" + movie);
                startActivity(newActivity_web);
            }
        });
        // Periodic syncing starts only here, and the first timed sync runs two minutes after
        // onCreate.
        syncfun(url, category);
    }

    private void syncfun(final String url,final String category)
    {
        // Reschedules itself every 120000 ms (2 minutes) after each load, until the screen is
        // destroyed.
        syncHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                loadData(url,category);
                syncfun(url,category);
            }
        }, 120000);
    }
    /**
     * This only stops the swipe spinner. Starting it is left to the post in onCreate and to the
     * swipe gesture itself.
     */
    public void setRefreshActionButtonState(final boolean refreshing) {
        if (!refreshing) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    private void loadData(final String url,final String category)
    {
        // One queue serves every load of this screen; onDestroy cancels its requests and stops it.
        if (queue == null) {
            queue = Volley.newRequestQueue(this);
        }
        StringRequest stringRequest = new StringRequest(Request.Method.GET,url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        showJSON(response,category);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A failed load stops the spinner. The toast appears only while max_id is
                        // still 0, that is, when no row was stored or inserted, so a list that
                        // already has entries fails silently.
                        setRefreshActionButtonState(false);
                        if(max_id == 0 )
                        {
                            Toast.makeText(getApplicationContext(), "Network Connection Error", Toast.LENGTH_LONG).show();
                        }
                    }
                });

        // The tag lets onDestroy's cancelAll(this) drop this request so that its listeners never
        // run.
        stringRequest.setTag(this);
        queue.add(stringRequest);
    }
    private void showJSON(String json, String category){
        try {

            ParseJSON pj = new ParseJSON(json);
            pj.parseJSON();
            // Entries are walked last to first because each insert goes to index 0. New feed
            // entries A, B, C are inserted as C, then B, then A, which leaves A on top in feed
            // order.
            for (int i = pj.titles.length - 1 ; i >= 0; --i) {
                // The content holds ":~~:"-separated fields: value, a "Y" flag, and title2. An
                // entry without the fields that its flag needs is skipped.
                String[] separated = pj.contents[i].split(":~~:");
                if (separated.length < 2 || (separated[1].equals("Y") && separated.length < 3)) {
                    continue;
                }
                // A "Y" entry is inserted, or updated if its title already exists in this
                // category. Any other flag removes that title from the table and from all four
                // lists.
                if(separated[1].equals("Y")) {
                    insertIntoDB(pj.titles[i],pj.links[i],separated[0],category,separated[2]);
                }
                else {
                    deleteIntoDB(pj.titles[i],category);
                    int pos = mItems.indexOf(pj.titles[i]);
                    if (pos >= 0) {
                        mItems.remove(pos);
                        cItems.remove(pos);
                        pItems.remove(pos);
                        tItems.remove(pos);
                    }
                }
            }
            mListAdapter.notifyDataSetChanged();
        } catch (NullPointerException e) {
            Toast.makeText(getApplicationContext(), "Network Connection Error", Toast.LENGTH_LONG).show();
        }
        // This runs after both success and a caught parse failure, so the spinner stops either
        // way.
        setRefreshActionButtonState(false);
    }

    protected void deleteIntoDB(String v,String c) {
        // Removes every row with this title and category; if nothing matches, nothing is removed.
        SQLiteStatement stmt = db.compileStatement("Delete from master_data_one WHERE title = ? and category= ?");
        stmt.bindString(1, v);
        stmt.bindString(2, c);
        stmt.executeUpdateDelete();
    }
    protected void createDatabase()
    {
        // Opens or creates the private PersonDB file and makes sure master_data_one exists.
        // onCreate then replaces this handle with a fresh one.
        db=openOrCreateDatabase("PersonDB", Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS master_data_one(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, title VARCHAR,title2 VARCHAR,link VARCHAR,content TEXT,read_stat CHAR(1),category VARCHAR);");
    }
    protected void insertIntoDB(String v,String l,String c,String ct,String t2) {

        // A title's presence is checked per category, so the same title may be stored once in each
        // category.
        String query = "Select count(*) from master_data_one where title = ? and category = ?";
        SQLiteStatement statement = db.compileStatement(query);
        statement.bindString(1, v);
        statement.bindString(2, ct);
        long s = statement.simpleQueryForLong();
        if(s <= 0 ) {
            SQLiteStatement stmt = db.compileStatement("INSERT INTO master_data_one (title,link,content,read_stat,category,title2) VALUES (?,?,?,?,?,?)");

            stmt.bindString(1, v);
            stmt.bindString(2, l);
            stmt.bindString(3, c);
            stmt.bindString(4, "N");
            stmt.bindString(5, ct);
            stmt.bindString(6, t2);
            // executeInsert returns the new row id. With AUTOINCREMENT that id is higher than any
            // earlier one, so it becomes max_id and the row goes to the top of the lists.
            long rowId = stmt.executeInsert();

            max_id = (int) rowId;
            mItems.add(0,String.valueOf(v));
            cItems.add(0,String.valueOf(l));
            pItems.add(0,String.valueOf(max_id));
            tItems.add(0,String.valueOf(t2));
            notif_cnt = notif_cnt+1;
            // notif_cnt is 1 only for the first insert during this screen's life, so a batch of
            // new entries gives a single notification carrying the first inserted title.
            if(notif_cnt < 2 ) {
                sendNotification(v, notif_cnt);
            }
        }
        else{
            // The existing row is found by title in mItems, and its link and title2 are replaced
            // in memory. The table row gets the new content, title2 and link.
            int retVal = mItems.indexOf(v);
            cItems.set(retVal, l);
            tItems.set(retVal, t2);
            SQLiteStatement stmt = db.compileStatement("Update master_data_one SET content = ?,title2 = ?,link = ? WHERE title = ? and category = ?");
            stmt.bindString(1, c);
            stmt.bindString(2, t2);
            stmt.bindString(3, l);
            stmt.bindString(4, v);
            stmt.bindString(5, ct);
            stmt.executeUpdateDelete();
        }
    }
    public void  sendNotification(String title,int cnt) {
        // Tapping the notification opens MainActivity, and auto-cancel removes the notification on
        // tap.
        Intent myIntent = new Intent(this,
                MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                0, myIntent,
                Intent.FLAG_ACTIVITY_NEW_TASK);

        myNotification = new NotificationCompat.Builder(this)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(title)
                .setTicker(getResources().getString(R.string.app_name))
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setAutoCancel(true)
                .setSmallIcon(R.mipmap.ic_launcher)
                .build();

        // insertIntoDB passes cnt 1, so the id is 2. Later notifications posted with the same id
        // replace the earlier one instead of stacking.
        int notification_id = cnt+1;
        notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(notification_id, myNotification);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId())
        {
            // The up arrow enabled in onCreate finishes this screen.
            case android.R.id.home:
                finish();
                result=true;
                break;

            default:
                result=super.onOptionsItemSelected(item);
        }
        return result;
    }
    @Override
    public void onDestroy() {
        // A null token removes every pending sync runnable. Requests are cancelled before db is
        // closed, so no response callback reaches the closed database.
        syncHandler.removeCallbacksAndMessages(null);
        if (queue != null) {
            queue.cancelAll(this);
            queue.stop();
        }
        db.close();
        super.onDestroy();
    }
}
