/*
 * Shows a four-page swipeable intro of images and keeps a GalleryNavigator indicator in step with
 * the current page. A contact button opens an email chooser for support. The page count appears in
 * three places, getCount, navigator.setSize and the image switch, and they must change together.
 */
package com.valdevex.sipgetguru;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valdevex.sipgetguru.utils.widgets.GalleryNavigator;

public class IntroActivity extends Activity {

    Button btnContact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        ViewPager pager = (ViewPager) findViewById(R.id.intro_pager);
        final GalleryNavigator navigator = (GalleryNavigator) findViewById(R.id.intro_navigator);

        pager.setAdapter(new IntroImageViewAdapter(this));
        navigator.setSize(4);
        pager.setCurrentItem(0);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {                }
            @Override
            public void onPageSelected(int position) {
                // Redraws the indicator after moving it to the selected page; the scroll callbacks
                // are empty, so it moves only when a page is selected.
                navigator.setPosition(position);
                navigator.invalidate();
            }
            @Override
            public void onPageScrollStateChanged(int i) {                }
        });
        
        btnContact = (Button) findViewById(R.id.intro_btn_contact);
        btnContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent (Intent.ACTION_SEND);
                intent.setType ("text/plain");
                // EXTRA_EMAIL expects an array of recipient addresses, not a single string.
                intent.putExtra (Intent.EXTRA_EMAIL, new String[]{"support@vpnhelp.example "});
                intent.putExtra (Intent.EXTRA_SUBJECT, "Support of GoTrustedVPN");
                intent.putExtra (Intent.EXTRA_TEXT, "");
                // The chooser lets the user pick any installed app that handles a text/plain send.
                startActivity(Intent.createChooser(intent, "Pick an Email provider"));
            }
        });
    }

    class IntroImageViewAdapter extends PagerAdapter {
        LayoutInflater mLayoutInflater;
        Context mContext;

        public IntroImageViewAdapter(Context context){
            mContext = context;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The pager passes back the object returned by instantiateItem; the cast requires the
            // root of intro_layout to be a LinearLayout, otherwise this and destroyItem throw
            // ClassCastException.
            return view == ((LinearLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated unattached and then added explicitly, because PagerAdapter expects
            // instantiateItem itself to add the page to the container.
            View itemView = mLayoutInflater.inflate(R.layout.intro_layout, container, false);

            ImageView imageView = (ImageView) itemView.findViewById(R.id.image);
            // A position outside 0 to 3 would keep the layout's own image, which cannot occur
            // while getCount returns 4.
            switch(position) {
                case 0:imageView.setImageResource(R.drawable.intro1);break;
                case 1:imageView.setImageResource(R.drawable.intro2);break;
                case 2:imageView.setImageResource(R.drawable.intro3);break;
                case 3:imageView.setImageResource(R.drawable.intro4);break;
            }

            container.addView(itemView);

            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes a page the pager no longer keeps near the current one.
            container.removeView((LinearLayout) object);
        }
    }
}
