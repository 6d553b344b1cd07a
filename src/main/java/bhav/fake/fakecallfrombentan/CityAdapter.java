package bhav.fake.fakecallfrombentan;

import android.content.Context;
import android.content.res.Resources;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Lists the delay labels of the spinner, each in a custom_spinner_items row, closed and in the
 * drop-down. The row's root is a LinearLayout whose first child is the label's TextView.
 */
public class CityAdapter extends ArrayAdapter<String> {

    public CityAdapter(Context context, int resource, ArrayList<String> items, Resources res) {
        super(context, resource, android.R.id.text1, items);
    }
}
