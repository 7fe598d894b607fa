/*
 * Lets the user rename the counter currently selected in the session and change its value, reading
 * that counter from a Room database and writing the edited fields back. onCreateDialog loads the
 * selected counter's name and value into static fields, fills two edit boxes from them and builds
 * an AlertDialog. The apply button checks the input, reopens the database, fetches the counter
 * again by the session ID, updates it, and sends a counter-set-change broadcast. The database
 * handle and the name and value fields are static, so every instance of the dialog shares them and
 * they outlive it.
 */
package com.lorbetix.prayercounter.view.dialogs;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.room.Room;

import com.lorbetix.prayercounter.DataBase.CounterDatabase;
import com.lorbetix.prayercounter.DataBase.CounterList;
import com.lorbetix.prayercounter.R;
import com.lorbetix.prayercounter.activities.CounterFragment;
import com.lorbetix.prayercounter.activities.MainActivity;
import com.lorbetix.prayercounter.controllers.PrayerSession;
import com.lorbetix.prayercounter.domain.IntegerCounter;
import com.lorbetix.prayercounter.infrastructure.Actions;
import com.lorbetix.prayercounter.infrastructure.BroadcastHelper;

public class EditDialog extends DialogFragment
{

    public static final String TAG = "EditDialog";
    /**
     * Because these are static, the values from an earlier dialog stay here when no counter is
     * selected or the lookup finds nothing, and the prefill step then shows those older values.
     */
    public static String name;
    public static String value;
    public static String progress;
    /**
     * Shared handle that onCreateDialog and the apply button each close before building a new one,
     * so the previous handle is closed before it is replaced.
     */
    public static CounterDatabase counterDatabase; // Database instance

    private PrayerSession prayerSession;
    private CounterList counterList;
    private static final String BUNDLE_ARGUMENT_ID = "id";

    /**
     * The arguments bundle stays empty because the counter to edit is read from the session, not
     * from fragment arguments.
     */
    public static EditDialog newInstance()
    {
        EditDialog fragment = new EditDialog();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        prayerSession = new PrayerSession(getContext());

        // allowMainThreadQueries lets the lookups below run on the UI thread while the dialog is
        // being built.
        if (counterDatabase != null) counterDatabase.close();
        counterDatabase = Room.databaseBuilder(getContext(), CounterDatabase.class, "mycounterdb")
                .allowMainThreadQueries()
                .build();

        // The session stores the selected ID as a string, and parseInt throws
        // NumberFormatException if that string is not numeric.
        if (prayerSession.IS_PrayerCounter() != null) {
            // Retrieve the ID of the selected counter from the session
            int counterId = Integer.parseInt(prayerSession.IS_PrayerCounter());
            CounterList counter = counterDatabase.counterDao().getCounterById(counterId);
            counterList = counter;
            // Keep the name and value of the selected counter
            if (counter != null) {
                name = counter.getCountername();
                value = counter.getCountervalue();
            } else {
                Log.w(TAG, "Counter with ID " + counterId + " not found");
            }
        }

        // Keep the activity for the toast shown from the button listener
        final MainActivity mainActivity = (MainActivity) getActivity();

        // Create a view to be shown in dialog
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_edit, null);

        // Get view's elements
        final EditText nameEdit = view.findViewById(R.id.edit_name);
        final EditText valueEdit = view.findViewById(R.id.edit_value);


        // Show old values
        if (value != null) {
            nameEdit.setText(name);
            // The stored string goes through parseInt and back, so a stored "033" shows as "33",
            // and a non-numeric stored value throws here.
            valueEdit.setText(String.valueOf(Integer.parseInt(value)));
        }

        // Apply limits
        valueEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Caps the typed digits at IntegerCounter's character limit, which bounds how long a
        // string reaches parseInt in the apply handler.
        valueEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(IntegerCounter.getValueCharLimit())});

        // Create a dialog
        Dialog dialog = new AlertDialog.Builder(getActivity())
                .setView(view)
                .setTitle(getString(R.string.dialog_edit_title))
                .setPositiveButton(getResources().getText(R.string.dialog_button_apply), (dialog1, which) ->
                {
                    // Get new name if not empty
                    String name = nameEdit.getText().toString();
                    // With an empty name nothing is saved; the toast appears and the dialog still
                    // closes, as AlertDialog buttons dismiss by default.
                    if (name.equals(""))
                    {
                        Toast.makeText(mainActivity, getResources().getText(R.string.toast_no_name_message), Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        // Get new value (amount)
                        String value = valueEdit.getText().toString();
                        int amount = CounterFragment.DEFAULT_VALUE;
                        if (!value.equals("")) amount = Integer.parseInt(value);
                        // Empty input and zero both fall back to the default, so "" or "0" gives
                        // CounterFragment.DEFAULT_VALUE while "25" gives 25.
                        amount = amount > 0 ? amount : CounterFragment.DEFAULT_VALUE;

                        // Show debug message
                        Log.d(TAG,"newName: "+name+"\n"+"newValue: "+amount);


                        prayerSession = new PrayerSession(getContext());

                        // Replaces the handle opened in onCreateDialog with a freshly built one
                        // before the write.
                        counterDatabase.close();
                        counterDatabase = Room.databaseBuilder(getContext(), CounterDatabase.class, "mycounterdb")
                                .allowMainThreadQueries()
                                .build();

                        // When no counter is selected, nothing is written, but the change
                        // broadcast at the end is still sent.
                        if (prayerSession.IS_PrayerCounter() != null) {
                            // Retrieve the ID of the selected counter from the session
                            int counterId = Integer.parseInt(prayerSession.IS_PrayerCounter());

                            // The counter is fetched again rather than reusing the one loaded when
                            // the dialog opened, so the edit applies to the row as currently
                            // stored under the session ID.
                            CounterList counter = counterDatabase.counterDao().getCounterById(counterId);

                            if (counter != null)
                            {
                                int rowId = counter.getId();
                                // Now you have the existing counter, update its details
                                counter.setCountername(name);
                                counter.setCountervalue(String.valueOf(amount));

                                // Update runs only when isCounterList returns 1 for this row ID;
                                // for any other result nothing is written and no toast is shown.
                                int existingData = counterDatabase.counterDao().isCounterList(rowId);
                                if (existingData == 1)
                                {
                                    // If the counter exists, update it
                                    counterDatabase.counterDao().Update(counter);
                                    Toast.makeText(getContext(), "تم تحديث السبحه", Toast.LENGTH_SHORT).show();
                                    // Dismiss the dialog
                                    dialog1.dismiss();
                                }

                            } else {
                                // Handle the case where the counter was not found
                                Toast.makeText(getContext(), "السبحة غير موجودة للتحديث,أضف سبحة أولاً من القائمة!", Toast.LENGTH_LONG).show();
                            }
                        }



                        // Everything is done
                        new BroadcastHelper(getContext()).sendBroadcast(Actions.COUNTER_SET_CHANGE);
                    }
                })
                .setNegativeButton(getResources().getText(R.string.dialog_button_cancel), null)
                .create();

        // Cancel on touch outside
        dialog.setCanceledOnTouchOutside(true);

        // Resize window
        dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);

        // The Cancel button has no listener, so it only closes the dialog and leaves the database
        // untouched.
        return dialog;
    }


}
