/*
 * Shows images from a list of URLs as full-screen pages you can swipe, with a label showing the
 * position and caption, and a horizontal strip of the same images below. openPhotoAlbum puts the
 * URLs, the optional captions and the start position into intent extras, and onCreate reads them
 * back. The ViewPager builds one Glide-loaded ImageView per page. The strip's adapter uses the
 * same array, so a row index is also a pager index. The pager's page listener writes the label,
 * and onCreate calls that listener once itself for the start page.
 */
package com.belnevia.widget.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevia.wisedu.R;
import com.belnevia.wisedu.widget.recyclerview.MultiItemTypeAdapter;
import com.bumptech.glide.Glide;

import java.util.Arrays;
import java.util.List;

import unnamed.AlbumItemDelegate;

/**
 * Full-screen album of pictures given by address, swiped left and right, opened at one of them.
 * A tap closes it. Each picture may carry a caption shown with its position. Below, the album strip
 * (AlbumItemDelegate) shows them all; a tap on one turns to it.
 */
public class PhotoActivity extends Activity {

    /**
     * These extra keys are shared by openPhotoAlbum, which writes the extras, and onCreate, which
     * reads them.
     */
    private static final String URLS = "urls";
    private static final String CAPTIONS = "captions";
    private static final String POSITION = "position";

    public static void openPhotoAlbum(Context context, List<String> urls, String[] captions, int position) {
        // The list is turned into an array so both overloads store a String[] extra, which
        // getStringArrayExtra in onCreate reads.
        openPhotoAlbum(context, urls.toArray(new String[0]), captions, position);
    }

    public static void openPhotoAlbum(Context context, String[] urls, String[] captions, int position) {
        Intent intent = new Intent(context, PhotoActivity.class);
        intent.putExtra(URLS, urls);
        intent.putExtra(CAPTIONS, captions);
        intent.putExtra(POSITION, position);
        // Android needs FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that is
        // not an Activity, such as the application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_album);
        // urls must not be null: getCount, the label text and the strip all read it directly.
        final String[] urls = getIntent().getStringArrayExtra(URLS);
        // captions may be null or shorter than urls; onPageSelected checks both cases before it
        // reads an entry.
        final String[] captions = getIntent().getStringArrayExtra(CAPTIONS);
        final TextView index = (TextView) findViewById(R.id.photo_index);
        final ViewPager pager = (ViewPager) findViewById(R.id.photo_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is the ImageView returned by instantiateItem, so
                // comparing identities is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(PhotoActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap anywhere on a page closes the album.
                        finish();
                    }
                });
                // Glide.with(activity) ties the image load to this activity's lifecycle.
                Glide.with(PhotoActivity.this).load(urls[position]).into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The object is the ImageView that instantiateItem added, so removing it undoes
                // that call.
                container.removeView((View) object);
            }
        });
        ViewPager.SimpleOnPageChangeListener indexer = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Example: position 2 of 5 URLs gives "3/5"; with the caption "Gate" it becomes
                // "3/5  Gate".
                String text = (position + 1) + "/" + urls.length;
                if (captions != null && position < captions.length && captions[position] != null) {
                    text += "  " + captions[position];
                }
                index.setText(text);
            }
        };
        pager.addOnPageChangeListener(indexer);
        RecyclerView strip = (RecyclerView) findViewById(R.id.photo_strip);
        strip.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Arrays.asList wraps the same urls array, so strip row 3 and pager page 3 show the same
        // URL.
        MultiItemTypeAdapter<String> album = new MultiItemTypeAdapter<>(this, Arrays.asList(urls));
        album.addItemViewDelegate(new AlbumItemDelegate());
        album.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                pager.setCurrentItem(position);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long presses unhandled.
                return false;
            }
        });
        strip.setAdapter(album);
        // The start page is 0 when the extra is missing.
        int position = getIntent().getIntExtra(POSITION, 0);
        pager.setCurrentItem(position);
        // Calling the listener directly fills the label even when the start page causes no page
        // change, as with position 0.
        indexer.onPageSelected(position);
    }
}
