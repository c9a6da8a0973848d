/*
 * Shows a list of recommended apps in one tab: the view is inflated, the list gets a click
 * handler, and a background task fetches the app list through Mytool while a progress bar spins.
 * When the fetch finishes on the main thread, entries whose package name matches
 * MainActivity.packgename are removed and the rest are handed to a MyListViewAdapter. An empty
 * result goes to a handler that shows a retry toast only when MainActivity.now is 1. MainActivity
 * calls loadData again whenever this tab is selected and the last fetch came back empty.
 */
package com.lanvenia.j7;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import modle.MyApp;
import modle.MyConstants;
import modle.MyListViewAdapter;
import modle.Mytool;

public class FragmentTab2 extends Fragment {
    String Tag = "FragmentTab2";
    ProgressBar progressBar;
    Context mycontext;
    Mytool mytool;
    MyListViewAdapter adapter;
    ArrayList<MyApp> applist;
    ListView listView;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println(Tag + "onCreate");

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        System.out.println(Tag + "onActivityCreated");

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // mytool and mycontext are set here, before onCreateView, because the background task and
        // the click handler both use them.
        mytool = new Mytool();
        System.out.println(Tag + "onAttach");
        mycontext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // progressBar must be assigned before recommend2, since recommend2 calls loadData, which
        // makes it visible.
        View view = inflater.inflate(R.layout.ring_tab2, null);
        progressBar = view.findViewById(R.id.ring_tab2_progress);
        recommend2(view);
        System.out.println(Tag + "onCreateView");
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        System.out.println(Tag + "onResume");
    }

    @Override
    public void onStart() {
        super.onStart();
        System.out.println(Tag + "onStart");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println(Tag + "onStart");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        System.out.println(Tag + "onStart");
    }


    /**
     * Finds the list, attaches the click handler, then starts the first fetch; runs once per view
     * creation.
     */
    void recommend2(View view) {

        listView = view.findViewById(R.id.wp_setting_recomend2list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes applist, the same list given to the adapter, so each row maps
                // to the entry it displays even after filtering.
                Uri uri = Uri.parse("market://details?id=" + applist.get(position).getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // resolveActivity returns null when no installed app handles the market URI; the
                // tap then does nothing instead of throwing ActivityNotFoundException.
                if (intent.resolveActivity(mycontext.getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        });
        loadData();

    }

    /**
     * A new task is created on each call because an AsyncTask instance can only be executed once.
     */
    void loadData() {
        progressBar.setVisibility(View.VISIBLE);
        new MyAsyncTast().execute();
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // now holds the selected pager page, so the toast appears only while this tab (page 1)
            // is showing; a failed load seen from page 0 stays silent.
            if (MainActivity.now == 1) {
                Toast.makeText(mycontext, "Please try again later", Toast.LENGTH_SHORT).show();
            }
        }
    };

    public class MyAsyncTast extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs off the main thread and replaces applist as a whole; the list that reaches
            // onPostExecute comes entirely from this call.
            applist = mytool.postAppListF(MyConstants.SEACH_TAG_REACOMED, 0, MyConstants.RECON_NO);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressBar.setVisibility(View.GONE);
            if (applist.size() > 0) {
                for (int i = 0; i < applist.size(); i++) {
                    // Drops the host app itself from the recommendations.
                    if (applist.get(i).getPackageName().equals(MainActivity.packgename)) {
                        applist.remove(i);
                    }
                }
                adapter = new MyListViewAdapter(getContext(), applist);
                listView.setAdapter(adapter);
            } else {
                // No adapter is set here, so applist stays empty; that is what lets MainActivity
                // trigger a reload on the next page selection.
                handler.sendEmptyMessage(0);
            }
        }
    }

}
