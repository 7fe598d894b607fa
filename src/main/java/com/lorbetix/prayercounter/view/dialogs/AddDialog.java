/*
 * Dialog for creating a counter from a typed name and an optional starting value, saved as a
 * CounterList row in the Room database. onCreateDialog opens the database into
 * CounterListFragment's shared static field. The Add button then validates the input and calls
 * AddNewCounter2, which inserts the row only when the id check does not report an existing one. It
 * then makes the new counter the session's current one and broadcasts COUNTER_SET_CHANGE and
 * COUNTER_LIST_SET_CHANGE.
 */
package com.lorbetix.prayercounter.view.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.room.Room;

import com.lorbetix.prayercounter.Application;
import com.lorbetix.prayercounter.DataBase.CounterDatabase;
import com.lorbetix.prayercounter.DataBase.CounterList;
import com.lorbetix.prayercounter.R;
import com.lorbetix.prayercounter.activities.CounterFragment;
import com.lorbetix.prayercounter.activities.CounterListFragment;
import com.lorbetix.prayercounter.controllers.IdGenerator;
import com.lorbetix.prayercounter.controllers.PrayerSession;
import com.lorbetix.prayercounter.domain.IntegerCounter;
import com.lorbetix.prayercounter.infrastructure.Actions;
import com.lorbetix.prayercounter.infrastructure.BroadcastHelper;

public class AddDialog extends DialogFragment {

    /**
     * Reassigned to a new CounterList at the start of each add, so it holds only the row being
     * inserted.
     */
    CounterList counterList;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Rebuilt into CounterListFragment's static field on every dialog creation, closing the
        // previous one. It uses the same "mycounterdb" file as DeleteDialog. Main-thread queries
        // are allowed because the DAO calls below run on the UI thread.
        if (CounterListFragment.counterDatabase != null) CounterListFragment.counterDatabase.close();
        CounterListFragment.counterDatabase = Room.databaseBuilder(getContext(), CounterDatabase.class, "mycounterdb").allowMainThreadQueries().build();

        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_edit, null);

        counterList = new CounterList();

        final EditText nameEdit = dialogView.findViewById(R.id.edit_name);
        final EditText valueEdit = dialogView.findViewById(R.id.edit_value);

        // Caps how many characters the value field accepts at the limit IntegerCounter defines.
        valueEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(IntegerCounter.getValueCharLimit())});

        Dialog dialog = new AlertDialog.Builder(getActivity())
                .setView(dialogView)
                .setTitle(getString(R.string.dialog_add_title))
                .setPositiveButton(getResources().getText(R.string.dialog_button_add), (dialog1, which) -> {
                    String nameString = nameEdit.getText().toString().trim();

                    // A blank or whitespace-only name shows a toast and returns; the AlertDialog
                    // still closes on the button press, so nothing is saved.
                    if (nameString.isEmpty()) {

                        Toast.makeText(getActivity(), getResources().getText(R.string.toast_no_name_message), Toast.LENGTH_SHORT).show();

                        return;
                    }

                    String valueString = valueEdit.getText().toString().trim();

                    int value;

                    // An empty value falls back to CounterFragment.DEFAULT_VALUE; for example,
                    // name "  Morning " with an empty value becomes "Morning" with the default
                    // value.
                    if (!valueString.isEmpty()) {

                        value = Integer.parseInt(valueString);
                    } else {
                        value = CounterFragment.DEFAULT_VALUE;
                    }

                    // Each add gets a new id from IdGenerator; the database check in
                    // AddNewCounter2 decides whether that id is already taken.
                    AddNewCounter2(IdGenerator.generateUniqueId(), nameString , value);

                })
                .setNegativeButton(getResources().getText(R.string.dialog_button_cancel), null)
                .create();

        // Touching outside the dialog closes it like Cancel, discarding the input.
        dialog.setCanceledOnTouchOutside(true);

        // Stretches the window to the screen width while the height follows its content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        return dialog;
    }

    /**
     * Writes through the storage component exposed by Application rather than the Room database
     * used by the add methods below.
     */
    private void addCounter(final IntegerCounter counter) {
        Application.getComponent().localStorage().write(counter);
    }

    /**
     * Performs the same insert as AddNewCounter2 but leaves the session's current counter
     * unchanged and sends only COUNTER_SET_CHANGE. It relies on onCreateDialog having already
     * opened CounterListFragment.counterDatabase.
     */
    private void AddNewCounter(final int id, final String countername, final int countervalue){

        counterList = new CounterList();

        int counterListCount = CounterListFragment.counterDatabase.counterDao().isCounterList(id);

        // Any count other than 1 is taken as "not present", so the row is inserted.
        if (counterListCount != 1) {

            counterList.setId(id);
            // The value and both progress fields are stored as strings, and a new counter starts
            // with progress and current progress at 0.
            counterList.setCountervalue(String.valueOf(countervalue));
            counterList.setCounterprogress(String.valueOf(0));
            counterList.setCounter_Current_progress(String.valueOf(0));
            counterList.setCountername(countername);

            CounterListFragment.counterDatabase.counterDao().addData(counterList);

            String idString = String.valueOf(id);

            Toast.makeText(getActivity(), " تم إضافة السبحة: " + countername, Toast.LENGTH_LONG).show();

            BroadcastHelper broadcastHelper = new BroadcastHelper(getContext());
            broadcastHelper.sendBroadcast(Actions.COUNTER_SET_CHANGE);

        } else {

            Toast.makeText(getActivity(), id + " موجوده بالفعل !", Toast.LENGTH_LONG).show();
        }
    }

    private void AddNewCounter2(final int id, final String countername, final int countervalue){

        counterList = new CounterList();

        PrayerSession prayerSession = new PrayerSession(getContext());

        // Only a count of exactly 1 counts as a duplicate id, which shows a toast and skips the
        // insert.
        int counterListCount = CounterListFragment.counterDatabase.counterDao().isCounterList(id);

        if (counterListCount != 1) {

            counterList.setId(id);
            counterList.setCountervalue(String.valueOf(countervalue));
            counterList.setCounterprogress(String.valueOf(0));
            counterList.setCounter_Current_progress(String.valueOf(0));
            counterList.setCountername(countername);

            CounterListFragment.counterDatabase.counterDao().addData(counterList);

            String idString = String.valueOf(id);

            // Marks the new counter, by its id in string form, as the session's current one before
            // the broadcasts go out.
            prayerSession.SetPrayerCounter(idString);

            Toast.makeText(getActivity(), "تم إضافة السبحة: " + countername, Toast.LENGTH_LONG).show();

            new BroadcastHelper(getContext()).sendBroadcast(Actions.COUNTER_SET_CHANGE);

            // The second broadcast notifies listeners of the counter list as well as those of the
            // counter set.
            new BroadcastHelper(getContext()).sendBroadcast(Actions.COUNTER_LIST_SET_CHANGE);

        } else {

            Toast.makeText(getActivity(), "المعرف " + id + " موجود بالفعل!", Toast.LENGTH_LONG).show();
        }
    }

}
