/*
 * Runs the main screen of a note app that browses folders and image notes stored in a SQLite file,
 * shown as a list. Setup waits for storage permission, then opens or seeds the database, wires the
 * buttons and loads the root folder. The id of the folder on screen is kept as text in lblID, and
 * each handler parses it back to rebuild the list through buildFolder. A move mode swaps the
 * button bar for a move bar, hides one kind of child entry and holds the picked notes in noteMoves
 * until a destination is confirmed or the mode is left.
 */
package vn.com.mimevex.notebyimage;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import database.DatabaseHandler;
import database.Lang;
import database.Note;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import tools.Setting;

public class MainActivity extends AppCompatActivity {
    /**
     * Shared with other screens through static access, and set only once initDB has run.
     */
    public static DatabaseHandler dbHandle = null;
    public static ArrayList<Lang> language;

    TextView lblID;
    TextView lblLocation;
    TextView lblLocation2;
    ImageButton btHome;
    ImageButton btSearch;
    ImageButton btAdd;
    ImageButton btDel;
    ImageButton btSetting;
    ImageButton btMove;
    ImageButton btMoveMove;
    ImageButton btReturnMove;

    /**
     * Rows the list shows right now; click positions index into it, so it must always match the
     * adapter's list.
     */
    ArrayList<Note> notes;
    /**
     * Notes picked when move mode starts; kept until the move button applies them.
     */
    ArrayList<Note> noteMoves;

    ListView listView ;
    CustomListAdapter adapter;

    ImageButton btFolderUp;
    EditText txtSearch;

    RelativeLayout loButton;
    RelativeLayout loMove;

    /**
     * True while the move bar is shown; it changes which children buildFolder loads and what Back
     * does.
     */
    private static boolean moveMode;

    private static final int CREATE_REQUEST = 2000;
    private static final int ACCESS_REQUEST = 2001;
    private static final int FOLDER_REQUEST = 2002;

    private static String dbPath = "";
    private static String dbName = "notebyimage.db";

    public static boolean adsDisplay = true;

    public static Setting setting;

    InterstitialAd mInterstitialAd;
    AdView adView;
    AdView adViewMove;

    //Phân quyền
    private static final int REQUEST_WRITE_STORAGE = 112 ;
    private static final int REQUEST_CAMERA = 113 ;
    private static String pTAG = "PermissionDemo";
    public static boolean gotPermissionCAMERA = false;

    private static boolean gotPermissionSDCARD = false;

