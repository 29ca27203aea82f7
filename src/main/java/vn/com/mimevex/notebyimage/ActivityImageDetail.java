/*
 * Shows one stored note, picked by the "id" extra, with editable name and description. When the
 * "folder" extra is "true", a folder icon from assets is shown, using the locked icon for secret
 * folders. Otherwise the stored image bytes are decoded and made zoomable with PhotoViewAttacher.
 * Saving writes only the edited name and description through updateImageNote, with the id read
 * back from lblID.
 */
package vn.com.mimevex.notebyimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import database.Note;

import tools.Tools;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ActivityImageDetail extends AppCompatActivity {
    ImageButton btReturn,btSave;
    ImageView imageView;
    TextView lblID;
    EditText txtImageNameValue,txtDesc;
    /**
     * True only when the "folder" extra equals "true", ignoring case; a missing extra gives false.
     */
    boolean folder_edit=false;
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_detail);

        String id=getIntent().getStringExtra("id");
        folder_edit=Boolean.parseBoolean(getIntent().getStringExtra("folder"));

        lblID=(TextView)findViewById(R.id.lblID);
        // lblID also stores the id that the save handler parses later.
        lblID.setText(id);

        final Note note = MainActivity.dbHandle.getNote(Integer.parseInt(id));

        txtImageNameValue=(EditText)findViewById(R.id.txtImageNameValue);
        txtImageNameValue.setText(note.getName());

        txtDesc=(EditText)findViewById(R.id.txtDesc);
        txtDesc.setText(note.getDesc());

        imageView=(ImageView)findViewById(R.id.imageView);
        
        if(folder_edit) {
            Bitmap bmp;
            if(note.isIs_secret()) bmp=new Tools(this).getBitmapFromAsset("folder96lock.png");
            else bmp=new Tools(this).getBitmapFromAsset("folder96.png");
                // Scaling to the bitmap's own width and height keeps its size unchanged.
                imageView.setImageBitmap(Bitmap.createScaledBitmap(bmp, bmp.getWidth(),
                        bmp.getHeight(), false));
           }else if(note.getImage()!=null){
            Bitmap bmp = BitmapFactory.decodeByteArray(note.getImage(), 0, note.getImage().length);
            imageView.setImageBitmap(Bitmap.createScaledBitmap(bmp, bmp.getWidth(), bmp.getHeight(), false));
            PhotoViewAttacher pvAttacher;
            // The attacher adds pinch zoom and panning to imageView, and update makes it pick up
            // the bitmap just set.
            pvAttacher = new PhotoViewAttacher(imageView);
            pvAttacher.update();

        }

        btReturn=(ImageButton)findViewById(R.id.btReturn);
        btReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btSave=(ImageButton)findViewById(R.id.btSave);
        btSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new Note with only id, name and description filled, so updateImageNote gets no
                // image, thumbnail or flags from this screen.
                Note note=new Note();
                note.setName(txtImageNameValue.getText().toString());
                note.setDesc(txtDesc.getText().toString());
                note.setId(Integer.parseInt(lblID.getText().toString()));
                MainActivity.dbHandle.updateImageNote(note);
                // The toast is shown after the call returns, and no result from the update is
                // checked.
                Toast.makeText(ActivityImageDetail.this, MainActivity.setting.getDetailLocalizationByCode("saveMSG"),Toast.LENGTH_SHORT).show();
            }
        });

        adView=(AdView)findViewById(R.id.adView);
        AdRequest adRequestBuilder = new AdRequest.Builder().build();
        if (!MainActivity.adsDisplay) adView.setVisibility(View.GONE);
        else {
            adView.setVisibility(View.VISIBLE);
            adView.loadAd(adRequestBuilder);
        }
        txtImageNameValue.clearFocus();
        txtDesc.clearFocus();
        ((TextView)findViewById(R.id.lblImageName)).setText(MainActivity.setting.getDetailLocalizationByCode("noteNameHINT"));
        ((TextView)findViewById(R.id.lblDesc)).setText(MainActivity.setting.getDetailLocalizationByCode("noteDescHINT"));
    }
}
