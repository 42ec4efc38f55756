package com.vd.fashion.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.vd.fashion.AppHost;
import com.vd.fashion.R;
import com.vd.fashion.api.response.ModelFashion;
import com.vd.fashion.database.TableFashion;
import com.vd.fashion.listener.UpdateDataHelper;
import com.vd.fashion.utils.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observer;

import javax.imageio.ImageIO;

import imagehost.ImageHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailScreenTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Context context;
    private ImageHost imageHost;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        writeImage("red.png", 0xffff0000);
        writeImage("blue.png", 0xff0000ff);
        imageHost = AppHost.serve(folder.getRoot());
    }

    @After
    public void tearDown() {
        imageHost.stop();
    }

    private void writeImage(String name, int rgb) throws Exception {
        BufferedImage image = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 100; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ImageIO.write(image, "png", new File(folder.getRoot(), name));
    }

    private void storeCatalogue(String... images) {
        ArrayList<ModelFashion> arrFashions = new ArrayList<>();
        for (String image : images) {
            ModelFashion modelFashion = new ModelFashion();
            modelFashion.setId(arrFashions.size() + 1);
            modelFashion.setImage(image);
            arrFashions.add(modelFashion);
        }
        TableFashion.getInstance(context).insert(arrFashions);
    }

    private VDeatilsActivity launch(String... images) throws Exception {
        storeCatalogue(images);
        return (VDeatilsActivity) AppHost.launch().get();
    }

    private static ImageView page(ViewPager viewPager, int position) {
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            View child = viewPager.getChildAt(i);
            if (child.getLeft() == position * viewPager.getWidth()) {
                return (ImageView) child;
            }
        }
        return null;
    }

    // the current page's image, once it has come, of the given width
    private static Bitmap currentImage(final VDeatilsActivity activity, final int width) throws Exception {
        final ViewPager viewPager = (ViewPager) activity.findViewById(R.id.viewpager);
        AppHost.idleUntil(() -> {
            ImageView page = page(viewPager, viewPager.getCurrentItem());
            return page != null && page.getDrawable() != null && ((BitmapDrawable) page.getDrawable()).getBitmap().getWidth() == width;
        });
        return ((BitmapDrawable) page(viewPager, viewPager.getCurrentItem()).getDrawable()).getBitmap();
    }

    private static void chooseInDialog(int item) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    @Test
    public void launcherOpensTheStoredCatalogueNewestFirst() throws Exception {
        assertNull(AppHost.launch());
        assertEquals("The catalogue is empty", ShadowToast.getTextOfLatestToast());

        VDeatilsActivity activity = launch("red.png", "blue.png");
        ViewPager viewPager = (ViewPager) activity.findViewById(R.id.viewpager);
        assertEquals(2, viewPager.getAdapter().getCount());
        assertEquals(0, viewPager.getCurrentItem());
        Bitmap bitmap = currentImage(activity, 1024);
        assertEquals(512, bitmap.getHeight());
        assertEquals(Color.BLUE, bitmap.getPixel(10, 10));
    }

    @Test
    public void browsingMovesTheMenuToTheCurrentItem() throws Exception {
        storeCatalogue("red.png", "blue.png");
        ModelFashion red = TableFashion.getInstance(context).getFashionList().get(1);
        red.setFavorite(1);
        TableFashion.getInstance(context).insert(red);
        VDeatilsActivity activity = (VDeatilsActivity) AppHost.launch().get();
        View decor = activity.getWindow().getDecorView();
        assertNotNull(decor.findViewById(R.id.action_unfavorite));
        assertNull(decor.findViewById(R.id.action_favorite));

        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        AppHost.idleUntil(() -> decor.findViewById(R.id.action_favorite) != null);
        assertNull(decor.findViewById(R.id.action_unfavorite));
    }

    @Test
    public void imageQualityIsStoredAndThePagesLoadAgain() throws Exception {
        VDeatilsActivity activity = launch("red.png");
        currentImage(activity, 1024);

        shadowOf(activity).clickMenuItem(R.id.action_show);
        chooseInDialog(0);
        assertEquals(2, PreferenceHelper.getInstance(context).getIntValue("image_quality", 0));
        assertEquals(200, currentImage(activity, 200).getWidth());

        shadowOf(activity).clickMenuItem(R.id.action_show);
        chooseInDialog(1);
        assertEquals(1, PreferenceHelper.getInstance(context).getIntValue("image_quality", 0));
        assertEquals(1024, currentImage(activity, 1024).getWidth());
    }

    private List<Integer> favoriteIds() {
        List<Integer> ids = new ArrayList<>();
        for (ModelFashion modelFashion : TableFashion.getInstance(context).getFashionFavoriteList()) {
            ids.add(modelFashion.getId());
        }
        return ids;
    }

    // the like button's icon and the menu item shown, as the user sees them
    private void assertFavoriteShown(boolean favorite, VDeatilsActivity activity) throws Exception {
        ImageView fablike = (ImageView) activity.findViewById(R.id.fablike);
        assertSame(ContextCompat.getDrawable(context, favorite ? R.drawable.ic_like : R.drawable.ic_dislike).getConstantState(), fablike.getDrawable().getConstantState());
        View decor = activity.getWindow().getDecorView();
        AppHost.idleUntil(() -> decor.findViewById(favorite ? R.id.action_favorite : R.id.action_unfavorite) != null);
        assertNotNull(decor.findViewById(favorite ? R.id.action_favorite : R.id.action_unfavorite));
    }

    @Test
    public void favouriteIsStoredAndObserversAreTold() throws Exception {
        VDeatilsActivity activity = launch("red.png", "blue.png");
        View fablike = activity.findViewById(R.id.fablike);
        final int[] notified = {0};
        Observer observer = (o, arg) -> notified[0]++;
        UpdateDataHelper.getInstance().addObserver(observer);

        fablike.performClick();
        assertEquals(Collections.singletonList(2), favoriteIds());
        assertEquals(1, notified[0]);
        assertFavoriteShown(true, activity);
        fablike.performClick();
        assertEquals(0, favoriteIds().size());
        assertFavoriteShown(false, activity);

        shadowOf(activity).clickMenuItem(R.id.action_unfavorite);
        assertEquals(Collections.singletonList(2), favoriteIds());
        assertFavoriteShown(true, activity);
        shadowOf(activity).clickMenuItem(R.id.action_favorite);
        assertEquals(0, favoriteIds().size());
        assertFavoriteShown(false, activity);
        assertEquals(4, notified[0]);
        UpdateDataHelper.getInstance().deleteObserver(observer);
    }

    @Test
    public void downloadSavesTheNormalImage() throws Exception {
        VDeatilsActivity activity = launch("red.png");
        activity.findViewById(R.id.fabDownload).performClick();
        chooseInDialog(1);

        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        AppHost.idleUntil(() -> shadowOf(notificationManager).getNotification(1) != null
                && "Download complete".equals(shadowOf(notificationManager).getNotification(1).extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertEquals("Download complete", shadowOf(notificationManager).getNotification(1).extras.getCharSequence(Notification.EXTRA_TEXT));
        assertEquals("Image Saved to SD Card", ShadowToast.getTextOfLatestToast());
        File[] files = new File(Environment.getExternalStorageDirectory(), "Fashion").listFiles();
        assertEquals(1, files.length);
        assertEquals(1024, ImageIO.read(files[0]).getWidth());
        assertTrue(files[0].getName().matches("myimage\\d+\\.png"));
    }

    @Test
    public void aDownloadThatTheHostLacksIsReportedAsFailed() throws Exception {
        VDeatilsActivity activity = launch("missing.png");
        activity.findViewById(R.id.fabDownload).performClick();
        chooseInDialog(1);

        AppHost.idleUntil(() -> !"Downloading start".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Download failed", shadowOf(notificationManager).getNotification(1).extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void shareOffersTheImageUrl() throws Exception {
        VDeatilsActivity activity = launch("red.png");
        activity.findViewById(R.id.fabShare).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent sharingIntent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sharingIntent.getAction());
        assertEquals("text/plain", sharingIntent.getType());
        assertEquals("http://imagehost.example:10010/v1/downloadimage/red.png", sharingIntent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void anImageThatTheHostLacksLeavesItsPageEmpty() throws Exception {
        VDeatilsActivity activity = launch("red.png", "missing.png");
        final ViewPager viewPager = (ViewPager) activity.findViewById(R.id.viewpager);
        AppHost.idleUntil(() -> page(viewPager, 0).getDrawable() != null && page(viewPager, 1).getDrawable() != null);
        assertNull(((BitmapDrawable) page(viewPager, 0).getDrawable()).getBitmap());
        assertNotNull(((BitmapDrawable) page(viewPager, 1).getDrawable()).getBitmap());
    }
}
