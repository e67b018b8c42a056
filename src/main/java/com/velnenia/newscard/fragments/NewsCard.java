/*
 * Displays one news item from the JSON string passed in its arguments, with an image loaded
 * through Glide, a headline, a one-paragraph summary, the publish time and the source title. init
 * builds the screen and attaches the tap handlers. The headline toggles a bookmark in
 * DatabaseHelper, the source row opens source_url in a Chrome Custom Tab, the card body toggles
 * the shared header, and the share button captures the card into a branded PNG for a share
 * chooser. The Custom Tabs service is bound in init and unbound in onDestroyView. The item is
 * marked read through updateUnread from init or setUserVisibleHint, whichever runs once both the
 * id and visibility are known.
 */
package com.velnenia.newscard.fragments;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.customtabs.CustomTabsClient;
import android.support.customtabs.CustomTabsIntent;
import android.support.customtabs.CustomTabsServiceConnection;
import android.support.customtabs.CustomTabsSession;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.text.Layout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velnenia.newscard.Constant.Constants;
import com.velnenia.newscard.CustomView.CustomTextView;
import com.velnenia.newscard.DataBase.DatabaseHelper;
import com.velnenia.newscard.NoInternetActivity;
import com.velnenia.newscard.R;
import com.velnenia.newscard.Utility.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsCard extends Fragment {

    private static final String TAG = "NewsCard";
    static DateFormat createdFormat;
    /**
     * Static, so one value is shared by every NewsCard, and each newInstance call overwrites it;
     * init reads the position from the fragment arguments instead.
     */
    static int mPosition;
    View view;
    /**
     * Holds the last value given to setUserVisibleHint, so init can mark the item read when
     * visibility was reported before the view existed.
     */
    private boolean mIsVisibleToUser;
    LinearLayout moreLinkLayout, main_screen;
    CustomTextView time;
    CustomTextView moreLink;
    /**
     * Stays null until init parses the JSON; setUserVisibleHint skips the unread update while it
     * is null.
     */
    String mNewId;
    CustomTabsServiceConnection mCustomTabsServiceConnection;
    CustomTabsClient mClient;
    /**
     * Filled asynchronously once the Chrome service connects, so a link tapped before that builds
     * the intent with whatever value is here at the time.
     */
    CustomTabsSession mCustomTabsSession;
    private static final String CUSTOM_TAB_PACKAGE_NAME = "com.android.chrome";
    Context context;

    /**
     * Position and JSON go into the arguments Bundle, which the fragment keeps across recreation,
     * while the static mPosition does not track a particular instance.
     */
    public static Fragment newInstance(String data, int position) {
        Bundle bundle = new Bundle();
        bundle.putString("data", data);
        bundle.putInt("position", position);
        NewsCard newsCard = new NewsCard();
        newsCard.setArguments(bundle);
        mPosition = position;
        return newsCard;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The bookmark tap handler reads the same flag later, so that a removed bookmark gets the
        // default headline colour of the layout chosen here.
        if (Utility.getSharedPreferencesBoolean(getActivity(), "NIGHT_MODE")) {
            view = inflater.inflate(R.layout.fragment_new_card_night, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_new_card, container, false);
        }
        // Set before init because the database, Glide and tap handlers all use this context.
        context = getActivity();
        init();
        return view;
    }

    public void init() {
        mCustomTabsServiceConnection = new CustomTabsServiceConnection() {

            @Override
            public void onCustomTabsServiceConnected(ComponentName componentName, CustomTabsClient customTabsClient) {
                mClient = customTabsClient;
                // Warming up right after connecting lets the browser prepare before a link tap;
                // the session created next is the one passed to CustomTabsIntent.Builder.
                mClient.warmup(0L);
                mCustomTabsSession = mClient.newSession(null);
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                mClient = null;
            }
        };
        CustomTabsClient.bindCustomTabsService(getContext(), CUSTOM_TAB_PACKAGE_NAME, mCustomTabsServiceConnection);


        try {
            // The argument holds the whole item as JSON, not just a title. Any missing key throws
            // JSONException, which the outer catch logs, and it ends setup early, so later views
            // and handlers are left unset.
            final JSONObject object = new JSONObject(getTitle());
            mNewId = object.getString("id");

            // Covers the case where the page was made visible before this view was built, when
            // setUserVisibleHint still saw mNewId as null.
            if (mIsVisibleToUser && !TextUtils.isEmpty(mNewId)) {
                DatabaseHelper db = new DatabaseHelper(context);
                db.updateUnread(mNewId);
                db.close();

            }

            String imageUrl = object.getString("image");
            // Relative paths get the API base prefixed, for example "img/a.jpg" becomes
            // BASE_IMAGE_URL_API + "img/a.jpg"; any value containing "http" anywhere is used as it
            // is.
            if (!imageUrl.contains("http")) {
                imageUrl = Constants.BASE_IMAGE_URL_API + imageUrl;
            }

            final ImageView image = (ImageView) view.findViewById(R.id.news_image);
            final TextView tcView = (TextView) view.findViewById(R.id.contain_text);
            final LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll_text_container);

            moreLink = (CustomTextView) view.findViewById(R.id.more_link);
            time = (CustomTextView) view.findViewById(R.id.time);
            moreLinkLayout = (LinearLayout) view.findViewById(R.id.more_link_layout);

            Glide.with(context).
                    load(imageUrl).
                    placeholder(R.drawable.placeholder).
                    centerCrop().
                    error(R.drawable.placeholder).

                            animate(R.anim.fade_in).
                            diskCacheStrategy(DiskCacheStrategy.SOURCE).into(image);

            CustomTextView headline = ((CustomTextView) view.findViewById(R.id.headline));
            headline.setText(Html.fromHtml(object.getString("title")));

            // Both "\r\n" and "\n" are removed, so the summary flows as one paragraph and the
            // clipping check below sees wrapped lines only.
            tcView.setText(Html.fromHtml(object.getString("content")).toString().replaceAll("\\r?\\n", ""));
            try {


                // This listener runs on every layout pass until the summary is found clipped. Then
                // the text block shrinks to its content and the image, with a fixed 200 px height
                // and weight 1, takes whatever space is left.
                tcView.getViewTreeObserver()
                        .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                Layout layout = tcView.getLayout();
                                int availableHeight = tcView.getHeight();
                                // Finds the line under the bottom edge of the view and its bottom
                                // y. For example, with a height of 300 px and that line ending at
                                // 320 px, the last visible line is cut.
                                int lastLine = layout.getLineForVertical(tcView.getScrollY() + availableHeight);
                                int heightRequired = layout.getLineBottom(lastLine);

                                // A height of 0 means the view has not been measured yet, so the
                                // check waits for a later layout pass instead of shrinking the
                                // text block too early.
                                if (availableHeight < heightRequired && (availableHeight != 0)) {
                                    ll.setLayoutParams(new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0));

                                    image.setLayoutParams(new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT, 200, 1));
                                    image.setScaleType(ImageView.ScaleType.FIT_XY);
                                    // Removing the listener after the first resize stops the new
                                    // layout params from being reapplied on every following pass.
                                    tcView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                }
                            }
                        });

            } catch (Exception e) {
                Log.e(TAG, "Exception occurred while checking whether the summary text is cut" + e);
            }


            time.setText(" " + Utility.formatDate(object.getString("publish")));
            moreLink.setText(Html.fromHtml(object.getString("source_title")));

            DatabaseHelper db = new DatabaseHelper(context);
            // A card that is already bookmarked opens with a blue headline, matching the colour
            // set when a bookmark is added by tapping.
            if (db.checkBookmark(mNewId) == true) {
                headline.setTextColor(getResources().getColor(R.color.blue));
            }

            view.findViewById(R.id.headline).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        DatabaseHelper db = new DatabaseHelper(context);
                        boolean is_bookmark = db.updateBookmark(object.getString("id"));
                        //result of bookmark either added or removed
                        if (is_bookmark == true) {
                            customToast("NewsCard bookmarked");
                            Utility.firebaseEvent(object.getString("id"), "Bookmarked", null, object.getString("title"));
                            ((CustomTextView) view.findViewById(R.id.headline)).setTextColor(getResources().getColor(R.color.blue));
                        } else {
                            customToast("Bookmark removed");
                            Utility.firebaseEvent(object.getString("id"), "Bookmark removed", null, object.getString("title"));
                            // Picks white or black to match the night or day layout inflated in
                            // onCreateView.
                            if (Utility.getSharedPreferencesBoolean(getActivity(), "NIGHT_MODE")) {
                                ((CustomTextView) view.findViewById(R.id.headline)).setTextColor(getResources().getColor(android.R.color.white));
                            } else {
                                ((CustomTextView) view.findViewById(R.id.headline)).setTextColor(getResources().getColor(android.R.color.black));
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });


            // The listener is attached only when the inflated layout contains this view.
            if (view.findViewById(R.id.more_link_layout) != null) {
                view.findViewById(R.id.more_link_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // When offline, NoInternetActivity is opened with id "link" instead of
                            // the browser.
                            if (Utility.isConnected(context)) {
                                CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder(mCustomTabsSession).setToolbarColor(ContextCompat.getColor(getActivity(), R.color.action_bar_inside)).setShowTitle(true).build();
                                customTabsIntent.launchUrl(getActivity(), Uri.parse(object.getString("source_url")));
                                Utility.firebaseEvent(object.getString("id"), "More at", null, object.getString("title"));
                            } else {
                                startActivity(new Intent(context, NoInternetActivity.class).putExtra("id", "link"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            main_screen = (LinearLayout) view.findViewById(R.id.main_screen);
            // A position of FROM_HEADLINE_DETAILS leaves main_screen without a tap handler, so the
            // header toggle is off for that card.
            if (getArguments().getInt("position") != Constants.FROM_HEADLINE_DETAILS) {
                main_screen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String mHeader = Utility.getSharedPreferences(context, Constants.HEADER);
                        // A stored "show" means the header is visible, so a tap hides it; any
                        // other stored value makes a tap show it.
                        if (mHeader.equals("show")) {
                            NewsHomeFragment.showHideHeaderSwitchPager.hide(1);
                        } else {
                            NewsHomeFragment.showHideHeaderSwitchPager.show(1);
                        }
                    }
                });
            }

            //share new card
            view.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        Utility.firebaseEvent(object.getString("id"), "Share NewsCard", null, object.getString("title"));
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }

                    moreLinkLayout.setVisibility(View.INVISIBLE); //hiding the "more at| time" layout
                    // Destroying the old cache first forces getDrawingCache to redraw the card
                    // now, with the source row hidden, rather than return an earlier capture.
                    main_screen.destroyDrawingCache();
                    main_screen.setDrawingCacheEnabled(true);
                    Bitmap bm = main_screen.getDrawingCache();

                    try {

                        // The footer is drawn straight onto the captured bitmap, and that same
                        // bitmap is what gets saved and shared.
                        Bitmap b = writeTextOnBitmap(bm);
                        saveImage(b, object.getString("source_url"), Html.fromHtml(object.getString("title")).toString());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // This runs even when the capture or share failed, because those exceptions
                    // are caught above.
                    moreLinkLayout.setVisibility(View.VISIBLE); //rendering the "more at| time" layout after screen capture
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws a background band across the bottom of the bitmap and writes two centred promo lines
     * over it. Text size is 18 dp in pixels, for example 36 px at density 2. The band is
     * textbounds.height() times (lineCount + 1) plus 18 px tall, so bounds of 30 px and 2 lines
     * give 108 px. The first baseline is height minus 60, and each next line drops by descent
     * minus ascent.
     */
    private Bitmap writeTextOnBitmap(Bitmap bm) {
        float scale = getActivity().getResources().getDisplayMetrics().density;
        int textColor = getResources().getColor(R.color.font_color_share);
        int headTextSize = (int) (18 * scale);

        Canvas canvas = new Canvas(bm);
// new antialised Paint
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
// text color
        paint.setColor(textColor);
// text size in pixels
        paint.setTextSize(headTextSize);
// text shadow
        paint.setShadowLayer(1f, 1f, 1f, Color.BLACK);

        Rect textbounds = new Rect();
        String downloadTxt = "NewsCard: Best Short News App \nDownload Now!";
        String[] lines = downloadTxt.split("\n");
        int lineCount = 0;
        for (String line : lines) {
            lineCount++;
        }
        // The bounds are taken over the whole string, newline included, so their height serves as
        // a per-line height for the band and the baselines.
        paint.getTextBounds(downloadTxt, 0, downloadTxt.length(), textbounds);

        Paint backgroundPaint = new Paint();
        backgroundPaint.setColor(getResources().getColor(R.color.windowBackground1));
        canvas.drawRect(0, bm.getHeight() - (textbounds.height() * (lineCount + 1)) - 18, bm.getWidth(), bm.getHeight(), backgroundPaint);

// draw text to the Canvas center
        paint.setTextAlign(Paint.Align.CENTER);

        int xPos;
        int yPos = bm.getHeight() - textbounds.height() * lineCount;

        String[] txtLines = downloadTxt.split("\n");
        for (String line : txtLines) {
            // With centre alignment, x is the midpoint shifted by half the character count, not by
            // pixels; for example, width 1080 and a 30-character line give 525.
            xPos = bm.getWidth() / 2 - line.length() / 2;
            // Only the second line contains "Download", and the bold typeface stays set for any
            // line drawn after it.
            if (line.contains("Download")) {
                paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            }

            canvas.drawText(line, xPos, yPos, paint);
            yPos += paint.descent() - paint.ascent();
        }
        return bm;
    }

    /**
     * Shows msg in the custom toast layout; no duration is set, so Toast uses its default short
     * duration.
     */
    private void customToast(String msg) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View layout = inflater.inflate(R.layout.cutsom_toast, (ViewGroup) getActivity().findViewById(R.id.toast_layout_root));
        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText(msg);
        Toast toast = new Toast(getContext());
        toast.setView(layout);
        toast.show();
    }

    /**
     * Returns the full JSON string stored under "data", which init parses for every field of the
     * card.
     */
    public String getTitle() {
        Bundle bundle = getArguments();
        return bundle.getString("data");
    }

    /**
     * Pairs with the binding in init, which runs on every onCreateView; clearing the field stops
     * this view from unbinding the same connection twice.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mCustomTabsServiceConnection != null) {
            getActivity().unbindService(mCustomTabsServiceConnection);
            mCustomTabsServiceConnection = null;
        }
    }

    /**
     * Each change to visible marks the item read once its id is known; if the id is still null,
     * only the flag is kept, and init does the marking later.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && mNewId != null) {
            //newscard is visible
            mIsVisibleToUser = isVisibleToUser;
            DatabaseHelper db = new DatabaseHelper(context);
            db.updateUnread(mNewId);
        } else {
            //newscard is not visible
            mIsVisibleToUser = isVisibleToUser;
        }
    }

    /**
     * Writes the bitmap to cache/images/image.png, replacing the file from any earlier share, then
     * sends it through a FileProvider content URI. getUriForFile throws when no provider path
     * under that authority covers the file, and the catch below only logs it. PNG is lossless, so
     * the quality of 100 has no effect.
     */
    protected void saveImage(Bitmap finalBitmap, String source, String title) {

        try {
            File myDir = new File(context.getCacheDir(), "images");
            myDir.mkdirs();
            String fname = "/image.png";
            FileOutputStream out = new FileOutputStream(myDir + fname);
            finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();


            // Rebuilds the same path as the file just written, because FileProvider needs a File
            // under its configured cache directory.
            File imagePath = new File(context.getCacheDir(), "images");
            File newFile = new File(imagePath, "image.png");
            Uri contentUri = FileProvider.getUriForFile(context, "com.velnenia.newscard.fileprovider", newFile);

            if (contentUri != null) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("image/png");
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // temp permission for receiving app to read this file
                shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
                // The subject and the text both carry the title, and the text adds a promo line
                // and a download link for receiving apps that ignore the image.
                shareIntent.putExtra(Intent.EXTRA_TEXT, title +
                        "\n"
                        + "NewsCard - Best short news app. Download Now!"
                        + "\n" + "https://download.example/app");

                context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.text_share)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
