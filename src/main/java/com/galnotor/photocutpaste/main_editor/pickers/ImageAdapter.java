/*
 * Lists the .jpg and .png files of one folder under public Pictures in a RecyclerView and forwards
 * taps to a listener. The constructor scans the folder once, storing absolute paths, and each bind
 * decodes the file at that position into its row's image. The list does not change after
 * construction, since the scan is only called from the constructor.
 */
package com.galnotor.photocutpaste.main_editor.pickers;

import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnotor.photocutpaste.R;
import com.galnotor.photocutpaste.main_editor.listeners.OnTextSizeListener;

import java.io.File;
import java.util.Vector;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {
    OnTextSizeListener listener = null;
    int[] imageResIds;
    Vector<String> imagePaths = new Vector<>();

    public ImageAdapter() {
        loadImagesFromFolder();

    }

    /**
     * Only direct children are kept, and the suffix test is case sensitive, so photo.JPG is
     * skipped; a missing folder or a null listing leaves the list empty.
     */
    private void loadImagesFromFolder() {
        imagePaths.clear();
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator +"PhotoCutPaste-By-ExampleStudio");

        if (folder.isDirectory()) {
            File[] files = folder.listFiles();
            Log.d("PHOTO_CUT", " Directory : " + folder);
            if (files == null) {
                return;
            }
            Log.d("PHOTO_CUT", " files " + files.length);

            for (File file : files) {
                if (!file.isDirectory()) {
                    String filePath = file.getName();
                    if (filePath.endsWith(".jpg") || filePath.endsWith(".png")) {
                        imagePaths.add(file.getAbsolutePath());
                    }
                }
            }
            Log.d("PHOTO_CUT", "getAllFilesPath: Total files path added :  " + imagePaths.size());
        }
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.sticker_image);
        }
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_sticker_view, parent, false);
        return new ImageViewHolder(view);
    }

    /**
     * Decodes the full-size file on the calling thread at every bind; BitmapFactory returns null
     * for a file it cannot decode.
     */
    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        if (imagePaths != null)
            holder.imageView.setImageBitmap(BitmapFactory.decodeFile(imagePaths.get(position)));
        else
            holder.imageView.setImageResource(imageResIds[position]);
        // The click handler is attached only if a listener is already set, so rows bound before
        // setListener stay unclickable until rebound; the handler keeps the position it was bound
        // with.
        if (listener != null)
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A file path is reported through onPathSelected and a resource id through
                    // onDrawableSelected.
                    if (imagePaths != null)
                        listener.onPathSelected(imagePaths.get(position));
                    else
                        listener.onDrawableSelected(imageResIds[position]);
                }
            });
    }

    public void setListener(OnTextSizeListener listener) {
        this.listener = listener;
    }

    /**
     * Matches the number of paths the scan collected.
     */
    @Override
    public int getItemCount() {
        return imagePaths != null ? imagePaths.size() : Math.min(imageResIds.length, 5);
    }
}
