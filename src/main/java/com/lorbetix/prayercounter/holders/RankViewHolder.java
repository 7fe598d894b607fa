/*
 * Renders one leaderboard row in a RecyclerView. The constructor looks up the row's views once;
 * setDetails then fills them on every bind, taking the rank from the row's place in the adapter,
 * styling the first three places apart from the rest, shortening the score with suffixCount and
 * splitting it into a number and a word, loading the avatar with Glide, and configuring the
 * country picker. Clicks go through onClick to the listener given to setItemClickListner.
 * suffixCount is static and is also called by main for sample output.
 */
package com.lorbetix.prayercounter.holders;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.firebase.database.DatabaseReference;
import com.hbb20.CountryCodePicker;
import com.makeramen.roundedimageview.RoundedImageView;
import com.lorbetix.prayercounter.Interface.ItemClickListner;
import com.lorbetix.prayercounter.R;
import com.lorbetix.prayercounter.controllers.PrayerSession;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Locale;

/**
 * Binds one leaderboard row. The rank comes from the adapter position, not from the userRank
 * argument.
 */
public class RankViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public TextView name,  Rank, score,score_text,nationality,University;
    public RoundedImageView  avatar;
     public  CountryCodePicker picker;
    public ImageView nationality_img , crown,top_king,sponsor_image,edit;
    public ItemClickListner listner;
    public RelativeLayout recycler_view_rank_num;

    public static ImageButton AddCommentBtn;
    public TextView sponsor_Name;

    private static DatabaseReference WorkersLikeRef, likesRef, WorkersUserLikeRef,WorkersRef;


    public RankViewHolder(@NonNull View itemView) {
        super(itemView);

        name = itemView.findViewById(R.id.tv_name);

        Rank = itemView.findViewById(R.id.Rank);
        score = itemView.findViewById(R.id.tv_score);
        nationality = itemView.findViewById(R.id.nationality);
        avatar = itemView.findViewById(R.id.iv_photo);
        nationality_img = itemView.findViewById(R.id.nationality_img);
        University = itemView.findViewById(R.id.university);
        top_king = itemView.findViewById(R.id.top_king);
        crown = itemView.findViewById(R.id.crown);
        score_text = itemView.findViewById(R.id.score_text);
        picker = itemView.findViewById(R.id.ccp_);


        // Tinted with the session colour at the end of setDetails.
        recycler_view_rank_num = itemView.findViewById(R.id.recycler_view_rank_num);



    }

    /**
     * userStatus must not be null. userNationality may be null, but if present it must be an integer
     * phone code.
     */
    public void setDetails(Context ctx, int Pos, String userPhoto,String userName,long userScore,String userRank,String userNationality,String userUniversity,String userStatus){

        // A blocked user's name is hidden. Any other status, including unknown values, shows
        // userName.
        if(userStatus.equals("Blocked")){
            name.setText("Anonymous");
        }else if (userStatus.equals("Accessed")){
            name.setText(userName); }else{
            name.setText(userName);

        }

        ///---Rank------///
        int position =getBindingAdapter().getItemCount()-getAdapterPosition();

        // Rank counts down from the end of the list. For example, with 100 rows loaded, adapter
        // position 99 shows 1 and position 0 shows 100.
        String sRank = String.valueOf(position);
        Rank.setText(sRank);





        // Used only for the first-place avatar border.
        int   yellow =ContextCompat.getColor(ctx, R.color.Gold);


        // A recycled row may still have the grey look of rank 4 and above; the top three start
        // from the layout's: no score shadow, the name's text colour, the top image shown.
        score.setShadowLayer(0, 0, 0, 0);
        score_text.setTextColor(name.getTextColors());
        top_king.setVisibility(View.VISIBLE);

        //give diffrent color for top 3 players
        if(position == 1){

            // Places 1 to 3 each set a gold score, rank text size 22 in bold and a visible crown;
            // they differ only in border colour and crown image.
            int   gold =ContextCompat.getColor(ctx, R.color.Gold);
            score.setTextColor(gold);

            Rank.setTextSize(22);
            Rank.setTypeface(Rank.getTypeface(), Typeface.BOLD);

               avatar.setBorderColor(yellow);
            crown.setVisibility(View.VISIBLE);

            // The crown image is replaced on every bind, so a recycled row never keeps another
            // place's crown.
            Drawable drawable = ctx.getResources().getDrawable(R.drawable.ic_crown2);

            crown.setImageDrawable(drawable);




        } else if(position == 2){







            int   gold =ContextCompat.getColor(ctx, R.color.Gold);
            score.setTextColor(gold);

            Rank.setTextSize(22);
            Rank.setTypeface(Rank.getTypeface(), Typeface.BOLD);

            int   light_silver =ContextCompat.getColor(ctx, R.color.crown_two_border);
            avatar.setBorderColor(light_silver);


            crown.setVisibility(View.VISIBLE);

            Drawable drawable = ctx.getResources().getDrawable(R.drawable.crown_two);

            crown.setImageDrawable(drawable);
        }else if(position == 3){


            int   gold =ContextCompat.getColor(ctx, R.color.Gold);
            score.setTextColor(gold);

            Rank.setTextSize(22);
            Rank.setTypeface(Rank.getTypeface(), Typeface.BOLD);




            int   light_bronze =ContextCompat.getColor(ctx, R.color.crown_three_border);


            avatar.setBorderColor(light_bronze);


            crown.setVisibility(View.VISIBLE);

            Drawable drawable = ctx.getResources().getDrawable(R.drawable.crown_three);

            crown.setImageDrawable(drawable);

        }else if(position != 1&& position != 2&& position != 3) {

            // Every place after the third, and any other value of position, gets the grey look:
            // grey score with a matching glow, grey suffix, top image and crown hidden, rank size
            // 15 normal. Each branch sets size and typeface both ways, so a recycled row loses the
            // bold of a top place.
            int   grey =ContextCompat.getColor(ctx, R.color.grey_active);
            score.setTextColor(grey);
            score.setShadowLayer(5,0,0,grey);

            score_text.setTextColor(grey);

            top_king.setVisibility(View.GONE);
            crown.setVisibility(View.GONE);

            Rank.setTextSize(15);
            Rank.setTypeface(Rank.getTypeface(), Typeface.NORMAL);


            int norm =ContextCompat.getColor(ctx, R.color.norm);
            avatar.setBorderColor(norm);


        }






        // userScore is a long, so suffixCount always sees a whole number; for example 5300 becomes
        // "5.3 Thousand".
        String shortScore = suffixCount(new BigDecimal(userScore));



        // The sign is removed before splitting so it ends up on the number, not the suffix: -5300
        // gives "-5.3 Thousand", then number "-5.3" and suffix "Thousand".
        boolean isNegative = shortScore.startsWith("-");

        if (isNegative) {
            shortScore = shortScore.substring(1);
        }

        shortScore = shortScore.trim();

        // split the formatted amount into the number and its suffix word
        String[] scoreParts = shortScore.split("\\s+", 2);

        // The \\s+ pattern with limit 2 keeps the whole suffix as one piece and treats the double
        // space before an Arabic suffix as a single gap. A score under 1000 has no space, so the
        // suffix is empty.
        String  number = scoreParts[0];
        String  suffix =  scoreParts.length > 1 ? scoreParts[1]:"";
        if (isNegative) {
            number = "-"+ number;

        }
        score.setText(number);

        score_text.setText(suffix);



        ///---Avatar-----///
        final ProgressBar progressBar = itemView.findViewById(R.id.ProgressBar);
        // The spinner is shown on every bind and hidden by whichever Glide callback runs, on
        // success or failure.
        progressBar.setVisibility(View.VISIBLE);


        // Both callbacks return false, so Glide still places the result into avatar itself; the
        // listener only hides the spinner. centerCrop scales the photo to fill the avatar.
        Glide.with(ctx).load(userPhoto).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                return false;
            }
        }).centerCrop() .into(avatar);

        ///---Nationality------///
       if(userNationality != null){
        // Integer.parseInt throws NumberFormatException for a non-numeric code, and that exception
        // leaves setDetails.
        picker.setCountryForPhoneCode(Integer.parseInt(userNationality));
           picker.setDefaultCountryUsingNameCode("EG");
           picker.setExcludedCountries("IL");
           picker.setExcludedCountries("il");
       }


        // These picker options apply on every bind whether or not a nationality was given: not
        // clickable, no phone or name code, no arrow, full country name, text size 30 and flag
        // size 36.
        picker.setCcpClickable(false);
        picker.setExcludedCountries("IL");
        picker.setExcludedCountries("il");
        picker.setCcpDialogShowPhoneCode(false);
        picker.setDialogKeyboardAutoPopup(false);
    picker.showFullName(true);
            picker.showArrow(false);

       picker.showNameCode(false);
       picker.setShowPhoneCode(false);
        picker.setTextSize(30);
        picker.setFlagSize(36);
        picker.showFullName(true);

        // A new PrayerSession is created on each bind to read the chosen colour. Setting it as the
        // avatar border here replaces the border colour picked by the rank branches above, so this
        // colour is the one that shows.
        int color = new PrayerSession(ctx).getSelectedColor();
        recycler_view_rank_num.setBackgroundColor(color);
        avatar .setBorderColor(color);


    }


    public void setItemClickListner(ItemClickListner listner) {
        this.listner = listner;
    }

    @Override
    public void onClick(View v) {
        // Passes the view and the row's current adapter position, with false as the third
        // argument; listner must be set first, or this throws NullPointerException.
        listner.onClick(v, getAdapterPosition(), false);

    }


    /**
     * Index i names the group for 10^(3i); suffixCount never uses index 0, because values in that
     * group are printed without a suffix.
     */
    private static final String[] SUFFIXES = new String[]{"", "Thousand", "Million", "Billion", "Trillion", "Quadrillion", "Quintillion", "Sextillion", "Septillion"};

    /**
     * Must keep the same order and length as SUFFIXES, since the index is capped by
     * SUFFIXES.length. Each non-empty entry starts with a space, so together with the space
     * suffixCount adds, two spaces come before the word.
     */
    private static final String[] SUFFIXES_AR = new String[]{"", " ألف", " مليون", " مليار", " تريليون", " كوادريليون", " كوينتليون", " سكستيليون", " سبتيليون"};

    public static String suffixCount(Number value) {
        // The suffix language follows the device's default locale at call time, not the Context
        // passed to setDetails.
        boolean isArabic = Locale.getDefault().getLanguage().equals("ar");

        BigDecimal numValue = new BigDecimal(value.toString());
        // Zero returns early because log10(0) is negative infinity. A negative value recurses on
        // its absolute value and gets a minus sign in front.
        if (numValue.compareTo(BigDecimal.ZERO) == 0) return "0";
        if (numValue.compareTo(BigDecimal.ZERO) < 0) return "-" + suffixCount(numValue.abs());

        // groupIndex is the number of whole thousand-groups: 2500000 has log10 about 6.4, which
        // floors to 6, giving index 2, Million. The index is capped at 8, so 10^30 prints as
        // "1000000.0 Septillion".
        int groupIndex = Math.min((int) Math.floor(Math.log10(numValue.doubleValue())) / 3, SUFFIXES.length - 1);
        if (groupIndex > 0) {
            // Dividing rounds half up to one decimal, which can carry past the group: 999999 gives
            // "1000.0 Thousand" rather than "1.0 Million".
            numValue = numValue.divide(BigDecimal.valueOf(Math.pow(10, groupIndex * 3)), 1, BigDecimal.ROUND_HALF_UP);
            String amount = new DecimalFormat("#0.0").format(numValue);
            return amount + " " + (!isArabic ? SUFFIXES[groupIndex] : SUFFIXES_AR[groupIndex]);
        }
        // Values below 1000 land here and print with no suffix and no decimals; for example 950
        // prints "950".
        return new DecimalFormat("#,##0").format(numValue);
    }


    /**
     * Prints sample results; in a non-Arabic locale these are 5.3 Thousand, 2.5 Million, 1.0
     * Billion, 1.0 Quadrillion and 1.0 Quintillion.
     */
    public static void main(String[] args) {

        System.out.println(suffixCount(5300));
        System.out.println(suffixCount(2500000));
        System.out.println(suffixCount(1000000000L));
        System.out.println(suffixCount(new BigDecimal("1E15")));
        System.out.println(suffixCount(new BigDecimal("1E18")));
    }

}
