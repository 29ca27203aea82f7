/*
 * Builds one list row per Note: getView inflates a row, fills it from the note at that position,
 * decodes the note's stored thumbnail bytes or picks a folder icon, and scales either image to a
 * fixed square. The checkbox writes its state back into the same Note objects the adapter was
 * built with. For ids 2 and 3, the name and description come from MainActivity.setting
 * localization instead.
 */
package vn.com.mimevex.notebyimage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import database.Note;

import java.util.ArrayList;

import tools.Tools;

/**
 * listview adapter.
 */
public class CustomListAdapter extends ArrayAdapter<Note> {

    /**
     * Edge length in pixels for both thumbnails and folder icons; scaling ignores aspect ratio, so
     * a 200x100 thumbnail is stretched to 96x96.
     */
    private static int IMG_VIEW_SIZE = 96;

    private Activity context;   //Get context of current activity
    private int layoutResourceId;
    /**
     * Holds the same list passed to super, so flags set through it are seen in the adapter's data.
     */
    private ArrayList<Note> notes = new ArrayList<>();

    public CustomListAdapter(Activity context, int layoutResourceId, ArrayList<Note> notes) {
        super(context, layoutResourceId, notes);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.notes = notes;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // A new row is inflated on every call and the recycled view argument is ignored, so each
        // row is built from scratch.
        View rowView = inflater.inflate(R.layout.list_image, null, true);

        final TextView lblID = (TextView) rowView.findViewById(R.id.lblID);
        final TextView lblImageName = (TextView) rowView.findViewById(R.id.lblImageName);
        final ImageView imageView = (ImageView) rowView.findViewById(R.id.img);
        final ImageView imgUnRemovable = (ImageView) rowView.findViewById(R.id.imgRemovable);
        final TextView lblNote = (TextView) rowView.findViewById(R.id.lblNote);
        final CheckBox chkSelect = (CheckBox) rowView.findViewById(R.id.chkSelect);

        chkSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click stores the state in the note so that a rebuilt row gets it back when
                // setChecked runs below.
                notes.get(position).setIs_checked(chkSelect.isChecked());
            }
        });

        lblImageName.setText(notes.get(position).getName());
        //convert the thumb to bitmap and display to imageView
        lblID.setText("" + notes.get(position).getId());
        // Notes without thumbnail bytes keep the layout's default image.
        if (notes.get(position).getThumb() != null) {
            Bitmap bmp = BitmapFactory.decodeByteArray(notes.get(position).getThumb(),
                    0, notes.get(position).getThumb().length);
            //fix image view size
            imageView.setImageBitmap(Bitmap.createScaledBitmap(bmp, IMG_VIEW_SIZE, IMG_VIEW_SIZE, false));
        }

        //display image unRemovable
        imgUnRemovable.setBackgroundColor(Color.TRANSPARENT);
        // The marker shows only for notes that cannot be removed.
        if (notes.get(position).isIs_removable()) {
            imgUnRemovable.setVisibility(View.INVISIBLE);
        } else
            imgUnRemovable.setVisibility(View.VISIBLE);

        //set thumb for folder
        if (notes.get(position).isIs_folder()) {
            Bitmap bmp;
            // The locked icon is used only when the folder is secret and a non-empty secret
            // password is set; either folder icon replaces any thumbnail set above.
            if (notes.get(position).isIs_secret() && !MainActivity.setting.getPass_secret().equals("")) {
                bmp = new Tools(context).getBitmapFromAsset("folder96lock.png");
            } else {
                bmp = new Tools(context).getBitmapFromAsset("folder96.png");
            }
            imageView.setImageBitmap(Bitmap.createScaledBitmap(bmp, IMG_VIEW_SIZE, IMG_VIEW_SIZE, false));
        }

        lblNote.setText(notes.get(position).getDesc());
        chkSelect.setChecked(notes.get(position).is_checked());

        //update language
        if (notes.get(position).getId() == 2) {
            ((TextView) rowView.findViewById(R.id.lblImageName))
                    .setText(MainActivity.setting.getDetailLocalizationByCode("defaultFolder1CTL1"));
            ((TextView) rowView.findViewById(R.id.lblNote))
                    .setText(MainActivity.setting.getDetailLocalizationByCode("defaultFolder1CTL2"));
        }
        // For these two ids, the name and description set above are overwritten with localized
        // strings looked up by code.
        if (notes.get(position).getId() == 3) {
            ((TextView) rowView.findViewById(R.id.lblImageName))
                    .setText(MainActivity.setting.getDetailLocalizationByCode("defaultFolder2CTL1"));
            ((TextView) rowView.findViewById(R.id.lblNote))
                    .setText(MainActivity.setting.getDetailLocalizationByCode("defaultFolder2CTL2"));
        }

        //disable long click on the row
        rowView.setLongClickable(false);

        return rowView;
    }
}
