/*
 * Binds each CheckboxItem of the list it was given to a CheckBox row built in code. A tap writes
 * the new state straight into that item, and binding reads it back. Because rows are recycled, the
 * items are the only place the state lives, so getSelecionados and resetCheck both work on the
 * items rather than on views.
 */
package com.br.belrorix.util.Components;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import java.util.ArrayList;
import java.util.List;

/**
 * A checkbox row per item, for the category, area and court sheets. Taps change the items
 * themselves; getSelecionados reads the checked ids back.
 */
public class CheckboxAdapter extends RecyclerView.Adapter<CheckboxAdapter.ViewHolder> {

    private List<CheckboxItem> mItems;

    public CheckboxAdapter(List<CheckboxItem> items) {
        mItems = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CheckBox checkBox = new CheckBox(parent.getContext());
        checkBox.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The holder is final so the click listener can ask it, on each tap, for the position the
        // recycled row shows at that moment.
        final ViewHolder holder = new ViewHolder(checkBox);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // A tap on a row that has no adapter position, such as one on its way out, is
                // ignored.
                if (position != RecyclerView.NO_POSITION) {
                    // The CheckBox has already toggled itself by the time onClick runs, so
                    // isChecked gives the new state to store.
                    mItems.get(position).setChecked(holder.mCheckBox.isChecked());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CheckboxItem item = mItems.get(position);
        holder.mCheckBox.setText(item.getNome());
        // Setting the state on every bind matters: a recycled CheckBox would otherwise keep the
        // mark of the item it showed before.
        holder.mCheckBox.setChecked(item.isChecked());
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Ids of the checked items, in list order.
     */
    public ArrayList<Integer> getSelecionados() {
        ArrayList<Integer> selecionados = new ArrayList<>();
        for (CheckboxItem item : mItems) {
            if (item.isChecked()) {
                selecionados.add(item.getId());
            }
        }
        return selecionados;
    }

    /**
     * Unchecks every item and redraws the rows.
     */
    public void resetCheck() {
        for (CheckboxItem item : mItems) {
            item.setChecked(false);
        }
        // The items changed without any view being touched, so every row is rebound to show them
        // unchecked.
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        final CheckBox mCheckBox;

        ViewHolder(CheckBox checkBox) {
            super(checkBox);
            mCheckBox = checkBox;
        }
    }
}
