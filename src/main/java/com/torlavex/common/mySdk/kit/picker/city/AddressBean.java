/*
 * Holds a region tree (a name plus child regions) parsed from the region.json asset, and is
 * parcelable so lists of it can go into a Bundle. loadAddresses hands a RegionLoader to a
 * background thread. The loader reads and parses the whole file and posts the resulting list to
 * the callback on the main thread. The same class serves every level, so provinces, cities and
 * districts differ only by depth.
 */
package com.torlavex.common.mySdk.kit.picker.city;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import app.util.GsonProvider;
import app.core.ThreadManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.List;

public class AddressBean implements Parcelable {

    private String name;
    /**
     * Stays null when the JSON entry has no children array, and is then written as a null list.
     */
    private List<AddressBean> children;

    public List<AddressBean> getChildren() {
        return children;
    }

    public String getName() {
        return name;
    }

    public void setChildren(List<AddressBean> children) {
        this.children = children;
    }

    public void setName(String name) {
        this.name = name;
    }

    public AddressBean(Parcel in) {
        this.name = in.readString();
        // Must read in the same order writeToParcel writes: the name first, then the children
        // list, which is built recursively through CREATOR.
        this.children = in.createTypedArrayList(AddressBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeTypedList(this.children);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AddressBean> CREATOR = new Parcelable.Creator<AddressBean>() {
        @Override
        public AddressBean createFromParcel(Parcel source) {
            return new AddressBean(source);
        }

        @Override
        public AddressBean[] newArray(int size) {
            return new AddressBean[size];
        }
    };


    public interface LoadCallback {
        void onLoaded(List<AddressBean> addressBeans);
    }

    public static void loadAddresses(Context context, LoadCallback callback) {
        ThreadManager.getInstance().runInBackground(new RegionLoader(context, callback));
    }

    public static class RegionLoader implements Runnable {

        private Context context;
        private LoadCallback callback;
        /**
         * Created on the constructing thread but bound to the main looper, so its posts run on the
         * UI thread.
         */
        public Handler mainHandler;

        public RegionLoader(Context context, LoadCallback callback) {
            this.context = context;
            this.callback = callback;
            mainHandler = new Handler(Looper.getMainLooper());
        }

        @Override
        public void run() {
            StringBuilder builder = new StringBuilder();
            BufferedReader bufferedReader;
            try {
                AssetManager assetManager = context.getAssets();
                bufferedReader = new BufferedReader(new InputStreamReader(assetManager.open("region.json")));
                String temp;
                while ((temp = bufferedReader.readLine()) != null) {
                    // readLine drops line breaks, so lines are joined directly; JSON does not
                    // depend on them between tokens.
                    builder.append(temp);
                }
                Type type = new TypeToken<List<AddressBean>>(){}.getType();
                final List<AddressBean> addresses = GsonProvider.getInstance().getGson().fromJson(builder.toString(), type);
                // The callback runs on the main thread, so it may touch views.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoaded(addresses);
                    }
                });
            } catch (IOException e) {
                // On a read failure the error is only printed and the callback is never called.
                e.printStackTrace();
            }


        }
    }
}
