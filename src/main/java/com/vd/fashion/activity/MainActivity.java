package com.vd.fashion.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.vd.fashion.api.response.ModelFashion;
import com.vd.fashion.database.TableFashion;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<ModelFashion> arrFashions = TableFashion.getInstance(this).getFashionList();
        if (arrFashions.isEmpty()) {
            Toast.makeText(this, "The catalogue is empty", Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent(this, VDeatilsActivity.class);
            intent.putParcelableArrayListExtra("array", arrFashions);
            intent.putExtra("position", 0);
            startActivity(intent);
        }
        finish();
    }
}
