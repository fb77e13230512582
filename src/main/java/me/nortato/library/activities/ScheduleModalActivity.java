/*
 * Modal list of collection times: onCreate builds two parallel lists, selections and their labels,
 * from the schedule extra and shows the labels in a ListView. A tap returns the selection at the
 * same position under the "selection" extra with RESULT_OK. Tapping outside the list or the cancel
 * button returns RESULT_CANCELED, and both paths close with a fade-out.
 */
package me.nortato.library.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.nortato.library.R;
import me.nortato.library.entities.order.OrderSchedule;
import me.nortato.library.other.Utils;

/**
 * Lets the customer pick a collection time from the "order_schedule" extra. ASAP comes first and
 * returns a null selection, which the caller treats as ASAP.
 */
public class ScheduleModalActivity extends BaseActivity {

    /**
     * Kept index-aligned with the adapter's labels: list position N maps to selections.get(N), so
     * both lists must always be appended together.
     */
    private final List<OrderSchedule.TimeSelection> selections = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schedule_modal_activity);

        OrderSchedule schedule = (OrderSchedule) getIntent().getSerializableExtra("order_schedule");
        List<String> labels = new ArrayList<>();
        // Slot 0 is the ASAP row, and its null entry is what the click handler sends back for it.
        selections.add(null);
        labels.add(getString(R.string.asap));
        if (schedule != null && schedule.getTimeSelections() != null) {
            for (OrderSchedule.TimeSelection selection : schedule.getTimeSelections()) {
                selections.add(selection);
                // A selection with a zero interval or a zero collection time is labelled ASAP too,
                // but a tap on it still returns that TimeSelection, not null.
                labels.add(selection.getTimeInterval() == 0 || selection.getScheduledCollectionTime() == 0
                        ? getString(R.string.asap) : Utils.formatTimeAsString(selection.getScheduledCollectionTime()));
            }
        }

        ListView list = (ListView) findViewById(R.id.schedule_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setResult(RESULT_OK, new Intent().putExtra("selection", (Serializable) selections.get(position)));
                close();
            }
        });
        View.OnClickListener cancel = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                close();
            }
        };
        findViewById(R.id.schedule_outside_view).setOnClickListener(cancel);
        findViewById(R.id.schedule_cancel_btn).setOnClickListener(cancel);
    }

    private void close() {
        finish();
        overridePendingTransition(0, R.anim.fade_out);
    }
}
