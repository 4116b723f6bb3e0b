/*
 * Binds Contacts entries to rows that show a name, a number and a selection checkbox, and keeps
 * each Contacts object's selected flag in step with its checkbox. getView reuses a recycled row
 * through the holder stored in its tag, or builds a new row through intial. Ticking or unticking a
 * box re-sorts, in place, the list the adapter was given and then redraws the rows, so the
 * caller's list order changes too.
 */
package com.torrovik.flyex.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.torrovik.Utils.Contacts;
import com.torrovik.flyex.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class  ContactAdapter extends ArrayAdapter<Contacts>
{
    /**
     * Holder for the row being bound. It is set by intial or taken from a recycled row's tag at
     * the start of each getView, so it only means something during that call.
     */
    private ViewHolder viewHolder = null;
    private LayoutInflater inflater;
    private Context context;
    private View rowView;
    private List<Contacts> contacts;

    public ContactAdapter(Context context, List<Contacts> contacts)
    {
        super(context, R.layout.contactitem, contacts);
        this.context = context;
        viewHolder = new ViewHolder();
        this.contacts = contacts;
    }

    public void intial()
    {
        inflater = (LayoutInflater)context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        viewHolder = new ViewHolder();
        // The row is inflated with no parent. The holder is stored as the row's tag so that a
        // recycled row can skip the findViewById lookups.
        rowView = inflater.inflate(R.layout.contactitem,null);
        viewHolder.textViewName = (TextView) rowView.findViewById(R.id.tVContItemName);
        viewHolder.textViewNumber = (TextView) rowView.findViewById(R.id.tVContItemNumber);
        viewHolder.checkBox = (CheckBox) rowView.findViewById(R.id.checkBoxContactSelect);
        rowView.setTag(viewHolder);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        rowView = convertView;
        if(rowView == null)
        {
            intial();
        }
        else
            viewHolder = (ViewHolder)convertView.getTag();

        viewHolder.textViewName.setText(contacts.get(position).getName());
        viewHolder.textViewNumber.setText(contacts.get(position).getNumber());

        boolean isCheck = contacts.get(position).isSelected();
        viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                contacts.get(position).setSelected(isChecked);
                // The list is sorted in two passes: first by name, then by selected flag with a
                // stable sort. Selected contacts end up first and each group stays alphabetical;
                // for example, B (ticked), A, C (ticked) becomes A, B, C and then B, C, A.
                Collections.sort(contacts, new Comparator<Contacts>() {
                    @Override
                    public int compare(Contacts lhs, Contacts rhs) {
                        return lhs.getName().compareTo(rhs.getName());
                    }
                });
                Collections.sort(contacts, new Comparator<Contacts>() {
                    @Override
                    public int compare(Contacts lhs, Contacts rhs) {
                        String lhsBo;
                        // A selected contact maps to "0" and an unselected one to "1", so
                        // comparing the strings puts selected contacts before unselected ones.
                        if(lhs.isSelected())
                            lhsBo="0";
                        else
                            lhsBo ="1";
                        return lhsBo.compareTo(rhs.isSelected()?"0":"1");
                    }
                });
                notifyDataSetChanged();
            }
        });
        // The listener is replaced before the state is set, so any change event raised here
        // reaches this row's listener and not one left over from the row's earlier position.
        viewHolder.checkBox.setChecked(isCheck);

        return rowView;
    }

    private class ViewHolder
    {
        TextView textViewName;
        TextView textViewNumber;
        CheckBox checkBox;
    }
}
