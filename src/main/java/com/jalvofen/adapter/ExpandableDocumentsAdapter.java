/*
 * Shows document files grouped by type in one RecyclerView, each header row followed by its file
 * rows, and lets the user collapse a group, filter rows by text and open a file in another app.
 * The caller supplies the flat Item list in header-then-files order, plus one list per document
 * type whose size is shown as a count in the matching header title. Binding always reads
 * dataFiltered, the list on screen. Header taps move child Items between that list, the full list
 * data and the header's own invisibleChildren, and the Filter swaps dataFiltered for a subset of
 * data or for data itself. Tapping a file row picks a MIME type from its path and passes the file
 * to viewFile, which opens a system chooser.
 */
package com.jalvofen.adapter;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvofen.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Flat RecyclerView list of HEADER rows, each followed by its CHILD file rows. Collapsing a group
 * moves its children out of dataFiltered into the header's invisibleChildren, and expanding puts
 * them back. An empty invisibleChildren therefore means the group is expanded. While a filter is
 * shown, data gets the same change, so clearing the filter neither doubles nor loses rows.
 */
public class ExpandableDocumentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable
{
    /**
     * View-type codes, also stored in Item.type. getItemViewType returns them and
     * onCreateViewHolder switches on them, so a row's type decides which kind of holder is built
     * for it.
     */
    public static final int HEADER = 0;
    public static final int CHILD = 1;

    /**
     * data is the full row list minus any collapsed children, and dataFiltered is the list the
     * RecyclerView shows. They are the same object after construction and after an empty query,
     * and separate lists only while a non-empty filter is shown; the expand handlers test exactly
     * this identity.
     */
    private List<Item> data, dataFiltered;

    /**
     * One list per document type; only its size is read here, for the header titles. The
     * constructor replaces these empty starting lists with the caller's references, so a rebind
     * shows the sizes the caller's lists have at that moment.
     */
    private ArrayList<HashMap<String , String>> arrayListTEXT = new ArrayList<HashMap<String, String>>();
    private ArrayList<HashMap<String , String>> arrayListPDF = new ArrayList<HashMap<String, String>>();
    private ArrayList<HashMap<String , String>> arrayListDOC = new ArrayList<HashMap<String, String>>();
    private ArrayList<HashMap<String , String>> arrayListDOCX = new ArrayList<HashMap<String, String>>();
    private ArrayList<HashMap<String , String>> arrayListRTF = new ArrayList<HashMap<String, String>>();
    private ArrayList<HashMap<String , String>> arrayListXLS = new ArrayList<HashMap<String, String>>();
    private ArrayList<HashMap<String , String>> arrayListXLSX = new ArrayList<HashMap<String, String>>();
    private ArrayList<HashMap<String , String>> arrayListXPS = new ArrayList<HashMap<String, String>>();
    private ArrayList<HashMap<String , String>> arrayListPPT = new ArrayList<HashMap<String, String>>();
    private ArrayList<HashMap<String , String>> arrayListPS = new ArrayList<HashMap<String, String>>();
    private ArrayList<HashMap<String , String>> arrayListEPS = new ArrayList<HashMap<String, String>>();
    private ArrayList<HashMap<String , String>> arrayListCBZ = new ArrayList<HashMap<String, String>>();
    private ArrayList<HashMap<String , String>> arrayListPPS = new ArrayList<HashMap<String, String>>();
    private ArrayList<HashMap<String , String>> arrayListPPTX = new ArrayList<HashMap<String, String>>();
    private ArrayList<HashMap<String , String>> arrayListPPSX = new ArrayList<HashMap<String, String>>();
    private ArrayList<HashMap<String , String>> arrayListSXW = new ArrayList<HashMap<String, String>>();
    private ArrayList<HashMap<String , String>> arrayListSXC = new ArrayList<HashMap<String, String>>();
    private ArrayList<HashMap<String , String>> arrayListSXI = new ArrayList<HashMap<String, String>>();
    private ArrayList<HashMap<String , String>> arrayListSDW = new ArrayList<HashMap<String, String>>();
    private ArrayList<HashMap<String , String>> arrayListSDC = new ArrayList<HashMap<String, String>>();
    private ArrayList<HashMap<String , String>> arrayListSDD = new ArrayList<HashMap<String, String>>();
    private ArrayList<HashMap<String , String>> arrayListODT = new ArrayList<HashMap<String, String>>();
    private ArrayList<HashMap<String , String>> arrayListODS = new ArrayList<HashMap<String, String>>();
    private ArrayList<HashMap<String , String>> arrayListODP = new ArrayList<HashMap<String, String>>();
    private ArrayList<HashMap<String , String>> arrayListWPD = new ArrayList<HashMap<String, String>>();

