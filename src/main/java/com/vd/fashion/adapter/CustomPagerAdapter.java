package com.vd.fashion.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vd.fashion.R;
import com.vd.fashion.activity.VDeatilsActivity;
import com.vd.fashion.api.response.ModelFashion;
import com.vd.fashion.utils.PreferenceHelper;

import java.util.ArrayList;

public class CustomPagerAdapter extends PagerAdapter {

    private Context mContext;
    private ArrayList<ModelFashion> mArrayList;

    public CustomPagerAdapter(Context context, ArrayList<ModelFashion> arrayList) {
        mContext = context;
        mArrayList = arrayList;
    }

    @Override
    public int getCount() {
        return mArrayList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // pages are made again, so that a new image quality shows
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = (ImageView) LayoutInflater.from(mContext).inflate(R.layout.item_pager, container, false);
        String url = "http://imagehost.example:10010/v1/downloadimage/" + mArrayList.get(position).getImage();
        if (PreferenceHelper.getInstance(mContext).getIntValue("image_quality", 1) != 2) {
            url += "?width=" + 1024;
        }
        new LoadImage(imageView).execute(url);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private static class LoadImage extends AsyncTask<String, Void, Bitmap> {

        private ImageView mImageView;

        LoadImage(ImageView imageView) {
            mImageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            return VDeatilsActivity.getBitmapFromURL(urls[0]);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            mImageView.setImageBitmap(bitmap);
        }
    }
}
