/*
 * Saves and loads a poster as JSON text in a .txt file under a public storage folder. savePoster
 * turns each part into its own Gson JSON string and stores those strings as values of one outer
 * JSON object, with the stickers as a JSON array of strings. parsePoster reverses this, reading
 * each value back with getString before handing it to Gson. The key names, including filte_json,
 * must match on both sides. readText feeds parsePoster and reads either an app asset or a plain
 * file path.
 */
package com.galnotor.photocutpaste.main_editor.model;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.galnotor.photocutpaste.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PosterJsonStore {
    /**
     * Joined between the storage directory path and the file name, so it keeps its leading and
     * trailing slashes; loading and saving both use it.
     */
    public static String posterFolder = "/HINDI_POSTERS/";

    public PosterJsonStore() {

    }

    /**
     * Reads from the AssetManager when one is given and from the file system otherwise, joining
     * lines with their line breaks removed. Returns an empty string when the file is missing,
     * nothing was read, or opening fails; if reading stops partway, the text read so far is
     * returned.
     */
    public static String readText(Context context, String name, AssetManager as) {
        BufferedReader reader = null;
        InputStream in = null;
        StringBuilder text = null;
        if (as != null) {
            try {
                text = new StringBuilder();
                in = as.open(name);
                reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));

                String str;
                while ((str = reader.readLine()) != null) {
                    text.append(str);
                }
            } catch (IOException e) {
                Log.e("JSON_DATA", "getNameArt: " + e);
                e.printStackTrace();
            } finally {
                try {
                    in.close();
                } catch (Exception e) {
                    Log.e("JSON_DATA", "getNameArt: " + e);
                    e.printStackTrace();
                }
                try {
                    reader.close();
                } catch (Exception e) {
                    Log.e("JSON_DATA", "getNameArt: " + e);
                    e.printStackTrace();
                }
            }
        } else {
            File file = new File(name);
            if (file.exists()) {
                text = new StringBuilder();
                try {
                    reader = new BufferedReader(new FileReader(file.getAbsolutePath()));
                    String line;

                    while ((line = reader.readLine()) != null) {
                        text.append(line);

                    }
                    reader.close();
                } catch (Exception e) {
                    Log.e("JSON_DATA", "getNameArt: " + e);
                    e.printStackTrace();
                } finally {
                    try {
                        reader.close();
                    } catch (Exception e) {
                        Log.e("JSON_DATA", "getNameArt: " + e);
                        e.printStackTrace();
                    }

                }
            }
        }

        return text != null && text.length() > 0 ? text.toString() : "";
    }

    /**
     * Appends .txt when it is missing and resolves the name under Documents from KitKat on and
     * under Pictures before it; for example, design becomes <Documents>/HINDI_POSTERS/design.txt.
     * Passing a null AssetManager makes readText take the file branch.
     */
    public static NameArtData loadPoster(Context context, String jsonName) {
        if (!jsonName.endsWith(".txt")) {
            jsonName += ".txt";
        }
        String folderName = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? Environment.DIRECTORY_DOCUMENTS :
                Environment.DIRECTORY_PICTURES;
        File dir = Environment.getExternalStoragePublicDirectory(folderName);
        String jsonPath = dir.getAbsolutePath() + posterFolder + jsonName;
        return parsePoster(context, jsonPath, null);
    }

    /**
     * Returns null, after showing a short toast, when the text is empty. On a JSONException the
     * object is returned with only the fields set before the failure; stickers_array is read
     * first, so if it is missing every field stays null.
     */
    public static NameArtData parsePoster(Context context, String jsonPath, AssetManager as) {
        String text = readText(context, jsonPath, as);
        NameArtData nameArtData = null;
        if (text != null && text.length() > 0) {
            Gson gson = new Gson();
            nameArtData = new NameArtData();
            try {

                JSONObject obj = new JSONObject(text);
                JSONArray stickerArray = obj.getJSONArray("stickers_array");

                nameArtData.background = gson.fromJson(obj.getString("bg_json"), BackgroundInfo.class);
                nameArtData.filter = gson.fromJson(obj.getString("filte_json"), FilterInfo.class);
                // The array length fixes the sticker count; an empty array gives a zero-length
                // array rather than null.
                nameArtData.stickers = new StickerInfo[stickerArray.length()];
                for (int i = 0; i < nameArtData.stickers.length; i++) {
                    nameArtData.stickers[i] = gson.fromJson(stickerArray.getString(i), StickerInfo.class);
                }

                nameArtData.artInfo = gson.fromJson(obj.getString("art_info"), PosterSize.class);
            } catch (JSONException e) {
                Log.d("Name art jason reading", "exepiton *********************");
                Log.e("JSON_DATA", "getNameArt: " + e);
                e.printStackTrace();
            }

        } else {
            Toast.makeText(context, R.string.collage_load_error, Toast.LENGTH_SHORT).show();
        }
        return nameArtData;
    }

    // Returns the written JSON text, or null if the file could not be written.
    public static String savePoster(Context context, NameArtData nameArtData, String jsonName) {
        // ".txt" is appended only when it is absent, as loadPoster does.
        String filePath = jsonName.endsWith(".txt") ? jsonName : jsonName + ".txt";
        // Each part becomes a standalone JSON string, so the outer file holds escaped JSON nested
        // as string values.
        Gson gson = new Gson();
        String bgJSon = gson.toJson(nameArtData.background, BackgroundInfo.class);
        Log.d("JSON_DATA", "saveNameArt: " + bgJSon);
        String filterJson= gson.toJson(nameArtData.filter,FilterInfo.class);
        String artJSon = gson.toJson(nameArtData.artInfo, PosterSize.class);
        // stickers must be non-null, since its length sizes the arrays.
        String[] stickersJson = new String[nameArtData.stickers.length];
        for (int i = 0; i < stickersJson.length; i++) {
            stickersJson[i] = gson.toJson(nameArtData.stickers[i], StickerInfo.class);
        }

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("art_info", artJSon);
            jsonObj.put("bg_json", bgJSon);
            jsonObj.put("filte_json", filterJson);
            JSONArray array = new JSONArray();
            for (int i = 0; i < nameArtData.stickers.length; i++) {
                array.put(stickersJson[i]);
            }
            jsonObj.put("stickers_array", array);
            Log.d("JSON_DATA", "saveNameArt: JSON Object created for Poster");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String json = null;
        FileOutputStream outStream = null;
        try {
            Log.d("JSON", "About to open output stream: ");

            // Writes under public Documents; parent folders are created only when the file does
            // not yet exist, and an existing file is overwritten.
            File innerFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
            File writeFile = new File(innerFile.getAbsolutePath() + posterFolder + filePath);
            if (!writeFile.exists()) {
                writeFile.getParentFile().mkdirs();
            }
            outStream = new FileOutputStream(writeFile);
            // The JSON text is returned on success. getBytes() uses the
            // platform default charset, which is UTF-8 on Android.
            json = jsonObj.toString();
            outStream.write(json.getBytes());
            outStream.flush();
            outStream.close();
            Log.d("JSON_DATA", "saveNameArt: File saved in memory    " + writeFile.getPath());
        } catch (IOException e) {
            Log.e("JSON", "saveJson: ", e);
            e.printStackTrace();
            // A failed open or write returns null even if json was already assigned.
            json = null;
        } finally {
            Log.d("JSON_DATA", "saveNameArt: FInally");
            try {
                outStream.close();
            } catch (Exception e) {
                Log.e("JSON_DATA", "saveNameArt: " + e);
            }
        }

        return json;
    }
}