    private ArrayList<ArrayList<HashMap<String , String>>> mainArrayList = new ArrayList<ArrayList<HashMap<String, String>>>();

    /**
     * Expects the rows in display order, each HEADER directly followed by its CHILD rows, because
     * the collapse loop takes the CHILD rows that follow a header as its group. The 25 type lists
     * follow.
     */
    public ExpandableDocumentsAdapter(Context context, List<Item> data,
                                      ArrayList<HashMap<String, String>> arrayListTEXT, ArrayList<HashMap<String, String>> arrayListPDF,
                                      ArrayList<HashMap<String, String>> arrayListDOC, ArrayList<HashMap<String, String>> arrayListDOCX,
                                      ArrayList<HashMap<String, String>> arrayListRTF, ArrayList<HashMap<String, String>> arrayListXLS,
                                      ArrayList<HashMap<String, String>> arrayListXLSX, ArrayList<HashMap<String, String>> arrayListXPS,
                                      ArrayList<HashMap<String, String>> arrayListPPT, ArrayList<HashMap<String, String>> arrayListPS,
                                      ArrayList<HashMap<String, String>> arrayListEPS, ArrayList<HashMap<String, String>> arrayListCBZ,
                                      ArrayList<HashMap<String, String>> arrayListPPS, ArrayList<HashMap<String, String>> arrayListPPTX,
                                      ArrayList<HashMap<String, String>> arrayListPPSX, ArrayList<HashMap<String, String>> arrayListSXW,
                                      ArrayList<HashMap<String, String>> arrayListSXC, ArrayList<HashMap<String, String>> arrayListSXI,
                                      ArrayList<HashMap<String, String>> arrayListSDW, ArrayList<HashMap<String, String>> arrayListSDC,
                                      ArrayList<HashMap<String, String>> arrayListSDD, ArrayList<HashMap<String, String>> arrayListODT,
                                      ArrayList<HashMap<String, String>> arrayListODS, ArrayList<HashMap<String, String>> arrayListODP,
                                      ArrayList<HashMap<String, String>> arrayListWPD )
    {
        // Both fields start as the caller's list object itself, so collapsing and expanding groups
        // also change the list the caller passed in.
        this.data = data;
        this.dataFiltered = data;
        mContext = context;

        this.arrayListTEXT = arrayListTEXT;
        this.arrayListPDF = arrayListPDF;
        this.arrayListDOC = arrayListDOC;
        this.arrayListDOCX = arrayListDOCX;
        this.arrayListRTF = arrayListRTF;
        this.arrayListXLS = arrayListXLS;
        this.arrayListXLSX = arrayListXLSX;
        this.arrayListXPS = arrayListXPS;
        this.arrayListPPT = arrayListPPT;
        this.arrayListPS = arrayListPS;
        this.arrayListEPS = arrayListEPS;
        this.arrayListCBZ = arrayListCBZ;
        this.arrayListPPS = arrayListPPS;
        this.arrayListPPTX = arrayListPPTX;
        this.arrayListPPSX = arrayListPPSX;
        this.arrayListSXW = arrayListSXW;
        this.arrayListSXC = arrayListSXC;
        this.arrayListSXI = arrayListSXI;
        this.arrayListSDW = arrayListSDW;
        this.arrayListSDC = arrayListSDC;
        this.arrayListSDD = arrayListSDD;
        this.arrayListODT = arrayListODT;
        this.arrayListODS = arrayListODS;
        this.arrayListODP = arrayListODP;
        this.arrayListWPD = arrayListWPD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Stays null for any viewType other than HEADER or CHILD.
        RecyclerView.ViewHolder holder = null;

        Context context = parent.getContext();

        float dp = context.getResources().getDisplayMetrics().density;

        // Padding is given in dp and turned into pixels by the screen density, then truncated by
        // the cast: at density 1.5 the left padding is 27 px and top and bottom are 7 px each (7.5
        // cut down).
        int subItemPaddingLeft = (int) (18 * dp);
        int subItemPaddingTopAndBottom = (int) (5 * dp);

        switch (viewType)
        {
            case HEADER:
                LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // attachToRoot is false because the RecyclerView adds the row view to its parent
                // itself.
                View view = inflater.inflate(R.layout.expandable_documents_list_header, parent, false);
                holder = new ListHeaderViewHolder(view);
                break;

            case CHILD:

                // File rows are a bare TextView built in code, which lets onBindViewHolder cast
                // holder.itemView straight to TextView.
                TextView itemTextView = new TextView(context);
                itemTextView.setPadding(subItemPaddingLeft, subItemPaddingTopAndBottom, 0, subItemPaddingTopAndBottom);
                // ARGB colour: black with alpha 0x88, so file names are drawn semi-transparent.
                itemTextView.setTextColor(0x88000000);
                itemTextView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass around
                // the TextView.
                holder = new RecyclerView.ViewHolder(itemTextView) {
                };
                break;
        }

        return holder;
    }

