package com.lorbetix.prayercounter.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.Room;

import com.lorbetix.prayercounter.DataBase.CounterDatabase;
import com.lorbetix.prayercounter.DataBase.CounterList;
import com.lorbetix.prayercounter.R;
import com.lorbetix.prayercounter.controllers.PrayerSession;
import com.lorbetix.prayercounter.infrastructure.Actions;
import com.lorbetix.prayercounter.infrastructure.BroadcastHelper;
import com.lorbetix.prayercounter.view.dialogs.AddDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the counter list from the Room database and rebuilds it whenever counter broadcasts
 * arrive.
 */
public class CounterListFragment extends Fragment {
    private static final String TAG = CounterListFragment.class.getSimpleName();

    private RecyclerView rv;
    private CounterAdapter adapter;
    private List<CounterList> counterLists;
    /**
     * Reassigned with a new builder on every onCreateView, closing the previous one. Queries run on
     * the main thread because allowMainThreadQueries permits it.
     */
    public static CounterDatabase counterDatabase;
    private LinearLayoutManager linearLayoutManager;
    PrayerSession prayerSession;

    // Arguments passed to this fragment
    private int counterPosition = -1;
    private long incrementProgress = 0;
    private String idCounter = null;
    private final UpdateReceiver updateReceiver = new UpdateReceiver();

    // Constants for intent extras
    public static final String COUNTER_ID_ATTRIBUTE = "COUNTER_ID";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout
        View view = inflater.inflate(R.layout.menu, container, false);
        prayerSession = new PrayerSession(getContext());

        // Initialize the counter list
        counterLists = new ArrayList<>();

