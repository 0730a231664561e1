/*
 * Shows the entry titles from a string array in a list. A tap starts LoadingActivity with that
 * entry's title, plus the code and file name taken from two more arrays at the same position.
 */
package com.calnorix.modernhousemap_mod;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Lists the entries. A tap opens LoadingActivity with that entry's title, code and file name.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The three arrays are read by the same index, so they must list the entries in the same
        // order and be at least as long as titles.
        final String[] titles = getResources().getStringArray(R.array.mod_titles);
        final String[] codes = getResources().getStringArray(R.array.mod_codes);
        final String[] fileNames = getResources().getStringArray(R.array.mod_file_names);

        ListView modList = findViewById(R.id.modList);
        modList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        modList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MainActivity.this, LoadingActivity.class);
                // LoadingActivity2 reads the same three keys back from its intent.
                intent.putExtra("Mesizumcz", titles[position]);
                intent.putExtra("no3r1z9vgltyx4y8", codes[position]);
                intent.putExtra("lbqorwnjktr3dcbc", fileNames[position]);
                startActivity(intent);
            }
        });
    }
}
