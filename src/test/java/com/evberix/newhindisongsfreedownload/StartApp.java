package com.evberix.newhindisongsfreedownload;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.List;

/**
 * The start command (see README): opens one app's MainActivity against the stand-in backend, waits for its sets and
 * their images, prints what the screen shows and writes a PNG of it to target/APP.png. -Dapp=PACKAGE picks the app.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // Defaults to this package's app.
        String app = System.getProperty("app", "com.evberix.newhindisongsfreedownload");
        // Each app's screen is PACKAGE.MainActivity.
        Activity activity = Screens.load((Class<Activity>) Class.forName(app + ".MainActivity"));
        View screen = activity.getWindow().getDecorView();
        RecyclerView slider = (RecyclerView) activity.findViewById(R.id.recyclerView3);
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // Waits until both lists have rows and every bound row shows a Glide image.
        Screens.waitUntil(() -> imagesIn(slider) && imagesIn(grid));

        System.out.println("App: " + app);
        System.out.println("Description: " + ((TextView) activity.findViewById(R.id.textView)).getText());
        System.out.println("Slider: " + sets(slider));
        System.out.println("Grid: " + sets(grid));
        // The decor view is laid out after load, so it has its size.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // The images fade in from their first drawing on: let the screen settle, draw once, let the fade end, then draw
        // the screen.
        Screens.settle();
        screen.draw(new Canvas(bitmap));
        Screens.settle();
        screen.draw(new Canvas(bitmap));
        // The target directory must exist relative to the working directory.
        String png = "target/" + app + ".png";
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png);
    }

    private static boolean imagesIn(ViewGroup list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each list row is an ImageView itself.
            if (!(((ImageView) list.getChildAt(i)).getDrawable() instanceof GlideDrawable)) {
                return false;
            }
        }
        // An empty list is not done yet, so the wait goes on.
        return list.getChildCount() > 0;
    }

    private static String sets(RecyclerView list) throws Exception {
        // Reads the adapter's "data" field, a List of Video, by reflection.
        Field data = list.getAdapter().getClass().getDeclaredField("data");
        data.setAccessible(true);
        StringBuilder text = new StringBuilder();
        for (Video set : (List<Video>) data.get(list.getAdapter())) {
            text.append(" [set ").append(set.id).append(": ").append(set.image)
                    .append(set.redirect_package_status ? ", opens " + set.redirect_package : "").append(']');
        }
        return text.toString();
    }
}
