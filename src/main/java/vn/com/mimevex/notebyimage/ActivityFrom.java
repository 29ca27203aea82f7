/*
 * Gets one image from the camera or the gallery, lets the user rotate and name it, and stores it
 * as an image note in the folder given by the "id" extra. onCreate starts the picker chosen by the
 * "request" extra at once. onActivityResult puts the decoded, compressed bitmap into imageView,
 * and a cancelled pick closes the screen. imageView's drawable is the only place the current image
 * lives: rotate replaces it, and save reads it back, compresses it and writes thumbnail and full
 * bytes through MainActivity.dbHandle.
 */
package vn.com.mimevex.notebyimage;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import bitmaputility.BitmapUtility;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import database.Note;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ActivityFrom extends AppCompatActivity {
    /**
     * Request codes matched in onActivityResult to tell the two pickers apart.
     */
    private static final int CAMERA_REQUEST = 1888;
    private static final int GALLERY_REQUEST = 1889;

    ImageButton btReturn,btRotate,btSave;
    EditText txtName,txtDesc;

    Intent it;
    ImageView imageView;
    private int folderID=0;
    AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_from);

        imageView = (ImageView) this.findViewById(R.id.imageView);

        String request=getIntent().getStringExtra("request");
        // A null "request" extra throws here. Any value other than the two cases starts nothing
        // and leaves the screen without an image.
        switch (request){
            case "camera":
                // Without camera permission no capture starts, so imageView stays empty and Save
                // later shows the "take image first" toast.
                if (MainActivity.gotPermissionCAMERA) {
                    it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(it, CAMERA_REQUEST);
                }
                else Toast.makeText(this,MainActivity.setting.getDetailLocalizationByCode("errorCameraMSG"),Toast.LENGTH_LONG).show();
                break;
            case "gallery":
                it = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(it, GALLERY_REQUEST);
                break;
        }

        // The picker result arrives only after onCreate returns, so folderID is set before any
        // image or save handling runs.
        folderID=Integer.parseInt(getIntent().getStringExtra("id"));

        btReturn=(ImageButton)findViewById(R.id.btReturn);
        btReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    finish();
            }
        });
        btRotate=(ImageButton)findViewById(R.id.btRotate);
        btRotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bitmap;
                // no image yet when the camera was not allowed
                bitmap = imageView.getDrawable() == null ? null : ((BitmapDrawable)imageView.getDrawable()).getBitmap();

                // The bitmap is null when no image was loaded, for example when the camera branch
                // was skipped, and then rotation does nothing.
                if(bitmap !=null){
                    imageView.setImageBitmap(BitmapUtility.RotateBitmap(bitmap,90));
                    // The original is recycled only after the view has been handed the rotated
                    // result.
                    bitmap.recycle();
                }
            }
        });

        btSave=(ImageButton)findViewById(R.id.btSave);
        btSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View trg) {
                Bitmap bitmap;

                bitmap = imageView.getDrawable() == null ? null : ((BitmapDrawable)imageView.getDrawable()).getBitmap();

                if(bitmap !=null){
                    // Whitespace-only names are rejected, but the stored name keeps any
                    // surrounding spaces because the untrimmed text is saved.
                    if(txtName.getText().toString().trim().equals("")) Toast.makeText(ActivityFrom.this,"Name shoud not be empty.",Toast.LENGTH_SHORT).show();
                    else {
                        Note note=new Note();
                        note.setName(txtName.getText().toString());
                        note.setIs_folder(false);
                        note.setDesc(txtDesc.getText().toString());
                        note.setParent_id(folderID);
                        // The image was already compressed with the settings quality when loaded.
                        // Save applies quality 70 again and uses that result for both the
                        // thumbnail and the stored bytes.
                        bitmap= BitmapUtility.CompressBitmap(bitmap,70);
                        note.setThumb(BitmapUtility.getThumbByte(bitmap));
                        note.setImage(BitmapUtility.getBytes(bitmap,70));
                        // Images saved here are never secret, whatever the folder's flag.
                        note.setIs_secret(false);
                        note.setIs_removable(true);
                        note.setDate_add(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                        MainActivity.dbHandle.addNote(note);
                        finish();
                    }

                }
                else Toast.makeText(ActivityFrom.this,"You shoud take image first",Toast.LENGTH_SHORT).show();
            }
        });

        txtName=(EditText)findViewById(R.id.txtName);
        txtDesc=(EditText)findViewById(R.id.txtDesc);

        adView=(AdView)findViewById(R.id.adView);
        AdRequest adRequestBuilder = new AdRequest.Builder().build();
        if (!MainActivity.adsDisplay) adView.setVisibility(View.GONE);
        else {
            adView.setVisibility(View.VISIBLE);
            adView.loadAd(adRequestBuilder);
        }
        txtName.setHint(MainActivity.setting.getDetailLocalizationByCode("noteNameHINT"));
        txtDesc.setHint(MainActivity.setting.getDetailLocalizationByCode("noteDescHINT"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-OK result, for example backing out of the camera or picker, closes the screen.
        // The checks below also require RESULT_OK, so nothing else runs in that case.
        if (resultCode != RESULT_OK) finish();
        if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
            // With no output URI in the capture intent, the camera returns only a small preview
            // bitmap in the "data" extra, and that preview is what gets stored.
            Bitmap photo = (Bitmap) data.getExtras().get("data");
            imageView.setImageBitmap(BitmapUtility.CompressBitmap(photo,MainActivity.setting.getQuality_level()));
        }
        if (requestCode == GALLERY_REQUEST && resultCode == RESULT_OK&&data!=null) {
            Cursor cursor = null;
            try {
                Uri selectedImage = data.getData();

                // Asks the media provider for the file path column of the picked item, then
                // decodes that file directly.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String picturePath = cursor.getString(columnIndex);
                cursor.close();
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A sample size of 2 decodes at half width and half height, so 4000x3000 becomes
                // 2000x1500, a quarter of the pixels.
                options.inSampleSize = 2;

                imageView.setImageBitmap(BitmapUtility.CompressBitmap(BitmapFactory.decodeFile(picturePath,options),MainActivity.setting.getQuality_level()));
            }
            catch (Exception e) {
                // If the query returns null or no row, the exception is logged and imageView keeps
                // no image, so Save refuses.
                Log.e("NBI:", e.getMessage());
                if (cursor != null) cursor.close();
            }
        }
    }
}
