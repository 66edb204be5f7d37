/*
 * Shows images read from one asset folder, one row per file name in the given array. Each bind
 * decodes the asset, halves its width and height, and keeps the result in an in-memory map, so
 * later binds of the same position reuse it. Tapping a row passes that row's file name and the
 * folder to the LogoClick callback.
 */
package com.galvedex.hair.and.mustache.changer.logo;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvedex.hair.and.mustache.changer.R;
import com.galvedex.hair.and.mustache.changer.constant.ConstantData;
import com.galvedex.hair.and.mustache.changer.constant.ScalingUtilities;
import com.galvedex.hair.and.mustache.changer.listener.LogoClick;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class LogosAdapter1 extends RecyclerView.Adapter<LogosViewHolder> {

    private String logoFolder;
    private String logoName[];
    private Context context;

    private LogoClick logoClickListener;
    private AssetManager assetManager;

    /**
     * Decoded bitmaps keyed by folder followed by position, e.g. folder "hair" and position 3 give
     * the key "hair3"; entries stay until an OutOfMemoryError empties the whole map.
     */
    private HashMap<String, Bitmap> logCache1 = new HashMap<String, Bitmap>();

    public LogosAdapter1(Context context, String fold, String[] logos, LogoClick clickListener) {
        this.context = context;
        this.logoFolder = fold;
        this.logoName = logos;
        this.logoClickListener = clickListener;
        assetManager = context.getAssets();
    }

    @NonNull
    @Override
    public LogosViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.logo_view_holder, viewGroup, false);
        return new LogosViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull LogosViewHolder logosViewHolder, int position) {
        try {
            // A failed asset open is only logged, so the image view keeps whatever it showed
            // before.
            logosViewHolder.logoImage.setImageBitmap(getBitmapFromAsset(logoName[position], logoFolder,position));
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The position is stored on the row view, and the click handler reads that tag to find the
        // row it was last bound to.
        logosViewHolder.itemView.setTag(position);
        logosViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int pos = (int) v.getTag();

                logoClickListener.clickHair(logoName[pos], logoFolder);
            }
        });
    }

    @Override
    public int getItemCount() {
        return logoName.length;
    }

    /**
     * Returns the cached bitmap for this folder and position, or else opens fold/strName from
     * assets, decodes it at full sample size, scales it to half size and caches it. On
     * OutOfMemoryError the cache is emptied and whatever was assigned before the error is
     * returned, which is null if decoding itself failed. The finally block closes the stream
     * whenever one was opened.
     */
    private Bitmap getBitmapFromAsset(String strName, String fold, int pos) throws IOException {
        InputStream istr = null;
        Bitmap bitmap = null;
        try {
            if (logCache1.containsKey(fold + pos)) {
                return logCache1.get(fold + pos);
            } else {
                istr = assetManager.open(fold + "/" + strName);

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;
                // RGB_565 stores two bytes per pixel instead of four and has no alpha channel.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inSampleSize = 1;


                bitmap = BitmapFactory.decodeStream(istr, null, options);

                // Integer halving: a 301x201 asset is requested at 150x100.
                bitmap = ConstantData.createScaledBitmap(bitmap, ScalingUtilities.ScalingLogic.FIT, bitmap.getWidth() / 2, bitmap.getHeight() / 2);

                logCache1.put(fold + pos, bitmap);
            }

        } catch (OutOfMemoryError e) {
            logCache1.clear();
        } finally {
            if (istr != null) {
                istr.close();
            }
        }

        return bitmap;
    }
}
