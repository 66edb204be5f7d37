/*
 * Holds one row's view for the asset-folder adapter, looking up its image view once when the row
 * is created so each bind can set the bitmap directly.
 */
package com.galvedex.hair.and.mustache.changer.logo;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.galvedex.hair.and.mustache.changer.R;

public class LogosViewHolder extends RecyclerView.ViewHolder {
    ImageView logoImage;

    public LogosViewHolder(@NonNull View itemView) {
        super(itemView);

        logoImage = itemView.findViewById(R.id.logoImage);
    }

}
