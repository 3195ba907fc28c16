package com.calbevia.janmatsangrah.util;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.calbevia.janmatsangrah.SetterGetter.SpinnersData;

import java.util.ArrayList;

/**
 * Spinner helper for lists the caller has already built.
 */
public class Utils {

    /**
     * Shows the names of list in spinner and returns their ids in the same order, so a spinner
     * position indexes the returned list. A non-empty header goes first with id "0". The callers
     * set the spinner's listener themselves.
     */
    public ArrayList<String> loadspinner(Spinner spinner, Activity activity, String header, ArrayList<SpinnersData> list) {
        ArrayList<String> ids = new ArrayList<String>();
        ArrayList<String> names = new ArrayList<String>();
        if (!TextUtils.isEmpty(header)) {
            ids.add("0");
            names.add(header);
        }
        for (int i = 0; i < list.size(); i++) {
            ids.add(list.get(i).getId());
            names.add(list.get(i).getName());
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(activity,
                android.R.layout.simple_spinner_item, names);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
        return ids;
    }
}
