/*
 * Lists every file found under the public Downloads folder and its subfolders, and opens a tapped
 * file in another app through a system chooser. On creation, initView clears the shared static
 * list, fills it with a recursive scan, and hands it to the adapter, which owns text filtering. A
 * tap resolves its position against the adapter's filtered list, picks a MIME type from the
 * detected type or the path's extension, and passes the file to viewFile. The sort dialog reorders
 * the shared list in place and saves the choice, and refresh restarts the activity so the scan
 * runs again.
 */
package com.jalvofen;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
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

import com.jalvofen.adapter.DownloadsAdapter;
import com.jalvofen.models.DownloadsModel;
import com.jalvofen.utilities.FileUtils;
import com.jalvofen.utilities.PreferenceUtils;
import com.jalvofen.utilities.RecyclerTouchListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Screen state is wired once in initView. The only data shared beyond this activity is the static
 * list of scanned files.
 */
public class DownloadsActivity extends AppCompatActivity {
    private Context mContext;
    private TextView txvToolbarTitle;
    private ImageView ivHome, ivToolbarRight;
    private LinearLayout llBottomSearch, llBottomRefresh, llBottomSort, llTopSearch;
    private EditText edtSearchBoxDownloads;
    private RecyclerView recyclerViewDownloads;
    private DownloadsAdapter downloadsAdapter;
    private RelativeLayout parentLayout;
    /**
     * Static, so it outlives any single activity instance. A tap on a row repoints it to the
     * adapter's filtered list, so later sorts act on whatever list was last tapped through.
     */
    public static List<DownloadsModel> arrayBucketDownloads = new ArrayList<>();
    private AdView mAdViewCommon;
    private SearchView searchView;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloads);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

        Toolbar toolbar = (Toolbar) findViewById(R.id.downloadsToolbar);
        setSupportActionBar(toolbar);
        // Kept for adapter, layout manager, listener and drawable lookups, and for starting the
        // chooser in viewFile.
        mContext = DownloadsActivity.this;

        // Panning the window rather than resizing it keeps the focused search box on screen when
        // the keyboard opens.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Must run after setContentView, because every findViewById in initView needs the inflated
        // layout.
        initView();
    }

    public void initView() {
        parentLayout = (RelativeLayout)findViewById(R.id.rootViewDownloads);

        ivHome = (ImageView) findViewById(R.id.ivToolbarHome);
        ivToolbarRight = (ImageView) findViewById(R.id.ivToolbarRight);
        txvToolbarTitle = (TextView) findViewById(R.id.txvToolbarTitle);
        txvToolbarTitle.setText(R.string.navigation_downloads);
        ivToolbarRight.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_home_downloads_3_0));

        mAdViewCommon = (AdView) findViewById(R.id.adViewCommon);

        // The banner is shown and a request is loaded only while the billing flag says ads are on.
        // Otherwise the view is removed from layout with GONE, so it takes no space.
        if(InAppBilling.isAdsDisabled == false) {
            mAdViewCommon.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();

            mAdViewCommon.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdClosed() {
                    // Toasts use the application context, so they do not depend on this activity's
                    // window.
                    Toast.makeText(getApplicationContext(), "Ad is closed!", Toast.LENGTH_SHORT).show();
                }
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Toast.makeText(getApplicationContext(), "Ad failed to load! error code: " + errorCode, Toast.LENGTH_SHORT).show();
                }
                @Override
                public void onAdLeftApplication() {
                    Toast.makeText(getApplicationContext(), "Ad left application!", Toast.LENGTH_SHORT).show();
                }
                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }
            });
            // The listener is attached before the load, so the failure callback also covers this
            // first request.
            mAdViewCommon.loadAd(adRequest);
        } else {
            mAdViewCommon.setVisibility(View.GONE);
        }

        File downloadDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
        // Clearing first is needed because the list is static and getFilesFromDir only appends.
        // Without it, a refresh restart would list every file twice.
        arrayBucketDownloads.clear();
        getFilesFromDir(downloadDir);

        recyclerViewDownloads = findViewById(R.id.rvDownloads);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        recyclerViewDownloads.setLayoutManager(mLayoutManager);
        // This lets the RecyclerView skip re-measuring itself when the adapter's contents change,
        // which suits a list whose size comes from filtering, not from its layout.
        recyclerViewDownloads.setHasFixedSize(true);

        downloadsAdapter = new DownloadsAdapter(mContext, arrayBucketDownloads);
        recyclerViewDownloads.setAdapter(downloadsAdapter);

        recyclerViewDownloads.addOnItemTouchListener(new RecyclerTouchListener(mContext, recyclerViewDownloads, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // A position refers to the rows currently shown, which may be filtered. The lookup
                // therefore uses the adapter's filtered list, and the shared field is repointed to
                // it.
                arrayBucketDownloads = DownloadsAdapter.arrayDownloadsFiltered;
                // The MIME lookup runs on a File built from the bare name. Opening always uses the
                // full path stored in the model.
                File fileDownload = new File(arrayBucketDownloads.get(position).getDownloadFileName());
                Log.w("mimeType", FileUtils.getMimeType(fileDownload) + "");

                // When no type can be determined, nothing happens on tap: the extension checks
                // further down are nested inside this branch too.
                if(FileUtils.getMimeType(fileDownload) != null) {
                    // Package archives keep their exact type so the chooser offers the installer.
                    if (FileUtils.getMimeType(fileDownload).equals("application/vnd.android.package-archive")) {
                        //android apk file
                        viewFile(new File(arrayBucketDownloads.get(position).getDownloadFilePath()), "application/vnd.android.package-archive");
                    } else if (FileUtils.getMimeType(fileDownload).equals("image/jpeg")
                            || (FileUtils.getMimeType(fileDownload).equals("image/png"))
                            || (FileUtils.getMimeType(fileDownload).equals("image/gif"))
                            || (FileUtils.getMimeType(fileDownload).equals("image/webp"))
                            || (FileUtils.getMimeType(fileDownload).equals("image/tiff"))
                            || (FileUtils.getMimeType(fileDownload).equals("image/bmp"))
                            || (FileUtils.getMimeType(fileDownload).equals("image/x-icon"))
                            || (FileUtils.getMimeType(fileDownload).equals("image/x-win-bitmap"))
                            || (FileUtils.getMimeType(fileDownload).equals("image/vnd.wap.wbmp"))
                            || (FileUtils.getMimeType(fileDownload).equals("image/x-adobe-dng"))
                            || (FileUtils.getMimeType(fileDownload).equals("image/x-sony-arw"))
                            || (FileUtils.getMimeType(fileDownload).equals("image/x-canon-cr2"))
                            || (FileUtils.getMimeType(fileDownload).equals("image/x-canon-crw"))
                            || (FileUtils.getMimeType(fileDownload).equals("image/x-kodak-dcr"))
                            || (FileUtils.getMimeType(fileDownload).equals("image/x-epson-erf"))
                            || (FileUtils.getMimeType(fileDownload).equals("image/x-minolta-mrw"))
                            || (FileUtils.getMimeType(fileDownload).equals("image/x-nikon-nef"))
                            || (FileUtils.getMimeType(fileDownload).equals("image/x-olympus-orf"))
                            || (FileUtils.getMimeType(fileDownload).equals("image/x-pentax-pef"))
                            || (FileUtils.getMimeType(fileDownload).equals("image/x-fuji-raf"))
                            || (FileUtils.getMimeType(fileDownload).equals("image/x-sigma-x3f"))
                            || (FileUtils.getMimeType(fileDownload).equals("image/svg"))) {
                        //image formats
                        viewFile(new File(arrayBucketDownloads.get(position).getDownloadFilePath()), "image/*");
                    } else {
                        // The extension checks test the absolute path with contains, not endsWith.
                        // The first match wins, and a match anywhere in the path counts, including
                        // a folder name. Longer extensions come before their prefixes (.docx
                        // before .doc, .xlsx before .xls, .pptx before .ppt, .ppsx before .pps).
                        // For example, /Download/report.docx fails .pdf and .txt, then matches
                        // .docx and opens as a Word document. A path matching none of the listed
                        // extensions opens nothing.
                        if (arrayBucketDownloads.get(position).getDownloadFilePath().contains(".pdf")) {
                            //pdf file
                            viewFile(new File(arrayBucketDownloads.get(position).getDownloadFilePath()), "application/pdf");
                        } else if (arrayBucketDownloads.get(position).getDownloadFilePath().contains(".txt")) {
                            //.text file
                            viewFile(new File(arrayBucketDownloads.get(position).getDownloadFilePath()), "text/plain");
                        } else if (arrayBucketDownloads.get(position).getDownloadFilePath().contains(".txt")) {
                            //.text file
                            viewFile(new File(arrayBucketDownloads.get(position).getDownloadFilePath()), "text/plain");
                        } else if (arrayBucketDownloads.get(position).getDownloadFilePath().contains(".docx")) {
                            //.docx file
                            viewFile(new File(arrayBucketDownloads.get(position).getDownloadFilePath()), "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
                        } else if (arrayBucketDownloads.get(position).getDownloadFilePath().contains(".doc")) {
                            //.doc file
                            viewFile(new File(arrayBucketDownloads.get(position).getDownloadFilePath()), "application/msword");
                        } else if (arrayBucketDownloads.get(position).getDownloadFilePath().contains(".rtf")) {
                            //.rtf file
                            viewFile(new File(arrayBucketDownloads.get(position).getDownloadFilePath()), "application/rtf");
                        } else if (arrayBucketDownloads.get(position).getDownloadFilePath().contains(".xlsx")) {
                            //.xlsx file
                            viewFile(new File(arrayBucketDownloads.get(position).getDownloadFilePath()), "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
                        } else if (arrayBucketDownloads.get(position).getDownloadFilePath().contains(".xls")) {
                            //.xls file
                            viewFile(new File(arrayBucketDownloads.get(position).getDownloadFilePath()), "application/vnd.ms-excel");
                        } else if (arrayBucketDownloads.get(position).getDownloadFilePath().contains(".xps")) {
                            //.xps file
                            viewFile(new File(arrayBucketDownloads.get(position).getDownloadFilePath()), "application/vnd.ms-xpsdocument");
                        } else if (arrayBucketDownloads.get(position).getDownloadFilePath().contains(".pptx")) {
                            //.pptx file
                            viewFile(new File(arrayBucketDownloads.get(position).getDownloadFilePath()), "application/vnd.openxmlformats-officedocument.presentationml.presentation");
                        } else if (arrayBucketDownloads.get(position).getDownloadFilePath().contains(".ppt")) {
                            //.ppt file
                            viewFile(new File(arrayBucketDownloads.get(position).getDownloadFilePath()), "application/vnd.ms-powerpoint");
                        } else if (arrayBucketDownloads.get(position).getDownloadFilePath().contains(".ps")) {
                            //.ps file
                            viewFile(new File(arrayBucketDownloads.get(position).getDownloadFilePath()), "application/postscript");
                        } else if (arrayBucketDownloads.get(position).getDownloadFilePath().contains(".eps")) {
                            //.eps file
                            viewFile(new File(arrayBucketDownloads.get(position).getDownloadFilePath()), "application/postscript");
                        } else if (arrayBucketDownloads.get(position).getDownloadFilePath().contains(".cbz")) {
                            //.cbz file
                            viewFile(new File(arrayBucketDownloads.get(position).getDownloadFilePath()), "application/x-cdisplay");
                        } else if (arrayBucketDownloads.get(position).getDownloadFilePath().contains(".ppsx")) {
                            //.ppsx file
                            viewFile(new File(arrayBucketDownloads.get(position).getDownloadFilePath()), "application/vnd.openxmlformats-officedocument.presentationml.slideshow");
                        } else if (arrayBucketDownloads.get(position).getDownloadFilePath().contains(".pps")) {
                            //.pps file
                            viewFile(new File(arrayBucketDownloads.get(position).getDownloadFilePath()), "application/vnd.ms-powerpoint");
                        } else if (arrayBucketDownloads.get(position).getDownloadFilePath().contains(".sxw")) {
                            //.sxw file
                            viewFile(new File(arrayBucketDownloads.get(position).getDownloadFilePath()), "application/vnd.sun.xml.writer");
                        } else if (arrayBucketDownloads.get(position).getDownloadFilePath().contains(".sxc")) {
                            //.sxc file
                            viewFile(new File(arrayBucketDownloads.get(position).getDownloadFilePath()), "application/vnd.sun.xml.calc");
                        } else if (arrayBucketDownloads.get(position).getDownloadFilePath().contains(".sxi")) {
                            //.sxi file
                            viewFile(new File(arrayBucketDownloads.get(position).getDownloadFilePath()), "application/vnd.sun.xml.impress");
                        } else if (arrayBucketDownloads.get(position).getDownloadFilePath().contains(".sdw")) {
                            //.sdw file
                            viewFile(new File(arrayBucketDownloads.get(position).getDownloadFilePath()), "application/vnd.stardivision.writer");
                        } else if (arrayBucketDownloads.get(position).getDownloadFilePath().contains(".sdc")) {
                            //.sdc file
                            viewFile(new File(arrayBucketDownloads.get(position).getDownloadFilePath()), "application/vnd.stardivision.calc");
                        } else if (arrayBucketDownloads.get(position).getDownloadFilePath().contains(".sdd")) {
                            //.sdd file
                            viewFile(new File(arrayBucketDownloads.get(position).getDownloadFilePath()), "application/vnd.stardivision.impress");
                        } else if (arrayBucketDownloads.get(position).getDownloadFilePath().contains(".odt")) {
                            //.odt file
                            viewFile(new File(arrayBucketDownloads.get(position).getDownloadFilePath()), "application/vnd.oasis.opendocument.text");
                        } else if (arrayBucketDownloads.get(position).getDownloadFilePath().contains(".ods")) {
                            //.ods file
                            viewFile(new File(arrayBucketDownloads.get(position).getDownloadFilePath()), "application/vnd.oasis.opendocument.spreadsheet");
                        } else if (arrayBucketDownloads.get(position).getDownloadFilePath().contains(".odp")) {
                            //.odp file
                            viewFile(new File(arrayBucketDownloads.get(position).getDownloadFilePath()), "application/vnd.oasis.opendocument.presentation");
                        } else if (arrayBucketDownloads.get(position).getDownloadFilePath().contains(".wpd")) {
                            //wpd
                            viewFile(new File(arrayBucketDownloads.get(position).getDownloadFilePath()), "application/vnd.wordperfect");
                        }
                    }
                }
            }
        }));

        // The home icon acts like the back key and leaves the screen.
        ivHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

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
                // Finishing and restarting with the same intent re-runs onCreate, which clears and
                // rescans the folder. Zero transitions on both sides hide the restart from the
                // user.
                finish();
                overridePendingTransition(0, 0);
                startActivity(getIntent());
                overridePendingTransition(0, 0);
            }
        });

        edtSearchBoxDownloads = (EditText) findViewById(R.id.edtSearchBoxDownloads);
        // This runs before the watcher is attached, so clearing the box does not trigger a filter
        // pass.
        edtSearchBoxDownloads.setText("");
        edtSearchBoxDownloads.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering is requested here and again in afterTextChanged, so each edit asks the
                // adapter to filter twice with the same text. The adapter alone decides which rows
                // match.
                downloadsAdapter.getFilter().filter(s);

            }

            @Override
            public void afterTextChanged(Editable s) {
                downloadsAdapter.getFilter().filter(s);
            }
        });

        llTopSearch = (LinearLayout)findViewById(R.id.llTopSearch);
        llBottomSearch = (LinearLayout)findViewById(R.id.llBottomSearch);
        llBottomSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bottom search button shows or hides the top search bar. Hiding it leaves any
                // typed filter in force.
                if(llTopSearch.getVisibility()==View.VISIBLE) {
                    llTopSearch.setVisibility(View.GONE);
                } else {
                    llTopSearch.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Depth-first scan that appends one model per file to the shared static list. Subfolders are
     * walked in place, so their files appear where the folder sat in listFiles order, which is
     * unspecified. The method never clears the list, so callers must clear it before a fresh scan.
     * listFiles returns null for an unreadable path or one that is not a folder, and that case,
     * like an empty folder, adds nothing. Recursion depth equals folder nesting depth.
     */
    public void getFilesFromDir(File filesFromSD) {
        File[] listAllFiles = filesFromSD.listFiles();
        if (listAllFiles != null && listAllFiles.length > 0) {
            for (File currentFile : listAllFiles) {
                // A folder is walked into rather than listed, so the list holds files only.
                if (currentFile.isDirectory()) {
                    getFilesFromDir(currentFile);
                } else if (currentFile.getName().endsWith("")) {
                    // Date and size are read once at scan time. Later changes on disk show only
                    // after a refresh.
                    long lastModified = currentFile.lastModified();
                    long fileSize = currentFile.length();

                    DownloadsModel downloadsModel = new DownloadsModel();
                    downloadsModel.setDownloadFileName(currentFile.getName());
                    downloadsModel.setDownloadFilePath(currentFile.getAbsolutePath());
                    downloadsModel.setLastModified(lastModified);
                    downloadsModel.setDownloadFileSize(fileSize);
                    arrayBucketDownloads.add(downloadsModel);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Shows a single-choice dialog. Picking an item sorts the shared list in place, tells the
     * adapter to redraw, saves the choice under pref_sort, and closes the dialog.
     */
    private void actionSort() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The saved index only preselects the dialog item, defaulting to 0 (Name). The list itself
        // loads in scan order and is not sorted by the saved choice at startup.
        final int checkedItem = PreferenceUtils.getInteger(this, "pref_sort" , 0);
        final CharSequence[] items={"Name", "Last modified", "Size (high to low)"};

        // The listener fires on the first tap of an item, so choosing an option applies at once
        // without a confirm button. Each case persists its index so the next dialog opens on it.
        builder.setSingleChoiceItems(items, checkedItem, (dialog, which) -> {
            switch (which) {
                case 0:
                    // Names are lowercased and then compared ignoring case, giving an ascending A
                    // to Z order. Collections.sort is stable, so equal names keep their earlier
                    // relative order.
                    Collections.sort(arrayBucketDownloads, (o1, o2) -> o1.getDownloadFileName().toLowerCase().compareToIgnoreCase(o2.getDownloadFileName().toLowerCase()));
                    downloadsAdapter.notifyDataSetChanged();

                    for(int i=0; i<arrayBucketDownloads.size(); i++) {
                        Log.w("sortNameLog", arrayBucketDownloads.get(i).getDownloadFileName() + "");
                    }
                    PreferenceUtils.putInt(DownloadsActivity.this, "pref_sort", which);
                    break;
                case 1:
                    // The comparator sorts oldest first, and the reverse then makes it newest
                    // first. For example, times 100, 300 and 200 sort to 100, 200, 300, then
                    // reverse to 300, 200, 100. Files with equal times end up in the opposite of
                    // their earlier order.
                    Collections.sort(arrayBucketDownloads, (o1, o2) -> {
                        long l1 = o1.getLastModified();
                        long l2 = o2.getLastModified();
                        // Explicit comparisons avoid subtracting longs, which could overflow the
                        // int result.
                        return l1 < l2 ? -1 : (l1 == l2 ? 0 : 1);
                    });
                    Collections.reverse(arrayBucketDownloads);
                    downloadsAdapter.notifyDataSetChanged();

                    for(int i=0; i<arrayBucketDownloads.size(); i++) {
                        Log.w("sortDateLog", arrayBucketDownloads.get(i).getLastModified() + " " + arrayBucketDownloads.get(i).getDownloadFileName());
                    }
                    PreferenceUtils.putInt(DownloadsActivity.this, "pref_sort", which);
                    break;
                case 2:
                    // Sizes sort smallest first and are then reversed, so the largest file is at
                    // the top. Sizes 10, 5 and 20 become 20, 10, 5.
                    Collections.sort(arrayBucketDownloads, (o1, o2) -> Long.valueOf(o1.getDownloadFileSize()).compareTo(o2.getDownloadFileSize()));
                    Collections.reverse(arrayBucketDownloads);
                    downloadsAdapter.notifyDataSetChanged();

                    for(int i=0; i<arrayBucketDownloads.size(); i++) {
                        Log.w("sortSizeLog", arrayBucketDownloads.get(i).getDownloadFileSize() + " " + arrayBucketDownloads.get(i).getDownloadFileName());
                    }
                    PreferenceUtils.putInt(DownloadsActivity.this, "pref_sort", which);
                    break;
            }
            // Closing the dialog here means every choice both applies and dismisses in one tap.
            dialog.dismiss();
        });
        builder.setTitle("Sort by");
        builder.show();
    }

    /**
     * Sends the file to another app as a view request for the given MIME type. The chooser titled
     * Open File is always shown, even when only one app matches. If no app can handle the type,
     * the exception is caught and the tap has no visible effect.
     */
    public void viewFile(File fileName, String mimeType) {
        Intent target = new Intent(Intent.ACTION_VIEW);
        target.setDataAndType(Uri.fromFile(fileName),mimeType);
        // NO_HISTORY keeps the opened viewer out of the back stack once the user leaves it.
        target.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

        Intent intent = Intent.createChooser(target, "Open File");
        try {
            // The chooser is started from the activity context held in mContext, so no new-task
            // flag is needed.
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no app can open this file type
        }
    }
}
