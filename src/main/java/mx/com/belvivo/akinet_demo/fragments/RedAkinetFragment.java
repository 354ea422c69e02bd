/*
 * Shows a fixed grid of 39 images. onCreateView inflates the layout, builds one ItemRedAkinet for
 * each drawable from red_1 to red_39 in that order, and binds the list to the GridView through an
 * ItemRedAkinetAdapter. The fragment makes no network call and keeps no fields, so the list is
 * rebuilt each time the view is created. Its options menu comes from menu_vacio.
 */
package mx.com.belvivo.akinet_demo.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

import mx.com.belvivo.akinet_demo.R;
import mx.com.belvivo.akinet_demo.adapters.ItemRedAkinetAdapter;
import mx.com.belvivo.akinet_demo.items.ItemRedAkinet;

public class RedAkinetFragment extends BaseFragment {
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without the container as parent; the view is returned to the framework at the
		// end of this method.
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_red_akinet, null);
        GridView gridview = (GridView) v.findViewById(R.id.f_red_akinet_gv_cadenas);
        // The order of the adds is the order of the grid cells, so inserting or removing a
        // drawable shifts every later cell.
        List<ItemRedAkinet> items = new ArrayList<ItemRedAkinet>();
        items.add(new ItemRedAkinet(R.drawable.red_1));
        items.add(new ItemRedAkinet(R.drawable.red_2));
        items.add(new ItemRedAkinet(R.drawable.red_3));
        items.add(new ItemRedAkinet(R.drawable.red_4));
        items.add(new ItemRedAkinet(R.drawable.red_5));
        items.add(new ItemRedAkinet(R.drawable.red_6));
        items.add(new ItemRedAkinet(R.drawable.red_7));
        items.add(new ItemRedAkinet(R.drawable.red_8));
        items.add(new ItemRedAkinet(R.drawable.red_9));
        items.add(new ItemRedAkinet(R.drawable.red_10));
        items.add(new ItemRedAkinet(R.drawable.red_11));
        items.add(new ItemRedAkinet(R.drawable.red_12));
        items.add(new ItemRedAkinet(R.drawable.red_13));
        items.add(new ItemRedAkinet(R.drawable.red_14));
        items.add(new ItemRedAkinet(R.drawable.red_15));
        items.add(new ItemRedAkinet(R.drawable.red_16));
        items.add(new ItemRedAkinet(R.drawable.red_17));
        items.add(new ItemRedAkinet(R.drawable.red_18));
        items.add(new ItemRedAkinet(R.drawable.red_19));
        items.add(new ItemRedAkinet(R.drawable.red_20));
        items.add(new ItemRedAkinet(R.drawable.red_21));
        items.add(new ItemRedAkinet(R.drawable.red_22));
        items.add(new ItemRedAkinet(R.drawable.red_23));
        items.add(new ItemRedAkinet(R.drawable.red_24));
        items.add(new ItemRedAkinet(R.drawable.red_25));
        items.add(new ItemRedAkinet(R.drawable.red_26));
        items.add(new ItemRedAkinet(R.drawable.red_27));
        items.add(new ItemRedAkinet(R.drawable.red_28));
        items.add(new ItemRedAkinet(R.drawable.red_29));
        items.add(new ItemRedAkinet(R.drawable.red_30));
        items.add(new ItemRedAkinet(R.drawable.red_31));
        items.add(new ItemRedAkinet(R.drawable.red_32));
        items.add(new ItemRedAkinet(R.drawable.red_33));
        items.add(new ItemRedAkinet(R.drawable.red_34));
        items.add(new ItemRedAkinet(R.drawable.red_35));
        items.add(new ItemRedAkinet(R.drawable.red_36));
        items.add(new ItemRedAkinet(R.drawable.red_37));
        items.add(new ItemRedAkinet(R.drawable.red_38));
        items.add(new ItemRedAkinet(R.drawable.red_39));

        // The adapter gets the finished list; later changes to items would not be reported to it,
        // since none are made after this point.
        gridview.setAdapter(new ItemRedAkinetAdapter(getActivity(), items));
        // Lets this fragment's onCreateOptionsMenu run so that it adds menu_vacio.
        setHasOptionsMenu(true);
        setMenuVisibility(true);
        return v;
	}

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates menu_vacio; onOptionsItemSelected is not overridden here.
        inflater.inflate(R.menu.menu_vacio, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }
}
