/*
 * Base for the app's Robolectric tests, giving each test a freshly reset device stub with mounted
 * storage. Files and folders made through file() are recorded in order and deleted in reverse
 * after the test, so a test leaves nothing behind on the shared file system. The static helpers
 * drive screens the way a tester would: they press buttons by their text, read the next started
 * activity and the latest toast, fire surface callbacks, and run the main looper while background
 * work finishes. results() checks the fail, success and menu buttons that every test screen
 * shares.
 */
package com.android.avantis.FuntionalTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.android.avantis.common.APP;
import com.android.avantis.common.CameraManager;
import com.android.avantis.stubs.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

/** The device as a test finds it: storage mounted, device memory empty, nothing under /mnt of its own. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * The menu reads its server address from this file. Tests that need the menu to stay open
     * write it first.
     */
    static final String KEY_FILE = "/mnt/ext_sd/rhdwkddidtksxnf554.apk";

    /**
     * Holds every file and folder made by file(), in creation order, so cleanup can undo them in
     * reverse.
     */
    private final List<File> made = new ArrayList<>();

    @Before
    public void freshDevice() {
        Device.reset();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void removeWhatWasMade() {
        // Deleting in reverse removes files before the folders that hold them, since File.delete
        // does not remove a folder that still has contents.
        for (int i = made.size() - 1; i >= 0; i--)
            made.get(i).delete();
        made.clear();
    }

    /** Writes a file, making the folders it needs; all are removed after the test. */
    File file(String path, String text) throws IOException {
        File file = new File(path);
        List<File> dirs = new ArrayList<>();
        // Walks up until an existing folder is reached, adding each missing one at the front, so
        // the outermost is made first. For /mnt/ext_sd/a/b.txt with only /mnt present, the list is
        // /mnt/ext_sd, then /mnt/ext_sd/a.
        for (File dir = file.getParentFile(); !dir.exists(); dir = dir.getParentFile())
            dirs.add(0, dir);
        for (File dir : dirs) {
            // A folder that cannot be made fails the test at once, instead of failing later at the
            // write.
            assertTrue(dir.mkdir());
            made.add(dir);
        }
        Files.write(file.toPath(), text.getBytes());
        made.add(file);
        return file;
    }

    ActivityController<FuntionalTest> menu() {
        return Robolectric.buildActivity(FuntionalTest.class).setup();
    }

    /** Runs the main looper until done, while background tasks go on; 10 s at most. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 400 rounds of 25 ms give the 10 s limit. Idling between sleeps lets results posted from
        // background threads reach the screen.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String string(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Presses the button that shows this text. */
    static void press(Activity activity, int text) {
        ArrayList<View> found = new ArrayList<>();
        // Only views currently shown are searched, and the first match is clicked; get(0) throws
        // if nothing shows the text.
        activity.getWindow().getDecorView().findViewsWithText(found, string(text), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /** On fresh screens: fail records 0, success 1, menu leaves the result; each opens the menu. */
    static void results(Supplier<? extends Activity> screen, IntSupplier result) {
        APP.TEST_STATE = APP.MENUAL_TEST;
        // Order matters. The menu step expects SUCCESS because it must leave the result that the
        // success step before it recorded.
        int[][] steps = {{R.string.fail, APP.FAIL}, {R.string.seccess, APP.SUCCESS}, {R.string.go_menu, APP.SUCCESS}};
        for (int[] step : steps) {
            Activity activity = screen.get();
            // Drains the intents the screen started while opening, such as a guide or an external
            // tool, so the check after the press sees only the menu.
            while (next(activity) != null)
                ;
            press(activity, step[0]);
            assertEquals(step[1], result.getAsInt());
            assertEquals(FuntionalTest.class.getName(), next(activity).getComponent().getClassName());
        }
    }

    /** A back camera (0) and one facing the user (1). */
    static void cameras() {
        // The facing constants double as camera ids: back is 0 and front is 1. openDriver(front)
        // is therefore expected to pick id 1.
        for (int facing : new int[] {Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            ShadowCamera.addCameraInfo(facing, info);
        }
    }

    /** Creates or destroys the preview surface as the window does. */
    static void surface(SurfaceView view, boolean created) {
        // Robolectric makes no real surface, so the registered callbacks are called directly on
        // the fake holder.
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(view)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            if (created)
                callback.surfaceCreated(holder);
            else
                callback.surfaceDestroyed(holder);
        }
    }

    /** The camera that CameraManager holds open, or null. */
    static Camera camera() throws Exception {
        // The field is private, so it is read by reflection; it is null after closeDriver.
        Field camera = CameraManager.class.getDeclaredField("camera");
        camera.setAccessible(true);
        return (Camera) camera.get(CameraManager.get());
    }
}
