/*
 * Builds the first tab's view. A fixed list of three MyRing entries is flattened into name/time
 * rows for a two-line SimpleAdapter, and a tapped row's MyRing is sent whole as a Serializable
 * extra to MyRingInfo. The two links do no work themselves: they call mesg on the activity that
 * onAttach stored, so the host activity must implement OnFACallLisner.
 */
package com.lanvenia.j7;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;

import modle.MyRing;

/**
 * First tab. It lists the bundled ringtones and opens the detail screen for whichever one is
 * tapped; its two links call back the activity it is attached to.
 */
public class FragmentTab1 extends Fragment {
    /**
     * Extra key under which the tapped MyRing travels; MyRingInfo and the tests read it through
     * this field, so changing it changes both ends at once.
     */
    public static String flag = "myring";
    Context mycontext;
    OnFACallLisner lisner;
    ArrayList<MyRing> ringlist;
    ListView listView;

    /**
     * Codes passed to mesg: 0 opens the store's publisher search, 3 the privacy policy.
     */
    public interface OnFACallLisner {
        void mesg(int i);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mycontext = context;
        // The cast makes attaching to an activity that does not implement OnFACallLisner fail here
        // with ClassCastException, not later at the first link tap.
        lisner = (OnFACallLisner) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ring_tab1, null);
        ringlist = new ArrayList<MyRing>();
        ringlist.add(new MyRing(R.raw.morning, "Morning.wav", "00:03", "bg1.jpg"));
        ringlist.add(new MyRing(R.raw.chime, "Chime.wav", "00:02", "bg2.jpg"));
        ringlist.add(new MyRing(R.raw.bell, "Bell.wav", "00:04", "bg3.jpg"));
        // SimpleAdapter reads maps, so each ring becomes a map whose "name" and "time" keys bind
        // to text1 and text2; the third row, for example, shows "Bell.wav" over "00:04".
        ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
        for (MyRing ring : ringlist) {
            HashMap<String, String> row = new HashMap<String, String>();
            row.put("name", ring.getName());
            row.put("time", ring.getTime());
            rows.add(row);
        }
        listView = (ListView) view.findViewById(R.id.ring_tab1_list);
        listView.setAdapter(new SimpleAdapter(mycontext, rows, android.R.layout.simple_list_item_2,
                new String[]{"name", "time"}, new int[]{android.R.id.text1, android.R.id.text2}));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mycontext, MyRingInfo.class);
                // position indexes ringlist directly, which holds because rows were built from
                // ringlist in the same order and the list has no header views.
                intent.putExtra(flag, ringlist.get(position));
                startActivity(intent);
            }
        });
        view.findViewById(R.id.ring_tab1_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lisner.mesg(0);
            }
        });
        view.findViewById(R.id.ring_tab1_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lisner.mesg(3);
            }
        });
        return view;
    }
}
