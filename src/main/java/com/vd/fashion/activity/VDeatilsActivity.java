/*
 * Shows a swipeable pager of fashion items passed in through the launching intent, starting at a
 * given index, and lets the user favorite, share or download the image on the current page. The
 * field pos tracks the page on screen and is read by the menu, the three image buttons and the
 * download dialog, so each action applies to whichever item is visible. Favorite changes are saved
 * to the fashion table, broadcast through the data update helper and mirrored in both the like
 * button and the two favorite menu items. Downloads run as background tasks that fetch a bitmap,
 * write it to an app-named folder on external storage and report progress through a notification
 * builder and manager that the download dialog sets up first.
 */
package com.vd.fashion.activity;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;

import com.google.android.gms.ads.AdView;
import com.vd.fashion.R;
import com.vd.fashion.ad.AdHelper;
import com.vd.fashion.adapter.CustomPagerAdapter;
import com.vd.fashion.api.response.ModelFashion;
import com.vd.fashion.database.TableFashion;
import com.vd.fashion.listener.UpdateDataHelper;
import com.vd.fashion.utils.NotificationCenter;
import com.vd.fashion.utils.PreferenceHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;
import java.util.Random;

/**
 * Implements the click listener itself so that one onClick handles the download, share and like
 * buttons by view id.
 */
