/*
 * Settings screen that shows and edits the app-wide setting object and language list held
 * statically by MainActivity. onCreate first takes those shared references through init, then
 * fills the password fields, secret-folder toggle, image quality field and language spinner from
 * them. The password fields cannot be typed into; tapping one opens ActivityLockCode for a result,
 * and onActivityResult writes the returned code back into that field. Save copies every widget
 * value into MainActivity.setting, stores it through dbHandle, reloads the language file and
 * relabels the screen with initLanguage.
 */
package vn.com.mimevex.notebyimage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import database.Lang;

import java.util.ArrayList;
import java.util.List;

import tools.Setting;

public class ActivitySetting extends AppCompatActivity {
    /**
     * Request codes let onActivityResult tell which password field a returned lock code belongs
     * to.
     */
    private static final int REQUEST_LOCK_CODE_LOGIN = 1000;
    private static final int REQUEST_LOCK_CODE_SECRET = 1001;

    AdView adView;

    ImageButton btSave, btReturn;

    ArrayList<Lang> language;       //List all supported language.
    Setting setting;
    EditText txtPassLogin, txtPassSecret, txtImageQuality;
    Spinner spLang;
    /**
     * Language codes kept in the same order as the spinner names, so spinner position i maps to
     * listCode.get(i) on save.
     */
    List<String> listCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // Must run before any widget setup below, because every widget reads setting or language.
        init();

        //get the opening password instance
        txtPassLogin = (EditText) findViewById(R.id.txtPassLogin);
        // With no key listener the field cannot be typed into, so it changes only through the lock
        // code screen.
        txtPassLogin.setKeyListener(null);
        txtPassLogin.setText(setting.getPass_login());
        txtPassLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(ActivitySetting.this, ActivityLockCode.class);   //open activity lock code
                it.putExtra("request", "login_pass");
                // An empty field sends status "addnew" to the lock code screen; any existing
                // password sends "update".
                if (!txtPassLogin.getText().toString().equals(""))
                    it.putExtra("status", "update");
                else
                    it.putExtra("status", "addnew");

