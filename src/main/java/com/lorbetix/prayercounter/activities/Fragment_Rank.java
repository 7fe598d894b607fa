/*
 * Shows a leaderboard of up to 100 profiles with the highest "score" from Firebase Realtime
 * Database in a RecyclerView fed by a FirebaseRecyclerAdapter. onCreateView picks one of three
 * states: signed in and online loads the list, signed in but offline shows a no-connection image
 * and text, and signed out shows an invitation with a sign-in button that opens the email login
 * screen. The adapter listens from LoadData until onDestroyView, and rows use a right-to-left
 * layout when the default locale is RTL. Like the profile screen, it inflates the shared counter
 * menu and hides every item in it.
 */
package com.lorbetix.prayercounter.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.github.leandroborgesferreira.loadingbutton.customViews.CircularProgressButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.hbb20.CountryCodePicker;
import com.lorbetix.prayercounter.LoginSetUp.LoginActivityByEmail;
import com.lorbetix.prayercounter.R;
import com.lorbetix.prayercounter.controllers.ProjectUtils;
import com.lorbetix.prayercounter.holders.RankViewHolder;
import com.lorbetix.prayercounter.model.Profile;

import java.util.Locale;

public class Fragment_Rank extends Fragment  {
    private RecyclerView recyclerView_rank;
    private FirebaseAuth mAuth;
    private DatabaseReference RankRef;
    String currentUserID;
    LinearLayoutManager layoutManager;
    FirebaseUser fUser;
    FirebaseAuth.AuthStateListener mAuthListener;
    CircularProgressButton signIn_BTN;
    TextView invite_txt, no_wifi_txt;
    ImageView no_wifi_img;
    CountryCodePicker picker;
    /**
     * Stays null unless LoadData ran, that is, unless the user was signed in and online when the
     * view was created.
     */
    private FirebaseRecyclerAdapter<Profile, RankViewHolder> adapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rank, container, false);

        RankRef = FirebaseDatabase.getInstance().getReference().child("profiles");
        RankRef.keepSynced(true);

        recyclerView_rank = view.findViewById(R.id.recyclerView_rank);
        invite_txt = view.findViewById(R.id.invite_txt);
        signIn_BTN = view.findViewById(R.id.signIn_BTN);
        no_wifi_img = view.findViewById(R.id.no_wifi_img);
        no_wifi_txt = view.findViewById(R.id.no_wifi_txt);

        layoutManager = new LinearLayoutManager(getContext());
        // The query below returns scores in ascending order; reverse layout with stack-from-end
        // shows the list flipped, so the highest score appears first at the top.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        recyclerView_rank.setLayoutManager(layoutManager);

        mAuth = FirebaseAuth.getInstance();
        fUser = FirebaseAuth.getInstance().getCurrentUser();
        if (fUser != null){
            // The list is loaded only when ProjectUtils reports a full network connection;
            // otherwise the no-connection views replace it and no adapter is created.
            if (ProjectUtils.isNetworkFullConnected(getContext())) {
                currentUserID = FirebaseAuth.getInstance().getCurrentUser().getUid();
                invite_txt.setVisibility(View.GONE);
                signIn_BTN.setVisibility(View.GONE);
                no_wifi_img.setVisibility(View.GONE);
                no_wifi_txt.setVisibility(View.GONE);
                recyclerView_rank.setVisibility(View.VISIBLE);
                LoadData();
            }else {
                currentUserID = FirebaseAuth.getInstance().getCurrentUser().getUid();
                invite_txt.setVisibility(View.GONE);
                signIn_BTN.setVisibility(View.GONE);
                recyclerView_rank.setVisibility(View.GONE);
                no_wifi_img.setVisibility(View.VISIBLE);
                no_wifi_txt.setVisibility(View.VISIBLE);
            }
        }else {
            invite_txt.setVisibility(View.VISIBLE);
            signIn_BTN.setVisibility(View.VISIBLE);
            recyclerView_rank.setVisibility(View.GONE);
            no_wifi_img.setVisibility(View.GONE);
            no_wifi_txt.setVisibility(View.GONE);
        }

        setHasOptionsMenu(true);


        signIn_BTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendUserTo_LoginActivityByEmail();
            }
        });

        ((MainActivity) requireActivity()).restoreNavigationIcon();

        return view;
    }

    private void LoadData() {
        // orderByChild plus limitToLast(100) keeps the 100 profiles with the largest "score"
        // values, ordered from low to high.
        Query topScoresQuery = RankRef.orderByChild("score").limitToLast(100);

        FirebaseRecyclerOptions<Profile> options = new FirebaseRecyclerOptions.Builder<Profile>()
                .setQuery(topScoresQuery, Profile.class)
                .build();
        adapter = new FirebaseRecyclerAdapter<Profile, RankViewHolder>(options) {
            @Override
            protected void onBindViewHolder(@NonNull final RankViewHolder holder, final int position, @NonNull final Profile model) {
                getRef(position).getKey();
                // position counts from the lowest of the loaded scores, because the query delivers
                // them in ascending order.
                holder.setDetails(getActivity().getApplicationContext(), position,
                        model.getPhotoUrl(), model.getUsername(), model.getScore(),
                        model.getRank(), model.getNationalty(), // pass nationality here
                        model.getUniversity(), model.getUserstatus());
            }

            @NonNull
            @Override
            public RankViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view;
                // The row layout is chosen once per created holder, from the locale's direction at
                // that moment.
                if (isRTL()) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rank_rtl, parent, false);
                } else {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rank, parent, false);
                }
                return new RankViewHolder(view);
            }
        };
        recyclerView_rank.setAdapter(adapter);
        // Rows are filled only after startListening; onDestroyView stops it.
        adapter.startListening();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check covers the offline and signed-out states, where LoadData never ran and no
        // adapter exists.
        if (adapter != null) adapter.stopListening();
    }

    /**
     * Unlike the profile screen's helpers, this adds no task flags and does not finish the host,
     * so pressing back returns to the ranking screen.
     */
    private void SendUserTo_LoginActivityByEmail() {
        Intent loginIntent = new Intent(getContext(), LoginActivityByEmail.class);
        startActivity(loginIntent);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater menuInflater) {
        // Clear the existing menu items
        menu.clear();

        // Inflate the shared counter menu
        menuInflater.inflate(R.menu.counter_menu, menu);
        ((MainActivity) requireActivity()).restoreNavigationIcon();
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        // Hide all action bar buttons in the list
        MenuItem athkarTitle = menu.findItem(R.id.menu_athkar_title);
        MenuItem edit = menu.findItem(R.id.menu_edit);
        MenuItem delete = menu.findItem(R.id.menu_delete);
        MenuItem settings = menu.findItem(R.id.menu_settings);
        MenuItem reset = menu.findItem(R.id.menu_reset);
        MenuItem appWidget = menu.findItem(R.id.menu_app_widget);
        MenuItem theme = menu.findItem(R.id.menu_Change_theme);


        athkarTitle.setVisible(false);
        edit.setVisible(false);
        delete.setVisible(false);
        settings.setVisible(false);
        reset.setVisible(false);
        appWidget.setVisible(false);
        theme.setVisible(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Update the action bar when the fragment is resumed
        requireActivity().invalidateOptionsMenu();
    }

    // Method to check for RTL layout direction
    private boolean isRTL() {
        // True when the default locale writes right to left, for example Arabic, which selects
        // item_rank_rtl for the rows.
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

}
