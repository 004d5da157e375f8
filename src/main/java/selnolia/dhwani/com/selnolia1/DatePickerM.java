package selnolia.dhwani.com.selnolia1;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Lets the user pick a date. Takes the String extras "date" (dd-MM-yyyy, or empty for today),
 * "min_date" and "max_date" (epoch milliseconds, optional) and returns result code 1 with the
 * picked date under "date" as dd-MM-yyyy.
 */
public class DatePickerM extends AppCompatActivity {

    private DatePicker date_picker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.date_picker_m);
        date_picker = findViewById(R.id.date_picker);
        Intent intent = getIntent();
        String minDate = intent.getStringExtra("min_date");
        String maxDate = intent.getStringExtra("max_date");
        if (minDate != null && !minDate.isEmpty()) {
            date_picker.setMinDate(Long.parseLong(minDate));
        }
        if (maxDate != null && !maxDate.isEmpty()) {
            date_picker.setMaxDate(Long.parseLong(maxDate));
        }
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat("dd-MM-yyyy").parse(intent.getStringExtra("date")));
            date_picker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        } catch (Exception e) {
            // no starting date given: the picker stays on today
        }
        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar picked = Calendar.getInstance();
                picked.set(date_picker.getYear(), date_picker.getMonth(), date_picker.getDayOfMonth());
                Intent result = new Intent();
                result.putExtra("date", new SimpleDateFormat("dd-MM-yyyy").format(picked.getTime()));
                setResult(1, result);
                finish();
            }
        });
    }
}