    private Bundle _savedInstanceState;
    /**
     * Only a storage grant lets setup go on, because onCreate skips onCreate2 without it; a denial
     * closes the screen. A camera result only records the flag.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {
            case REQUEST_WRITE_STORAGE:
                if (grantResults.length > 0
                        && grantResults[0]== PackageManager.PERMISSION_GRANTED) {
                    gotPermissionSDCARD = true;
                    onCreate2();

                } else {
                    finish();
                }
                return;

            case REQUEST_CAMERA:
                if (grantResults.length > 0
                        && grantResults[0]== PackageManager.PERMISSION_GRANTED) {
                    gotPermissionCAMERA = true;
                }
                return;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _savedInstanceState = savedInstanceState;

        // check for permission
        int permission = ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // If storage is not yet granted, setup is deferred to onRequestPermissionsResult.
        if (permission != PackageManager.PERMISSION_GRANTED)
        {
            makeRequestWriteStorage();
        }else {
            gotPermissionSDCARD = true;
        }

        // check for permission
        if (ContextCompat.checkSelfPermission(this,Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED)
        {
            makeRequestCamera();
        }else {
            gotPermissionCAMERA = true;
        }


        // With storage already granted, setup runs at once; otherwise the permission callback
        // calls onCreate2.
        if (gotPermissionSDCARD) {
            onCreate2();
        }
    }

    /**
     * Holds the real setup. initDB must run first, because readSetting, getLang and every handler
     * below use dbHandle.
     */
    protected void onCreate2() {
        setContentView(R.layout.activity_main);

        //KHỞI TẠO CSDL
        initDB();

        setting = dbHandle.readSetting();


// LẤY THÔNG TIN
        language = dbHandle.getLang();



// KHỞI TẠO ĐIỀU KHIỂN
        lblID = (TextView) findViewById(R.id.lblID);
        lblLocation = (TextView) findViewById(R.id.lblLocation);
        lblLocation2 = (TextView) findViewById(R.id.lblLocation2);

        listView = (ListView)findViewById(R.id.lstImage);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                if (notes.get(position).isIs_folder()) {
                    // A secret folder asks for the code only when a secret password is set. Its id
                    // is saved so onActivityResult can open it after the lock screen returns
                    // RESULT_OK.
                    if (notes.get(position).isIs_secret() && !setting.getPass_secret().equals("") ) {

                        request_folder_id = notes.get(position).getId();

                        Intent it = new Intent(MainActivity.this, ActivityLockCode.class);
                       it.putExtra("request", "access_request");
                        startActivityForResult(it, ACCESS_REQUEST);

                    }else {
                        buildFolder(notes.get(position).getId(), "");
                    }
                }else {
                    // A plain note opens its detail screen; the id goes as a string, and folder
                    // "false" marks it as a note.
                    Intent it = new Intent(MainActivity.this, ActivityImageDetail.class);
                    it.putExtra("id", "" + notes.get(position).getId());
                    it.putExtra("folder", "false");
                    startActivity(it);

                }
            }

        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id)
            {

                // Entries with ids 1 to 3 ignore long press; id 1 is the root passed to
                // buildFolder. Others open the detail screen in folder mode, and onResume reloads
                // the list on return.
                if (notes.get(position).getId() > 3) {
                    Intent it = new Intent(MainActivity.this, ActivityImageDetail.class);
                    it.putExtra("id", "" + notes.get(position).getId());
                    it.putExtra("folder", "true");
                    startActivityForResult(it, FOLDER_REQUEST);

                }
                return true;
            }

        });

        btHome = (ImageButton)findViewById(R.id.btReturn);
        btHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buildFolder(1, "");
            }
        });

        btSearch = (ImageButton)findViewById(R.id.btSearch);
        btSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap only reveals the field. A later tap filters the current folder by
                // the typed text, or with empty text hides the field and reloads the full folder.
                if ( txtSearch.getVisibility() == View.INVISIBLE) {
                    txtSearch.setVisibility(View.VISIBLE);
                    txtSearch.requestFocus();
                }else {
                    if( !txtSearch.getText().toString().equals("")){
                        buildFolder(Integer.parseInt(lblID.getText().toString()), txtSearch.getText().toString());
                    }else {
                        txtSearch.setVisibility(View.INVISIBLE);
                        buildFolder(Integer.parseInt(lblID.getText().toString()), "");
                    }
                }
            }
        });


        btAdd = (ImageButton)findViewById(R.id.btNew);
        btAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent it = new Intent(MainActivity.this, ActivityAdd.class);
                // Passes the current folder id as lblID's text, so a new note is created inside
                // the folder on screen.
                it.putExtra("id", lblID.getText());

                startActivityForResult(it, CREATE_REQUEST);
            }
        });

        btDel = (ImageButton)findViewById(R.id.btDel);
        btDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ArrayList<Note> noteDele = new ArrayList<Note>();
                for (int i = 0  ; i <notes.size()  ; i++){
                    // Only rows that are both checked and removable are deleted; checked rows that
                    // are not removable are skipped silently.
                    if ( notes.get(i).is_checked() && notes.get(i).isIs_removable() ) {
                        noteDele.add(notes.get(i));
                    }
                }

                if ( noteDele.size() == 0)
                {
                    Toast.makeText(MainActivity.this, setting.getDetailLocalizationByCode("deleteMSG"), Toast.LENGTH_SHORT).show();
                }else {
                    dbHandle.deleteNotes(noteDele);
                    buildFolder(Integer.parseInt(lblID.getText().toString()), "");

                }

            }
        });


        btMove = (ImageButton)findViewById(R.id.btMove);
        btMove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noteMoves = new ArrayList<Note>();
                for (int i = 0  ; i <notes.size()  ; i++){
                    if ( notes.get(i).is_checked() ) {
                        noteMoves.add(notes.get(i));
                    }
                }

                // With nothing checked the mode is not entered. Otherwise the list is rebuilt in
                // move mode, so the user can now browse for a destination.
                if ( noteMoves.size() == 0)
                {
                    Toast.makeText(MainActivity.this, setting.getDetailLocalizationByCode("moveMSG"), Toast.LENGTH_SHORT).show();
                }else {
                    moveMode = true;

                    loButton.setVisibility(View.GONE);
                    loMove.setVisibility(View.VISIBLE);

                    Toast.makeText(MainActivity.this, setting.getDetailLocalizationByCode("destinationMSG"), Toast.LENGTH_SHORT).show();

                    buildFolder(Integer.parseInt(lblID.getText().toString()), "");

                }

            }
        });




        btSetting = (ImageButton)findViewById(R.id.btSetting);
        btSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Shows the interstitial only if one has finished loading; settings open either
                // way.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }

                Intent it = new Intent(MainActivity.this, ActivitySetting.class);
                startActivity(it);
            }
        });

        btFolderUp = (ImageButton)findViewById(R.id.btFolderUp);
        btFolderUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = Integer.parseInt(lblID.getText().toString());
                // Id 1 is the root and has no parent to go up to.
                if (id > 1) {
                    Note note = dbHandle.getNote(id);
                    int parent_id = note.getParent_id();
                    buildFolder(parent_id,"");
                }else {
                    Toast.makeText(MainActivity.this, setting.getDetailLocalizationByCode("rootMSG"), Toast.LENGTH_SHORT).show();
                }
            }
        });

        btReturnMove = (ImageButton)findViewById(R.id.btReturnMove);
        btReturnMove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveMode = false;

                loButton.setVisibility(View.VISIBLE);
                loMove.setVisibility(View.GONE);

                buildFolder(Integer.parseInt(lblID.getText().toString()),"");
            }
        });


        btMoveMove = (ImageButton)findViewById(R.id.btMoveMove);
        btMoveMove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The destination is the folder on screen, unless a row is checked here, in which
                // case the first checked row is used.
                ArrayList<Note> noteDest = new ArrayList<Note>();
                int destID = Integer.parseInt(lblID.getText().toString());

                int i = 0;
                for (i = 0  ; i <notes.size()  ; i++){
                    if ( notes.get(i).is_checked() ) {
                        noteDest.add(notes.get(i));
                    }
                }

                if ( noteDest.size() != 0) {
                    destID = noteDest.get(0).getId();
                }

                // a folder can't go into itself or into a folder it holds
                for (Note dest = dbHandle.getNote(destID); dest.getId() > 1; dest = dbHandle.getNote(dest.getParent_id())) {
                    for (i = 0  ; i <noteMoves.size()  ; i++){
                        if (noteMoves.get(i).getId() == dest.getId()) {
                            Toast.makeText(MainActivity.this, setting.getDetailLocalizationByCode("destinationMSG"), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }

                // Each moved note only gets a new parent id; the list is then rebuilt for the
                // folder on screen, not for the destination.
                for (i = 0  ; i <noteMoves.size()  ; i++){
                    Note note =  noteMoves.get(i);
                    note.setParent_id(destID);
                    dbHandle.updateNote(note);
                }
                moveMode = false;

                loButton.setVisibility(View.VISIBLE);
                loMove.setVisibility(View.GONE);

                buildFolder(Integer.parseInt(lblID.getText().toString()),"");
                Toast.makeText(MainActivity.this, setting.getDetailLocalizationByCode("movedMSG"), Toast.LENGTH_SHORT).show();

            }
        });

        txtSearch = (EditText)findViewById(R.id.txtSearch);
        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        // Only onAdClosed does anything; it loads a fresh interstitial so one can be ready for the
        // next settings tap.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when the ad is displayed.
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when when the interstitial ad is closed.
                AdRequest adRequest = new AdRequest.Builder()
                        .build();

                mInterstitialAd.loadAd(adRequest);
            }
        });
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mInterstitialAd.loadAd(adRequest);

        adView = (AdView)this.findViewById(R.id.adView);
        adViewMove = (AdView)this.findViewById(R.id.adViewMove);
        AdRequest adRequestBuilder = new AdRequest.Builder().build();
        // Banners are loaded only when adsDisplay is true; otherwise both are hidden and never
        // load.
        if (!adsDisplay) {
            adView.setVisibility(View.GONE);
            adViewMove.setVisibility(View.GONE);
        }else
        {
            adView.setVisibility(View.VISIBLE);
            adViewMove.setVisibility(View.VISIBLE);
            // Start loading the ad in the background.
            adView.loadAd(adRequestBuilder);
            adViewMove.loadAd(adRequestBuilder);
        }

        // The layouts are looked up only here, after the listeners; that works because they are
        // used only when a button is clicked.
        moveMode = false;
        loButton = (RelativeLayout)findViewById(R.id.buttonLayout);
        loMove = (RelativeLayout)findViewById(R.id.moveLayout);

        // When a login code is set, the lock screen opens on top with "login" and no result is
        // awaited.
        if (!dbHandle.readSetting().getPass_login().equals("")) {
            Intent it = new Intent(MainActivity.this, ActivityLockCode.class);
            it.putExtra("request","login");
            startActivity(it);
        }

