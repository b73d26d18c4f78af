/*
 * Saves an object as a Gson JSON string, written as one serialized String into a file in the app's
 * internal files directory. It reads such a file back into a given class.
 */
package com.obtenex.suspension_trainer.utils;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class FileUtils {

    public static void saveData(Context context, String filename, Object object){
        File file = new File(context.getFilesDir(), filename);
        // The file holds a single serialized String object, not the object's fields.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            String json = new Gson().toJson(object);
            out.writeObject(json);
            out.flush();

        }catch(IOException e){
            System.out.println(e.toString());
            // Leave no partial file to be read as saved data
            file.delete();
        }

    }

    /**
     * Returns null when the file is missing or unreadable, after logging the failure and reporting
     * it to Crashlytics; callers cast the result to classType.
     */
    public static Object getSavedData(Context context, String filename, Class classType) {
        Object savedObject = null;

        File file = new File(context.getFilesDir().toString(), filename);
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            savedObject = new Gson().fromJson((String) in.readObject(), classType);
            Log.i("Data", "finished loading data from disk");
        } catch (IOException | ClassNotFoundException e ) {
            Log.e("Data", "data load failed " + e);
            Crashlytics.logException(e);
        }

        return savedObject;
    }
}
