/*
 * Confirmation dialog that deletes one counter row from the Room database and then picks a new
 * current counter; the row is identified by a string id passed through newInstance. onCreateDialog
 * reopens this class's own static handle on the "mycounterdb" file. Confirming runs
 * Delete_Counter, which removes the row, clears and then resets the PrayerSession selection, and
 * broadcasts the chosen counter's details, or a built-in default when no counters remain.
 */
package com.lorbetix.prayercounter.view.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.room.Room;

import com.lorbetix.prayercounter.DataBase.CounterDatabase;
import com.lorbetix.prayercounter.DataBase.CounterList;
import com.lorbetix.prayercounter.R;
import com.lorbetix.prayercounter.controllers.PrayerSession;
import com.lorbetix.prayercounter.infrastructure.Actions;
import com.lorbetix.prayercounter.infrastructure.BroadcastHelper;

import java.util.List;
import java.util.Random;

public class DeleteDialog extends DialogFragment {

    public static final String TAG = "DeleteDialog";

    private static final String BUNDLE_ARGUMENT_ID = "id";

    /**
     * Shared across instances; each dialog creation closes the previous handle before opening a
     * new one. It is separate from CounterListFragment's handle on the same file.
     */
    public static CounterDatabase counterDatabase;

    CounterList counterList;

    List<CounterList> counterLists;

    /**
     * The id travels in the fragment arguments, so it is still available when the system recreates
     * the dialog.
     */
    public static DeleteDialog newInstance(final String id) {
        DeleteDialog dialog = new DeleteDialog();
        Bundle args = new Bundle();
        args.putString(BUNDLE_ARGUMENT_ID, id);
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        if (counterDatabase != null) counterDatabase.close();
        counterDatabase = Room.databaseBuilder(getContext(), CounterDatabase.class, "mycounterdb").allowMainThreadQueries().build();

        final String counterId = getArguments().getString(BUNDLE_ARGUMENT_ID);

        // Because the builder is not cancelable, a back press does not close the dialog; only
        // Delete or Cancel does.
        Dialog dialog = new AlertDialog.Builder(getActivity())
                .setMessage(getResources().getText(R.string.dialog_delete_title))
                .setCancelable(false)
                .setPositiveButton(getResources().getText(R.string.dialog_button_delete), (dialog1, which) -> {

                    Delete_Counter(counterId);

                    dialog1.dismiss();

                    BroadcastHelper broadcastHelper = new BroadcastHelper(getContext());
                    // Sent after Delete_Counter returns, whatever it did, so confirming on a
                    // missing counter still sends COUNTER_SET_CHANGE.
                    broadcastHelper.sendBroadcast(Actions.COUNTER_SET_CHANGE);

                })
                .setNegativeButton(getResources().getText(R.string.dialog_button_cancel), null)
                .create();

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        return dialog;
    }


    private void Delete_Counter(final String id_Counter) {

        // The id must be numeric text; Integer.parseInt throws NumberFormatException otherwise,
        // including for null.
        int counterId = Integer.parseInt(id_Counter);

        CounterList counter = counterDatabase.counterDao().getCounterById(counterId);

        if (counter != null) {

            int counterListCount = counterDatabase.counterDao().isCounterList(counterId);

            // The deletion goes ahead only when the existence check returns exactly 1.
            if (counterListCount == 1) {

                counterDatabase.counterDao().delete(counter);

                PrayerSession prayerSession = new PrayerSession(getContext());

                // The selection is cleared right after the delete, so it does not point at the
                // removed row even when no counter remains.
                prayerSession.SetPrayerCounter(null);

                new BroadcastHelper(getContext()).sendBroadcast(Actions.COUNTER_SET_CHANGE);

                List<CounterList> counterDataList = counterDatabase.counterDao().getCounterData();

                if (!counterDataList.isEmpty()) {

                    // Pick a random remaining counter as the new selection
                    Random random = new Random();

                    // nextInt(size) returns 0 to size-1; with 3 remaining rows, index 0, 1 or 2
                    // may become the new selection.
                    CounterList randomCounter = counterDataList.get(random.nextInt(counterDataList.size()));

                    String id = String.valueOf(randomCounter.getId());

                    BroadcastHelper broadcastHelper = new BroadcastHelper(getContext());
                    broadcastHelper.sendSelectCounterDetailsBroadcast(randomCounter.getCountername(), randomCounter.getCountervalue(), randomCounter.getCounterprogress(), id);

                    prayerSession.SetPrayerCounter(id);

                } else {

                    BroadcastHelper broadcastHelper = new BroadcastHelper(getContext());
                    // With no rows left, the details broadcast carries a fixed default name, value
                    // "33", progress "0" and a null id, and the session selection stays null.
                    broadcastHelper.sendSelectCounterDetailsBroadcast("أستغفر الله", "33", "0", null);
                }

                Toast.makeText(getContext(), "تم حذف السبحه", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
