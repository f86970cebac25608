/*
 * Lists every .jpg and .png file in a fixed folder under the public Pictures directory as rows
 * showing the image with edit and delete buttons. The path list is read from disk in the
 * constructor and read again in removeItem, and each row indexes into it by adapter position.
 * Clicks pass the row's path, plus its position for delete, to the ScanCallback, which must handle
 * the file itself, since the adapter only reads the folder.
 */
package com.galnotor.photocutpaste.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnotor.photocutpaste.R;

import java.io.File;
import java.util.Vector;

public class
CroppedItemAdapter extends RecyclerView.Adapter<CroppedItemAdapter.CroppedItemViewHolder> {
    ScanCallback listener = null;
    /**
     * Absolute paths in File.listFiles order, which Java does not guarantee to be sorted; rows
     * index straight into this list.
     */
    Vector<String> imagePaths = new Vector<>();

    public CroppedItemAdapter(ScanCallback listener) {
        loadImagePaths();
        this.listener=listener;

        Log.d("PHOTO_CUT", "StickerRecyclerAdapter: Creating the Adapter for collection");
    }

    /**
     * Clears and refills imagePaths; a missing folder or a failed listing leaves it empty.
     * Subfolders and names not ending in lower-case .jpg or .png are skipped, so "A.JPG" is left
     * out.
     */
    private void loadImagePaths() {
        // load the files from external dir
        imagePaths.clear();
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                + File.separator + "PhotoCutPaste-By-ExampleStudio");
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files == null) return;
            Log.d("PHOTO_CUT", " Directory : " + dir);
            Log.d("PHOTO_CUT", " files " + files.length);
            for (File f : files) {
                if (!f.isDirectory()) {
                    String fName = f.getName();
                    if (fName.endsWith(".jpg") || fName.endsWith(".png")) {
                        imagePaths.add(f.getAbsolutePath());
                    }
                }
            }
            Log.d("PHOTO_CUT", "getAllFilesPath: Total files path added :  " + imagePaths.size());
        }
    }

    /**
     * Reads the folder again instead of dropping one entry, so the file at pos must already be
     * deleted; the list is then one shorter, matching the single removal notice.
     */
    public void removeItem(int pos) {
        loadImagePaths();
        notifyItemRemoved(pos);
    }

    @Override
    public void onBindViewHolder(CroppedItemViewHolder holder, final int position) {
        //load the image from the source file
        Bitmap imageBitmap = BitmapFactory.decodeFile(imagePaths.get(position));
        holder.image.setImageBitmap(imageBitmap);
        Log.d("PHOTO_CUT", "onBindViewHolder: Decoding file : " + imagePaths.get(position));

        //setting edit button ands delete button listener
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            //edit button
            @Override
            public void onClick(View v) {
                // The position is read at click time, so rows after a deleted one act on their own
                // file.
                int position = holder.getAdapterPosition();
                if (imagePaths.size() > position)
                    listener.onEditRequested(imagePaths.get(position));
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            //delete button
            @Override
            public void onClick(View v) {
                // delete depending on position provided by Viewholder
                int position = holder.getAdapterPosition();
                // Positions that no longer fit the current list are ignored.
                if (imagePaths.size() > position) {
                    listener.onDeleteRequested(imagePaths.get(position), position);
                }
            }
        });
    }

    @Override
    public CroppedItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.cropped_item_layout, parent, false);

        return new CroppedItemViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return imagePaths.size();
    }

    class CroppedItemViewHolder extends RecyclerView.ViewHolder {
        //referencing the views in the croppeditem layout file
        ImageView image;
        ImageButton deleteButton, editButton;

        public CroppedItemViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.cropped_image_view);
            deleteButton = itemView.findViewById(R.id.delete_cropped_item);
            editButton = itemView.findViewById(R.id.edit_cropped_item);

        }
    }
}
