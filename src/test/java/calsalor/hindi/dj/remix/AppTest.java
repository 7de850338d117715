package calsalor.hindi.dj.remix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private Path feed;
    private HttpServer server;

    @Before
    public void startFeed() throws Exception {
        feed = tmp.newFile().toPath();
        server = FeedServer.start(FeedServer.PORT, feed);
    }

    @After
    public void stopFeed() {
        server.stop(0);
    }

    private void posts(String... lines) throws Exception {
        Files.write(feed, Arrays.asList(lines));
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Taps a list's row as the user does, and returns the intent that the tap starts. */
    static Intent tap(Activity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.listView);
        shadowOf(Looper.getMainLooper()).idle();
        list.performItemClick(list.getChildAt(position), position, position);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** From the launcher, opens the category at that position and waits for its feed. */
    static Main2Activity open(int position) throws InterruptedException {
        return open(Robolectric.buildActivity(MainActivity.class).setup().get(), position);
    }

    static Main2Activity open(Activity launcher, int position) throws InterruptedException {
        Main2Activity screen = Robolectric.buildActivity(Main2Activity.class, tap(launcher, position)).setup().get();
        SwipeRefreshLayout spinner = (SwipeRefreshLayout) screen.findViewById(R.id.activity_main_swipe_refresh_layout);
        await(() -> !spinner.isRefreshing());
        return screen;
    }

    static List<String> rows(Activity screen, int id) {
        ListView list = (ListView) screen.findViewById(R.id.listView);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    private static void refresh(Main2Activity screen) throws Exception {
        SwipeRefreshLayout spinner = (SwipeRefreshLayout) screen.findViewById(R.id.activity_main_swipe_refresh_layout);
        spinner.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(spinner, "mListener")).onRefresh();
        await(() -> !spinner.isRefreshing());
    }

    @Test
    public void launcherListsCategoriesAndOpensOne() {
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Hindi DJ Remix", launcher.getSupportActionBar().getTitle());
        assertEquals(3, ((ListView) launcher.findViewById(R.id.listView)).getCount());
        Intent intent = tap(launcher, 1);
        assertEquals(Main2Activity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Punjabi", intent.getStringExtra("category"));
        assertEquals("Punjabi", intent.getStringExtra("app_title"));
    }

    @Test
    public void categoryShowsCachedRowsNewestFirstWithoutToastWhenOffline() throws Exception {
        posts("Bollywood\tOld\tid1:~~:Y:~~:Film one", "Bollywood\tNew\tid2:~~:Y:~~:Film two");
        open(0).finish();
        server.stop(0);
        Main2Activity screen = open(0);
        assertEquals("Bollywood", screen.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("New", "Old"), rows(screen, R.id.listTitle));
        assertEquals(Arrays.asList("Film two", "Film one"), rows(screen, R.id.listPO));
        ListView list = (ListView) screen.findViewById(R.id.listView);
        View image = list.getChildAt(0).findViewById(R.id.imageView1);
        assertEquals("https://img.youtube.com/vi/id2/default.jpg", ReflectionHelpers.getField(image, "mUrl"));
        assertNull(ShadowToast.getLatestToast());
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void loadsStoreUpdateAndDeleteByTitleWithinTheCategory() throws Exception {
        posts("Bollywood\tA\ta:~~:Y:~~:A one", "Bollywood\tB\tb:~~:Y:~~:B one",
                "Bollywood\tC\tc:~~:N:~~:C one", "Punjabi\tB\tp:~~:Y:~~:Other", "Bollywood\tE\te:~~:Y");
        Main2Activity screen = open(0);
        assertEquals(Arrays.asList("B", "A"), rows(screen, R.id.listTitle));
        posts("Bollywood\tA\ta:~~:Y:~~:A two", "Bollywood\tB\tb:~~:N:~~:B one", "Bollywood\tD\td:~~:Y:~~:D one");
        refresh(screen);
        assertEquals(Arrays.asList("D", "A"), rows(screen, R.id.listTitle));
        assertEquals(Arrays.asList("D one", "A two"), rows(screen, R.id.listPO));
        assertEquals(Arrays.asList("d", "a"), rows(screen, R.id.listCnt));
        assertEquals(2, screen.openOrCreateDatabase("PersonDB", Context.MODE_PRIVATE, null)
                .rawQuery("SELECT id FROM master_data_one WHERE category = ?", new String[]{"Bollywood"}).getCount());
    }

    @Test
    public void feedIsLoadedAgainEveryTwoMinutes() throws Exception {
        posts("Bollywood\tA\ta:~~:Y:~~:A one");
        Main2Activity screen = open(0);
        posts("Bollywood\tA\ta:~~:Y:~~:A one", "Bollywood\tB\tb:~~:Y:~~:B one");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        await(() -> rows(screen, R.id.listTitle).size() == 2);
        assertEquals(Arrays.asList("B", "A"), rows(screen, R.id.listTitle));
    }

    @Test
    public void failuresWithNothingCachedSayNetworkConnectionError() throws Exception {
        server.stop(0);
        open(0);
        assertEquals("Network Connection Error", ShadowToast.getTextOfLatestToast());

        // A reply that is not the feed, after another category's feed was parsed.
        ShadowToast.reset();
        server = FeedServer.start(FeedServer.PORT, feed);
        posts("Bollywood\tA\ta:~~:Y:~~:A one");
        open(0);
        assertNull(ShadowToast.getLatestToast());
        server.stop(0);
        server = HttpServer.create(new InetSocketAddress("localhost", FeedServer.PORT), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 9);
            exchange.getResponseBody().write("<html/>\r\n".getBytes());
            exchange.close();
        });
        server.start();
        Main2Activity screen = open(1);
        assertEquals("Network Connection Error", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(screen, R.id.listTitle).size());
    }

    @Test
    public void onlyTheFirstNewRowPostsANotificationThatOpensTheLauncher() throws Exception {
        posts("Bollywood\tOld\ta:~~:Y:~~:A one", "Bollywood\tNew\tb:~~:Y:~~:B one");
        Main2Activity screen = open(0);
        posts("Bollywood\tOld\ta:~~:Y:~~:A one", "Bollywood\tNew\tb:~~:Y:~~:B one", "Bollywood\tNewer\tc:~~:Y:~~:C");
        refresh(screen);
        NotificationManager manager = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Hindi DJ Remix", posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Old", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent opens = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void rowOpensTheVideoAndPlayHandsItOn() throws Exception {
        posts("Bollywood\tSong\tvid42:~~:Y:~~:Film");
        Intent intent = tap(open(0), 0);
        Main22Activity video = Robolectric.buildActivity(Main22Activity.class, intent).setup().get();
        assertEquals("Bollywood", video.getSupportActionBar().getTitle());
        assertEquals("Song", ((TextView) video.findViewById(R.id.title)).getText().toString());
        assertEquals("Film", ((TextView) video.findViewById(R.id.movie)).getText().toString());
        video.findViewById(R.id.play).performClick();
        assertEquals(Uri.parse("vnd.youtube:vid42"), shadowOf(video).getNextStartedActivity().getData());

        // Where no app takes vnd.youtube, the web page opens.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=vid42"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        video.findViewById(R.id.play).performClick();
        assertEquals(web.getData(), shadowOf(video).getNextStartedActivity().getData());
        shadowOf(video).clickMenuItem(android.R.id.home);
        assertTrue(video.isFinishing());
    }
}
