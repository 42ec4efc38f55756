package com.vd.fashion;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.vd.fashion.api.response.ModelFashion;
import com.vd.fashion.database.TableFashion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import imagehost.ImageHost;

// The start command (README), not a test: serves the images of -Dimages=FOLDER, stores one catalogue row per image,
// starts the app from its launcher, prints what the detail screen shows and saves it to target/screenshot.png.
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        File folder = new File(System.getProperty("images"));
        ImageHost imageHost = AppHost.serve(folder);
        File[] files = folder.listFiles();
        Arrays.sort(files);
        ArrayList<ModelFashion> arrFashions = new ArrayList<>();
        for (File file : files) {
            BufferedImage image = ImageIO.read(file);
            ModelFashion modelFashion = new ModelFashion();
            modelFashion.setId(arrFashions.size() + 1);
            modelFashion.setImage(file.getName());
            modelFashion.setWidth(image.getWidth());
            modelFashion.setHeight(image.getHeight());
            arrFashions.add(modelFashion);
        }
        TableFashion.getInstance(RuntimeEnvironment.getApplication()).insert(arrFashions);

        ActivityController<? extends Activity> controller = AppHost.launch();
        if (controller == null) {
            System.out.println("No screen opened: " + ShadowToast.getTextOfLatestToast());
        } else {
            Activity activity = controller.get();
            final ViewPager viewPager = (ViewPager) activity.findViewById(R.id.viewpager);
            AppHost.idleUntil(() -> {
                for (int i = 0; i < viewPager.getChildCount(); i++) {
                    if (((ImageView) viewPager.getChildAt(i)).getDrawable() == null) {
                        return false;
                    }
                }
                return true;
            });
            ArrayList<ModelFashion> shown = activity.getIntent().getParcelableArrayListExtra("array");
            ModelFashion current = shown.get(viewPager.getCurrentItem());
            System.out.println("Pages: " + viewPager.getAdapter().getCount());
            System.out.println("Current item: id " + current.getId() + ", image " + current.getImage() + ", favourite " + (current.getFavorite() == 1));
            System.out.println("Banner visible: " + (activity.findViewById(R.id.adView).getVisibility() == View.VISIBLE));
            View decor = activity.getWindow().getDecorView();
            Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(screen));
            try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
                screen.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/screenshot.png");
        }
        imageHost.stop();
    }
}
