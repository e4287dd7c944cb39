/*
 * Entry screen that initializes Global, restores the saved email and password from default
 * preferences, and routes the user onward. A user with a file named after their email in the
 * external com.gotrusted folder goes to FreeTrialActivity, and anyone else goes to LoginActivity.
 * Both screens are started for a result, and RESULT_OK replaces this screen with MainActivity. The
 * credentials are read after Global.init and before the routing, which depends on them.
 */
package com.valdevex.sipgetguru;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.IOException;

public class LaunchActivity extends Activity {

    Button btnLogin;
    Button btnFreeTrial;

    /**
     * One request code for both sign-in screens, so onActivityResult treats their results alike.
     */
    private int START_MAIN_REQUEST = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Must run before any other use of Global so the maps, database and server list exist.
        Global.init(getApplicationContext());

        Global.userName = PreferenceManager.getDefaultSharedPreferences(this).getString("User_Email", "");
        Global.userPwd = PreferenceManager.getDefaultSharedPreferences(this).getString("User_Password", "");

        if(Global.userName.equals("") || Global.userPwd.equals("")) {
            // Missing credentials are replaced by non-empty values in memory and preferences, so
            // checkSavedUserAndGo always finds both set and always opens one of the two screens.
            resetLoginInfo();
        }

        checkSavedUserAndGo();
    }

    void gotoLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivityForResult(intent, START_MAIN_REQUEST);
    }

    void gotoFreeTrial() {
        Intent intent = new Intent(this, FreeTrialActivity.class);
        startActivityForResult(intent, START_MAIN_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == START_MAIN_REQUEST) {
            // Any other result, e.g. the user backing out, leaves this screen showing its own
            // layout with nothing else started.
            if(resultCode == RESULT_OK) {
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                // finish removes the launch screen so pressing back from MainActivity does not
                // return here.
                finish();
            }
        }
    }

    public void checkSavedUserAndGo() {
        if(Global.userName.equals("") == false && Global.userPwd.equals("") == false) {
            File storagePath = Environment.getExternalStorageDirectory();
            String myDir = storagePath.getAbsolutePath() + "/com.gotrusted";
            File fpath = new File(myDir);
            // If the folder cannot be made, exists below is false and the login screen is chosen.
            fpath.mkdirs(); //create folders where write files

            File file = new File(fpath, Global.userName);
            // The file's presence alone selects the trial screen, which then reads the start date
            // from it; a name resolving outside the folder always goes to login.
            if( isInsideDir(fpath, file) && file.exists() ) {
                gotoFreeTrial();
            } else {
                gotoLogin();
            }
        }
    }

    /**
     * Same strict prefix test as in FreeTrialActivity, so both screens agree on which email names
     * count as inside the folder.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    void resetLoginInfo() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();

        Global.userName = "zzz";
        Global.userPwd = "zzz";

        editor.putString("User_Email", Global.userName);
        editor.putString("User_Password", Global.userPwd);
        editor.commit();
    }

    /**
     * Same pager adapter as in IntroActivity: four image pages, with the root of intro_layout cast
     * to LinearLayout when matching and removing views.
     */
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
            return view == ((LinearLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View itemView = mLayoutInflater.inflate(R.layout.intro_layout, container, false);

            ImageView imageView = (ImageView) itemView.findViewById(R.id.image);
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
            container.removeView((LinearLayout) object);
        }
    }
}