        // Get database instance
        if (counterDatabase != null) counterDatabase.close();
        counterDatabase = Room.databaseBuilder(getContext(), CounterDatabase.class, "mycounterdb")
                .allowMainThreadQueries()
                .build();
        CardView add_counter_card = view.findViewById(R.id.add_counter_card);
        add_counter_card.setCardBackgroundColor(prayerSession.getSelectedColor());
        ImageView openAthkarImageView = view.findViewById(R.id.open_Athkar);
        openAthkarImageView.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), Athkar_Activity.class);
            startActivity(intent);
        });
        LinearLayout add_counter = view.findViewById(R.id.add_counter);

        add_counter.setOnClickListener(v -> {
            showAddDialog();
        });

        // Set up RecyclerView
        rv = view.findViewById(R.id.rec);
        // Tells RecyclerView that item changes never alter its own size.
        rv.setHasFixedSize(true);

        // Set up layout manager
        linearLayoutManager = new LinearLayoutManager(getActivity());



        // The saved top value is used here as a row index. Set before the manager is attached, the
        // scroll is held until the first layout.
        if (prayerSession.IS_AUTO_SCROLL() && prayerSession.IS_Counter_Set_Top()!=null){
            // Scroll to the saved top position
            int topPosition = Integer.parseInt(prayerSession.IS_Counter_Set_Top());
            linearLayoutManager.scrollToPositionWithOffset(topPosition, 0);
        }

        rv.setLayoutManager(linearLayoutManager);

        // Get data from database
        List<CounterList> counterData = counterDatabase.counterDao().getCounterData();

        // Set up adapter
        adapter = new CounterAdapter(counterData, getContext());
        // updateList later replaces this adapter with a freshly loaded one.
        rv.setAdapter(adapter);

        // Clear any custom ActionBar views that might be set
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity != null) {
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                // Remove any custom header views if they exist
                actionBar.setDisplayShowCustomEnabled(false);
                actionBar.setDisplayShowTitleEnabled(true);

                // If using a custom view, you can remove it like this:
                actionBar.setCustomView(null);

                // Force the options menu to be recreated to update the toolbar
                getActivity().invalidateOptionsMenu();
            }
        }

        // Extract arguments if available
        Bundle arguments = getArguments();
        if (arguments != null) {
            counterPosition = arguments.getInt("counter_position", -1);
            incrementProgress = arguments.getLong("increment_progress", 0);
            idCounter = arguments.getString("id_counter");
        }

        updateList();

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter_update_UI = new IntentFilter(Actions.COUNTER_SET_CHANGE.getActionName());
        IntentFilter filter_list_change = new IntentFilter(Actions.COUNTER_LIST_SET_CHANGE.getActionName());
        IntentFilter filter_Sync = new IntentFilter(Actions.COUNTER_SYNC.getActionName());
        // With DEFAULT in each filter, intents match whether or not they carry that category.
        filter_update_UI.addCategory(Intent.CATEGORY_DEFAULT);
        filter_list_change.addCategory(Intent.CATEGORY_DEFAULT);
        filter_Sync.addCategory(Intent.CATEGORY_DEFAULT);
        // One receiver is registered on the activity for the three filters, until onDestroy. Not
        // being exported, it only gets broadcasts from this app.
        ContextCompat.registerReceiver(requireActivity(), updateReceiver, filter_update_UI, ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(requireActivity(), updateReceiver, filter_list_change, ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(requireActivity(), updateReceiver, filter_Sync, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        requireActivity().unregisterReceiver(updateReceiver);
    }


    public void updateList() {
        // Reload the counters from the database
        List<CounterList> updatedList = counterDatabase.counterDao().getCounterData();

        // Update adapter
        adapter = new CounterAdapter(updatedList, getContext());
        rv.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Scrolls to the selected counter only while the auto-scroll setting is on.
        if (prayerSession.IS_AUTO_SCROLL() && prayerSession.IS_PrayerCounter()!=null){

         // Parse the counter ID string to an integer
        int counterIdNumber =Integer.parseInt( prayerSession.IS_PrayerCounter());

            // First find the current index of the counter with the given ID
            int newCounterPosition = -1;
            for (int i = 0; i < updatedList.size(); i++) {
                if (updatedList.get(i).getId() == counterIdNumber) {
                    newCounterPosition = i;
                    break;
                }
            }

            // If the counter was found in the list, scroll to it
            if (newCounterPosition != -1) {
                linearLayoutManager.scrollToPositionWithOffset(newCounterPosition, 0);
                Log.e("updateList (prayerSession.IS_Counter_Set_Top(): ",String.valueOf(counterIdNumber));
            }
        }
    }


    public void updateList_Pos(int position) {
        // Reload the counters from the database
        List<CounterList> updatedList = counterDatabase.counterDao().getCounterData();

        // Update adapter
        adapter = new CounterAdapter(updatedList, getContext());
        rv.setAdapter(adapter);
        adapter.notifyDataSetChanged();

            // Positions outside the reloaded list skip the scroll.
            if (position >= 0 && position < updatedList.size()) {
                linearLayoutManager.scrollToPositionWithOffset(position, 0);
                Log.e("int pos = position;: ",String.valueOf(position));
        }
    }



    public void updateCounterProgress(String counterId, String newProgress) {
        // A missing id or progress leaves both the database and the list untouched.
        if (counterId == null || newProgress == null) {
            return;
        }

        // counterId must be a numeric string. It is parsed to match the Room id.
        int counterIdNumber = Integer.parseInt(counterId);

        // Get the counter from the database
        CounterList counter = counterDatabase.counterDao().getCounterById(counterIdNumber);
        if (counter != null) {
            counter.setCounter_Current_progress(newProgress);
            // The database write happens before any UI work, so a later updateList shows the new
            // value.
            counterDatabase.counterDao().Update(counter);

            // Run on UI thread to ensure update happens
            if (isAdded() && getActivity() != null) {
                getActivity().runOnUiThread(() -> {
                    // First, find the current index of the counter by its ID
                    int currentPosition = -1;
                    // The search runs over the fragment's counterLists. If no entry has this id,
                    // only the database row changes.
                    for (int i = 0; i < counterLists.size(); i++) {
                        if (counterLists.get(i).getId() == counterIdNumber) {
                            currentPosition = i;
                            break;
                        }
                    }

                    // Update if found
                    if (currentPosition != -1) {
                        // Update the item in the list
                        counterLists.set(currentPosition, counter);

                        // Notify adapter of the specific item change
                        adapter.notifyItemChanged(currentPosition);

                        // After notifying adapter, scroll to ensure the position is correct
                        linearLayoutManager.scrollToPositionWithOffset(currentPosition, 0);
                    }
                });
            }
        }
    }

    // Method to show the dialog
    private void showAddDialog() {
        AddDialog dialog = new AddDialog();
        dialog.show(getFragmentManager(), TAG);
    }

    // Helper method to check if fragment is attached
    private boolean isFragmentActive() {
        return isAdded() && !isDetached() && !isRemoving();
    }
    private class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (Actions.COUNTER_SET_CHANGE.getActionName().equals(action) ||
                    Actions.COUNTER_LIST_SET_CHANGE.getActionName().equals(action)) {
                // Both change actions lead to a full reload from the database.
                updateList();
            } else if (Actions.COUNTER_SYNC.getActionName().equals(action)) {
                // Get the counter data from the intent
                String counterId = intent.getStringExtra(BroadcastHelper.EXTRA_COUNTER_ID);
                String progress = intent.getStringExtra(BroadcastHelper.EXTRA_COUNTER_PROGRESS);

                // Update the specific counter
                updateCounterProgress(counterId, progress);
                // After the single-row update, the whole list is reloaded so the adapter reflects
                // the stored progress.
                updateList();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refresh the list when the fragment becomes visible
        updateList();
    }


}
