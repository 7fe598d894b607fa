/*
 * Shows a non-cancelable list dialog of strings and reports the tapped row to a bound
 * OnSpinerItemClick listener. The caller builds it with the list and an optional header view,
 * binds the listener, then calls showSpinerDialog. That method inflates the layout, builds the
 * inner MyAdapterRadio over the same list, and wires the close and item handlers. Because the
 * adapter holds the caller's list itself, updateCategoryString can edit an entry in place and
 * refresh the open list.
 */
package com.lorbetix.prayercounter.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorbetix.prayercounter.Interface.OnSpinerItemClick;
import com.lorbetix.prayercounter.R;

import java.util.ArrayList;

public class SpinnerDialogYear {

    Activity context;
    String dialogTitle,  closeTitle = "Close";
    /**
     * Optional view that holds R.id.imageView_arrow; when it is non-null, closing the dialog
     * resets that arrow's rotation.
     */
    View includedLayout;
    OnSpinerItemClick onSpinerItemClick;
    ArrayList<String> items;
    AlertDialog alertDialog;
    int style;
    ListView listView;
    MyAdapterRadio myAdapterRadio;
    /**
     * Index of the last tapped row, set in the item click handler.
     */
    int pos;

    /**
     * Constructor
     *
     * @param context
     * @param items
     * @param dialogTitle
     * @param includedLayout
     */

    public SpinnerDialogYear(Activity context, ArrayList<String> items, String dialogTitle, View includedLayout) {

        // The list is kept by reference, so later edits by the caller or by updateCategoryString
        // show up in the adapter.
        this.items = items;
        this.context = context;
        this.dialogTitle = dialogTitle;
        this.includedLayout = includedLayout;
    }

    public void bindOnSpinerListener(OnSpinerItemClick onSpinerItemClick) {
        this.onSpinerItemClick = onSpinerItemClick;
    }

    /**
     * Builds a fresh dialog and adapter on every call, replacing the previous alertDialog and
     * myAdapterRadio references.
     */
    public void showSpinerDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View v = context.getLayoutInflater().inflate(R.layout.dialog_layout_radio, null);


        TextView close = v.findViewById(R.id.close);
        TextView title = v.findViewById(R.id.spinerTitle);

        title.setText(dialogTitle);

        listView = v.findViewById(R.id.list);

        myAdapterRadio = new MyAdapterRadio(context, items);

        listView.setAdapter(myAdapterRadio);
        builder.setView(v);
        alertDialog = builder.create();
        alertDialog.getWindow().getAttributes().windowAnimations = style;
        // With cancel disabled, back presses and outside touches do not close the dialog; only the
        // close label or a row tap dismisses it.
        alertDialog.setCancelable(false);

        if (includedLayout != null){
        // Looked up once here and captured by the close listener below.
        ImageView imageArrow = this.includedLayout.findViewById(R.id.imageView_arrow);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    imageArrow.setRotation(0); //Returns the arrow to our original pos
                    alertDialog.dismiss();
                }
            });

        }else {
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
               }
         });
        }

        // The listener must be bound through bindOnSpinerListener before a row is tapped, since it
        // is invoked directly. It receives the row's displayed text, the list entry at that index
        // and the index itself; for example, tapping the third row passes position 2.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> view, View itemClicked, int position, long id) {
                TextView textView = itemClicked.findViewById(R.id.text1);

                pos = position;

                String text = items.get(pos);
                onSpinerItemClick.onClick(textView.getText().toString(), text, pos);
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Returns false until showSpinerDialog has run once, then reports whether the most recently
     * built dialog is on screen.
     */
    public boolean ISshownSpinerDialog() {
        if (alertDialog != null){
            return alertDialog.isShowing();
        }
        return false;
    }

    /**
     * Out-of-range positions are ignored; for example, with 3 items, position 3 or -1 changes
     * nothing. showSpinerDialog must have run first, because the adapter this refreshes is created
     * there.
     */
    public void updateCategoryString(int position, String newCategory) {
        if (position >= 0 && position < items.size()) {
            items.set(position, newCategory);
            myAdapterRadio.notifyDataSetChanged(); // تحديث الـ Adapter
        }
    }

    /**
     * Adapter that shows each string in a spinner_view_radio row, with the list index serving as
     * the item id.
     */
    public class MyAdapterRadio extends BaseAdapter {

        LayoutInflater inflater;
        ArrayList<String> arrayList;
        ArrayList<Integer> imageDrawables;


        public MyAdapterRadio(Context context, ArrayList<String> arrayList) {

            this.arrayList = arrayList;

            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return arrayList.size();
        }

        @Override
        public Object getItem(int i) {
            return arrayList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;

            // A row is inflated only when no recycled view is offered; the ViewHolder stored as
            // the tag spares repeat findViewById calls when a view is reused.
            if (convertView == null) {

                holder = new ViewHolder();

                convertView = inflater.inflate(R.layout.spinner_view_radio, parent, false); //Inflate the view

                holder.text1 = convertView.findViewById(R.id.text1);
                holder.radioBtn = convertView.findViewById(R.id.radioBtn);
                convertView.setTag(holder);

            } else {

                holder = (ViewHolder) convertView.getTag();
            }

            holder.text1.setText(arrayList.get(position)); //Get the item at the position and return that view.

            return convertView;
        }

        public class ViewHolder {
            public TextView text1;
            public ImageView itemImage;
            public RadioButton radioBtn;

        }
    }
}
