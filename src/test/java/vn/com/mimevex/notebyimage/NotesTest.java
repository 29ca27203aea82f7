/*
 * Exercises the note screens end to end against the seeded database. The root "/" has id 1 and
 * holds "Bank cards" (id 2) and "Card visit" (id 3), so notes added in a test get ids from 4 on.
 * Each test starts MainActivity, may add rows through the app's handler with addNote, then follows
 * the app's intents from screen to screen and checks toasts, the main list and raw note_info
 * columns. Camera and gallery answers are fed in with receiveResult, and the Gallery provider
 * answers the query for the picked file's path.
 */
package vn.com.mimevex.notebyimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ToggleButton;

import database.Note;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;

import bitmaputility.BitmapUtility;

@RunWith(RobolectricTestRunner.class)
public class NotesTest extends AppTestBase {

    private static Bitmap photo(int width, int height) {
        // A solid bitmap of the given size; tests pick unequal width and height so rotation and
        // scaling show up in the dimensions.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        return bitmap;
    }

    /** A note of the user's, stored through the app's own handler. */
    private static void addNote(String name, boolean folder, int parent) {
        // A 40×20 picture whose thumbnail and JPEG bytes go into an image note; a folder stores
        // neither.
        Bitmap bitmap = photo(40, 20);
        Note note = new Note(0, name, folder, "", parent, folder ? null : BitmapUtility.getThumbByte(bitmap),
                folder ? null : BitmapUtility.getBytes(bitmap, 70), false, true, "2026-12-10");
        // The row gets the next free id, so the first note a test adds becomes id 4.
        MainActivity.dbHandle.addNote(note);
    }

    private static Bitmap shown(Activity activity) {
        ImageView view = (ImageView) activity.findViewById(R.id.imageView);
        // Returns null when the view has no drawable; otherwise the drawable is expected to be a
        // BitmapDrawable.
        return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** main → btNew → ActivityAdd → camera or gallery → ActivityFrom. */
    private ActivityFrom addFrom(MainActivity main, int button) {
        // Each started() call consumes the intent it checks, so the chain goes main, then
        // ActivityAdd, then ActivityFrom in order.
        click(main, R.id.btNew);
        ActivityAdd add = open(ActivityAdd.class, started(main, ActivityAdd.class));
        click(add, button);
        return open(ActivityFrom.class, started(add, ActivityFrom.class));
    }

    @Test
    public void browseOpensFoldersGoesUpAndHome() {
        MainActivity main = startMain();

        // Tapping a folder row opens it in the main screen itself; the seeded "Bank cards" folder
        // has no children.
        tapRow(main, "Bank cards");
        assertEquals("/Bank cards", text(main, R.id.lblLocation2));
        assertEquals(Collections.emptyList(), listed(main));

        // The first step up returns to the root, and a second one at the root only shows a toast.
        click(main, R.id.btFolderUp);
        assertEquals("/", text(main, R.id.lblLocation2));
        click(main, R.id.btFolderUp);
        assertEquals("You are at root folder already!", toast());

        tapRow(main, "Card visit");
        // btReturn goes straight back to the root from inside a folder.
        click(main, R.id.btReturn);
        assertEquals("/", text(main, R.id.lblLocation2));
        assertEquals(Arrays.asList("Bank cards", "Card visit"), listed(main));
    }

    @Test
    public void searchFiltersByNameOrDescriptionAndKeepsAllWithoutMatch() {
        MainActivity main = startMain();

        // The first click only reveals the search box; the second click runs the search on the
        // typed text.
        click(main, R.id.btSearch);
        assertEquals(View.VISIBLE, main.findViewById(R.id.txtSearch).getVisibility());
        type(main, R.id.txtSearch, "Stock all");
        click(main, R.id.btSearch);
        // "Stock all" is not in the name "Card visit", so this match can only come from the note's
        // description.
        assertEquals(Collections.singletonList("Card visit"), listed(main));

        click(main, R.id.btSearch);
        type(main, R.id.txtSearch, "no such note");
        click(main, R.id.btSearch);
        // When nothing matches, a toast is shown and the list stays unfiltered.
        assertEquals("Can not find note with inputed search text!", toast());
        assertEquals(Arrays.asList("Bank cards", "Card visit"), listed(main));
    }

    @Test
    public void createFolderInTheCurrentFolder() {
        MainActivity main = startMain();
        tapRow(main, "Bank cards");
        click(main, R.id.btNew);
        // Kept so the result of ActivityAdd can be delivered back to main with the same intent.
        Intent it = started(main, ActivityAdd.class);
        ActivityAdd add = open(ActivityAdd.class, it);

        click(add, R.id.btFolder);
        // An empty folder name is refused with a toast and the add screen stays open.
        click(add, R.id.btCreate);
        assertEquals("Folder name should not be empty!", toast());
        assertFalse(add.isFinishing());

        type(add, R.id.txtFolderName, "Visa");
        type(add, R.id.txtDesc, "old cards");
        ((ToggleButton) add.findViewById(R.id.tbtSecret)).setChecked(true);
        click(add, R.id.btCreate);
        assertTrue(add.isFinishing());
        // The result comes back as RESULT_CANCELED, yet the new folder is still expected in the
        // list.
        shadowOf(main).receiveResult(it, Activity.RESULT_CANCELED, null);

        assertEquals(Collections.singletonList("Visa"), listed(main));
        // In "Visa|old cards|1|2|1", is_folder is 1, the parent is 2 (Bank cards, the folder open
        // at creation) and is_secret is 1; id>3 skips the seeded rows.
        assertEquals(Collections.singletonList("Visa|old cards|1|2|1"),
                column("SELECT name||'|'||desc||'|'||is_folder||'|'||parent_id||'|'||is_secret FROM note_info WHERE id>3"));
    }

    @Test
    public void addImageFromCameraRotatesAndSaves() {
        MainActivity main = startMain();
        ActivityFrom from = addFrom(main, R.id.btFromCamera);
        // The camera request is implicit, so it is read straight from the queue rather than
        // through started().
        Intent camera = shadowOf(from).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

        // The camera answers with its picture in the "data" extra; the 40×20 photo is first shown
        // unchanged.
        shadowOf(from).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo(40, 20)));
        assertEquals(40, shown(from).getWidth());
        // A rotate turns 40×20 into 20×40, a quarter turn either way.
        click(from, R.id.btRotate);
        assertEquals(20, shown(from).getWidth());
        assertEquals(40, shown(from).getHeight());

