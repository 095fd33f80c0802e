package com.lorveno.ledbeadstudio;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lorveno.ledbeadstudio.asset_library.CloudAssetClient;
import com.lorveno.ledbeadstudio.standin.BeadPadStandIn;
import com.lorveno.ledbeadstudio.standin.CloudAssetServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start example: the host's part only. Robolectric launches the app's launcher activity the
 * way Android would, with the stand-ins from stubs/ (a BeadPad in range, the cloud asset server on
 * this machine) and the permissions a user grants, then saves a screenshot of the opening screen
 * as target/start-screen.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CloudAssetServer server = CloudAssetServer.start(0);
        CloudAssetClient.setBaseUrl(app, "http://127.0.0.1:" + server.port() + "/");
        BeadPadStandIn pad = BeadPadStandIn.install("BeadPad52");
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            ShadowLooper.idleMainLooper();
            View root = activity.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            Bitmap screen = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(screen));
            File png = new File("target/start-screen.png");
            try (OutputStream out = new FileOutputStream(png)) {
                screen.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Opening screen saved to " + png.getAbsolutePath());
        } finally {
            pad.uninstall();
            server.stop();
        }
    }
}
