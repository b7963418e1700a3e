/*
 * Lists the installed apps that have a launch intent, with search, sorting and ads. A background
 * GetAllAppsTask scans the package manager and hands its result to callBackDataFromAsynctask on
 * the main thread. That callback refills the applicationInfos list, which is the same list object
 * the adapter holds, sorts it by name and closes the loading dialog. The sort dialog reorders that
 * list in place and stores the chosen index under "pref_sort". initUI must run before any load,
 * because it creates the package manager and the list that each task is given.
 */
package com.jalvofen;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvofen.adapter.AppsListAdapter;
import com.jalvofen.utilities.PreferenceUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * onCreate and onStart each start a load, so a fresh launch scans the packages twice and every
 * return to the screen scans them again.
 */
public class AppsActivity extends AppCompatActivity {

	private RelativeLayout parentLayout; 

    private ListView listViewApps;
    private Context mContext;
    /**
     * The adapter is built on this list object, so its contents are cleared and refilled but the
     * field is never reassigned; each change is followed by notifyDataSetChanged so the list view
     * redraws.
     */
    private ArrayList<PackageInfo> applicationInfos;


    private PackageManager packageManager;
    private ProgressDialog progressDialog;
    private EditText edtSearchBoxApps;
    private ArrayAdapter<PackageInfo> mAdapter;
    private LinearLayout llBottomSearch;
    private LinearLayout llTopSearch;
    private SearchView searchView;

    private LinearLayout llBottomSort;
    private LinearLayout llBottomRefresh;

    //AdMob
    private AdView mAdViewCommon;

