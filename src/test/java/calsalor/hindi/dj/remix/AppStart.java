package calsalor.hindi.dj.remix;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;

/**
 * The app's start here: runs it in Robolectric, its host, the way a phone's launcher does, against the
 * feed stand-in in stubs/, and prints what each screen shows. Not a test; see the README.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void run() throws Exception {
        HttpServer feed = FeedServer.start(FeedServer.PORT, Paths.get("stubs/feed.txt"));
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("[" + launcher.getSupportActionBar().getTitle() + "] categories: "
                + AppTest.rows(launcher, android.R.id.text1));

        Main2Activity list = AppTest.open(launcher, 0);
        System.out.println("[" + list.getSupportActionBar().getTitle() + "] titles: "
                + AppTest.rows(list, R.id.listTitle) + ", second titles: " + AppTest.rows(list, R.id.listPO));

        Main22Activity video = Robolectric.buildActivity(Main22Activity.class, AppTest.tap(list, 0)).setup().get();
        System.out.println("[" + video.getSupportActionBar().getTitle() + "] " + text(video, R.id.title)
                + " / " + text(video, R.id.movie) + " / " + text(video, R.id.y_url));
        video.findViewById(R.id.play).performClick();
        Intent play = shadowOf(video).getNextStartedActivity();
        System.out.println("Play sends: " + play.getAction() + " " + play.getData());
        feed.stop(0);
    }

    private static String text(Main22Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