public class VDeatilsActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String FASHION_DATA = "FASHION_DATA";
    /**
     * Items backing the pager; each lookup by pos assumes pos is a valid index into this list.
     */
    private ArrayList<ModelFashion> mArrayList;


    private AdView mAdView;
    /**
     * Held so the same observer instance can be removed in onDestroy; null means it is not
     * registered.
     */
    private Observer mAdNotificationObserver;

    private static final String TAG = "DetailPage";
    /**
     * Index of the page on screen; starts from the intent's position extra and is updated in
     * onPageSelected.
     */
    int pos;

    CustomPagerAdapter adapter;

    @BindView(R.id.viewpager)
    ViewPager viewPager;

    /**
     * Most recently created dialog, kept so its item listener can dismiss it; shared by the
     * quality and download dialogs.
     */
    AlertDialog levelDialog;

    /**
     * Written from the download tasks' background threads and shared by both task types.
     */
    OutputStream output;
    Bitmap bitmap;

    /**
     * Notification id for the current download; each finished download posts its final
     * notification with this id and then increments it, so the next download gets a new
     * notification instead of replacing the finished one.
     */
    int id = 1;

    private ImageView fabDownload;

    private ImageView fablike, fabShare;

    private Menu menu;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vdeatils);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Defaults to the first page when the extra is absent.
        pos = getIntent().getIntExtra("position", 0);
        mArrayList = getIntent().getParcelableArrayListExtra("array");
        // Falls back to an empty list so the adapter is never given null.
        if (mArrayList == null) {
            mArrayList = new ArrayList<>();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // finally change the color
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }

        // Only logged; no other behaviour depends on it.
        boolean from_favList = getIntent().getBooleanExtra("from_favList", false);
        Log.d("FinalProductViewPAger", "boolean value is =  " + from_favList);

        adapter = new CustomPagerAdapter(this, mArrayList);
        viewPager.setAdapter(adapter);

        // Must follow setAdapter so the pager has pages to select from.
        viewPager.setCurrentItem(pos);

        fabDownload = (ImageView) findViewById(R.id.fabDownload);
        fabShare = (ImageView) findViewById(R.id.fabShare);
        fablike = (ImageView) findViewById(R.id.fablike);

        fabDownload.setOnClickListener(this);
        fabShare.setOnClickListener(this);
        fablike.setOnClickListener(this);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps pos in step with the pager before the menu is rebuilt, since
                // showFavoriteStatus reads it.
                pos = position;
                fablike.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), mArrayList.get(position).getFavorite() == 1 ? R.drawable.ic_like : R.drawable.ic_dislike));
                // Causes onPrepareOptionsMenu to run, which switches the favorite menu items to
                // match the new page.
                invalidateOptionsMenu();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mAdView = (AdView) findViewById(R.id.adView);
        AdHelper.getInstance(this).showBannerAd(mAdView);

        // Done once here and undone in onDestroy, so the observer lives exactly as long as the
        // activity.
        registerObserver();

        AdHelper.getInstance(this).showInterstitialAd();
    }

    /**
     * Registers, at most once thanks to the null check, a listener that hides the banner when the
     * do-not-show-ad notification fires.
     */
    private void registerObserver() {
        if (mAdNotificationObserver == null) {
            mAdNotificationObserver = new Observer() {
                @Override
                public void update(Observable o, Object arg) {
                    AdHelper.getInstance(VDeatilsActivity.this).hideBannerAd(mAdView);
                }
            };
            NotificationCenter.getInstance().addObserver(AdHelper.DO_NOT_SHOW_AD_NOTIFICATION, mAdNotificationObserver);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the observer lets the notification center drop its reference to this activity.
        unregisterObserver();
    }

    private void unregisterObserver() {
        if (mAdNotificationObserver != null) {
            NotificationCenter.getInstance().removeObserver(AdHelper.DO_NOT_SHOW_AD_NOTIFICATION, mAdNotificationObserver);
            // Clearing the field allows registerObserver to add a fresh observer later.
            mAdNotificationObserver = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept so later code can reach the inflated menu.
        this.menu = menu;
        getMenuInflater().inflate(R.menu.menu_detail, menu);

        showFavoriteStatus(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs again after each invalidateOptionsMenu call, which is how page changes and favorite
        // toggles reach the menu.
        showFavoriteStatus(menu);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        // action_favorite is visible only when the item already is a favorite, so choosing it
        // clears the flag (false); action_unfavorite sets it (true).
        if (id == R.id.action_show) {
            showImageQualityDialog();
        } else if (id == R.id.action_favorite) {
            favoriteUnFavorite(false);
        } else if (id == R.id.action_unfavorite) {
            favoriteUnFavorite(true);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows exactly one of the two items: with favorite 1, action_favorite is visible and
     * action_unfavorite hidden; with 0 or any other value, the reverse. Does nothing until both
     * items exist in the menu.
     */
    private void showFavoriteStatus(Menu menu) {
        MenuItem menuFavorite = menu.findItem(R.id.action_favorite);
        MenuItem menuUnFavorite = menu.findItem(R.id.action_unfavorite);

        if (menuFavorite != null && menuUnFavorite != null) {
            ModelFashion modelFashion = mArrayList.get(pos);
            menuFavorite.setVisible(modelFashion.getFavorite() == 1);
            menuUnFavorite.setVisible(!(modelFashion.getFavorite() == 1));
        }
    }

    /**
     * Sets the current item's flag to 1 or 0, saves it through the table's insert, notifies data
     * listeners, then refreshes the like icon, the pager pages and the menu so all three agree.
     */
    private void favoriteUnFavorite(boolean isFavorite) {

        ModelFashion modelFashion = mArrayList.get(pos);
        modelFashion.setFavorite(isFavorite ? 1 : 0);

        TableFashion.getInstance(getApplicationContext()).insert(modelFashion);
        UpdateDataHelper.getInstance().notifyData();

        fablike.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), isFavorite ? R.drawable.ic_like : R.drawable.ic_dislike));

        adapter.notifyDataSetChanged();
        invalidateOptionsMenu();
    }

    /**
     * Stores the chosen quality under the image_quality preference, 2 for the first entry and 1
     * for the second, then refreshes the pager.
     */
    private void showImageQualityDialog() {
        final CharSequence[] items = {" Original Image ", " Normal Image "};

        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(VDeatilsActivity.this, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(VDeatilsActivity.this);
        }
        builder.setTitle("Select The Image Defination");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {

                PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(VDeatilsActivity.this);

                switch (item) {
                    case 0:
                        preferenceHelper.setValue("image_quality", 2);
                        // Refreshes the pages after the new preference value is written.
                        adapter.notifyDataSetChanged();
                        break;

                    case 1:
                        preferenceHelper.setValue("image_quality", 1);
                        adapter.notifyDataSetChanged();
                        break;

                    default:
                        break;
                }

                // Dismisses through the field, which holds this dialog because it was assigned
                // just before show.
                levelDialog.dismiss();
            }
        });
        levelDialog = builder.create();
        levelDialog.show();

    }

    /**
     * Shared by both download task types; set in the download dialog before a task starts, because
     * each task's onPreExecute uses them immediately.
     */
    private NotificationCompat.Builder build;
    private NotificationManager mNotifyManager;

    /**
     * Opens an HTTP connection to src and decodes the response body into a bitmap. Returns null
     * when an IOException is thrown, including a malformed URL, and also when BitmapFactory cannot
     * decode the data. It does network work, so it is only called from doInBackground.
     */
    public static Bitmap getBitmapFromURL(String src) {
        Bitmap myBitmap = null;
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();

            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            myBitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return myBitmap;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fabDownload:

                // First entry downloads the original image, second a width-limited one; the index
                // selects the task below.
                final CharSequence[] items = {" Original Image ", " Normal Image "};

                AlertDialog.Builder builder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(VDeatilsActivity.this, android.R.style.Theme_Material_Dialog_Alert);
                } else {
                    builder = new AlertDialog.Builder(VDeatilsActivity.this);
                }
                builder.setTitle("Select The Image Defination");

                final DisplayMetrics metrics = new DisplayMetrics();
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {

                        // Builder and manager are assigned before execute so onPreExecute can post
                        // the first progress notification with them.
                        mNotifyManager =
                                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        build = new NotificationCompat.Builder(VDeatilsActivity.this);

                        build.setContentTitle("Download")
                                .setContentText("Download in progress")
                                .setSmallIcon(R.mipmap.ic_launcher);
                        Toast.makeText(VDeatilsActivity.this, "Downloading start", Toast.LENGTH_LONG).show();

                        switch (item) {
                            case 0:
                                // Original image: the item's image name appended to the download
                                // endpoint, saved as JPEG.
                                new DownloadOriginalImage().execute("http://imagehost.example:10010/v1/downloadimage/" + mArrayList.get(pos).getImage());
                                break;

                            case 1:

                                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                                int width = 1024;

                                // Normal image: the same endpoint with a width query of 1024,
                                // saved as PNG.
                                new DownloadLowQualityImage().execute("http://imagehost.example:10010/v1/downloadimage/" + mArrayList.get(pos).getImage() + "?width=" + width);
                                break;

                            default:
                                break;
                        }

                        levelDialog.dismiss();
                    }
                });
                levelDialog = builder.create();
                levelDialog.show();

                break;

            case R.id.fabShare:

                // Shares the image URL as plain text rather than the image file.
                String shareBody = "http://imagehost.example:10010/v1/downloadimage/" + mArrayList.get(pos).getImage();

                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Image url is =");
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Share using.."));

                break;

            case R.id.fablike:

                ModelFashion modelFashion = mArrayList.get(pos);

                // Toggles the flag: 1 becomes 0 and any other value becomes 1, then saves,
                // notifies and updates the icon as favoriteUnFavorite does.
                if (modelFashion.getFavorite() == 1) {
                    modelFashion.setFavorite(0);
                    TableFashion.getInstance(getApplicationContext()).insert(modelFashion);
                    UpdateDataHelper.getInstance().notifyData();
                    fablike.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_dislike));
                } else {
                    modelFashion.setFavorite(1);
                    TableFashion.getInstance(getApplicationContext()).insert(modelFashion);
                    UpdateDataHelper.getInstance().notifyData();
                    fablike.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_like));
                }

                // Refreshes the pages and the menu so they reflect the new flag.
                adapter.notifyDataSetChanged();
                invalidateOptionsMenu();
                break;
        }
    }

    /**
     * Downloads one image URL, saves it as PNG, and drives a notification from 0 to 100 percent,
     * then to a complete or failed state.
     */
    private class DownloadLowQualityImage extends AsyncTask<String, Integer, Bitmap> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Determinate progress out of 100, posted under the current id before the work starts.
            build.setProgress(100, 0, false);
            mNotifyManager.notify(id, build.build());
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Runs on the main thread with each value from publishProgress and updates the same
            // notification id.
            build.setProgress(100, values[0], false);
            mNotifyManager.notify(id, build.build());

            super.onProgressUpdate(values);
        }

        @Override
        protected Bitmap doInBackground(String... f_url) {
            try {
                URL url = new URL(f_url[0]);

                Log.d(TAG, "Dowanload time url =  " + url.toString());

                // Stores into the activity's bitmap field, which is shared with any other running
                // download task.
                bitmap = getBitmapFromURL(String.valueOf(url));

                File filepath = Environment.getExternalStorageDirectory();

                File dir = new File(filepath.getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/");
                // Creates the folder named after app_name under external storage if it does not
                // exist yet.
                dir.mkdirs();
                // Random suffix in 0 to 9999; FileOutputStream overwrites any existing file with
                // the same name.
                final String fname = "myimage" + new Random().nextInt(10000) + ".png";
                File file = new File(dir, fname);
                //--------- Dummy Progress bar starts ----------
                for (int i = 0; i <= 100; i += 20) {
                    publishProgress(Math.min(i, 100));
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        Log.d("Failure", "sleeping failure");
                    }
                }

                try {
                    output = new FileOutputStream(file);

                    try {
                        // PNG is lossless, so the quality argument 100 has no effect here.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
                        output.flush();
                    } finally {
                        // Closing in finally releases the stream even when compress or flush
                        // throws.
                        output.close();
                    }
                    // A non-null result is what onPostExecute treats as success.
                    return bitmap;
                } catch (IOException e) {
                    System.out.println(e);
                }

            } catch (Exception e) {
                // Any other exception ends in the null return below, which is reported as a failed
                // download.
                Log.e("Error: ", e.getMessage());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Builds the tap action for the final notification, pointing at the app's folder.
            Intent notiIntent = new Intent(Intent.ACTION_GET_CONTENT);
            Uri uri = Uri.parse(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name));
            notiIntent.setDataAndType(uri, "text/csv");
            notiIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0, so only
            // the latest download's tap action stays active.
            PendingIntent pendingIntent =
                    PendingIntent.getActivity(VDeatilsActivity.this, 0,
                            notiIntent,
                            PendingIntent.FLAG_CANCEL_CURRENT);

            // result is null on every failure path, which picks the failure text both here and in
            // the toast.
            build.setContentText(result != null ? "Download complete" : "Download failed");
            // setProgress(0, 0, false) removes the progress bar from the notification.
            build.setProgress(0, 0, false).setContentIntent(pendingIntent);
            // Posts under the current id, then increments it; for example, the first download
            // finishes on id 1 and the next one starts on id 2.
            mNotifyManager.notify(id++, build.build());


            Toast.makeText(VDeatilsActivity.this, result != null ? "Image Saved to SD Card" : "Download failed", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Same flow as the PNG task, but saves JPEG under a .jpg name and runs a longer progress loop.
     */
    private class DownloadOriginalImage extends AsyncTask<String, Integer, Bitmap> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            build.setProgress(100, 0, false);
            mNotifyManager.notify(id, build.build());
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            build.setProgress(100, values[0], false);
            mNotifyManager.notify(id, build.build());

            super.onProgressUpdate(values);
        }

        @Override
        protected Bitmap doInBackground(String... f_url) {
            try {
                URL url = new URL(f_url[0]);

                Log.d(TAG, "Dowanload time url =  " + url.toString());

                bitmap = getBitmapFromURL(String.valueOf(url));

                File filepath = Environment.getExternalStorageDirectory();

                File dir = new File(filepath.getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/");
                dir.mkdirs();
                final String fname = "myimage" + new Random().nextInt(10000) + ".jpg";
                File file = new File(dir, fname);
                //--------- Dummy Progress bar starts ----------
                for (int i = 0; i <= 100; i += 5) {
                    publishProgress(Math.min(i, 100));
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        Log.d("Failure", "sleeping failure");
                    }
                }

                try {
                    output = new FileOutputStream(file);

                    try {
                        // Quality 100 is the highest JPEG quality setting.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
                        output.flush();
                    } finally {
                        output.close();
                    }
                    return bitmap;
                } catch (IOException e) {
                    System.out.println(e);
                }

            } catch (Exception e) {
                Log.e("Error: ", e.getMessage());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            Intent notiIntent = new Intent(Intent.ACTION_GET_CONTENT);
            Uri uri = Uri.parse(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name));
            notiIntent.setDataAndType(uri, "text/csv");
            notiIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            PendingIntent pendingIntent =
                    PendingIntent.getActivity(VDeatilsActivity.this, 0,
                            notiIntent,
                            PendingIntent.FLAG_CANCEL_CURRENT);

            // Chooses the text from result, as in the PNG task.
            build.setContentText(result != null ? "Download complete" : "Download failed");
            build.setProgress(0, 0, false).setContentIntent(pendingIntent);
            // Post-then-increment, so the next download gets a new notification id.
            mNotifyManager.notify(id++, build.build());


            Toast.makeText(VDeatilsActivity.this, result != null ? "Image Saved to SD Card" : "Download failed", Toast.LENGTH_LONG).show();
        }
    }

}
