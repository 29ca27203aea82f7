/*
 * Shows a four-digit code screen that either checks an entered code against the stored login or
 * secret code, or collects a new code typed twice. onCreate reads the request and status extras,
 * wires three rows of one-digit boxes (old, new, confirm) whose watchers pass focus along and act
 * once the last box of a row is filled, then shows or hides rows for the chosen mode. Stored codes
 * and every displayed message come from the static MainActivity.setting. A matching new/confirm
 * pair is held in new_pass and correct, and is handed back as the new_pass extra only when the
 * return button is pressed. The back key is ignored, so the screen closes only through the
 * task-bar buttons or a correct code.
 */
package vn.com.mimevex.notebyimage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class ActivityLockCode extends AppCompatActivity {
    /**
     * Mode picked by the caller through the request extra. It must not be null, because switching
     * on a null String throws NullPointerException. Values other than the four REQUEST_CODE_*
     * constants match no case, so no row is set up and no code is checked.
     */
    String request;
    /**
     * Taken from the status extra and compared only with STATUS_CODE_ADDNEW and
     * STATUS_CODE_UPDATE. It is read only in the two change-code modes, where it must be non-null
     * because equals is called on it.
     */
    String status;
    AdView adView;

    /**
     * Each of the twelve boxes holds one digit. A row is read left to right and joined in box
     * order, so boxes 1 to 4 form the code as typed.
     */
    EditText txtOld1;
    EditText txtOld2;
    EditText txtOld3;
    EditText txtOld4;
    EditText txtNew1;
    EditText txtNew2;
    EditText txtNew3;
    EditText txtNew4;
    EditText txtConfirm1;
    EditText txtConfirm2;
    EditText txtConfirm3;
    EditText txtConfirm4;
    TextView txtMessage;
    TextView txtOldPassMessage;
    TextView txtNewPassMessage;
    TextView txtConfirmPassMessage;
    ImageButton btClear;
    ImageButton btReturn;
    ImageButton btSave;
    /**
     * Rows whose visibility is switched per mode at the end of onCreate and again after a correct
     * old code.
     */
    RelativeLayout loClearPass;
    RelativeLayout loOldPass;
    RelativeLayout loNewPass;
    RelativeLayout loConfirmPass;
    /**
     * Last new code whose confirmation matched. It leaves the screen only through the return
     * button, and only while correct is true.
     */
    String new_pass;

    /**
     * Set only by the confirm row's last watcher: true after a match, reset to false after a
     * mismatch, so a stale match is never returned.
     */
    Boolean correct = false;


    /*--------------------------------------------------------
     * START THAM SO CUA MAIN ACTIVITY
     --------------------------------------------------------*/
    private final String STATUS_CODE_ADDNEW = "addnew";
    private final String STATUS_CODE_UPDATE = "update";
    /**
     * STATUS_CODE and REQUEST_CODE are the intent extra keys; the other constants are the values
     * compared against those extras.
     */
    private final String STATUS_CODE = "status";

    private final String REQUEST_CODE = "request";

    /**
     * login and access_request only verify a code against the stored login or secret code.
     * login_pass and secret_pass collect a new code, and in update status they first require the
     * current one.
     */
    private final String REQUEST_CODE_LOGIN = "login";
    private final String REQUEST_CODE_ACCESS = "access_request";
    private final String REQUEST_CODE_LOGIN_PASS = "login_pass";
    private final String REQUEST_CODE_SECRET_PASS = "secret_pass";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_code);

        // Both extras are read before any view is wired, because the watchers and the mode switch
        // below depend on them.
        request = getIntent().getStringExtra(REQUEST_CODE);
        status = getIntent().getStringExtra(STATUS_CODE);

        txtMessage = (TextView) findViewById(R.id.lblMessage);
        txtOldPassMessage = (TextView) findViewById(R.id.lblOldPassMessage);
        txtNewPassMessage = (TextView) findViewById(R.id.lblNewPassMessage);
        txtConfirmPassMessage = (TextView) findViewById(R.id.lblConfirmPassMessage);

        /*--------------------------------------------------------
         * DANH SACH MAT KHAU CU
         --------------------------------------------------------*/
        txtOld1 = (EditText) findViewById(R.id.txtOld1);
        // Same pattern for every box. If a second character arrives, e.g. "7" then "5" giving
        // "75", setText keeps only "7". That setText fires this watcher again with length 1, which
        // moves focus to the next box. Empty text, as produced by the clearing code below, matches
        // neither branch, so clearing never moves focus or triggers a check.
        txtOld1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // charAt(0) keeps the digit that was already present and drops the newly typed
                // one.
                if(txtOld1.getText().length() > 1) txtOld1.setText(String.valueOf(txtOld1.getText().toString().charAt(0)));
                else if(txtOld1.getText().length() == 1) txtOld2.requestFocus();
            }
        });

        txtOld2 = (EditText) findViewById(R.id.txtOld2);
        txtOld2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(txtOld2.getText().length() > 1) txtOld2.setText(String.valueOf(txtOld2.getText().toString().charAt(0)));
                else if(txtOld2.getText().length() == 1) txtOld3.requestFocus();
            }
        });

        txtOld3 = (EditText) findViewById(R.id.txtOld3);
        txtOld3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(txtOld3.getText().length() > 1) txtOld3.setText(String.valueOf(txtOld3.getText().toString().charAt(0)));
                else if(txtOld3.getText().length() == 1) txtOld4.requestFocus();
            }
        });

        txtOld4 = (EditText) findViewById(R.id.txtOld4);
        txtOld4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Last box of the old row: filling it triggers the code check instead of a focus
                // move.
                if(txtOld4.getText().length() > 1) txtOld4.setText(String.valueOf(txtOld4.getText().toString().charAt(0)));
                else if(txtOld4.getText().length() == 1) {
                    // Joins the four digits, e.g. "1", "2", "3", "4" gives "1234", which is
                    // compared as a string with the stored code.
                    String pass = txtOld1.getText().toString() + txtOld2.getText().toString() + txtOld3.getText().toString() + txtOld4.getText().toString();

                    // In the change-code modes with status addnew, no branch below acts, but the
                    // old row is hidden in that case anyway.
                    switch (request) {
                        case REQUEST_CODE_LOGIN:
                            // finish() is called without setResult, so the caller receives
                            // Activity's default RESULT_CANCELED even on success.
                            if(pass.equals(MainActivity.setting.getPass_login())) {
                                finish();
                            }
                            else {
                                // A wrong code empties all four boxes. Each setText("") re-fires
                                // its watcher with empty text, which does nothing, and then focus
                                // returns to the first box for a new try.
                                txtOld1.setText("");
                                txtOld2.setText("");
                                txtOld3.setText("");
                                txtOld4.setText("");
                                txtOld1.requestFocus();
                                Toast.makeText(ActivityLockCode.this, MainActivity.setting.getDetailLocalizationByCode("wrongLGMSG"), Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case REQUEST_CODE_LOGIN_PASS:
                            // The old code is checked only in update status. In addnew status the
                            // old row is GONE and cannot be filled.
                            if(status.equals(STATUS_CODE_UPDATE)) {
                                if(pass.equals(MainActivity.setting.getPass_login())) {
                                    txtNew1.requestFocus();
                                    Toast.makeText(ActivityLockCode.this, MainActivity.setting.getDetailLocalizationByCode("correctedMSG"), Toast.LENGTH_SHORT).show();

                                    // Reveals the clear, new and confirm rows, which stay
                                    // INVISIBLE from setup until the current login code is proven.
                                    loClearPass.setVisibility(View.VISIBLE);
                                    loNewPass.setVisibility(View.VISIBLE);
                                    loConfirmPass.setVisibility(View.VISIBLE);
                                }
                                else {
                                    txtOld1.setText("");
                                    txtOld2.setText("");
                                    txtOld3.setText("");
                                    txtOld4.setText("");
                                    txtOld1.requestFocus();
                                    Toast.makeText(ActivityLockCode.this, MainActivity.setting.getDetailLocalizationByCode("wrongLGMSG"), Toast.LENGTH_SHORT).show();
                                }
                            }
                            break;
                        case REQUEST_CODE_ACCESS:
                            // This is the only verify path that sets RESULT_OK, so the caller can
                            // tell a correct secret code from any other exit.
                            if(pass.equals(MainActivity.setting.getPass_secret())) {
                                setResult(RESULT_OK);
                                finish();

                            }
                            else {
                                txtOld1.setText("");
                                txtOld2.setText("");
                                txtOld3.setText("");
                                txtOld4.setText("");
                                txtOld1.requestFocus();
                                Toast.makeText(ActivityLockCode.this, MainActivity.setting.getDetailLocalizationByCode("wrongLCMSG"), Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case REQUEST_CODE_SECRET_PASS:
                            // Same flow as login_pass, but checked against the stored secret code
                            // and using the secret-code error message.
                            if(status.equals(STATUS_CODE_UPDATE)) {
                                if(pass.equals(MainActivity.setting.getPass_secret())) {

                                    txtNew1.requestFocus();
                                    Toast.makeText(ActivityLockCode.this, MainActivity.setting.getDetailLocalizationByCode("correctedMSG"), Toast.LENGTH_SHORT).show();

                                    loClearPass.setVisibility(View.VISIBLE);
                                    loNewPass.setVisibility(View.VISIBLE);
                                    loConfirmPass.setVisibility(View.VISIBLE);
                                }
                                else {
                                    txtOld1.setText("");
                                    txtOld2.setText("");
                                    txtOld3.setText("");
                                    txtOld4.setText("");
                                    txtOld1.requestFocus();
                                    Toast.makeText(ActivityLockCode.this, MainActivity.setting.getDetailLocalizationByCode("wrongLCMSG"), Toast.LENGTH_SHORT).show();
                                }
                            }
                            break;
                    }
                }
            }
        });

        /*--------------------------------------------------------
         * DANH SACH MAT KHAU MOI
         --------------------------------------------------------*/
        txtNew1 = (EditText) findViewById(R.id.txtNew1);
        // The new and confirm rows use the same one-digit watcher. They form a single eight-box
        // focus chain, because the last new box hands focus to the first confirm box.
        txtNew1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(txtNew1.getText().length() > 1) txtNew1.setText(String.valueOf(txtNew1.getText().toString().charAt(0)));
                else if(txtNew1.getText().length() == 1) txtNew2.requestFocus();
            }
        });

        txtNew2 = (EditText) findViewById(R.id.txtNew2);
        txtNew2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(txtNew2.getText().length() > 1) txtNew2.setText(String.valueOf(txtNew2.getText().toString().charAt(0)));
                else if(txtNew2.getText().length() == 1) txtNew3.requestFocus();
            }
        });

        txtNew3 = (EditText) findViewById(R.id.txtNew3);
        txtNew3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(txtNew3.getText().length() > 1) txtNew3.setText(String.valueOf(txtNew3.getText().toString().charAt(0)));
                else if(txtNew3.getText().length() == 1) txtNew4.requestFocus();
            }
        });

        txtNew4 = (EditText) findViewById(R.id.txtNew4);
        txtNew4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Focus goes on to txtConfirm1 rather than ending the row, so the user types both
                // copies of the code without tapping.
                if(txtNew4.getText().length() > 1) txtNew4.setText(String.valueOf(txtNew4.getText().toString().charAt(0)));
                else if(txtNew4.getText().length() == 1) txtConfirm1.requestFocus();
            }
        });
        /*--------------------------------------------------------
         * DANH SACH MAT KHAU DUOC XAC NHAN
         --------------------------------------------------------*/
        txtConfirm1 = (EditText) findViewById(R.id.txtConfirm1);
        txtConfirm1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(txtConfirm1.getText().length() > 1) txtConfirm1.setText(String.valueOf(txtConfirm1.getText().toString().charAt(0)));
                else if(txtConfirm1.getText().length() == 1) txtConfirm2.requestFocus();
            }
        });

        txtConfirm2 = (EditText) findViewById(R.id.txtConfirm2);
        txtConfirm2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(txtConfirm2.getText().length() > 1) txtConfirm2.setText(String.valueOf(txtConfirm2.getText().toString().charAt(0)));
                else if(txtConfirm2.getText().length() == 1) txtConfirm3.requestFocus();
            }
        });

        txtConfirm3 = (EditText) findViewById(R.id.txtConfirm3);
        txtConfirm3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(txtConfirm3.getText().length() > 1) txtConfirm3.setText(String.valueOf(txtConfirm3.getText().toString().charAt(0)));
                else if(txtConfirm3.getText().length() == 1) txtConfirm4.requestFocus();
            }
        });

        txtConfirm4 = (EditText) findViewById(R.id.txtConfirm4);
        txtConfirm4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filling the last confirm box compares the two rows; a second digit here is
                // trimmed like in every other box.
                if(txtConfirm4.getText().length() > 1)txtConfirm4.setText(String.valueOf(txtConfirm4.getText().toString().charAt(0)));

                else if(txtConfirm4.getText().length() == 1) {
                    // Both strings are built in the same box order, e.g. new "1234" against
                    // confirm "1243". These differ, so that case takes the reset branch.
                    String newp = txtNew1.getText().toString() + txtNew2.getText().toString() + txtNew3.getText().toString() + txtNew4.getText().toString();
                    String conp = txtConfirm1.getText().toString() + txtConfirm2.getText().toString() + txtConfirm3.getText().toString() + txtConfirm4.getText().toString();

                    // A match only records the code and sets the flag. Nothing is returned until
                    // the return button is pressed.
                    if(newp.equals(conp)) {
                        new_pass = newp;
                        correct = true;
                        Toast.makeText(ActivityLockCode.this, MainActivity.setting.getDetailLocalizationByCode("correctedNbackMSG"), Toast.LENGTH_SHORT).show();
                    }
                    else {
                        // A mismatch clears both rows and drops any earlier match, so the user
                        // must type the new code and its confirmation again from txtNew1.
                        correct = false;
                        txtNew1.setText("");
                        txtNew2.setText("");
                        txtNew3.setText("");
                        txtNew4.setText("");
                        txtConfirm1.setText("");
                        txtConfirm2.setText("");
                        txtConfirm3.setText("");
                        txtConfirm4.setText("");
                        txtNew1.requestFocus();
                        Toast.makeText(ActivityLockCode.this, MainActivity.setting.getDetailLocalizationByCode("invalidCFMMSG"), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        /*--------------------------------------------------------
         * START THIET LAP CAC NUT BAM
         --------------------------------------------------------*/
        btClear = (ImageButton) findViewById(R.id.btClear);
        // Always returns RESULT_OK with an empty new_pass extra, whatever has been typed, so the
        // caller gets an empty string instead of a code.
        btClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent _result = new Intent();
                _result.putExtra("new_pass", "");
                setResult(RESULT_OK, _result);
                finish();
            }
        });

        btReturn = (ImageButton) findViewById(R.id.btReturn);
        // Returns the confirmed code with RESULT_OK only when the latest confirmation matched.
        // Otherwise it returns RESULT_CANCELED with an intent that carries no extra.
        btReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent _result = new Intent();
                if(correct) {
                    _result.putExtra("new_pass", new_pass);
                    setResult(RESULT_OK, _result);
                }
                else setResult(RESULT_CANCELED, _result);

                finish();
            }
        });

        loClearPass = (RelativeLayout) findViewById(R.id.loClearPass);
        loOldPass = (RelativeLayout) findViewById(R.id.loOldPass);
        loNewPass = (RelativeLayout) findViewById(R.id.loNewPass);
        loConfirmPass = (RelativeLayout) findViewById(R.id.loConfirmPass);

        // INVISIBLE keeps these rows' space in the layout while hiding them. The mode switch below
        // then hides some of them fully with GONE or shows them.
        loClearPass.setVisibility(View.INVISIBLE);
        loNewPass.setVisibility(View.INVISIBLE);
        loConfirmPass.setVisibility(View.INVISIBLE);


        //xu ly truong hop man hinh da mo khi da goi password
        switch (request) {
            // Verify-only mode: the hidden task bar removes the clear and return buttons, and back
            // is ignored, so only a correct code closes the screen.
            case REQUEST_CODE_LOGIN:
                //xu ly truy cap man hinh
                loClearPass.setVisibility(View.GONE);
                loNewPass.setVisibility(View.GONE);
                loConfirmPass.setVisibility(View.GONE);

                RelativeLayout taskbar = (RelativeLayout) findViewById(R.id.loTaskBar);
                taskbar.setVisibility(View.GONE);
                txtOld1.requestFocus();
                break;
            // Same layout as login, but the old row's watcher checks the secret code and reports
            // RESULT_OK.
            case REQUEST_CODE_ACCESS:
                loClearPass.setVisibility(View.GONE);
                loNewPass.setVisibility(View.GONE);
                loConfirmPass.setVisibility(View.GONE);

                RelativeLayout taskbar0 = (RelativeLayout) findViewById(R.id.loTaskBar);
                taskbar0.setVisibility(View.GONE);
                txtOld1.requestFocus();
                break;
            case REQUEST_CODE_LOGIN_PASS:
                // addnew has no current code to check, so the old row is removed and typing starts
                // in the new row.
                if(status.equals(STATUS_CODE_ADDNEW)) {
                    loOldPass.setVisibility(View.GONE);
                    loClearPass.setVisibility(View.GONE);
                    loNewPass.setVisibility(View.VISIBLE);
                    loConfirmPass.setVisibility(View.VISIBLE);

                    txtNew1.requestFocus();
                }
                else {
                    // Update status shows only the old row. The clear, new and confirm rows keep
                    // the INVISIBLE state set above until the txtOld4 watcher accepts the current
                    // code.
                    loOldPass.setVisibility(View.VISIBLE);
                    txtOld1.requestFocus();
                }


                break;
            // Mirrors the login_pass setup; the stored code that is checked later is the secret
            // code.
            case REQUEST_CODE_SECRET_PASS:
                if(status.equals(STATUS_CODE_ADDNEW)) {
                    loOldPass.setVisibility(View.GONE);
                    loClearPass.setVisibility(View.GONE);
                    loNewPass.setVisibility(View.VISIBLE);
                    loConfirmPass.setVisibility(View.VISIBLE);
                    txtNew1.requestFocus();
                }
                else {
                    loOldPass.setVisibility(View.VISIBLE);
                    txtOld1.requestFocus();
                }
                break;
        }

        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequestBuilder = new AdRequest.Builder().build();

        // MainActivity.adsDisplay is a static flag. The ad request is built in both cases but
        // loaded only when the flag is true.
        if(MainActivity.adsDisplay == false) {
            adView.setVisibility(View.GONE);
        }
        else {
            adView.setVisibility(View.VISIBLE);
            adView.loadAd(adRequestBuilder);
        }

        //LOCALIZED TEXT
        TextView txtMessage = (TextView) findViewById(R.id.lblMessage);
        // Every label text is replaced by a string looked up by key in MainActivity.setting, after
        // the rows have been configured.
        txtMessage.setText(MainActivity.setting.getDetailLocalizationByCode("lockCodeCTL"));

        TextView txtOldMessage = (TextView) findViewById(R.id.lblOldPassMessage);
        txtOldMessage.setText(MainActivity.setting.getDetailLocalizationByCode("currentCTL"));

        TextView txtClearMessage1 = (TextView) findViewById(R.id.lblClearMsg1);
        txtClearMessage1.setText(MainActivity.setting.getDetailLocalizationByCode("clearLCCTL1"));

        TextView txtClearMessage2 = (TextView) findViewById(R.id.lblClearMsg2);
        txtClearMessage2.setText(MainActivity.setting.getDetailLocalizationByCode("clearLCCTL2"));

        TextView txtNewMessage = (TextView) findViewById(R.id.lblNewPassMessage);
        txtNewMessage.setText(MainActivity.setting.getDetailLocalizationByCode("inputLCCTL"));

        TextView txtConfirmMessage = (TextView) findViewById(R.id.lblConfirmPassMessage);
        txtConfirmMessage.setText(MainActivity.setting.getDetailLocalizationByCode("inputCFMLCCTL"));
    }


    /**
     * Overriding without calling super makes the back key do nothing, so the user cannot skip the
     * code check this way.
     */
    @Override
    public void onBackPressed() {
    }


}
