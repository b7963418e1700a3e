/*
 * Scans external storage on a background AsyncTask and sorts each file whose path ends with one of
 * 25 listed extensions into that extension's list. It then shows the result in a RecyclerView as
 * an expandable list of type groups. initView wires the toolbar, ads and bottom bar, and it must
 * set strState, recyclerViewDocuments and expandableData before it starts DocumentsLoad, because
 * the task reads them. doInBackground walks the tree through getAllFilesOfDir and the add methods,
 * and onPostExecute turns the lists into header rows with hidden file rows and builds the adapter.
 * Sorting and search filtering then work on that row list and adapter, while refresh restarts the
 * activity to scan again.
 */
package com.jalvofen;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvofen.adapter.ExpandableDocumentsAdapter;
import com.jalvofen.utilities.PreferenceUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * All screen state lives in instance fields whose lists start empty. A new instance, whether made
 * by refresh or by the system recreating the activity, therefore begins with no data and runs a
 * full scan again.
 */
public class DocumentsActivity extends AppCompatActivity {

    //toolbar
    private TextView txvToolbarTitle;

    //context
    private Context mContext;

    //toolbar elements
    private ImageView ivHome, ivToolbarRight;

    //searchView
    private SearchView searchView;

    //local variables
    private String strState;

    //bottom ads
    private AdView mAdViewCommon;

    //documents
    private RecyclerView recyclerViewDocuments;

    /**
     * Created in onPreExecute and closed by onPostExecute or onDestroy, whichever runs first. It
     * is null until the task has started.
     */
    private ProgressDialog progressDialog;

    /**
     * Rows given to the adapter. After the scan it holds one collapsed header row per type, in the
     * order onPostExecute adds them. The sort handlers reorder this same list in place and then
     * call notifyDataSetChanged.
     */
    private List<ExpandableDocumentsAdapter.Item> expandableData;
    /**
     * Null until onPostExecute builds it, so the sort and search handlers that call it depend on
     * the scan having finished.
     */
    private ExpandableDocumentsAdapter expandableDocumentsAdapter;

    private LinearLayout llBottomSort;
    private LinearLayout llBottomRefresh;

    private EditText edtSearchBoxDocuments;

    private ArrayList<ArrayList<HashMap<String, String>>> mainArrayList = new ArrayList<>();
    private String[] mainName = {
            "PDF",
            "TEXT",
            "DOC",
            "DOCX",
            "RTF",
            "XLS",
            "XLSX",
            "XPS",
            "PPT",

            "PS",
            "EPS",
            "CBZ",
            "PPS",
            "PPTX",
            "PPSX",
            "SXW",
            "SXC",

            "SXI",
            "SDW",
            "SDC",
            "SDD",
            "ODT",
            "ODS",
            "ODP",
            "WPD"
    };

    private ArrayList<HashMap<String, String>> arrayListTYPE = new ArrayList<>();
    /**
     * Per-extension results, PDF through WPD. Each entry is a new map with the keys "absolutePath"
     * and "name", appended in the order the depth-first walk meets the files.
     */
    private ArrayList<HashMap<String, String>> arrayListPDF = new ArrayList<>();
    private ArrayList<HashMap<String, String>> arrayListTEXT = new ArrayList<>();
    private ArrayList<HashMap<String, String>> arrayListDOC = new ArrayList<>();
    private ArrayList<HashMap<String, String>> arrayListDOCX = new ArrayList<>();
    private ArrayList<HashMap<String, String>> arrayListRTF = new ArrayList<>();
    private ArrayList<HashMap<String, String>> arrayListXLS = new ArrayList<>();
    private ArrayList<HashMap<String, String>> arrayListXLSX = new ArrayList<>();
    private ArrayList<HashMap<String, String>> arrayListXPS = new ArrayList<>();
    private ArrayList<HashMap<String, String>> arrayListPPT = new ArrayList<>();
    private ArrayList<HashMap<String, String>> arrayListPS = new ArrayList<>();
    private ArrayList<HashMap<String, String>> arrayListEPS = new ArrayList<>();
    private ArrayList<HashMap<String, String>> arrayListCBZ = new ArrayList<>();
    private ArrayList<HashMap<String, String>> arrayListPPS = new ArrayList<>();
    private ArrayList<HashMap<String, String>> arrayListPPTX = new ArrayList<>();
    private ArrayList<HashMap<String, String>> arrayListPPSX = new ArrayList<>();
    private ArrayList<HashMap<String, String>> arrayListSXW = new ArrayList<>();
    private ArrayList<HashMap<String, String>> arrayListSXC = new ArrayList<>();
    private ArrayList<HashMap<String, String>> arrayListSXI = new ArrayList<>();
    private ArrayList<HashMap<String, String>> arrayListSDW = new ArrayList<>();
    private ArrayList<HashMap<String, String>> arrayListSDC = new ArrayList<>();
    private ArrayList<HashMap<String, String>> arrayListSDD = new ArrayList<>();
    private ArrayList<HashMap<String, String>> arrayListODT = new ArrayList<>();
    private ArrayList<HashMap<String, String>> arrayListODS = new ArrayList<>();
    private ArrayList<HashMap<String, String>> arrayListODP = new ArrayList<>();
    private ArrayList<HashMap<String, String>> arrayListWPD = new ArrayList<>();

    private HashMap<String, String> hashMapTYPE;
    /**
     * Each field holds the map most recently added to its list. The add methods put a new map here
     * on every call, so no two list entries share a map.
     */
    private HashMap<String, String> hashMapPDF;
    private HashMap<String, String> hashMapTEXT;
    private HashMap<String, String> hashMapDOC;
    private HashMap<String, String> hashMapDOCX;
    private HashMap<String, String> hashMapRTF;
    private HashMap<String, String> hashMapXLS;
    private HashMap<String, String> hashMapXLSX;
    private HashMap<String, String> hashMapXPS;
    private HashMap<String, String> hashMapPPT;
    private HashMap<String, String> hashMapPS;
    private HashMap<String, String> hashMapEPS;
    private HashMap<String, String> hashMapCBZ;
    private HashMap<String, String> hashMapPPS;
    private HashMap<String, String> hashMapPPTX;
    private HashMap<String, String> hashMapPPSX;
    private HashMap<String, String> hashMapSXW;
    private HashMap<String, String> hashMapSXC;
    private HashMap<String, String> hashMapSXI;
    private HashMap<String, String> hashMapSDW;
    private HashMap<String, String> hashMapSDC;
    private HashMap<String, String> hashMapSDD;
    private HashMap<String, String> hashMapODT;
    private HashMap<String, String> hashMapODS;
    private HashMap<String, String> hashMapODP;
    private HashMap<String, String> hashMapWPD;