        type(from, R.id.txtName, "Visa card");
        type(from, R.id.txtDesc, "front");
        click(from, R.id.btSave);
        assertTrue(from.isFinishing());

        // After saving, the main list is expected to show the new note under the root, where main
        // was when the note was added.
        backToMain();
        assertEquals(Arrays.asList("Bank cards", "Card visit", "Visa card"), listed(main));
        Note note = MainActivity.dbHandle.getNote(4);
        assertEquals("front", note.getDesc());
        assertEquals(1, note.getParent_id());
        assertFalse(note.isIs_folder());
        // The stored image begins with 0xFF 0xD8, the JPEG start-of-image marker, so the saved
        // image is JPEG data.
        assertEquals((byte) 0xFF, note.getImage()[0]);
        assertEquals((byte) 0xD8, note.getImage()[1]);
        assertNotNull(note.getThumb());
    }

    @Test
    public void addImageRefusesWithoutCameraImageOrName() {
        // Only storage is granted, so the camera permission is missing on purpose.
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        // Drops anything queued while starting, so the started() checks in addFrom see only the
        // intents that follow.
        shadowOf(main).clearNextStartedActivities();

        // With CAMERA not granted, the camera label shows a toast and no camera intent is queued.
        ActivityFrom from = addFrom(main, R.id.lblFromCamera);
        assertEquals("Camera permission is needed to take a photo.", toast());
        assertNull(shadowOf(from).getNextStartedActivity());

        // Rotating with no image must not crash, and saving with a name but no image is refused.
        click(from, R.id.btRotate);
        type(from, R.id.txtName, "Visa card");
        click(from, R.id.btSave);
        assertEquals("You shoud take image first", toast());

        ((ImageView) from.findViewById(R.id.imageView)).setImageBitmap(photo(40, 20));
        // A name of one space is refused like an empty one, so the check ignores whitespace.
        type(from, R.id.txtName, " ");
        click(from, R.id.btSave);
        assertEquals("Name shoud not be empty.", toast());
        assertFalse(from.isFinishing());
        // Only the three seeded ids remain, so none of the refused saves wrote a row.
        assertEquals(Arrays.asList("1", "2", "3"), column("SELECT id FROM note_info"));
    }

    /** The gallery: a MediaStore row with the picked file's path. */
    public static class Gallery extends ContentProvider {
        /**
         * Static because Robolectric creates the provider; the test sets it before the query runs.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Builds the cursor on the caller's projection and puts the path in the first column
            // of its single row, whatever that column is called.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri reports a PNG type, which matches the file the test writes.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes change nothing: insert returns no Uri, and delete and update report zero
            // rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void addImageFromGalleryDecodesThePickedFileAtHalfSize() throws Exception {
        MainActivity main = startMain();
        File picture = new File(main.getCacheDir(), "card.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 64×32 PNG in the app's cache directory serves as the picked file.
            photo(64, 32).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Gallery.path = picture.getAbsolutePath();
        // Registers the provider under the authority "test.gallery", so the content uri below
        // resolves to it.
        Robolectric.buildContentProvider(Gallery.class).create("test.gallery");

        ActivityFrom from = addFrom(main, R.id.btFromGallery);
        Intent pick = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(from).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://test.gallery/images/1")));

        // The 64×32 file is expected to be shown at 32×16, half of each side.
        assertEquals(32, shown(from).getWidth());
        assertEquals(16, shown(from).getHeight());
        type(from, R.id.txtName, "Receipt");
        click(from, R.id.btSave);
        // The note is saved with an image under the root, parent 1.
        assertEquals(Collections.singletonList("Receipt"),
                column("SELECT name FROM note_info WHERE image IS NOT NULL AND parent_id=1"));
    }

    @Test
    public void imageNoteShowsZoomableAndSavesNameAndDescription() {
        MainActivity main = startMain();
        addNote("Visa card", false, 1);
        // The note was added behind main's back, so the resume is needed before its row appears.
        backToMain();

        tapRow(main, "Visa card");
        Intent it = started(main, ActivityImageDetail.class);
        // The folder flag travels as the string "false", not as a boolean extra.
        assertEquals("false", it.getStringExtra("folder"));
        ActivityImageDetail detail = open(ActivityImageDetail.class, it);
        // The detail view shows the full 40-pixel image, not the 96-pixel thumbnail.
        assertEquals(40, shown(detail).getWidth());
        // A MATRIX scale type lets the screen pan and zoom through an image matrix.
        assertEquals(ImageView.ScaleType.MATRIX, ((ImageView) detail.findViewById(R.id.imageView)).getScaleType());
        assertEquals("Visa card", text(detail, R.id.txtImageNameValue));

        type(detail, R.id.txtImageNameValue, "Old visa");
        type(detail, R.id.txtDesc, "expired");
        click(detail, R.id.btSave);
        // Name and description are both saved by one click, and the renamed note keeps id 4.
        assertEquals("Save successfully!", toast());

        backToMain();
        assertEquals(Arrays.asList("Bank cards", "Card visit", "Old visa"), listed(main));
        assertEquals("expired", MainActivity.dbHandle.getNote(4).getDesc());
    }

    @Test
    public void longPressEditsOnlyUserFolders() {
        MainActivity main = startMain();
        addNote("Trip", true, 1);
        backToMain();

        longPressRow(main, "Bank cards");
        // A long press on a seeded folder starts no screen.
        assertNull(shadowOf(main).getNextStartedActivity());

        longPressRow(main, "Trip");
        // A user folder opens the same detail screen with the folder extra set to "true".
        Intent it = started(main, ActivityImageDetail.class);
        assertEquals("true", it.getStringExtra("folder"));
        ActivityImageDetail detail = open(ActivityImageDetail.class, it);
        // The folder row stores no picture, yet the detail screen is expected to show one 96
        // pixels wide.
        assertEquals(96, shown(detail).getWidth());
        type(detail, R.id.txtImageNameValue, "Trips 2026");
        click(detail, R.id.btSave);

        backToMain();
        assertEquals(Arrays.asList("Bank cards", "Card visit", "Trips 2026"), listed(main));
    }

    @Test
    public void deleteRemovesCheckedNotesAndFolderContentsButNotDefaults() {
        MainActivity main = startMain();
        // Trip becomes id 4 at the root, Ticket id 5 inside Trip, and Keep id 6 at the root.
        addNote("Trip", true, 1);
        addNote("Ticket", false, 4);
        addNote("Keep", false, 1);
        backToMain();

        click(main, R.id.btDel);
        // With nothing checked, and then with only a seeded folder checked, delete refuses with
        // the same toast.
        assertEquals("You should select removable file/folder to delete.", toast());
        checkRow(main, "Bank cards");
        click(main, R.id.btDel);
        assertEquals("You should select removable file/folder to delete.", toast());

        checkRow(main, "Trip");
        click(main, R.id.btDel);
        // Deleting Trip also removes Ticket inside it; only the seeded rows and Keep remain, in id
        // order.
        assertEquals(Arrays.asList("Bank cards", "Card visit", "Keep"), listed(main));
        assertEquals(Arrays.asList("/", "Bank cards", "Card visit", "Keep"), column("SELECT name FROM note_info ORDER BY id"));
    }

    @Test
    public void moveListsOnlyFoldersAndPutsCheckedNotesInTheDestination() {
        MainActivity main = startMain();
        // Trip is id 4 and Ticket id 5, both at the root.
        addNote("Trip", true, 1);
        addNote("Ticket", false, 1);
        backToMain();

        click(main, R.id.btMove);
        assertEquals("You should select file/folder to move.", toast());

        checkRow(main, "Ticket");
        click(main, R.id.btMove);
        assertEquals(View.VISIBLE, main.findViewById(R.id.moveLayout).getVisibility());
        // In move mode the list shows only folders, so the checked Ticket is hidden.
        assertEquals(Arrays.asList("Bank cards", "Card visit", "Trip"), listed(main));
        // Tapping Trip opens it as the destination, and btMoveMove moves the checked notes into
        // the folder now open.
        tapRow(main, "Trip");
        click(main, R.id.btMoveMove);

        assertEquals("Moved successfully.", toast());
        assertEquals(View.GONE, main.findViewById(R.id.moveLayout).getVisibility());
        assertEquals(Collections.singletonList("Ticket"), listed(main));
        // After the move, the list and the stored parent both place Ticket (id 5) in Trip (id 4).
        assertEquals(4, MainActivity.dbHandle.getNote(5).getParent_id());
    }

    @Test
    public void moveIntoTheCheckedFolderAndLeavingMoveMode() {
        MainActivity main = startMain();
        addNote("Trip", true, 1);
        addNote("Ticket", false, 1);
        backToMain();

        checkRow(main, "Ticket");
        click(main, R.id.btMove);
        // btReturnMove leaves move mode: the normal buttons return and the full list, files
        // included, shows again.
        click(main, R.id.btReturnMove);
        assertEquals(View.VISIBLE, main.findViewById(R.id.buttonLayout).getVisibility());
        assertEquals(Arrays.asList("Bank cards", "Card visit", "Trip", "Ticket"), listed(main));

        checkRow(main, "Ticket");
        click(main, R.id.btMove);
        // In move mode, back leaves move mode instead of closing the app.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals(View.GONE, main.findViewById(R.id.moveLayout).getVisibility());

        checkRow(main, "Ticket");
        click(main, R.id.btMove);
        // Checking a folder in move mode picks it as the destination, so Ticket moves to Card
        // visit, id 3.
        checkRow(main, "Card visit");
        click(main, R.id.btMoveMove);
        assertEquals(3, MainActivity.dbHandle.getNote(5).getParent_id());
        assertEquals(Arrays.asList("Bank cards", "Card visit", "Trip"), listed(main));

        // Day becomes id 6, inside Trip (id 4).
        addNote("Day", true, 4);
        checkRow(main, "Trip");
        click(main, R.id.btMove);
        // Trip is first checked as its own destination, then Trip is opened and Day inside it is
        // checked.
        checkRow(main, "Trip");
        click(main, R.id.btMoveMove);
        tapRow(main, "Trip");
        checkRow(main, "Day");
        click(main, R.id.btMoveMove);
        // The toast asks for one destination folder, and move mode stays open.
        assertEquals("Select one folder for destination, please.", toast());
        assertEquals(View.VISIBLE, main.findViewById(R.id.moveLayout).getVisibility());
        // Neither folder moved: Trip (id 4) still has parent 1, and Day (id 6) still has parent 4.
        assertEquals(Arrays.asList("1", "4"), column("SELECT parent_id FROM note_info WHERE id IN (4, 6) ORDER BY id"));
    }
}