//// XÂY DỰNG CÂY THƯ MỤC
        buildFolder(1, "");
    }


    @Override
    public void onBackPressed() {
        // In move mode Back only leaves the mode and reloads the current folder; otherwise it
        // closes the screen.
        if (moveMode) {
            moveMode = false;

            loButton.setVisibility(View.VISIBLE);
            loMove.setVisibility(View.GONE);

            buildFolder(Integer.parseInt(lblID.getText().toString()),"");
        }else {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped until storage is granted, because lblID and the database exist only after
        // onCreate2. After that it reloads labels and the folder on each return, which picks up
        // changes made in other screens.
        if (gotPermissionSDCARD) {
            initLanguage();
            buildFolder(Integer.parseInt(lblID.getText().toString()), "");
        }
    }

    protected void makeRequestWriteStorage()
    {

        ActivityCompat.requestPermissions(this,
                new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE },
                REQUEST_WRITE_STORAGE);
    }

    protected void makeRequestCamera()
    {


        ActivityCompat.requestPermissions(this,
                new String[] {Manifest.permission.CAMERA },
                REQUEST_CAMERA);
    }


    public void initDB() {

        // The database goes under the external storage root when that storage is mounted, or under
        // the app's files directory otherwise.
        Boolean isSDPresent = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);

        if(isSDPresent)
        {
            dbPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/notebyimage/databases/";
        }else{
            dbPath = getApplicationContext().getFilesDir().getAbsolutePath() + "/databases/";
        }

        File rootDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/notebyimage/");

        File dbDir = new File(dbPath);

        // mkdir makes one level only, so the app folder is made before its databases folder.
        if (!dbDir.exists()) {
            if(!rootDir.exists()) {rootDir.mkdir();}
            dbDir.mkdir();
        }



        File file = new File(dbPath + dbName);
        // On first run the bundled database from assets is copied in 1 KB chunks. A failure is
        // only logged, and the handler below is still built on the same path.
        if (!file.exists()) {
            //Nếu CSDL chưa được tạo thì copy từ thư mục assets
            AssetManager assetManager = getAssets();
            InputStream in = null;
            OutputStream out = null;

            String newFileName = null;
            try {
                in = assetManager.open(dbName);
                newFileName = dbPath + dbName;
                out = new FileOutputStream(newFileName);

                byte[] buffer = new byte[1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                in.close();

                in = null;
                out.flush();
                out.close();
                out = null;
            } catch (Exception e) {
                Log.e("tag", "Exception in copyFile() of " + newFileName);
                Log.e("tag", "Exception in copyFile() " + e.toString());
            } finally {
                try {
                    if (in != null) in.close();
                    if (out != null) out.close();
                } catch (Exception e) {
                    Log.e("tag", "Exception in copyFile() " + e.toString());
                }
            }
        }

        dbHandle = new DatabaseHandler(this, dbPath + dbName);
    }

    /**
     * Fills the list with the children of folder id, optionally narrowed by a search string, then
     * shows the folder's path and stores id in lblID. With id 0 or below no list is loaded and the
     * previous adapter is set again.
     */
    public void buildFolder(int id, String search) {

        // DANH SÁCH TỆP VÀ THƯ MỤC
        notes = new ArrayList<Note>();

        ArrayList<Note> newnotes = new ArrayList<Note>();

        if (id > 0) {
            dbHandle.getChildList(id,0,notes);

            // In move mode only the children fetched with flag 0 are listed; the flag 1 fetch is
            // skipped.
            if (!moveMode) {
                dbHandle.getChildList(id, 1, notes);
            }

            if (!search.equals("")) {
                for (int i = 0; i < notes.size(); i++) {
                    // The match is a case-sensitive substring test on both description and name.
                    if (notes.get(i).getDesc().indexOf(search) >= 0 || notes.get(i).getName().indexOf(search) >= 0) {
                        newnotes.add(notes.get(i));
                    }
                }
            }

            // If nothing matches, or no search was given, the full folder stays listed; a toast
            // tells the user when a search found nothing.
            if (newnotes.isEmpty()) {
                adapter = new CustomListAdapter(this, 0, notes);

                if (!search.equals("")) {
                    Toast.makeText(this, setting.getDetailLocalizationByCode("searchMSG"), Toast.LENGTH_SHORT).show();
                }
            }else {
                // notes is replaced as well, so click positions keep matching the filtered rows.
                notes = newnotes;
                adapter = new CustomListAdapter(this, 0, newnotes);
            }
        }

        listView.setAdapter(adapter);

        // The up button is hidden only at the root.
        if (id == 1) {
            btFolderUp.setVisibility(View.INVISIBLE);
        }
        else {
            btFolderUp.setVisibility(View.VISIBLE);
        }
        lblID.setText("" + id);

        Note note = dbHandle.getNote(id);
        String path = note.getName();

        // build the location path up to the root folder
        while (note.getParent_id() >= 1) {
            note = dbHandle.getNote(note.getParent_id());

            if ( note.getId() == 1) {
                path = note.getName() + path;
            }else {
                path = note.getName() + "/" + path;
            }
        }
        lblLocation2.setText(path);

        // The search field is hidden after every rebuild, so the next search tap shows it again.
        txtSearch.setVisibility(View.INVISIBLE);


        initLanguage();
    }

    public void initLanguage() {
        lblLocation.setText(setting.getDetailLocalizationByCode("locationCTL"));
    }

    /**
     * Id of the secret folder waiting for the lock screen; 1 until a secret folder is tapped.
     */
    int request_folder_id = 1;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // After the add screen the current folder is reloaded whatever the result code.
        if (requestCode == CREATE_REQUEST) {
            buildFolder(Integer.parseInt(lblID.getText().toString()), "");
        }

        // Only a RESULT_OK from the lock screen opens the secret folder; any other result leaves
        // the view as it was.
        if (requestCode == ACCESS_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                buildFolder(request_folder_id, "");
            }
        }

    }
}