                startActivityForResult(it, REQUEST_LOCK_CODE_LOGIN);
            }
        });
        //get the secret folder opening password instance
        txtPassSecret = (EditText) findViewById(R.id.txtPassSecret);
        txtPassSecret.setKeyListener(null);
        txtPassSecret.setText(setting.getPass_secret());
        txtPassSecret.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(ActivitySetting.this, ActivityLockCode.class);   //open activity lock code
                it.putExtra("request", "secret_pass");
                if (!txtPassSecret.getText().toString().equals(""))
                    it.putExtra("status", "update");
                else
                    it.putExtra("status", "addnew");

                startActivityForResult(it, REQUEST_LOCK_CODE_SECRET);
            }
        });
        //get secret folder display instance
        ToggleButton toggleButton = (ToggleButton) findViewById(R.id.toggleButton);
        toggleButton.setChecked(setting.isShow_secret());
        //get image quality instance
        txtImageQuality = (EditText) findViewById(R.id.txtImageQuality);
        // Concatenating with an empty string turns the stored int into text.
        txtImageQuality.setText("" + setting.getQuality_level());
        //get language instance
        spLang = (Spinner) findViewById(R.id.spLang);
        List<String> list = new ArrayList<>();
        listCode = new ArrayList<>();
        //preselect the currently configured language
        int bkLang = 0;
        for (int i = 0; i < language.size(); i++) {
            if (language.get(i).getName().equals(MainActivity.setting.getLanguage()))
                bkLang = i;
            list.add(language.get(i).getName());
            listCode.add(language.get(i).getCode());
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spLang.setAdapter(dataAdapter);
        spLang.setSelection(bkLang);

        //get button save instance & listener method
        btSave = (ImageButton) findViewById(R.id.btSave);
        btSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.setting.setPass_login(txtPassLogin.getText().toString());
                MainActivity.setting.setPass_secret(txtPassSecret.getText().toString());
                MainActivity.setting.setShow_secret(((ToggleButton) findViewById(R.id.toggleButton)).isChecked());
                try {
                    // Any int that parses is stored as is; text such as "abc" or an empty field
                    // throws and leaves the quality unchanged.
                    MainActivity.setting.setQuality_level(Integer.parseInt(txtImageQuality.getText().toString()));
                } catch (NumberFormatException e) { //no number given: keep the current quality
                    // Puts the kept value back into the field, so the screen matches what was
                    // stored.
                    txtImageQuality.setText("" + MainActivity.setting.getQuality_level());
                }
                // Each save stores auto sync as false, whatever it was before.
                MainActivity.setting.setAutoSync(false);
                MainActivity.setting.setLanguage(spLang.getSelectedItem().toString());
                // Looks up the code at the selected position, which matches the name stored on the
                // line before.
                MainActivity.setting.setLanguageCode(listCode.get(spLang.getSelectedItemPosition()));

                // Order matters: the setting is stored first, then readLanguageFile loads the new
                // language, so the toast and the labels from initLanguage already appear in it.
                MainActivity.dbHandle.updateSetting(MainActivity.setting);
                MainActivity.setting.readLanguageFile();
                // Refreshes the local reference so initLanguage reads the object that was just
                // saved.
                setting = MainActivity.setting;
                Toast.makeText(ActivitySetting.this, setting.getDetailLocalizationByCode("saveMSG"), Toast.LENGTH_SHORT).show();
                initLanguage();
            }
        });
        //get button return instance & listener method
        btReturn = (ImageButton) findViewById(R.id.btReturn);
        btReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //hook Admob banner
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequestBuilder = new AdRequest.Builder().build();
        // The static flag on MainActivity decides whether the banner is hidden or loads an ad.
        if (!MainActivity.adsDisplay) { //if ads are disabled, hide ads display
            adView.setVisibility(View.GONE);
        } else {
            adView.setVisibility(View.VISIBLE);
            adView.loadAd(adRequestBuilder);
        }

        // Sets the first captions; the save handler calls this again after a language change.
        initLanguage();
    }

    //update language
    private void initLanguage() {
        ((TextView) findViewById(R.id.txtCaption)).setText(setting.getDetailLocalizationByCode("settingCTL"));
        // Both password fields share the same localized hint key.
        txtPassLogin.setHint(setting.getDetailLocalizationByCode("passHINT"));
        txtPassSecret.setHint(setting.getDetailLocalizationByCode("passHINT"));
        ((TextView) findViewById(R.id.lblPassLogin)).setText(setting.getDetailLocalizationByCode("loginCTL"));
        ((TextView) findViewById(R.id.lblPassSecret)).setText(setting.getDetailLocalizationByCode("secretCodeCTL"));
        ((TextView) findViewById(R.id.lblShowSecretFolder)).setText(setting.getDetailLocalizationByCode("secretFolderCTL"));
        ((TextView) findViewById(R.id.lblImageQuality)).setText(setting.getDetailLocalizationByCode("imageQtyCTL"));
        ((TextView) findViewById(R.id.lblGoogleSync)).setText(setting.getDetailLocalizationByCode("googleSyncCTL"));
        ((TextView) findViewById(R.id.lblLanguage)).setText(setting.getDetailLocalizationByCode("languageCTL"));
    }

    //--------------------------------------------------------------------------------------------
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed lock code screen leaves both fields as they were.
        if (resultCode == RESULT_OK) {
            // The new code is read from the "new_pass" extra before checking which request it
            // answers.
            String code = data.getExtras().get("new_pass").toString();
            // Results for any other request code are ignored.
            switch (requestCode) {
                case REQUEST_LOCK_CODE_LOGIN:
                    txtPassLogin.setText(code);
                    break;
                case REQUEST_LOCK_CODE_SECRET:
                    txtPassSecret.setText(code);
                    break;
            }
        }
    }

    //--------------------------------------------------------------------------------------------
    private void init() {
        // Both fields hold the same objects as MainActivity, not copies, so the save handler's
        // changes to MainActivity.setting are seen here as well.
        language = MainActivity.language;
        setting = MainActivity.setting;
    }
}
