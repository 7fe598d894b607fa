/*
 * Feeds a RecyclerView of athkar rows from a list of Athkar_Items, showing each item's first text
 * with a button that copies that text to the clipboard. The constructor keeps a snapshot copy of
 * the items for searching, while the list passed in is the one displayed. getFilter hands out one
 * Filter that matches a query against both text fields of the snapshot and refills the displayed
 * list. After that, getItemCount and onBindViewHolder see only the matches until the next filter
 * pass.
 */
package com.lorbetix.prayercounter.Adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbetix.prayercounter.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows athkarList and searches athkarListFull; a filter pass replaces the contents of
 * athkarList in place, never the reference.
 */
public class AthkarAdapter extends RecyclerView.Adapter<AthkarAdapter.ExampleViewHolder> implements Filterable {

    private Context context;
    private ArrayList<Athkar_Items> athkarList;
    public TextView mTextViewar;
    public TextView mTextView;
    public CardView cardView;


    private ArrayList<Athkar_Items> athkarListFull;

    TextToSpeech tts;
    ImageButton voiceButton;

    private SeekBar mSeekBarPitch;
    private SeekBar mSeekBarSpeed;




    /**
     * Holds one row's views, looked up once when the row is inflated; it also stores the row's
     * card into the adapter's shared cardView field, so that field ends up holding whichever row
     * was created last.
     */
    public class ExampleViewHolder extends RecyclerView.ViewHolder {

        Context context;

        public TextView mTextView;
        public ImageView img_keyVocabs;

        ImageButton copyButton;
        ImageView fav_btn;


        TextToSpeech tts;





        public ExampleViewHolder(@NonNull View itemView) {
            super(itemView);

            cardView = itemView.findViewById(R.id.Card_athkar);
            mTextView = itemView.findViewById(R.id.wTitletv);
            copyButton = itemView.findViewById(R.id.copy);
            fav_btn = itemView.findViewById(R.id.fav_btn);


        }
    }

    /**
     * The list passed in is displayed and later cleared and refilled by the filter, so the
     * caller's own list changes with each search; athkarListFull is a copy taken here, so items
     * added to the caller's list afterwards are never searched.
     */
    public AthkarAdapter(ArrayList<Athkar_Items> athkarList){
        this.athkarList = athkarList;
        athkarListFull=new ArrayList<>(athkarList);
    }



    @NonNull
    @Override
    public ExampleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_athkar, parent, false);
        return new ExampleViewHolder(v);
    }



    @Override
    public void onBindViewHolder(@NonNull ExampleViewHolder holder, int position) {


      // position indexes the filtered list, since athkarList is what the filter refills.
      Athkar_Items currentItem = athkarList.get(position);
      holder.mTextView.setText(currentItem.getMtext1());




        // A fresh listener is set on every bind because holders are reused for other positions; it
        // reads the text view at click time, so it copies whatever item the row currently shows.
        holder.copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ClipboardManager clipboardManager = (ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("label",holder.mTextView.getText().toString());
                clipboardManager.setPrimaryClip(clipData);
                Toast.makeText(v.getContext(), "تم النسخ للحافظه", Toast.LENGTH_SHORT).show();

            }
        });

    }



    @Override
    public int getItemCount() {

        // Counts the displayed list, so after a search this is the number of matches, e.g. 3 when
        // 3 of 40 items match.
        return athkarList.size();
    }

    @Override
    public Filter getFilter() {
        return athkarFilter;
    }

    /**
     * Filter runs performFiltering on a worker thread and publishResults on the UI thread. Only
     * athkarListFull is read off the UI thread.
     */
    private Filter athkarFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            List<Athkar_Items> filteredList = new ArrayList<>();

            // A null or empty query restores every item from the snapshot.
            if (constraint == null || constraint.length() == 0) {
                filteredList.addAll(athkarListFull);
            } else {
                // The query is lower-cased and trimmed only after the emptiness check, so a query
                // of only spaces becomes "" here and, since every string contains "", every item
                // matches.
                String filterPattern = constraint.toString().toLowerCase().trim();

                for (Athkar_Items item : athkarListFull) {
                    // Each item is tested against both texts; the else-if adds an item once even
                    // when both match, e.g. query "dua" against mtext1 "Morning Dua" adds it on
                    // the first test and skips the second.
                    if (item.getMtext1().toLowerCase().contains(filterPattern)){
                        filteredList.add(item);
                    } else if (item.getMtextar().toLowerCase().contains(filterPattern)){
                        filteredList.add(item);
                    }
                }
            }

            FilterResults filterResults = new FilterResults();
            filterResults.values = filteredList;


            return filterResults;


        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

                athkarList.clear();
                athkarList.addAll((List) results.values);
                // notifyDataSetChanged makes every visible row rebind, as the refill gives no
                // per-row change information.
                notifyDataSetChanged();

        }
    };
}