    //Toolbar custom
    private ImageView ivHome;
    private ImageView ivToolbarRight;
    private TextView txvToolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apps);
        Toolbar toolbar = (Toolbar)findViewById(R.id.appsToolbar);
        setSupportActionBar(toolbar);
        
        // Kept for calls that need a Context, such as loading the toolbar drawable in initUI.
        this.mContext = this;
        // With ADJUST_RESIZE the window shrinks when the keyboard opens, so the search box and
        // bottom bar stay visible instead of being panned off screen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        
        // Must come before the task below: it creates packageManager and applicationInfos, which
        // would otherwise be passed as null.
        initUI();

        //Load content
        GetAllAppsTask getAllAppsTask = new GetAllAppsTask(this , applicationInfos, packageManager);
        getAllAppsTask.execute();
    }

    private void initUI(){
        packageManager = getPackageManager();
        applicationInfos = new ArrayList<PackageInfo>();

        parentLayout = (RelativeLayout) findViewById(R.id.rootViewApps) ;
        
        ivHome = (ImageView)findViewById(R.id.ivToolbarHome);
        ivToolbarRight = (ImageView)findViewById(R.id.ivToolbarRight);
        txvToolbarTitle = (TextView)findViewById(R.id.txvToolbarTitle);
        txvToolbarTitle.setText(R.string.navigation_apps);
        
        ivHome.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});


        // prepare for right icon on toolbar.
        ivToolbarRight.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_home_apps_3_0));

        //AdMob
        mAdViewCommon = (AdView)findViewById(R.id.adViewCommon);

        // Ads load only when InAppBilling.isAdsDisabled is false; otherwise the view is set to
        // GONE so it takes no layout space.
        if(!InAppBilling.isAdsDisabled) {
            mAdViewCommon.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdViewCommon.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Code to be executed when an ad finishes loading.
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Shows the numeric error code from the ad SDK in a short toast.
                    Toast.makeText(getApplicationContext(), "Ad failed to load! error code: " + errorCode, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onAdOpened() {
                    // Code to be executed when the ad is displayed.
                    super.onAdOpened();
                }

                @Override
                public void onAdClosed() {
                    Toast.makeText(getApplicationContext(), "Ad is closed!", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onAdLeftApplication() {
                    Toast.makeText(getApplicationContext(), "Ad left application!", Toast.LENGTH_SHORT).show();
                }
            });

            mAdViewCommon.loadAd(adRequest);
        }
        else {
            mAdViewCommon.setVisibility(View.GONE);
        }

        // The dialog opens here and closes when a load reaches callBackDataFromAsynctask, or in
        // onDestroy.
        progressDialog = ProgressDialog.show(this, "Loading All Apps", "Loading application info...");

        listViewApps = (ListView) findViewById(R.id.rvApps);

        // The adapter receives the shared list itself, so sorting and refilling that list change
        // what it shows once it is notified.
        mAdapter = new AppsListAdapter(this, R.layout.custom_apps_list_item, applicationInfos);

        listViewApps.setAdapter(mAdapter);

        //bottom bar
        llBottomSort = (LinearLayout)findViewById(R.id.llBottomSort);

        llBottomSort.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                actionSort();
            }
        });

        llBottomRefresh = (LinearLayout)findViewById(R.id.llBottomRefresh);

        llBottomRefresh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Refreshes by finishing and restarting this activity with its own intent; the
                // zero transitions after both calls suppress the animations, so the screen simply
                // reloads.
                finish();
                overridePendingTransition(0, 0);
                startActivity(getIntent());
                overridePendingTransition(0, 0);
            }
        });

        //Custom search box
        edtSearchBoxApps = (EditText)findViewById(R.id.edtSearchBoxApps);
        edtSearchBoxApps.setText("");
        // Each edit filters with the current text from two callbacks, onTextChanged and
        // afterTextChanged, so a single keystroke sends two identical filter requests.
        edtSearchBoxApps.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mAdapter.getFilter().filter(s);
            }

            public void afterTextChanged(Editable s) {
                mAdapter.getFilter().filter(s);
            }
        });

        llTopSearch = (LinearLayout)findViewById(R.id.llTopSearch);

        llBottomSearch = (LinearLayout)findViewById(R.id.llBottomSearch);

        llBottomSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The bottom search button only toggles the top search bar between VISIBLE and
                // GONE; it does not clear the current filter text.
                if(llTopSearch.getVisibility() == View.VISIBLE)
                    llTopSearch.setVisibility(View.GONE);
                else
                    llTopSearch.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Opens a single-choice dialog with the saved sort preselected; with nothing stored, index 0
     * ("Name") is checked.
     */
    private void actionSort(){

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AppsActivity activity = this;
        int checkedItem = PreferenceUtils.getInteger( this, "pref_sort" ,0);
        final String[] sorting = { "Name", "Last modified", "Size (high to low)" };

        // which is the position in sorting. Each case sorts the shared list in place, notifies the
        // adapter and saves the index, so picking "Last modified" stores 1.
        builder.setSingleChoiceItems(sorting, checkedItem, (dialog, which) -> {

            switch (which) {
                case 0:
                    sortArrayPackage(applicationInfos);
                    mAdapter.notifyDataSetChanged();
                    PreferenceUtils.putInt(activity, "pref_sort", which);
                    break;
                case 1:

                    sortAppDate(applicationInfos);
                    mAdapter.notifyDataSetChanged();
                    PreferenceUtils.putInt(activity, "pref_sort", which);
                    break;
                case 2:

                    sortAppsSize(applicationInfos);
                    mAdapter.notifyDataSetChanged();
                    PreferenceUtils.putInt(activity, "pref_sort", which);
                default:
                    break;
            }
            // Dismissing here closes the dialog on the first tap, so one choice applies one sort.
            dialog.dismiss();
        });

        builder.setTitle("Sort by");
        builder.show();
    }

    /**
     * Returns a SearchView listener that filters the adapter on every text change; returning false
     * from both methods leaves the default SearchView handling in place.
     */
    private SearchView.OnQueryTextListener onQueryTextListener(){

        return new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                mAdapter.getFilter().filter(s);
                return false;
            }
        };
    }

    @Override
    protected void onStart() {
        super.onStart();
        GetAllAppsTask getAllAppsTask = new GetAllAppsTask(this , applicationInfos, packageManager);
        getAllAppsTask.execute();
    }

    public class GetAllAppsTask extends AsyncTask<Void, Void, List<PackageInfo>> {
        private PackageManager packageManager;
        private AppsActivity activity;
        private List<PackageInfo> apps;

        /**
         * The apps field is replaced in doInBackground by a new list, so the activity's list is
         * never written from the background thread; it changes only in the callback.
         */
        public GetAllAppsTask(AppsActivity activity, List<PackageInfo> apps, PackageManager pm) {
            this.activity = activity;
            this.apps = apps;
            packageManager = pm;
        }

        @Override
        protected List<PackageInfo> doInBackground(Void... params) {
            // GET_META_DATA returns each package with its metadata; the list is then narrowed to
            // launchable packages.
            apps = checkForLaunchIntent(packageManager.getInstalledPackages(PackageManager.GET_META_DATA));

            return apps;
        }

        // Keeps only the packages that have a launch intent
        private List<PackageInfo> checkForLaunchIntent(List<PackageInfo> list) {

            ArrayList<PackageInfo> applist = new ArrayList<PackageInfo>();

            for (PackageInfo info : list) {
                try {

                    if (null != packageManager.getLaunchIntentForPackage(info.packageName)) {
                        applist.add(info);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return applist;
        }

        @Override
        protected void onPostExecute(List<PackageInfo> packageInfos) {
            super.onPostExecute(packageInfos);
            // onPostExecute runs on the main thread, so the callback may touch the adapter and the
            // dialog.
            AppsActivity.this.callBackDataFromAsynctask(packageInfos);
        }

    }

    /**
     * Clear followed by addAll keeps the adapter's list reference valid. The result is always
     * sorted by name here, whatever index "pref_sort" holds.
     */
    public void callBackDataFromAsynctask(List<PackageInfo> packageInfoList) {

        applicationInfos.clear();
        applicationInfos.addAll(packageInfoList);

        sortArrayPackage(applicationInfos);

        mAdapter.notifyDataSetChanged();
        progressDialog.dismiss();
    }

    /**
     * Orders apps by label with String.compareTo, which is case-sensitive: "Zoom" sorts before
     * "alarm" because uppercase letters have lower char values. Each comparison queries the
     * package manager for both labels.
     */
    public void sortArrayPackage( ArrayList<PackageInfo> CheckArray ){
        Collections.sort(CheckArray, new Comparator<PackageInfo>()
        {
            @Override
            public int compare(PackageInfo lhs, PackageInfo rhs)
            {
                System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
                String s1 = null;
                String s2 = null;
                try {
                    // Looks up the current ApplicationInfo by package name, so each label reflects
                    // the installed app rather than the entry stored in the list.
                    s1 = (String) packageManager.getApplicationLabel(packageManager.getApplicationInfo(lhs.packageName, PackageManager.GET_META_DATA));
                    s2 = (String) packageManager.getApplicationLabel(packageManager.getApplicationInfo(rhs.packageName, PackageManager.GET_META_DATA));
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    // An app uninstalled since the list was loaded: both labels come from the
                    // loaded list, so the order stays consistent.
                    s1 = lhs.applicationInfo.loadLabel(packageManager).toString();
                    s2 = rhs.applicationInfo.loadLabel(packageManager).toString();
                }

                return  s1.compareTo(s2);
            }
        });
    }

    /**
     * Sort by Apps size
     */
    public void sortAppsSize(ArrayList<PackageInfo> CheckArray){
        // Orders apps by the byte length of the APK file at publicSourceDir, largest first. For
        // example, lengths 40,000,000 and 12,000,000 give f2 < f1, so the comparator returns -1
        // and the 40 MB app comes first. A missing file has length 0 and so sorts last. Equal
        // sizes return 0, and Collections.sort is stable, so their order is kept.
        Collections.sort(CheckArray, new Comparator<PackageInfo>()
        {
            @Override
            public int compare(PackageInfo lhs, PackageInfo rhs)
            {
                // Only this single file is measured, not the app's data or cache.
                File s1 = new File(lhs.applicationInfo.publicSourceDir);
                File s2 = new File(rhs.applicationInfo.publicSourceDir);

                long f1 = s1.length();
                long f2 = s2.length();

                return  f2 < f1 ? -1 : f2 == f1 ? 0 : 1;
            }
        });
    }

    /**
     * Sort by Apps date
     */
    public void sortAppDate(ArrayList<PackageInfo> CheckArray){

        // Orders apps by the modification time of their APK file, newest first. A missing file
        // reports 0 and so sorts last.
        Collections.sort(CheckArray, new Comparator<PackageInfo>()
        {
            @Override
            public int compare(PackageInfo lhs, PackageInfo rhs)
            {
                File s1 = new File(lhs.applicationInfo.publicSourceDir);
                File s2 = new File(rhs.applicationInfo.publicSourceDir);

                long f1 = s1.lastModified();
                long f2 = s2.lastModified();

                return  f2 < f1 ? -1 : f2 == f1 ? 0 : 1;
            }
        });


    }
    
    /**
     * Defers to the default behaviour; the toolbar home icon also routes here.
     */
    @Override
    public void onBackPressed() {
    	super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the loading dialog while its window is still there; a load that ends later
        // then finds it closed.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
