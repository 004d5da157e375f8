/*
 * Shows SelectorPOJO names as a single-choice list inside an AlertDialog. Tapping a name sends the
 * name, its stored position plus one, and the label to simpleUtils, then closes the dialog. Two
 * copies of the data are kept: arrayList is the full set that search filters, and list is what is
 * on screen. Before refreshList has run, an empty list shows a please-wait row; after it, an empty
 * list shows a no-records row.
 */
package com.zenrilin.dynamicformlib_avadhesh;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SingleDialogeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private AlertDialog dialog;
    private ArrayList<SelectorPOJO> arrayList;
    public Context context;
    public List<SelectorPOJO> list;
    public SimpleUtils simpleUtils;
    private String lebel;
    boolean listRefreshed=false;
    public SingleDialogeAdapter(Context context, List<SelectorPOJO> list, SimpleUtils simpleUtils, String lebel,AlertDialog dialog) {
        this.context = context;
        this.list = new ArrayList<>(list);
        this.simpleUtils=simpleUtils;
        this.lebel=lebel;
        this.dialog=dialog;

        // arrayList stays unfiltered so each search starts from every item; only list is swapped
        // for search results.
        arrayList = new ArrayList<>(list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // View types come from getItemViewType: -1 is the please-wait row, 0 the no-records row,
        // anything else a selectable item.
        if(viewType==-1)
        {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.please_wait_layout, parent, false);
            NoRecViewHolder vh = new NoRecViewHolder(v);
            return vh;
        }
        else if(viewType==0)
        {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.no_rec_layout, parent, false);
            NoRecViewHolder vh = new NoRecViewHolder(v);
            return vh;

        }
        else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dialog_list, parent, false);
            MyViewHolder vh = new MyViewHolder(v);
            return vh;
        }


    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if(holder instanceof MyViewHolder) {
            ((MyViewHolder) holder).text.setText(list.get(position).getName());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // An empty list means "still loading" until refreshList sets listRefreshed, and "nothing
        // found" after that, for example after a search with no match.
        if(listRefreshed==false&&list.size()==0)
            return -1;
        else if(list.size()==0)
            return  0;

        else
            return 1;
    }

    @Override

    public int getItemCount() {
        // When empty, the count is 1 so the single status row from getItemViewType is drawn.
        return list == null || list.size() == 0 ? 1 : list.size();
    }


    public class NoRecViewHolder  extends  RecyclerView.ViewHolder{
        NoRecViewHolder(View itemView) {
            super(itemView);


        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView text;
        CheckBox checkBox;

        MyViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.text);
            checkBox=itemView.findViewById(R.id.checkBox);
            // The checkbox is hidden because a tap selects one item at once.
            checkBox.setVisibility(View.GONE);

            text.setOnClickListener(
                    clickedView -> {

                        // The value sent is the item's own stored position plus one, not the
                        // adapter index, so an item with position 0 sends "1" even when it sits
                        // lower in a filtered list.
                        simpleUtils.getSingleSelectorValue(list.get(getAdapterPosition()).getName(), String.valueOf(list.get(getAdapterPosition()).getPosition()+1), lebel);
                        LogUtils.d("getSingleSelectorValue===" + list.get(getAdapterPosition()).getName() + "/" + String.valueOf(list.get(getAdapterPosition()).getPosition()+1) );
                        dialog.dismiss();


                    });
        }
    }

    void refreshList(List<SelectorPOJO> list) {

        this.list = new ArrayList<>(list);
        this.arrayList = new ArrayList<>(list);
        notifyDataSetChanged();
        // Setting the flag marks that real data has arrived, so a later empty list shows "no
        // records" instead of "please wait".
        listRefreshed=true;
    }

    AsyncTask< Void, Void, String> searchBackgroundAsync;

    void search(final String query) {
        // The previous search is cancelled because AsyncTask skips onPostExecute for a cancelled
        // task, so an older query cannot overwrite newer results.
        if (searchBackgroundAsync != null) {
            searchBackgroundAsync.cancel(true);
        }
        searchBackgroundAsync = new AsyncTask<Void, Void, String>() {
            // Each task fills its own list, so a cancelled task never touches the one that is
            // shown.
            private final List<SelectorPOJO> filtered = new ArrayList<>();

            @Override
            protected String doInBackground(Void... voids) {
                String location = null;
                //Background
                location = query.trim().toLowerCase(Locale.getDefault());
                filtered.clear();
                // A blank or all-space query restores every item. Otherwise the match is a
                // case-insensitive substring, so "  ram " becomes "ram" and matches "Ramesh".
                if (location.length() == 0) {
                    filtered.addAll(arrayList);
                } else {
                    for (SelectorPOJO model : arrayList) {
                        if (model.getName().toLowerCase().contains(location)) {
                            filtered.add(model);
                        }
                    }
                }


                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                //UI task
                list = filtered;
                // The list is swapped on the UI thread in onPostExecute, before the RecyclerView
                // is told to redraw.
                notifyDataSetChanged();
                super.onPostExecute(s);

            }
        }.execute();
    }


}
