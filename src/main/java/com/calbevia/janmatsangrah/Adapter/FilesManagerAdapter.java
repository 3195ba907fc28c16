/*
 * Lists files in a RecyclerView from two parallel lists, display names and paths, where the same
 * index names and locates one entry. Each row shows the name, an icon and the last-modified time,
 * plus a checkbox whose ticks are kept as row positions in the public m_selectedItem for the
 * caller to read. When the listing is not a root, row 0 is the parent entry and gets no checkbox.
 * Tapping a row that is not a directory shows a toast.
 */
package com.calbevia.janmatsangrah.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calbevia.janmatsangrah.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FilesManagerAdapter extends RecyclerView.Adapter<FilesManagerAdapter.ViewHolder> {

    Context                  m_context;
    /**
     * m_item and m_path must be the same length and in step: getItemCount counts m_item, while
     * binding reads both by position.
     */
    private List<String>     m_item;
    private List<String>     m_path;

    Boolean m_isRoot;

    /**
     * Positions of ticked rows, in the order they were ticked; it starts empty for each adapter.
     */
    public ArrayList<Integer> m_selectedItem;

    public static class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout relative_layout;
        CheckBox checkbox;
        ImageView FileIcon;
        TextView tvFileName;
        TextView tvdate;

        public ViewHolder(View view) {
            super(view);

            relative_layout = (RelativeLayout) view.findViewById(R.id.relative_layout);
            checkbox = (CheckBox) view.findViewById(R.id.checkbox);
            FileIcon = (ImageView) view.findViewById(R.id.FileIcon);
            tvFileName = (TextView) view.findViewById(R.id.tvFileName);
            tvdate     = (TextView)view.findViewById(R.id.tvdate);
        }
    }

    public FilesManagerAdapter(Context context, List<String> items, List<String> path, Boolean isroot) {
        m_context = context;
        m_item = items;
        m_path = path;
        m_selectedItem = new ArrayList<Integer>();

        m_isRoot = isroot;

    }

    @Override
    public FilesManagerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.file_list_row, parent, false);

        return new FilesManagerAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FilesManagerAdapter.ViewHolder holder, final int position) {

        if(!m_isRoot && position == 0){
            //Hide checkbox for the parent entry
            holder.checkbox.setVisibility(View.INVISIBLE);
        } else {
            holder.checkbox.setVisibility(View.VISIBLE);
        }

        holder.tvFileName.setText(m_item.get(position));
        File tempF = new File(m_path.get(position));
        holder.FileIcon.setImageResource(setFileImageType(tempF));
        holder.tvdate.setText(getLastDate(position));
        // A reused holder still shows its last row's tick, so the old listener goes first and the
        // box then shows this row's state.
        holder.checkbox.setOnCheckedChangeListener(null);
        holder.checkbox.setChecked(m_selectedItem.contains(position));
        holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    m_selectedItem.add(position);
                }
                else {
                    // indexOf receives the boxed position as an object, so this removes the stored
                    // entry for this row, not the element at index position. For example, with [5,
                    // 2], unticking row 2 removes index 1.
                    m_selectedItem.remove(m_selectedItem.indexOf(position));
                }
            }
        });

        // Tapping a directory row does nothing here; only other entries show the toast.
        holder.relative_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File temp = new File(m_path.get(position));
                if (!temp.isDirectory()) {
                    Toast.makeText(m_context, "This is File", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return m_item.size();
    }

    /**
     * Every branch, whether directory, no extension or .png, gives R.mipmap.ic_launcher. The last
     * dot is searched for across the whole absolute path, so for /a.b/c the suffix compared is
     * ".b/c".
     */
    private int setFileImageType(File path){
        int test = path.getAbsolutePath().lastIndexOf(".");
        String ext = path.getAbsolutePath();
        if(path.isDirectory()){
            return R.mipmap.ic_launcher;
        } else if(test < 0) {
            // no extension
            return R.mipmap.ic_launcher;
        } else if(ext.substring(test).equalsIgnoreCase(".png")) {
            return R.mipmap.ic_launcher;
        }else if(ext.substring(test).equalsIgnoreCase(".jpg")) {

        }
        return R.mipmap.ic_launcher;
    }
    /**
     * Formats the entry's last-modified time in the device's default time zone as day/month/year
     * with a 24-hour clock. For a path that does not exist, File.lastModified gives 0, so the
     * epoch instant is shown.
     */
    String getLastDate(int pos){
        File file = new File(m_path.get(pos));
        Date lastModDate = new Date(file.lastModified());
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        return df.format(lastModDate.getTime());
    }

}
