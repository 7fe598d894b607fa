/*
 * Displays a fixed list of eighteen Arabic text entries in a vertically scrolling list. onCreate
 * builds the entries as Athkar_Items objects, hands the whole list to an AthkarAdapter and
 * attaches that adapter to the RecyclerView in the fragment_athkar layout. The action bar's up
 * arrow is enabled, and onOptionsItemSelected closes the activity when that arrow is tapped.
 * Nothing is loaded or saved elsewhere: the list is rebuilt from the literals below each time
 * onCreate runs.
 */
package com.lorbetix.prayercounter.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbetix.prayercounter.Adapter.AthkarAdapter;
import com.lorbetix.prayercounter.Adapter.Athkar_Items;
import com.lorbetix.prayercounter.R;

import java.util.ArrayList;

public class Athkar_Activity extends AppCompatActivity {
    /**
     * Holds the LinearLayoutManager that arranges the list rows; it is created in onCreate and
     * given to mRecyclerview.
     */
    private RecyclerView.LayoutManager mlayoutManager;
    private RecyclerView mRecyclerview;
    /**
     * Holds the adapter built from the local entry list; only onCreate assigns it.
     */
    private AthkarAdapter mAdapter;


    private RecyclerView.LayoutManager ExtralayoutManager;
    private RecyclerView ExtraRecyclerview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view has to be set before the findViewById call further down, because that
        // lookup only searches the inflated fragment_athkar layout.
        setContentView(R.layout.fragment_athkar);

        // Shows the up arrow in the action bar. A tap on it is delivered to onOptionsItemSelected
        // with the id android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //........................................Recycler View Stuff..............................................

        ArrayList<Athkar_Items> athkarItems = new ArrayList<>();


        // Each entry takes a text, an empty second string and an integer. The integers run from 1
        // to 18 in the order the entries are added, so an entry appended after the last one would
        // take 19.
        athkarItems.add(new Athkar_Items("عن أبي هريرة رضي الله عنه عن النبي صلى الله عليه وسلم قال: (مَن قال: سبحان الله وبحمده، في يوم مائة مرة، حُطَّت خطاياه وإن كانت مثل زبد البحر)؛ رواه البخاري.\n", "",1 ));
        athkarItems.add(new Athkar_Items("عن أبي هريرة رضي الله عنه قال: قال رسول الله صلى الله عليه وسلم: (مَن سبَّح الله في دبر كل صلاة ثلاثًا وثلاثين، وحمد الله ثلاثًا وثلاثين، وكبَّر الله ثلاثًا وثلاثين، فتلك تسعة وتسعون، وقال تمام المائة: لا إله إلا الله وحده لا شريك له، لهُ الملكُ، وله الحمدُ، وهو على كل شيء قدير - غُفرت خطاياه وإن كانت مثل زبد البحْر)؛ رواه مسلم.\n", "",2 ));
        athkarItems.add(new Athkar_Items("مرَّ النبي صلى الله عليه وسلم بأبي هريرة رضي الله عنه وهو يغرس غرسًا فقال: (يا أبا هريرة، ما الذي تَغرسُ؟) قلتُ: غراسًا لي، قال: (ألا أدلُّك على غراس خير لك من هذا؟) قال: بلى يا رسول الله، قال: (قل: سبحان الله، والحمد لله، ولا إله إلا الله، والله أكبر، يُغرَس لك بكل واحدة شجرة في الجنة)؛ رواه ابن ماجه وصحَّحه الألباني.\n", "",3 ));
        athkarItems.add(new Athkar_Items("عن أم المؤمنين جويرية بنت الحارث رضي الله عنها أنَّ النبي صلى الله عليه وسلم خرَج من عندها بكرةً حين صلَّى الصبح، وهي في مسجدها، ثمَّ رجع بعد أن أضحى، وهي جالسة، فقال: (ما زلت على الحال التي فارقتك عليها؟) قالت: نعم، قال النبي صلى الله عليه وسلم: (لقد قلتُ بعدك أربع كلمات، ثلاث مرات، لو وُزنَتْ بما قلتِ منذ اليوم لوزنتهنَّ: سبحان الله وبحمده، عدد خلقِه، ورضا نفسه، وزنة عرشه، ومداد كلماته)؛ رواه مسلم.\n", "",4 ));
        athkarItems.add(new Athkar_Items("عن أبي هريرة رضي الله عنه قال: قال رسول الله صلى الله عليه وسلم: (كلمتان خفيفَتان على اللسان، ثقيلَتان في الميزان، حبيبَتان إلى الرحمن: سُبحان الله وبحمده، سبحان الله العظيم)؛ متفق عليه.\n", "",5 ));
        athkarItems.add(new Athkar_Items("\u00a0عن أبي ذرٍّ الغفاريِّ رضي الله عنه قال: كنتُ أمشي خلف النبي صلى الله عليه وسلم فقال: (يا أبا ذرٍّ، ألا أدلُّك على كنز من كنوز الجنة؟) قلت: بلى يا رسول الله، فقال: (لا حول ولا قوة إلا بالله)؛ رواه ابن حبان في صحيحه.\n", "",6 ));


