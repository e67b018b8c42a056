/*
 * Shows a star-rating card, styled for night mode when that shared preference is set, and sends
 * the user on by score: under 4 stars to a feedback email, 4 or more to the app's market listing.
 * The fragment itself listens to its rating bar, rate button, root view and "don't remind" text.
 * onRatingChanged then replaces the button's listener with an inner one that branches on the
 * button's caption. feedBack builds the email intent with device details and a logcat dump written
 * to an internal file and shared through FileProvider. The static pagerPositionCall moves the
 * surrounding pager to the next article, and taps on the root view toggle the header through
 * NewsHomeFragment's static callback.
 */
package com.velnenia.newscard.fragments;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velnenia.newscard.Constant.Constants;
import com.velnenia.newscard.PagerPositionCall;
import com.velnenia.newscard.R;
import com.velnenia.newscard.ShowHideHeaderSwitchPager;
import com.velnenia.newscard.Utility.Utility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class RateFragment extends Fragment implements View.OnClickListener, RatingBar.OnRatingBarChangeListener{

    private static final String TAG = InviteFragment.class.getSimpleName();
    Button button;
    RatingBar ratingBar;
    TextView textView3,message, dontRemind;
    /**
     * Static, so every instance shares it; it must be assigned before the "don't remind" text is
     * tapped, because onClick calls it without a null check.
     */
    public static PagerPositionCall pagerPositionCall;
    public static ShowHideHeaderSwitchPager showHideHeaderSwitchPager;

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "Rate fragment created");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.activity_rateus,container,false);
        ratingBar = view.findViewById(R.id.myRatingBar);
        button = view.findViewById(R.id.rate);
        textView3 = view.findViewById(R.id.textView3);
        message = view.findViewById(R.id.textView4);
        dontRemind = view.findViewById(R.id.textView5);

        // The fragment is the listener for the rating bar, the button, the root view and the
        // "don't remind" text; onClick tells them apart by view id.
        ratingBar.setOnRatingBarChangeListener(this);
        button.setOnClickListener(this);

        view.setOnClickListener(this);
        dontRemind.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        dontRemind.setOnClickListener(this);

        // Context.getColor(int) needs API 23, so below that the night colors are skipped even when
        // night mode is on.
        if(Utility.getSharedPreferencesBoolean(getActivity(), "NIGHT_MODE") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            textView3.setTextColor(Color.parseColor("#FFFFFF"));
            message.setTextColor(Color.parseColor("#FFFFFF"));
            view.setBackgroundColor(getContext().getColor(R.color.night));
        }

        return view;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, final float rating, boolean fromUser) {
        Utility.firebaseEvent(null, "Rate Us", null, "Star Rating " + rating);
        message.setVisibility(View.VISIBLE);

        if(rating < 4){
            message.setText("Share your concern to serve you better.");
            button.setText("Send an email");
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.velnenia.newscard"));
            startActivity(intent);
            message.setText("Thanks for supporting us");
            button.setText("Rate us on playstore");
        }

        // Replaces the fragment as the button's click listener, so after the first rating change
        // the R.id.rate case in onClick no longer runs for this button.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The comparison depends on the caption matching the literal set above exactly;
                // editing one string without the other makes clicks do nothing.
                if(button.getText().equals("Send an email")){
                    Intent intent = feedBack();
                    final PackageManager pm = getActivity().getPackageManager();
                    final List matches = pm.queryIntentActivities(intent, 0);
                    ResolveInfo best = null;
                    for (final Object match : matches)
                        if (((ResolveInfo) match).activityInfo.name.contains("android.gm")) {
                            best = (ResolveInfo) match;
                            final ActivityInfo activity = best.activityInfo;
                            final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.setComponent(name);
                            break;
                        }
                    // The chooser wraps the email intent, even when the intent is already pinned
                    // to one component.
                    startActivity(Intent.createChooser(intent, "Send Email"));

                } else if(button.getText().equals("Rate us on playstore")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.velnenia.newscard"));
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        switch (id){
            case R.id.rate:
                // A rating of 0 means no star is selected, so the user gets a toast in place of an
                // action.
                if(ratingBar.getRating() != 0){
                    float rating = ratingBar.getRating();
                    if(rating<4){
                        Intent email=feedBack();
                        // The email intent is started directly here, not through a chooser as in
                        // the inner button listener.
                        startActivity(email);
                    }else {
                       rateOnPlayStore();
                    }

                }else {
                    Toast.makeText(getActivity(), "Please Select Your Rating Star!", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.textView5:
                // Records the opt-out in shared preferences under "dontremind" before the pager
                // moves on to the next article.
                Utility.setSharedPreferenceBoolean(getContext(),"dontremind",true);// set new sharedpref under preffrence name = dontremind
                pagerPositionCall.nextArticle();
                break;

            default:
                // toggle the header depending on its current state
                if(Utility.getSharedPreferences(getContext(), Constants.HEADER).equals("show")){
                    NewsHomeFragment.showHideHeaderSwitchPager.hide(1);
                }else {
                    NewsHomeFragment.showHideHeaderSwitchPager.show(1);
                }

        }
    }

    private void rateOnPlayStore() {
        startActivity(new Intent(
                Intent.ACTION_VIEW,
                Uri.parse("market://details?id="+"com.velnenia.newscard")));
    }

    /**
     * Builds the feedback email but does not start it, leaving that to the caller. It collects
     * device fields, dumps logcat to an internal file, attaches that file through FileProvider,
     * writes the device details into the body and pins the intent to a matching mail component
     * when one is found.
     */
    public Intent feedBack() {

        Intent email=new Intent(Intent.ACTION_SEND);
        String model=android.os.Build.MODEL;
        String manufaturer= Build.MANUFACTURER;
        String oSBuild= Build.DISPLAY;
        String sNumber= Build.SERIAL;
        int apiVersion= android.os.Build.VERSION.SDK_INT;
        String osVersion= Build.VERSION.RELEASE;
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        int deviceHeight = displaymetrics.heightPixels;
        int deviceWidth = displaymetrics.widthPixels;

        email.setType("message/rfc822");
        email.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
        email.setType("message/rfc822");

        // Get the error log.
        String log = "";
        final StringBuilder log1 = new StringBuilder();
        try
        {
            // With -d, logcat prints the current buffer and exits, so the read loop ends at end of
            // stream instead of blocking.
            Process process = Runtime.getRuntime().exec("logcat -d -v threadtime");
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

            String line = "";
            while ((line = reader.readLine()) != null)
            {
                log1.append(line).append("\n");
            }
            reader.close();
        }
        catch (IOException e)
        {}
        // If the read failed, the IOException was swallowed and the log is whatever was read so
        // far, possibly empty; the file is still written.
        log = log1.toString();

        // Save log to file.
        final File dir = new File(getActivity().getFilesDir(), "log");
        final File file = new File(dir, "log.log");
        FileOutputStream fileOutputStream = null;

        try{
            if (!dir.exists()){
                dir.mkdirs();
            }
            fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(log.getBytes(), 0, log.getBytes().length);
            fileOutputStream.flush();
            fileOutputStream.close();
        }
        catch (IOException e){
            Log.wtf(TAG, "Unable to create log file", e);
        }
        finally{
            // Runs after the explicit close in the try block too; closing a FileOutputStream a
            // second time has no effect.
            if (fileOutputStream != null){
                try {
                    fileOutputStream.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Add the log file url to the email intent.
        try{
            // Always use the FileProvider to share files to other apps
            email.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile
                    (getActivity(), "com.velnenia.newscard.fileprovider", file));
        }
        catch (Exception e){
            Log.wtf(TAG, "Unable to attach log", e);
        }

        // Version code and name are literal text here, not read from the package manager.
        String message = "DEVICE INFORMATION :(Please don't delete the following details)\n\n" +
                "Manufacturer :" + manufaturer + "\n" +
                "Model :" + model + "\n" + //phn model
                "Series Number :"+sNumber+"\n"+
                "Os Build Number :"+oSBuild+"\n"+
                "API Version :"+apiVersion+"\n"+
                "Os Version :"+osVersion+"\n"+
                "Device Height(In Pixel) :"+deviceHeight+"\n"+
                "Device Width(In Pixel) :"+deviceWidth+"\n"+
                "Application Version Code :24\n"+
                "Application Version Name :1.24\n"+
                "Write Your Feedback :";
        email.putExtra(Intent.EXTRA_TEXT, message);
        final PackageManager pm = getActivity().getPackageManager();
        final List matches = pm.queryIntentActivities(email, 0);
        ResolveInfo best = null;
        // Same selection as in the click handler: the first handler whose class name contains
        // "android.gm" receives the intent, and with no match the intent stays implicit.
        for (final Object match : matches)
            if (((ResolveInfo) match).activityInfo.name.contains("android.gm"))
            {
                best = (ResolveInfo) match;
                final ActivityInfo activity = best.activityInfo;
                final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                email.addCategory(Intent.CATEGORY_LAUNCHER);
                email.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                email.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                email.setComponent(name);
                break;
            }

        Log.d(TAG, "feedBack: started activity");
        return email;
    }


}
