/*
 * Lets the user add to the folder whose id arrives in the "id" intent extra, either by creating a
 * subfolder or by handing off to ActivityFrom for a camera or gallery image. Every button and its
 * matching label route to onClickListener, which branches on the clicked view's id, so a button
 * and its label always act the same. Folder creation builds a Note with no image, saves it through
 * MainActivity.dbHandle and closes the screen. Texts come from MainActivity.setting lookups, and
 * the ad banner loads only when MainActivity.adsDisplay is set.
 */
package vn.com.mimevex.notebyimage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import database.Note;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ActivityAdd extends AppCompatActivity {
    ImageButton btReturn,btFolder,btFromCamera,btFromGallery,btCreate;
    TextView lblFolder, lblFromCamera,lblFromGallery,lblSecret;
    LinearLayout loCreateFolder;
    EditText txtFolderName,txtDesc;
    ToggleButton tbtSecret;

    /**
     * Parent folder id kept as the raw string extra. It is parsed to int only when a folder is
     * created and is forwarded unchanged to ActivityFrom.
     */
    String folderID;
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add);

        btReturn=(ImageButton)findViewById(R.id.btReturn);
        btReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View trg) {
                    finish();
            }
        });

        btFolder=(ImageButton)findViewById(R.id.btFolder);
        btFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View trg) {

                onClickListener(trg);

            }
        });
        btFromCamera=(ImageButton)findViewById(R.id.btFromCamera);
        btFromCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View trg) {

                onClickListener(trg);
            }
        });

        btFromGallery=(ImageButton)findViewById(R.id.btFromGallery);
        btFromGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View trg) {

                onClickListener(trg);

            }
        });

        lblFolder=(TextView)findViewById(R.id.lblFolder);
        lblFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View trg) {

                onClickListener(trg);

            }
        });
        lblFromCamera=(TextView)findViewById(R.id.lblFromCamera);
        lblFromCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View trg) {

                onClickListener(trg);
            }
        });

        lblFromGallery=(TextView) findViewById(R.id.lblFromGallery);
        lblFromGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View trg) {

                onClickListener(trg);

            }
        });
        btCreate=(ImageButton)findViewById(R.id.btCreate);
        btCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View trg) {

                onClickListener(trg);
            }
        });

        // Panel holding the folder name, description and secret toggle; btFolder and lblFolder
        // show and hide it.
        loCreateFolder=(LinearLayout)findViewById(R.id.loCreateFolder);

        txtFolderName=(EditText)findViewById(R.id.txtFolderName);
        txtDesc=(EditText)findViewById(R.id.txtDesc);

        lblSecret=(TextView)findViewById(R.id.lblSecret);
        tbtSecret=(ToggleButton)findViewById(R.id.tbtSecret);

        adView=(AdView)findViewById(R.id.adView);
        AdRequest adRequestBuilder = new AdRequest.Builder().build();
        // The request is built either way but loaded only when ads are enabled. GONE makes the
        // banner take no layout space.
        if (!MainActivity.adsDisplay) adView.setVisibility(View.GONE);
        else {
            adView.setVisibility(View.VISIBLE);
            adView.loadAd(adRequestBuilder);
        }

        // Expected to hold a decimal integer string, because the parse in the create branch throws
        // on a null or non-numeric value.
        folderID=getIntent().getStringExtra("id");

        // Labels are filled from the language table, and a code missing from the table yields
        // empty text.
        lblFolder.setText(MainActivity.setting.getDetailLocalizationByCode("createCTL"));
        lblFromGallery.setText(MainActivity.setting.getDetailLocalizationByCode("galleryCTL"));
        lblFromCamera.setText(MainActivity.setting.getDetailLocalizationByCode("cameraCTL"));
        txtFolderName.setHint(MainActivity.setting.getDetailLocalizationByCode("noteNameHINT"));
        txtDesc.setHint(MainActivity.setting.getDetailLocalizationByCode("noteDescHINT"));
        lblSecret.setText(MainActivity.setting.getDetailLocalizationByCode("secretCTL"));
    }

    public void onClickListener(View trg){
        Intent it;
        switch (trg.getId()){
            case R.id.btFolder:
            case R.id.lblFolder:
                // Toggles the panel: GONE becomes VISIBLE, and any other state, including
                // INVISIBLE, becomes GONE.
                if(loCreateFolder.getVisibility()==LinearLayout.GONE) loCreateFolder.setVisibility(LinearLayout.VISIBLE);
                else loCreateFolder.setVisibility(LinearLayout.GONE);
                break;
            case R.id.btCreate:
                String fName = txtFolderName.getText().toString();

                // An empty name is rejected with a toast. A name made only of spaces passes, since
                // nothing is trimmed here.
                if(fName.length()>0) {
                    Note note = new Note();
                    note.setName(fName);
                    // Folders carry no thumbnail or image bytes. Their secret flag comes from the
                    // toggle, so secrecy is fixed at creation on this screen.
                    note.setIs_folder(true);
                    note.setDesc(txtDesc.getText().toString());
                    note.setParent_id(Integer.parseInt(folderID));
                    note.setThumb(null);
                    note.setImage(null);
                    note.setIs_secret(tbtSecret.isChecked());
                    note.setIs_removable(true);
                    // The date is stored as year-month-day text in the device's default time zone.
                    note.setDate_add(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                    MainActivity.dbHandle.addNote(note);
                    finish();
                }
                else Toast.makeText(this,MainActivity.setting.getDetailLocalizationByCode("folderEmptyMSG"),Toast.LENGTH_SHORT).show();
                break;
            case R.id.btFromGallery:
            case R.id.lblFromGallery:
                // ActivityAdd is not finished, so when ActivityFrom closes the user lands back on
                // this screen.
                it=new Intent(ActivityAdd.this,ActivityFrom.class);
                // "request" picks which picker ActivityFrom launches, and "id" tells it which
                // folder the new image note belongs to.
                it.putExtra("request","gallery");
                it.putExtra("id",folderID);
                startActivity(it);
                break;
            case R.id.btFromCamera:
            case R.id.lblFromCamera:
                it=new Intent(ActivityAdd.this,ActivityFrom.class);
                it.putExtra("request","camera");
                it.putExtra("id",folderID);
                startActivity(it);
                break;
        }
    }
}
