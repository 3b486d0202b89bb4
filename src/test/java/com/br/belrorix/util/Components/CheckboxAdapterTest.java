/*
 * A Robolectric test that builds a CheckboxAdapter over three items, lays it out in a RecyclerView
 * and checks that taps on the checkboxes change getSelecionados(). It also checks that resetCheck
 * clears the selection and, after a new layout, the checkboxes themselves.
 */
package com.br.belrorix.util.Components;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.br.belrorix.liber.TestSupport.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The checkbox sheets: taps change the selection, resetCheck clears it.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckboxAdapterTest {

    @Test
    public void tapsSelectIdsAndResetUnchecksAll() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<CheckboxItem> items = new ArrayList<>();
        // Only the first item starts checked.
        items.add(new CheckboxItem(10, "Civil", true));
        items.add(new CheckboxItem(20, "Penal", false));
        items.add(new CheckboxItem(30, "Trabalhista", false));
        CheckboxAdapter adapter = new CheckboxAdapter(items);

        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        activity.setContentView(recyclerView);
        // At 300 × 400 px all three rows get laid out, so getChildAt can reach each of them.
        layOut(recyclerView, 300, 400);

        CheckBox first = (CheckBox) recyclerView.getChildAt(0);
        CheckBox third = (CheckBox) recyclerView.getChildAt(2);
        assertTrue(first.isChecked());
        assertEquals("Trabalhista", third.getText().toString());

        third.performClick();
        first.performClick();
        // Checking the third and unchecking the first leaves only id 30.
        assertEquals(Arrays.asList(30), adapter.getSelecionados());

        adapter.resetCheck();
        // A new layout pass rebinds the rows, so the checkbox shows the cleared state.
        layOut(recyclerView, 300, 400);
        assertTrue(adapter.getSelecionados().isEmpty());
        assertFalse(((CheckBox) recyclerView.getChildAt(2)).isChecked());
    }
}
