/*
 * Lets the user share an invite message through any app that accepts plain text, and shows or
 * hides the shared header when the rest of the screen is tapped. onCreateView makes this fragment
 * the click listener for both the root view and the invite button. It also applies night colours
 * when the NIGHT_MODE preference is set. onClick branches on the id of the clicked view: the
 * button calls Utility.firebaseEvent and opens a share chooser, and any other click sets the
 * header from the stored HEADER preference.
 */
package com.velnenia.newscard.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.velnenia.newscard.Constant.Constants;
import com.velnenia.newscard.R;
import com.velnenia.newscard.ShowHideHeaderSwitchPager;
import com.velnenia.newscard.Utility.Utility;

public class InviteFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = InviteFragment.class.getSimpleName();
    private static final int SHARE_REQUEST_CODE = 121;

    public static ShowHideHeaderSwitchPager showHideHeaderSwitchPager;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "Invite fragment created");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view    = inflater.inflate(R.layout.fragment_invite, container, false);
        Button inviteFriendsButton = (Button)view.findViewById(R.id.invite_friends);
        textView2 = (TextView) view.findViewById(R.id.textView2);
        view.setOnClickListener(this);
        inviteFriendsButton.setOnClickListener(this);
        // Context.getColor(int) exists only from API 23, which is why the version is checked; on
        // older devices night mode keeps the default colours.
        if (Utility.getSharedPreferencesBoolean(getActivity(), "NIGHT_MODE") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            view.setBackgroundColor(getContext().getColor(R.color.night));
            textView2.setTextColor(Color.parseColor("#FFFFFF"));
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.invite_friends: {
                Utility.firebaseEvent(null, "Invite Friends", null, null);
                startActivity(Intent.createChooser(getShareIntent(), getString(R.string.text_share)));
                break;
            }
            default:
                // Only the root view reaches this branch, because it and the button are the only
                // views with this listener. A stored HEADER value of "show" hides header 1, and
                // any other value shows it.
                if (Utility.getSharedPreferences(getContext(), Constants.HEADER).equals("show")) {
                    NewsHomeFragment.showHideHeaderSwitchPager.hide(1);
                } else {
                    NewsHomeFragment.showHideHeaderSwitchPager.show(1);
                }
                break;
        }
    }
    TextView textView2;
    private Intent getShareIntent() {
        // ACTION_SEND with the text/plain type makes the chooser list apps that take shared text;
        // the subject and body go in the standard extras.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Download Newscard");
        intent.putExtra(Intent.EXTRA_TEXT, "I am using NewsCard, best short news app to read Dubai, UAE, and World news. Download Now! \nhttps://app-link.example/download");
        return intent;
    }
}
