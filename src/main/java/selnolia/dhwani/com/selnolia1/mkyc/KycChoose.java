/*
 * Entry screen offering two KYC paths. A new member opens KycActivity after the "syncError" flag
 * is removed from the "main" preferences; a replaced member opens CenterList.
 */
package selnolia.dhwani.com.selnolia1.mkyc;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import selnolia.dhwani.com.selnolia1.R;

public class KycChoose extends AppCompatActivity {
    private Button new_member,replaced_member;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kyc_choose);
        new_member=(Button) findViewById(R.id.new_member_kyc);
        replaced_member=(Button)findViewById(R.id.replaced_member_kyc);
        new_member.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent=new Intent(KycChoose.this ,KycActivity.class);
                // "main" is a separate preference file from the "MyPref" file that KycActivity
                // uses.
                SharedPreferences settings = getSharedPreferences("main", 0);
                settings.edit().remove("syncError").commit();
                // Finishing removes this chooser from the back stack, so Back from KycActivity
                // does not return here. The replaced-member path keeps it on the stack.
                finish();
                startActivity(intent);
            }
        });
        replaced_member.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent=new Intent(KycChoose.this,CenterList.class);
                startActivity(intent);
            }
        });
    }
}
