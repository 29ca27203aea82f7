/*
 * Holds the app's user settings and turns message codes into display text for the chosen language.
 * Lookups go through getDetailLocalizationByCode, which on first use calls readLanguageFile to
 * load "<languageCode>.msg" from the app assets into langDetails as code/value pairs. If the asset
 * cannot be opened or read, the language falls back to "en" and a built-in English table is
 * appended instead. The constructor's Context is needed for asset access. With the no-argument
 * constructor ctx is null, so the first lookup always ends in that built-in table.
 */
package tools;

import android.content.Context;

import database.LangDetail;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class Setting {
    String pass_login, pass_secret;
    boolean show_secret;
    int quality_level;
    String language, last_sync_date;
    boolean autoSync;
    String languageCode;

    Context ctx;
    /**
     * Cache of loaded entries. It is null until the first lookup or an explicit readLanguageFile
     * call. Order matters, because lookups return the first entry with a matching code.
     */
    ArrayList<LangDetail> langDetails;

    public Setting() {
        ctx=null;
        pass_login = "";
        pass_secret = "";
        show_secret = true;
        // Default quality; the getter's value is later handed to BitmapUtility.CompressBitmap when
        // an image is loaded.
        quality_level = 50;
        language="English";
        languageCode="en";
        autoSync=false;
        last_sync_date="";
    }

    public Setting(Context ctx, String pass_login, String pass_secret, boolean show_secret, int quality_level, String language, boolean autoSync, String last_sync_date,String languageCode) {
        this.ctx = ctx;
        this.pass_login = pass_login;
        this.pass_secret = pass_secret;
        this.show_secret = show_secret;
        this.quality_level = quality_level;
        this.language = language;
        this.autoSync = autoSync;
        this.last_sync_date = last_sync_date;
        // Only this constructor lowercases the code, and languageCode must be non-null here or
        // this throws NullPointerException. setLanguageCode stores the code as given.
        // readLanguageFile lowercases it again when building the file name, so "EN" and "en" both
        // open "en.msg".
        this.languageCode=languageCode.toLowerCase();
    }

    public String getPass_login() {
        return pass_login;
    }

    public void setPass_login(String pass_login) {
        this.pass_login = pass_login;
    }

    public String getPass_secret() {
        return pass_secret;
    }

    public void setPass_secret(String pass_secret) {
        this.pass_secret = pass_secret;
    }

    public boolean isShow_secret() {
        return show_secret;
    }

    public void setShow_secret(boolean show_secret) {
        this.show_secret = show_secret;
    }

    public int getQuality_level() {
        return quality_level;
    }

    public void setQuality_level(int quality_level) {
        this.quality_level = quality_level;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public boolean isAutoSync() {
        return autoSync;
    }

    public void setAutoSync(boolean autoSync) {
        this.autoSync = autoSync;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        // Changing the code does not clear langDetails. Lookups keep returning the previously
        // loaded language until readLanguageFile runs again.
        this.languageCode = languageCode;
    }

    public String getLast_sync_date() {
        return last_sync_date;
    }

    public void setLast_sync_date(String last_sync_date) {
        this.last_sync_date = last_sync_date;
    }

    /**
     * Linear scan that returns the value of the first entry whose code equals the argument
     * exactly, case-sensitive. It returns the empty string when nothing matches, for example a
     * code present in neither the asset file nor the fallback table.
     */
    public String getDetailLocalizationByCode(String code){
        String value="";

        // Lazy load, so only the first call reads the file.
        if (langDetails ==null) readLanguageFile();

        for(int i=0;i<langDetails.size();i++){
            if(langDetails.get(i).getCode().equals(code)){
                value=langDetails.get(i).getValue();
                break;
            }
        }

        return value;
    }

    public void readLanguageFile(){
        // For languageCode "en" this opens the asset "en.msg".
        String lFile=languageCode.toLowerCase()+".msg";

        // A fresh list replaces any previous one, so calling this again reloads from scratch
        // rather than appending.
        langDetails = new ArrayList<LangDetail>();

        BufferedReader reader = null;
        try{
            reader = new BufferedReader(new InputStreamReader(ctx.getAssets().open(lFile)));

            String mLine = reader.readLine();
            while (mLine != null) {
                // indexOf greater than 0 requires at least one character before the first '='.
                // Blank lines, lines without '=' and lines starting with '=' are skipped.
                if(mLine.indexOf("=")>0 && mLine.length()>0){
                    // For "saveMSG=Saved" this gives code "saveMSG" and value "Saved". For "a=b=c"
                    // the value is only "b", since pieces after the second are ignored.
                    LangDetail lDetail=new LangDetail(mLine.split("=")[0],mLine.split("=")[1]);
                    langDetails.add(lDetail);
                }
                mLine = reader.readLine();
            }
            reader.close();

        }
        catch(Exception e){
            // Reached when the asset is missing or any read step throws. Entries parsed before the
            // failure stay in the list ahead of these fallbacks, so they still win in lookups. The
            // code is reset to "en", so later reloads open "en.msg".
            languageCode="en";
            langDetails.add(new LangDetail("deleteMSG","You should select removable file/folder to delete."));
            langDetails.add(new LangDetail("moveMSG","You should select file/folder to move."));
            langDetails.add(new LangDetail("destinationMSG","Select one folder for destination, please."));
            langDetails.add(new LangDetail("rootMSG","You are at root folder already!"));
            langDetails.add(new LangDetail("movedMSG","Moved successfully."));
            langDetails.add(new LangDetail("accessMSG1","Quyền truy cập vào thẻ nhớ là cần thiết để đọc dữ liệu về lỗi vi phạm."));
            langDetails.add(new LangDetail("accessMSG2","Bạn hãy cho phép truy cập thẻ nhớ."));
            langDetails.add(new LangDetail("searchMSG","Can not find note with inputed search text!"));
            langDetails.add(new LangDetail("locationCTL","Current location:"));
            langDetails.add(new LangDetail("defaultFolder1CTL1","Bank cards"));
            langDetails.add(new LangDetail("defaultFolder1CTL2","All private bank cards here."));
            langDetails.add(new LangDetail("defaultFolder2CTL1","Card visit"));
            langDetails.add(new LangDetail("defaultFolder2CTL2","Stock all cards visit here."));
            langDetails.add(new LangDetail("createCTL","Create folder"));
            langDetails.add(new LangDetail("galleryCTL","Add from gallery"));
            langDetails.add(new LangDetail("cameraCTL","Add from camera"));
            langDetails.add(new LangDetail("secretCTL","Secret"));
            langDetails.add(new LangDetail("folderEmptyMSG","Folder name should not be empty!"));
            langDetails.add(new LangDetail("noteNameHINT","Name"));
            langDetails.add(new LangDetail("noteDescHINT","Description"));
            langDetails.add(new LangDetail("nameEmptyMSG","Name shoud not be empty."));
            langDetails.add(new LangDetail("imageNullMSG","You shoud take image first."));
            langDetails.add(new LangDetail("settingCTL","SETTING"));
            langDetails.add(new LangDetail("loginCTL","Login pass"));
            langDetails.add(new LangDetail("secretCodeCTL","Secret pass"));
            langDetails.add(new LangDetail("secretFolderCTL","Show secret folder"));
            langDetails.add(new LangDetail("imageQtyCTL","Image quality"));
            langDetails.add(new LangDetail("googleSyncCTL","Auto sync to google"));
            langDetails.add(new LangDetail("languageCTL","Language"));
            langDetails.add(new LangDetail("passHINT","Number only"));
            langDetails.add(new LangDetail("saveMSG","Save successfully!"));
            langDetails.add(new LangDetail("lockCodeCTL","Enter passcode to continue"));
            langDetails.add(new LangDetail("currentCTL","Input current passcode"));
            langDetails.add(new LangDetail("clearLCCTL1","Click button to clear"));
            langDetails.add(new LangDetail("clearLCCTL2","or Input for change"));
            langDetails.add(new LangDetail("inputLCCTL","Input new passcode"));
            langDetails.add(new LangDetail("inputCFMLCCTL","Input confirm passcode"));
            langDetails.add(new LangDetail("wrongLCMSG","Wrong secret passcode!"));
            langDetails.add(new LangDetail("wrongLGMSG","Wrong login passcode!"));
            langDetails.add(new LangDetail("correctedMSG","Passcode input corrected!"));
            langDetails.add(new LangDetail("correctedNbackMSG","Passcode is correct! Click back to continue."));
            langDetails.add(new LangDetail("invalidCFMMSG","Confirmation passcode is invalid!"));
            langDetails.add(new LangDetail("errorSPACE","Save error, please check available space of your SD card/google driver."));
        }
        finally{
            // Closes the reader when an exception skipped the close above; closing an already
            // closed reader has no effect. Errors from close are swallowed so they cannot escape
            // after the list is built.
            try{
                if(reader!=null) reader.close();
            }
            catch(Exception e){}
        }
    }
}