        athkarItems.add(new Athkar_Items("عن أبي هريرة رضي الله عنه، أن رسول الله صلى الله عليه وسلم، قال: (مَن قال: لا إله إلا الله، وحده لا شريك له، له الملك وله الحمد، وهو على كل شيء قدير، في يوم مائة مرة - كانت له عدل عشر رقاب، وكتبت له مائة حسنة، ومحيَت عنه مائة سيئة، وكانت له حرزًا من الشيطان يومه ذلك حتى يمسي، ولم يأتِ أحد بأفضل مما جاء به، إلا أحد عمل أكثَرَ مِن ذلك)؛ متفق عليه.\n", "",7 ));
        athkarItems.add(new Athkar_Items("عن عمرو بن ميمون رضي الله عنه قال: قال رسول الله صلى الله عليه وسلم: (مَن قال: لا إله إلا الله وحده لا شريك له، له الملك وله الحمد وهو على كل شيء قدير - عشر مرات - كان كمَن أعتق أربعة أنفُسٍ مِن ولد إسماعيل)؛ رواه مسلم.\n", "",8 ));
        athkarItems.add(new Athkar_Items("عن شداد بن أوس رضي الله عنه قال: قال رسول الله صلى الله عليه وسلم: (سيِّد الاستغفار أن تقول: (اللهمَّ أنت ربي، لا إله إلا أنت، خلقتَني وأنا عبدُك، وأنا على عهدك ووعدك ما استطعتُ، أعوذ بك من شرِّ ما صنعتُ، أبوء لك بنعمتك عليَّ، وأبوء لك بذنبي، فاغفر لي، فإنه لا يغفر الذنوب إلا أنت، قال: ومَن قالها من النهار موقنًا بها، فمات من يومه قبل أن يُمسي فهو مِن أهل الجنَّة، ومَن قالها من الليل وهو مُوقن بها، فماتَ قبْل أن يُصبح، فهو مِن أهل الجنَّة)؛ رواه البخاري.\n", "",9 ));
        athkarItems.add(new Athkar_Items("عن\u00a0عبادة بن الصامت رضي الله عنه أنَّ النبيَّ صلى الله عليه وسلم قال: (مَن تعارَّ مِن الليل[*]\u00a0فقال: لا إله إلا الله وحده لا شريك له، له الملك وله الحمد، وهو على كل شيء قدير، الحمد لله، وسبحان الله، ولا إله إلا الله، والله أكبر، ولا حول ولا قوة إلا بالله، ثم قال: اللهمَّ اغفر لي، أو دعا، استُجيب له، فإنْ توضَّأ وصلى قُبلت صلاته)؛ رواه البخاري.\n", "",10 ));
        // From this entry on, the texts no longer end with the trailing "\n" that the earlier
        // entries carry.
        athkarItems.add(new Athkar_Items("عن أبي هريرة قال: قال رسول الله صلى الله عليه وسلم: ( من سبح الله تعالى دبر كل صلاة ثلاثا وثلاثين، وحمد الله ثلاثا وثلاثين، وكبر الله ثلاثا وثلاثين، وقال تمام المائة: لا إله إلا الله وحده لا شريك له، له الملك وله الحمد وهو على كل شيء قدير. غفرت خطاياه وإن كانت مثل زبد البحر).", "",11 ));
        athkarItems.add(new Athkar_Items("عن أبي هريرة قال: قال رسول الله صلى الله عليه وسلم: (من قال إذا أصبح مائة مرة وإذا أمسى مائة مرة: سبحان الله وبحمده، غفرت ذنوبه وإن كانت أكثر من زبد البحر).", "",12 ));
        // This text starts with a plain leading space, which stays part of the string.
        athkarItems.add(new Athkar_Items(" عن عبد الله بن عمرو بن العاص قال: قال رسول الله صلى الله عليه وسلم: (ما على الأرض أحد يقول: لا إله إلا الله، والله أكبر، ولا حول ولا قوة إلا بالله العلي العظيم، إلا كفرت ذنوبه ولو كانت مثل زبد البحر)", "",13 ));
        athkarItems.add(new Athkar_Items("عن أبي هريرة قال: قال رسول الله صلى الله عليه وسلم: (من سبح الله دبر صلاة الغداة مائة تسبيحة، وهلل مائة تهليلة، وكبر مائة تكبيرة، غفرت ذنوبه ولو كانت مثل زبد البحر).", "",14 ));
        athkarItems.add(new Athkar_Items("وعنه عن النبي صلى الله عليه وسلم قال: ( من قال حين يأوي إلى فراشه: لا اله إلا الله وحده لا شريك له له الملك وله الحمد وهو على كل شيء قدير، لا حول ولا قوة إلا بالله، سبحان الله والحمد لله ولا اله إلا الله والله أكبر غفر الله ذنوبه أو خطاياه -شك مسعر- وان كان مثل زبد البحر.).", "",15 ));
        athkarItems.add(new Athkar_Items("عن معاذ بن جبل قال: سمعت رسول الله صلى الله عليه وسلم يقول: (من قال بعد الفجر ثلاث مرات، وبعد العصر ثلاث مرات: أستغفر الله العظيم الذي لا إله إلا هو الحي القيوم وأتوب إليه، كفرت خطاياه وإن كانت مثل زبد البحر).", "",16 ));
        // The "\n" here splits the text into two lines, with the second line inside the same
        // string.
        athkarItems.add(new Athkar_Items("عن عائشة رضي الله عنها عن النبي صلى الله عليه وسلم قال: (ما من عبد يقول عند رد الله روحه: لا إله إلا الله وحده لا شريك له، له الملك وله الحمد، وهو على كل شيء قدير، إلا غفر الله له ذنوبه ولو كانت مثل زبد البحر).\nرد الروح : الصحو من النوم. أخرجه ابن ماجه،", "",17 ));
        athkarItems.add(new Athkar_Items("عن أبي هريرة قال: قال رسول الله صلى الله عليه وسلم: (من قال: سبحان الله وبحمده، في كل يوم مائة مرة، حطت خطاياه، وإن كانت مثل زبد البحر).", "",18 ));


        // Returns the RecyclerView from the layout set above. If the id were missing from that
        // layout, this would yield null and the next call would throw.
        mRecyclerview = findViewById(R.id.Recyler_Key_words);
        // Declares that changes to the adapter's contents will not change the RecyclerView's own
        // size, so it can skip re-measuring itself. The list here is fixed, so that condition
        // holds.
        mRecyclerview.setHasFixedSize(true);

        mlayoutManager = new LinearLayoutManager(Athkar_Activity.this);
        // The adapter is constructed with the list built above. The RecyclerView gets both a
        // layout manager and this adapter in the next two lines, because it needs a layout manager
        // before it can position any rows.
        mAdapter = new AthkarAdapter(athkarItems);
        mRecyclerview.setLayoutManager(mlayoutManager);
        mRecyclerview.setAdapter(mAdapter);


    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        // Only the up arrow enabled in onCreate is handled here. finish() closes this activity,
        // and returning true marks the event as consumed.
        if(item.getItemId() == android.R.id.home)
        {
            finish();
            return true;
        }
        // Any other menu item is left to the default AppCompatActivity handling.
        return super.onOptionsItemSelected(item);
    }

}
