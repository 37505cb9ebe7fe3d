/*
 * Runs the start screen. The pick button asks the system for any image, decodes the result into
 * the shared Data holder and then opens the editor. The grid is rebuilt from the Funny Face folder
 * under the public Pictures directory each time the screen resumes. A tap on a grid item hands the
 * tapped position, plus the path and name arrays held by the grid's adapter, to the viewer as
 * intent extras.
 */
package rk.com.funnyface;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Launcher: picks a photo and opens the editor on it, and shows the editor's saved pictures in a
 * grid, where a tap opens the viewer on them.
 */
public class MainActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Request code that ties the picker's result in onActivityResult back to the request started
     * in onClick.
     */
    private static final int PICK_IMAGE = 1;
    private GridView grid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.pick).setOnClickListener(this);
        grid = (GridView) findViewById(R.id.grid);
        grid.setOnItemClickListener(this);
    }

    /**
     * Fills the grid again each time the launcher comes to the front, so a new save shows. The
     * editor saves through GPUImageView.saveToPictures into Pictures/Funny Face.
     */
    @Override
    protected void onResume() {
        super.onResume();
        File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Funny Face").listFiles();
        // listFiles gives null when the folder doesn't exist or can't be read; an empty array
        // keeps the grid empty instead of failing.
        if (files == null) {
            files = new File[0];
        }
        // Sorts by path, so the order is lexical: "Funny Face10.jpg" comes before "Funny
        // Face2.jpg".
        Arrays.sort(files);
        String[] filepath = new String[files.length];
        String[] filename = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            filepath[i] = files[i].getPath();
            filename[i] = files[i].getName();
        }
        grid.setAdapter(new GridViewAdapter(this, filepath, filename));
    }

    @Override
    public void onClick(View v) {
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or another request code opens nothing, and data is read only after this
        // check, so a null data on cancel is harmless.
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK) {
            return;
        }
        // If the bytes can't be decoded, decodeStream gives null and the editor still opens on a
        // null picture. Only an IOException (including a file that can't be opened) stops it from
        // opening.
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            Data.setBackgroundImage(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            return;
        }
        startActivity(new Intent(this, FinalActivity.class));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Takes the arrays from the grid's own adapter, so the extras match what is on screen.
        GridViewAdapter adapter = (GridViewAdapter) parent.getAdapter();
        startActivity(new Intent(this, ViewImage.class).putExtra("position", position)
                .putExtra("filepath", adapter.filepath).putExtra("filename", adapter.filename));
    }
}
