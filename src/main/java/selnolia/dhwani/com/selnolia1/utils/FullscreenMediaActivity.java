/*
 * Shows a list of media URLs full screen, one page per URL, in a swipeable pager that opens at a
 * chosen index. onCreate reads the list and start index from the intent extras "MEDIA" and
 * "POSITION" and hands both to the adapter. Each page is a fragment whose arguments carry the
 * whole list plus its own 1-based page number. The fragment loads the URL at that number minus one
 * with Glide, but only when the URL text contains one of the listed image extensions; other URLs
 * leave the image view empty.
 */
package selnolia.dhwani.com.selnolia1.utils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import selnolia.dhwani.com.selnolia1.R;

public class FullscreenMediaActivity extends AppCompatActivity {

    int position;
    private ArrayList<String> itemsList;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen_media);
        Bundle extras = getIntent().getExtras();
        // Callers are expected to supply "MEDIA", since the adapter's getCount calls size() on
        // this list.
        if (extras != null) {
            itemsList = extras.getStringArrayList("MEDIA");
            position = extras.getInt("POSITION", 0);
        }
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(),itemsList,position);
        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // Called after setAdapter so the pager already knows how many pages exist when it jumps to
        // the start index.
        mViewPager.setCurrentItem(position);
    }

    /**
     * Builds one fragment per URL; getItem turns the 0-based pager index into a 1-based section
     * number, so index 0 becomes section 1, which the fragment turns back into list index 0.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<String> itemsList;
        private int mPosition;

        public SectionsPagerAdapter(FragmentManager fm, ArrayList<String> itemsList, int position) {
            super(fm);
            this.itemsList = itemsList;
            this.mPosition=position;
        }
        @Override
        public Fragment getItem(int position) {

            return PlaceholderFragment.newInstance(position + 1,itemsList,mPosition);

        }

        @Override
        public int getCount() {
            return itemsList.size();
        }

    }

    /**
     * Static with an empty public constructor so the framework can recreate it; its state lives
     * only in the argument Bundle filled by newInstance.
     */
    public static class PlaceholderFragment extends Fragment {
        private static final String ARG_SECTION_NUMBER = "section_number";
        private static String url;
        public PlaceholderFragment() {
        }
        public static PlaceholderFragment newInstance(int sectionNumber,ArrayList<String> item, int currentItem) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            args.putInt("current_item",currentItem);
            args.putStringArrayList("LIST",item);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_fullscreen_media, container, false);
            ImageView type_image = (ImageView) rootView.findViewById(R.id.type_image);
            int position =   getArguments().getInt(ARG_SECTION_NUMBER, 1);
            getArguments().getInt("current_item",position);
            ArrayList<String> list=getArguments().getStringArrayList("LIST");
            if(list!=null){
               // Section numbers start at 1, so subtracting one gives the list index.
               String file_url=list.get(position-1);
                // The checks match anywhere in the URL text and are case-sensitive apart from the
                // separate "PNG" test, so "photo.JPG" is not loaded.
                if(file_url.contains("jpg") || file_url.contains("png") || file_url.contains("jpeg") || file_url.contains("webp") || file_url.contains("PNG")) {
                    // Caches both the source and the decoded image on disk and asks Glide for high
                    // load priority.
                    RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).priority(Priority.HIGH);
                    Glide.with(this).asBitmap().load(file_url).apply(requestOptions).into(type_image);
                }
            }
            return rootView;
        }
    }

}