    private RelativeLayout parentLayout;
    /**
     * llTopSearch holds the search box and is shown or hidden by the llBottomSearch button.
     */
    private LinearLayout llTopSearch, llBottomSearch;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be inflated before initView looks up any of its views.
        setContentView(R.layout.activity_documents);

        //set support actionbar
        final Toolbar toolbar = findViewById(R.id.documentsToolbar);
        setSupportActionBar(toolbar);

        // mContext has to be set before initView, which passes it to ContextCompat.getDrawable.
        mContext = this;

        // ADJUST_PAN shifts the window when the keyboard opens instead of resizing it, so the
        // search box at the top stays in view.
        super.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
        );

        //to initiate all the layout widgets
        initView();
    }

    /*
     * to initiate all the layout widgets
     * */

    public void initView() {

        //find parent relative layout
        parentLayout = findViewById(R.id.rootViewDocuments);

        //find elements of toolbar
        ivHome = findViewById(R.id.ivToolbarHome);
        ivToolbarRight = findViewById(R.id.ivToolbarRight);
        //set defaults
        txvToolbarTitle = findViewById(R.id.txvToolbarTitle);
        // The title comes from a string resource, so it follows the device language.
        txvToolbarTitle.setText(R.string.navigation_documents);

        // The toolbar home icon goes through the same onBackPressed path as the system back key.
        ivHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ivToolbarRight.setImageDrawable( ContextCompat.getDrawable(mContext, R.drawable.ic_home_documents_3_0));

        // Storage state is read here on the main thread, before the task starts. doInBackground
        // scans only when the state is mounted or mounted read-only. Any other state leaves every
        // list empty, and the screen then shows 25 groups with no files.
        strState = Environment.getExternalStorageState();

        mAdViewCommon = findViewById(R.id.adViewCommon);

        // Ads load only when InAppBilling.isAdsDisabled is false. Otherwise the banner is set to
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
                public void onAdFailedToLoad(int i) {
                    // Code to be executed when an ad request fails.
                    Toast.makeText(getApplicationContext(), "Ad failed to load! error code: " + i, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onAdOpened() {
                    // Code to be executed when the ad is displayed.
                    super.onAdOpened();
                }

                @Override
                public void onAdLeftApplication() {
                    // Code to be executed when the user has left the app.
                    Toast.makeText(getApplicationContext(), "Ad left application!", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onAdClosed() {
                    // Code to be executed when when the user is about to return
                    // to the app after tapping on an ad.
                    Toast.makeText(getApplicationContext(), "Ad is closed!", Toast.LENGTH_SHORT).show();
                }

            });
            // The listener is attached before loadAd, so the callbacks of this first request reach
            // it.
            mAdViewCommon.loadAd(adRequest);

        } else {
            // GONE rather than INVISIBLE frees the banner's space for the list.
            mAdViewCommon.setVisibility(View.GONE);
        }

        recyclerViewDocuments = (RecyclerView) findViewById(R.id.rvDocuments);
        // The list is vertical and not reversed, so row 0, the first header, is at the top.
        recyclerViewDocuments.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // With a fixed size, RecyclerView does not resize itself when the adapter's item count
        // changes, such as when a group opens or closes.
        recyclerViewDocuments.setHasFixedSize(true);

        // Must exist before execute(), because onPostExecute appends the header rows to it.
        expandableData = new ArrayList<>();

        // call documents class which load all the files and data
        DocumentsLoad documentsLoad = new DocumentsLoad();
        // execute() returns at once, and the list appears only when onPostExecute runs on the main
        // thread. The task is an inner class, so it keeps this activity reachable until it ends.
        documentsLoad.execute();

        llBottomSort = (LinearLayout)findViewById(R.id.llBottomSort);
        llBottomSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The sort dialog works on the row list, so it needs the scan to have finished and
                // the adapter to exist.
                actionSort();

            }
        });

        llBottomRefresh = (LinearLayout)findViewById(R.id.llBottomRefresh);
        llBottomRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Refresh starts a new instance of this activity with the same intent, and that
                // instance scans storage from scratch with empty lists. The
                // overridePendingTransition(0, 0) calls after finish and after startActivity turn
                // off the close and open animations, so the swap looks like an in-place reload.
                finish();
                overridePendingTransition(0, 0);
                startActivity(getIntent());
                overridePendingTransition(0, 0);

            }
        });

        //to search the file
        edtSearchBoxDocuments = (EditText)findViewById(R.id.edtSearchBoxDocuments);
        // The text is cleared before the watcher is attached, so this setText does not reach the
        // adapter filter, which does not exist until the scan ends.
        edtSearchBoxDocuments.setText("");
        edtSearchBoxDocuments.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Both this callback and afterTextChanged pass the field's full current text to
                // the filter, so each edit runs the filter twice with the same query.
                expandableDocumentsAdapter.getFilter().filter(s);

            }

            @Override
            public void afterTextChanged(Editable s) {

                expandableDocumentsAdapter.getFilter().filter(s);

            }
        });

        llTopSearch = (LinearLayout)findViewById(R.id.llTopSearch);
        // The bottom search button only shows or hides the search bar. It neither clears nor
        // applies the query.
        llBottomSearch = (LinearLayout)findViewById(R.id.llBottomSearch);
        llBottomSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggles between VISIBLE and GONE. A bar that is INVISIBLE counts as hidden and
                // becomes visible.
                if(llTopSearch.getVisibility() == View.VISIBLE) {
                    llTopSearch.setVisibility(View.GONE);
                } else {
                    llTopSearch.setVisibility(View.VISIBLE);
                }

            }
        });

    }

    @Override
    public void onBackPressed() {
        // Only delegates to the default back handling, which the home icon uses too.
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the loading dialog while its window is still there, for example on rotation; a
        // scan that ends later then finds it closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Walks dir depth first. Each subdirectory is scanned fully, by recursion, when the loop
     * reaches it, and each plain file is passed to the add method for its extension. listFiles
     * returns null when dir is not a readable directory, and such a directory is skipped without
     * notice. The try wraps the whole loop, so an exception on one entry drops the rest of that
     * directory. A failure deeper down is caught by the deeper call, and the walk goes on at this
     * level.
     */
    private void getAllFilesOfDir(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            try {
                for (File file : files) {
                    // Array slots are checked for null before use.
                    if(file != null) {
                        if (file.isDirectory()) {
                            getAllFilesOfDir(file);

                        } else {

                            // Matching uses the suffix of the absolute path, dot included, and is
                            // case sensitive: "notes.pdf" goes to PDF, while "NOTES.PDF" matches
                            // no list and is ignored. Suffixes such as ".doc" and ".docx" do not
                            // clash, since "a.docx" does not end with ".doc".
                            if(file.getAbsolutePath().endsWith(".pdf")) {

                                addPdfData(file.getAbsolutePath(), file.getName());
                            }
                            if(file.getAbsolutePath().endsWith(".txt")) {

                                addTextData(file.getAbsolutePath(), file.getName());
                            }
                            if(file.getAbsolutePath().endsWith(".doc")) {

                                addDocData(file.getAbsolutePath(), file.getName());
                            }
                            if(file.getAbsolutePath().endsWith(".docx")) {

                                addDocXData(file.getAbsolutePath(), file.getName());
                            }
                            if(file.getAbsolutePath().endsWith(".rtf")) {

                                addRtfData(file.getAbsolutePath(), file.getName());
                            }
                            if(file.getAbsolutePath().endsWith(".xls")) {

                                addXlsData(file.getAbsolutePath(), file.getName());
                            }
                            if(file.getAbsolutePath().endsWith(".xlsx")) {

                                addXlsXData(file.getAbsolutePath(), file.getName());
                            }
                            if(file.getAbsolutePath().endsWith(".xps")) {

                                addXpsData(file.getAbsolutePath(), file.getName());
                            }
                            if(file.getAbsolutePath().endsWith(".ppt")) {

                                addPptData(file.getAbsolutePath(), file.getName());
                            }
                            // ".eps" also ends with ".ps"; keep EPS files out of the PS group
                            if(file.getAbsolutePath().endsWith(".ps") && !file.getAbsolutePath().endsWith(".eps")) {

                                addPsData(file.getAbsolutePath(), file.getName());
                            }
                            if(file.getAbsolutePath().endsWith(".eps")) {

                                addEpsData(file.getAbsolutePath(), file.getName());
                            }
                            if(file.getAbsolutePath().endsWith(".cbz")) {

                                addCbzData(file.getAbsolutePath(), file.getName());
                            }
                            if(file.getAbsolutePath().endsWith(".pps")) {

                                addPpsData(file.getAbsolutePath(), file.getName());
                            }
                            if(file.getAbsolutePath().endsWith(".pptx")) {

                                addPptXData(file.getAbsolutePath(), file.getName());
                            }
                            if(file.getAbsolutePath().endsWith(".ppsx")) {

                                addPpsXData(file.getAbsolutePath(), file.getName());
                            }
                            if(file.getAbsolutePath().endsWith(".sxw")) {

                                addSxwData(file.getAbsolutePath(), file.getName());
                            }
                            if(file.getAbsolutePath().endsWith(".sxc")) {

                                addSxcData(file.getAbsolutePath(), file.getName());
                            }
                            if(file.getAbsolutePath().endsWith(".sxi")) {

                                addSxiData(file.getAbsolutePath(), file.getName());
                            }
                            if(file.getAbsolutePath().endsWith(".sdw")) {

                                addSdwData(file.getAbsolutePath(), file.getName());
                            }
                            if(file.getAbsolutePath().endsWith(".sdc")) {

                                addSdcData(file.getAbsolutePath(), file.getName());
                            }
                            if(file.getAbsolutePath().endsWith(".sdd")) {

                                addSddData(file.getAbsolutePath(), file.getName());
                            }
                            if(file.getAbsolutePath().endsWith(".odt")) {

                                addOdtData(file.getAbsolutePath(), file.getName());
                            }
                            if(file.getAbsolutePath().endsWith(".ods")) {

                                addOdsData(file.getAbsolutePath(), file.getName());
                            }
                            if(file.getAbsolutePath().endsWith(".odp")) {

                                addOdpData(file.getAbsolutePath(), file.getName());
                            }
                            if(file.getAbsolutePath().endsWith(".wpd")) {

                                addWpdData(file.getAbsolutePath(), file.getName());
                            }

                        }
                    }

                    mainArrayList.add(arrayListPDF);
                    mainArrayList.add(arrayListTEXT);
                    mainArrayList.add(arrayListDOC);
                    mainArrayList.add(arrayListDOCX);
                    mainArrayList.add(arrayListRTF);
                    mainArrayList.add(arrayListXLS);
                    mainArrayList.add(arrayListXLSX);
                    mainArrayList.add(arrayListXPS);

                    mainArrayList.add(arrayListPPT);
                    mainArrayList.add(arrayListPS);
                    mainArrayList.add(arrayListEPS);
                    mainArrayList.add(arrayListCBZ);
                    mainArrayList.add(arrayListPPS);
                    mainArrayList.add(arrayListPPTX);
                    mainArrayList.add(arrayListPPSX);
                    mainArrayList.add(arrayListSXW);
                    mainArrayList.add(arrayListSXC);

                    mainArrayList.add(arrayListSXI);
                    mainArrayList.add(arrayListSDW);
                    mainArrayList.add(arrayListSDC);
                    mainArrayList.add(arrayListSDD);
                    mainArrayList.add(arrayListODT);
                    mainArrayList.add(arrayListODS);
                    mainArrayList.add(arrayListODP);
                    mainArrayList.add(arrayListWPD);

                }
            } catch (Exception e) {
                // Failures are only printed to the log. The scan still returns normally, and
                // whatever was collected up to then is shown.
                e.printStackTrace();
            }
        }
    }

    private void addTypes(String typeName) {

        hashMapTYPE = new HashMap<>();
        hashMapTYPE.put("typeName", typeName);
        arrayListTYPE.add(hashMapTYPE);
    }

    /**
     * Every add method follows this pattern: it creates a new map with "absolutePath" and "name",
     * appends it to its own list and also leaves it in the matching hashMap field. These methods
     * run on the background thread during the scan. The lists are read only after the scan ends,
     * in onPostExecute.
     */
    private void addPdfData(String pdfAbsolutePath, String pdfName) {

        hashMapPDF = new HashMap<>();
        hashMapPDF.put("absolutePath", pdfAbsolutePath);
        hashMapPDF.put("name", pdfName);
        arrayListPDF.add(hashMapPDF);
    }

    private void addTextData(String txtAbsolutePath, String txtName) {

        hashMapTEXT = new HashMap<>();
        hashMapTEXT.put("absolutePath", txtAbsolutePath);
        hashMapTEXT.put("name", txtName);
        arrayListTEXT.add(hashMapTEXT);
    }

    private void addDocData(String docAbsolutePath, String docName) {

        hashMapDOC = new HashMap<>();
        hashMapDOC.put("absolutePath", docAbsolutePath);
        hashMapDOC.put("name", docName);
        arrayListDOC.add(hashMapDOC);
    }

    private void addDocXData(String docXAbsolutePath, String docXName) {

        hashMapDOCX = new HashMap<>();
        hashMapDOCX.put("absolutePath", docXAbsolutePath);
        hashMapDOCX.put("name", docXName);
        arrayListDOCX.add(hashMapDOCX);
    }

    private void addRtfData(String rtfAbsolutePath, String rtfName) {

        hashMapRTF = new HashMap<>();
        hashMapRTF.put("absolutePath", rtfAbsolutePath);
        hashMapRTF.put("name", rtfName);
        arrayListRTF.add(hashMapRTF);
    }

    private void addXlsData(String xlsAbsolutePath, String xlsName) {

        hashMapXLS = new HashMap<>();
        hashMapXLS.put("absolutePath", xlsAbsolutePath);
        hashMapXLS.put("name", xlsName);
        arrayListXLS.add(hashMapXLS);
    }

    private void addXlsXData(String xlsXAbsolutePath, String xlsXName) {

        hashMapXLSX = new HashMap<>();
        hashMapXLSX.put("absolutePath", xlsXAbsolutePath);
        hashMapXLSX.put("name", xlsXName);
        arrayListXLSX.add(hashMapXLSX);
    }

    private void addXpsData(String xpsAbsolutePath, String xpsName) {

        hashMapXPS = new HashMap<>();
        hashMapXPS.put("absolutePath", xpsAbsolutePath);
        hashMapXPS.put("name", xpsName);
        arrayListXPS.add(hashMapXPS);
    }

    private void addPptData(String pptAbsolutePath, String pptName) {

        hashMapPPT = new HashMap<>();
        hashMapPPT.put("absolutePath", pptAbsolutePath);
        hashMapPPT.put("name", pptName);
        arrayListPPT.add(hashMapPPT);
    }

    private void addPsData(String psAbsolutePath, String psName) {

        hashMapPS = new HashMap<>();
        hashMapPS.put("absolutePath", psAbsolutePath);
        hashMapPS.put("name", psName);
        arrayListPS.add(hashMapPS);
    }

    private void addEpsData(String epsAbsolutePath, String epsName) {

        hashMapEPS = new HashMap<>();
        hashMapEPS.put("absolutePath", epsAbsolutePath);
        hashMapEPS.put("name", epsName);
        arrayListEPS.add(hashMapEPS);
    }

    private void addCbzData(String cbzAbsolutePath, String cbzName) {

        hashMapCBZ = new HashMap<>();
        hashMapCBZ.put("absolutePath", cbzAbsolutePath);
        hashMapCBZ.put("name", cbzName);
        arrayListCBZ.add(hashMapCBZ);
    }

    private void addPpsData(String ppsAbsolutePath, String ppsName) {

        hashMapPPS = new HashMap<>();
        hashMapPPS.put("absolutePath", ppsAbsolutePath);
        hashMapPPS.put("name", ppsName);
        arrayListPPS.add(hashMapPPS);
    }

    private void addPptXData(String pptXAbsolutePath, String pptXName) {

        hashMapPPTX = new HashMap<>();
        hashMapPPTX.put("absolutePath", pptXAbsolutePath);
        hashMapPPTX.put("name", pptXName);
        arrayListPPTX.add(hashMapPPTX);
    }

    private  void addPpsXData(String ppsXAbsolutePath, String ppsXName) {

        hashMapPPSX = new HashMap<>();
        hashMapPPSX.put("absolutePath", ppsXAbsolutePath);
        hashMapPPSX.put("name", ppsXName);
        arrayListPPSX.add(hashMapPPSX);
    }

    private void addSxwData(String sxwAbsolutePath, String sxwName) {

        hashMapSXW = new HashMap<>();
        hashMapSXW.put("absolutePath", sxwAbsolutePath);
        hashMapSXW.put("name", sxwName);
        arrayListSXW.add(hashMapSXW);
    }

    private void addSxcData(String sxcAbsolutePath, String sxcName) {

        hashMapSXC = new HashMap<>();
        hashMapSXC.put("absolutePath", sxcAbsolutePath);
        hashMapSXC.put("name", sxcName);
        arrayListSXC.add(hashMapSXC);
    }

    private void addSxiData(String sxiAbsolutePath, String sxiName) {

        hashMapSXI = new HashMap<>();
        hashMapSXI.put("absolutePath", sxiAbsolutePath);
        hashMapSXI.put("name", sxiName);
        arrayListSXI.add(hashMapSXI);
    }

    private void addSdwData(String sdwAbsolutePath, String sdwName) {

        hashMapSDW = new HashMap<>();
        hashMapSDW.put("absolutePath", sdwAbsolutePath);
        hashMapSDW.put("name", sdwName);
        arrayListSDW.add(hashMapSDW);
    }

    private  void addSdcData(String sdcAbsolutePath, String sdcName) {

        hashMapSDC = new HashMap<>();
        hashMapSDC.put("absolutePath", sdcAbsolutePath);
        hashMapSDC.put("name", sdcName);
        arrayListSDC.add(hashMapSDC);
    }

    private  void addSddData(String sddAbsolutePath, String sddName) {

        hashMapSDD = new HashMap<>();
        hashMapSDD.put("absolutePath", sddAbsolutePath);
        hashMapSDD.put("name", sddName);
        arrayListSDD.add(hashMapSDD);
    }

    private void addOdtData(String odtAbsolutePath, String odtName) {

        hashMapODT = new HashMap<>();
        hashMapODT.put("absolutePath", odtAbsolutePath);
        hashMapODT.put("name", odtName);
        arrayListODT.add(hashMapODT);
    }

    private void addOdsData(String odsAbsolutePath, String odsName) {

        hashMapODS = new HashMap<>();
        hashMapODS.put("absolutePath", odsAbsolutePath);
        hashMapODS.put("name", odsName);
        arrayListODS.add(hashMapODS);
    }

    private void addOdpData(String odpAbsolutePath, String odpName) {

        hashMapODP = new HashMap<>();
        hashMapODP.put("absolutePath", odpAbsolutePath);
        hashMapODP.put("name", odpName);
        arrayListODP.add(hashMapODP);
    }

    /**
     * Last of the 25 types. A new type needs a list field, an add method, a branch in
     * getAllFilesOfDir, a header block and an add call in onPostExecute, and an adapter
     * constructor argument.
     */
    private void addWpdData(String wpdAbsolutePath, String wpdName) {

        hashMapWPD = new HashMap<>();
        hashMapWPD.put("absolutePath", wpdAbsolutePath);
        hashMapWPD.put("name", wpdName);
        arrayListWPD.add(hashMapWPD);
    }

    /**
     * async task to get all documents and form the data in the required format
     *
     */

    @SuppressLint("StaticFieldLeak")
    private class DocumentsLoad extends AsyncTask<String, Void, String> {

        /**
         * Runs off the main thread, so it touches no views and only fills the extension lists. The
         * returned string is handed to onPostExecute.
         */
        @Override
        protected String doInBackground(String... params) {

            // Both mounted states allow reading, which is all the walk needs.
            if (Environment.MEDIA_MOUNTED.equals(strState) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(strState)) {

                // searching the files recursively from the external storage root.
                getAllFilesOfDir(Environment.getExternalStorageDirectory());
            }

            return "Executed";
        }

        @Override
        protected void onPreExecute() {

            // The dialog cannot be dismissed by back or by an outside tap, so it stays up until
            // onPostExecute dismisses it once the scan is finished, or onDestroy does.
            progressDialog = new ProgressDialog(DocumentsActivity.this);
            progressDialog.setTitle("Please wait..");
            progressDialog.setMessage("Documents loading...");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

        }

        @Override
        protected void onPostExecute(String result) {

            // Guarded by isShowing because onDestroy may already have closed the dialog if the
            // activity went away during the scan.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // Each group is a HEADER Item with its label. Each file becomes a CHILD Item with its
            // absolute path, collected in the group's invisibleChildren. A group is built even when
            // its list is empty.
            ExpandableDocumentsAdapter.Item PDF = new ExpandableDocumentsAdapter.Item(ExpandableDocumentsAdapter.HEADER, "PDF");
            PDF.invisibleChildren = new ArrayList<>();
            for (int i = 0; i < arrayListPDF.size(); i++) {
                // The child row carries the file's full absolute path as its text, not the bare
                // "name" value.
                ExpandableDocumentsAdapter.Item child = new ExpandableDocumentsAdapter.Item(ExpandableDocumentsAdapter.CHILD, arrayListPDF.get(i).get("absolutePath"));
                PDF.invisibleChildren.add(child);
            }

            // The label is "TXT" even though the list is arrayListTEXT. The name sort compares
            // these labels, not the list names.
            ExpandableDocumentsAdapter.Item TXT = new ExpandableDocumentsAdapter.Item(ExpandableDocumentsAdapter.HEADER, "TXT");
            TXT.invisibleChildren = new ArrayList<>();
            for (int i = 0; i < arrayListTEXT.size(); i++) {
                ExpandableDocumentsAdapter.Item child = new ExpandableDocumentsAdapter.Item(ExpandableDocumentsAdapter.CHILD, arrayListTEXT.get(i).get("absolutePath"));
                TXT.invisibleChildren.add(child);
            }

            ExpandableDocumentsAdapter.Item DOC = new ExpandableDocumentsAdapter.Item(ExpandableDocumentsAdapter.HEADER, "DOC");
            DOC.invisibleChildren = new ArrayList<>();
            for (int i = 0; i < arrayListDOC.size(); i++) {
                ExpandableDocumentsAdapter.Item child = new ExpandableDocumentsAdapter.Item(ExpandableDocumentsAdapter.CHILD, arrayListDOC.get(i).get("absolutePath"));
                DOC.invisibleChildren.add(child);
            }

            ExpandableDocumentsAdapter.Item DOCX = new ExpandableDocumentsAdapter.Item(ExpandableDocumentsAdapter.HEADER, "DOCX");
            DOCX.invisibleChildren = new ArrayList<>();
            for (int i = 0; i < arrayListDOCX.size(); i++) {
                ExpandableDocumentsAdapter.Item child = new ExpandableDocumentsAdapter.Item(ExpandableDocumentsAdapter.CHILD, arrayListDOCX.get(i).get("absolutePath"));
                DOCX.invisibleChildren.add(child);
            }

            ExpandableDocumentsAdapter.Item RTF = new ExpandableDocumentsAdapter.Item(ExpandableDocumentsAdapter.HEADER, "RTF");
            RTF.invisibleChildren = new ArrayList<>();
            for (int i = 0; i < arrayListRTF.size(); i++) {
                ExpandableDocumentsAdapter.Item child = new ExpandableDocumentsAdapter.Item(ExpandableDocumentsAdapter.CHILD, arrayListRTF.get(i).get("absolutePath"));
                RTF.invisibleChildren.add(child);
            }

            ExpandableDocumentsAdapter.Item XLS = new ExpandableDocumentsAdapter.Item(ExpandableDocumentsAdapter.HEADER, "XLS");
            XLS.invisibleChildren = new ArrayList<>();
            for (int i = 0; i < arrayListXLS.size(); i++) {
                ExpandableDocumentsAdapter.Item child = new ExpandableDocumentsAdapter.Item(ExpandableDocumentsAdapter.CHILD, arrayListXLS.get(i).get("absolutePath"));
                XLS.invisibleChildren.add(child);
            }

            ExpandableDocumentsAdapter.Item XLSX = new ExpandableDocumentsAdapter.Item(ExpandableDocumentsAdapter.HEADER, "XLSX");
            XLSX.invisibleChildren = new ArrayList<>();
            for (int i = 0; i < arrayListXLSX.size(); i++) {
                ExpandableDocumentsAdapter.Item child = new ExpandableDocumentsAdapter.Item(ExpandableDocumentsAdapter.CHILD, arrayListXLSX.get(i).get("absolutePath"));
                XLSX.invisibleChildren.add(child);
            }

            ExpandableDocumentsAdapter.Item XPS = new ExpandableDocumentsAdapter.Item(ExpandableDocumentsAdapter.HEADER, "XPS");
            XPS.invisibleChildren = new ArrayList<>();
            for (int i = 0; i < arrayListXPS.size(); i++) {
                ExpandableDocumentsAdapter.Item child = new ExpandableDocumentsAdapter.Item(ExpandableDocumentsAdapter.CHILD, arrayListXPS.get(i).get("absolutePath"));
                XPS.invisibleChildren.add(child);
            }

            ExpandableDocumentsAdapter.Item PPT = new ExpandableDocumentsAdapter.Item(ExpandableDocumentsAdapter.HEADER, "PPT");
            PPT.invisibleChildren = new ArrayList<>();
            for (int i = 0; i < arrayListPPT.size(); i++) {
                ExpandableDocumentsAdapter.Item child = new ExpandableDocumentsAdapter.Item(ExpandableDocumentsAdapter.CHILD, arrayListPPT.get(i).get("absolutePath"));
                PPT.invisibleChildren.add(child);
            }

            // The PS group gets only what getAllFilesOfDir sent to addPsData.
            ExpandableDocumentsAdapter.Item PS = new ExpandableDocumentsAdapter.Item(ExpandableDocumentsAdapter.HEADER, "PS");
            PS.invisibleChildren = new ArrayList<>();
            for (int i = 0; i < arrayListPS.size(); i++) {
                ExpandableDocumentsAdapter.Item child = new ExpandableDocumentsAdapter.Item(ExpandableDocumentsAdapter.CHILD, arrayListPS.get(i).get("absolutePath"));
                PS.invisibleChildren.add(child);
            }

            ExpandableDocumentsAdapter.Item EPS = new ExpandableDocumentsAdapter.Item(ExpandableDocumentsAdapter.HEADER, "EPS");
            EPS.invisibleChildren = new ArrayList<>();
            for (int i = 0; i < arrayListEPS.size(); i++) {
                ExpandableDocumentsAdapter.Item child = new ExpandableDocumentsAdapter.Item(ExpandableDocumentsAdapter.CHILD, arrayListEPS.get(i).get("absolutePath"));
                EPS.invisibleChildren.add(child);
            }

            ExpandableDocumentsAdapter.Item CBZ = new ExpandableDocumentsAdapter.Item(ExpandableDocumentsAdapter.HEADER, "CBZ");
            CBZ.invisibleChildren = new ArrayList<>();
            for (int i = 0; i < arrayListCBZ.size(); i++) {
                ExpandableDocumentsAdapter.Item child = new ExpandableDocumentsAdapter.Item(ExpandableDocumentsAdapter.CHILD, arrayListCBZ.get(i).get("absolutePath"));
                CBZ.invisibleChildren.add(child);
            }

            ExpandableDocumentsAdapter.Item PPS = new ExpandableDocumentsAdapter.Item(ExpandableDocumentsAdapter.HEADER, "PPS");
            PPS.invisibleChildren = new ArrayList<>();
            for (int i = 0; i < arrayListPPS.size(); i++) {
                ExpandableDocumentsAdapter.Item child = new ExpandableDocumentsAdapter.Item(ExpandableDocumentsAdapter.CHILD, arrayListPPS.get(i).get("absolutePath"));
                PPS.invisibleChildren.add(child);
            }

            ExpandableDocumentsAdapter.Item PPTX = new ExpandableDocumentsAdapter.Item(ExpandableDocumentsAdapter.HEADER, "PPTX");
            PPTX.invisibleChildren = new ArrayList<>();
            for (int i = 0; i < arrayListPPTX.size(); i++) {
                ExpandableDocumentsAdapter.Item child = new ExpandableDocumentsAdapter.Item(ExpandableDocumentsAdapter.CHILD, arrayListPPTX.get(i).get("absolutePath"));
                PPTX.invisibleChildren.add(child);
            }

            ExpandableDocumentsAdapter.Item PPSX = new ExpandableDocumentsAdapter.Item(ExpandableDocumentsAdapter.HEADER, "PPSX");
            PPSX.invisibleChildren = new ArrayList<>();
            for (int i = 0; i < arrayListPPSX.size(); i++) {
                ExpandableDocumentsAdapter.Item child = new ExpandableDocumentsAdapter.Item(ExpandableDocumentsAdapter.CHILD, arrayListPPSX.get(i).get("absolutePath"));
                PPSX.invisibleChildren.add(child);
            }

            ExpandableDocumentsAdapter.Item SXW = new ExpandableDocumentsAdapter.Item(ExpandableDocumentsAdapter.HEADER, "SXW");
            SXW.invisibleChildren = new ArrayList<>();
            for (int i = 0; i < arrayListSXW.size(); i++) {
                ExpandableDocumentsAdapter.Item child = new ExpandableDocumentsAdapter.Item(ExpandableDocumentsAdapter.CHILD, arrayListSXW.get(i).get("absolutePath"));
                SXW.invisibleChildren.add(child);
            }

            ExpandableDocumentsAdapter.Item SXC = new ExpandableDocumentsAdapter.Item(ExpandableDocumentsAdapter.HEADER, "SXC");
            SXC.invisibleChildren = new ArrayList<>();
            for (int i = 0; i < arrayListSXC.size(); i++) {
                ExpandableDocumentsAdapter.Item child = new ExpandableDocumentsAdapter.Item(ExpandableDocumentsAdapter.CHILD, arrayListSXC.get(i).get("absolutePath"));
                SXC.invisibleChildren.add(child);
            }

            ExpandableDocumentsAdapter.Item SXI = new ExpandableDocumentsAdapter.Item(ExpandableDocumentsAdapter.HEADER, "SXI");
            SXI.invisibleChildren = new ArrayList<>();
            for (int i = 0; i < arrayListSXI.size(); i++) {
                ExpandableDocumentsAdapter.Item child = new ExpandableDocumentsAdapter.Item(ExpandableDocumentsAdapter.CHILD, arrayListSXI.get(i).get("absolutePath"));
                SXI.invisibleChildren.add(child);
            }

            ExpandableDocumentsAdapter.Item SDW = new ExpandableDocumentsAdapter.Item(ExpandableDocumentsAdapter.HEADER, "SDW");
            SDW.invisibleChildren = new ArrayList<>();
            for (int i = 0; i < arrayListSDW.size(); i++) {
                ExpandableDocumentsAdapter.Item child = new ExpandableDocumentsAdapter.Item(ExpandableDocumentsAdapter.CHILD, arrayListSDW.get(i).get("absolutePath"));
                SDW.invisibleChildren.add(child);
            }

            ExpandableDocumentsAdapter.Item SDC = new ExpandableDocumentsAdapter.Item(ExpandableDocumentsAdapter.HEADER, "SDC");
            SDC.invisibleChildren = new ArrayList<>();
            for (int i = 0; i < arrayListSDC.size(); i++) {
                ExpandableDocumentsAdapter.Item child = new ExpandableDocumentsAdapter.Item(ExpandableDocumentsAdapter.CHILD, arrayListSDC.get(i).get("absolutePath"));
                SDC.invisibleChildren.add(child);
            }

            ExpandableDocumentsAdapter.Item SDD = new ExpandableDocumentsAdapter.Item(ExpandableDocumentsAdapter.HEADER, "SDD");
            SDD.invisibleChildren = new ArrayList<>();
            for (int i = 0; i < arrayListSDD.size(); i++) {
                ExpandableDocumentsAdapter.Item child = new ExpandableDocumentsAdapter.Item(ExpandableDocumentsAdapter.CHILD, arrayListSDD.get(i).get("absolutePath"));
                SDD.invisibleChildren.add(child);
            }

            ExpandableDocumentsAdapter.Item ODT = new ExpandableDocumentsAdapter.Item(ExpandableDocumentsAdapter.HEADER, "ODT");
            ODT.invisibleChildren = new ArrayList<>();
            for (int i = 0; i < arrayListODT.size(); i++) {
                ExpandableDocumentsAdapter.Item child = new ExpandableDocumentsAdapter.Item(ExpandableDocumentsAdapter.CHILD, arrayListODT.get(i).get("absolutePath"));
                ODT.invisibleChildren.add(child);
            }

            ExpandableDocumentsAdapter.Item ODS = new ExpandableDocumentsAdapter.Item(ExpandableDocumentsAdapter.HEADER, "ODS");
            ODS.invisibleChildren = new ArrayList<>();
            for (int i = 0; i < arrayListODS.size(); i++) {
                ExpandableDocumentsAdapter.Item child = new ExpandableDocumentsAdapter.Item(ExpandableDocumentsAdapter.CHILD, arrayListODS.get(i).get("absolutePath"));
                ODS.invisibleChildren.add(child);
            }

            ExpandableDocumentsAdapter.Item ODP = new ExpandableDocumentsAdapter.Item(ExpandableDocumentsAdapter.HEADER, "ODP");
            ODP.invisibleChildren = new ArrayList<>();
            for (int i = 0; i < arrayListODP.size(); i++) {
                ExpandableDocumentsAdapter.Item child = new ExpandableDocumentsAdapter.Item(ExpandableDocumentsAdapter.CHILD, arrayListODP.get(i).get("absolutePath"));
                ODP.invisibleChildren.add(child);
            }

            ExpandableDocumentsAdapter.Item WPD = new ExpandableDocumentsAdapter.Item(ExpandableDocumentsAdapter.HEADER, "WPD");
            WPD.invisibleChildren = new ArrayList<>();
            for (int i = 0; i < arrayListWPD.size(); i++) {
                ExpandableDocumentsAdapter.Item child = new ExpandableDocumentsAdapter.Item(ExpandableDocumentsAdapter.CHILD, arrayListWPD.get(i).get("absolutePath"));
                WPD.invisibleChildren.add(child);
            }

            // The order of these adds sets the initial display order. At this point the row list
            // holds only these 25 collapsed headers, each with its files in invisibleChildren.
            expandableData.add(PDF);
            expandableData.add(TXT);
            expandableData.add(DOC);
            expandableData.add(DOCX);
            expandableData.add(RTF);
            expandableData.add(XLS);
            expandableData.add(XLSX);
            expandableData.add(XPS);
            expandableData.add(PPT);
            expandableData.add(PS);
            expandableData.add(EPS);
            expandableData.add(CBZ);
            expandableData.add(PPS);
            expandableData.add(PPTX);
            expandableData.add(PPSX);
            expandableData.add(SXW);
            expandableData.add(SXC);
            expandableData.add(SXI);
            expandableData.add(SDW);
            expandableData.add(SDC);
            expandableData.add(SDD);
            expandableData.add(ODT);
            expandableData.add(ODS);
            expandableData.add(ODP);
            expandableData.add(WPD);

            // The constructor takes the lists by position, with arrayListTEXT before arrayListPDF,
            // unlike the header order above. Keep this order if its parameters change.
            expandableDocumentsAdapter = new ExpandableDocumentsAdapter(DocumentsActivity.this, expandableData, arrayListTEXT, arrayListPDF, arrayListDOC, arrayListDOCX, arrayListRTF, arrayListXLS, arrayListXLSX, arrayListXPS, arrayListPPT, arrayListPS, arrayListEPS, arrayListCBZ, arrayListPPS, arrayListPPTX, arrayListPPSX, arrayListSXW, arrayListSXC, arrayListSXI, arrayListSDW, arrayListSDC, arrayListSDD, arrayListODT, arrayListODS, arrayListODP, arrayListWPD);
            // Setting the adapter is what makes the list appear. Until then the RecyclerView has
            // no adapter and shows nothing.
            recyclerViewDocuments.setAdapter(expandableDocumentsAdapter);

        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

    }

    /**
     * Folds the files of expanded groups back into their headers, so that a sort moves and counts
     * whole groups. The groups then show collapsed.
     */
    private void collapseGroups() {
        // header tracks the last header row seen, and every non-header row after it belongs to
        // that group. The walk relies on the list starting with a header, which holds for the list
        // onPostExecute builds. Example: rows [PDF, a.pdf, b.pdf, TXT] append a.pdf and b.pdf to
        // the end of PDF.invisibleChildren and leave the rows as [PDF, TXT].
        ExpandableDocumentsAdapter.Item header = null;
        for (Iterator<ExpandableDocumentsAdapter.Item> rows = expandableData.iterator(); rows.hasNext(); ) {
            ExpandableDocumentsAdapter.Item row = rows.next();
            if (row.type == ExpandableDocumentsAdapter.HEADER) {
                header = row;
            } else {
                header.invisibleChildren.add(row);
                // Removal goes through the iterator. Calling expandableData.remove inside the loop
                // would throw ConcurrentModificationException on the next call to next().
                rows.remove();
            }
        }
    }

    /**
     * Shows a single-choice dialog whose preselected entry is the index last saved under
     * "pref_sort". Picking an entry saves that index and closes the dialog.
     */
    private void actionSort() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // With nothing saved yet, index 0, Name, is preselected.
        int checkedItem = PreferenceUtils.getInteger(this, "pref_sort", 0);

        final DocumentsActivity activity = this;
        String[] sorting = {"Name","Last modified","Size (high to low)"};
        DialogInterface.OnClickListener clickListener = (dialog, which) -> {

            switch (which ){
                case 0 ://Name
                    // Groups are collapsed first so that only header rows are sorted. Without
                    // this, expanded file rows would be sorted among the headers by their paths
                    // and lose their group.
                    collapseGroups();
                    // Headers compare by label without regard to case, and a label that is a
                    // prefix of another comes first. PPS, PPSX, PPT and PPTX sort in that order,
                    // because "PPS" is a prefix of "PPSX" and S comes before T.
                    Collections.sort(expandableData, (o1, o2) ->
                            o1.text.toLowerCase().compareToIgnoreCase(o2.text.toLowerCase())
                    );
                    // A full refresh is needed because every row position may have changed.
                    expandableDocumentsAdapter.notifyDataSetChanged();
                    for (int i = 0 ; i < expandableData.size() ; i ++) {
                        // Logs each header label in its new order.
                        Log.w("sortNameLog", "" + expandableData.get(i).text);
                    }

                    PreferenceUtils.putInt(activity,"pref_sort", which);
                    break;
                case 1 :
                    PreferenceUtils.putInt(activity,"pref_sort", which);
                    break;
                case 2 :
                    // Sorts by the number of files in each group, not by their size in bytes:
                    // ascending first, then reversed so the largest group comes first. Example:
                    // TXT 0, PDF 3 and DOC 5 sort to TXT, PDF, DOC and reverse to DOC, PDF, TXT.
                    // Collections.sort is stable, so after the reverse, groups with equal counts
                    // appear in the opposite of their previous order.
                    collapseGroups();
                    Collections.sort(expandableData, (o1, o2) ->
                            ((Long)((long) o1.invisibleChildren.size()))
                                    .compareTo((long) o2.invisibleChildren.size())
                    );
                    Collections.reverse(expandableData);
                    // Called after both the sort and the reverse, so the adapter sees only the
                    // final order.
                    expandableDocumentsAdapter.notifyDataSetChanged();
                    for (int i = 0 ; i < expandableData.size() ; i ++) {
                        // Logs each group's file count next to its label.
                        Log.w("sortSizeLog", "" + expandableData.get(i).invisibleChildren.size() + " " + expandableData.get(i).text);
                    }

                    PreferenceUtils.putInt(activity,"pref_sort", which);
                    break;
            }
            // The dialog closes right after any choice, so each pick applies at once without a
            // confirm button.
            dialog.dismiss();
        };

        // Passing checkedItem marks the saved choice when the dialog opens.
        builder.setSingleChoiceItems(sorting,checkedItem, clickListener);

        // show() on the builder both creates and shows the dialog.
        builder.setTitle("Sort by").show();
    }
}
