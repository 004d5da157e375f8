/*
 * Inflates the options screen and attaches a click listener to each of its three buttons.
 * commonInit looks the buttons up by ID, so it must run after setContentView; before that,
 * findViewById has no layout to search and the fields would be null.
 */
package selnolia.dhwani.com.selnolia1.mkyc;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import selnolia.dhwani.com.selnolia1.R;

public class DbtOptions extends AppCompatActivity {

    private Button kyc,dbt,luc;

    public void commonInit(){
        kyc = (Button)findViewById(R.id.new_member_kyc);
        dbt = (Button)findViewById(R.id.replaced_member_kycdbt);
        luc = (Button)findViewById(R.id.replaced_member_kycluc);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dbt_options);
        commonInit();


        kyc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        dbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        luc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }
}
