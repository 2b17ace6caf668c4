/*
 * Runs the app end to end as a test that only captures screens. It follows each activity the app
 * starts, one hop at a time, and idles each one before drawing its decor view to a numbered PNG.
 * The weather stub server is started first, and the run points the app at it through system
 * properties. The server is stopped in a finally block whatever happens. Test apps, location
 * permissions and a GPS fix are set up only after the start chain, right before Launcher is built.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import com.android.launcher3.Launcher;
import com.android.launcher3.settings.ui.SplashActivity;
import com.mag.metalauncher.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import testutil.TestApps;
import weatherserver.WeatherStubServer;

/**
 * The README's start: runs the app as Android would under Robolectric. It launches SplashActivity and
 * follows every activity it starts (tapping the setup wizard's button as a new user does), then starts
 * the launcher (HOME) on a device with a few apps and a location, and saves a PNG of each screen under
 * target/screens. The weather stand-in server from stubs/ answers the weather calls on this machine.
 * Run: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AppStart {

    /**
     * Relative path, resolved against the working directory of the test run.
     */
    private final File out = new File("target/screens");
    /**
     * Incremented once per saved screen, which keeps the files in the order they were opened.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        // Port 0 lets the system pick a free port; the real port is read back from the server's
        // address.
        HttpServer server = WeatherStubServer.start(0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("weather.api.url", base + "/data/2.5/onecall");
        System.setProperty("weather.ip.url", base + "/json");
        out.mkdirs();
        Application app = RuntimeEnvironment.getApplication();
        try {
            Activity activity = open(Robolectric.buildActivity(SplashActivity.class).setup().get());
            // At most 8 hops. The chain stops when nothing was started, the intent has no
            // component, or the component belongs to another package.
            for (int i = 0; i < 8 && activity != null; i++) {
                if (activity.findViewById(R.id.btn_setup_done) != null) {
                    System.out.println("  tapping the setup wizard's button");
                    activity.findViewById(R.id.btn_setup_done).performClick();
                }
                // getNextStartedActivity removes the intent it returns, so each started activity
                // is followed once.
                Intent next = shadowOf(app).getNextStartedActivity();
                if (next == null || next.getComponent() == null
                        || !app.getPackageName().equals(next.getComponent().getPackageName())) {
                    break;
                }
                // asSubclass throws ClassCastException if the named class is not an Activity.
                activity = open(Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                        .setup().get());
            }

            TestApps.install("com.example.mail", "Mail", ApplicationInfo.CATEGORY_PRODUCTIVITY);
            TestApps.install("com.example.chat", "Chat", ApplicationInfo.CATEGORY_SOCIAL);
            TestApps.install("com.example.photos", "Photos", ApplicationInfo.CATEGORY_IMAGE);
            TestApps.install("com.example.racer", "Racer", ApplicationInfo.CATEGORY_GAME);
            // Permissions and the simulated fix are set up before Launcher is built, so they are
            // already in place when it starts.
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION);
            Location here = new Location(LocationManager.GPS_PROVIDER);
            here.setLatitude(48.85);
            here.setLongitude(2.35);
            // Stamped with the current time, so the fix counts as recent.
            here.setTime(System.currentTimeMillis());
            LocationManager lm = app.getSystemService(LocationManager.class);
            shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            shadowOf(lm).simulateLocation(here);
            open(Robolectric.buildActivity(Launcher.class).setup().get());
        } finally {
            server.stop(0);
        }
    }

    /** Lets the activity run for a while (network answers, splash delays), saves its screen, says what opened. */
    private Activity open(Activity activity) throws Exception {
        // 40 rounds of 100 ms looper time plus a 25 ms sleep. That gives 4 s of looper time and
        // about 1 s of real time for other threads.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
        View root = activity.getWindow().getDecorView();
        // Math.max(1, …) avoids the IllegalArgumentException createBitmap throws when the view has
        // zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // For example, the third screen, from Launcher, becomes 03-Launcher.png.
        File png = new File(out, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
        try (FileOutputStream stream = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("opened " + activity.getClass().getName() + " -> " + png.getPath());
        return activity;
    }
}
