/*
 * Shows one saved image, taken from the file named by the ImgUrl extra, and offers to delete it.
 * The delete button opens a dialog. Yes deletes the file, sets RESULT_OK and finishes; cancel only
 * closes the dialog. Leaving any other way sets no result, so the caller gets the default
 * RESULT_CANCELED.
 */
package com.galvedex.hair.and.mustache.changer.savework;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.galvedex.hair.and.mustache.changer.R;

import java.io.File;

/**
 * Shows one saved image, given as the file URI string in the extra ImgUrl. Deleting it, once
 * confirmed, returns RESULT_OK so that My Work reloads its grid.
 */
public class ImageDetail extends AppCompatActivity {
    private File imageFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_detail);

        // Only the path part of the file URI string is used. A missing extra makes Uri.parse throw
        // NullPointerException.
        imageFile = new File(Uri.parse(getIntent().getStringExtra("ImgUrl")).getPath());
        ImageView detailImage = findViewById(R.id.detailImage);
        // decodeFile returns null for a file it cannot read, and the view then shows no image.
        detailImage.setImageBitmap(BitmapFactory.decodeFile(imageFile.getPath()));

        findViewById(R.id.deleteBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialogBox();
            }
        });
    }

    private void deleteDialogBox() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.delete));
        builder.setMessage(getResources().getString(R.string.deletetxt));
        builder.setPositiveButton(getResources().getString(R.string.yestxt), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The file kept from onCreate is the one deleted; nothing is deleted before the
                // user confirms.
                imageFile.delete();
                setResult(RESULT_OK);
                finish();
            }
        });
        // A null listener only closes the dialog and leaves the activity open.
        builder.setNegativeButton(getResources().getString(R.string.canceltxt), null);
        builder.create().show();
    }
}
