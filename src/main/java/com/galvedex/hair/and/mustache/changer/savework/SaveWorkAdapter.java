/*
 * Binds a list of image URI strings to grid cells, loads each image asynchronously through the
 * Universal Image Loader singleton, and reports taps back by position. The loader gets a default
 * configuration only if it was not initialised yet, so an existing configuration is kept. Each
 * bind clears the cell, tags it with its URI and requests a reduced decode. It sets the bitmap
 * only if the cell still carries that URI when loading finishes. The list is shared with the
 * caller, so the item count follows whatever that list holds.
 */
package com.galvedex.hair.and.mustache.changer.savework;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.galvedex.hair.and.mustache.changer.R;
import com.galvedex.hair.and.mustache.changer.listener.ImageClickListener;
import com.galvedex.hair.and.mustache.changer.photocrop.BitmapScaler;

import java.util.ArrayList;

public class SaveWorkAdapter extends RecyclerView.Adapter<SaveGalleryViewHolder> {

    private ArrayList<String> arrayList;
    private Context context;
    private int screenWidth, screenHeight;
    private ImageClickListener myClickListener;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;


    public SaveWorkAdapter(Context context, ArrayList<String> arrayList, int screenWidth, int screenHeight, ImageClickListener imageClickListener) {
        this.context = context;
        this.arrayList = arrayList;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.myClickListener = imageClickListener;

        // Display options come from BitmapScaler and are shared by every load this adapter starts.
        options = BitmapScaler.getDisplayImageOptions(true);
        imageLoader = ImageLoader.getInstance();
        // init is skipped when the singleton has already been configured elsewhere.
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        }
    }

    @NonNull
    @Override
    public SaveGalleryViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.frame_collection_view_holder, viewGroup, false);
        return new SaveGalleryViewHolder(view, viewGroup.getContext(), screenWidth, screenHeight);
    }

    @Override
    public void onBindViewHolder(@NonNull final SaveGalleryViewHolder frameCollectionViewHolder, int i) {

        // A 150x150 target lets the loader decode a bitmap smaller than the full saved image; the
        // cell then stretches it to its own size with FIT_XY.
        final ImageSize targetImageSize = new ImageSize(150, 150);
        // A recycled holder drops its old image and is tagged with the file it now shows, so a
        // late callback for a file it showed before is ignored.
        final String path = arrayList.get(i);
        frameCollectionViewHolder.imgLesson.setImageDrawable(null);
        frameCollectionViewHolder.imgLesson.setTag(path);
        // loadImage hands the bitmap to the callback rather than into a view, so the adapter
        // places it itself.
        imageLoader.loadImage(path, targetImageSize, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            // On failure or cancellation nothing is set, so the cell stays empty.
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap b) {
                if (imageUri.equals(frameCollectionViewHolder.imgLesson.getTag())) {
                    frameCollectionViewHolder.imgLesson.setImageBitmap(b);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        }, new ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {

            }
        });


        // The click handler reads the position from the item view's tag set at this bind and
        // passes that index in arrayList to the listener.
        frameCollectionViewHolder.itemView.setTag(i);
        frameCollectionViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (int) v.getTag();
                myClickListener.clickOnImage(pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }


}
