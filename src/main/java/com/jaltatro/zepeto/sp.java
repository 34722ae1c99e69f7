/*
 * Acts as a splash screen. On each connectivity broadcast that reports a network, it derives
 * request URLs from the installed package name and starts Volley requests for similar apps, the ad
 * config and the version check. A successful version check also fetches the guide. It then starts
 * a wait thread. Results go into static AppConfig fields that other screens read. The wait thread
 * opens MainActivity only if the version check allowed the app, no update is pending and the guide
 * list is filled; otherwise snackbars and a similar-apps dialog are shown instead.
 */
package com.jaltatro.zepeto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.snackbar.Snackbar;
import com.jaltatro.zepeto.adapter.SimilarAppsAdapter;
import com.jaltatro.zepeto.config.AppConfig;
import com.jaltatro.zepeto.listener.AppClickListener;
import com.jaltatro.zepeto.model.GuideEntry;
import com.jaltatro.zepeto.model.SimilarApp;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class sp extends AppCompatActivity {

    /**
     * The package name split on dots, refilled on each connected broadcast. Indexes 0, 1, 2 and
     * the last are read, so the name needs at least three segments.
     */
    String[] packageParts;
    /**
     * Prefix of every request URL. It is static and stays null until the first connected broadcast
     * builds it.
     */
    public static String baseUrl;
    /**
     * Registered in onCreate and unregistered in onDestroy; it drives every network request in
     * this screen.
     */
    BroadcastReceiver connectivityReceiver;
    /**
     * The "not connected" snackbar built once by showConnectionError, shown while offline and
     * dismissed when a network returns. It is separate from the snackbars that showMessage builds.
     */
    private Snackbar snackbar;
    TextView upgradeButton, messageView;
    RelativeLayout splashLayout;
    /**
     * Tick counter for the wait thread, from 0 to 100 with 50 ms per tick. It is never reset, so a
     * thread started after an earlier one reached 100 skips the wait and checks the conditions at
     * once.
     */
    private int progress = 0;
    // Set by the wait thread that opens the main activity, so that no other one opens it again.
    private boolean navigated;
    // Check for updates
    boolean updateRequired;
    RequestQueue requestQueue;

    /**
     * Each item must be an array of [enabled flag, title, package suffix, package owner]. Only
     * enabled items are kept. Each answer replaces the shared list.
     */
    private void loadSimilarApps(final String urlWebService) {

        /*
         to get json array from url
          **/
        final Request<JSONArray> jsonArrayRequest = new JsonArrayRequest(urlWebService, new Response.Listener<JSONArray>() {
            @Override  public void onResponse(JSONArray response)
            {
                try {
                    // Cleared before parsing, so a malformed entry halfway through leaves only the
                    // entries read before it.
                    AppConfig.similarApps.clear();
                    for (int s = 0; s < response.length(); s++) {
                        JSONArray arrayItems = response.getJSONArray(s);
                        SimilarApp similarApp = new SimilarApp();

                        // Example: [true, "T", "s", "o"] becomes title T, suffix s, owner o. An
                        // item starting with false is skipped without reading its other fields.
                        if (arrayItems.getBoolean(0)) {
                            similarApp.setPackageOwner(arrayItems.getString(3));
                            similarApp.setPackageSuffix(arrayItems.getString(2));
                            similarApp.setTitle(arrayItems.getString(1));

                            // adding the enabled app to the similar apps list
                            AppConfig.similarApps.add(similarApp);
                        }

                    }
                } catch (JSONException e) {
                    // A false showApp stops the wait thread from navigating, though a later
                    // version response can set it again.
                    AppConfig.showApp = false;
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            // Network errors leave the previous similar-apps list as it was.
            @Override  public void onErrorResponse(VolleyError error)
            {

            }
        });

        jsonArrayRequest.setShouldCache(false);

        // Adding request to request queue
        // Caching is turned off and the cache cleared, so every launch reads the current server
        // state. One queue, made in onCreate, serves every request and stops at onDestroy.
        requestQueue.getCache().clear();
        requestQueue.add(jsonArrayRequest);


    }

    /**
     * Expects an object whose "guide" array holds objects with title, image and content strings.
     * It is called only from checkAppVersion once the installed version is current, and a
     * non-empty guide list is one of the conditions the wait thread needs before it navigates.
     */
    private  void loadGuide(String urlWebService) {


        Request<JSONObject> jsonObjectRequest = new JsonObjectRequest(urlWebService, null, new Response.Listener<JSONObject>() {
            @Override  public void onResponse(JSONObject response) {
                JSONArray jsonArray;
                try {
                    // Parsing json array guide
                    jsonArray = response.getJSONArray("guide");
                    // The list is cleared only after the "guide" array was found, so a response
                    // without it keeps the old entries. A bad entry later on leaves a partial list
                    // and is only logged.
                    AppConfig.guideList.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        GuideEntry guideEntry = new GuideEntry();
                        guideEntry.setTitle(jsonObject.getString("title"));
                        guideEntry.setImage(jsonObject.getString("image"));
                        guideEntry.setContent(jsonObject.getString("content"));
                        // adding the guide entry to the guide list
                        AppConfig.guideList.add(guideEntry);
                    }
                }
                catch (Exception e) {
                    Log.d("TAGSeriesActivity", "Exception " + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override  public void onErrorResponse(VolleyError error) {
                Log.d("TAGSeriesActivity", "VolleyError " + error.getMessage());
                // Marking the app hidden blocks navigation and pairs the suspended message with
                // the contact action, which opens the feedback email.
                AppConfig.showApp = false;
                showMessage(true, getResources().getString(R.string.app_suspended), getResources().getString(R.string.contact_us));
            }
        });
        jsonObjectRequest.setShouldCache(false);

        // Adding request to request queue
        requestQueue.getCache().clear();
        requestQueue.add(jsonObjectRequest);

    }

    /**
     * The action text comes from showMessage. The suspendedbtn text opens AppConfig.newAppLink,
     * and any other text, such as contact_us, opens the feedback email.
     */
    private void onSnackbarAction(String actionTxt, View view) {
        if (actionTxt.equals(getResources().getString(R.string.suspendedbtn))) {

            openUrl(AppConfig.newAppLink);
        } else
            sendFeedbackEmail();

    }

    /**
     * Opens this app's own store page and closes the dialog. The upgrade button uses it in both
     * the update dialog and the similar-apps dialog.
     */
    private void openStoreLink(AlertDialog dialog, View v) {

        openUrl("https://play.google.com/store/apps/details?id=" + this.getPackageName());
        dialog.dismiss();
    }

    /**
     * ACTION_SENDTO with a mailto URI limits the chooser to email apps. The chooser is titled with
     * the app name.
     */
    void sendFeedbackEmail() {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.gmail)));
        startActivity(Intent.createChooser(emailIntent, getString(R.string.app_name)));
    }

    /**
     * Shares its URL with checkAppVersion. The four booleans unity, admob, fan and mopub must all
     * be present. For each true flag, a nested object is read and the matching id list is
     * replaced. The order of the adds fixes each id's position, for example admobIds index 0
     * banner, 1 interstitial, 2 native.
     */
    void loadAdsConfig(String urlWebService) {
        Request<JSONObject> jsonObjectRequest = new JsonObjectRequest(urlWebService, null,
                new Response.Listener<JSONObject>() {
                    @Override  public void onResponse(JSONObject response) {
                        try {
                            /* ADS configuration */
                            AppConfig.unityEnabled = response.getBoolean("unity");
                            AppConfig.admobEnabled = response.getBoolean("admob");
                            AppConfig.fanEnabled = response.getBoolean("fan");
                            AppConfig.mopubEnabled = response.getBoolean("mopub");


                            if (AppConfig.unityEnabled) {
                                JSONObject ads = response.getJSONObject("adsunity");
                                // Clearing first keeps repeated loads from growing the list. If a
                                // key is missing, the exception leaves the lists and flags already
                                // handled in their new state.
                                AppConfig.unityIds.clear();
                                AppConfig.unityIds.add(ads.getString("unity_id"));
                                AppConfig.unityIds.add(ads.getString("unity_banner"));
                                AppConfig.unityIds.add(ads.getString("unity_inters"));

                            }
                            if (AppConfig.admobEnabled) {
                                JSONObject ads = response.getJSONObject("adsadmb");
                                AppConfig.admobIds.clear();
                                AppConfig.admobIds.add(ads.getString("admb_banner"));
                                AppConfig.admobIds.add(ads.getString("admb_inters"));
                                AppConfig.admobIds.add(ads.getString("nativeadmb"));

                            }

                            if (AppConfig.fanEnabled) {
                                JSONObject ads = response.getJSONObject("adsfan");
                                AppConfig.fanIds.clear();
                                AppConfig.fanIds.add(ads.getString("fan_banner"));
                                AppConfig.fanIds.add(ads.getString("fan_inters"));
                                AppConfig.fanIds.add(ads.getString("nativefan"));


                            }
                            if (AppConfig.mopubEnabled) {
                                JSONObject ads = response.getJSONObject("adsmopub");
                                AppConfig.mopubIds.clear();
                                AppConfig.mopubIds.add(ads.getString("mopub_banner"));
                                AppConfig.mopubIds.add(ads.getString("mopub_inters"));

                            }

                        }
                        catch (JSONException e) {
                            Log.d("TAGSeriesActivity", "Error " + e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override  public void onErrorResponse(VolleyError error) {
                // On failure, the flags and id lists keep their previous values.
                Log.d("TAGSeriesActivity", " Error");

            }
        });

        jsonObjectRequest.setShouldCache(false);

        // Adding request to request queue
        requestQueue.getCache().clear();
        requestQueue.add(jsonObjectRequest);

    }

    /**
     * Reads newAppLink, show, version and com, then picks one of three outcomes: a hidden app
     * shows a suspended message, an outdated install sets updateRequired and shows the upgrade
     * dialog, and a current install reads the store name, ads flag and native ad count, then loads
     * the guide.
     */
    public void checkAppVersion(String backendurl) {

        Request<JSONObject> jsonObjectRequest = new JsonObjectRequest(backendurl, null, new Response.Listener<JSONObject>() {

            @Override  public void onResponse(JSONObject response) {
                try {
                    AppConfig.newAppLink = response.getString("newAppLink");
                    AppConfig.showApp = response.getBoolean("show");
                    AppConfig.latestVersion = response.getInt("version");
                    AppConfig.openStoreLinks = response.getBoolean("com");
                    if (!AppConfig.showApp) {
                        // An empty link leaves only the contact action. Otherwise the suspendedbtn
                        // action sends the user to the new app link.
                        if(AppConfig.newAppLink.isEmpty())
                            showMessage(true, getResources().getString(R.string.app_suspended), getResources().getString(R.string.contact_us));
                        else

                            showMessage(true, getResources().getString(R.string.suspended), getResources().getString(R.string.suspendedbtn));

                    } else {
                        // getVersionCode can throw NameNotFoundException, which the generic catch
                        // below logs. Example: server 12 against installed 11 takes this branch,
                        // while server 11 against 11 falls through to loading the guide.
                        if (AppConfig.latestVersion > getVersionCode()) {
                            // Once set, this blocks the wait thread for the rest of this
                            // activity's life, so the user stays on the upgrade dialog.
                            updateRequired = true;
                            if (AppConfig.newAppLink != null) {

                                showUpgradeDialog(getString(R.string.upgrade));
                            }

                        }else {
                            showMessage(false, getResources().getString(R.string.app_suspended), "");
                            AppConfig.storeName = response.getString("STORENAME");
                            AppConfig.adsEnabled = response.getBoolean("ADS");
                            AppConfig.numberOfAdmbNativeAds = response.getInt("numberOfAdmbNativeAds");

                            // For a package x.y.z this requests baseUrl + "z.x".
                            loadGuide(baseUrl + AppConfig.packageSuffix + "." + AppConfig.packageRoot);
                        }
                    }
                }
                catch (Exception e) {
                    Log.d("TAGSeriesActivity", "Exception " + e.getMessage());
                }


            }
        }, new Response.ErrorListener() {
            // On a failed request loadGuide is never called, so the guide list keeps what it held
            // before and navigation depends on earlier state.
            @Override  public void onErrorResponse(VolleyError error) {
                Log.d("TAGSeriesActivity", "VolleyError " + error.getMessage());

                showMessage(true, getResources().getString(R.string.app_suspended), getResources().getString(R.string.contact_us));
            }
        });

        jsonObjectRequest.setShouldCache(false);

        // Adding request to request queue
        requestQueue.getCache().clear();
        requestQueue.add(jsonObjectRequest);


    }

    /**
     * Installed versionCode of this package, compared with the server's version number.
     */
    public int getVersionCode() throws PackageManager.NameNotFoundException {
        return getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
    }

    /**
     * Used for store pages and for the new-app link from the suspended message.
     */
    void openUrl(String url) {
        Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browse);
    }

    /**
     * The thread waits 100 ticks of 50 ms, about 5 seconds, and then checks the navigation
     * conditions once. Responses that arrive after that check do not navigate until a later
     * broadcast starts another thread.
     */
    public void waitAndNavigate() {
        //show main activity when data is loaded
        new Thread() {

            public void run() {
                try {
                    while (progress < 100) {
                        progress += 1;
                        Thread.sleep(50);

                    }

                } catch (InterruptedException e) {
                } finally {
                    // The finally block also runs after an interrupt. Locking on the activity
                    // together with the navigated flag lets only one of several wait threads start
                    // MainActivity.
                    synchronized (sp.this) {
                        // showApp is tested for null before unboxing, because unboxing a null
                        // Boolean throws NullPointerException.
                        if (!navigated && AppConfig.showApp != null && AppConfig.showApp && !AppConfig.guideList.isEmpty() && !updateRequired) {
                            navigated = true;
                            Intent i = new Intent(getApplicationContext(), MainActivity.class);
                            startActivity(i);
                            finish();
                        }
                    }
                }
            }


        }.start();
    }

    /**
     * Only builds and styles the snackbar. The receiver shows it when no network is active.
     */
    void showConnectionError() {
        snackbar = Snackbar
                .make(splashLayout, R.string.you_are_not_connected, Snackbar.LENGTH_INDEFINITE);
        TextView textView =  snackbar
                .getView()
                .findViewById(R.id.snackbar_text);
        textView.setTextColor(getResources().getColor(R.color.item_app));
        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

    }


    /**
     * Builds a fresh snackbar on each call. When show is true, the snackbar appears, and if the
     * similar-apps list exists, the similar-apps dialog opens as well. When show is false, the new
     * snackbar is dismissed.
     */
    void showMessage(boolean show, String message, String action) {

        Snackbar snackbar = Snackbar.make(splashLayout, message, Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(action, view -> onSnackbarAction(action, view));

        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTextColor(getResources().getColor(R.color.item_app));
        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);


        if (show & !(snackbar.isShown())) {
            snackbar.show();
            if (AppConfig.similarApps != null) {
                showUpgradeDialog(getString(R.string.appstopworking));
            }
        } else
            snackbar.dismiss();


    }

    /**
     * Used both for the update prompt and, with the appstopworking title, for the similar-apps
     * prompt. In the second case only the button label changes, and the button still opens this
     * app's store page.
     */
    void showUpgradeDialog(String title) {

        View view = getLayoutInflater().inflate(R.layout.upgrade_app_dialog, null);

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(sp.this, R.style.MaDialog);
        alertDialog.setView(view);
        alertDialog.setCancelable(true);
        final AlertDialog dialog = alertDialog.create();
        upgradeButton = view.findViewById(R.id.to_upgrade);
        messageView = view.findViewById(R.id.show_picture);
        messageView.setText(title);
        if (title.equals(getString(R.string.appstopworking)))
            upgradeButton.setText("SIMILAR APPS");


        upgradeButton.setOnClickListener(v -> openStoreLink(dialog, v));

        // Similar App list view

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // Each tap builds the store id as root.owner.suffix. For example, root x, owner o and
        // suffix s give x.o.s. Nothing opens when openStoreLinks is false.
        RecyclerView.Adapter adapter = new SimilarAppsAdapter(this, AppConfig.similarApps, new AppClickListener() {
            @Override  public void onItemClick(View v, int pos) {

                if (AppConfig.openStoreLinks)
                    openUrl("https://play.google.com/store/apps/details?id=" + AppConfig.packageRoot + "." + AppConfig.similarApps.get(pos).getPackageOwner() + "." + AppConfig.similarApps.get(pos).getPackageSuffix() );
            }
        });

        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        // Shows the similar apps in a grid of three columns.
        recyclerView.setLayoutManager(new GridLayoutManager(sp.this, 3));
        dialog.show();
        
    }

    /**
     * Clears the shared similar-apps list after the default back handling.
     */
    @Override public void onBackPressed() {
        super.onBackPressed();
        AppConfig.similarApps.clear();
    }
    /**
     * The queue and the offline snackbar are created before the receiver is registered, because
     * the receiver uses both.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.asp);
        requestQueue = Volley.newRequestQueue(this);

        splashLayout = findViewById(R.id.splash);

        showConnectionError();




        connectivityReceiver = new BroadcastReceiver() {


            @Override  public void onReceive(Context context, Intent intent) {
               //check network connectivity here
                String action= intent.getAction();
                // requireNonNull throws if a broadcast arrives without an action.
                if(Objects.requireNonNull(action).equals(ConnectivityManager.CONNECTIVITY_ACTION))
                {
                    //information about the network state
                    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
                    //to get information about network
                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                    // A network that is only connecting still counts as online, so every such
                    // broadcast repeats all requests and starts another wait thread.
                    if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                        // get package name to extract all strings
                        packageParts = getPackageName().split("\\.");
                        AppConfig.packageSuffix = packageParts[packageParts.length - 1];
                        AppConfig.packageRoot = packageParts[0];
                        AppConfig.packageOwner = packageParts[1];

                        // to build the base url
                        baseUrl = "https://" + AppConfig.decode(getString(R.string.abc)) + "." + packageParts[0] + "/" + packageParts[1] + "/" + packageParts[2] + "/";

                        //Similar apps
                        loadSimilarApps(baseUrl + packageParts[0] + "/" + AppConfig.packageRoot+ "." + packageParts[0]);

                        //The function below is to get meta data of the App


                        loadAdsConfig(baseUrl + packageParts[2] + "." + packageParts[0]);

                        //Check App version
                        checkAppVersion(baseUrl + packageParts[2] + "." + packageParts[0]);

                        //To navigate to main activity
                        waitAndNavigate();

                        // Hides the offline snackbar once the requests have been started.
                        if (snackbar.isShown()) {
                            snackbar.dismiss();

                        }
                    }
                        else

                            snackbar.show();
                        }

                    }

                };


        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        //invoke broadcast receiver
        registerReceiver(connectivityReceiver,intentFilter);
}
             /**
              * Unregistering matches the registration in onCreate. Stopping the queue keeps
              * pending requests from running after the activity is gone.
              */
             @Override protected void onDestroy() {
                 unregisterReceiver(connectivityReceiver);
                 requestQueue.stop();
                 super.onDestroy();
             }
}
