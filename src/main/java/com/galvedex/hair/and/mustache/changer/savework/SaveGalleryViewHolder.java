/*
 * Grid cell holder that builds its image view in code instead of the layout. The view is added to
 * the row's frameRowView at full width and a fixed height of screenHeight pixels, with 5 pixel
 * margins on every side. FIT_XY stretches the image to fill that box, so aspect ratio is not kept.
 * SaveWorkAdapter later clears or sets its drawable.
 */
package com.galvedex.hair.and.mustache.changer.savework;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galvedex.hair.and.mustache.changer.R;

public class SaveGalleryViewHolder extends RecyclerView.ViewHolder {

    ImageView imgLesson;

    public SaveGalleryViewHolder(@NonNull View itemView, Context context, int screenWidth, int screenHeight) {
        super(itemView);

        RelativeLayout frameRowView = itemView.findViewById(R.id.frameRowView);

        imgLesson = new ImageView(context);
        imgLesson.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams imageParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenHeight);
        imageParam.setMargins(5, 5, 5, 5);
        frameRowView.addView(imgLesson, imageParam);

    }
}
