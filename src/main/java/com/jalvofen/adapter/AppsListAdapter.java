/*
 * Shows installed packages in a list, each row with its label, package name and icon, and opens a
 * properties dialog when a row is tapped. Rows are read from appsList, which starts as the same
 * list as originalList. AppsFilter builds a label-matched subset from originalList and swaps it
 * into appsList, so getCount, getItem and the click handlers all see the current filtered view.
 * The dialog shows the version, APK size and package name, and offers uninstall, cancel and open
 * actions. Each action finds the app again through the position captured when the row was bound.
 */
package com.jalvofen.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvofen.AppsActivity;
import com.jalvofen.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class AppsListAdapter extends ArrayAdapter<PackageInfo> {

  /**
   * Used as the context for dialogs, system services and starting activities.
   */
  private AppsActivity activity;

  /**
   * The list currently shown; publishResults replaces it on each filter pass.
   */
  private List<PackageInfo> appsList;

  /**
   * Rewritten each time a dialog opens, to point at the tapped app's APK; it is only used to read
   * that file's size.
   */
  private File apkFile;

  /**
   * Unfiltered source for every filter pass; it is not replaced after construction.
   */
  private List<PackageInfo> originalList;
  private PackageManager packageManager;

  /**
   * Created lazily by getFilter and reused afterwards.
   */
  private AppsFilter filter;

  /**
   * Both appsList and originalList refer to the passed list, so until a filter publishes, the
   * adapter shows that list as it is.
   */
  public AppsListAdapter(AppsActivity activity, int textViewResourceId, List<PackageInfo> appsList) {
    super(activity, textViewResourceId, appsList);
    this.activity = activity;
    this.appsList = appsList;
    this.originalList = appsList;
    packageManager = activity.getPackageManager();
  }

  @Override
  public int getCount() {
    return appsList.size();
  }

  @Override
  public PackageInfo getItem(int position) {
    return appsList.get(position);
  }

  /**
   * Returns the index of the first element equal to the item at position, so for a list without
   * duplicate entries it equals position.
   */
  @Override
  public long getItemId(int position) {
    return appsList.indexOf(getItem(position));
  }

  @Override
  public Filter getFilter() {
    if (filter == null) {
      filter = new AppsFilter();
    }
    return filter;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View view = convertView;
    ViewHolder holder;

    LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(
      Context.LAYOUT_INFLATER_SERVICE);

    // A new row is inflated only when there is no recycled view; otherwise the holder stored in
    // the tag saves the three findViewById lookups.
    if (null == convertView) {

      view = layoutInflater.inflate(R.layout.custom_apps_list_item, parent, false);
      holder = new ViewHolder(view);
      view.setTag(holder);
    }
    else {
      holder = (ViewHolder) view.getTag();
    }

    // Label and icon are loaded from the PackageManager on every bind rather than cached.
    holder.appName.setText(getItem(position).applicationInfo.loadLabel(packageManager));
    holder.appPackage.setText(getItem(position).packageName);
    holder.icon.setImageDrawable(getItem(position).applicationInfo.loadIcon(packageManager));
    // A fresh listener is attached on each bind, so a recycled view opens the dialog for its new
    // position.
    view.setOnClickListener(onClickListener(position));
    return view;
  }

  /**
   * Builds the row click handler; position is captured here and looked up again in appsList at
   * click time, so it indexes whatever list is shown then.
   */
  private View.OnClickListener onClickListener(final int position) {

    return new View.OnClickListener() {

      @SuppressLint("SetTextI18n")
      @Override
      public void onClick(View v) {

        final Dialog dialogAppsProperties = new Dialog(activity);
        dialogAppsProperties.setCancelable(true);
        dialogAppsProperties.setCanceledOnTouchOutside(true);
        // requestWindowFeature has to be called before setContentView, which this order keeps; the
        // transparent window background leaves only the inflated layout visible.
        dialogAppsProperties.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogAppsProperties.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogAppsProperties.setContentView(R.layout.custom_dialog_apps_properties);
        dialogAppsProperties.show();

        ImageView dialogAppIcon = (ImageView)dialogAppsProperties.findViewById(R.id.dialogAppIcon);
        dialogAppIcon.setImageDrawable(getItem(position).applicationInfo.loadIcon(packageManager));

        TextView dialogAppName = (TextView)dialogAppsProperties.findViewById(R.id.dialogAppName);
        dialogAppName.setText(getItem(position).applicationInfo.loadLabel(packageManager));

        TextView dialogAppVersion = (TextView)dialogAppsProperties.findViewById(R.id.dialogAppVersion);
        // Shows, for example, "2.1.0 (42)" from versionName and versionCode.
        dialogAppVersion.setText(getItem(position).versionName + " (" + getItem(position).versionCode + ")");

        TextView dialogAppSize = (TextView)dialogAppsProperties.findViewById(R.id.dialogAppSize);
        //Get file size for this particular application
        apkFile = new File(getItem(position).applicationInfo.sourceDir);
        // Length in bytes of the APK at sourceDir, held as a double so the divisions below keep
        // their fractions.
        double size = apkFile.length();

        // Picks the unit from the size: 512 gives "512.0bytes", 1536 gives 1536/1024 = "1.50 KB",
        // and 2621440 gives 2560 KB, which is not under 1024, so 2560/1024 = "2.50 MB".
        if (size < 1024) {
          dialogAppSize.setText(size + "bytes");
        }
        else if ((size / 1024) < 1024) {
          dialogAppSize.setText(new DecimalFormat("0.00").format((size / 1024)) + " KB");
        }
        else {
          dialogAppSize.setText(new DecimalFormat("0.00").format(((size / 1024) / 1024)) + " MB");
        }

        TextView dialogAppPackageName = (TextView)dialogAppsProperties.findViewById(R.id.dialogAppPackageName);
        dialogAppPackageName.setText(getItem(position).packageName);

        Button btnUninstall = (Button)dialogAppsProperties.findViewById(R.id.btnUninstall);
        btnUninstall.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            Intent intentUninstall = new Intent(Intent.ACTION_DELETE);

            // ACTION_DELETE with a package: URI asks the system to uninstall that package; the
            // dialog is closed once the request is started.
            intentUninstall.setData(Uri.parse("package:" + getItem(position).packageName));
            activity.startActivity(intentUninstall);
            dialogAppsProperties.dismiss();
          }
        });

        TextView txvAppDialogCancel = (TextView)dialogAppsProperties.findViewById(R.id.txvAppDialogCancel);
        txvAppDialogCancel.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            dialogAppsProperties.dismiss();
          }
        });

        TextView txvAppDialogOpen = (TextView)dialogAppsProperties.findViewById(R.id.txvAppDialogOpen);
        txvAppDialogOpen.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {

            // Reads appsList directly, the same list that getItem uses.
            PackageInfo app = appsList.get(position);

            try {
              // getLaunchIntentForPackage returns null for a package without a launcher entry, in
              // which case the tap does nothing; a missing target activity is caught and logged
              // rather than crashing.
              Intent intent = packageManager.getLaunchIntentForPackage(app.packageName);
              if (null != intent) {
                activity.startActivity(intent);
              }
            }
            catch (ActivityNotFoundException e) {
              e.printStackTrace();
            }
          }
        });
      } //End of onClick method
    };
  }

  /**
   * Matches the constraint against each app's label, ignoring case by upper-casing both sides;
   * "cam" matches a label "Camera".
   */
  private class AppsFilter extends Filter {

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
      FilterResults results = new FilterResults();
      // We implement here the filter logic
      if (constraint == null || constraint.length() == 0) {
        // No filter implemented we return all the list
        results.count = originalList.size();
        results.values = originalList;
      }
      else {
        // We perform filtering operation
        List<PackageInfo> filterList = new ArrayList<>();

        // The result keeps the order of originalList.
        for (int index = 0; index < originalList.size(); index++) {
          if (originalList.get(index).applicationInfo.loadLabel(packageManager).toString()
            .toUpperCase().contains(constraint.toString().toUpperCase())) {

            PackageInfo applicationInfo = originalList.get(index);
            filterList.add(applicationInfo);
          }
        }
        results.count = filterList.size();
        results.values = filterList;
      }
      return results;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
      // Now we have to inform the adapter about the new list filtered
      appsList = (ArrayList<PackageInfo>) results.values;
      // Refreshes the rows so getCount and getView read the new appsList.
      notifyDataSetChanged();
    }
  }

  /**
   * Caches the row's three child views so each inflated row looks them up only once.
   */
  private class ViewHolder {

    private TextView appName;
    private TextView appPackage;
    private ImageView icon;

    public ViewHolder(View v) {
      icon = v.findViewById(R.id.app_icon);
      appName = v.findViewById(R.id.app_name);
      appPackage = v.findViewById(R.id.package_name);
    }
  }
}