    /**
     * Rows are looked up in dataFiltered because the position RecyclerView passes indexes the
     * shown list. Header rows get their title, icon and two tap handlers; file rows get their name
     * and an open handler. Everything is set again on each bind because holders are recycled
     * between rows.
     */
    @SuppressLint("SetTextI18n")
    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
    {
        switch (dataFiltered.get(position).type)
        {
            case HEADER:

                final Item item = dataFiltered.get(position);

                final ListHeaderViewHolder itemController = (ListHeaderViewHolder) holder;

                // Stored on the holder so the tap handlers can find this header's current index at
                // tap time, which can differ from position once rows above it have been inserted
                // or removed.
                itemController.refferalItem = item;

                // Every matching check overwrites the title, so the last match decides which count
                // is shown. A longer token is checked after its prefix (DOCX after DOC, XLSX after
                // XLS, PPTX after PPT, XPS after PS) so that the longer token wins. The counts are
                // the full list sizes and ignore any active filter.
                if (item.text.contains("PDF"))
                    itemController.header_title.setText(item.text + " (" + arrayListPDF.size() + ")");
                if (item.text.contains("TXT"))
                    itemController.header_title.setText(item.text + " (" + arrayListTEXT.size() + ")");
                if (item.text.contains("DOC"))
                    itemController.header_title.setText(item.text + " (" + arrayListDOC.size() + ")");
                if (item.text.contains("DOCX"))
                    itemController.header_title.setText(item.text + " (" + arrayListDOCX.size() + ")");
                if (item.text.contains("XLS"))
                    itemController.header_title.setText(item.text + " (" + arrayListXLS.size() + ")");
                if (item.text.contains("XLSX"))
                    itemController.header_title.setText(item.text + " (" + arrayListXLSX.size() + ")");
                if (item.text.contains("RTF"))
                    itemController.header_title.setText(item.text + " (" + arrayListRTF.size() + ")");
                if (item.text.contains("PPT"))
                    itemController.header_title.setText(item.text + " (" + arrayListPPT.size() + ")");
                // PS is also part of the XPS, EPS, PPS and PPSX tokens, so headers with those
                // names match here as well and a later line overwrites the title. A header named
                // PPSX matches PS, PPS and PPSX in turn, and the PPSX count is the one left
                // showing.
                if (item.text.contains("PS"))
                    itemController.header_title.setText(item.text + " (" + arrayListPS.size() + ")");
                if (item.text.contains("XPS"))
                    itemController.header_title.setText(item.text + " (" + arrayListXPS.size() + ")");
                if (item.text.contains("EPS"))
                    itemController.header_title.setText(item.text + " (" + arrayListEPS.size() + ")");
                if (item.text.contains("CBZ"))
                    itemController.header_title.setText(item.text + " (" + arrayListCBZ.size() + ")");
                if (item.text.contains("PPS"))
                    itemController.header_title.setText(item.text + " (" + arrayListPPS.size() + ")");
                if (item.text.contains("PPTX"))
                    itemController.header_title.setText(item.text + " (" + arrayListPPTX.size() + ")");
                if (item.text.contains("PPSX"))
                    itemController.header_title.setText(item.text + " (" + arrayListPPSX.size() + ")");
                if (item.text.contains("SXW"))
                    itemController.header_title.setText(item.text + " (" + arrayListSXW.size() + ")");
                if (item.text.contains("SXC"))
                    itemController.header_title.setText(item.text + " (" + arrayListSXC.size() + ")");
                if (item.text.contains("SXI"))
                    itemController.header_title.setText(item.text + " (" + arrayListSXI.size() + ")");
                if (item.text.contains("SDW"))
                    itemController.header_title.setText(item.text + " (" + arrayListSDW.size() + ")");
                if (item.text.contains("SDC"))
                    itemController.header_title.setText(item.text + " (" + arrayListSDC.size() + ")");
                if (item.text.contains("SDD"))
                    itemController.header_title.setText(item.text + " (" + arrayListSDD.size() + ")");
                if (item.text.contains("ODT"))
                    itemController.header_title.setText(item.text + " (" + arrayListODT.size() + ")");
                if (item.text.contains("ODS"))
                    itemController.header_title.setText(item.text + " (" + arrayListODS.size() + ")");
                if (item.text.contains("ODP"))
                    itemController.header_title.setText(item.text + " (" + arrayListODP.size() + ")");
                // If no token matches, setText is never called in this bind, and the title keeps
                // whatever text the view already had.
                if (item.text.contains("WPD"))
                    itemController.header_title.setText(item.text + " (" + arrayListWPD.size() + ")");

                // Tapping the title toggles the group. Collapsing moves the header's rows out of
                // both lists and into invisibleChildren; expanding puts them back in the same
                // order right after the header.
                itemController.header_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty invisibleChildren means expanded, so this branch collapses.
                        // Header Items need a non-null invisibleChildren before they are bound,
                        // since neither Item constructor sets one and size() is called here and in
                        // the bind.
                        if (item.invisibleChildren.size() == 0) {
                            item.invisibleChildren = new ArrayList<Item>();
                            int count = 0;
                            // Found by identity, because Item does not override equals. Searching
                            // the shown list gives the header's current row rather than the stale
                            // bound position.
                            int pos = dataFiltered.indexOf(itemController.refferalItem);
                            // The size test comes first, so a header in the last row ends the
                            // loop. A header with no CHILD rows after it leaves count at 0 and
                            // invisibleChildren empty, so the group still reads as expanded and
                            // the next tap takes this branch again, though the icon turns to plus.
                            while (dataFiltered.size() > pos + 1 && dataFiltered.get(pos + 1).type == CHILD) {
                                item.invisibleChildren.add(dataFiltered.remove(pos + 1));
                                count++;
                            }
                            // With one shared list the rows are already gone and removeAll finds
                            // nothing more. While a filter is shown it drops the same rows from
                            // data, so clearing the filter does not bring them back as loose rows.
                            data.removeAll(item.invisibleChildren);
                            // The removed range starts right after the header: a header at row 2
                            // with three files removes rows 3 to 5.
                            notifyItemRangeRemoved(pos + 1, count);
                            itemController.btn_expand_toggle.setImageResource(R.drawable.plus_icon_4_0);
                        } else {
                            int pos = dataFiltered.indexOf(itemController.refferalItem);
                            int index = pos + 1;
                            // Rows go back in the order they were saved, each one after the last,
                            // so the group keeps its original order.
                            for (Item i : item.invisibleChildren) {
                                dataFiltered.add(index, i);
                                index++;
                            }
                            // Only a filtered view has two separate lists. With one shared list
                            // the loop above has already put the rows back, and adding them again
                            // would show each one twice.
                            if (dataFiltered != data)
                                data.addAll(data.indexOf(item) + 1, item.invisibleChildren);
                            // index ends one past the last inserted row, so index - pos - 1 is the
                            // number inserted: a header at row 4 with two hidden rows leaves index
                            // at 7, giving 2 rows inserted from row 5.
                            notifyItemRangeInserted(pos + 1, index - pos - 1);
                            itemController.btn_expand_toggle.setImageResource(R.drawable.minus_icon_4_0);
                            // Cleared only after both lists have the rows, because addAll reads
                            // this same list. The empty list then marks the group as expanded
                            // again.
                            item.invisibleChildren.clear();
                        }
                    }
                });


                // Set on every bind because a recycled holder may still show another header's
                // icon: minus when expanded, plus when collapsed.
                if (item.invisibleChildren.size() == 0)
                    itemController.btn_expand_toggle.setImageResource(R.drawable.minus_icon_4_0);
                else
                    itemController.btn_expand_toggle.setImageResource(R.drawable.plus_icon_4_0);

                // Same toggle code as the title handler, so tapping the icon or the title
                // collapses or expands the group in the same way.
                itemController.btn_expand_toggle.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (item.invisibleChildren.size() == 0) {
                            item.invisibleChildren = new ArrayList<ExpandableDocumentsAdapter.Item>();
                            int count = 0;
                            int pos = dataFiltered.indexOf(itemController.refferalItem);
                            while (dataFiltered.size() > pos + 1 && dataFiltered.get(pos + 1).type == CHILD) {
                                item.invisibleChildren.add(dataFiltered.remove(pos + 1));
                                count++;
                            }
                            data.removeAll(item.invisibleChildren);
                            notifyItemRangeRemoved(pos + 1, count);
                            itemController.btn_expand_toggle.setImageResource(R.drawable.plus_icon_4_0);
                        } else {
                            int pos = dataFiltered.indexOf(itemController.refferalItem);
                            int index = pos + 1;
                            for (Item i : item.invisibleChildren) {
                                dataFiltered.add(index, i);
                                index++;
                            }
                            if (dataFiltered != data)
                                data.addAll(data.indexOf(item) + 1, item.invisibleChildren);
                            notifyItemRangeInserted(pos + 1, index - pos - 1);
                            itemController.btn_expand_toggle.setImageResource(R.drawable.minus_icon_4_0);
                            item.invisibleChildren.clear();
                        }
                    }
                });

                break;

            case CHILD:

                // CHILD holders wrap the TextView created in onCreateViewHolder, so the cast holds
                // for every file row.
                TextView itemTextView = (TextView) holder.itemView;

                String now = dataFiltered.get(position).text;
                // Child text is a full path, and only the part after the last slash is shown:
                // /sdcard/Docs/notes.txt shows notes.txt. With no slash, lastIndexOf gives -1 and
                // substring(0) keeps the whole text.
                int last = now.lastIndexOf("/");
                String filename = dataFiltered.get(position).text.substring(last + 1);

                // The font is looked up again on each bind of a file row.
                Typeface typeface = ResourcesCompat.getFont(mContext, R.font.microsoft_jhenghei);
                itemTextView.setTypeface(typeface);
                itemTextView.setText(filename);

                // Paths are matched by substring, so /docs/report.pdf.txt opens as application/pdf
                // because .pdf is tested before .txt. A path that matches none of the extensions
                // does nothing when tapped.
                itemTextView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The row's current position: rows move without a rebind when a group
                        // above them expands or collapses, so the bound position can be stale.
                        int position = holder.getAdapterPosition();
                        // MIME types are chosen by a substring test on the whole path, not by the
                        // extension alone. The first match wins, so a longer extension is tried
                        // before the shorter one it contains (.docx before .doc).
                        if (dataFiltered.get(position).text.contains(".pdf"))
                            viewFile(new File(dataFiltered.get(position).text), "application/pdf");
                        else if (dataFiltered.get(position).text.contains(".txt"))
                            viewFile(new File(dataFiltered.get(position).text), "text/plain");
                        else if (dataFiltered.get(position).text.contains(".docx"))
                            viewFile(new File(dataFiltered.get(position).text), "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
                        else if (dataFiltered.get(position).text.contains(".doc"))
                            viewFile(new File(dataFiltered.get(position).text), "application/msword");
                        else if (dataFiltered.get(position).text.contains(".rtf"))
                            viewFile(new File(dataFiltered.get(position).text), "application/rtf");
                        else if (dataFiltered.get(position).text.contains(".xlsx"))
                            viewFile(new File(dataFiltered.get(position).text), "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
                        else if (dataFiltered.get(position).text.contains(".xls"))
                            viewFile(new File(dataFiltered.get(position).text), "application/vnd.ms-excel");
                        else if (dataFiltered.get(position).text.contains(".xps"))
                            viewFile(new File(dataFiltered.get(position).text), "application/vnd.ms-xpsdocument");
                        else if (dataFiltered.get(position).text.contains(".pptx"))
                            viewFile(new File(dataFiltered.get(position).text), "application/vnd.openxmlformats-officedocument.presentationml.presentation");
                        else if (dataFiltered.get(position).text.contains(".ppt"))
                            viewFile(new File(dataFiltered.get(position).text), "application/vnd.ms-powerpoint");
                        else if (dataFiltered.get(position).text.contains(".ps"))
                            viewFile(new File(dataFiltered.get(position).text), "application/postscript");
                        else if (dataFiltered.get(position).text.contains(".eps"))
                            viewFile(new File(dataFiltered.get(position).text), "application/postscript");
                        else if (dataFiltered.get(position).text.contains(".cbz"))
                            viewFile(new File(dataFiltered.get(position).text), "application/x-cdisplay");
                        else if (dataFiltered.get(position).text.contains(".ppsx"))
                            viewFile(new File(dataFiltered.get(position).text), "application/vnd.openxmlformats-officedocument.presentationml.slideshow");
                        else if (dataFiltered.get(position).text.contains(".pps"))
                            viewFile(new File(dataFiltered.get(position).text), "application/vnd.ms-powerpoint");
                        else if (dataFiltered.get(position).text.contains(".sxw"))
                            viewFile(new File(dataFiltered.get(position).text), "application/vnd.sun.xml.writer");
                        else if (dataFiltered.get(position).text.contains(".sxc"))
                            viewFile(new File(dataFiltered.get(position).text), "application/vnd.sun.xml.calc");
                        else if (dataFiltered.get(position).text.contains(".sxi"))
                            viewFile(new File(dataFiltered.get(position).text), "application/vnd.sun.xml.impress");
                        else if (dataFiltered.get(position).text.contains(".sdw"))
                            viewFile(new File(dataFiltered.get(position).text), "application/vnd.stardivision.writer");
                        else if (dataFiltered.get(position).text.contains(".sdc"))
                            viewFile(new File(dataFiltered.get(position).text), "application/vnd.stardivision.calc");
                        else if (dataFiltered.get(position).text.contains(".sdd"))
                            viewFile(new File(dataFiltered.get(position).text), "application/vnd.stardivision.impress");
                        else if (dataFiltered.get(position).text.contains(".odt"))
                            viewFile(new File(dataFiltered.get(position).text), "application/vnd.oasis.opendocument.text");
                        else if (dataFiltered.get(position).text.contains(".ods"))
                            viewFile(new File(dataFiltered.get(position).text), "application/vnd.oasis.opendocument.spreadsheet");
                        else if (dataFiltered.get(position).text.contains(".odp"))
                            viewFile(new File(dataFiltered.get(position).text), "application/vnd.oasis.opendocument.presentation");
                        else if (dataFiltered.get(position).text.contains(".wpd"))
                            viewFile(new File(dataFiltered.get(position).text), "application/vnd.wordperfect");
                    }
                });
                break;
        }
    }

    @Override
    public int getItemViewType(int position)
    {
        // Types come from dataFiltered so they stay in line with the positions and count of the
        // shown list.
        return dataFiltered.get(position).type;
    }

    @Override
    public int getItemCount()
    {
        // Counts only the shown rows. Children of a collapsed group live in their header's
        // invisibleChildren and are not counted.
        return dataFiltered.size();
    }

    /**
     * One row of the list: type is HEADER or CHILD, and text is the group label for a header or
     * the full file path for a child. invisibleChildren is only used on headers, where it holds
     * the files while the group is collapsed.
     */
    public static class Item
    {
        public int type;
        public String text;

        /**
         * Neither constructor sets this, so it stays null until the caller gives each header an
         * empty list.
         */
        public List<Item> invisibleChildren;

        public Item()
        {
        }

        public Item(int type, String text)
        {
            this.type = type;
            this.text = text;
        }
    }

    /**
     * Holds the header views found by id in the inflated layout, plus the Item they were last
     * bound to.
     */
    private static class ListHeaderViewHolder extends RecyclerView.ViewHolder
    {
        public TextView header_title;
        public ImageView btn_expand_toggle;

        /**
         * Rewritten on every bind and read by the tap handlers only when a tap happens.
         */
        public Item refferalItem;

        public ListHeaderViewHolder(View itemView) {
            super(itemView);
            header_title = (TextView) itemView.findViewById(R.id.header_title);
            btn_expand_toggle = (ImageView) itemView.findViewById(R.id.btn_expand_toggle);
        }
    }

    /**
     * Each call builds a new Filter. A row matches when its text contains the query, ignoring
     * case, whatever its type. A file row can therefore show without its header, and a header
     * without its files. Matching rows keep the order they have in data.
     */
    @Override
    public Filter getFilter() {
        return new Filter()
        {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence)
            {
                String charString = charSequence.toString();
                // This runs off the main thread, so the shown list is left to publishResults.
                List<Item> filtered;

                // An empty query returns data itself, not a copy, so dataFiltered and data become
                // one list again and later expands take the shared-list path.
                if (charString.isEmpty())
                {
                    filtered = data;
                }
                else
                {
                    List<Item> filteredList = new ArrayList<>();

                    for (final Item row : data)
                    {
                        // Both sides are lower-cased in the default locale. Files of collapsed
                        // groups are not in data at this point and so can never match.
                        if (row.text.toLowerCase().contains(charString.toLowerCase()))
                            filteredList.add(row);
                    }

                    filtered = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filtered;
                return filterResults;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the main thread, so the shown list is replaced and the RecyclerView is
                // told to redraw in the same step.
                dataFiltered = (List<Item>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Set once in the constructor and used for the file-row font and to start the chooser.
     */
    private Context mContext;

    /**
     * Opens the file in another app through a system chooser titled Open File. The file goes in as
     * a file URI built by Uri.fromFile, with the MIME type chosen by the row's tap handler.
     * NO_HISTORY is set on the inner ACTION_VIEW intent, not on the chooser.
     */
    public void viewFile(File fileByExtension, String mimeType)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri contentUri = Uri.fromFile(fileByExtension);
        intent.setDataAndType(contentUri, mimeType);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        Intent chooserIntent = Intent.createChooser(intent, "Open File");

        try
        {
            // If no activity can be started, the exception is caught and the tap has no visible
            // effect.
            mContext.startActivity(chooserIntent);
        }
        catch (ActivityNotFoundException anfe)
        {
            // No Activity found to handle Intent
        }
    }
}
