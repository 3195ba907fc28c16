package com.calbevia.janmatsangrah.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

/**
 * One row per name for FileManagerActivity's list. names and paths are parallel; a folder's name
 * is shown with a trailing "/".
 */
public class FileArrayAdapter extends ArrayAdapter<String> {

    private ArrayList<String> paths;

    public FileArrayAdapter(Context context, ArrayList<String> names, ArrayList<String> paths) {
        super(context, android.R.layout.simple_list_item_1, names);
        this.paths = paths;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        if (new File(paths.get(position)).isDirectory()) {
            view.setText(getItem(position) + "/");
        }
        return view;
    }
}
